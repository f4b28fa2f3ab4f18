// Stand-in for the Daum Ad@m SDK's net.daum.mobilead.AdConfig (not served by any registry; the ad service is not rebuilt).
// The settings go nowhere: no ad is asked for.
package net.daum.mobilead;

public class AdConfig
{
	private AdConfig()
	{
	}

	public static void setClientId(String id)
	{
	}

	public static void setTestDevice(String[] devices)
	{
	}
}
