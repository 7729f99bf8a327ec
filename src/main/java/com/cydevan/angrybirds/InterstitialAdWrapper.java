/*
 * Wraps a Burstly interstitial view so native game code can fetch and show a full-screen ad and
 * learn whether one is ready. fetchAd builds or reuses the view on the UI thread and precaches an
 * ad. didPrecacheAd then either plays it after a delay or reports readiness through the native
 * setVideoReady call on the GL thread. Failures and throttling report not-ready the same way.
 * Targeting data from the installed-app lookup is held until the view exists, and activity
 * lifecycle events are forwarded to the view.
 */
package com.cydevan.angrybirds;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.burstly.lib.ui.BurstlyView;
import com.burstly.lib.ui.IBurstlyAdListener;
import com.burstly.presence.AppInfo;
import com.burstly.presence.IInstalledAppListener;
import com.burstly.presence.InstalledAppTracker;
import com.cydevan.ka3d.App;
import com.cydevan.ka3d.IActivityListener;

import java.util.HashMap;

// This class connects Burstly API to Angry Birds main application.
public class InterstitialAdWrapper implements IBurstlyAdListener, IInstalledAppListener, IActivityListener
{
	private App m_app;
	/**
	 * Opaque value passed back unchanged to every native setVideoReady call.
	 */
	private long m_handle;
	private boolean m_IsHDDevice;

	private BurstlyView m_ad = null;
	/**
	 * Set by fetchAd and read by didPrecacheAd to choose between playing at once and only
	 * reporting readiness.
	 */
	private boolean m_autoPlayOnReceive;

	/**
	 * Targeting that arrived before the view was created; it is cleared once fetchAd applies it.
	 */
	private String m_PubTarget;

	private static final String PUBLISHER_ID = "YOUR_PUBLISHER_ID";
	private static final String PUBLISHER_ID_HD = "YOUR_PUBLISHER_ID_HD";
	private static final String ORGANIZATION_ID = "YOUR_ORGANIZATION_ID";
	private static final String VIEW_ID = "Burstly_Interstitial_Ad";

	private static final String INITIAL_ZONE_ID = "YOUR_INITIAL_ZONE_ID";
	private static final String INITIAL_ZONE_ID_HD = "YOUR_INITIAL_ZONE_ID_HD";
	private static final String SUBSEQUENT_ZONE_ID = "YOUR_SUBSEQUENT_ZONE_ID";
	private static final String SUBSEQUENT_ZONE_ID_HD = "YOUR_SUBSEQUENT_ZONE_ID_HD";

	private static final boolean ENABLE_LOGGING = false;

	/**
	 * Registers for lifecycle callbacks and starts the asynchronous installed-app lookup, whose
	 * result arrives in downloadPackageNamesComplete.
	 */
	InterstitialAdWrapper(App app, boolean isHDDevice, long handle)
	{
		log("InterstitialAdWrapper created.");
		m_app = app;
		m_IsHDDevice = isHDDevice;
		m_handle = handle;
		m_autoPlayOnReceive = false;

		m_app.registerActivityListener(this);

		InstalledAppTracker.getPackageNamesAndCheckIstallAsync(app, ORGANIZATION_ID, this);
	}

	public void destroy()
	{
		// Posted to the UI thread, the same thread where fetchAd creates the view.
		m_app.runOnUiThread(new Runnable ()
		{
			public void run()
			{
				if (m_ad != null)
				{
					m_ad.destroy();
					m_ad = null;
				}
			}
		});
	}

	public void requestVideoAd()
	{
		log("Requesting interstitial.");
		fetchAd(false);
	}

	public void requestAndShowVideo()
	{
		log("Requesting insterstitial with autoplay.");
		fetchAd(true);
	}

	public void showVideoAd()
	{
		log("Showing interstitial.");
		playAd();
	}

	/**
	 * Sends the request that displays the precached ad, then reports not-ready to native code, so
	 * showing again requires another fetch.
	 */
	private void playAd()
	{
		m_app.runOnUiThread(new Runnable ()
		{
			public void run()
			{
				if (m_ad != null)
				{
					m_ad.sendRequestForAd();
				}
			}
		});
		m_app.runOnGLThread(new Runnable()
		{
			public void run()
			{
				setVideoReady(m_handle, false);
			}
		});
	}

