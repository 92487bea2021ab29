/*
 * Stand-in for the AdMob banner, which no registry reached here serves: an empty view that layouts
 * can hold. There is no ad server, so loadAd loads nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
