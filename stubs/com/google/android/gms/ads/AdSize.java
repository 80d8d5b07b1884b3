// Stand-in for the Google Mobile Ads banner size: a smart banner is the screen's width.
package com.google.android.gms.ads;

public class AdSize {
	public static final AdSize SMART_BANNER = new AdSize();
}
