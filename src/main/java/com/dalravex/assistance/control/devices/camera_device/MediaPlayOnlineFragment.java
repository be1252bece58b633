/*
 * Shows a camera's live stream and drives its controls: recording, snapshots, sound, two-way talk,
 * picture flipping and pan-tilt-zoom (PTZ). The device comes from the "params" argument.
 * onActivityCreated attaches MyBaseWindowListener to mPlayWin, and onResume then starts real-time
 * RTSP playback; onPause tears playback and talk down again. Player and talk callbacks are posted
 * through mHander before they touch the UI, and each checks isAdded first. Touch gestures either
 * zoom and pan the picture locally or, once openPTZ has set IsPTZOpen, become PTZ commands sent
 * through CameraUtil. Playback, sound and recording share the inherited flags isPlaying,
 * isOpenSound and isRecord.
 */
package com.dalravex.assistance.control.devices.camera_device;

import android.content.res.Configuration;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.lechange.opensdk.listener.LCOpenSDK_EventListener;
import com.lechange.opensdk.listener.LCOpenSDK_TalkerListener;
import com.lechange.opensdk.media.LCOpenSDK_Talk;
import com.dalravex.assistance.R;
import com.dalravex.assistance.commom.AppContext;
import com.dalravex.assistance_core.httphelper.CameraHttp;
import com.dalravex.assistance_core.utils.LogUtil;

public class MediaPlayOnlineFragment extends MediaPlayFragment {
    //对讲监听器
    private AudioTalkerListener audioTalkerListener = null;

    /**
     * Local guess of the picture orientation: it starts as normal and flips after each rotate
     * request. The result of getFrameStatus is not used to set it.
     */
    private boolean isNormal = true;
    /**
     * Each rotate tap runs on its own thread, so this lock serializes the toggles. Two quick taps
     * therefore send "reverse" and then "normal", in that order.
     */
    private final Object frameLock = new Object();
    /**
     * Read from the fragment arguments in onCreate. It supplies the device id, channel index, name
     * and ability list used by nearly every method below.
     */
    private CameraUtil.CameraParams params;
    private CameraHttp cameraHttp;
    /**
     * When true, zoom and slide gestures move the camera through sendCloudOrder instead of scaling
     * or panning the picture locally.
     */
    private boolean IsPTZOpen = false;

    /**
     * 录制路径
     */
    String path = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //下一个界面
        params = (CameraUtil.CameraParams) getArguments().getParcelable("params");

        /**摄像头的http请求*/
        cameraHttp = CameraHttp.getInstance();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The listener has to be in place before onResume calls play, otherwise onPlayBegan and
        // the error callbacks would never reach this fragment.
        listener = new MyBaseWindowListener();
        mPlayWin.setWindowListener(listener);
        //打开屏幕触摸的监听
        mPlayWin.openTouchListener();

