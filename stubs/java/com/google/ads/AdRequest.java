// Stand-in for the old AdMob SDK's com.google.ads.AdRequest (not served by any registry; the ad service is not rebuilt).
package com.google.ads;

public class AdRequest
{
	public enum ErrorCode
	{
		INVALID_REQUEST, NO_FILL, NETWORK_ERROR, INTERNAL_ERROR
	}

	public AdRequest()
	{
	}

	public AdRequest addTestDevice(String deviceId)
	{
		return this;
	}
}
