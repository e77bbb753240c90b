package cn.welrefen.jstv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.welrefen.jstv.Backend;
import cn.welrefen.jstv.JstvApplcation;
import cn.welrefen.jstv.R;
import cn.welrefen.jstv.ShadowSdkSandboxActivityAuthority;
import cn.welrefen.jstv.utils.Constant;
import cn.welrefen.jstv.utils.SharePrefsUtil;
import cn.welrefen.jstv.utils.SharedPreferencesUtil;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionActivity;

/** The start: splash, consent, update check, tags, guide pages and the five-tab home. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSdkSandboxActivityAuthority.class)
public class StartFlowTest {

	/**
	 * The Robolectric application gives the preferences and permission grants that every test
	 * reads or sets.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// A device always has one; Robolectric starts without.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5a1e7b0c0de40001");
	}

	@Test
	public void firstStartAsksConsentAndAgreeingReachesTheHomeWithTheTags() {
		Backend.start();
		// With no "isAgree" saved, the splash asks for consent.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		ShadowActivity.IntentForResult consent = shadowOf(splash).getNextStartedActivityForResult();
		assertEquals(YsxyActivity.class.getName(), consent.intent.getComponent().getClassName());
		// Request code 2020 is how the splash recognises the consent result.
		assertEquals(2020, consent.requestCode);
		// The splash also makes one plain start; reading it here removes it from the queue, so
		// waitForStart later sees only newer starts.
		assertNotNull(shadowOf(splash).getNextStartedActivity());

		YsxyActivity ysxy = Robolectric.buildActivity(YsxyActivity.class, consent.intent).setup().get();
		// Agreeing finishes the consent screen and saves "isAgree" as true.
		ysxy.findViewById(R.id.tv_agree).performClick();
		assertTrue(ysxy.isFinishing());
		assertTrue(SharePrefsUtil.getBooleanValue(app, "isAgree"));
		// Agreeing also asks for storage.
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(ysxy).getNextStartedActivity().getAction());
		// The consent screen's result code is handed to the splash by hand, as the real result
		// would arrive.
		shadowOf(splash).receiveResult(consent.intent, shadowOf(ysxy).getResultCode(), null);

		// Runs the splash through its requests and delays until it starts the home.
		Intent home = waitForStart(splash);
		// The update check answered: not newer, so no dialog (and no failure logged).
		assertNull(ShadowDialog.getLatestDialog());
		assertTrue(ShadowLog.getLogsForTag("Update").isEmpty());
		assertEquals(MyActivityGroup.class.getName(), home.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		List<HashMap<String, Object>> tags = (List<HashMap<String, Object>>) home.getSerializableExtra("taglist");
		assertEquals("推荐", tags.get(0).get("name"));
		assertEquals("热门", ((List<HashMap<String, Object>>) home.getSerializableExtra("videoTagList")).get(0).get("name"));
		// Hot keys go to preferences, the left-side tags to Constant.allTagList, and the raw tag
		// answer to the "alltag" preferences.
		assertTrue(SharedPreferencesUtil.getStringValue(app, "hot_keys").contains("阅兵"));
		assertEquals("军事", Constant.allTagList.get(0).get("name").toString());
		assertTrue(app.getSharedPreferences("alltag", 0).getString("alltag", "").contains("\"result\""));

		// Built from the splash's intent, the home opens on tab 0 with MainIncludeBannerActivity
		// as its first content activity.
		MyActivityGroup group = Robolectric.buildActivity(MyActivityGroup.class, home).setup().get();
		assertTrue(((RadioButton) group.findViewById(R.id.radio_button0)).isChecked());
		assertTrue(group.getLocalActivityManager().getActivity("contentActivity0") instanceof MainIncludeBannerActivity);
	}

	@Test
	public void decliningTheConsentFinishesTheApp() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		ShadowActivity.IntentForResult consent = shadowOf(splash).getNextStartedActivityForResult();
		assertNotNull(shadowOf(splash).getNextStartedActivity());
		YsxyActivity ysxy = Robolectric.buildActivity(YsxyActivity.class, consent.intent).setup().get();
		ysxy.findViewById(R.id.tv_disagree).performClick();
		assertTrue(ysxy.isFinishing());
		shadowOf(splash).receiveResult(consent.intent, shadowOf(ysxy).getResultCode(), null);
		// Declining finishes the splash, leaves "isAgree" false and starts nothing further.
		assertTrue(splash.isFinishing());
		assertFalse(SharePrefsUtil.getBooleanValue(app, "isAgree"));
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void aLaterStartKeepsTheLoginAndShowsAnActiveGuidePageOnce() {
		Backend.start();
		// The previous start: the home screen fetched the launch data and cached it with its images.
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// A first home screen stands in for an earlier start: the test waits until it has saved
		// the launch data and written the images.
		Robolectric.buildActivity(MyActivityGroup.class, new Intent().putExtra("id", (String) null)).setup();
		Backend.await(() -> SharePrefsUtil.getSplashResult(app) != null
				&& new File(Constant.SplashPath, "splash1.png").exists()
				&& new File(Constant.GuidePath, "guide2.png").exists());

		// With consent given and the phone permission granted, this splash skips the consent and
		// permission screens.
		SharePrefsUtil.setValue(app, "isAgree", true);
		shadowOf(app).grantPermissions(Permission.Group.PHONE);
		// The login keeps its token in preferences "user"; the start takes it from there.
		app.getSharedPreferences("user", 0).edit().putString("token", "tb-token").commit();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The cached splash image is shown at once.
		assertEquals(View.VISIBLE, splash.findViewById(R.id.iv_guanggao).getVisibility());
		// This start opens the welcome guide, which only happens because the cached guide images
		// are present.
		Intent guide = waitForStart(splash);
		assertEquals("tb-token", JstvApplcation.userState);
		assertEquals(WelcomeGuideActivity.class.getName(), guide.getComponent().getClassName());
		assertEquals(2, Constant.guidePics.size());
		assertTrue(Constant.guidePics.get(0).endsWith("/guide1.png"));
		// The guide file names are joined with no separator to form the "isFirst" extra.
		assertEquals("guide1.pngguide2.png", guide.getStringExtra("isFirst"));
		WelcomeGuideActivity welcome = Robolectric.buildActivity(WelcomeGuideActivity.class, guide).setup().get();
		welcome.findViewById(R.id.guide_enter).performClick();
		assertEquals(MyActivityGroup.class.getName(),
				shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());

		// is_live "0": the next start goes straight home.
		SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The next start goes straight to the home.
		assertEquals(MyActivityGroup.class.getName(), waitForStart(again).getComponent().getClassName());
	}

	@Test
	public void grantingThePhonePermissionAfterTheStartOpensTheHomeOnlyOnce() {
		Backend.start();
		SharePrefsUtil.setValue(app, "isAgree", true);
		// Consent is saved but the phone permission is not granted, so the splash asks for it
		// first.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent ask = shadowOf(splash).getNextStartedActivity();
		assertEquals(PermissionActivity.class.getName(), ask.getComponent().getClassName());
		// The splash still reaches the home without the grant.
		assertEquals(MyActivityGroup.class.getName(), waitForStart(splash).getComponent().getClassName());

		// The library's re-check after a grant probes the call log and SIP, which Robolectric
		// lacks, so the test runs the granted action that it then calls.
		Object request = ReflectionHelpers.getStaticField(PermissionActivity.class, "sRequestListener");
		ReflectionHelpers.<Action<List<String>>>getField(request, "mGranted").onAction(Arrays.asList(Permission.Group.PHONE));
		// For three seconds of wall time the looper is advanced in 100 ms steps, and no second
		// start may appear, because the home was already opened.
		for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; ) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			assertNull(shadowOf(splash).getNextStartedActivity());
		}
	}

	@Test
	public void theHomeSendsThePushTokenThatTheStartRegistered() {
		Backend.start();
		SharePrefsUtil.setValue(app, "isAgree", true);
		shadowOf(app).grantPermissions(Permission.Group.PHONE);
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Intent home = waitForStart(Robolectric.buildActivity(SplashActivity.class).setup().get());
		// Registering for push during the start stores the token in the "xg_push" preferences.
		String token = app.getSharedPreferences("xg_push", 0).getString("token", null);
		assertNotNull(token);

		MyActivityGroup group = Robolectric.buildActivity(MyActivityGroup.class, home).setup().get();
		String launch = ReflectionHelpers.getField(group, "requestUrl");
		// The token must appear as the apns_token parameter, with & on both sides so that a longer
		// value holding it as a prefix does not match.
		assertTrue(launch, launch.contains("api=app_launch_service&") && launch.contains("&apns_token=" + token + "&"));
		// Sending the token also records it as "old_token" in the "setting" preferences.
		assertEquals(token, app.getSharedPreferences("setting", 0).getString("old_token", null));
	}

	@Test
	public void backTwiceOnTheHomeScreenFinishesIt() {
		MyActivityGroup group = Robolectric.buildActivity(MyActivityGroup.class, new Intent().putExtra("id", (String) null))
				.setup().get();
		// The first back press only shows the quit hint toast.
		back(group);
		assertFalse(group.isFinishing());
		assertEquals(app.getString(R.string.note_click_again_to_quit_app), ShadowToast.getTextOfLatestToast());
		// A second press right after it finishes the home.
		back(group);
		assertTrue(group.isFinishing());
	}

	private static void back(Activity activity) {
		// Down and up are sent as a pair, as a real key press delivers them.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** Lets the splash run (animations, requests, the delayed GOHOME) until it starts its next screen. */
	private static Intent waitForStart(Activity splash) {
		// The one-element array lets the lambda hand the found intent out.
		Intent[] next = new Intent[1];
		BooleanSupplier started = () -> {
			// Each poll moves the main looper clock on by 100 ms, so posted and delayed messages
			// such as GOHOME get to run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			next[0] = shadowOf(splash).getNextStartedActivity();
			return next[0] != null;
		};
		// The check is repeated through Backend.await until the splash has started something.
		Backend.await(started);
		return next[0];
	}
}
