/*
 * Plays a video from the app's raw resources over the current Activity, with an optional skip
 * button in the bottom-right corner, and tracks whether a video is loading or playing. getInstance
 * creates a shared instance on first use, and the Activity constructor registers itself as that
 * instance. playVideo calls showVideo, which builds the views on the UI thread; loading stays true
 * until the player is prepared, then playing stays true until skipVideo runs from the skip button
 * or on completion. pauseVideo and resumeVideo save and restore the playback position.
 */
package com.landetix.text;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.landetix.sound.Sound;
import com.landetix.config.StringTable;

public class VideoIntro {
	public static String TAG = "WRP";
	/**
	 * Shared by all instances; the no-argument constructor keeps the old value when there is no
	 * current activity.
	 */
	static Activity activity;

	public static VideoIntro instance = null; // 객체 접근용 인스턴스 변수

	public static VideoIntro getInstance() {

		if (instance == null)
			instance = new VideoIntro(); // 인스턴스가 생성되지 않았을 때, 인스턴스를 생성해준다.
		return instance;
	}

	public static Activity getActivity() {

		return activity;
	}

	/**
	 * Replaces the shared instance; the cast throws ClassCastException if the object is not a
	 * VideoIntro.
	 */
	public void setInstance(Object m_instance) {
		instance = (VideoIntro) m_instance; // 현재 클래스 유형의 인스턴스로 형변환 한후 할당
	}

	ImageButton skipButton;
	int skipButtonId;

	private VideoView videoView;
	private RelativeLayout videoContent;
	private static FrameLayout videoLayer;
	float skipX = 0;
	float skipY = 0;
	MediaController controller;
	float backgroundColor[] = new float[2];
	String videoName = "";
	String videoPath = "";
	boolean skipEnabled = true;
	boolean loading = false;
	boolean playing = false;
	boolean looping = false;
	/**
	 * Playback position in ms, saved by pauseVideo and restored by resumeVideo.
	 */
	int onResumePause = 0;

	public VideoIntro() {

		if (BaseActivity.getCurrentActivity() != null) {
			activity = BaseActivity.getCurrentActivity();
		}
	}

	public VideoIntro(Activity r_activity) {
		// Registers this object as the shared instance, replacing any earlier one.
		activity = r_activity;
		setInstance(this);

	}

	public void pauseVideo() {
		// 에러 방지 코드
		if (videoView == null)
			return;

		// The position is saved only while the video is actually playing, so a second pause does
		// not overwrite it.
		if (videoView.isPlaying()) { // 정상 플레이 중이면
			Log.d(VideoIntro.TAG, "vv onPause");
			videoView.pause();
			onResumePause = videoView.getCurrentPosition();

		}
	}

	public void resumeVideo() {
		if (videoView == null)
			return;
		// playing is true from onPrepared until skipVideo, so a skipped or not-yet-prepared video
		// is not restarted.
		if (playing) {
			Log.d(VideoIntro.TAG, "vv onResume");
			if (!videoView.isPlaying()) {
				videoView.seekTo(onResumePause);

				videoView.start();
			}
		}
	}

	public boolean isVideoShowing() {
		// loading is set before the UI-thread work starts, so this returns true from the moment
		// showVideo is called.
		if (loading || playing)
			return true;
		if (videoView != null && videoView.isPlaying()
				&& videoView.getVisibility() == View.VISIBLE)
			return true;
		return false;
	}

	public void hideSkipFrame() {
		if (videoView != null && videoView.isPlaying()) {
			FrameLayout layer = videoLayer;
		}
	}

	public void playVideo(String videoName, boolean loop) {
		looping = loop;
		showVideo(videoName, 100, 45, Color.TRANSPARENT);
	}

