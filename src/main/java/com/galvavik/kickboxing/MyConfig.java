/*
 * Holds app-wide constants read by the activities, plus mutable static counters that are shared
 * across activity instances.
 */
package com.galvavik.kickboxing;

public class MyConfig {
	
	static final String MY_URL = "market://details?id=com.galvavik.kickboxing";
	static final String MY_APPS = "market://search?q=pub:ExampleStudio";

	static final String PACKAGE = "com.galvavik.kickboxing";
	
	static final String ADMOB_APP_ID = "YOUR_ADMOB_APP_ID";
	static final String ADMOB_UNIT_ID_BANNER = "YOUR_ADMOB_BANNER_UNIT_ID";

	static final String STARTAPP_APP_ID = "YOUR_STARTAPP_APP_ID";
	static final String ADMOB_UNIT_ID_INTERSTITIAL = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";

	static final int ADS_WAITING_TIME = 800;
	static final int MAX_ADS_COUNT = 8;

	//Num of images
	static final int MAX_IMG = 20;
	static final int X_IMG = 5;	//Max step between images
	static final int MAX_BGR = 81;
	
	/**
	 * ReferenceActivity increments this on each link click and resets it to 0 only when an ad is
	 * displayed.
	 */
	public static int adCount = 0;
	public static int currPhotoNum = 0;
}
