package com.ixbeza.yueka.ui.fragment;

import static com.ixbeza.yueka.AppTestBase.click;
import static com.ixbeza.yueka.AppTestBase.text;
import static com.ixbeza.yueka.AppTestBase.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.ixbeza.yueka.AppTestBase;
import com.ixbeza.yueka.R;
import com.ixbeza.yueka.data.SpUtils.SpAmap;
import com.ixbeza.yueka.ui.MainActivity;
import com.ixbeza.yueka.ui.MainAddressActivity;
import com.ixbeza.yueka.ui.send.CameramanDetailActivity;
import com.ixbeza.yueka.ui.send.SendmodePopActivity;
import com.ixbeza.yueka.ui.send.SendorderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Cameramen near me on the map, and choosing the shooting location. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

    private MainActivity main;
    private ViewGroup map;

    /** The map tab with the device at People's Square; the shoot tab shows its four markers. */
    @Before
    public void openMapAtPeoplesSquare() throws Exception {
        AppTestBase.startBackend();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        map = (ViewGroup) main.findViewById(R.id.map);
        // The location is set after setup, and the markers are requested from it.
        AppTestBase.simulateLocation(31.2304, 121.4737);
        // Shoot cameramen in seed order: 林晓, 王悦, 赵磊, 周宁.
        AppTestBase.waitUntil(() -> map.getChildCount() == 4);
    }

    @Test
    public void cameramenNearMe() throws Exception {
        assertEquals("当前位置：人民广场", text(main, R.id.main_tv_location));
        assertEquals("人民广场", SpAmap.getAddress(main));
        assertEquals("31.2304", SpAmap.getLatitude(main));
        assertEquals("121.4737", SpAmap.getLongitude(main));
        // At zoom 17 the map spans under a kilometre: only 林晓, at the device, is in view.
        layout();
        assertTrue(inView(0));
        assertFalse(inView(1) || inView(2) || inView(3));

        map.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.me_rl_cameraman).getVisibility());
        assertEquals("林晓", text(main, R.id.me_tv_nickname));
        // 0.0 KM because 林晓 is at the device position. The distance has one decimal place.
        assertEquals("摄影师离你大约0.0KM", text(main, R.id.me_tv_distance));
        assertEquals(View.VISIBLE, main.findViewById(R.id.me_iv_sex).getVisibility());
        map.getChildAt(2).performClick();
        assertEquals("赵磊", text(main, R.id.me_tv_nickname));
        assertEquals("摄影师离你大约1.2KM", text(main, R.id.me_tv_distance));

        click(main, R.id.me_rl_cameraman);
        CameramanDetailActivity detail = AppTestBase.next(main, CameramanDetailActivity.class);
        // The card shows the last marker tapped, 赵磊, whose cameramanId is 4.
        assertEquals("4", detail.getIntent().getStringExtra("cameramanId"));

        // The record tab hides the card and asks again: 陈峰, 王悦, 周宁 record.
        click(main, R.id.main_tv_record);
        assertEquals(View.GONE, main.findViewById(R.id.me_rl_cameraman).getVisibility());
        AppTestBase.waitUntil(() -> map.getChildCount() == 3);
        map.getChildAt(0).performClick();
        assertEquals("陈峰", text(main, R.id.me_tv_nickname));
    }

    @Test
    public void chooseTheShootingLocation() throws Exception {
        click(main, R.id.main_rl_location);
        // peek leaves the intent for next() to consume. It is kept to hand the result back later.
        Intent pick = shadowOf(main).peekNextStartedActivityForResult().intent;
        MainAddressActivity address = AppTestBase.next(main, MainAddressActivity.class);
        chooseHint(address, "新天", "新天地", "黄浦区太仓路181弄");
        assertEquals("新天地", SpAmap.getAddress(main));
        assertEquals("31.2197", SpAmap.getLatitude(main));
        assertEquals("121.4752", SpAmap.getLongitude(main));
        // The address screen returns 33, and that same code is fed back to the caller below.
        assertEquals(33, shadowOf(address).getResultCode());

        // Kept to tell the reloaded marker views from the old ones.
        View before = map.getChildAt(0);
        shadowOf(main).receiveResult(pick, 33, null);
        assertEquals("当前位置：新天地", text(main, R.id.main_tv_location));
        // The map asks again (new marker views) and now centres on 新天地, where 赵磊 is.
        AppTestBase.waitUntil(() -> map.getChildCount() == 4 && map.getChildAt(0) != before);
        layout();
        assertTrue(inView(2));
        assertFalse(inView(0));
        map.getChildAt(2).performClick();
        assertEquals("摄影师离你大约1.2KM", text(main, R.id.me_tv_distance));

        // The my-location button goes back to the device position.
        click(main, R.id.me_iv_location);
        assertEquals("当前位置：人民广场", text(main, R.id.main_tv_location));
        assertEquals("31.2304", SpAmap.getLatitude(main));
        layout();
        assertTrue(inView(0));
        assertFalse(inView(2));

        // The order form picks the address the same way and shows it.
        click(main, R.id.main_tab_tv_send);
        SendmodePopActivity mode = AppTestBase.next(main, SendmodePopActivity.class);
        click(mode, R.id.send_iv_shoot);
        SendorderActivity form = AppTestBase.next(mode, SendorderActivity.class);
        assertEquals("人民广场", text(form, R.id.send_tv_address));
        click(form, R.id.send_tv_address);
        pick = shadowOf(form).peekNextStartedActivityForResult().intent;
        chooseHint(AppTestBase.next(form, MainAddressActivity.class), "外滩", "外滩", "黄浦区中山东一路");
        shadowOf(form).receiveResult(pick, 33, null);
        assertEquals("外滩", text(form, R.id.send_tv_address));
    }

    /** A map tab left within 10 s of its start must not reload after it is gone. */
    @Test
    public void leavingTheMapTabEarlyStopsItsReloads() throws Exception {
        click(main, R.id.main_tab_tv_me);
        main.getFragmentManager().executePendingTransactions();
        // 11 s of looper time runs past any reload due within 10 s of the start. The tab must
        // still be Me.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertTrue(main.getFragmentManager().findFragmentById(R.id.main_tab_content) instanceof MeFragment);
    }

    /** Types a keyword, checks the first hint row and taps it. */
    private static void chooseHint(MainAddressActivity address, String keyword, String title, String details)
            throws Exception {
        type(address, R.id.address_et_search, keyword);
        ViewGroup hints = (ViewGroup) address.findViewById(R.id.address_rv_hint);
        AppTestBase.waitUntil(() -> hints.getChildCount() > 0);
        View row = hints.getChildAt(0);
        assertEquals(title, text(row, R.id.item_tv_title));
        assertEquals(details, text(row, R.id.item_tv_detail));
        row.performClick();
        // Tapping a hint finishes the address screen.
        assertTrue(address.isFinishing());
    }

    /** Lays the screen out at 720x1280, as a phone shows it. */
    private void layout() {
        AppTestBase.layOut(main.getWindow().getDecorView(), 720, 1280);
    }

    private boolean inView(int marker) {
        View v = map.getChildAt(marker);
        // A marker counts as in view if its bounds overlap the map's at all.
        return v.getRight() > 0 && v.getLeft() < map.getWidth() && v.getBottom() > 0 && v.getTop() < map.getHeight();
    }
}
