/*
 * Builds one banner AdView for an Activity and loads an ad into it, holding the view between calls
 * so the host can place it.
 */
package com.ralnetec.hairdresserprolite;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdCreator 
{
	private AdView av;
	private AdRequest adRequest;
	private String adunitid;
	private Activity act;
	
	public void set_AdUnitId(String adUnitId)
	{
		adunitid = adUnitId;
	}
	
	public AdCreator(){}
	
	public AdCreator(Activity activity)
	{
		act = activity;
	}
	
	/**
	 * Needs the Activity and ad unit id set first; requestAd and attachAd both use the view made
	 * here.
	 */
	public void prepareAd()
	{
		av = new AdView(act);
		av.setAdSize(AdSize.BANNER);
		av.setAdUnitId(adunitid);
		
	}
	
	public void requestAd()
	{
	    // Request for Ads
        adRequest = new AdRequest.Builder()
         .build();
             
        // Load ads into Banner Ads
        av.loadAd(adRequest);
	}
	
	public AdView attachAd()
	{
		return av;
	}
}
