/*
 * Starts a dedicated looper thread named GLThread when the activity is created, lets other code
 * queue work onto it, and passes resume, pause and destroy on to every registered listener before
 * the thread is stopped.
 */
package com.cydevan.ka3d;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.ArrayList;

// The engine's activity: hands its lifecycle on to listeners and runs the game's GL thread.
public class App extends Activity
{
	private ArrayList<IActivityListener> m_listeners = new ArrayList<IActivityListener>();
	private Handler m_glHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// No renderer here: the GL thread is a thread of its own.
		HandlerThread glThread = new HandlerThread("GLThread");
		glThread.start();
		m_glHandler = new Handler(glThread.getLooper());
	}

	public void registerActivityListener(IActivityListener listener)
	{
		m_listeners.add(listener);
	}

	/**
	 * This only works after onCreate has set the handler. Work posted after onDestroy has quit the
	 * looper is never run.
	 */
	public void runOnGLThread(Runnable runnable)
	{
		m_glHandler.post(runnable);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		for (IActivityListener listener : m_listeners)
		{
			listener.onResume();
		}
	}

	@Override
	protected void onPause()
	{
		for (IActivityListener listener : m_listeners)
		{
			listener.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		for (IActivityListener listener : m_listeners)
		{
			listener.onDestroy();
		}
		// Listeners are told first, so the work they post can still run. quitSafely runs the
		// messages that are already due and then ends the thread.
		m_glHandler.getLooper().quitSafely();
		super.onDestroy();
	}
}
