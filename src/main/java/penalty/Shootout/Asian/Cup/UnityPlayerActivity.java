/*
 * Hosts the Unity game view in an Android activity, forwards lifecycle, key and motion events to
 * the UnityPlayer, and adds ads, a rating prompt and an exit prompt around it. onCreate builds the
 * player, starts loading two AdMob interstitials, shows a game info dialog and starts an XTAD
 * loader whose callback sets xtadisok. The public int-taking methods over, start, exit, more and
 * pause each hand off to a helper that posts work to the UI thread, where a random draw picks an
 * interstitial or the XTAD dialog. A "rating" boolean in the private "main" preferences, set after
 * the store page opens, decides whether exit shows the rating dialog or an ad plus a quit
 * confirmation.
 */
package penalty.Shootout.Asian.Cup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.umeng.analytics.MobclickAgent;
import com.unity3d.player.UnityPlayer;
import com.xt.ads.game.XTAD;

public class UnityPlayerActivity extends Activity {

	protected UnityPlayer mUnityPlayer;
	public static final String SHARED_MAIN = "main";
	public static final String KEY_IF_RATING = "rating";
	public static final String SHARED_MAIN_XML = "main.xml";
	private AdView adView;
	private RelativeLayout parentLayout;
	private static Handler mHandler = new Handler();
	private static boolean mShowSignInDialog = false;
	UnityPlayerActivity m_activity;
	/**
	 * Static, so once the XTAD loader reports it has finished, it stays true for later instances
	 * of this activity in the same process. Every XTAD dialog call checks it first.
	 */
	private static boolean xtadisok = false;
	public InterstitialAd mInterstitial01;
	public InterstitialAd mInterstitial02;
	XTAD xtad;
	String jfnew = "http://ads.example/api/a.php?cid=007004";
	String jfall = "http://ads.example/api/a.php?cid=007004";

