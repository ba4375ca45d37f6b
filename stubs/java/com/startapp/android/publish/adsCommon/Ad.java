/* Stand-in for the StartApp SDK's ad, as handed to a display listener. */
package com.startapp.android.publish.adsCommon;

public class Ad {
}
