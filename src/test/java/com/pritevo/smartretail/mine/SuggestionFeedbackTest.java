/*
 * Checks the feedback screen from the Mine tab. A blank contact is refused with a toast and the
 * screen stays open, a filled contact is sent and closes the screen, and expired sessions turn the
 * send into a failure toast. open logs in, opens the screen and fills the feedback text. submit
 * sets the contact, taps commit and waits up to five seconds for the expected toast.
 */
package com.pritevo.smartretail.mine;

import android.widget.EditText;

import com.pritevo.smartretail.AppRun;
import com.pritevo.smartretail.R;
import com.pritevo.smartretail.activity.common.MainActivity;
import com.pritevo.smartretail.activity.mine.SuggestionFeedbackActivity;
import com.pritevo.smartretail.view.MultiEditInputView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SuggestionFeedbackTest {
    private static SuggestionFeedbackActivity open() throws Exception {
        MainActivity main = MineRun.mineTab("demo@mail.example", "123456");
        main.findViewById(R.id.rl_mine_suggest).performClick();
        SuggestionFeedbackActivity feedback = (SuggestionFeedbackActivity) AppRun.next(main);
        ((MultiEditInputView) feedback.findViewById(R.id.edit_suggestion_feedback)).setContentText("门店列表希望能按区域筛选");
        return feedback;
    }

    private static boolean submit(SuggestionFeedbackActivity feedback, String contact, String answer) {
        ((EditText) feedback.findViewById(R.id.et_contact_way)).setText(contact);
        feedback.findViewById(R.id.tv_commit).performClick();
        return AppRun.waitFor(() -> AppRun.visibleText(feedback).contains("[toast] " + answer), 5000);
    }

    @Test
    public void sendsContentAndContact() throws Exception {
        SuggestionFeedbackActivity feedback = open();
        // A single space must count as a missing contact.
        assertTrue(submit(feedback, " ", "请输入联系方式！"));
        assertFalse(feedback.isFinishing());

        assertTrue(submit(feedback, "13800000001", "意见反馈 提交成功！"));
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void refusedSubmitSaysItFailed() throws Exception {
        SuggestionFeedbackActivity feedback = open();
        // Sessions are expired after the screen opens, so the submit request itself is refused.
        StubServer.expireSessions();
        assertTrue(submit(feedback, "13800000001", "意见反馈 提交失败，请稍后重试！"));
    }
}