	/**
	 * Opened in onCreate. showRateDialog reads it and Rate writes it, so both must run after
	 * onCreate.
	 */
	SharedPreferences mShared1 = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to come before any content is set, which is why it precedes
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBX_8888);

		mUnityPlayer = new UnityPlayer(this);
		// The Unity view is the whole content. The banner from addbanner is later layered over it
		// with addContentView.
		setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();

		mShared1 = getSharedPreferences(SHARED_MAIN, MODE_PRIVATE);

		// Both interstitials start loading here, so showadmob has two chances to find a loaded
		// one.
		initial_ads01();
		initial_ads02();
		showGameInfo();

		xtad = new XTAD(this, jfnew, jfnew);
		xtad.setDownAllAtStart(false);
		// loadFinsh only flips the flag. No ad is shown from this callback.
		xtad.setResultForDown(new XTAD.resultForDown() {

			@Override
			public void loadFinsh() {
				xtadisok = true;

			}
		});
		xtad.start();
	}

	/**
	 * Builds a fresh InterstitialAd in mInterstitial01 and starts a load. showadmob calls this
	 * again right after showing, so each show replaces the instance, and the onAdClosed reload
	 * acts on whatever instance the field holds when the ad closes.
	 */
	public void initial_ads01() {
		mInterstitial01 = new InterstitialAd(this);
		mInterstitial01.setAdUnitId("ca-app-pub-0000000000000000/0000000001");

		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitial01.loadAd(adRequest);
		mInterstitial01.setAdListener(new AdListener() {
			// Load failures are ignored, and isLoaded stays false until a later load succeeds.
			@Override
			public void onAdFailedToLoad(int errorCode) {
			}

			@Override
			public void onAdClosed() {
				super.onAdClosed();
				AdRequest adRequest = new AdRequest.Builder().build();
				mInterstitial01.loadAd(adRequest);
			}

		});
	}

	/**
	 * Works the same as initial_ads01 for the second unit, which showadmob uses only when the
	 * first is not loaded.
	 */
	public void initial_ads02() {
		mInterstitial02 = new InterstitialAd(this);
		mInterstitial02.setAdUnitId("ca-app-pub-0000000000000000/0000000002");
		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitial02.loadAd(adRequest);
		mInterstitial02.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
			}

			@Override
			public void onAdClosed() {
				super.onAdClosed();
				AdRequest adRequest = new AdRequest.Builder().build();
				mInterstitial02.loadAd(adRequest);
			}

		});
	}

	@Override
	protected void onDestroy() {
		// Unity is shut down before the activity's own teardown.
		mUnityPlayer.quit();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mUnityPlayer.pause();
		// The MobclickAgent onPause and onResume calls bracket each foreground session.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mUnityPlayer.resume();
		MobclickAgent.onResume(this);

	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// ACTION_MULTIPLE events carry repeated or character input and go straight to Unity. Other
		// key actions take the normal dispatch path, which ends in onKeyDown and onKeyUp below.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
			return mUnityPlayer.injectEvent(event);
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Every key release, Back included, is handed to Unity, so the game decides what Back
		// does.
		return mUnityPlayer.injectEvent(event);
	}

	/**
	 * The int argument is not read. The call shows an AdMob interstitial if one is loaded.
	 */
	public void over(int num) {
		showadsUI();
	}

	/**
	 * Ignores its argument. Half of the draws try AdMob and the rest the XTAD dialog.
	 */
	public void start(int num) {
		showadsUI_start();
	}

	/**
	 * Ignores its argument and starts the rating or exit flow.
	 */
	public void exit(int num) {
		showRateDialog();
	}

	public void more(int num) {
		showMoreUI();
	}

	/**
	 * Shows an interstitial and then adds the top banner, which addbanner creates only once.
	 */
	public void pause(int num) {
		showadsUI();

		addbannerUI();
	}

	private void showRateDialog() {
		try {
			UnityPlayerActivity.this.runOnUiThread(new Runnable() {
				public void run() {
					// If no rating is recorded yet, the rating dialog appears, and both of its
					// buttons close the activity. Otherwise an ad may appear, followed by the quit
					// confirmation.
					if (mShared1.getBoolean(KEY_IF_RATING, false) == false) {
						showRateMeDialog();
					} else {
						showXtadOrAdmob();
						ExitTIP();
					}

				}
			});
		} catch (Exception e) {
			// When called on the UI thread, runOnUiThread runs the runnable at once, so this catch
			// also sees its exceptions. From another thread the runnable runs later and its
			// exceptions are not caught here.
			Log.e("djjd", "error", e);
		}
	}

	public void showMoreUI() {
		try {
			UnityPlayerActivity.this.runOnUiThread(new Runnable() {
				public void run() {

					MorePublisher();
				}
			});
		} catch (Exception e) {
		}
	}

	public void Test() {
		try {
			UnityPlayerActivity.this.runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(UnityPlayerActivity.this,
							"-----------------", Toast.LENGTH_SHORT).show();

				}
			});
		} catch (Exception e) {
			Log.e("djjd", "error", e);
		}
	}

	/**
	 * Builds and shows a dialog, so it must run on the UI thread; showRateDialog posts it there.
	 * "Later" closes the activity without setting the flag, so the dialog returns on the next
	 * exit. "Rate" opens the store first.
	 */
	public void showRateMeDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(
				UnityPlayerActivity.this);
		builder.setTitle("Rate Me");
		builder.setMessage("If you like Penalty Asian Cup,please rate me, thanks for U Support!");
		builder.setPositiveButton("Later",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int whichButton) {
						finish();

					}
				});
		builder.setNegativeButton("Rate",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int whichButton) {

						Rate();
						finish();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();

	}

	/**
	 * NO only dismisses, leaving the game running. YES finishes the activity.
	 */
	public void ExitTIP() {

		AlertDialog.Builder builder = new AlertDialog.Builder(
				UnityPlayerActivity.this);
		builder.setTitle("EXIT");
		builder.setMessage("Quit Game Now??");
		builder.setPositiveButton("NO", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();

			}
		});
		builder.setNegativeButton("YES", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int whichButton) {
				finish();

			}
		});
		AlertDialog alert = builder.create();
		alert.show();

	}

	public void Rate() {

		Uri uri = Uri
				.parse("market://details?id=penalty.Shootout.Asian.Cup");
		// The market: scheme needs an installed store app. Without one, startActivity throws and
		// the method returns early.
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(it);
		} catch (ActivityNotFoundException e) {
			Log.e("djjd", "error", e);
			return;
		}
		// The flag is written only after startActivity returns. If no app handles the market URI,
		// the flag stays false.
		SharedPreferences.Editor editor01 = mShared1.edit();
		editor01.putBoolean(KEY_IF_RATING, true);
		editor01.commit();
	}

	/**
	 * Opens a store search for the publisher's listings. With no store app the error is only
	 * logged.
	 */
	public void MorePublisher() {
		Uri uri = Uri
				.parse("market://search?q=pub:Sample Studio");
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(it);
		} catch (ActivityNotFoundException e) {
			Log.e("djjd", "error", e);
		}
	}

	/**
	 * Called from onCreate on the UI thread, so this dialog appears at every launch.
	 */
	public void showGameInfo() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Game Info");
		// Inflated with a null parent because the dialog supplies the container.
		View view = getLayoutInflater().inflate(R.layout.main2, null);
		WebView webView = view.findViewById(R.id.webview);
		// With a WebViewClient set, link taps load inside this WebView instead of being passed to
		// another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl("file:///android_asset/acpk.html");
		builder.setView(view);
		builder.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						dialog.dismiss();
					}
				});
		builder.show();
	}

	public void showadsUI() {
		try {
			UnityPlayerActivity.this.runOnUiThread(new Runnable() {
				public void run() {
					// (int)(random*10+1) falls in 1..10. For example, 0.47 gives 5.7, which
					// becomes 5. Both branches call showadmob.
					int ii = (int) (Math.random() * 10 + 1);
					if (ii < 9) {
						showadmob();
					} else {
						showadmob();
					}
				}
			});
		} catch (Exception e) {
			Log.e("djjd", "error", e);
		}
	}

	public void showadsUI_start() {

		try {
			UnityPlayerActivity.this.runOnUiThread(new Runnable() {
				public void run() {
					int ii = (int) (Math.random() * 10 + 1);
					// An ii of 1..5 (half the draws) tries AdMob. An ii of 6..10 shows the XTAD
					// dialog only if loading finished; otherwise nothing is shown.
					if (ii < 6) {
						showadmob();
					} else {
						if (xtadisok) {
							xtad.showDialog();
						}
					}
				}
			});
		} catch (Exception e) {
			Log.e("djjd", "error", e);
		}

	}

	private void showXtadsUI() {

		try {
			UnityPlayerActivity.this.runOnUiThread(new Runnable() {
				public void run() {
					showXtadOrAdmob();
				}
			});
		} catch (Exception e) {
			Log.e("djjd", "error", e);
		}

	}

	/**
	 * Does not post to the UI thread itself, so callers must already be on it, as showRateDialog's
	 * runnable is. The odds are the reverse of showadsUI_start: 1..5 goes to XTAD and 6..10 to
	 * AdMob.
	 */
	public void showXtadOrAdmob() {

		int ii = (int) (Math.random() * 10 + 1);
		if (ii < 6) {
			if (xtadisok) {
				xtad.showDialog();
			}
		} else {
			showadmob();
		}
	}

	/**
	 * Prefers the first interstitial and shows the second only when the first isn't loaded. If
	 * neither is loaded, no ad appears. After a show, the matching initial_ads method swaps in a
	 * new instance and starts loading it.
	 */
	public void showadmob() {
		if (mInterstitial01.isLoaded()) {
			mInterstitial01.show();
			initial_ads01();
		} else {
			if (!mInterstitial01.isLoaded() && mInterstitial02.isLoaded()) {
				mInterstitial02.show();
				initial_ads02();
			}

		}
	}

	public void addbanner() {
		// Repeated pauses keep the one banner that is already over the game.
		if (this.adView != null)
			return;

		this.adView = new AdView(this);
		this.adView.setAdUnitId("ca-app-pub-0000000000000000/0000000003");
		this.adView.setAdSize(AdSize.SMART_BANNER);

		// A full-screen layer holds the banner so it can be pinned to the top, above the Unity
		// view.
		this.parentLayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams parentLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// align the banner to the top of the parent
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		this.parentLayout.addView(this.adView, layoutParams);
		addContentView(this.parentLayout, parentLayoutParams);

		AdRequest adRequest = new AdRequest.Builder().build();
		this.adView.loadAd(adRequest);
		this.parentLayout.setVisibility(View.VISIBLE);

	}

	/**
	 * pause may call this from any thread. addbanner touches views, so it is posted to the UI
	 * thread.
	 */
	public void addbannerUI() {

		try {
			UnityPlayerActivity.this.runOnUiThread(new Runnable() {
				public void run() {
					addbanner();
				}
			});
		} catch (Exception e) {
			Log.e("djjd", "error", e);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return mUnityPlayer.injectEvent(event);
	}

	/**
	 * Generic motion events, such as joystick or mouse input, go to Unity, as do touch events
	 * below.
	 */
	public boolean onGenericMotionEvent(MotionEvent event) {
		return mUnityPlayer.injectEvent(event);
	}

	public boolean onTouchEvent(MotionEvent event) {
		return mUnityPlayer.injectEvent(event);
	}
}
