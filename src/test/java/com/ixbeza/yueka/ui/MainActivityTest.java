package com.ixbeza.yueka.ui;

import static com.ixbeza.yueka.AppTestBase.clickAndSettle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.ixbeza.yueka.AppTestBase;
import com.ixbeza.yueka.R;
import com.ixbeza.yueka.data.SpUtils.SpPrice;
import com.ixbeza.yueka.im.conversation.adapter.ConvFragment;
import com.ixbeza.yueka.ui.fragment.MainFragment;
import com.ixbeza.yueka.ui.fragment.MeFragment;
import com.ixbeza.yueka.ui.fragment.PhotobuyFragment;
import com.ixbeza.yueka.ui.fragment.PhotodevelopFragment;
import com.ixbeza.yueka.ui.send.SendmodePopActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsOnTheMapAndEachTabShowsItsFragment() throws Exception {
        AppTestBase.startBackend();
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(current(activity) instanceof MainFragment);
        // The prices SpPrice gives out come from GetService at start.
        AppTestBase.waitUntil(() -> !"0".equals(SpPrice.getShootPrice(activity)));
        // "0" is the value before the load, so the test waits for it to change before checking the
        // loaded prices.
        assertEquals("9", SpPrice.getShootPrice(activity));
        assertEquals("50", SpPrice.getRecordPrice(activity));

        clickAndSettle(activity, R.id.main_tab_tv_photobuy);
        assertTrue(current(activity) instanceof PhotobuyFragment);
        clickAndSettle(activity, R.id.main_tab_tv_photodevelop);
        assertTrue(current(activity) instanceof PhotodevelopFragment);
        clickAndSettle(activity, R.id.main_tab_tv_message);
        assertTrue(current(activity) instanceof ConvFragment);
        clickAndSettle(activity, R.id.main_tab_tv_me);
        assertTrue(current(activity) instanceof MeFragment);
        clickAndSettle(activity, R.id.main_tab_tv_map);
        assertTrue(current(activity) instanceof MainFragment);

        // 我的, then at once 消息: the server (its lock held) answers UserInfo only after the switch.
        synchronized (AppTestBase.server) {
            clickAndSettle(activity, R.id.main_tab_tv_me);
            clickAndSettle(activity, R.id.main_tab_tv_message);
        }
        // Leaving the synchronized block releases the server; a second of looper time lets the
        // late reply run, and the message tab must still be shown.
        AppTestBase.idleFor(1000);
        assertTrue(current(activity) instanceof ConvFragment);

        // The send tab starts an activity rather than showing a fragment.
        clickAndSettle(activity, R.id.main_tab_tv_send);
        assertEquals(SendmodePopActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static Object current(MainActivity activity) {
        // Fragment commits run later on the main thread; without this, findFragmentById could
        // still return the previous tab's fragment.
        activity.getFragmentManager().executePendingTransactions();
        return activity.getFragmentManager().findFragmentById(R.id.main_tab_content);
    }
}
