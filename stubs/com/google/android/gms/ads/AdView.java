// Stand-in for the ad SDK (com.google.android.gms.ads), which is not served here: the ad service is not rebuilt.
// It is a View that a layout inflates; it keeps the listener that it is given, shows no advert
// and calls no listener by itself.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
