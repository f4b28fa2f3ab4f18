// Stand-in for the AdMaker SDK's jp.co.nobot.libAdMaker.libAdMaker (not served by any registry; the ad service is not rebuilt).
// A view of layout main (id admakerview) that shows nothing: start() answers "no ad", as an unreachable
// ad network would; stop() drops an answer not yet delivered.
package jp.co.nobot.libAdMaker;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class libAdMaker extends FrameLayout
{
	public String siteId;
	public String zoneId;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable failure = new Runnable()
	{
		public void run()
		{
			AdMakerListener current = listener;
			if( started && current != null )
				current.onFailedToReceiveAdMaker("no ad");
		}
	};
	private AdMakerListener listener;
	private boolean started;

	public libAdMaker(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setUrl(String url)
	{
	}

	public void setAdMakerListener(AdMakerListener listener)
	{
		this.listener = listener;
	}

	public void start()
	{
		started = true;
		handler.removeCallbacks(failure);
		handler.post(failure);
	}

	public void stop()
	{
		started = false;
		handler.removeCallbacks(failure);
	}
}
