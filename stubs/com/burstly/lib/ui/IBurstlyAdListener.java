/*
 * The stub view calls these on the main looper.
 */
package com.burstly.lib.ui;

// Stand-in for the Burstly SDK's ad listener: the callbacks that the stand-in view calls.
public interface IBurstlyAdListener
{
	void didPrecacheAd(String adName);

	void failedToDisplayAds();

	void requestThrottled(int retryDelay);
}
