/*
 * App calls the first three in its matching lifecycle methods.
 */
package com.cydevan.ka3d;

import android.content.Intent;

// Told of App's lifecycle events.
public interface IActivityListener
{
	void onResume();

	void onPause();

	void onDestroy();

	void onNewIntent(Intent intent);
}
