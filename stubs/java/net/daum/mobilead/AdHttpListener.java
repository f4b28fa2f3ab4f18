// Stand-in for the Daum Ad@m SDK's net.daum.mobilead.AdHttpListener (not served by any registry; the ad service is not rebuilt).
package net.daum.mobilead;

public interface AdHttpListener
{
	void didDownloadAd_AdListener();

	void failedDownloadAd_AdListener(int errorCode, String message);
}
