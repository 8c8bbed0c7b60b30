/*
 * Tests the photo-buying tab: buying album photos with a failed payment, downloading bought
 * photos, viewing a shoot's retouched photos from order details, the prints tab's screens, the
 * signed-out empty views and the order page's refusals. Each test starts a backend in setUp and
 * keeps its handle in server to add albums, mark orders paid and read the last order back. Screens
 * are reached from a newly built main screen through photobuyTab, and grid waits for a photo grid
 * and lays it out so its rows exist before anything is clicked.
 */
package com.ixbeza.yueka.ui.photobuy;

import static com.ixbeza.yueka.AppTestBase.api;
import static com.ixbeza.yueka.AppTestBase.click;
import static com.ixbeza.yueka.AppTestBase.clickAndSettle;
import static com.ixbeza.yueka.AppTestBase.newOrder;
import static com.ixbeza.yueka.AppTestBase.orderState;
import static com.ixbeza.yueka.AppTestBase.text;
import static com.ixbeza.yueka.AppTestBase.waitForToast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.ixbeza.yueka.AppTestBase;
import com.ixbeza.yueka.R;
import com.ixbeza.yueka.data.SpUtils.SpPrice;
import com.ixbeza.yueka.data.SpUtils.SpUserAlter;
import com.ixbeza.yueka.ui.MainActivity;
import com.ixbeza.yueka.ui.order.MeOrderDetailsActivity;
import com.ixbeza.yueka.ui.photodevelop.AddressAddActivity;
import com.ixbeza.yueka.ui.photodevelop.AddressManageActivity;
import com.ixbeza.yueka.ui.photodevelop.PhotosActivity;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import stubs.backend.BackendServer;

/** Buying photos from an album, seeing and downloading bought photos, the prints tab. */
@RunWith(RobolectricTestRunner.class)
public class PhotosTest {
    private static final int CAMERAMAN = 1; // 林晓 in seed.json
    /**
     * Handle from startBackend, set before each test and used to seed albums and move orders
     * along.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = AppTestBase.startBackend();
    }

    @Test
    public void buyPhotosFromAnAlbumPaymentFailsAndTheOrderIsCancelled() throws Exception {
        int user = AppTestBase.signInNewUser();
        // A three-photo album by cameraman 1 that the user has not paid for, so it shows on the
        // to-buy list.
        int album = server.addAlbum(user, CAMERAMAN, 3);
        MainActivity main = photobuyTab();
        View row = firstRow(main, R.id.photo_ll_alladdtobuy);
        assertEquals("林晓", text(row, R.id.item_tv_nickname));
        row.performClick();

        PhototobuyActivity tobuy = AppTestBase.next(main, PhototobuyActivity.class);
        RecyclerView grid = grid(tobuy, 3);
        assertEquals("林晓", text(tobuy, R.id.photo_tv_nickname));
        click(tobuy, R.id.photo_rl_ok);
        // With no photo picked, confirm is refused with a toast.
        assertEquals("请选择至少一张照片", ShadowToast.getTextOfLatestToast());
        select(grid, 0);
        select(grid, 2);
        // Photos at positions 0 and 2 picked: 2 chosen.
        assertEquals("（已选2张）", text(tobuy, R.id.photo_tv_numselected));
        click(tobuy, R.id.photo_rl_ok);

        Intent sent = shadowOf(tobuy).peekNextStartedActivityForResult().intent;
        // The order screen gets the album's id under the orderId key.
        assertEquals("" + album, sent.getStringExtra("orderId"));
        PhotobuyOrderActivity order = AppTestBase.next(tobuy, PhotobuyOrderActivity.class);
        assertEquals("¥9", text(order, R.id.send_tv_price));
        assertEquals("2张", text(order, R.id.send_tv_typeunit));
        // The total is count times unit price: 2 × 9 = 18.00.
        assertEquals("¥18.00", text(order, R.id.send_tv_totalprice));
        assertEquals(2, ((RecyclerView) order.findViewById(R.id.me_rv_photo)).getAdapter().getItemCount());
        click(order, R.id.send_tv_ok);
        assertEquals("请选择付款方式", ShadowToast.getTextOfLatestToast());

        // Alipay's real client answers at once, unpaid: the failure toast, then CancelOrder.
        click(order, R.id.send_rl_10);
        click(order, R.id.send_tv_ok);
        waitForToast("支付失败");
        // The order created by this pay attempt; the test waits until the server has it cancelled,
        // state 120.
        int created = server.lastOrderId(user);
        AppTestBase.waitUntil(() -> orderState(user, created) == 120);
        // The cancelled purchase leaves all three photos of the album unpaid.
        assertEquals(3, api(user, "/NotPayAlbum").getAsJsonObject("data").getAsJsonArray("list").get(0)
                .getAsJsonObject().getAsJsonArray("photoData").size());
    }

    @Test
    public void seeAndDownloadBoughtPhotos() throws Exception {
        int user = AppTestBase.signInNewUser();
        int album = server.addAlbum(user, CAMERAMAN, 3);
        // Two of its photos bought and paid, as on another visit.
        String first = firstPhotoUrlOf(user, "/NotPayAlbum");
        // The photo id is read from the URL's p<id>.png tail: a URL ending in /p17.png gives 17.
        int firstId = Integer.parseInt(first.replaceAll(".*/p(\\d+)\\.png", "$1"));
        // Buys the first photo and the next id, so the album's photos need consecutive ids for
        // this to pick two of them.
        int bought = newOrder(user, "/AlbumPay", "orderId", "" + album, "payCode", "alipay",
                "cameramanId", "" + CAMERAMAN, "photos", "[" + firstId + "," + (firstId + 1) + "]");
        server.markPaid(bought);

