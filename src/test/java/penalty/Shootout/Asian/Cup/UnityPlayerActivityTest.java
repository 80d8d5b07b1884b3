/*
 * Drives UnityPlayerActivity under Robolectric to check that it hosts the engine view, forwards
 * lifecycle and input calls to the engine, reports to Umeng analytics, and handles the game-facing
 * calls over, start, exit, more, pause and Test. Every test calls launch() first, so each one
 * starts from a resumed activity with the Game Info dialog up. The helpers read the most recent
 * dialog, press its buttons and drain the main looper. They count engine calls from the lines the
 * UnityPlayer class logs under its tag. The "main" preferences file carries the rating flag from
 * one launch to the next within a test.
 */
package penalty.Shootout.Asian.Cup;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.InterstitialAd;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {
	/**
	 * Name the Umeng assertions in lifecycleReachesEngineAndAnalytics compare against.
	 */
	static final String NAME = UnityPlayerActivity.class.getName();

	/** Starts the app as Android does: from the launch intent that the package manager gives. */
	@SuppressWarnings("unchecked")
	static ActivityController<UnityPlayerActivity> launch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Umeng finds this process through the ActivityManager, whose process list Robolectric fills
		// when the service is made.
		app.getSystemService(ActivityManager.class);
		// A null intent here would make the next line throw NullPointerException.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage("penalty.Shootout.Asian.Cup");
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		// setup() runs create, start, postCreate, resume and visible. The cast holds only while
		// the launcher class is UnityPlayerActivity.
		return (ActivityController<UnityPlayerActivity>) Robolectric.buildActivity(type, intent).setup();
	}

	/**
	 * The other helpers all act on this dialog, so a test must check a dialog before it opens
	 * another.
	 */
	static AlertDialog latest() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static CharSequence title() {
		return shadowOf(latest()).getTitle();
	}

	static void click(int button) {
		latest().getButton(button).performClick();
		// Button listeners can post work. Idling the main looper runs it, including a dismiss
		// listener such as an interstitial's onAdClosed, before the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** How many calls of this kind reached the engine. */
	static long engine(String call) {
		// Matching is by prefix, so "windowFocusChanged true" counts only focus gains, and
		// "injectEvent" counts every event whatever text follows it.
		return ShadowLog.getLogsForTag("UnityPlayer").stream().filter(l -> l.msg.startsWith(call)).count();
	}

	static SharedPreferences prefs() {
		// Robolectric gives each test fresh preferences, so a test starts unrated unless it writes
		// the flag itself.
		return RuntimeEnvironment.getApplication().getSharedPreferences("main", Context.MODE_PRIVATE);
	}

	@Test
	public void launchShowsUnityAndGameInfo() throws Exception {
		UnityPlayerActivity activity = launch().get();
		// The engine view is expected first in the content frame, and
		// pauseShowsAdAndBannerOverUnity relies on the same order.
		assertTrue(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof UnityPlayer);
		assertEquals("Game Info", title());
		assertTrue(latest().isShowing());
		WebView webView = latest().findViewById(R.id.webview);
		assertEquals("file:///android_asset/acpk.html", shadowOf(webView).getLastLoadedUrl());
		try (InputStream page = activity.getAssets().open("acpk.html")) {
			assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("Penalty Asian Cup"));
		}
	}

	@Test
	public void gameInfoOkDismisses() throws Exception {
		launch();
		click(AlertDialog.BUTTON_POSITIVE);
		assertFalse(latest().isShowing());
	}

	@Test
	public void lifecycleReachesEngineAndAnalytics() throws Exception {
		// Umeng keeps the names of the activities it was told of only while it logs.
		UMConfigure.setLogEnabled(true);
		ActivityController<UnityPlayerActivity> controller = launch();
		assertEquals(NAME, MobclickAgent.getAgent().f());
		// Pausing should reach both Umeng and the engine. The engine counts are all checked at the
		// end.
		controller.pause();
		assertEquals(NAME, MobclickAgent.getAgent().g());
		Configuration turned = new Configuration(controller.get().getResources().getConfiguration());
		turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// One configuration change, one focus gain and a destroy, which is expected to end in
		// quit.
		controller.configurationChange(turned).windowFocusChanged(true).destroy();
		// Exactly one resume means only setup's resume reached the engine.
		assertEquals(1, engine("resume"));
		assertEquals(1, engine("pause"));
		assertEquals(1, engine("configurationChanged"));
		assertEquals(1, engine("windowFocusChanged true"));
		assertEquals(1, engine("quit"));
	}

	@Test
	public void inputReachesEngineAndBackDoesNotFinish() throws Exception {
		UnityPlayerActivity activity = launch().get();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// Back down, back up, this text event, the touch and the hover make five events, so the
		// count below is 5.
		activity.dispatchKeyEvent(new KeyEvent(SystemClock.uptimeMillis(), "ab", 0, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		activity.dispatchGenericMotionEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_HOVER_MOVE, 1, 1, 0));
		assertEquals(5, engine("injectEvent"));
		// Back goes to the engine rather than finishing the activity.
		assertFalse(activity.isFinishing());
	}

	@Test
	public void overShowsFirstLoadedInterstitialElseSecondElseNothing() throws Exception {
		UnityPlayerActivity activity = launch().get();
		InterstitialAd shown = activity.mInterstitial01;
		// Slot one is loaded after launch, so its unit id is shown, and the slot is expected to
		// hold a new loaded interstitial afterwards.
		activity.over(1);
		assertEquals("ca-app-pub-0000000000000000/0000000001", shadowOf(latest()).getMessage());
		assertNotSame(shown, activity.mInterstitial01);
		assertTrue(activity.mInterstitial01.isLoaded());
		// Closing the ad loads its slot again.
		activity.mInterstitial01 = new InterstitialAd(activity);
		click(AlertDialog.BUTTON_POSITIVE);
		assertTrue(activity.mInterstitial01.isLoaded());

		// With slot one unloaded, over falls through to slot two.
		activity.mInterstitial01 = new InterstitialAd(activity);
		activity.over(1);
		assertEquals("ca-app-pub-0000000000000000/0000000002", shadowOf(latest()).getMessage());

		AlertDialog before = latest();
		activity.mInterstitial01 = new InterstitialAd(activity);
		activity.mInterstitial02 = new InterstitialAd(activity);
		activity.over(1);
		// With neither slot loaded, no dialog opens, so the latest is still the earlier one.
		assertSame(before, latest());
	}

	@Test
	public void startShowsAnAd() throws Exception {
		launch().get().start(1);
		assertTrue(latest().isShowing());
		// Either the interstitial or the XTAD dialog may appear, so either title passes.
		assertTrue(title().equals("Ad") || title().equals("XTAD"));
	}

	@Test
	public void exitAsksToRateUntilRated() throws Exception {
		UnityPlayerActivity later = launch().get();
		later.exit(1);
		assertEquals("Rate Me", title());
		// Positive means later: the activity finishes with no flag written.
		click(AlertDialog.BUTTON_POSITIVE);
		assertTrue(later.isFinishing());
		assertFalse(prefs().contains("rating"));

		// With no app-store app, Rate still finishes and the flag stays unset.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		UnityPlayerActivity noStore = launch().get();
		noStore.exit(1);
		click(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(noStore.isFinishing());
		assertFalse(prefs().contains("rating"));
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

		UnityPlayerActivity rate = launch().get();
		rate.exit(1);
		click(AlertDialog.BUTTON_NEGATIVE);
		Intent market = shadowOf(rate).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=penalty.Shootout.Asian.Cup", market.getDataString());
		// The flag set here makes later exits show EXIT instead of Rate Me.
		assertTrue(prefs().getBoolean("rating", false));
		assertTrue(rate.isFinishing());
	}

	@Test
	public void exitConfirmsOnceRated() throws Exception {
		// commit() writes at once, so launch already sees the activity as rated.
		prefs().edit().putBoolean("rating", true).commit();
		UnityPlayerActivity activity = launch().get();
		activity.exit(1);
		assertEquals("EXIT", title());
		// On EXIT, positive keeps playing and negative finishes.
		click(AlertDialog.BUTTON_POSITIVE);
		assertFalse(latest().isShowing());
		assertFalse(activity.isFinishing());
		activity.exit(1);
		click(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void moreOpensPublisherPage() throws Exception {
		UnityPlayerActivity activity = launch().get();
		activity.more(1);
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://search?q=pub:Sample Studio", store.getDataString());

		// The game calls from its own thread; with no app-store app the app goes on.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// Calling from a worker thread, then idling the main looper, runs whatever the call posted
		// to the UI thread. The failed store intent must not finish the activity.
		Thread game = new Thread(() -> activity.more(1));
		game.start();
		game.join();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.isFinishing());
	}

	@Test
	public void pauseShowsAdAndBannerOverUnity() throws Exception {
		UnityPlayerActivity activity = launch().get();
		activity.pause(1);
		// A second pause must not add a second banner. The content frame still holds just the
		// engine view and one banner container.
		activity.pause(1);
		assertEquals("Ad", title());
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertEquals(2, content.getChildCount());
		assertTrue(content.getChildAt(0) instanceof UnityPlayer);
		ViewGroup banner = (ViewGroup) content.getChildAt(1);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) banner.getChildAt(0).getLayoutParams();
		// The banner sits at the top of its RelativeLayout.
		assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_TOP]);
	}

	@Test
	public void testShowsToast() throws Exception {
		launch().get().Test();
		// Test() is expected to show exactly this dashed text as a toast.
		assertEquals("-----------------", ShadowToast.getTextOfLatestToast());
	}
}