	/**
	 * The first call builds the view with the initial zone. Later calls reuse it and switch to the
	 * subsequent zone.
	 */
	private void fetchAd(final boolean autoPlayOnreceive)
	{
		m_app.runOnUiThread(new Runnable ()
		{
			public void run()
			{
				if (m_ad == null)
				{
					m_ad = new BurstlyView(m_app);
					if (m_IsHDDevice)
					{
						m_ad.setPublisherId(PUBLISHER_ID_HD);
						m_ad.setZoneId(INITIAL_ZONE_ID_HD);
					}
					else
					{
						m_ad.setPublisherId(PUBLISHER_ID);
						m_ad.setZoneId(INITIAL_ZONE_ID);
					}
					m_ad.setBurstlyViewId(VIEW_ID);
					m_ad.setBurstlyAdListener(InterstitialAdWrapper.this);
					if (m_PubTarget != null)
					{
						m_ad.setPubTargetingParams(m_PubTarget);
						// Cleared so the pending targeting is applied only once.
						m_PubTarget = null;
					}
				}
				else
				{
					// Change to subsequent zone for second impression.
					if (m_IsHDDevice)
					{
						m_ad.setZoneId(SUBSEQUENT_ZONE_ID_HD);
					}
					else
					{
						m_ad.setZoneId(SUBSEQUENT_ZONE_ID);
					}
				}

				// Stored before precacheAd so the flag is already in place when didPrecacheAd
				// runs.
				m_autoPlayOnReceive = autoPlayOnreceive;
				m_ad.precacheAd();
			}
		});
	}

	// IBurstlyAdListener begin
	public void adNetworkDismissFullScreen(String networkName) {}

	public void adNetworkPresentFullScreen(String networkName) {}

	public void adNetworkWasClicked(String networkName) {}

	public void attemptingToLoad(String adName) {}

	public void didLoad(String adName, boolean wasCached) {}

	/**
	 * With autoplay, the flag is reset first so a later precache only reports readiness, and
	 * playAd runs 500 ms later on the looper of the thread that called this. Without autoplay, the
	 * ad waits until showVideoAd is called.
	 */
	public void didPrecacheAd(String adName)
	{
		log("Interstitial ready.");
		if (m_autoPlayOnReceive)
		{
			m_autoPlayOnReceive = false;
			// Play the cached ad after a short delay.
			new Handler().postDelayed(new Runnable()
			{
				public void run()
				{
					playAd();
				}
			}, 500L);
		}
		else
		{
			m_app.runOnGLThread(new Runnable()
			{
				public void run()
				{
					setVideoReady(m_handle, true);
				}
			});
		}
	}

	/**
	 * Reports not-ready so native code does not try to show an ad that never loaded.
	 */
	public void failedToDisplayAds()
	{
		log("Failed to get an interstitial.");
		m_app.runOnGLThread(new Runnable()
		{
			public void run()
			{
				setVideoReady(m_handle, false);
			}
		});
	}

	public void failedToLoad(String error) {}

	public void finishRequestToServer() {}

	/**
	 * The retry delay is ignored; the game only learns that no ad is ready.
	 */
	public void requestThrottled(int retryDelay)
	{
		log("Interstitial request throttled.");
		m_app.runOnGLThread(new Runnable()
		{
			public void run()
			{
				setVideoReady(m_handle, false);
			}
		});
	}

	public void startRequestToServer() {}
	// IBurstlyAdListener end

	// IInstalledAppListener interface begins
	public synchronized void downloadPackageNamesComplete(String sID, String[] aPackages, HashMap<String, AppInfo> oAppInfoMap, String sPubTarget)
	{
		if (m_ad != null)
		{
			m_ad.setPubTargetingParams(sPubTarget);
		}
		else
		{
			// The view is not created yet; keep the pub targeting params
			// so they are set once the view is created.
			m_PubTarget = sPubTarget;
		}
	}
	// IInstalledAppListener interface ends

    native protected void setVideoReady(long handle, boolean status);

	/**
	 * Does nothing unless ENABLE_LOGGING is true.
	 */
	private void log(String message)
	{
		if (ENABLE_LOGGING)
		{
			Log.i("InterstitialAdWrapper", message);
		}
	}

// IActivityListener begin

	public void onResume()
	{
		// Only a created view gets show and hide notices; before the first fetch these calls do
		// nothing.
		if (m_ad != null)
		{
			m_ad.onShowActivity();
		}
	}

	public void onPause()
	{
		if (m_ad != null)
		{
			m_ad.onHideActivity();
		}
	}

	/**
	 * Goes through destroy so the view is released on the UI thread.
	 */
	public synchronized void onDestroy()
	{
		destroy();
	}

	public void onNewIntent(Intent intent) {}

// IActivityListener end
}