        if (null != params) {
            // For devices whose ability list lacks "AudioTalk", the talk button's click listener
            // is replaced by one that only shows a toast, so startTalk is never reached from that
            // button.
            if (!params.getAbilities().contains("AudioTalk"))
                txt_flow_menu_talk.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        toast("该设备不支持语音对讲功能");
                    }
                });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //翻转
        getFrameStatus();
        // Passing 0 makes play show the default loading text.
        play(0);
    }

    /**
     * 获取画面当前的翻转状态
     */
    private void getFrameStatus() {
        // The HTTP request runs on a background thread to keep it off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                cameraHttp.getFrameStatus(AppContext.getZytCore().
                                getmCameraManager().getToken(),
                        params.getDeviceId(), String.valueOf(params.getIndex()));
            }
        }).start();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The rotate button toggles the picture between normal and reversed using the current
        // token, device id and channel index.
        if (v.getId() == R.id.txt_flow_menu_rotate) {//翻转
            setFrameStatus(AppContext.getZytCore().getmCameraManager().getToken(),
                    params.getDeviceId(),
                    String.valueOf(params.getIndex()));
        }
    }

    /**
     * Each call sends the opposite of isNormal and then flips it. Starting from true, the first
     * tap sends "reverse" and the second sends "normal".
     */
    private void setFrameStatus(final String token, final String deviceId, final String channelId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (frameLock) {
                    if (isNormal) {
                        //正向
                        cameraHttp.setFrameStatus(token,
                                deviceId, channelId, "reverse");
                        isNormal = false;
                    } else {
                        //反向
                        cameraHttp.setFrameStatus(token,
                                deviceId,
                                channelId,
                                "normal");
                        isNormal = true;
                    }
                }
            }
        }).start();
    }

    @Override
    public void onPause() {
        super.onPause();
        // isStop is set before stopTalk runs so that stopTalk does not schedule the sound button
        // to be switched back on while the fragment is pausing.
        isStop = true;
        // -1 tells stop not to show any loading message afterwards.
        stop(-1);
        stopTalk();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the player window; mPlayWin must not be used to play again after this.
        mPlayWin.uninitPlayWindow();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 流量布局的长宽转化
     *
     * @param mConfiguration
     */
    @Override
    protected void resetViews(Configuration mConfiguration) {
        super.resetViews(mConfiguration);
        //显示控制布局
        flow_top_banner.setVisibility(View.VISIBLE);
        layoutFlowBottom.setVisibility(View.VISIBLE);

        //码流
        if (bateMode == MediaMode.Main) {
            txt_flow_menu_mode.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    getResources().getDrawable(R.drawable.menu_high_hor),
                    null,
                    null);
            txt_flow_menu_mode.setText("流畅");
        } else if (bateMode == MediaMode.Assist) {
            txt_flow_menu_mode.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    getResources().getDrawable(R.drawable.menu_low_hor),
                    null,
                    null);
            txt_flow_menu_mode.setText("高清");

        }
        //声音
        if (isOpenSound)
            txt_flow_menu_sound.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    getResources().getDrawable(R.drawable.menu_soundon_hor),
                    null,
                    null);
        else
            txt_flow_menu_sound.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    getResources().getDrawable(R.drawable.menu_soundoff_hor),
                    null,
                    null);
        //对讲
        if (isTalking() || isTalkpre()) {
            txt_flow_menu_talk.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    getResources().getDrawable(R.drawable.menu_talkon_hor),
                    null,
                    null);
        } else {
            txt_flow_menu_talk.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    getResources().getDrawable(R.drawable.menu_talkoff_hor),
                    null,
                    null);
        }
    }

    @Override
    public void replay() {
        super.replay();
        play(0);

    }

    @Override
    public boolean openPTZ() {
        // PTZ is turned on only for devices listing "PTZ"; otherwise the user gets a toast. The
        // method returns true in both cases.
        if (params.getAbilities().contains("PTZ")) {
            mPlayWin.setStreamCallback(1);
            IsPTZOpen = true;
            Log.e("Stone", "openPTZ(MediaPlayOnlineFragment.java:392)-->>旋转打开");
        } else
            toast("设备不具备云台能力级");
        return true;
    }

    @Override
    public boolean closePTZ() {
        if (params.getAbilities().contains("PTZ")) {
            mPlayWin.setStreamCallback(0);
            IsPTZOpen = false;
        } else
            toast("设备不具备云台能力级");
        return true;
    }

    @Override
    public void sendCloudOrder(Cloud mCloud, boolean longclick) {
        // Commands are dropped silently unless PTZ is open and a stream is playing. This also
        // filters out the zoom gestures, which call this method unconditionally.
        if (IsPTZOpen && isPlaying) {
            System.out.println("-----is longclick:" + longclick);
            // The operation defaults to Move. The stop case switches it to Stop and leaves the
            // direction null. Cloud values that no case covers, such as the diagonal ones from
            // direction2Cloud, build a Move with a null direction.
            ChannelPTZInfo.Operation operation = ChannelPTZInfo.Operation.Move;
            ChannelPTZInfo.Direction direction = null;
            switch (mCloud) {
                case up:
                    direction = ChannelPTZInfo.Direction.Up;
                    Log.e("Stone", "sendCloudOrder(MediaPlayOnlineFragment.java:423)-->>-----Up");
                    break;
                case down:
                    direction = ChannelPTZInfo.Direction.Down;
                    Log.e("Stone", "sendCloudOrder(MediaPlayOnlineFragment.java:427)-->>-----Down");
                    break;
                case left:
                    direction = ChannelPTZInfo.Direction.Left;
                    Log.e("Stone", "sendCloudOrder(MediaPlayOnlineFragment.java:431)-->>-----case left");

                    break;
                case right:
                    direction = ChannelPTZInfo.Direction.Right;
                    Log.e("Stone", "sendCloudOrder(MediaPlayOnlineFragment.java:434)-->>-----case right");

                    break;
                case zoomin:
                    direction = ChannelPTZInfo.Direction.ZoomIn;
                    Log.e("Stone", "sendCloudOrder(MediaPlayOnlineFragment.java:438)-->>-----ZoomIn");
                    break;
                case zoomout:
                    direction = ChannelPTZInfo.Direction.ZoomOut;
                    Log.e("Stone", "sendCloudOrder(MediaPlayOnlineFragment.java:442)-->>-----ZoomOut");
                    break;
                case stop:
                    Log.e("Stone", "sendCloudOrder(MediaPlayOnlineFragment.java:447)-->>-----stop");
                    operation = ChannelPTZInfo.Operation.Stop;
                    break;
                default:
                    break;
            }
            ChannelPTZInfo ptzInfo = new ChannelPTZInfo(operation, direction);
            //控制滑动开关长短
            ptzInfo.setDuration(ChannelPTZInfo.Duration.Short);
            if (longclick) {
                ptzInfo.setDuration(ChannelPTZInfo.Duration.Long);
            }
            // The reply arrives as a Message. A what value of 0 means success and is only logged;
            // any other value shows the RetObject's mMsg as a toast.
            CameraUtil.getInstance().AsynControlPtz(ptzInfo, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (MediaPlayOnlineFragment.this.isAdded()
                            && getActivity() != null) {/**必须检查，防止退出之后还弹出提示*/
                        CameraUtil.RetObject retObject = (CameraUtil.RetObject) msg.obj;
                        if (msg.what == 0) {
                            LogUtil.e("control", "-----control result: true");
                        } else {
                            toast(retObject.mMsg);
                        }
                    }
                }
            });
        }
    }

    /**
     * Synchronized so that overlapping calls cannot start two streams. Any running stream is
     * stopped first. A positive strRes picks the loading text, and 0 or less uses
     * video_monitor_loading. The current bateMode is read on each call, so replay after a mode
     * change opens the new stream.
     */
    @Override
    public synchronized void play(int strRes) {
        if (isPlaying) {
            stop(-1);
        }
        if (strRes > 0)
            showLoading(strRes);
        else
            showLoading(R.string.video_monitor_loading);

        mPlayWin.playRtspReal(CameraUtil.getInstance().getZytCore()
                        .getmCameraManager().getToken(),
                params.getDeviceId(), params.getIndex(), bateMode);
    }

    /**
     * Playback is torn down in this order: finish any recording, close sound and clear
     * isOpenSound, stop the RTSP stream, then clear isPlaying.
     */
    @Override
    public void stop(final int res) {
        super.stop(res);
        if (isRecord) {
            stopRecord();
        }
        //关闭声音
        if (isOpenSound) {
            closeAudio();
            isOpenSound = false;
        }
        mPlayWin.stopRtspReal();
        isPlaying = false;

        // The message is shown later through mHander, and only when it is a positive resource id
        // and the fragment is still added. onPause passes -1 and shows nothing, while the error
        // callbacks pass video_monitor_play_error.
        final int currentRes = res;
        if (mHander != null) {
            mHander.post(new Runnable() {
                @Override
                public void run() {
                    if (MediaPlayOnlineFragment.this.isAdded() && currentRes > 0) {
                        showLoading(currentRes);
                    }
                }
            });
        }
    }

    @Override
    public String capture() {
        // With no params the channel name stays empty. Dashes are removed from it, so "Cam-01"
        // becomes "Cam01" in the file name.
        String channelName = "";
        if (null != params) {
            channelName = params.getName();
        }

        channelName = channelName.replace("-", "");
        String captureFilePath = getCaptureAndVideoPath("dhDemo",
                MediaPlayFragment.DHFilesType.DHImage, channelName);

        /**大华截图*/
        int ret = mPlayWin.snapShot(captureFilePath);

        if (ret == retOK) {//1 表示成功
            // A media scan makes the new image visible to gallery apps right away.
            MediaScannerConnection.scanFile(
                    getActivity(),
                    new String[]{captureFilePath},
                    null,
                    null);
            Toast.makeText(getActivity(), "截图成功", Toast.LENGTH_SHORT).show();
        } else {
            // null tells callers that no image was written.
            captureFilePath = null;
            Toast.makeText(getActivity(), "截图失败", Toast.LENGTH_SHORT).show();
        }
        return captureFilePath;
    }

    @Override
    public boolean startRecord() {
        boolean isReocrd = false;
        // Recording needs a live stream; without one this returns false after a toast.
        if (!isPlaying) {
            toast(R.string.video_monitor_video_record_failed);
        } else {
            //先获取，存储路径
            String channelName = "";
            if (null != params) {
                channelName = params.getName();
            }
            channelName = channelName.replace("-", "");
            // The path is kept in a field because stopRecord later scans this same file. The
            // channel name serves both as the folder argument and as the name argument.
            path = getCaptureAndVideoPath(channelName, MediaPlayFragment.DHFilesType.DHVideo, channelName);
            Log.e("Stone", "startRecord(MediaPlayOnlineFragment.java:613)-->>录制路径：" + path);
            int ret = mPlayWin.startRecord(path);
            if (ret != retOK) {
                toast(R.string.video_monitor_video_record_failed);
            } else {
                isReocrd = true;
            }
        }
        // True only when the window's startRecord returned retOK.
        return isReocrd;
    }

    @Override
    public void stopRecord() {
        // Stops the window's recording and clears isRecord. It then shows a success toast and
        // scans the path from startRecord without checking any result.
        super.stopRecord();
        mPlayWin.stopRecord();
        isRecord = false;
        toast(getString(R.string.video_monitor_video_record_success));
        MediaScannerConnection.scanFile(
                getActivity(),
                new String[]{path},
                null,
                null);
    }

    @Override
    public boolean openAudio() {
        if (mPlayWin != null) {
            // Returns true only when the window reports retOK; with no window it returns false.
            return mPlayWin.playAudio() == retOK;
        }
        return false;
    }

    @Override
    public boolean closeAudio() {
        return mPlayWin.stopAudio() == retOK;
    }

    @Override
    public void startTalk() {
        super.startTalk();
        LogUtil.e("MediaPlayOnlineFragment", "startTalk");
        audioTalkerListener = new AudioTalkerListener();
        // Playback sound is switched off through its own button first, and the button is then
        // disabled, so that the speaker stays off while talking.
        if (isOpenSound)
            txt_flow_menu_sound.performClick();
        txt_flow_menu_sound.setClickable(false);

        try {
            //对讲监听
            LCOpenSDK_Talk.setListener(audioTalkerListener);
            LCOpenSDK_Talk.playTalk(CameraUtil.getInstance().getZytCore().getmCameraManager().
                    getToken(), params.getDeviceId());
        } catch (Exception e) {
            LogUtil.e("MediaPlayOnlineFragment", "startTalk failed: " + e);
            toast(R.string.video_monitor_talk_open_error);
            stopTalk();
        }
    }

    @Override
    public void stopTalk() {
        super.stopTalk();
        LogUtil.e("MediaPlayOnlineFragment", "stopTalk");
        try {
            // Re-enables the sound button that startTalk disabled. Errors from the SDK while
            // stopping are swallowed so that the rest still runs.
            txt_flow_menu_sound.setClickable(true);
            try {
                LCOpenSDK_Talk.stopTalk();
            } catch (Exception e) {
            }
            // Outside of onPause (isStop false), sound that is off gets switched on again 500 ms
            // later by clicking its button. This restores the speaker that startTalk muted.
            if (!isOpenSound && !isStop) {
                Log.e("Stone", "stopTalk(MediaPlayOnlineFragment.java:637)-->>延时开启扬声器");
                mHander.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        txt_flow_menu_sound.performClick();
                    }
                }, 500);
            }
        } catch (Exception e) {
            LogUtil.e("stopTalk", "stopTalk");
        }
    }

    /**
     * Receives talk results from the SDK. Toasts and stopTalk are posted to mHander and skipped
     * once the fragment is detached.
     */
    public class AudioTalkerListener extends LCOpenSDK_TalkerListener {

        @Override
        /**
         * 对讲打开结果
         * error:对讲打开错误码，
         * type：错误类型码
         */
        public void onTalkResult(String error, int type) {
            Log.e("Stone", "onTalkResult(MediaPlayOnlineFragment.java:655)-->>对讲type：" + type + "error：" + error);
            // Failures are checked first: any OpenAPI-sourced result or one of the listed error
            // codes shows an error and stops talk. Only an RTSP play-ready code marks talk as
            // open.
            if ((type == RESULT_SOURCE_OPENAPI || AUDIO_TALK_ERROR.equals(error) || PlayerResultCode.STATE_PACKET_FRAME_ERROR.equals(error)
                    || PlayerResultCode.STATE_RTSP_TEARDOWN_ERROR.equals(error) || PlayerResultCode.STATE_RTSP_AUTHORIZATION_FAIL.equals(error))) {
                if (mHander != null) {
                    mHander.post(new Runnable() {
                        @Override
                        public void run() {
                            if (MediaPlayOnlineFragment.this.isAdded()) {
                                toast(R.string.video_monitor_talk_open_error);
                                stopTalk();
                            }
                        }
                    });
                }
            } else if (error.equals(PlayerResultCode.STATE_RTSP_PLAY_READY)) {
                if (mHander != null) {
                    mHander.post(new Runnable() {
                        @Override
                        public void run() {
                            if (MediaPlayOnlineFragment.this.isAdded()) {
                                toast(R.string.video_monitor_media_talk_ready);
                                Log.e("Stone", "run(MediaPlayOnlineFragment.java:676)-->>对讲准备好！");
                            }
                        }
                    });

                }
                // Unlike the toast, this status is set directly in the callback and not posted
                // through mHander.
                mOpenTalk = MediaPlayFragment.AudioTalkStatus.talk_open;
            }
        }

        @Override
        public void onTalkPlayReady() {

        }
    }

    /**
     * Turns player events into UI changes and turns touch gestures into either local zoom and pan
     * or PTZ commands.
     */
    class MyBaseWindowListener extends LCOpenSDK_EventListener {

        @Override
        public void onPlayerResult(int windowid, String error, int type) {
            // Every OpenAPI-sourced result, whatever its error string, ends playback with the
            // play-error message.
            if (type == RESULT_SOURCE_OPENAPI) {
                /**session 获取错误*/
                switch (error) {
                    case "-1000"://打开数据源失败
                        break;
                    default:
                        break;
                }

                if (mHander != null) {
                    mHander.post(new Runnable() {

                        @Override
                        public void run() {
                            if (MediaPlayOnlineFragment.this.isAdded()) {
                                MediaPlayOnlineFragment.this.stop(R.string.video_monitor_play_error);
                            }
                        }
                    });
                }

            } else {
                switch (error) {
                    case PlayerResultCode.STATE_PACKET_FRAME_ERROR:
                    case PlayerResultCode.STATE_RTSP_TEARDOWN_ERROR:
                    case PlayerResultCode.STATE_RTSP_AUTHORIZATION_FAIL:
                        if (mHander != null) {
                            mHander.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (MediaPlayOnlineFragment.this.isAdded()) {
                                        MediaPlayOnlineFragment.this.stop(R.string.video_monitor_play_error);
                                    }
                                }
                            });
                        }
                        break;
                    // On ready, the fragment itself is posted as a Runnable to mHander and the
                    // progress dialog is stopped.
                    case PlayerResultCode.STATE_RTSP_PLAY_READY:
                        if (mHander != null) {
                            mHander.post(MediaPlayOnlineFragment.this);
                        }
                        mProgressDialog.setStop();
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        public void onPlayBegan(int windowid) {
            // isPlaying is set at once, not only in the posted task, so that sendCloudOrder and
            // startRecord accept calls right away.
            isPlaying = true;
            if (mHander != null) {
                mHander.post(new Runnable() {
                    @Override
                    public void run() {
                        if (MediaPlayOnlineFragment.this.isAdded()) {
                            if (!isTalkpre()) {
                                // In landscape, and unless talk is being prepared, the sound
                                // button's click is routed through onClick as if the user had
                                // tapped it.
                                if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                    MediaPlayOnlineFragment.this.onClick(txt_flow_menu_sound);
                                }
                            }
                            isPlaying = true;
                        }
                    }
                });
            }
            mProgressDialog.setStop();
        }

        @Override
        public void onStreamCallback(int winIndex, byte[] videoData, int len) {
            super.onStreamCallback(winIndex, videoData, len);
        }

        @Override
        public void onReceiveData(int windowid, int dateLength) {
            // Adds each received data length to the running total mTotalFlow.
            mTotalFlow += dateLength;
        }

        @Override
        public void onZooming(int windowid, float scale) {
            // Pinching scales the picture only while PTZ is off. When the pinch ends, a zoom
            // command is sent either way, and sendCloudOrder ignores it unless PTZ is open.
            if (!IsPTZOpen) {
                mPlayWin.doScale(scale);
            }
        }


        @Override
        public void onZoomEnd(int windowid, ZoomType type) {
            System.out.println("onPTZZoomEnd");
            sendCloudOrder(type == ZoomType.ZOOM_IN ?
                    Cloud.zoomin : Cloud.zoomout, false);
        }

        @Override
        public boolean onSlipBegin(int windowid, Direction direction, float x_slope, float y_slope) {

            if (!IsPTZOpen) {
                if (mPlayWin.getScale() > 1) {
                }
            }
            // Each slide start sends a short PTZ move; returning true reports the gesture as
            // handled.
            sendCloudOrder(direction2Cloud(direction), false);
            return true;
        }

        @Override
        public void onSlipping(int windowid, Direction direction, float sum_x_slope, float sum_y_slope, float delt_x_slope, float delt_y_slope) {
            if (!IsPTZOpen) {
                // Local panning applies only to a zoomed-in picture (scale above 1) while PTZ is
                // off.
                if (mPlayWin.getScale() > 1)
                    mPlayWin.doTranslate(delt_x_slope, delt_y_slope);
            }
        }

        @Override
        public void onSlipEnd(int windowid, Direction direction, float delt_x_slope, float delt_y_slope) {
            if (!IsPTZOpen) {
                if (mPlayWin.getScale() > 1) {
                }
            }
        }

        @Override
        public void onWindowLongPressBegin(int windowid, Direction direction, float x_pixel, float y_pixel) {
            System.out.println("onWindowLongPressBegin");
            // A long press sends a Long-duration move, and its end sends Stop, so the camera keeps
            // moving only while the finger is held.
            sendCloudOrder(direction2Cloud(direction), true);
        }

        @Override
        public void onWindowLongPressEnd(int windowid) {
            System.out.println("onWindowLongPressEnd");
            sendCloudOrder(Cloud.stop, false);
        }

        /**
         * Maps a swipe direction to the opposite camera direction. Dragging up turns the camera
         * down, and dragging left turns it right; diagonals flip both axes, so Left_up becomes
         * RightDown. Any other direction returns null.
         */
        private Cloud direction2Cloud(Direction direction) {
            Cloud cloud = null;
            switch (direction) {
                case Up:
                    cloud = Cloud.down;
                    break;
                case Down:
                    cloud = Cloud.up;
                    break;
                case Left:
                    cloud = Cloud.right;

                    break;
                case Right:
                    cloud = Cloud.left;

                    break;
                case Left_up:
                    cloud = Cloud.RightDown;
                    break;
                case Left_down:
                    cloud = Cloud.rightUp;

                    break;
                case Right_up:
                    cloud = Cloud.leftDown;

                    break;
                case Right_down:
                    cloud = Cloud.leftUp;

                    break;
                default:
                    break;
            }
            return cloud;
        }
    }


}
