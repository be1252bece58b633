/*
 * Plays a local video file, named by the "path" argument, in a square SurfaceView with a
 * play/pause button, a seek bar and elapsed and total time labels. Playback begins when the
 * surface is created. play loads the file asynchronously, and its prepared listener starts the
 * video, sizes the seek bar in seconds and starts a thread that polls the position every 500 ms.
 * The surface callbacks, the click handler and the completion and error listeners all share one
 * MediaPlayer, the mOpenPlay state and a position kept in seconds. The player is therefore reset
 * before each new data source and released in onDestroyView.
 */
package com.dalravex.assistance.control.devices.camera_device.record;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalravex.assistance.R;
import com.dalravex.assistance.commom.widget.RecoderSeekBar;

import java.io.File;
import java.io.IOException;

public class MediaPlayRecordFragment extends MediaPlayFragment implements View.OnClickListener {

    private Bundle mBundle;
    /**
     * Absolute file path read from the arguments in onCreate; play and getTime(String) both build
     * a File from it, so it must be set before the surface appears.
     */
    private String path;
    private ImageView mRecordPlayPause;
    private TextView mRecordStartTime;
    private RecoderSeekBar mRecordSeekbar;
    private TextView mRecordEndTime;
    private ImageView mRecordScale;

    private SurfaceView sv;
    private SurfaceHolder.Callback callback;
    private MediaPlayer mediaPlayer;
    /**
     * Position in seconds, not milliseconds, matching the seek bar's units; it is multiplied by
     * 1000 whenever it is passed to seekTo or play.
     */
    private int currentPosition=0;

    private enum PlayStatus {
        play_close, play_open, play_opening, play_pause
    }

    /**
     * Drives the play/pause button: play_opening after preparation, play_open after resume,
     * play_pause after pause, play_close after completion.
     */
    private PlayStatus mOpenPlay = PlayStatus.play_close;

    private TextView mRecorcPlayError;

    private RelativeLayout rlBack;
    /**
     * Loop flag for the progress thread; it is volatile because the UI-thread listeners clear it
     * while the background thread reads it.
     */
    private volatile boolean isPlaying;
    /**
     * Identifies the one current progress thread; a thread exits once this no longer points to it,
     * so replacing or nulling it ends older threads.
     */
    private volatile Thread mProgressThread;
    /**
     * Set by the error listener so that the completion callback that follows an error keeps the
     * replay tip hidden.
     */
    private boolean isError;

