/*
 * Plays a full-screen overlay in which two image buttons slide in from an offset, grow and turn
 * into place, and later play the reverse before the overlay closes. The constructor keeps the
 * anchor and gets the window manager. initPopupWindow inflates and shows the overlay and starts
 * the opening sequence. A tab-icon tap or a stray touch runs closeGuideAnimator, which plays the
 * reverse and ends in dismissPop. The two AnimatorSet fields are reused for both phases, and the
 * closing flag stops the reverse from starting twice.
 */
package com.ixbeza.yueka.ui.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixbeza.yueka.R;

/**
 * 发单动画
 */
public class MainPopupwindow implements View.OnClickListener {

    private PopupWindow mPop;
    private View anchorView;
    private ImageView mIvShoot;
    private TextView mTvShoot;
    private ImageView mIvRecord;
    private TextView mTvRecord;
    private ImageView mIvTabIcon;
    private Context context;
    /**
     * Used only to read the display's width and height when sizing the overlay.
     */
    private WindowManager wm;
    /**
     * Each holds the current phase for its image, opening or closing, so closeGuideAnimator can
     * cancel an opening that is still running through them.
     */
    private AnimatorSet shootAnimSet,recordAnimSet;
    /**
     * Set when the closing sequence starts and reset only by initPopupWindow, so after one close
     * the overlay must be rebuilt before it can close again.
     */
    private boolean closing;

