// Stand-in for the Google Mobile Ads banner view: no ad network; once loadAd is called it shows a
// plain banner strip naming its ad unit id.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

public class AdView extends TextView {
	private String adUnitId;

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdSize(AdSize adSize) {
	}

	public void loadAd(AdRequest request) {
		setBackgroundColor(Color.rgb(0, 0, 139));
		setTextColor(Color.WHITE);
		setPadding(8, 8, 8, 8);
		setText("Ad " + adUnitId);
	}
}
