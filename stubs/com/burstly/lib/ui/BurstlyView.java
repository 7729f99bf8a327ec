/*
 * Answers every request later on the main looper with a logged placeholder. A second precache made
 * before the first is answered is throttled.
 */
package com.burstly.lib.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

// Stand-in for the Burstly SDK's ad view: caches and shows placeholder ads, answering on the main looper.
public class BurstlyView
{
	private static final String TAG = "BurstlyView";

	private Handler m_handler = new Handler(Looper.getMainLooper());
	private IBurstlyAdListener m_listener;
	private String m_publisherId;
	private String m_zoneId;
	private String m_pubTarget;
	private String m_cached;
	private boolean m_precaching;

	public BurstlyView(Context context)
	{
	}

	public void setPublisherId(String publisherId)
	{
		m_publisherId = publisherId;
	}

	public void setZoneId(String zoneId)
	{
		m_zoneId = zoneId;
	}

	public void setBurstlyViewId(String viewId)
	{
	}

	public void setBurstlyAdListener(IBurstlyAdListener listener)
	{
		m_listener = listener;
	}

	public void setPubTargetingParams(String pubTarget)
	{
		m_pubTarget = pubTarget;
	}

	public void precacheAd()
	{
		final String ad = m_publisherId + "/" + m_zoneId;
		final boolean throttled = m_precaching;
		m_precaching = true;
		Log.i(TAG, throttled ? "requestThrottled" : "precacheAd " + ad);
		m_handler.post(new Runnable()
		{
			public void run()
			{
				if (throttled)
				{
					m_listener.requestThrottled(5);
					return;
				}
				m_precaching = false;
				m_cached = ad;
				m_listener.didPrecacheAd(ad);
			}
		});
	}

	public void sendRequestForAd()
	{
		if (m_cached == null)
		{
			Log.i(TAG, "failedToDisplayAds");
			m_handler.post(new Runnable()
			{
				public void run()
				{
					m_listener.failedToDisplayAds();
				}
			});
			return;
		}
		Log.i(TAG, "show " + m_cached + " targeting " + m_pubTarget);
		m_cached = null;
	}

	public void onShowActivity()
	{
		Log.i(TAG, "onShowActivity");
	}

	public void onHideActivity()
	{
		Log.i(TAG, "onHideActivity");
	}

	public void destroy()
	{
		Log.i(TAG, "destroy");
	}
}