        MainActivity main = photobuyTab();
        // Switches to the bought sub-tab.
        clickAndSettle(main, R.id.photo_rl_bought);
        firstRow(main, R.id.photo_ll_alladdbought).performClick();
        PhotoboughtActivity screen = AppTestBase.next(main, PhotoboughtActivity.class);
        grid(screen, 2);
        assertEquals("林晓", text(screen, R.id.photo_tv_nickname));
        click(screen, R.id.photo_rl_ok);
        assertEquals("请选择至少一张照片", ShadowToast.getTextOfLatestToast());
        click(screen, R.id.title_tv_1); // 全选
        assertEquals("（已选2张）", text(screen, R.id.photo_tv_numselected));

        click(screen, R.id.photo_rl_ok);
        // Downloads run in FileDownloader's service, which this loop starts and feeds until the
        // all-done toast appears.
        runDownloadServiceUntil(() -> "全部下载成功！".equals(ShadowToast.getTextOfLatestToast()));
        for (int id = firstId; id <= firstId + 1; id++) {
            // The second photo's URL is the first one's with only the id changed.
            String url = first.replace("/p" + firstId + ".png", "/p" + id + ".png");
            // Fetched straight from the backend, so the saved file can be compared byte for byte.
            byte[] served = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes();
            // FileDownloader's default save path for the URL, with .png appended.
            File saved = new File(FileDownloadUtils.getDefaultSaveFilePath(url) + ".png");
            assertTrue(saved + " missing", saved.isFile());
            assertArrayEquals(served, Files.readAllBytes(saved.toPath()));
        }

