/*
 * Logs the call and its thread; no native code runs.
 */
package com.cydevan.angrybirds;

import android.util.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

// Stand-in for the native game: Robolectric calls this in place of the native setVideoReady.
@Implements(InterstitialAdWrapper.class)
public class ShadowInterstitialAdWrapper
{
	@Implementation
	protected void setVideoReady(long handle, boolean status)
	{
		Log.i("NativeGame", "setVideoReady(" + handle + ", " + status + ") on " + Thread.currentThread().getName());
	}
}
