#!/usr/bin/env bash
# Unzips classes.jar and libs/*.jar of every AAR in $1 into the class folder $2.
set -euo pipefail
aars=$1 out=$2
tmp=$(mktemp -d)
trap 'rm -rf "$tmp"' EXIT
mkdir -p "$out"
for aar in "$aars"/*.aar; do
  rm -rf "$tmp"/*
  unzip -qo "$aar" 'classes.jar' 'libs/*.jar' -d "$tmp" 2>/dev/null || true
  for jar in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$out"
    unzip -qo "$jar" 'META-INF/*.kotlin_module' -d "$out" 2>/dev/null || true
  done
done
exit 0
