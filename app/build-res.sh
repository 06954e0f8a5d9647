#!/usr/bin/env bash
# Builds the app's resources with Debian's aapt2 (Maven calls it before compiling): compiles the res/
# of every AAR that libs/ copied and of src/main/res, links them against framework-res.apk into
# target/resources.ap_, and writes the app's R plus one R per library package, whose nested classes
# extend the app's so that library code finds its fields.
set -euo pipefail
app=$(cd "$(dirname "$0")" && pwd)
aars=$app/../libs/target/aars
work=$app/target/res-build
gen=$app/target/generated-sources/r
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$work" "$gen"
mkdir -p "$work/zips" "$gen"
links=()
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar)
  lib=$work/lib/$name
  mkdir -p "$lib"
  unzip -qo "$aar" 'res/*' AndroidManifest.xml R.txt -d "$lib" 2>/dev/null || true
  [ -d "$lib/res" ] || continue
  # This aapt2 knows API 29: drop what is newer (v31 folders of material, macros, lStar).
  case $name in material-*) rm -rf "$lib"/res/*-v31 ;; esac
  perl -0ne 'while (/<macro name="([^"]+)">([^<]*)<\/macro>/g) { print "$1\t$2\n" }' \
    $(find "$lib/res" -name '*.xml') > "$lib/macros.tsv"
  find "$lib/res" -name '*.xml' -print0 | xargs -0 perl -0pi -e '
    BEGIN { local $/ = "\n"; open(M, "<", "'"$lib"'/macros.tsv"); while (<M>) { chomp; my ($k, $v) = split /\t/, $_, 2; $m{$k} = $v } }
    s/\@macro\/([A-Za-z0-9_.]+)/exists $m{$1} ? $m{$1} : "\@macro\/$1"/ge;
    s/\s*<macro name="[^"]+">[^<]*<\/macro>//g;
    s/\s*<attr name="android:lStar"\s*\/>//g;
    s/\s+android:lStar="[^"]*"//g;'
  aapt2 compile --dir "$lib/res" -o "$work/zips/$name.zip"
  links+=(-R "$work/zips/$name.zip")
done
aapt2 compile --dir "$app/src/main/res" -o "$work/zips/app.zip"
aapt2 link -I "$framework" --manifest "$app/src/main/AndroidManifest.xml" "${links[@]}" \
  -R "$work/zips/app.zip" --auto-add-overlay --java "$gen" \
  --output-text-symbols "$work/R.txt" -o "$app/target/resources.ap_"

appR=$gen/com/fennonix/alartbox/R.java
lstar=$(perl -ne 'print $1 if /int ColorStateListItem_lStar\s*=\s*(\d+)/' "$appR")
perl -pi -e 's/public static final class/public static class/;
  s/^(\s*)(public static final int ColorStateListItem_lStar\s*=)/$1public static final int ColorStateListItem_android_lStar='"${lstar:-0}"';\n$1$2/' "$appR"
types=$(perl -ne 'print "$1\n" if /public static class (\w+)/' "$appR")
for lib in "$work"/lib/*; do
  [ -s "$lib/R.txt" ] || continue
  pkg=$(perl -ne 'print $1 if /package="([^"]+)"/' "$lib/AndroidManifest.xml")
  [ -n "$pkg" ] && [ "$pkg" != com.fennonix.alartbox ] || continue
  dir=$gen/${pkg//.//}
  mkdir -p "$dir"
  {
    echo "package $pkg;"
    echo "public final class R {"
    for t in $types; do echo "  public static final class $t extends com.fennonix.alartbox.R.$t {}"; done
    echo "}"
  } > "$dir/R.java"
done
