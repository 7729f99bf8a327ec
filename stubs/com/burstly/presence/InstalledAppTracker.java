/*
 * Posts to the main looper, then reports every installed package with an empty info map.
 */
package com.burstly.presence;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;

// Stand-in for the Burstly SDK's installed-app tracker: targets the packages installed on the device.
public class InstalledAppTracker
{
	public static void getPackageNamesAndCheckIstallAsync(final Context context, final String id, final IInstalledAppListener listener)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			public void run()
			{
				String[] packages = context.getPackageManager().getInstalledPackages(0).stream().map(info -> info.packageName).toArray(String[]::new);
				listener.downloadPackageNamesComplete(id, packages, new HashMap<String, AppInfo>(), "installed=" + TextUtils.join(",", packages));
			}
		});
	}
}
