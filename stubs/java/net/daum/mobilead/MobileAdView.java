// Stand-in for the Daum Ad@m SDK's net.daum.mobilead.MobileAdView (not served by any registry; the ad service is not rebuilt).
// A view of layout main (id adview) that shows nothing: once a listener is set it is told "no ad",
// as an unreachable ad network would answer.
package net.daum.mobilead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MobileAdView extends RelativeLayout
{
	private static final int NO_AD = 1;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private AdHttpListener listener;

	public MobileAdView(Context context)
	{
		super(context);
	}

	public MobileAdView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setAdListener(AdHttpListener listener)
	{
		this.listener = listener;
		if( listener == null )
			return;

		handler.post(new Runnable()
		{
			public void run()
			{
				AdHttpListener current = MobileAdView.this.listener;
				if( current != null )
					current.failedDownloadAd_AdListener(NO_AD, "no ad");
			}
		});
	}
}
