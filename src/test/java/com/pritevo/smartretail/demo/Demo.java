package com.pritevo.smartretail.demo;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pritevo.smartretail.AppRun;
import com.pritevo.smartretail.LtTestDemo.lttestui.LT_DeviceAddActivity;
import com.pritevo.smartretail.LtTestDemo.lttestui.LT_MainActivity;
import com.pritevo.smartretail.R;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertNotNull;

/** The camera demo as a person runs it: its launcher, its buttons, the rows of its lists. */
final class Demo {
    private Demo() {
    }

    /** From the demo's launcher entry to its device list. */
    static LT_MainActivity start() throws Exception {
        LT_MainActivity main = AppRun.reach(AppRun.launch("demo"), LT_MainActivity.class, 5000);
        assertNotNull(main);
        return main;
    }

    /** Adds a device on the add screen (GID mode) and waits until the list shows its status. */
    static void add(LT_MainActivity main, String gid, String user, String pwd) throws Exception {
        LT_DeviceAddActivity add = open(main, R.id.button00, LT_DeviceAddActivity.class);
        type(add, R.id.device_gid, gid);
        type(add, R.id.device_username, user);
        type(add, R.id.device_passwd, pwd);
        add.findViewById(R.id.button01).performClick();
        AppRun.waitFor(() -> rows(main, R.id.listview0).toString().contains(gid + ",\tstatus: [") &&
                !rows(main, R.id.listview0).toString().contains(gid + ",\tstatus: [0]"), 3000);
    }

    /** Clicks the button and returns the screen of class {@code screen} it opened. */
    static <T extends Activity> T open(Activity from, int button, Class<T> screen) throws Exception {
        from.findViewById(button).performClick();
        return AppRun.go(from, screen);
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Lays the screen out at 480x800, as it is drawn; spinners report their selection then. */
    static void layout(Activity a) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        AppRun.waitFor(() -> true, 0);
    }

    /** The text of every row of a list (the first TextView of each row). */
    static List<String> rows(Activity a, int listId) {
        ListView list = a.findViewById(listId);
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(firstText(list.getAdapter().getView(i, null, list)));
        }
        return out;
    }

    /** Clicks row i of a list as the list does (the row laid out first). */
    static void clickRow(Activity a, int listId, int i) {
        layout(a);
        ListView list = a.findViewById(listId);
        list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, list.getItemIdAtPosition(i));
    }

    /** Leaves the screens as back does (the host then destroys them), so their channels stop. */
    static void close(Activity... screens) {
        for (Activity a : screens) {
            a.finish();
        }
        AppRun.waitFor(() -> false, 100);
    }

    private static String firstText(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                String s = firstText(g.getChildAt(i));
                if (s != null) {
                    return s;
                }
            }
        }
        return null;
    }
}