    public MainPopupwindow(Context context,View anchorView){
        this.context=context;
        this.anchorView=anchorView;
        wm=(WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
    }

    @Override
    public void onClick(View v) {
        // Only the tab icon acts here. Taps on the shoot and record images fall to default and do
        // nothing, but their click listeners make those views take the touch, so it never reaches
        // the layout's touch listener.
        switch (v.getId()){
            case R.id.send_iv_tabicon:
                closeGuideAnimator();
                break;
            default:
                break;
        }
    }

    /**
     * Must run before onClick or closeGuideAnimator, because both use the views and fields it
     * sets.
     */
    public void initPopupWindow() {
        int width = wm.getDefaultDisplay().getWidth();
        int height=wm.getDefaultDisplay().getHeight();
        View view=LayoutInflater.from(context).inflate(R.layout.pop_main_sendorder, null, false);
        mIvShoot=(ImageView)view.findViewById(R.id.send_iv_shoot);
        mTvShoot=(TextView) view.findViewById(R.id.send_tv_shoot);
        mIvRecord=(ImageView)view.findViewById(R.id.send_iv_record);
        mTvRecord=(TextView) view.findViewById(R.id.send_tv_record);
        mIvTabIcon=(ImageView)view.findViewById(R.id.send_iv_tabicon);

        mPop=new PopupWindow(view, width, height);
        mPop.setFocusable(true);
        closing = false;
        // Any touch not consumed by a child starts the closing sequence, once: it takes 4000 ms
        // and ends in dismissPop.
        view.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                closeGuideAnimator();

                return false;
            }
        });

        // Gravity.FILL together with the display size makes the overlay cover the screen above the
        // anchor's window.
        mPop.showAtLocation(anchorView, Gravity.FILL, 0, 0);

        mIvShoot.setOnClickListener(this);
        mIvRecord.setOnClickListener(this);
        mIvTabIcon.setOnClickListener(this);

        initGuideAnimator();
    }

    /**
     * 发单动画
     */
    private void initGuideAnimator() {

        // Opening values, traced: the shoot image starts 225 px right and 475 px down, at 0.3
        // scale and 90 degrees, and ends at rest. The record image mirrors it with -225 px and -90
        // degrees. The tab icon turns from 0 to 45 degrees during the shoot phase. The record
        // animators are built here but only play once the shoot phase ends.
        ObjectAnimator moveInX1 = ObjectAnimator.ofFloat(mIvShoot, "translationX", 225, 0);
        ObjectAnimator moveInY1 = ObjectAnimator.ofFloat(mIvShoot, "translationY", 475, 0);
        ObjectAnimator moveInX2 = ObjectAnimator.ofFloat(mIvRecord, "translationX", -225, 0);
        ObjectAnimator moveInY2 = ObjectAnimator.ofFloat(mIvRecord, "translationY", 475, 0);
        ObjectAnimator rotate = ObjectAnimator.ofFloat(mIvTabIcon, "rotation", 0, 45);
        ObjectAnimator rotate1 = ObjectAnimator.ofFloat(mIvShoot, "rotation", 90, 0);
        ObjectAnimator rotate2 = ObjectAnimator.ofFloat(mIvRecord, "rotation", -90, 0);
        ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(mIvShoot, "scaleX", 0.3f, 1);
        ObjectAnimator scaleY1 = ObjectAnimator.ofFloat(mIvShoot, "scaleY", 0.3f, 1);
        ObjectAnimator scaleX2 = ObjectAnimator.ofFloat(mIvRecord, "scaleX", 0.3f, 1);
        ObjectAnimator scaleY2 = ObjectAnimator.ofFloat(mIvRecord, "scaleY", 0.3f, 1);

        shootAnimSet = new AnimatorSet();
        // 播放的顺序
        shootAnimSet.play(moveInX1).with(moveInY1).with(rotate1).with(scaleX1).with(scaleY1).with(rotate);
        // 设置持续时间
        shootAnimSet.setDuration(2000);
        // The listener is added after start. The end callback still arrives because the set runs
        // for 2000 ms, and the start callback is empty anyway.
        shootAnimSet.start();
        shootAnimSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Second phase: after 2000 ms the shoot image shakes, its label and the record
                // image appear, and the record set runs another 2000 ms, so the whole opening
                // takes 4000 ms.
                Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake);//设置动画
                mIvShoot.startAnimation(shake);//开始动画
                mTvShoot.setVisibility(View.VISIBLE);
                mIvRecord.setVisibility(View.VISIBLE);

                recordAnimSet = new AnimatorSet();
                // 播放的顺序
                recordAnimSet.play(moveInX2).with(moveInY2).with(rotate2).with(scaleX2).with(scaleY2);
                // 设置持续时间
                recordAnimSet.setDuration(2000);
                recordAnimSet.start();
                recordAnimSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // When the record set ends, the record image shakes and its label appears,
                        // which completes the opening.
                        Animation shake2 = AnimationUtils.loadAnimation(context, R.anim.shake2);//设置动画
                        mIvRecord.startAnimation(shake2);//开始动画
                        mTvRecord.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

    }

    /**
     * 关闭发单动画
     */
    private void closeGuideAnimator() {
        // Stops a tab tap and a touch, or two touches, from both starting the reverse.
        if (closing) {
            return;
        }
        closing = true;
        // An opening still running is cancelled without its end listeners, so it goes no further.
        if (shootAnimSet != null) {
            shootAnimSet.removeAllListeners();
            shootAnimSet.cancel();
        }
        if (recordAnimSet != null) {
            recordAnimSet.removeAllListeners();
            recordAnimSet.cancel();
        }

        // The out values start from rest (offset 0, scale 1, 0 degrees), so an image caught
        // mid-opening jumps to rest before it moves out. The record image leaves first, then the
        // shoot image and the tab icon, which turns from 45 back to 0 degrees.
        ObjectAnimator moveOutX1 = ObjectAnimator.ofFloat(mIvShoot, "translationX", 0, 225);
        ObjectAnimator moveOutY1 = ObjectAnimator.ofFloat(mIvShoot, "translationY", 0, 475);
        ObjectAnimator moveOutX2 = ObjectAnimator.ofFloat(mIvRecord, "translationX", 0, -225);
        ObjectAnimator moveOutY2 = ObjectAnimator.ofFloat(mIvRecord, "translationY", 0, 475);
        ObjectAnimator rotate = ObjectAnimator.ofFloat(mIvTabIcon, "rotation", 45, 0);
        ObjectAnimator rotate1 = ObjectAnimator.ofFloat(mIvShoot, "rotation", 0, 90);
        ObjectAnimator rotate2 = ObjectAnimator.ofFloat(mIvRecord, "rotation", 0, -90);
        ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(mIvShoot, "scaleX", 1f, 0.3f);
        ObjectAnimator scaleY1 = ObjectAnimator.ofFloat(mIvShoot, "scaleY", 1f, 0.3f);
        ObjectAnimator scaleX2 = ObjectAnimator.ofFloat(mIvRecord, "scaleX", 1f, 0.3f);
        ObjectAnimator scaleY2 = ObjectAnimator.ofFloat(mIvRecord, "scaleY", 1f, 0.3f);

        recordAnimSet = new AnimatorSet();
        // 播放的顺序
        recordAnimSet.play(moveOutX2).with(moveOutY2).with(rotate2).with(scaleX2).with(scaleY2);
        // 设置持续时间
        recordAnimSet.setDuration(2000);
        recordAnimSet.start();


        // The record label hides at once, not at the end of its 2000 ms move.
        mTvRecord.setVisibility(View.INVISIBLE);
        recordAnimSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The shoot exit starts only when the record exit has finished, 2000 ms in.
                shootAnimSet = new AnimatorSet();
                // 播放的顺序
                shootAnimSet.play(moveOutX1).with(moveOutY1).with(rotate1).with(scaleX1).with(scaleY1).with(rotate);
                // 设置持续时间
                shootAnimSet.setDuration(2000);
                shootAnimSet.start();

                // The shoot label hides as soon as its exit starts.
                mTvShoot.setVisibility(View.INVISIBLE);
                shootAnimSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        dismissPop();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * Does nothing when mPop is null or already hidden.
     */
    public void dismissPop(){
        // Clearing mPop makes later calls do nothing. Showing the overlay again needs
        // initPopupWindow, which builds a new popup.
        if (mPop != null && mPop.isShowing()) {
            mPop.dismiss();
            mPop = null;
        }
    }

}