	@SuppressLint("NewApi")
	protected void showVideo(final String videoName, final float x,
			final float y, int color) {
		// Set on the caller's thread; the views are built inside runOnUiThread, as Android
		// requires.
		loading = true;
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				RelativeLayout contentView = new RelativeLayout(getActivity());
				RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				
				skipX = x;
				skipY = y;
				VideoIntro.this.videoName = videoName;
				if (skipEnabled) {
					skipButton = new ImageButton(getActivity());

					try {
						int skipImageId = getActivity().getResources()
								.getIdentifier("skip", "drawable",
										getActivity().getPackageName());
						skipButton.setBackgroundResource(skipImageId);
					} catch (Exception e) {
						Log.d(VideoIntro.TAG, "Can't Find the skip Image");
						loading = false;
						return;
					}

					float scaleX = MenuScreen.activity.scaleX;
					float scaleY = MenuScreen.activity.scaleY;
					float skipLeft = VideoIntro.this.skipX;
					float skipTop = VideoIntro.this.skipY;
					// tx and ty are distances from the right and bottom edges, and the margins
					// make the button fill the bottom-right box that is x wide and y high.
					// Example: with screenWidth 1280 and x 100, tx is 1180, leftMargin is offsetX
					// plus 1180 times scaleX, and rightMargin is just offsetX.
					float tx = MenuScreen.screenWidth - skipLeft;
					float ty = MenuScreen.screenHeight - skipTop;

					int leftMargin = (int) (MenuScreen.activity.offsetX + tx
							* scaleX);
					int rightMargin = (int) ((MenuScreen.screenWidth - (tx + skipLeft)) * scaleX)
							+ MenuScreen.activity.offsetX;
					int bottomMargin = (int) ((MenuScreen.screenHeight - (ty + skipTop)) * scaleY)
							+ MenuScreen.activity.offsetY;
					int topMargin = (int) (ty * scaleY);
					FrameLayout.LayoutParams lpFrame = new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT,
							0);
					lpFrame.setMargins(leftMargin, topMargin, rightMargin,
							bottomMargin);
					skipButton.setLayoutParams(lpFrame);
					skipButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							skipVideo("Skip");
						}
					});
				}
				videoView = new VideoView(getActivity());
				int resourceID = getActivity().getResources().getIdentifier(
						videoName, "raw", getActivity().getPackageName());
				Uri video = Uri.parse("android.resource://"
						+ getActivity().getPackageName() + "/" + resourceID);
				ImageView dummy = new ImageView(getActivity());
				RelativeLayout.LayoutParams fp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				fp.addRule(RelativeLayout.CENTER_HORIZONTAL,
						RelativeLayout.TRUE);
				fp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
				dummy.setColorFilter(Color.BLACK);
				dummy.setLayoutParams(fp);
				contentView.addView(dummy);
				Log.d(VideoIntro.TAG, video.toString());
				videoView.setLayoutParams(fp);
				contentView.addView(videoView);
				if (skipEnabled) {
					contentView.addView(skipButton);
				}
				// The previous video layer is detached first, so repeated calls do not stack
				// layers.
				if (videoContent != null && videoContent.getParent() instanceof ViewGroup) {
					((ViewGroup) videoContent.getParent()).removeView(videoContent);
				}
				videoContent = contentView;
				getActivity().addContentView(contentView,rp);

				videoView.setVideoURI(video);
				// Places the video surface above other SurfaceViews in the window.
				videoView.setZOrderMediaOverlay(true);
				videoView.start();
				// The background color hides the surface until onPrepared clears it to
				// transparent.
				videoView.setBackgroundColor(color);
			
				controller = new MediaController(getActivity());

				controller.setAnchorView(videoView);

				videoView.setMediaController(controller);

				videoView
						.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								onVideoDone();
							}
						});

				videoView
						.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

							// when the video file ready for playback.
							@Override
							public void onPrepared(MediaPlayer mediaPlayer) {
								// With looping on, the player does not report completion, so such
								// a video ends only through the skip button.
								mediaPlayer.setLooping(looping);
								loading = false;
								playing = true;
								videoView.setBackgroundColor(Color.TRANSPARENT);
							}
						});
			}
		});
	}

	public void onVideoDone() {
		skipVideo("Done");
	}

	public void skipVideo(String how) {
		// Cleared first so isVideoShowing turns false; the views are only hidden, not removed, and
		// the next showVideo detaches the old layer.
		playing = false;
		loading = false;

		// videoView is read without a null check, so showVideo's UI work must already have run.
		if (videoView.getVisibility() == View.VISIBLE) {
			videoView.setVisibility(View.GONE);
		}
		if (skipButton != null && skipButton.getVisibility() == View.VISIBLE) {
			skipButton.setVisibility(View.GONE);
		}

		// Picks background music once the video is gone, only when achievementsEnabled is set and
		// sceneId is 10 or more: "carol" while christmas is set, otherwise the Menu.50 string
		// followed by a value from nextRandom(2).
		if (GameConfig2.achievementsEnabled && GameView.sceneId >= 10) {
			Sound.LoadBackSnd(GameView.christmas ? "carol"
					: (StringTable.getString("Menu.50") + GameUtils
							.nextRandom(2)));

		}

		Log.d(VideoIntro.TAG, "skip called");
		return;
	}
}
