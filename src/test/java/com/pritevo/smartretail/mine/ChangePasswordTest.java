/*
 * Checks the change-password screen reached from the Mine tab. A mismatched confirmation, an empty
 * old password, a short new password and a new password equal to the old are each flagged on the
 * field, with no confirmation dialog shown. A wrong old password gets a failure toast, and a valid
 * change closes the screen, stops the old password from logging in, and stores the new one
 * locally. open logs in and taps the row, type fills the three fields and submits, and error reads
 * a field's error text. After each test the password is set back, so every test starts from the
 * same account state.
 */
package com.pritevo.smartretail.mine;

import android.widget.EditText;

import com.pritevo.smartretail.AppRun;
import com.pritevo.smartretail.R;
import com.pritevo.smartretail.activity.common.MainActivity;
import com.pritevo.smartretail.activity.mine.ChangePasswordActivity;
import com.pritevo.smartretail.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {
    /**
     * NEW must differ from PASSWORD and be at least six characters long, so that it passes the
     * screen's own checks.
     */
    private static final String ACCOUNT = "lisi@mail.example", PASSWORD = "654321", NEW = "lisi2468";

    @After
    public void putPasswordBack() throws Exception {
        // Runs after every test. If the account logs in with NEW it is set back to PASSWORD;
        // otherwise changePassword sends nothing.
        MineRun.changePassword(ACCOUNT, NEW, PASSWORD);
    }

    private ChangePasswordActivity open() throws Exception {
        MainActivity main = MineRun.mineTab(ACCOUNT, PASSWORD);
        main.findViewById(R.id.rl_mine_change_password).performClick();
        // The tap starts the screen from main, and next returns that started screen; anything
        // other than a ChangePasswordActivity fails the cast.
        return (ChangePasswordActivity) AppRun.next(main);
    }

    private void type(ChangePasswordActivity change, String old, String typed, String again) {
        ((EditText) change.findViewById(R.id.et_old_password)).setText(old);
        ((EditText) change.findViewById(R.id.et_new_password)).setText(typed);
        ((EditText) change.findViewById(R.id.et_sure_password)).setText(again);
        change.findViewById(R.id.tv_submit).performClick();
        // A 200 ms pause (the condition never holds) so that field errors, toasts or the dialog
        // appear before the caller checks.
        AppRun.waitFor(() -> false, 200);
    }

    private static CharSequence error(ChangePasswordActivity change, int field) {
        return ((EditText) change.findViewById(field)).getError();
    }

    @Test
    public void changesItAndLogsInWithTheNewOne() throws Exception {
        ChangePasswordActivity change = open();
        // The confirmation differs from NEW in one character, so only the match check can fail.
        type(change, PASSWORD, NEW, "lisi2469");
        assertEquals("确认密码与新密码不一致", String.valueOf(error(change, R.id.et_sure_password)));

        type(change, PASSWORD, NEW, NEW);
        // Valid input brings up a confirmation dialog; the request goes out only after it is
        // accepted.
        AppRun.answerDialog(true);
        assertTrue(AppRun.waitFor(change::isFinishing, 10000));
        assertTrue(AppRun.visibleText(change).contains("[toast] 密码修改成功"));
        // A null sid means the old password no longer opens a session.
        assertNull(MineRun.session(ACCOUNT, PASSWORD));
        assertEquals(NEW, SharedPreferencesUtils.getString(change, "userpwd", ""));
        // The stored sid still passes user_shakehand, so the app holds a live session after the
        // change.
        assertEquals(0, AppRun.access("user_shakehand", "sid", SharedPreferencesUtils.getString(change, "sid", "")).getInt("retcode"));
    }

    @Test
    public void refusesBadInputOnTheFieldsBeforeAsking() throws Exception {
        ChangePasswordActivity change = open();
        type(change, "", NEW, NEW);
        assertEquals("密码不能为空", String.valueOf(error(change, R.id.et_old_password)));
        type(change, PASSWORD, "12345", "12345");
        assertEquals("密码长度不能少于6位", String.valueOf(error(change, R.id.et_new_password)));
        // Old, new and confirmation are all equal, so the new-equals-old rule gives both a field
        // error and a toast.
        type(change, PASSWORD, PASSWORD, PASSWORD);
        assertEquals("新密码不能与旧密码相同", String.valueOf(error(change, R.id.et_new_password)));
        assertTrue(AppRun.visibleText(change).contains("[toast] 新密码与旧密码相同"));
        assertFalse(AppRun.visibleText(change).contains("[dialog]"));
        // No session with NEW shows that none of the refused inputs changed the password.
        assertNull(MineRun.session(ACCOUNT, NEW));
    }

    @Test
    public void wrongOldPasswordFails() throws Exception {
        ChangePasswordActivity change = open();
        type(change, "999999", NEW, NEW);
        AppRun.answerDialog(true);
        assertTrue(AppRun.waitFor(() -> AppRun.visibleText(change).contains("[toast] 密码修改失败"), 10000));
        // A failed change leaves the screen open so the user can try again.
        assertFalse(change.isFinishing());
        assertNull(MineRun.session(ACCOUNT, NEW));
    }
}
