/*
 * Checks the update row of the Mine tab against a release published on the server. A higher
 * version code is flagged and, once confirmed, opens the download address with a view intent. An
 * equal code is reported as already current. The Before step reads the installed version code,
 * each test publishes a release relative to it, and the After step republishes the seed release.
 * mineTabShowing logs in and waits until the row's label shows the expected state.
 */
package com.pritevo.smartretail.mine;

import android.content.Intent;
import android.widget.TextView;

import com.pritevo.smartretail.AppRun;
import com.pritevo.smartretail.R;
import com.pritevo.smartretail.activity.common.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    private static final String APK = "http://update.example/download/SmartRetail-next.apk";
    /**
     * The installed version code. Releases are published as own + 1 or own, so the comparison
     * comes out the same whatever the build's number is.
     */
    private int own;

    @Before
    public void readOwnVersion() throws Exception {
        StubServer.start();
        own = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0).versionCode;
    }

    @After
    public void putSeedBack() {
        // Republishes the seed release so the tests that follow see the same server state.
        StubServer.publishApp("SmartRetail", "1.1", 2, "http://update.example/download/SmartRetail.apk");
    }

    private static MainActivity mineTabShowing(String label) throws Exception {
        MainActivity main = MineRun.mineTab("demo@mail.example", "123456");
        TextView check = main.findViewById(R.id.tv_update_check);
        // The label is set once the version check answers, so it is polled for up to five seconds.
        assertTrue(AppRun.waitFor(() -> check.getText().toString().contains(label), 5000));
        return main;
    }

    @Test
    public void offersAHigherVersion() throws Exception {
        StubServer.publishApp("SmartRetail", "9.9", own + 1, APK);
        MainActivity main = mineTabShowing("有新版本可更新");
        main.findViewById(R.id.rl_mine_update).performClick();
        assertTrue(AppRun.visibleText(main).contains("发现新版本，是否更新？"));
        AppRun.answerDialog(false);
        // Cancelling the dialog starts nothing.
        assertNull(shadowOf(main).getNextStartedActivity());

        main.findViewById(R.id.rl_mine_update).performClick();
        AppRun.answerDialog(true);
        Intent view = shadowOf(main).getNextStartedActivity();
        // Confirming starts a view intent whose data is the published APK address.
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(APK, view.getDataString());
    }

    @Test
    public void sameVersionIsTheLatest() throws Exception {
        // An equal version code must count as already the latest.
        StubServer.publishApp("SmartRetail", "1.0", own, APK);
        MainActivity main = mineTabShowing("已是最新版本");
        main.findViewById(R.id.rl_mine_update).performClick();
        assertTrue(AppRun.visibleText(main).contains("[toast] 当前已是最新版本"));
    }
}
