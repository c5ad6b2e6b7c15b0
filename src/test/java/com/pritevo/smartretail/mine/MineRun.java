package com.pritevo.smartretail.mine;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.os.Looper;

import com.pritevo.smartretail.AppRun;
import com.pritevo.smartretail.R;
import com.pritevo.smartretail.activity.common.MainActivity;
import com.pritevo.smartretail.fragment.MineFragment;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the Mine-tab tests: the tab after a login, dialog buttons, and the server as another client sees it. */
final class MineRun {
    private MineRun() {
    }

    /**
     * Destroys the activities that finished (every live one when {@code all}), as a device does; AppRun keeps
     * them, so a finished LoginActivity would still answer login events and the singleton tab fragments would
     * stay in the last test's MainActivity.
     */
    static void destroy(boolean all) {
        for (Stage stage : new Stage[]{Stage.RESUMED, Stage.PAUSED, Stage.STARTED, Stage.STOPPED, Stage.CREATED}) {
            for (Activity a : new ArrayList<>(ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(stage))) {
                if (all || a.isFinishing()) {
                    end(a);
                }
            }
        }
    }

    /**
     * Destroys what earlier tests (also other classes) left alive: activities still on EventBus, which would
     * answer this test's login, and the main tabs still holding the singleton tab fragments.
     */
    static void endEarlierTests() throws Exception {
        Field subscribers = EventBus.class.getDeclaredField("typesBySubscriber");
        subscribers.setAccessible(true);
        List<Object> stale = new ArrayList<>(((Map<?, ?>) subscribers.get(EventBus.getDefault())).keySet());
        stale.add(MineFragment.getInstance().getActivity());
        for (Object o : stale) {
            if (o instanceof Activity && !((Activity) o).isDestroyed()) {
                end((Activity) o);
            }
        }
    }

    private static void end(Activity a) {
        Instrumentation in = InstrumentationRegistry.getInstrumentation();
        in.callActivityOnPause(a);
        in.callActivityOnStop(a);
        in.callActivityOnDestroy(a);
    }

    /** From the app's start: logs in and taps the Mine tab (page 3). */
    static MainActivity mineTab(String account, String password) throws Exception {
        endEarlierTests();
        MainActivity main = AppRun.login(account, password);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        while (shadowOf(main).getNextStartedActivity() != null) {
            // drops the main tabs the finished splash starts again: it still answers the login (see destroy)
        }
        destroy(false);
        main.findViewById(R.id.rl_tab_mine).performClick();
        return main;
    }

    /** Taps the confirm (true) or cancel button of the dialog on top. */
    static void answerDialog(boolean confirm) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(confirm ? R.id.submit : R.id.cancel).performClick();
        AppRun.waitFor(() -> false, 200);
    }

    /** Posts an access.cgi action (urlencoded name/value pairs) and returns its JSON answer, success or error. */
    static JSONObject access(String action, String... nameValue) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < nameValue.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(nameValue[i]).append('=').append(URLEncoder.encode(nameValue[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://retail.example:8888/access.cgi?action=" + action).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes("UTF-8"));
        }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (int b; (b = in.read()) >= 0; ) {
                body.write(b);
            }
            return new JSONObject(body.toString("UTF-8"));
        }
    }

    /** Logs in as the account (a temporary password's 1016 also opens a session); the sid, or null when refused. */
    static String session(String account, String password) throws Exception {
        JSONObject r = access("user_login", "username", account, "userpwd", password, "type", "0", "terminaltype", "0");
        return r.optString("sid", null);
    }

    /** Puts the account's password back to {@code wanted} if it is now {@code current}. */
    static void changePassword(String account, String current, String wanted) throws Exception {
        String sid = session(account, current);
        if (sid != null) {
            access("modify_userinfo", "sid", sid, "type", "3", "olduserpwd", current, "newuserpwd", wanted);
        }
    }
}
