// Stand-in for the AdMaker SDK's jp.co.nobot.libAdMaker.AdMakerListener (not served by any registry; the ad service is not rebuilt).
package jp.co.nobot.libAdMaker;

public interface AdMakerListener
{
	void onReceiveAdMaker();

	void onFailedToReceiveAdMaker(String error);
}
