/*
 * The tracker stub calls this exactly once.
 */
package com.burstly.presence;

import java.util.HashMap;

// Stand-in for the Burstly SDK's listener of the installed-app tracker.
public interface IInstalledAppListener
{
	void downloadPackageNamesComplete(String sID, String[] aPackages, HashMap<String, AppInfo> oAppInfoMap, String sPubTarget);
}
