/*
 * Stand-in for the ad service's banner view, with the members AdCreator calls. It loads and shows
 * no ads: it is an empty view.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View
{
    public AdView(Context context) { super(context); }

    public void setAdSize(AdSize size) { }

    public void setAdUnitId(String id) { }

    public void loadAd(AdRequest request) { }
}
