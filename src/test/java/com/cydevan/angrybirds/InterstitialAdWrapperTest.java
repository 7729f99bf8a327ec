/*
 * Drives the ad wrapper inside a Robolectric App and checks two logs: the NativeGame tag, written
 * by the shadow setVideoReady, and the BurstlyView tag, written by the stub view. Ad callbacks are
 * posted to the main looper, which the test idles by hand, and setVideoReady runs on the real
 * GLThread. So every check first idles the main looper and then drains GLThread.
 */
package com.cydevan.angrybirds;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import com.cydevan.ka3d.App;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdWrapperTest
{
	private static final String READY = "setVideoReady(7, true) on GLThread";
	private static final String NOT_READY = "setVideoReady(7, false) on GLThread";
	private static final String CACHE = "precacheAd YOUR_PUBLISHER_ID/YOUR_INITIAL_ZONE_ID";
	private static final String SHOW = "show YOUR_PUBLISHER_ID/YOUR_INITIAL_ZONE_ID targeting installed=org.robolectric.default";

	/**
	 * JUnit makes a new instance for each test, so every test gets a freshly created and resumed
	 * App, plus a non-HD wrapper with handle 7.
	 */
	private ActivityController<App> m_controller = Robolectric.buildActivity(App.class).setup();
	private App m_app = m_controller.get();
	private InterstitialAdWrapper m_wrapper = new InterstitialAdWrapper(m_app, false, 7L);

	private static List<String> logs(String tag)
	{
		return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).toList();
	}

	/**
	 * Idling the main looper runs the pending ad callbacks, so their GL posts are queued ahead of
	 * the latch. GLThread runs its queue in order, so once the latch opens every earlier post has
	 * run. The wait fails after 9 seconds.
	 */
	static void waitForGLThread(App app) throws Exception
	{
		ShadowLooper.idleMainLooper();
		CountDownLatch latch = new CountDownLatch(1);
		app.runOnGLThread(latch::countDown);
		assertTrue(latch.await(9, TimeUnit.SECONDS));
	}

	private List<String> nativeCalls() throws Exception
	{
		waitForGLThread(m_app);
		return logs("NativeGame");
	}

	@Test
	public void startRunsGLThread() throws Exception
	{
		// The latch opening shows that GLThread runs, and construction alone makes no native call.
		assertEquals(asList(), nativeCalls());
	}

	@Test
	public void prepareUsesInitialThenSubsequentZone() throws Exception
	{
		InterstitialAdWrapper hd = new InterstitialAdWrapper(m_app, true, 7L);
		m_wrapper.requestVideoAd();
		hd.requestVideoAd();
		// The first pair of requests must be answered before the second pair is sent, so each
		// wrapper moves from its initial zone to its subsequent zone.
		nativeCalls();
		m_wrapper.requestVideoAd();
		hd.requestVideoAd();
		assertEquals(asList(READY, READY, READY, READY), nativeCalls());
		assertEquals(asList(CACHE, "precacheAd YOUR_PUBLISHER_ID_HD/YOUR_INITIAL_ZONE_ID_HD", "precacheAd YOUR_PUBLISHER_ID/YOUR_SUBSEQUENT_ZONE_ID",
				"precacheAd YOUR_PUBLISHER_ID_HD/YOUR_SUBSEQUENT_ZONE_ID_HD"), logs("BurstlyView"));
	}

	// Targeting arrives before the view here, after it in the autoplay test.
	@Test
	public void showPlaysCachedAd() throws Exception
	{
		m_wrapper.showVideoAd();
		nativeCalls();
		m_wrapper.requestVideoAd();
		nativeCalls();
		m_wrapper.showVideoAd();
		assertEquals(asList(NOT_READY, READY, NOT_READY), nativeCalls());
		// The targeting in SHOW is the tracker stub's list of installed packages, which here is
		// only the Robolectric test package.
		assertEquals(asList(CACHE, SHOW), logs("BurstlyView"));
	}

	@Test
	public void requestAndShowPlaysAfterDelay() throws Exception
	{
		m_wrapper.requestAndShowVideo();
		assertEquals(asList(), nativeCalls());
		// Nothing reaches the view or the native side until the paused main looper's clock moves
		// forward 500 ms.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		assertEquals(asList(NOT_READY), nativeCalls());
		assertEquals(asList(CACHE, SHOW), logs("BurstlyView"));
	}

	@Test
	public void failureAndThrottleTellNotReady() throws Exception
	{
		m_wrapper.requestVideoAd();
		m_wrapper.requestVideoAd();
		// The second precache starts while the first is still pending, so the stub throttles it.
		// Callbacks run in the order they were posted, which gives READY, then NOT_READY.
		assertEquals(asList(READY, NOT_READY), nativeCalls());
		m_wrapper.showVideoAd();
		m_wrapper.showVideoAd();
		// ShadowLog keeps every entry for the whole test, so this list extends the one above. The
		// first show consumes the cached ad, and the second finds none, which makes the view log
		// failedToDisplayAds.
		assertEquals(asList(READY, NOT_READY, NOT_READY, NOT_READY, NOT_READY), nativeCalls());
		assertEquals(asList(CACHE, "requestThrottled", SHOW, "failedToDisplayAds"), logs("BurstlyView"));
	}

	@Test
	public void lifecycleReachesView() throws Exception
	{
		m_wrapper.requestVideoAd();
		// These events reach the view only through App's listener list, so the wrapper must be
		// registered there.
		m_controller.pause().resume().destroy();
		assertEquals(asList(CACHE, "onHideActivity", "onShowActivity", "destroy"), logs("BurstlyView"));
	}

	// The start: does the native game's part and prints the log; the tests assert.
	@RunWith(RobolectricTestRunner.class)
	public static class Example
	{
		@Test
		public void run() throws Exception
		{
			// Sends the log to standard output, so the full call sequence prints instead of being
			// asserted.
			ShadowLog.stream = System.out;
			ActivityController<App> controller = Robolectric.buildActivity(App.class).setup();
			App app = controller.get();
			InterstitialAdWrapper wrapper = new InterstitialAdWrapper(app, false, 42L);
			waitForGLThread(app);
			wrapper.requestVideoAd();
			waitForGLThread(app);
			wrapper.showVideoAd();
			wrapper.requestAndShowVideo();
			ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
			controller.pause().resume();
			waitForGLThread(app);
			controller.destroy();
		}
	}
}
