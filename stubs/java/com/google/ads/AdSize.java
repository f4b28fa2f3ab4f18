// Stand-in for the old AdMob SDK's com.google.ads.AdSize (not served by any registry; the ad service is not rebuilt).
package com.google.ads;

public class AdSize
{
	public static final AdSize BANNER = new AdSize();

	private AdSize()
	{
	}
}