    private LinearLayout mRecordMenu;
    private int progress;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments may be absent, in which case path stays null.
        mBundle = getArguments();
        if (mBundle != null) {
            path = mBundle.getString("path");
            Log.e("Stone", "onCreate(MediaPlayRecordFragment.java:64)-->>Mp4路径：" + path);
        }

    }

    @Override
    public void addView(LayoutInflater mInflater, ViewGroup mView) {

        super.addView(mInflater, mView);
        super.addView(mInflater, mView);
        // The layout is inflated without attaching, so initView can bind its views and resize them
        // before the group is added to mView.
        ViewGroup group = (ViewGroup) mInflater.inflate(R.layout.fragment_record, mView, false);
        initView(group);
        showBackBtn(true);
        mView.addView(group);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The player is created here, after addView has registered the surface callback; its first
        // use is play, which runs from surfaceCreated.
        mediaPlayer = new MediaPlayer();
        // The toolbar shows only in portrait, and landscape uses the full screen for the video.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            toolbar.setVisibility(View.VISIBLE);
        } else {
            toolbar.setVisibility(View.GONE);
        }

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.e("Stone", "onActivityCreated(MediaPlayRecordFragment.java:97)-->>建立");
        setSeekBarListener();//进度监听
        // Dragging stays disabled until play has configured the player without an exception.
        setCanSeekChanged(false);//禁止拖动进度
        MediaPlayHelper.setFullScreen(getActivity());//全屏
    }

    private void setSeekBarListener() {

        mRecordSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // Seek bar progress is in seconds; for example, a drop at 42 seeks to 42000 ms and
                // shows "00:00:42".
                currentPosition = seekBar.getProgress();
                Log.e("Stone", "onStopTrackingTouch(MediaPlayRecordFragment.java:115)-->>当前播放位置：" + currentPosition+"开始时间："+getTime(seekBar.getProgress()));
                mediaPlayer.seekTo(currentPosition * 1000);
                mRecordStartTime.setText(getTime(seekBar.getProgress()));
            }
        });
    }

    /**
     * 设置进度条是否可拖动
     *
     * @param canMove
     */
    public void setCanSeekChanged(boolean canMove) {
        // Forwards to RecoderSeekBar, which decides whether touches move the thumb.
        mRecordSeekbar.setCanTouchAble(canMove);
    }


    private void initView(ViewGroup group) {
        titleTextV.setText("本地视频");
        // The video container is made square, both sides equal to the screen width in pixels, with
        // no margins.
        mSurfaceParentView = (ViewGroup) group.findViewById(R.id.record_window);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mSurfaceParentView.getLayoutParams();
        DisplayMetrics outMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        lp.width = outMetrics.widthPixels;
        lp.height = outMetrics.widthPixels;
        lp.setMargins(0, 0, 0, 0);
        mSurfaceParentView.setLayoutParams(lp);

        mProgressDialog = (ProgressDialog) group.findViewById(R.id.record_play_load);
        mReplayTip = (TextView) group.findViewById(R.id.record_play_pressed);
        mRecordMenu = (LinearLayout) group.findViewById(R.id.record_menu);
        mRecordPlayPause = (ImageView) group.findViewById(R.id.record_play_pause);
        mRecordStartTime = (TextView) group.findViewById(R.id.record_startTime);
        mRecordSeekbar = (RecoderSeekBar) group.findViewById(R.id.record_seekbar);
        mRecordEndTime = (TextView) group.findViewById(R.id.record_endTime);
        mRecordScale = (ImageView) group.findViewById(R.id.record_scale);
        mRecorcPlayError = (TextView) group.findViewById(R.id.record_play_error);
        rlBack = (RelativeLayout) group.findViewById(R.id.back);

        sv = (SurfaceView) group.findViewById(R.id.record_window_content);

        Log.e("Stone", "initView(MediaPlayRecordFragment.java:179)-->>"+sv.toString());
        mReplayTip.setOnClickListener(this);
        rlBack.setOnClickListener(this);
        mRecordPlayPause.setOnClickListener(this);
        mRecordScale.setOnClickListener(this);
        mRecorcPlayError.setOnClickListener(this);
        callback = new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // A position saved by surfaceDestroyed resumes playback there and is then cleared,
                // so a later surface starts from 0 unless it is saved again.
                if(currentPosition>0){
                    play(currentPosition * 1000);
                    currentPosition=0;
                }else{
                    play(0);
                    Log.e("Stone", "surfaceCreated(MediaPlayRecordFragment.java:300)-->>surface建立");
                }

            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // The position is saved only when the player is playing; stop is called only in
                // that state, and reset returns the player to idle so play can set a new data
                // source.
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        currentPosition = mediaPlayer.getCurrentPosition() / 1000;//转换成秒
                        mediaPlayer.stop();
                    }
                    mediaPlayer.reset();
                }
            }
        };
        sv.getHolder().addCallback(callback);
    }


    @Override
    protected void resetViews(Configuration config) {
        super.resetViews(config);
        super.resetViews(config);
        // The tag records the current orientation for the scale button's click handler, and the
        // icon shows the screen mode the button will switch to.
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            mRecordScale.setTag("LANDSCAPE");
            mRecordScale.setImageResource(R.mipmap.record_btn_smallscreen);
        } else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
            mRecordScale.setTag("PORTRAIT");
            mRecordScale.setImageResource(R.mipmap.record_btn_fullscreen);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                back();
                break;
            case R.id.record_play_error:
                back();
                break;
            case R.id.record_play_pause:
                // A tap while playing, whether play_opening or play_open, pauses; a tap while
                // paused resumes; a tap after completion reloads the file from the start.
                switch (mOpenPlay) {
                    case play_open:
                        pause();
                        break;
                    case play_pause:
                        resume();
                        break;
                    case play_opening:
                        pause();
                        break;
                    case play_close:
                        replay();
                        break;
                }
                break;
            case R.id.record_scale:
                // Reads the tag set by resetViews. If no tag has been set yet, the else branch
                // applies and the screen goes to landscape.
                if ("LANDSCAPE".equals(mRecordScale.getTag())) {
                    mOrientation = ORIENTATION.isPortRait;
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    mOrientation = ORIENTATION.isLandScape;
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                }

                break;
            case R.id.record_play_pressed:
                replay();
                break;
        }
    }

    /**
     * Sets the paused state and shows the play icon, so the next tap calls resume.
     */
    public void pause() {
        mediaPlayer.pause();
        mOpenPlay = PlayStatus.play_pause;
        mRecordPlayPause.setImageResource(R.mipmap.record_btn_play);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Stops the progress loop and detaches the current thread before the player is released,
        // so the thread's next check ends the loop.
        isPlaying = false;
        mProgressThread = null;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroyView();
    }

    /**
     * Restarts the prepared player from its paused position and switches the icon to pause.
     */
    public void resume() {
        mediaPlayer.start();
        mOpenPlay = PlayStatus.play_open;
        mRecordPlayPause.setImageResource(R.mipmap.record_btn_pause);
    }

    /**
     * 播放本地视频
     *
     * @param msec 准备完成后跳转到的位置
     */
    private void play(final int msec) {
        // A missing file shows a toast and leaves the player untouched.
        File file = new File(path);
        if (file.exists()) {
            try {
                // Needs the player in its idle state, which is why replay and surfaceDestroyed
                // reset it before this runs.
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setDataSource(file.getAbsolutePath());
                mediaPlayer.setDisplay(sv.getHolder());
                Log.e("Stone", "play(MediaPlayRecordFragment.java:332)-->>开始装载");
                // Preparation runs in the background, and onPrepared does the rest of the startup
                // work.
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {

                        mediaPlayer.start();
                        // Seeks after start to the millisecond offset handed over by
                        // surfaceCreated; for a fresh start it is 0.
                        mediaPlayer.seekTo(msec);
                        // Duration is truncated to whole seconds; for example, 125400 ms gives a
                        // maximum of 125 and an end label of "00:02:05".
                        mRecordSeekbar.setMax(mediaPlayer.getDuration() / 1000);
                        mRecordEndTime.setText(getTime(mediaPlayer.getDuration() / 1000));

                        mReplayTip.setVisibility(View.GONE);
                        mRecorcPlayError.setVisibility(View.GONE);
                        mOpenPlay = PlayStatus.play_opening;
                        mRecordPlayPause.setImageResource(R.mipmap.record_btn_pause);
                        // The new thread is registered in mProgressThread before it starts, so any
                        // earlier progress thread sees it has been replaced and stops on its next
                        // check.
                        Thread progressThread = new Thread() {
                            @Override
                            public void run() {
                                try {
                                    isPlaying = true;
                                    while (isPlaying && mProgressThread == this) {
                                        final int current = mediaPlayer.getCurrentPosition() / 1000;
                                        mRecordSeekbar.setProgress(current);
                                        // The text label must be changed on the UI thread, so the
                                        // captured second count is posted to it.
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                //开始时间的刷新
                                                mRecordStartTime.setText(getTime(current));
                                            }
                                        });
                                        sleep(500);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        mProgressThread = progressThread;
                        progressThread.start();
                    }
                });
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        setCanSeekChanged(false);
                        isPlaying = false;
                        Log.e("Stone", "onCompletion(MediaPlayRecordFragment.java:351)-->>播放完毕");
                        // Completion returns to play_close, so the next play/pause tap calls
                        // replay, and the saved position and the labels go back to zero.
                        mOpenPlay = PlayStatus.play_close;
                        currentPosition = 0;
                        mRecordPlayPause.setImageResource(R.mipmap.record_btn_play);
                        mRecordStartTime.setText(getTime(currentPosition));
                        mRecordSeekbar.setProgress(currentPosition);
                        if (isError) {
                            mReplayTip.setVisibility(View.GONE);
                        } else {
                            mReplayTip.setVisibility(View.VISIBLE);
                        }
                    }
                });
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        Log.e("Stone", "onError(MediaPlayRecordFragment.java:359)-->>错误播放");
                        mReplayTip.setVisibility(View.GONE);
                        mRecorcPlayError.setText("播放失败，点击返回");
                        mRecorcPlayError.setVisibility(View.VISIBLE);
                        isPlaying = false;
                        isError = true;
                        // Returning false makes MediaPlayer call the completion listener next,
                        // which then sees isError and keeps the replay tip hidden.
                        return false;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Stone", "play(MediaPlayRecordFragment.java:404)-->>异常" + e.toString());
                mRecorcPlayError.setText("播放失败，点击返回");
                mRecorcPlayError.setVisibility(View.VISIBLE);
                return;
            }
            // Sits after the try, so dragging is enabled once setup has succeeded.
            setCanSeekChanged(true);
        } else {

            Toast.makeText(getActivity(), "视频文件路径错误", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The player is reset to idle so that play can set the data source again; play then starts
     * from 0 and creates a fresh progress thread.
     */
    protected void replay() {
        mReplayTip.setVisibility(View.GONE);
        mediaPlayer.reset();
        isPlaying = false;
        play(0);

    }

    //=====================================================================================
    //  输入：path(本地视频路径)
    //  输出：返回-1时为获取失败；否则为视频时长（单位：毫秒）
    //=====================================================================================
    private long getTime(String path) {
        // Loads the file synchronously on the shared player to read its duration in milliseconds,
        // then resets the player to idle. It returns -1 if the file is missing or cannot be
        // loaded.
        long TotalTime;
        File file = new File(path);
        if (file.exists()) {
            try {
                mediaPlayer.setDataSource(file.getAbsolutePath());
                mediaPlayer.prepare();
                TotalTime = (long) mediaPlayer.getDuration();
                mediaPlayer.reset();
                return TotalTime;
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getActivity(), "视频文件路径错误", Toast.LENGTH_SHORT).show();
        }
        return -1;
    }

    private String appendStrs(String vl) {
        // Left-pads a number string with zeros to two characters, so "5" gives "05" and "12" stays
        // "12"; a null or blank value gives "00".
        String parstr = "00";
        String addstr = "";
        if (vl != null && !vl.trim().isEmpty()) {
            if (vl.length() != parstr.length()) {
                int iLen = parstr.length() - vl.length();
                addstr = parstr.substring(0, iLen) + vl;
            } else {
                addstr = vl;
            }
        } else {
            addstr = parstr;
        }
        return addstr;
    }

    private String getTime(int timesec) {
        String sTotalTime;
        try {
            // Hours are taken within one day, then minutes and seconds; for example, 3725 seconds
            // gives "01:02:05".
            String h = appendStrs("" + ((int) (timesec % (3600 * 24)) / 3600));
            String f = appendStrs("" + ((int) (timesec % 3600) / 60));
            String s = appendStrs("" + ((int) (timesec % 60)));
            sTotalTime = h + ":" + f + ":" + s;
        } catch (Exception e) {
            // Any failure while formatting falls back to a zero time label.
            sTotalTime = "00:00:00";
        }
        return sTotalTime;
    }
}
