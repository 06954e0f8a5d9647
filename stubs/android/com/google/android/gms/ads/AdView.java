package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the ad SDK's banner view, which no registry here serves and which is not rebuilt:
 * it lets activity_main inflate and MainActivity load an ad the usual way. It shows no ad.
 */
public class AdView extends FrameLayout {
  public AdView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /** Takes the request and shows nothing. */
  public void loadAd(AdRequest request) {}
}
