package cn.welrefen.jstv.usercenter;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import cn.welrefen.jstv.Backend;
import cn.welrefen.jstv.activity.MyActivityGroup;
import cn.welrefen.jstv.activity.PlayerActivity;
import cn.welrefen.jstv.activity.UserCenterActivity;

/** Test support for the personal centre: a fresh GTVSDK, a registered account signed in, the tab host. */
final class Centre {

    private Centre() {
    }

    /** Registers the phone at the stand-in; the answer carries the session (token, tokenkey, ...). */
    static Map<String, Object> register(String phone) throws Exception {
        String url = Backend.start().url();
        get(url + "/api?api=get_code&phone=" + phone);
        return get(url + "/auth/regist?phone=" + phone + "&password=12345678&repwd=12345678&code="
                + Backend.start().codeFor(phone));
    }

    /** Stores the session in the "user" prefs as GTVSDK's login writes it. */
    static Map<String, Object> signIn(Map<String, Object> r) throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putString("account", r.get("username").toString()).putString("password", "12345678")
                .putString("uid", r.get("uid").toString()).putString("token", r.get("token").toString())
                .putString("tokenkey", r.get("tokenkey").toString()).putString("time", r.get("timeout").toString())
                .putString("img", r.get("img").toString()).putString("img_id", r.get("img_id").toString())
                .commit();
        Backend.dropSdk();
        return r;
    }

    static Map<String, Object> signIn(String phone) throws Exception {
        return signIn(register(phone));
    }

    /** Calls the stand-in's api with the session, as the app would. */
    static Map<String, Object> api(Map<String, Object> session, String api, String params) throws Exception {
        return get(Backend.start().url() + "/api?api=" + api + "&token=" + session.get("token") + "&tokenkey="
                + session.get("tokenkey") + "&" + params);
    }

    /** Plays the item in the app's player, signed in, until the stand-in's history of the session holds it. */
    static void play(Map<String, Object> session, String id) {
        Robolectric.buildActivity(PlayerActivity.class, new Intent().putExtra("id", id)).setup();
        Backend.await(() -> {
            try {
                return String.valueOf(api(session, "get_video_record_list", "").get("data")).contains("id_data=" + id + ",");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new ObjectMapper().readValue(in, Map.class);
        }
    }

    /** The tab host with the personal centre (tab 3) selected. */
    static MyActivityGroup group() {
        // A child launch through LocalActivityManager asks the system context whether the intent is an SDK
        // sandbox activity; Robolectric has no system context, so that (device-only) check is switched off.
        com.android.sdksandbox.flags.FakeFeatureFlagsImpl flags = new com.android.sdksandbox.flags.FakeFeatureFlagsImpl(
                ReflectionHelpers.getStaticField(com.android.sdksandbox.flags.Flags.class, "FEATURE_FLAGS"));
        flags.setFlag(com.android.sdksandbox.flags.Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
        ReflectionHelpers.setStaticField(com.android.sdksandbox.flags.Flags.class, "FEATURE_FLAGS", flags);
        MyActivityGroup group = Robolectric.buildActivity(MyActivityGroup.class,
                new Intent().putExtra("taglist", new java.util.ArrayList<>())).setup().get();
        group.findViewById(cn.welrefen.jstv.R.id.radio_button3).performClick();
        return group;
    }

    static UserCenterActivity centre(MyActivityGroup group) {
        UserCenterActivity centre = (UserCenterActivity) group.getLocalActivityManager().getActivity("contentActivity3");
        shadowOf(centre).setParent(group); // Robolectric's getParent() answers only what a test sets
        return centre;
    }
}
