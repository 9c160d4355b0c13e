/*
 * Stand-in for the ads SDK's banner AdView (com.google.android.gms.ads), an ad service, which is
 * not rebuilt here; this plain stand-in never serves an ad. A plain View usable in layouts (it
 * reads no attributes); loadAd shows nothing, and with wrap_content it takes no room.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
    }
}
