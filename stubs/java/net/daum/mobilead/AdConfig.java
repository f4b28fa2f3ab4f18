// Stand-in for the Daum Ad@m SDK's net.daum.mobilead.AdConfig (not served by any registry; the ad service is not rebuilt).
// The settings are only stored.
package net.daum.mobilead;

public class AdConfig
{
	private static String clientId;
	private static String[] testDevices;

	private AdConfig()
	{
	}

	public static void setClientId(String id)
	{
		clientId = id;
	}

	public static void setTestDevice(String[] devices)
	{
		testDevices = devices;
	}
}
