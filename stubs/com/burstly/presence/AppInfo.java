package com.burstly.presence;

// Stand-in for the Burstly SDK's installed-app record: nothing reads one.
public class AppInfo
{
}
