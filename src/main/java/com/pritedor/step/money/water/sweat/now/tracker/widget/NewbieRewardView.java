/*
 * Runs a three-card reward pick: the cards appear face-up with amounts, flip face-down and move
 * around, then wait for the user to choose one. setListener stores the outer listener and starts
 * playEntrance, which chains flips, slides and a shake through animation-end callbacks and finally
 * calls setupClicks. A pick, or a five-second timeout, sets one of three shared flags so that only
 * the first choice counts. It then writes the amounts and flips the cards face-up. The outer
 * listener hears onAnimationEnd through delayedEndListener once the chosen card is shown.
 */
package com.pritedor.step.money.water.sweat.now.tracker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.util.ThreadUtils;
import bs.navigation.InviteNavigator;
import bs.reward.RewardAmounts;
import bs.ui.Rotate3dAnimation;
import ui.widget.ClickThrottleListener;

import com.pritedor.step.money.water.sweat.now.tracker.R;

import java.util.Random;

public class NewbieRewardView extends ConstraintLayout {

	/**
	 * Cards are handled as matching triples: panelN is the view that is flipped, imageViewN is its
	 * face image, and amountViewN is the text hidden while the card is face-down.
	 */
	public ImageView imageView1;
	public ImageView imageView2;
	public ImageView imageView3;
	public View imagePanel1;
	public View imagePanel2;
	public View imagePanel3;

	public TextView amountView1;
	public TextView amountView2;
	public TextView amountView3;
	/**
	 * These pick flags are shared by the three click handlers and the timeout. Once any of them is
	 * true, every later pick returns early, and nothing in this class sets them back to false, so
	 * an instance accepts one pick.
	 */
	public boolean panel1Clicked = false;
	public boolean panel2Clicked = false;
	public boolean panel3Clicked = false;
	public View rootView;
	/**
	 * Kept for the currency string lookups done in the click handlers.
	 */
	public Context context;
	/**
	 * Read only when the chosen card finishes flipping, and only its onAnimationEnd is called.
	 */
	public AnimationListener listener;

	public NewbieRewardView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public NewbieRewardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	/**
	 * Setting the listener is what starts the sequence, so each call replays the entrance from the
	 * beginning.
	 */
	public void setListener(AnimationListener listener) {
		this.listener = listener;
		playEntrance();
	}

	/**
	 * Rocks the view between -5 and 5 degrees about its centre. A repeat count of 6 gives seven
	 * 100 ms runs, about 700 ms, before listener sees the end, and fillAfter false leaves the view
	 * upright afterwards.
	 */
	public final void shake(View view, AnimationListener listener) {
		RotateAnimation shake = new RotateAnimation(-5f, 5f,
			Animation.RELATIVE_TO_SELF, 0.5f,
			Animation.RELATIVE_TO_SELF, 0.5f);
		shake.setDuration(100);
		shake.setRepeatCount(6);
		shake.setFillAfter(false);
		shake.setAnimationListener(listener);
		view.startAnimation(shake);
	}

