/*
 * Checks logging out from the Mine tab. Cancelling the confirmation keeps the main screen open.
 * Confirming opens the login screen, ends the server session, clears the stored sid and still
 * shows the account name. alive asks the server whether a sid is still valid.
 */
package com.pritevo.smartretail.mine;

import com.pritevo.smartretail.AppRun;
import com.pritevo.smartretail.R;
import com.pritevo.smartretail.activity.common.MainActivity;
import com.pritevo.smartretail.activity.login.LoginActivity;
import com.pritevo.smartretail.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {
    private static boolean alive(String sid) {
        try {
            // A retcode of 0 from user_shakehand means the sid is still valid.
            return AppRun.access("user_shakehand", "sid", sid).getInt("retcode") == 0;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void endsTheSessionAndShowsTheLoginScreen() throws Exception {
        MainActivity main = MineRun.mineTab("demo@mail.example", "123456");
        String sid = SharedPreferencesUtils.getString(main, "sid", "");
        main.findViewById(R.id.rl_mine_logout).performClick();
        assertTrue(AppRun.visibleText(main).contains("您确定要退出登录吗？"));
        AppRun.answerDialog(false);
        assertFalse(main.isFinishing());

        main.findViewById(R.id.rl_mine_logout).performClick();
        AppRun.answerDialog(true);
        LoginActivity login = (LoginActivity) AppRun.next(main);
        assertTrue(main.isFinishing());
        // Polls for up to five seconds instead of checking once, since the server can see the
        // logout after the login screen opens.
        assertTrue(AppRun.waitFor(() -> !alive(sid), 5000));
        assertTrue(AppRun.visibleText(login).contains("demo@mail.example"));
        // The default "x" lets this tell an emptied sid apart from a missing key: only a stored
        // empty value returns "".
        assertEquals("", SharedPreferencesUtils.getString(login, "sid", "x"));
    }
}
