/* Stand-in for the ad SDK's AdView, used so the project's code runs: a plain view that can be
 * inflated from a layout; it requests and shows no ads. */
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context pContext) {
        super(pContext);
    }

    public AdView(Context pContext, AttributeSet pAttributeSet) {
        super(pContext, pAttributeSet);
    }

    public void loadAd(AdRequest pAdRequest) {
    }
}
