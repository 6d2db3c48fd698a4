/*
 * Stand-in for the ad service's banner sizes: only the constant AdCreator uses. No ads are shown.
 */
package com.google.android.gms.ads;

public class AdSize
{
    public static final AdSize BANNER = new AdSize();
}
