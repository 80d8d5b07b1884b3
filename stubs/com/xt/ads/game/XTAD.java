// Stand-in for the XTAD cross-promotion ad SDK: it fetches nothing from the URLs it is given;
// start() reports loadFinsh() at once, and showDialog() puts up a plain dialog.
package com.xt.ads.game;

import android.app.Activity;
import android.app.AlertDialog;

public class XTAD {
	public interface resultForDown {
		void loadFinsh();
	}

	private final Activity activity;
	private resultForDown result;

	public XTAD(Activity activity, String newUrl, String allUrl) {
		this.activity = activity;
	}

	public void setDownAllAtStart(boolean downAll) {
	}

	public void setResultForDown(resultForDown result) {
		this.result = result;
	}

	public void start() {
		result.loadFinsh();
	}

	public void showDialog() {
		new AlertDialog.Builder(activity).setTitle("XTAD").setMessage("More games")
				.setPositiveButton("Close", null).show();
	}
}
