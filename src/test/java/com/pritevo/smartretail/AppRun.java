package com.pritevo.smartretail;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.pritevo.smartretail.activity.common.MainActivity;
import com.pritevo.smartretail.activity.login.LoginActivity;
import com.pritevo.smartretail.fragment.DiscoverFragment;
import com.pritevo.smartretail.utils.HttpUrlconnectionUtils;
import com.pritevo.smartretail.utils.ServerHeartBitManger;
import com.pritevo.smartretail.utils.SharedPreferencesUtils;

import androidx.test.platform.app.InstrumentationRegistry;

import glnk.client.GlnkClient;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app as its host does under Robolectric: launcher intent, started activities, main looper, screenshots. */
public final class AppRun {
    /** Every activity started here and not yet ended: the host destroys them, Robolectric doesn't. */
    private static final List<Activity> CREATED = new ArrayList<>();

    private AppRun() {
    }

    /** The launcher activity ("app": SplashActivity, "demo": the camera demo's LT_LoadingActivity), created and resumed. */
    public static Activity launch(String which) throws Exception {
        endAll();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0)) {
            boolean demo = info.activityInfo.name.contains("LtTestDemo");
            if (demo == "demo".equals(which)) {
                return start(new Intent(main).setClassName(info.activityInfo.packageName, info.activityInfo.name));
            }
        }
        throw new AssertionError("no launcher entry for " + which);
    }

    /** Creates, starts and resumes the activity the intent names. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        CREATED.add(activity);
        return activity;
    }

    /**
     * Ends every activity an earlier start left alive (an earlier test's app), its heartbeat and its camera-status
     * listener (a request still in flight would report to a tab whose activity is gone), as the host would have.
     */
    public static void endAll() {
        for (Activity activity : new ArrayList<>(CREATED)) {
            end(activity);
        }
        ServerHeartBitManger.stop();
        GlnkClient.getInstance().release();
    }

    /** Pauses, stops and destroys the activity and takes its window away, as the host does with one that is finishing or gone. */
    private static void end(Activity activity) {
        CREATED.remove(activity);
        if (activity.isDestroyed()) {
            return;
        }
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        try {
            instrumentation.callActivityOnPause(activity);
            instrumentation.callActivityOnStop(activity);
        } catch (RuntimeException alreadyStopped) {
            // an activity already paused or stopped only needs its destroy
        }
        instrumentation.callActivityOnDestroy(activity);
        try {
            if (activity.getWindow().getDecorView().isAttachedToWindow()) {
                activity.getWindowManager().removeViewImmediate(activity.getWindow().getDecorView());
            }
        } catch (IllegalStateException earlierTestsLooper) {
            // a window of an earlier test: its looper was reset with that test, nothing draws it any more
        }
    }

    /** The activity that {@code from} (or the application) started last, created and resumed; null when none. */
    public static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return intent == null || intent.getComponent() == null ? null : start(intent);
    }

    /** Runs the main looper, moving the clock in 100 ms steps, until the condition holds or the time is up. */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (Activity activity : new ArrayList<>(CREATED)) {
                if (activity.isFinishing()) {
                    end(activity);
                }
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return true;
    }

    /** Follows started activities from {@code from} for up to {@code millis}, returning the last one reached. */
    public static Activity follow(Activity from, long millis) throws Exception {
        Activity[] holder = {from};
        Activity[] next = {null};
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            waitFor(() -> {
                try {
                    next[0] = next(holder[0]);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                return next[0] != null;
            }, end - System.currentTimeMillis());
            if (next[0] == null) {
                break;
            }
            holder[0] = next[0];
            next[0] = null;
        }
        return holder[0];
    }

    /** Follows started activities from {@code from} until one of class {@code target} is reached (null when not in time). */
    public static <T extends Activity> T reach(Activity from, Class<T> target, long millis) throws Exception {
        Activity[] current = {from};
        waitFor(() -> {
            try {
                for (Activity next = next(current[0]); next != null; next = next(current[0])) {
                    current[0] = next;
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return target.isInstance(current[0]);
        }, millis);
        return target.isInstance(current[0]) ? target.cast(current[0]) : null;
    }

    /** From the app's start with nobody logged in: starts the backend stand-in, logs in on the login screen, returns the main tabs (fails when they are not reached). */
    public static MainActivity login(String account, String password) throws Exception {
        StubServer.start();
        LoginActivity login = reach(launch("app"), LoginActivity.class, 10000);
        type(login, account, password);
        MainActivity main = reach(login, MainActivity.class, 15000);
        assertNotNull("login as " + account, main);
        return main;
    }

    /** Types the account and password on the login screen and taps 登录. */
    public static void type(LoginActivity login, String account, String password) {
        ((EditText) login.findViewById(R.id.et_account)).setText(account);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    /** The screen of class {@code screen} that {@code from} itself started (e.g. on a click), created and resumed. */
    public static <T extends Activity> T go(Activity from, Class<T> screen) throws Exception {
        Intent[] intent = {null};
        waitFor(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null, 10000);
        assertNotNull(screen.getSimpleName() + " started", intent[0]);
        assertEquals(screen.getName(), intent[0].getComponent().getClassName());
        return screen.cast(start(intent[0]));
    }

    /** Taps the main screen's tab {@code tabId} and lets it show. */
    public static void tab(Activity main, int tabId) {
        main.findViewById(tabId).performClick();
        waitFor(() -> false, 300);
    }

    /** Opens the discover tab of the main screen and taps its row {@code rowId}; returns the screen it starts. */
    public static <T extends Activity> T discover(MainActivity main, int rowId, Class<T> screen) throws Exception {
        tab(main, R.id.rl_tab_discover);
        DiscoverFragment.getInstance().getView().findViewById(rowId).performClick();
        return go(main, screen);
    }

    /** Taps the confirm (true) or cancel button of the dialog on top. */
    public static void answerDialog(boolean confirm) {
        ShadowDialog.getLatestDialog().findViewById(confirm ? R.id.submit : R.id.cancel).performClick();
        waitFor(() -> false, 200);
    }

    /**
     * Taps {@code rowId} of {@code screen}, then on the picker it opens taps the rows showing {@code labels}
     * (or 全选 when none are given) and, on a multi-select picker, 确定; hands the result back.
     */
    public static void pick(Activity screen, int rowId, String... labels) throws Exception {
        waitFor(() -> false, 1000);
        screen.findViewById(rowId).performClick();
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull("picker started", started);
        Activity picker = start(started.intent);
        View root = picker.getWindow().getDecorView();
        if (labels.length == 0) {
            waitFor(() -> false, 1000);
            picker.findViewById(R.id.tv_select_all).performClick();
        }
        for (String label : labels) {
            assertTrue(label, waitFor(() -> text(root, label) != null, 5000));
            View item = text(root, label);
            while (!(item.getParent() instanceof AdapterView)) {
                item = (View) item.getParent();
            }
            AdapterView<?> list = (AdapterView<?>) item.getParent();
            int position = list.getPositionForView(item);
            list.performItemClick(item, position, list.getItemIdAtPosition(position));
        }
        if (!picker.isFinishing()) {
            picker.findViewById(R.id.tv_sure).performClick();
        }
        shadowOf(screen).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Waits until the activity shows {@code text}. */
    public static boolean shows(Activity activity, String text) {
        return waitFor(() -> visibleText(activity).contains(text), 20000);
    }

    /** The first shown text view under root whose text is {@code text}, or null. */
    public static TextView text(View root, String text) {
        if (root.isShown() && root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text of the activity's text view {@code id}. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The list row (child of {@code list}) that shows {@code text}, or null. */
    public static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Posts an access.cgi action (urlencoded name/value pairs) to the backend stand-in; its JSON answer, success or error. */
    public static JSONObject access(String action, String... nameValue) throws Exception {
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

    /** What the backend stand-in answers to {@code url} (an app's API url) for the logged-in user (sid, userid from the app's prefs) plus key/value pairs. */
    public static JSONObject ask(String url, String... pairs) throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("sid", SharedPreferencesUtils.getString(RuntimeEnvironment.getApplication(), "sid", ""));
        params.put("userid", SharedPreferencesUtils.getString(RuntimeEnvironment.getApplication(), "userid", ""));
        for (int i = 0; i < pairs.length; i += 2) {
            params.put(pairs[i], pairs[i + 1]);
        }
        String reply = HttpUrlconnectionUtils.postMultiFormMultiForm(params, url, "", null, "");
        return new JSONObject(reply == null ? "{}" : reply);
    }

    /** The clock now as the server's dates read (yyyy-MM-dd HH:mm:ss). */
    public static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }

    /** The text a person sees: shown text views of the activity, then of the dialog on top, then the last toast. */
    public static String visibleText(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            out.append("[dialog]\n");
            collect(dialog.getWindow().getDecorView(), out);
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            out.append("[toast] ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() == 0 && view instanceof EditText && ((EditText) view).getHint() != null) {
                text = "(" + ((EditText) view).getHint() + ")";
            }
            if (text.length() > 0) {
                out.append(text).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Draws the activity (and a dialog over it) at 480x800 on white into target/NAME.png (needs GraphicsMode NATIVE). */
    public static File screenshot(Activity activity, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        draw(activity.getWindow().getDecorView(), canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            canvas.drawColor(0x66000000);
            View decor = dialog.getWindow().getDecorView();
            decor.measure(View.MeasureSpec.makeMeasureSpec(440, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(760, View.MeasureSpec.AT_MOST));
            canvas.save();
            canvas.translate((480 - decor.getMeasuredWidth()) / 2f, (800 - decor.getMeasuredHeight()) / 2f);
            decor.layout(0, 0, decor.getMeasuredWidth(), decor.getMeasuredHeight());
            decor.draw(canvas);
            canvas.restore();
        }
        File file = new File("target/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void draw(View root, Canvas canvas) {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        root.draw(canvas);
    }
}
