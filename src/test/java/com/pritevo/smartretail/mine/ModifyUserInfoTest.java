/*
 * Checks the user-info screen opened from the Mine tab. It must show the account and alias loaded
 * from the server, refuse a malformed email with a field error, and save a valid alias and email
 * so that reopening the screen shows them. open taps the row and waits until the email field is
 * filled, which marks the server's values as loaded. text reads a view's text. After each test the
 * alias and email are written back to their seed values.
 */
package com.pritevo.smartretail.mine;

import android.widget.EditText;
import android.widget.TextView;

import com.pritevo.smartretail.AppRun;
import com.pritevo.smartretail.R;
import com.pritevo.smartretail.activity.common.MainActivity;
import com.pritevo.smartretail.activity.mine.ModifyUserInfoActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ModifyUserInfoTest {
    private static final String ACCOUNT = "demo@mail.example";

    @After
    public void putInfoBack() throws Exception {
        // Logs in with the seed password for a fresh sid, then writes the seed alias and email
        // back; this runs even when the test fails.
        AppRun.access("modify_userinfo", "sid", MineRun.session(ACCOUNT, "123456"), "type", "1",
                "aliasname", "张三", "email", ACCOUNT);
    }

    private static ModifyUserInfoActivity open(MainActivity main) throws Exception {
        main.findViewById(R.id.rl_mine_user).performClick();
        ModifyUserInfoActivity info = (ModifyUserInfoActivity) AppRun.next(main);
        // An empty email field means the server's answer has not arrived, so reading values
        // earlier would return blanks.
        assertTrue(AppRun.waitFor(() -> text(info, R.id.et_email).length() > 0, 5000));
        return info;
    }

    private static String text(ModifyUserInfoActivity info, int id) {
        return ((TextView) info.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheServersValuesAndSavesChanges() throws Exception {
        MainActivity main = MineRun.mineTab(ACCOUNT, "123456");
        ModifyUserInfoActivity info = open(main);
        assertEquals(ACCOUNT, text(info, R.id.tv_username));
        assertEquals("张三", text(info, R.id.et_aliasname));

        ((EditText) info.findViewById(R.id.et_aliasname)).setText("张小三");
        ((EditText) info.findViewById(R.id.et_email)).setText("zhang@");
        info.findViewById(R.id.tv_submit).performClick();
        // The email check runs on tap and blocks the save, so the screen stays open.
        assertEquals("邮箱格式错误，请重新输入", String.valueOf(((EditText) info.findViewById(R.id.et_email)).getError()));
        assertFalse(info.isFinishing());

        ((EditText) info.findViewById(R.id.et_email)).setText("zhang@mail.example");
        info.findViewById(R.id.tv_submit).performClick();
        assertTrue(AppRun.waitFor(info::isFinishing, 5000));
        assertTrue(AppRun.visibleText(info).contains("[toast] 修改个人信息成功！"));

        // Reopened from the same main screen, so the values shown come from a fresh load after the
        // save.
        ModifyUserInfoActivity again = open(main);
        assertEquals("张小三", text(again, R.id.et_aliasname));
        assertEquals("zhang@mail.example", text(again, R.id.et_email));
    }
}
