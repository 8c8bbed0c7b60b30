/*
 * Shows a pop-up with two send options and animates them in and out before leaving. onCreate binds
 * the views and starts the show sequence: the shoot icon flies in while the tab icon turns 45
 * degrees, and only when that ends does the record icon follow. Tapping an option stores service
 * id 1 or 2, opens SendorderActivity and finishes at once. Tapping the background or the tab icon
 * plays the reverse sequence, record first then shoot, and finishes only when it ends. Each phase
 * starts the next from its onAnimationEnd listener, and each phase replaces the two AnimatorSet
 * fields.
 */
package com.ixbeza.yueka.ui.send;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbeza.yueka.BaseActivity;
import com.ixbeza.yueka.R;
import com.ixbeza.yueka.data.SpUtils.SpSendOrder;

public class SendmodePopActivity extends BaseActivity implements
		View.OnClickListener {

	private WindowManager windowManager;
	private ImageView shootIcon;
	private TextView shootLabel;
	private ImageView recordIcon;
	private TextView recordLabel;
	private ImageView tabIcon;
	private Context context;
	private RelativeLayout allLayout;
	/**
	 * Holds the latest set for each icon; every show or hide phase builds a new one and overwrites
	 * these fields.
	 */
	private AnimatorSet shootAnimatorSet;
	private AnimatorSet recordAnimatorSet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pop_main_sendorder);
		// The application context is kept because the listener callbacks use it to load the shake
		// animations.
		context = getApplicationContext();
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		initViews();
		// Runs after initViews so that every icon field is bound before the animators target it.
		playShowAnimation();
	}

	/** 初始化控件 */
	private void initViews() {
		shootIcon = (ImageView) findViewById(R.id.send_iv_shoot);
		shootLabel = (TextView) findViewById(R.id.send_tv_shoot);

		recordIcon = (ImageView) findViewById(R.id.send_iv_record);
		recordLabel = (TextView) findViewById(R.id.send_tv_record);

		tabIcon = (ImageView) findViewById(R.id.send_iv_tabicon);
		allLayout = (RelativeLayout) findViewById(R.id.send_rl_all);

		shootIcon.setOnClickListener(this);
		recordIcon.setOnClickListener(this);
		tabIcon.setOnClickListener(this);
		allLayout.setOnClickListener(this);
	}

	/** 处理点击事件 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		// The background tap does not finish directly; finishing waits for the hide sequence to
		// end.
		case R.id.send_rl_all:
			playHideAnimation();
			break;
		case R.id.send_iv_shoot:
			// Stores id 1 before opening the order screen, then finishes without playing the hide
			// animation.
			SpSendOrder.setServiceId(getApplicationContext(), 1);
			openActivity(SendorderActivity.class);
			finish();
			break;
		case R.id.send_iv_record:
			// Same path as the shoot icon, but stores id 2.
			SpSendOrder.setServiceId(getApplicationContext(), 2);
			openActivity(SendorderActivity.class);
			finish();
			break;
		case R.id.send_iv_tabicon:
			playHideAnimation();
			break;
		}

	}

	/**
	 * shootIcon,recordIcon出现动画
	 */
	private void playShowAnimation() {

		// Each icon starts offset from its layout position and moves back to zero: shoot from 225
		// px right and 500 px down, record from 225 px left and 500 px down, so they come up from
		// opposite sides.
		ObjectAnimator shootTranslationX = ObjectAnimator.ofFloat(shootIcon,
				"translationX", 225f, 0f);
		ObjectAnimator shootTranslationY = ObjectAnimator.ofFloat(shootIcon,
				"translationY", 500f, 0f);
		ObjectAnimator recordTranslationX = ObjectAnimator.ofFloat(recordIcon,
				"translationX", -225f, 0f);
		ObjectAnimator recordTranslationY = ObjectAnimator.ofFloat(recordIcon,
				"translationY", 500f, 0f);
		// This tab rotation is bundled into the shoot set, so it turns during the first 200 ms
		// only.
		ObjectAnimator out45Animation = ObjectAnimator.ofFloat(tabIcon,
				"rotation", 0f, 45f);
		ObjectAnimator shootRotation = ObjectAnimator.ofFloat(shootIcon,
				"rotation", 90f, 0f);
		ObjectAnimator recordRotation = ObjectAnimator.ofFloat(recordIcon,
				"rotation", -90f, 0f);

		// Icons grow from 30% to full size while moving, starting from a 90 or -90 degree tilt.
		ObjectAnimator shootScaleXAnimation = ObjectAnimator.ofFloat(shootIcon,
				"scaleX", 0.3f, 1);
		ObjectAnimator shootScaleYAnimation = ObjectAnimator.ofFloat(shootIcon,
				"scaleY", 0.3f, 1);
		ObjectAnimator recordScaleXAnimation = ObjectAnimator.ofFloat(
				recordIcon, "scaleX", 0.3f, 1);
		ObjectAnimator recordScaleYAnimation = ObjectAnimator.ofFloat(
				recordIcon, "scaleY", 0.3f, 1);

		// 执行两个组合动画
		shootAnimatorSet = new AnimatorSet();
		// 创建关联动画集
		shootAnimatorSet.play(shootTranslationX).with(shootTranslationY)
				.with(shootRotation).with(shootScaleXAnimation)
				.with(shootScaleYAnimation).with(out45Animation);
		// The set duration applies to every child animator, so each phase lasts 200 ms; the two
		// show phases take about 400 ms before the shakes.
		shootAnimatorSet.setDuration(200);
		shootAnimatorSet.start();

		// Attached just after start(), which still catches the end because the run completes on
		// later frames.
		shootAnimatorSet.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator arg0) {

			}

			@Override
			public void onAnimationRepeat(Animator arg0) {

			}

			@Override
			public void onAnimationEnd(Animator arg0) {
				// 执行摇晃动画
				Animation shootShake = AnimationUtils.loadAnimation(context,
						R.anim.shake);
				shootIcon.startAnimation(shootShake);

				// The shoot label and the record icon are made visible only now, so the record
				// icon shows up as its own flight begins.
				shootLabel.setVisibility(View.VISIBLE);
				recordIcon.setVisibility(View.VISIBLE);

				// 执行两个组合动画
				recordAnimatorSet = new AnimatorSet();
				// 创建关联动画集
				recordAnimatorSet.play(recordTranslationX)
						.with(recordTranslationY).with(recordRotation)
						.with(recordScaleXAnimation)
						.with(recordScaleYAnimation);
				recordAnimatorSet.setDuration(200);
				recordAnimatorSet.start();

				recordAnimatorSet.addListener(new Animator.AnimatorListener() {

					@Override
					public void onAnimationStart(Animator arg0) {

					}

					@Override
					public void onAnimationRepeat(Animator arg0) {

					}

					@Override
					public void onAnimationEnd(Animator arg0) {

						// 执行摇晃动画
						Animation recordShake = AnimationUtils.loadAnimation(
								context, R.anim.shake2);
						recordIcon.startAnimation(recordShake);

						// The record label appears last, after the record icon has landed.
						recordLabel.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAnimationCancel(Animator arg0) {

					}
				});
			}

			@Override
			public void onAnimationCancel(Animator arg0) {

			}
		});

	}

	/**
	 * shootIcon,recordIcon消失动画
	 */
	private void playHideAnimation() {

		// Every value here is the show value reversed: icons leave toward the offsets they came
		// from, shrink to 30% and tilt away.
		ObjectAnimator shootTranslationX = ObjectAnimator.ofFloat(shootIcon,
				"translationX", 0f, 225f);
		ObjectAnimator shootTranslationY = ObjectAnimator.ofFloat(shootIcon,
				"translationY", 0f, 500f);
		ObjectAnimator recordTranslationX = ObjectAnimator.ofFloat(recordIcon,
				"translationX", 0f, -225f);
		ObjectAnimator recordTranslationY = ObjectAnimator.ofFloat(recordIcon,
				"translationY", 0f, 500f);
		ObjectAnimator in45Animation = ObjectAnimator.ofFloat(tabIcon,
				"rotation", 45f, 0f);
		ObjectAnimator shootRotation = ObjectAnimator.ofFloat(shootIcon,
				"rotation", 0f, 90f);
		ObjectAnimator recordRotation = ObjectAnimator.ofFloat(recordIcon,
				"rotation", 0f, -90f);

		ObjectAnimator shootScaleXAnimation = ObjectAnimator.ofFloat(shootIcon,
				"scaleX", 1f, 0.3f);
		ObjectAnimator shootScaleYAnimation = ObjectAnimator.ofFloat(shootIcon,
				"scaleY", 1f, 0.3f);
		ObjectAnimator recordScaleXAnimation = ObjectAnimator.ofFloat(
				recordIcon, "scaleX", 1f, 0.3f);
		ObjectAnimator recordScaleYAnimation = ObjectAnimator.ofFloat(
				recordIcon, "scaleY", 1f, 0.3f);

		// 执行两个组合动画
		recordAnimatorSet = new AnimatorSet();
		// 创建关联动画集
		recordAnimatorSet.play(recordTranslationX).with(recordTranslationY)
				.with(recordRotation).with(recordScaleXAnimation)
				.with(recordScaleYAnimation);
		recordAnimatorSet.setDuration(200);
		recordAnimatorSet.start();
		// The record label is hidden as its icon starts leaving, while the shoot label stays until
		// the next phase.
		recordLabel.setVisibility(View.INVISIBLE);

		recordAnimatorSet.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator arg0) {

			}

			@Override
			public void onAnimationRepeat(Animator arg0) {

			}

			@Override
			public void onAnimationEnd(Animator arg0) {

				// 执行两个组合动画
				shootAnimatorSet = new AnimatorSet();
				// 创建关联动画集
				shootAnimatorSet.play(shootTranslationX)
						.with(shootTranslationY).with(shootRotation)
						.with(shootScaleXAnimation).with(shootScaleYAnimation)
						.with(in45Animation);
				// The second phase returns the tab icon from 45 to 0 degrees together with the
				// shoot icon's exit.
				shootAnimatorSet.setDuration(200);
				shootAnimatorSet.start();

				// Hidden at the start of the shoot exit, mirroring the record label in the first
				// phase.
				shootLabel.setVisibility(View.INVISIBLE);

				shootAnimatorSet.addListener(new Animator.AnimatorListener() {

					@Override
					public void onAnimationStart(Animator arg0) {

					}

					@Override
					public void onAnimationRepeat(Animator arg0) {

					}

					@Override
					public void onAnimationEnd(Animator arg0) {
						// Finishing here keeps the pop-up on screen until both icons have fully
						// left.
						closeActivity();
					}

					@Override
					public void onAnimationCancel(Animator arg0) {

					}
				});

			}

			@Override
			public void onAnimationCancel(Animator arg0) {

			}
		});

	}

	/** 关闭自身 */
	public void closeActivity() {
		finish();
	}

}
