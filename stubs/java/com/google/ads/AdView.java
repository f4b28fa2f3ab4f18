// Stand-in for the old AdMob SDK's com.google.ads.AdView (not served by any registry; the ad service is not rebuilt).
// It shows nothing and answers every request with "no fill", as an unreachable ad network would.
package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout implements Ad
{
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AdListener listener;

	public AdView(Activity activity, AdSize adSize, String adUnitId)
	{
		super(activity);
	}

	public void setAdListener(AdListener listener)
	{
		this.listener = listener;
	}

	public void loadAd(AdRequest request)
	{
		handler.post(new Runnable()
		{
			public void run()
			{
				AdListener current = listener;
				if( current != null )
					current.onFailedToReceiveAd(AdView.this, AdRequest.ErrorCode.NO_FILL);
			}
		});
	}
}
