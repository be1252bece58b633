/*
 * Base fragment for a camera live-view screen: it inflates the play layout, binds mPlayWin to the
 * play window, and turns clicks on the snapshot, record, talk, sound, stream-mode and exit buttons
 * into calls on the MediaPlayInterface methods. Here those methods are empty or return fixed
 * values, so playback, audio, capture and recording work only through subclass overrides. This
 * class keeps the UI state: talk status, sound flag, stream mode, recording flag and elapsed-time
 * display. onCreate must run before stopTalk and run, which use mHander; onDestroy cancels pending
 * run calls and then nulls it. Static helpers build timestamped capture and video paths and create
 * their folders.
 */
package com.dalravex.assistance.control.devices.camera_device;

import android.app.Instrumentation;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lechange.opensdk.listener.LCOpenSDK_EventListener;
import com.lechange.opensdk.media.LCOpenSDK_PlayWindow;
import com.dalravex.assistance.R;
import com.dalravex.assistance.commom.basefragment.BaseFragment;
import com.dalravex.assistance.commom.widget.ProgressDialog;
import com.dalravex.assistance_core.utils.LogUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MediaPlayFragment extends BaseFragment implements View.OnClickListener, MediaPlayInterface, Runnable {
	protected boolean isPlaying = true;
	protected boolean isRecord;

	protected LCOpenSDK_PlayWindow mPlayWin = new LCOpenSDK_PlayWindow();
	protected RelativeLayout mRelativeLayout;
	protected FrameLayout play_window;
	protected ProgressDialog mProgressDialog;
	protected TextView txt_flow_rate_white, txt_flow_menu_sound, txt_flow_menu_talk, txt_flow_menu_mode,
			txt_flow_menu_record, txt_flow_menu_snapshot, media_exit, txt_flow_menu_rotate, liveRecordText;
	protected ImageView live_image, liveRecordImage;

	protected LinearLayout layoutFlowBottom;
	private MotionEvent down;
	private MotionEvent move;
	private MotionEvent up;
	private Toast toast = null;
	private int count = 0;
	protected boolean isTalking = false;
	protected static final String AUDIO_TALK_ERROR = "-1000";
	/**
	 * Stream mode, holding MediaMode.Main or MediaMode.Assist; the mode button flips it.
	 */
	protected int bateMode = 0;
	protected boolean isOpenSound = false;
	protected boolean isLoadTalk = false;
	/**
	 * Talk state that the talk button reads; talk_opening makes that button do nothing.
	 */
	protected AudioTalkStatus mOpenTalk = AudioTalkStatus.talk_close;
	private boolean isTalk = false;
	protected boolean recorded;
	protected static final int RESULT_SOURCE_OPENAPI = 99;
	/**
	 * Byte count that run shows as megabytes, and whose change between samples it shows as a rate.
	 */
	protected long mTotalFlow;
	protected boolean isPause = false;
	protected void showLoading(int what) {
		mProgressDialog.setStart(getString(what));
	}

	/**
	 * Cancels any toast still showing before making the new one, so only the latest message stays
	 * on screen. Nothing is shown once the activity is gone or finishing.
	 */
	public void toast(int id) {
		if (getActivity() != null && !getActivity().isFinishing()) {
			if (toast == null) {
				toast = Toast.makeText(getActivity(), id, Toast.LENGTH_SHORT);
			} else {
				toast.cancel();
				toast = Toast.makeText(getActivity(), id, Toast.LENGTH_SHORT);
				toast.setText(id);
			}
			toast.show();
		}
	}

	protected void toast(String content) {
		if (getActivity() != null && !getActivity().isFinishing()) {
			if (toast == null) {
				toast = Toast.makeText(getActivity(), content, Toast.LENGTH_SHORT);
			} else {
				toast.cancel();
				toast = Toast.makeText(getActivity(), content, Toast.LENGTH_SHORT);
				toast.setText(content);
			}
			toast.show();
		}
	}

	// 逐级创建路径中的各个目录
	public static boolean createFilePath(File rootPath, String newFolderPath) {
		boolean isPathCreated = false;
		int nPos = newFolderPath.indexOf("/");
		if (-1 != nPos) {
			if (0 == nPos) {
				newFolderPath = newFolderPath.substring(nPos + 1, newFolderPath.length());
				nPos = newFolderPath.indexOf("/");
			}

			String strNewFolderName = newFolderPath.substring(0, nPos);
			File mNewCreateFolder = null;
			if (null == rootPath) {
				mNewCreateFolder = new File(strNewFolderName);
			} else {
				mNewCreateFolder = new File(rootPath.getPath() + "/" + strNewFolderName);
			}
			if (mNewCreateFolder.exists() || mNewCreateFolder.mkdir()) {
				if (nPos < newFolderPath.length() - 1) {
					String strNewPath = newFolderPath.substring(nPos + 1, newFolderPath.length());
					createFilePath(mNewCreateFolder, strNewPath);
				}
				isPathCreated = true;
			}
		}

		return isPathCreated;
	}

	public enum DHFilesType {
		DHImage, DHVideo
	}

	// 创建快照/录像文件的路径名称
	public static String getCaptureAndVideoPath(String strAppName, DHFilesType type, String deviceName) {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String strPath = null;

		String strSDCardPath = Environment.getExternalStorageDirectory().getPath();
		if (type == DHFilesType.DHImage) {
			String type2 = "image";
			strPath = strSDCardPath + "/" + strAppName + "/" + sdf.format(date) + "_" + type2 + "_" + deviceName
					+ ".jpg";

		} else {
			strPath = strSDCardPath + "/" + strAppName + "/" + sdf.format(date) + ".mp4";
		}

		createFilePath(null, strPath);

		return strPath;
	}

	/**
	 * Assumes the default toast view is a LinearLayout, and inserts the image at index 0 so it
	 * shows before the text.
	 */
	public void toastWithImg(String content, int id) {
		if (getActivity() != null && !getActivity().isFinishing()) {
			Toast mToast = Toast.makeText(getActivity(), content, Toast.LENGTH_SHORT);
			mToast.setGravity(Gravity.CENTER, 0, 0);
			LinearLayout toastView = (LinearLayout) mToast.getView();
			ImageView imageCodeProject = new ImageView(getActivity());
			imageCodeProject.setImageResource(id);
			toastView.addView(imageCodeProject, 0);
			mToast.show();
		}
	}

	protected static final int retOK = 1;

	/**
	 * Status codes are strings, so callers must compare them with equals and not as numbers.
	 */
	protected class PlayerResultCode {
		public static final String STATE_PACKET_FRAME_ERROR = "0";
		/* 流媒体服务器连接中断 */
		public static final String STATE_RTSP_TEARDOWN_ERROR = "1";
		/* RTP服务器准备就绪 */
		public static final String STATE_RTSP_DESCRIBE_READY = "2";
		/* RTSP服务器无法验证通过 */
		public static final String STATE_RTSP_AUTHORIZATION_FAIL = "3";
		public static final String STATE_RTSP_PLAY_READY = "4";
		/* 密钥不匹配 */
		public static final String STATE_RTSP_KEY_MISMATCH = "7";
	}

	protected class MediaMode {
		protected static final int Main = 0;
		protected static final int Assist = 1;
	}

	protected LCOpenSDK_EventListener listener;

	protected enum AudioTalkStatus {
		talk_close, talk_opening, talk_open
	}

	protected boolean isStop;
	protected Handler mHander;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHander = new Handler();
	}

    @Override
	public void onStart() {
		super.onStart();
		// Clears the stop flag on every start, before openPTZ, which returns true here.
		isStop = false;
		openPTZ();
	}

	protected ViewGroup mSurfaceParentView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.fragment_media_play, container, false);
		initView(mView);
		setOnClickListener();
		return mView;
	}

	private void initView(View mView) {
		mSurfaceParentView = (ViewGroup) mView.findViewById(R.id.basicSurfaceParentView);
		play_window = (FrameLayout) mView.findViewById(R.id.play_window);
		// The play window attaches to play_window right after it is found; the last argument is
		// passed as 0.
		mPlayWin.initPlayWindow(getActivity(), play_window, 0);
		flow_top_banner = (RelativeLayout) mView.findViewById(R.id.flow_top_banner);
		txt_flow_rate_white = (TextView) mView.findViewById(R.id.txt_flow_rate_white);
		mProgressDialog = (ProgressDialog) mView.findViewById(R.id.play_load);
		layoutFlowBottom = (LinearLayout) mView.findViewById(R.id.layoutFlowBottom);
		txt_flow_menu_snapshot = (TextView) mView.findViewById(R.id.txt_flow_menu_snapshot);
		txt_flow_menu_record = (TextView) mView.findViewById(R.id.txt_flow_menu_record);
		txt_flow_menu_talk = (TextView) mView.findViewById(R.id.txt_flow_menu_talk);
		txt_flow_menu_sound = (TextView) mView.findViewById(R.id.txt_flow_menu_sound);
		txt_flow_menu_mode = (TextView) mView.findViewById(R.id.txt_flow_menu_mode);
		media_exit = (TextView) mView.findViewById(R.id.media_exit);
		txt_flow_menu_rotate = (TextView) mView.findViewById(R.id.txt_flow_menu_rotate);
		live_image = (ImageView) mView.findViewById(R.id.live_image);
		liveRecordImage = (ImageView) mView.findViewById(R.id.live_record_image);
		liveRecordText = (TextView) mView.findViewById(R.id.live_record_text);
		mRelativeLayout = (RelativeLayout) mView.findViewById(R.id.rl_show_time);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Clearing the root view's click listener here does not affect the surface click set up in
		// onCreateView, which is on a child view.
		view.setOnClickListener(null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The surface is sized to the full display first, and resetViews then gets the current
		// configuration; resetViews is empty here.
		initWindow();
		resetViews(getActivity().getResources().getConfiguration());

		// 模拟一次触摸事件
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Instrumentation inst = new Instrumentation();

					final float density = getResources().getDisplayMetrics().density;
					int x = (int) (180 * density + 0.5f);
					int y = x;

					long downTime = SystemClock.uptimeMillis();
					down = MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, x, y, 0);
					inst.sendPointerSync(down);

					x += 10;
					y += 10;
					long moveTime = downTime + 10;
					move = MotionEvent.obtain(downTime, moveTime, MotionEvent.ACTION_MOVE, x, y, 0);
					inst.sendPointerSync(move);

					long upTime = moveTime + 10;
					up = MotionEvent.obtain(downTime, upTime, MotionEvent.ACTION_UP, x, y, 0);
					inst.sendPointerSync(up);
				} catch (Exception e) {
					System.out.println("********emulate touch event:" + e.getMessage());
				}
			}
		}).start();

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		// Recycles the three events kept by the touch thread. Each is null if that thread failed
		// before creating it.
		if (down != null) {
			down.recycle();
		}

		if (move != null) {
			move.recycle();
		}

		if (up != null) {
			up.recycle();
		}
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels pending flow-rate updates before the handler is dropped; stopTalk checks for
		// null afterward.
		mHander.removeCallbacks(this);
		if (toast != null) {
			toast.cancel();
		}
		mHander = null;
	}

	private void setOnClickListener() {
		mSurfaceParentView.setOnClickListener(this);
		txt_flow_menu_snapshot.setOnClickListener(this);
		txt_flow_menu_record.setOnClickListener(this);
		txt_flow_menu_talk.setOnClickListener(this);
		txt_flow_menu_sound.setOnClickListener(this);
		txt_flow_menu_mode.setOnClickListener(this);
		media_exit.setOnClickListener(this);
		txt_flow_menu_rotate.setOnClickListener(this);
	}

	private void initWindow() {
		DisplayMetrics metric = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
		int mScreenWidth = metric.widthPixels;
		int mScreenHeight = metric.heightPixels;
		ViewGroup.LayoutParams mLayoutParams = mSurfaceParentView.getLayoutParams();
		// Display size in pixels, so the surface fills the whole screen whatever its layout params
		// were.
		mLayoutParams.width = mScreenWidth;
		mLayoutParams.height = mScreenHeight;
		mSurfaceParentView.setLayoutParams(mLayoutParams);
	}

	protected void resetViews(Configuration mConfiguration) {

	}

	@Override
	public void play(int what) {

	}

	@Override
	public void stop(int what) {

	}

	private long beforeTotle = 0;

	@Override
	public boolean openAudio() {
		// Returns false here, and the sound button ignores the result.
		return false;
	}

	@Override
	public boolean closeAudio() {
		return false;
	}

	@Override
	public String capture() {
		return null;
	}

	/**
	 * 开始对讲功能
	 */
	public void startTalk() {
		LogUtil.e("MediaPlayFragment", "startTalk");
		// Only sets the state; the icon and toast come from onClick.
		mOpenTalk = AudioTalkStatus.talk_open;
	}

	/**
	 * 结束对讲功能
	 */
	public void stopTalk() {
		LogUtil.e("MediaPlayFragment", "stopTalk");
		mOpenTalk = AudioTalkStatus.talk_close;
		// Posts the icon reset to the handler made in onCreate and skips it once the fragment is
		// detached. After onDestroy, mHander is null and only the state changes.
		if (mHander != null)
			mHander.post(new Runnable() {

				@Override
				public void run() {
					if (isAdded()) {
						txt_flow_menu_talk.setCompoundDrawablesWithIntrinsicBounds(null,
								getResources().getDrawable(R.drawable.menu_talkoff_hor), null, null);
					}
				}
			});
	}

	@Override
	public boolean isTalking() {
		return mOpenTalk == AudioTalkStatus.talk_open;
	}

	/**
	 * Same check as isTalking.
	 */
	public boolean isTalkpre() {
		return mOpenTalk == AudioTalkStatus.talk_open;
	}

	@Override
	public void replay() {

	}

	@Override
	public void sendCloudOrder(Cloud c, boolean action) {

	}

	@Override
	public boolean openPTZ() {
		return true;
	}

	@Override
	public boolean closePTZ() {
		return true;
	}

	@Override
	public boolean startRecord() {
		// Always false here, so the record button changes no state unless a subclass overrides
		// this.
		return false;
	}

	@Override
	public void stopRecord() {
		// Hides the live marker and timer and restores the record icon. It does not clear
		// isRecord, so the timer in showTime keeps going while that flag stays true.
		live_image.setVisibility(View.GONE);
		mRelativeLayout.setVisibility(View.GONE);
		txt_flow_menu_record.setCompoundDrawablesWithIntrinsicBounds(null,
				getResources().getDrawable(R.mipmap.menu_record_before), null, null);

	}

	protected RelativeLayout flow_top_banner;

	@Override
	public void onClick(View v) {
		System.out.println("v.getId()" + String.valueOf(v.getId()));

		LogUtil.e("txt_flow_menu_talk", String.valueOf(AudioTalkStatus.talk_open == mOpenTalk));
		LogUtil.e("isOpenSound", String.valueOf(isOpenSound));

		switch (v.getId()) {
		case R.id.basicSurfaceParentView:
			// Each tap on the surface flips the top banner and the bottom menu separately, so they
			// can end up out of step if changed elsewhere.
			if (flow_top_banner.getVisibility() == View.VISIBLE)
				flow_top_banner.setVisibility(View.GONE);
			else
				flow_top_banner.setVisibility(View.VISIBLE);

			if (layoutFlowBottom.getVisibility() == View.VISIBLE)
				layoutFlowBottom.setVisibility(View.GONE);
			else
				layoutFlowBottom.setVisibility(View.VISIBLE);
			break;
		case R.id.media_exit:
			// The result is set before finish so the calling activity receives it.
			setRecordResult();
			getActivity().finish();
			break;
		case R.id.txt_flow_menu_mode:
			// A recording is stopped before the stream changes.
			if (isRecord) {
				stopRecord();
			}
			// Main switches to Assist and Assist back to Main; play receives a string resource id,
			// the same kind showLoading turns into text.
			if (bateMode == MediaMode.Main) {
				bateMode = MediaMode.Assist;
				txt_flow_menu_mode.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources().getDrawable(R.drawable.menu_low_hor), null, null);
				txt_flow_menu_mode.setText("高清");
				play(R.string.video_monitor_change_stream_normal);

			} else if (bateMode == MediaMode.Assist) {
				bateMode = MediaMode.Main;
				txt_flow_menu_mode.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources().getDrawable(R.drawable.menu_high_hor), null, null);
				txt_flow_menu_mode.setText("流畅");
				play(R.string.video_monitor_change_stream_hd);

			}
			break;
		case R.id.txt_flow_menu_record:
			if (!isRecord) {
				boolean result = startRecord();
				// Recording state changes only when startRecord reports success.
				if (result) {
					toast(getString(R.string.video_monitor_media_record));
					recorded = true;
					Log.e("Stone", "onClick(MediaPlayFragment.java:664)-->>开始录制");
					isRecord = true;
					txt_flow_menu_record.setCompoundDrawablesWithIntrinsicBounds(null,
							getResources().getDrawable(R.mipmap.menu_record_live), null, null);
					showTime();
				}
			} else {
				stopRecord();
			}
			break;
		case R.id.txt_flow_menu_snapshot:
			capture();

			break;
		case R.id.txt_flow_menu_sound:
			// isOpenSound flips whatever closeAudio or openAudio return.
			if (isOpenSound) {
				boolean ret = closeAudio();
				Log.e("Stone", "onClick(MediaPlayFragment.java:617)-->>关闭声音：" + ret);
				txt_flow_menu_sound.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources().getDrawable(R.drawable.menu_soundoff_hor), null, null);
				isOpenSound = false;
			} else {
				boolean ret = openAudio();
				Log.e("Stone", "onClick(MediaPlayFragment.java:624)-->>声音打开" + ret);
				txt_flow_menu_sound.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources().getDrawable(R.drawable.menu_soundon_hor), null, null);
				isOpenSound = true;
			}
			break;
		case R.id.txt_flow_menu_talk:
			// Taps while talk is opening are ignored. From closed a tap starts talk and from open
			// it stops it.
			if (AudioTalkStatus.talk_opening == mOpenTalk) {

			} else {
				if (AudioTalkStatus.talk_close == mOpenTalk) {
					toast("开始对讲");
					startTalk();
					txt_flow_menu_talk.setCompoundDrawablesWithIntrinsicBounds(null,
							getResources().getDrawable(R.drawable.menu_talkon_hor), null, null);
				} else if (AudioTalkStatus.talk_open == mOpenTalk) {
					toast("关闭对讲");
					txt_flow_menu_talk.setCompoundDrawablesWithIntrinsicBounds(null,
							getResources().getDrawable(R.drawable.menu_talkoff_hor), null, null);

					stopTalk();
				}
			}

			break;
		default:
			break;
		}
	}

	public void setRecordResult() {
		Log.e("Stone", "setRecordResult(MediaPlayFragment.java:710)-->>" + recorded);
		// Result code 5 with the "recorded" extra is set only if a recording started during this
		// fragment's life. Otherwise the activity's result is left alone.
		if (recorded) {
			Intent intent = new Intent();
			intent.putExtra("recorded", recorded);
			getActivity().setResult(5, intent);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Ends talk and closes audio on every stop. stopTalk also posts the icon reset if the
		// fragment is still added.
		stopTalk();
		closeAudio();
	}

	@Override
	public void run() {
		// Once posted to mHander, this refreshes every second while the fragment is added, and
		// removeCallbacks keeps only one update pending. Example: mTotalFlow 2,097,152 shows "2M",
		// and a rise of 81,920 since the last sample shows 81920/1024/8 = 10 "K/S". The text and
		// beforeTotle change only in landscape, so the first landscape update after a portrait
		// stretch shows the growth over that whole stretch.
		if (isAdded()) {
			DecimalFormat df = new DecimalFormat("#.##");
			int orientation = getActivity().getResources().getConfiguration().orientation;
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				txt_flow_rate_white.setText("流量：".concat(df.format(mTotalFlow / 1024f / 1024f)).concat("M")
						.concat("\u00a0\u00a0\u00a0").concat("码率：")
						.concat(df.format((mTotalFlow - beforeTotle) / 1024f / 8f)).concat("K/S"));

				beforeTotle = mTotalFlow;
			}
			mHander.removeCallbacks(this);
			mHander.postDelayed(this, 1000);
		}
	}

	private void showTime() {
		// One tick per second: the first runs at once with count 1, so the text reads 00:01 and
		// the marker is hidden. Odd counts hide the marker and even counts show it, which makes it
		// blink. Example: count 125 gives 02:05, and count 5999 gives 99:59. On the next tick
		// count is above 5998, so stopRecord runs. A tick posts the next one only while isRecord
		// is true.
		final Handler handler = new Handler();
		final Runnable task = new Runnable() {

			int count = 0;

			@Override
			public void run() {
				if (count > 5998) {

					stopRecord();
					mRelativeLayout.setVisibility(View.INVISIBLE);
				}

				count++;
				if (count % 2 == 0) {

					liveRecordImage.setVisibility(View.VISIBLE);
				} else {

					liveRecordImage.setVisibility(View.INVISIBLE);
				}

				Log.e("Stone", "run(MediaPlayFragment.java:715)-->>录像计时中");

				if (isRecord) {
					handler.postDelayed(this, 1000);
				}
				int s = count % 60;
				int m = count / 60;
				liveRecordText
						.setText((m > 9 ? String.valueOf(m) : ("0" + m)) + ":" + (s > 9 ? String.valueOf(s) : ("0" + s)));

			}

		};
		task.run();
		mRelativeLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onPressBack() {
		// Defers to the base fragment's back handling.
		return super.onPressBack();
	}

}