	/**
	 * Flips a card face-down in two 300 ms halves. The first half turns 0 to 90 degrees; its end
	 * callback swaps in the back image, hides the amount and runs -90 to 0, so the swap happens
	 * between the halves. nextListener, when not null, fires after the second half, about 600 ms
	 * after the call. The pivot is the integer-halved image size, while the animation runs on the
	 * panel.
	 */
	public final void flipToBack(final View view, final ImageView imageView, final TextView textView, AnimationListener nextListener) {
		Rotate3dAnimation flip = new Rotate3dAnimation(0, 90,
			imageView.getWidth() / 2, imageView.getHeight() / 2,
			100.0f, false);
		flip.setDuration(300);
		flip.setFillAfter(true);
		flip.setRepeatCount(0);
		flip.setInterpolator(new LinearInterpolator());
		flip.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				imageView.setImageResource(R.drawable.ic_newbie_reward_back);
				textView.setVisibility(View.GONE);
				Rotate3dAnimation flip2 = new Rotate3dAnimation(-90, 0,
					imageView.getWidth() / 2, imageView.getHeight() / 2,
					100.0f, false);
				flip2.setDuration(300);
				flip2.setFillAfter(true);
				flip2.setRepeatCount(0);
				flip2.setInterpolator(new LinearInterpolator());
				if(nextListener != null)flip2.setAnimationListener(nextListener);

				view.startAnimation(flip2);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
		});
		view.startAnimation(flip);
	}
	/**
	 * Same two-half flip as flipToBack, but it shows the front image and makes the amount visible
	 * again. The amount text must be set before the call, because it appears at the midpoint.
	 */
	public final void flipToFront(final View view, final ImageView imageView, final TextView textView, AnimationListener nextListener) {
		Rotate3dAnimation flip = new Rotate3dAnimation(0, 90,
			imageView.getWidth() / 2, imageView.getHeight() / 2,
			100.0f, false);
		flip.setDuration(300);
		flip.setFillAfter(true);
		flip.setRepeatCount(0);
		flip.setInterpolator(new LinearInterpolator());
		flip.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				imageView.setImageResource(R.drawable.ic_newbie_reward_front);
				textView.setVisibility(View.VISIBLE);
				Rotate3dAnimation flip2 = new Rotate3dAnimation(-90, 0,
					imageView.getWidth() / 2, imageView.getHeight() / 2,
					100.0f, false);
				flip2.setDuration(300);
				flip2.setFillAfter(true);
				flip2.setRepeatCount(0);
				flip2.setInterpolator(new LinearInterpolator());
				if(nextListener != null)flip2.setAnimationListener(nextListener);

				view.startAnimation(flip2);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		view.startAnimation(flip);
	}

	/**
	 * Scales the whole widget from 30% to full size over 500 ms, then after a 1 s pause flips all
	 * three cards face-down together. Card 1's chain slides image 1 one width right, shakes image
	 * 2, then slides images 3 and 1 back in. Card 3's flip end slides image 3 one width left at
	 * the same time. Clicks are wired only when image 1 is back, so the pick timer starts then.
	 */
	public final void playEntrance() {
		ScaleAnimation scale = new ScaleAnimation(
			0.3f, 1.0f,
			0.3f, 1.0f,
			Animation.RELATIVE_TO_SELF, 0.5f,
			Animation.RELATIVE_TO_SELF, 0.5f);
		scale.setDuration(500);
		scale.setRepeatCount(0);
		scale.setRepeatMode(Animation.REVERSE);
		scale.setFillAfter(true);
		scale.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				ThreadUtils.postDelayed(new Runnable() {
					@Override
					public void run() {
						flipToBack(imagePanel1, imageView1, amountView1, new AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {

							}

							@Override
							public void onAnimationEnd(Animation animation) {
								slideOut(imageView1, 1, new AnimationListener() {
									@Override
									public void onAnimationStart(Animation animation) {

									}

									@Override
									public void onAnimationEnd(Animation animation) {
										shake(imageView2, new AnimationListener() {
											@Override
											public void onAnimationStart(Animation animation) {

											}

											@Override
											public void onAnimationEnd(Animation animation) {
												// Image 3 slides back from the left with no
												// listener. Both slide-ins last 300 ms, so only
												// image 1's end is needed to know both are done.
												slideIn(imageView3, -1, null);
												slideIn(imageView1, 1, new AnimationListener() {
													@Override
													public void onAnimationStart(Animation animation) {

													}

													@Override
													public void onAnimationEnd(Animation animation) {
														setupClicks();
													}

													@Override
													public void onAnimationRepeat(Animation animation) {

													}
												});
											}

											@Override
											public void onAnimationRepeat(Animation animation) {

											}
										});
									}

									@Override
									public void onAnimationRepeat(Animation animation) {

									}
								});
							}

							@Override
							public void onAnimationRepeat(Animation animation) {

							}
						});
						flipToBack(imagePanel2, imageView2, amountView2, null);
						flipToBack(imagePanel3, imageView3, amountView3, new AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								slideOut(imageView3, -1, null);
							}

							@Override
							public void onAnimationRepeat(Animation animation) {

							}
						});
					}
				}, 1000L);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		rootView.startAnimation(scale);
	}

	/**
	 * Moves the view by its own width, right for direction 1 and left for -1, over 300 ms, and
	 * fillAfter keeps it drawn there. As a view animation it leaves the layout position and touch
	 * area where they were.
	 */
	public final void slideOut(final View view, final int direction, final AnimationListener nextListener) {
		TranslateAnimation slideOut = new TranslateAnimation(
			Animation.RELATIVE_TO_SELF, 0f,
			Animation.RELATIVE_TO_SELF, direction * 1f,
			Animation.RELATIVE_TO_SELF, 0f,
			Animation.RELATIVE_TO_SELF, 0f);
		slideOut.setDuration(300);
		slideOut.setRepeatCount(0);
		slideOut.setFillAfter(true);
		if(nextListener != null)slideOut.setAnimationListener(nextListener);

		view.startAnimation(slideOut);
	}

	/**
	 * Reverse of slideOut: the view starts one width away on the side given by direction and ends
	 * at its layout position.
	 */
	public final void slideIn(final View view, final int direction, final AnimationListener nextListener) {
		TranslateAnimation slideIn = new TranslateAnimation(
			Animation.RELATIVE_TO_SELF, direction * 1f,
			Animation.RELATIVE_TO_SELF, 0f,
			Animation.RELATIVE_TO_SELF, 0f,
			Animation.RELATIVE_TO_SELF, 0f);
		slideIn.setDuration(300);
		slideIn.setRepeatCount(0);
		slideIn.setFillAfter(true);
		if(nextListener != null)slideIn.setAnimationListener(nextListener);
		view.startAnimation(slideIn);
	}

	public final void initView(Context context) {
		// Inflating with attachToRoot true puts the cards inside this view, so rootView is the
		// widget itself and animating it scales every card at once.
		LayoutInflater.from(context).inflate(R.layout.layout_guide_cash_newbie_reward, this, true);
		this.rootView = this;
		this.context = context;
		imageView1 = findViewById(R.id.newbie_image_01);
		imageView2 = findViewById(R.id.newbie_image_02);
		imageView3 = findViewById(R.id.newbie_image_03);

		imagePanel1 = findViewById(R.id.newbie_image_panel_01);
		imagePanel2 = findViewById(R.id.newbie_image_panel_02);
		imagePanel3 = findViewById(R.id.newbie_image_panel_03);

		amountView1 = findViewById(R.id.newbie_reward_amount1);
		amountView2 = findViewById(R.id.newbie_reward_amount2);
		amountView3 = findViewById(R.id.newbie_reward_amount3);

		// The initial texts list the amounts in order, first to third, and stay shown until
		// flipToBack hides them.
		amountView1.setText(context.getString(R.string.common_currency) + RewardAmounts.getInstance().getFirstAmount());
		amountView2.setText(context.getString(R.string.common_currency) + RewardAmounts.getInstance().getSecondAmount());
		amountView3.setText(context.getString(R.string.common_currency) + RewardAmounts.getInstance().getThirdAmount());

		// Reported during construction, before any animation plays.
		InviteNavigator.onNewbieRewardShown(context);

		// Consumes every touch that reaches the root, so taps outside the cards do not pass to
		// views behind it. The card panels get their own click listeners later.
		rootView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				return true;
			}
		});
	}

	// Forwards the end of the reveal to the outer listener two seconds later.
	public AnimationListener delayedEndListener = new AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationEnd(final Animation animation) {
			// listener is read when the chosen card finishes flipping, not when this object is
			// created. With no listener set, the end is dropped.
			if(listener == null)return;
			ThreadUtils.postDelayed(new Runnable() {
				@Override
				public void run() {
					listener.onAnimationEnd(animation);
				}
			}, 2000L);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}
	};

	/**
	 * Wires the three cards and arms the timeout. Each handler follows the same steps: it checks
	 * and sets a flag, gives the picked card the second amount, and gives the other two the first
	 * and third amounts in random order. It then flips the picked card with delayedEndListener and
	 * flips the others 1 s later.
	 */
	public final void setupClicks() {

		imagePanel1.setOnClickListener(new ClickThrottleListener() {
			@Override
			public void onDebouncedClick(View view) {
				if(panel1Clicked || panel2Clicked || panel3Clicked)return;
				panel1Clicked = true;
				Random random = new Random();
				// nextFloat returns a value in [0, 1), so each order comes up about half the time.
				// For example, 0.7 gives card 2 the first amount and card 3 the third, while 0.3
				// swaps them.
				if(random.nextFloat() > 0.5f) {
					amountView2.setText(context.getString(R.string.common_currency) + RewardAmounts.getInstance().getFirstAmount());
					amountView3.setText(context.getString(R.string.common_currency) + RewardAmounts.getInstance().getThirdAmount());
				} else {
					amountView2.setText(context.getString(R.string.common_currency) + RewardAmounts.getInstance().getThirdAmount());
					amountView3.setText(context.getString(R.string.common_currency) + RewardAmounts.getInstance().getFirstAmount());
				}
				amountView1.setText(context.getString(R.string.common_currency) + RewardAmounts.getInstance().getSecondAmount());
				// The picked card's flip ends about 600 ms after the click, and delayedEndListener
				// adds 2 s, so the outer listener hears the end about 2.6 s after the pick. The
				// other two cards start turning at 1 s.
				flipToFront(imagePanel1, imageView1, amountView1, delayedEndListener);
				ThreadUtils.postDelayed(new Runnable() {
					@Override
					public void run() {
						flipToFront(imagePanel2, imageView2, amountView2, null);
						flipToFront(imagePanel3, imageView3, amountView3, null);
					}
				}, 1000L);
				// Every pick, the timeout's included, reports 0.10, the second amount that the
				// picked card shows.
				InviteNavigator.onNewbieRewardPicked(context, 0.10f);
			}
		});
		imagePanel2.setOnClickListener(new ClickThrottleListener() {
			@Override
			public void onDebouncedClick(View view) {
				if(panel1Clicked || panel2Clicked || panel3Clicked)return;
				// Same steps as card 1, with the roles moved: card 2 gets the second amount, and
				// cards 1 and 3 share the other two.
				panel2Clicked = true;
				Random random = new Random();
				if(random.nextFloat() > 0.5f) {
					amountView1.setText(context.getString(R.string.common_currency) + RewardAmounts.getInstance().getFirstAmount());
					amountView3.setText(context.getString(R.string.common_currency) + RewardAmounts.getInstance().getThirdAmount());
				} else {
					amountView1.setText(context.getString(R.string.common_currency) + RewardAmounts.getInstance().getThirdAmount());
					amountView3.setText(context.getString(R.string.common_currency) + RewardAmounts.getInstance().getFirstAmount());
				}
				amountView2.setText(context.getString(R.string.common_currency) + RewardAmounts.getInstance().getSecondAmount());
				flipToFront(imagePanel2, imageView2, amountView2, delayedEndListener);
				ThreadUtils.postDelayed(new Runnable() {
					@Override
					public void run() {
						flipToFront(imagePanel1, imageView1, amountView1, null);
						flipToFront(imagePanel3, imageView3, amountView3, null);
					}
				}, 1000L);
				InviteNavigator.onNewbieRewardPicked(context, 0.10f);
			}
		});
		imagePanel3.setOnClickListener(new ClickThrottleListener() {
			@Override
			public void onDebouncedClick(View view) {
				if(panel1Clicked || panel2Clicked || panel3Clicked)return;
				// Card 3 gets the second amount, and cards 1 and 2 share the first and third.
				panel3Clicked = true;
				Random random = new Random();
				if(random.nextFloat() > 0.5f) {
					amountView1.setText(context.getString(R.string.common_currency) + RewardAmounts.getInstance().getFirstAmount());
					amountView2.setText(context.getString(R.string.common_currency) + RewardAmounts.getInstance().getThirdAmount());
				} else {
					amountView1.setText(context.getString(R.string.common_currency) + RewardAmounts.getInstance().getThirdAmount());
					amountView2.setText(context.getString(R.string.common_currency) + RewardAmounts.getInstance().getFirstAmount());
				}
				amountView3.setText(context.getString(R.string.common_currency) + RewardAmounts.getInstance().getSecondAmount());
				flipToFront(imagePanel3, imageView3, amountView3, delayedEndListener);
				ThreadUtils.postDelayed(new Runnable() {
					@Override
					public void run() {
						flipToFront(imagePanel1, imageView1, amountView1, null);
						flipToFront(imagePanel2, imageView2, amountView2, null);
					}
				}, 1000L);
				InviteNavigator.onNewbieRewardPicked(context, 0.10f);
			}
		});

		// Picks the second card automatically if nothing was chosen within five seconds.
		ThreadUtils.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The five seconds count from setupClicks, which runs after the entrance sequence,
				// not from construction. Any earlier pick makes this return without changing
				// anything.
				if(panel1Clicked || panel2Clicked || panel3Clicked)return;
				panel2Clicked = true;
				Random random = new Random();
				if(random.nextFloat() > 0.5f) {
					amountView1.setText(context.getString(R.string.common_currency) + RewardAmounts.getInstance().getFirstAmount());
					amountView3.setText(context.getString(R.string.common_currency) + RewardAmounts.getInstance().getThirdAmount());
				} else {
					amountView1.setText(context.getString(R.string.common_currency) + RewardAmounts.getInstance().getThirdAmount());
					amountView3.setText(context.getString(R.string.common_currency) + RewardAmounts.getInstance().getFirstAmount());
				}
				amountView2.setText(context.getString(R.string.common_currency) + RewardAmounts.getInstance().getSecondAmount());
				flipToFront(imagePanel2, imageView2, amountView2, delayedEndListener);
				ThreadUtils.postDelayed(new Runnable() {
					@Override
					public void run() {
						flipToFront(imagePanel1, imageView1, amountView1, null);
						flipToFront(imagePanel3, imageView3, amountView3, null);
					}
				}, 1000L);
				InviteNavigator.onNewbieRewardPicked(context, 0.10f);
			}
		}, 5000L);
	}
}
