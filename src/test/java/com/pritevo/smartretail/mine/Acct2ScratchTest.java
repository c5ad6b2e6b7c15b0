package com.pritevo.smartretail.mine;

import android.content.Intent;
import com.pritevo.smartretail.AppRun;
import com.pritevo.smartretail.R;
import com.pritevo.smartretail.activity.common.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Acct2ScratchTest {
    @Test
    public void look() throws Exception {
        long t = System.currentTimeMillis();
        MainActivity main = MineRun.mineTab("lisi@mail.example", "654321");
        System.out.println("ACCT2 login ms " + (System.currentTimeMillis() - t) + " main=" + main);
        AppRun.screenshot(main, "acct2-mine");
        System.out.println("ACCT2 text " + AppRun.visibleText(main));
        System.out.println("ACCT2 view " + main.findViewById(R.id.rl_mine_change_password));
        main.findViewById(R.id.rl_mine_change_password).performClick();
        Intent i = shadowOf(main).getNextStartedActivity();
        System.out.println("ACCT2 main next " + i);
        System.out.println("ACCT2 app next " + shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
