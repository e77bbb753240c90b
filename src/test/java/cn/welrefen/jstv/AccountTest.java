/*
 * Robolectric tests that drive the account screens (register, log in, reset or change the
 * password, request and undo deletion, log out) through real activities, with a BackendServer that
 * Backend.start launches once and that all tests share. Every test uses its own phone number, so
 * the registrations on the shared server do not collide. setUp drops the GTVSDK singleton so that
 * the SDK rebuilds from this test's "user" SharedPreferences, where the app keeps token, account,
 * uid and time. The helpers chain screens: loginScreen goes from the user centre to the login
 * screen, and register goes on from there to registration and reads the verification code the
 * server recorded.
 */
package cn.welrefen.jstv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.welrefen.jstv.activity.DeleteAccountActivity;
import cn.welrefen.jstv.activity.ForgetPwdActivity;
import cn.welrefen.jstv.activity.ModifyPwdActivity;
import cn.welrefen.jstv.activity.SettingActivity;
import cn.welrefen.jstv.activity.UserCenterActivity;
import cn.welrefen.jstv.loginsdk.GTVSDK;
import cn.welrefen.jstv.loginsdk.UserLoginActivity;
import cn.welrefen.jstv.loginsdk.UserRegistActivity;
import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * The same instance for every test, because Backend.start only starts a server when none
     * exists. Tests read each phone's verification code from it through codeFor.
     */
    private BackendServer server;
    /**
     * The app's "user" prefs. Tests read the stored session from here directly instead of going
     * through the screens.
     */
    private SharedPreferences user;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        // Without this, GTVSDK.initGTVSDK could return an instance built from an earlier test's
        // preferences.
        Backend.dropSdk();
        user = RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    /**
     * setup() takes the activity through create, start and resume, so its views and click
     * listeners are ready. A null intent opens the screen as if it had been launched without
     * extras.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Clicks the positive button of the most recent AlertDialog, then runs the main looper so that
     * work posted by the click is done before the test checks anything.
     */
    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** From the personal centre to the login screen. */
    private UserLoginActivity loginScreen() {
        UserCenterActivity center = open(UserCenterActivity.class, null);
        center.findViewById(R.id.tv_user_login).performClick();
        // The login screen is built from the intent the centre actually started, so it receives
        // whatever extras the centre put on it.
        return open(UserLoginActivity.class, shadowOf(center).getNextStartedActivity());
    }

    /** Registers the phone with the code the stand-in issued; leaves it signed in. */
    private UserLoginActivity register(String phone, String password) {
        UserLoginActivity login = loginScreen();
        // On the login screen, title_left leads to registration. That screen is started for a
        // result, so its intent comes from getNextStartedActivityForResult.
        login.findViewById(R.id.title_left).performClick();
        UserRegistActivity regist = open(UserRegistActivity.class,
                shadowOf(login).getNextStartedActivityForResult().intent);
        type(regist, R.id.et_user, phone);
        regist.findViewById(R.id.btn_code).performClick();
        // The code request runs off the main thread, so the test waits until the server holds a
        // code for this phone before typing it in.
        Backend.await(() -> server.codeFor(phone) != null);
        type(regist, R.id.et_code, server.codeFor(phone));
        type(regist, R.id.et_password, password);
        regist.findViewById(R.id.bt_regist).performClick();
        // The registration screen finishes on success. The token check after it shows that a
        // session was stored and not just that the screen closed.
        Backend.await(regist::isFinishing);
        assertFalse(user.getString("token", "").isEmpty());
        return login;
    }

    private void logIn(UserLoginActivity login, String phone, String password) {
        type(login, R.id.et_user, phone);
        type(login, R.id.et_password, password);
        login.findViewById(R.id.bt_load).performClick();
    }

    @Test
    public void registerWithTheIssuedCodeThenLogIn() {
        String phone = "13800094001";
        UserLoginActivity login = register(phone, "secret001");
        assertEquals(phone, user.getString("account", ""));

        // "short" fails the length rule on the device before any request is made, so the toast can
        // be checked at once, with no await.
        logIn(login, phone, "short");
        assertEquals("密码长度必须大于8位", ShadowToast.getTextOfLatestToast());
        // A wrong but long-enough password does reach the server, so the test waits for the error
        // toast. The token stays empty because a failed login stores nothing.
        logIn(login, phone, "wrongpass1");
        Backend.await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", user.getString("token", ""));

        // Threads that existed before this login. The settle check below looks only at threads
        // started after this point.
        Set<Thread> earlier = Thread.getAllStackTraces().keySet();
        logIn(login, phone, "secret001");
        Backend.await(login::isFinishing);
        // initGTVSDK hands back the SDK, which now reports the session that the successful login
        // stored.
        assertTrue(GTVSDK.initGTVSDK(login).isLoggedIn());
        // Once its toast has had time to hide, the login's request thread ends.
        Backend.settle(() -> Thread.getAllStackTraces().entrySet().stream().noneMatch(t -> !earlier.contains(t.getKey())
                && Arrays.stream(t.getValue()).anyMatch(f -> f.getClassName().equals(GTVSDK.class.getName()))));
    }

    @Test
    public void resetAForgottenPasswordAndLogInWithTheNewOne() {
        String phone = "13800094002";
        // register leaves the user signed in. The reset still begins on a fresh login screen
        // through its find-password button.
        register(phone, "secret002");
        UserLoginActivity login = loginScreen();
        login.findViewById(R.id.bt_find_pwd).performClick();
        ForgetPwdActivity forget = open(ForgetPwdActivity.class, shadowOf(login).getNextStartedActivity());
        type(forget, R.id.etMobile, phone);
        type(forget, R.id.etNewPwd, "renewed002");
        forget.findViewById(R.id.btnCode).performClick();
        Backend.await(() -> server.codeFor(phone) != null);
        type(forget, R.id.etCode, server.codeFor(phone));
        forget.findViewById(R.id.btnOK).performClick();
        // The reset screen finishes after a successful reset, and only then is its success toast
        // checked.
        Backend.await(forget::isFinishing);
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());

        // The old password must now be refused by the server and the new one accepted, which shows
        // that the reset took effect on the backend.
        logIn(login, phone, "secret002");
        Backend.await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        logIn(login, phone, "renewed002");
        Backend.await(login::isFinishing);
        assertFalse(user.getString("token", "").isEmpty());
    }

    @Test
    public void changeThePasswordWhileSignedIn() {
        String phone = "13800094003";
        register(phone, "secret003");
        // Opened directly: the session that register stored in prefs is what lets the settings
        // screen offer the password change.
        SettingActivity setting = open(SettingActivity.class, null);
        setting.findViewById(R.id.rlModifyPwd).performClick();
        ModifyPwdActivity modify = open(ModifyPwdActivity.class, shadowOf(setting).getNextStartedActivity());
        type(modify, R.id.etOldPwd, "secret003");
        type(modify, R.id.etNewPwd, "changed003");
        type(modify, R.id.etConfirmPwd, "changed003");
        modify.findViewById(R.id.btnOK).performClick();
        Backend.await(modify::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

        // A new login screen with the changed password proves the server stores the new password,
        // not just that the screen closed.
        UserLoginActivity login = loginScreen();
        logIn(login, phone, "changed003");
        Backend.await(login::isFinishing);
    }

    @Test
    public void requestDeletionAndUndoIt() {
        String phone = "13800094004";
        register(phone, "secret004");
        SettingActivity setting = open(SettingActivity.class, null);
        setting.findViewById(R.id.rlDeleteAccount).performClick();
        DeleteAccountActivity delete = open(DeleteAccountActivity.class, shadowOf(setting).getNextStartedActivity());
        // The deletion screen fills etMobile with the signed-in account's phone, so the test only
        // has to request and type the code.
        assertEquals(phone, ((EditText) delete.findViewById(R.id.etMobile)).getText().toString());
        delete.findViewById(R.id.btnCode).performClick();
        Backend.await(() -> server.codeFor(phone) != null);
        type(delete, R.id.etCode, server.codeFor(phone));
        delete.findViewById(R.id.btnOK).performClick();
        // Deletion asks for confirmation in an AlertDialog. The request goes out only after
        // confirm() presses its positive button.
        confirm();
        Backend.await(() -> delete.findViewById(R.id.rl).getVisibility() == View.GONE);
        String notice = ((TextView) delete.findViewById(R.id.tv_deleteaccount_notice)).getText().toString();
        // The notice must carry a date shaped like 2024-01-31 (four digits, two, two). The text is
        // passed as the assertion message so a mismatch shows it.
        assertTrue(notice, notice.matches("您的账号将于\\d{4}-\\d\\d-\\d\\d完成注销.*"));

        // A fresh settings screen reads the pending deletion, so its row now shows the undo label.
        setting = open(SettingActivity.class, null);
        TextView row = (TextView) setting.findViewById(R.id.tvdeleteaccount);
        assertEquals("撤销注销账号", row.getText().toString());
        setting.findViewById(R.id.rlDeleteAccount).performClick();
        confirm();
        // row belongs to this settings instance. The undo request is asynchronous, so the test
        // waits for the label to switch back before checking that the date view is hidden.
        Backend.await(() -> "注销账号".equals(row.getText().toString()));
        assertEquals(View.GONE, setting.findViewById(R.id.tvdeleteaccountdate).getVisibility());
    }

    @Test
    public void logOutClearsTheStoredLogin() {
        register("13800094005", "secret005");
        UserCenterActivity center = open(UserCenterActivity.class, null);
        View logout = center.findViewById(R.id.rl_login_out);
        assertEquals(View.VISIBLE, logout.getVisibility());
        // Logout also asks for confirmation. confirm() idles the looper, so the stored login is
        // cleared before the checks below.
        logout.performClick();
        confirm();
        // The default "x" is returned only when the key is missing, so getting "" shows that
        // logout wrote empty strings for token and uid rather than removing them.
        assertEquals("", user.getString("token", "x"));
        assertEquals("", user.getString("uid", "x"));
        assertFalse(GTVSDK.initGTVSDK(center).isLoggedIn());
        assertEquals(View.GONE, logout.getVisibility());
    }

    @Test
    public void aLoginOlderThanThirtyDaysIsDropped() throws Exception {
        // Seconds, the same unit as the "time" string. 29 days is 29 × 86400 = 2,505,600 seconds,
        // so the first time lies 29 days back and the second 31 days back. The SDK's cut-off
        // therefore falls between 29 and 31 days.
        long now = System.currentTimeMillis() / 1000;
        user.edit().putString("token", "t").putString("time", String.valueOf(now - 29L * 86400)).commit();
        assertTrue(GTVSDK.initGTVSDK(RuntimeEnvironment.getApplication()).isLoggedIn());
        // The singleton built just above has already read the 29-day time. It is dropped so that
        // the next initGTVSDK reads the rewritten value.
        Backend.dropSdk();
        user.edit().putString("time", String.valueOf(now - 31L * 86400)).commit();
        assertFalse(GTVSDK.initGTVSDK(RuntimeEnvironment.getApplication()).isLoggedIn());
    }
}