        // 查看照片 on the purchase order (我的订单) opens the same two photos.
        grid(viewPhotosOfOrder(bought), 2);
    }

    @Test
    public void fromOrderDetailsViewPhotosShowsTheRetouchedPhotos() throws Exception {
        // A booked shoot, paid, accepted, 10 originals uploaded, all 10 chosen and retouched: state 70.
        int user = AppTestBase.signInNewUser();
        int orderId = newOrder(user, "/AppointmentPay", "serviceId", "1", "num", "10", "address", "外滩",
                "longitude", "121.4737", "latitude", "31.2304", "startTime", "2030-01-01 10:00", "remark", "",
                "userName", "张三", "payCode", "alipay", "cameramanId", "" + CAMERAMAN);
        server.markPaid(orderId);
        server.acceptOrder(orderId, CAMERAMAN);
        server.uploadOriginals(orderId, 10);
        StringBuilder ids = new StringBuilder();
        for (JsonElement photo : api(user, "/GetOriginalPhoto?orderId=" + orderId).getAsJsonObject("data")
                .getAsJsonArray("photoData")) {
            // Every original's id goes into the JSON array, so all 10 are chosen, matching the
            // ordered count.
            ids.append(ids.length() == 0 ? "[" : ",").append(photo.getAsJsonObject().get("photoId").getAsInt());
        }
        api(user, "/ChoosePhotos", "orderId", "" + orderId, "photos", ids + "]");
        server.uploadRetouched(orderId);

        PhotoboughtActivity screen = viewPhotosOfOrder(orderId);
        // The ten retouched photos, with the booked address shown above them.
        grid(screen, 10);
        assertEquals("外滩", text(screen, R.id.photo_tv_address));
    }

    @Test
    public void thePrintsTabOpensItsThreeScreens() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        clickAndSettle(main, R.id.main_tab_tv_photodevelop);
        clickAndSettle(main, R.id.main_rl_shopping); // the cart has no case: nothing opens
        assertNull(shadowOf(main).getNextStartedActivity());
        clickAndSettle(main, R.id.main_rl_picture);
        AppTestBase.next(main, PhotosActivity.class);
        clickAndSettle(main, R.id.main_rl_order);
        AddressManageActivity manage = AppTestBase.next(main, AddressManageActivity.class);
        assertEquals("收货地址", text(manage, R.id.title_tv_center));
        assertEquals("添加", text(manage, R.id.title_tv_1));
        // title_rl_right holds the add action, which opens the new-address form.
        click(manage, R.id.title_rl_right);
        AddressAddActivity add = AppTestBase.next(manage, AddressAddActivity.class);
        assertEquals("添加新地址", text(add, R.id.title_tv_center));
        assertEquals("保存", text(add, R.id.title_tv_1));
        // Saving the empty form starts no further screen.
        click(add, R.id.title_rl_right);
        assertNull(shadowOf(add).getNextStartedActivity());
    }

    @Test
    public void signedOutBothPhotobuyTabsShowTheirEmptyView() throws Exception {
        // A user id of -1 stands for being signed out.
        SpUserAlter.setUserId(RuntimeEnvironment.getApplication(), -1);
        MainActivity main = photobuyTab();
        // Each sub-tab shows its empty view when signed out.
        AppTestBase.waitUntil(() -> main.findViewById(R.id.nophoto_rl_tobuy).getVisibility() == View.VISIBLE);
        clickAndSettle(main, R.id.photo_rl_bought);
        AppTestBase.waitUntil(() -> main.findViewById(R.id.nophoto_rl_hought).getVisibility() == View.VISIBLE);
    }

    @Test
    public void orderPageRefusals() throws Exception {
        int user = AppTestBase.signInNewUser();
        server.addAlbum(user, CAMERAMAN, 2);
        MainActivity main = photobuyTab();
        firstRow(main, R.id.photo_ll_alladdtobuy).performClick();
        PhototobuyActivity tobuy = AppTestBase.next(main, PhototobuyActivity.class);
        grid(tobuy, 2);
        click(tobuy, R.id.title_tv_1); // 全选
        click(tobuy, R.id.photo_rl_ok);
        PhotobuyOrderActivity order = AppTestBase.next(tobuy, PhotobuyOrderActivity.class);

        // No WeChat here: its hint shows and no pay request is sent; the order stays unpaid.
        click(order, R.id.send_rl_9);
        click(order, R.id.send_tv_ok);
        waitForToast(order.getString(R.string.weixin_hint_min));
        // The order the first attempt created, kept to check its state now and that no second
        // order is made later.
        int created = server.lastOrderId(user);
        // Lets 300 ms pass, so any later toast would already have replaced the hint.
        AppTestBase.idleFor(300);
        assertEquals(order.getString(R.string.weixin_hint_min), ShadowToast.getTextOfLatestToast());
        assertEquals(10, orderState(user, created));

        // That order paid meanwhile (from 我的订单): buying the same photos again shows the server's message.
        server.markPaid(created);
        click(order, R.id.send_rl_10);
        click(order, R.id.send_tv_ok);
        waitForToast("照片已购买");
        // The second attempt is refused without creating a new order.
        assertEquals(created, (int) server.lastOrderId(user));
    }

    // ---- helpers ----

    private static MainActivity photobuyTab() throws Exception {
        // Waits until the main screen has stored a shoot price other than "0", the sign that its
        // startup loading is done, before switching tab.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestBase.waitUntil(() -> !"0".equals(SpPrice.getShootPrice(main)));
        clickAndSettle(main, R.id.main_tab_tv_photobuy);
        return main;
    }

    /**
     * Polls because the list fills only after the server answers; returns its first child.
     */
    private static View firstRow(Activity activity, int listId) throws Exception {
        AppTestBase.waitUntil(() -> ((ViewGroup) activity.findViewById(listId)).getChildCount() > 0);
        return ((ViewGroup) activity.findViewById(listId)).getChildAt(0);
    }

    /** 查看照片 on the order's details (我的订单): the screen it opens. */
    private static PhotoboughtActivity viewPhotosOfOrder(int orderId) throws Exception {
        // Built directly with the order id as a string extra; the view-photos entry appears once
        // the order has loaded.
        MeOrderDetailsActivity details = Robolectric.buildActivity(MeOrderDetailsActivity.class,
                new Intent().putExtra("orderId", "" + orderId)).setup().get();
        AppTestBase.waitUntil(() -> details.findViewById(R.id.me_ll_photo).getVisibility() == View.VISIBLE);
        clickAndSettle(details, R.id.me_ll_photo);
        return AppTestBase.next(details, PhotoboughtActivity.class);
    }

    /** Waits for the photo grid's rows, laid out as on a screen. */
    private static RecyclerView grid(Activity activity, int count) throws Exception {
        // Waits for the adapter to hold count items, then lays the grid out at 1080 × 1920 so its
        // view holders exist.
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.photo_rv_photos);
        AppTestBase.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == count);
        AppTestBase.layOut(grid, 1080, 1920);
        return grid;
    }

    private static void select(RecyclerView grid, int position) {
        // The holder is null when the position is not laid out; the second layout pass lets the
        // picked item redraw.
        click(grid.findViewHolderForAdapterPosition(position).itemView, R.id.item_iv_unselected);
        AppTestBase.layOut(grid, 1080, 1920);
    }

    /**
     * FileDownloader hands its work to its own service, which Android starts when the app asks;
     * here the test does it: each started service intent goes to one service instance.
     */
    private static void runDownloadServiceUntil(Callable<Boolean> done) throws Exception {
        // One service instance serves every intent, as a running service does on Android, with
        // start ids 1, 2, 3 and so on.
        ServiceController<FileDownloadService.SharedMainProcessService> service = null;
        int startId = 0;
        // Wall-clock deadline of 15 s, checked on each pass.
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            assertTrue("download not finished in 15 s", System.currentTimeMillis() < end);
            Intent started;
            // Drains every service start queued since the last pass.
            while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                if (service == null) {
                    service = Robolectric.buildService(FileDownloadService.SharedMainProcessService.class, started).create();
                }
                service.withIntent(started).startCommand(0, ++startId);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // FileDownloader posts to the UI every 10 ms
            // The real sleep gives the download threads wall-clock time between looper runs.
            Thread.sleep(20);
        }
    }

    /**
     * Reads data.list[0].photoData[0].url from the endpoint's answer.
     */
    private static String firstPhotoUrlOf(int user, String path) throws Exception {
        return api(user, path).getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject()
                .getAsJsonArray("photoData").get(0).getAsJsonObject().get("url").getAsString();
    }
}
