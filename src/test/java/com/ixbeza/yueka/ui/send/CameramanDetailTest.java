package com.ixbeza.yueka.ui.send;

import static com.ixbeza.yueka.AppTestBase.click;
import static com.ixbeza.yueka.AppTestBase.text;
import static com.ixbeza.yueka.AppTestBase.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ixbeza.yueka.AppTestBase;
import com.ixbeza.yueka.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A cameraman's profile, opened as the map's card opens it (MapTest checks the card). */
@RunWith(RobolectricTestRunner.class)
public class CameramanDetailTest {

    @Before
    public void backend() {
        AppTestBase.startBackend();
    }

    @Test
    public void cameramansProfile() throws Exception {
        CameramanDetailActivity detail = open("1");
        AppTestBase.waitUntil(() -> text(detail, R.id.me_tv_nickname).equals("林晓")
                && !text(detail, R.id.me_tv_manaddress).isEmpty());
        assertEquals("擅长人像和街拍，五年拍摄经验。", text(detail, R.id.me_tv_profile));
        assertEquals("上海市黄浦区人民大道", text(detail, R.id.me_tv_manaddress));
        assertEquals("马上预约", text(detail, R.id.me_tv_choose));
        assertEquals(View.GONE, detail.findViewById(R.id.me_rl_contantta).getVisibility());
        // Category "1": the photo price and works, no video.
        assertEquals("9", text(detail, R.id.me_tv_photo));
        assertEquals(View.GONE, detail.findViewById(R.id.me_tv_record).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.me_ll_recordall).getVisibility());
        assertEquals("外滩人像写真", text(detail, R.id.me_tv_covername));
        assertEquals("上海市黄浦区外滩", text(detail, R.id.me_tv_photoaddress));
        ViewGroup reviews = (ViewGroup) detail.findViewById(R.id.me_rv_comment);
        // The two seed reviews come last: other tests may have added newer ones for this cameraman.
        AppTestBase.waitUntil(() -> reviews.getChildCount() >= 2);
        View seedReview = reviews.getChildAt(reviews.getChildCount() - 2);
        assertEquals("小米", text(seedReview, R.id.item_tv_nickname));
        assertEquals("拍得很好，很有耐心。", text(seedReview, R.id.item_tv_commentdetail));

        click(detail, R.id.me_ll_photoall);
        CameramanPhotosActivity photos = AppTestBase.next(detail, CameramanPhotosActivity.class);
        assertEquals("外滩人像写真", text(photos, R.id.me_tv_title));
        assertEquals("上海市黄浦区外滩", text(photos, R.id.me_tv_address));
        assertEquals("http://www.studio.example/Cameraman/getCameramanWorks?cameramanId=1",
                shadowOf((WebView) photos.findViewById(R.id.me_wv_main)).getLastLoadedUrl());
    }

    /** Category "2" shows the video price and works only; an unknown cameraman shows the server's msg. */
    @Test
    public void categoriesAndUnknownCameraman() throws Exception {
        CameramanDetailActivity video = open("2");
        AppTestBase.waitUntil(() -> text(video, R.id.me_tv_nickname).equals("陈峰"));
        assertEquals(View.GONE, video.findViewById(R.id.me_tv_photo).getVisibility());
        assertEquals(View.GONE, video.findViewById(R.id.me_ll_photoall).getVisibility());
        assertEquals("50", text(video, R.id.me_tv_record));
        assertEquals("陆家嘴婚礼跟拍", text(video, R.id.me_et_title));
        assertEquals(AppTestBase.server.baseUrl() + "/video/cm2.mp4", text(video, R.id.me_tv_src));

        open("99");
        waitForToast("摄影师不存在");

        // An error page instead of JSON: the network error text.
        AppTestBase.answerWithErrorPage();
        open("1");
        waitForToast("网络错误，请稍后重试");
    }

    private static CameramanDetailActivity open(String cameramanId) {
        Intent intent = new Intent().putExtra("cameramanId", cameramanId);
        return Robolectric.buildActivity(CameramanDetailActivity.class, intent).setup().get();
    }
}
