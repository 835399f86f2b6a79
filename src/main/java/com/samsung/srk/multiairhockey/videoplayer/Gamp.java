/*
 * Plays a looping raw video resource in a VideoView placed centered in the activity's main
 * RelativeLayout surface. turnOn marks the player active, builds the view once and reuses it,
 * reattaches it, starts playback and sizes it, optionally after an appear animation. turnOff acts
 * only while active: it shrinks the view by one pixel, hides it and pauses it. release stops
 * playback and drops the view, so the next turnOn builds a fresh one.
 */
package com.samsung.srk.multiairhockey.videoplayer;

import android.app.Activity;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.samsung.srk.multiairhockey.R;
import com.samsung.srk.multiairhockey.menu.IGameActivity;

/**
 * GAmP (game animation player) plays an animation from a video resource.
 */
public class Gamp<T extends Activity & IGameActivity> {
	/**
	 * Built lazily by the first turnOn and reused by later calls until release sets it back to
	 * null.
	 */
	private VideoView mVideoView;
	/**
	 * Set by turnOn and cleared by turnOff; turnOff does nothing while it is false, so a second
	 * turnOff in a row has no effect.
	 */
	private boolean mActive;

	public void turnOn(final T activity, boolean showAnimation) {
		mActive = true;
		addVideoView(activity, showAnimation);
	}

	public void turnOff(final T activity) {
		if (isActive()) {
			mActive = false;
			hideVideoView(activity);
		}
	}

	public boolean isActive() {
		return mActive;
	}

	private void addVideoView(final T activity, boolean showAnimation) {
		// If animation view inited already, we don't do init procedure.
		if (mVideoView == null) {
			mVideoView = new VideoView(activity);
			mVideoView.setTag(VideoView.class.getSimpleName());
			Display display = activity.getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			// Starts one pixel smaller than the raw display size and centered both ways; e.g.
			// 1080x1920 gives 1079x1919.
			RelativeLayout.LayoutParams videoviewlp = new RelativeLayout.LayoutParams(
					size.x - 1, size.y - 1);
			videoviewlp
					.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			videoviewlp.addRule(RelativeLayout.CENTER_VERTICAL,
					RelativeLayout.TRUE);
			mVideoView.setLayoutParams(videoviewlp);

			// Video file path.
			String path = "android.resource://" + activity.getPackageName()
					+ "/" + R.raw.counter;
			// Points the view at this package's raw counter resource through an android.resource
			// URI.
			mVideoView.setVideoPath(path);
			mVideoView.requestFocus();
			// Add listener.
			mVideoView
					.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						public void onPrepared(MediaPlayer mediaPlayer) {
							// Looping makes the clip repeat until turnOff pauses it or release
							// stops it.
							mediaPlayer.setLooping(true);
							// Keep the screen on while playing.
							mediaPlayer.setScreenOnWhilePlaying(true);
							mediaPlayer
									.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
						}
					});
		}
		// If VideoView already in parent view, just remove it.
		if (mVideoView.getParent() != null) {
			((RelativeLayout) mVideoView.getParent()).removeView(mVideoView);
		}
		// Add view to main screen.
		((RelativeLayout) activity.findViewById(R.id.main_surface_view))
				.addView(mVideoView);
		// Playback starts before any resizing, so the clip already runs while the appear animation
		// plays.
		start();
		// While the activity is paused, the view keeps its earlier layout size; otherwise it ends
		// at full landscape size, either when the appear animation ends or at once.
		if (!activity.isPaused() && showAnimation) {
			// Set animation
			Animation appearAnimation = AnimationUtils.loadAnimation(activity,
					R.anim.center_appear);
			// set listener
			appearAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					setVideoViewSize(activity,0);
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}

			});
			// Start animation.
			mVideoView.startAnimation(appearAnimation);
		}else
		if (!activity.isPaused()) {
			setVideoViewSize(activity, 0);
		}
	}

	private void start() {
		mVideoView.setVisibility(View.VISIBLE);
		mVideoView.start();
	}

	private void hideVideoView(final Activity activity) {
		if (mVideoView != null) {
			setVideoViewSize(activity, 1);
			Animation hideAnimation = AnimationUtils.loadAnimation(activity,
					R.anim.center_hide);
			hideAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					mVideoView.setVisibility(View.GONE);
					mVideoView.pause();
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}

			});
			mVideoView.setVisibility(View.GONE);
			mVideoView.pause();
		}
	}

	public void release() {
		mVideoView.stopPlayback();
		mVideoView = null;
	}

	/**
	 * Swaps the display size so x is the longer side, then subtracts padding from both; e.g.
	 * 1080x1920 with padding 1 gives 1919x1079, and padding 0 gives 1920x1080.
	 */
	private void setVideoViewSize(Activity activity, int padding) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		if (size.x < size.y) {
			size.set(size.y, size.x);
		}
		Log.i("Gamp", "VideoSize >>> " + size.toString());
		RelativeLayout.LayoutParams videoviewlp = new RelativeLayout.LayoutParams(
				size.x - padding, size.y - padding);
		mVideoView.setLayoutParams(videoviewlp);
	}
}
