/*
 * Plays one recording stored on the device through the inherited play window. It reuses the
 * live-view layout but hides the talk, mode, rotate and record menu items. The channel comes from
 * argument "params" and the recording id from "RESID". onResume starts playback and onPause stops
 * it, so leaving and returning restarts the recording. Player results arrive through
 * PlayBackListener: error codes stop playback with an error message, the ready code hides the
 * loading text, and the start callback sets isPlaying.
 */
package com.dalravex.assistance.control.devices.camera_device.record;

import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.dalravex.assistance.R;
import com.dalravex.assistance.control.devices.camera_device.CameraUtil;
import com.dalravex.assistance.control.devices.camera_device.MediaPlayFragment;
import com.lechange.opensdk.listener.LCOpenSDK_EventListener;

/**
 * 设备（SD卡）录像回放：参数params为通道，RESID为录像id。界面同实时预览，只保留截图、声音和退出。
 */
public class MediaPlayBackFragment extends MediaPlayFragment {

    private CameraUtil.CameraParams params;
    private String recordId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller must supply both arguments, because play and capture read the channel's
        // fields.
        params = getArguments().getParcelable("params");
        recordId = getArguments().getString("RESID");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        txt_flow_menu_talk.setVisibility(View.GONE);
        txt_flow_menu_mode.setVisibility(View.GONE);
        txt_flow_menu_rotate.setVisibility(View.GONE);
        txt_flow_menu_record.setVisibility(View.GONE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Assigned after super.onActivityCreated, so this playback listener is the one attached to
        // the play window.
        listener = new PlayBackListener();
        mPlayWin.setWindowListener(listener);
    }

    @Override
    public void onResume() {
        super.onResume();
        play(0);
    }

    @Override
    public void onPause() {
        super.onPause();
        // -1 is not positive, so stop shows no loading text while the screen is leaving.
        stop(-1);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the play window once the view is gone; by then onPause has already stopped
        // playback.
        mPlayWin.uninitPlayWindow();
    }

    @Override
    public void play(int strRes) {
        // Stops a running stream first so that only one playback is active on the window.
        if (isPlaying) {
            stop(-1);
        }
        // A zero or negative strRes picks the default loading text; for example, play(0) from
        // onResume and from replay shows video_monitor_loading.
        showLoading(strRes > 0 ? strRes : R.string.video_monitor_loading);
        // Combines the camera manager's current token, the channel's device id and index, and the
        // recording id.
        mPlayWin.playRtspPlayback(CameraUtil.getInstance().getZytCore().getmCameraManager().getToken(),
                params.getDeviceId(), params.getIndex(), recordId);
    }

    @Override
    public void stop(int res) {
        // Closes audio before the stream so the sound flag stays in step with the player.
        if (isOpenSound) {
            closeAudio();
            isOpenSound = false;
        }
        mPlayWin.stopRtspPlayback();
        isPlaying = false;
        // Only a positive string resource shows a message: the listener passes
        // video_monitor_play_error, while onPause and play pass -1 and show nothing.
        if (res > 0) {
            showLoading(res);
        }
    }

    @Override
    public void replay() {
        play(0);
    }

    @Override
    public boolean openAudio() {
        return mPlayWin.playAudio() == retOK;
    }

    @Override
    public boolean closeAudio() {
        return mPlayWin.stopAudio() == retOK;
    }

    @Override
    public String capture() {
        // Builds the file name part from the channel name with hyphens removed; for example,
        // "Cam-01" gives "Cam01".
        String captureFilePath = getCaptureAndVideoPath("dhDemo", DHFilesType.DHImage,
                params.getName().replace("-", ""));
        if (mPlayWin.snapShot(captureFilePath) == retOK) {
            // Registers the new image with the media scanner so gallery apps can find it.
            MediaScannerConnection.scanFile(getActivity(), new String[]{captureFilePath}, null, null);
            Toast.makeText(getActivity(), "截图成功", Toast.LENGTH_SHORT).show();
            return captureFilePath;
        }
        Toast.makeText(getActivity(), "截图失败", Toast.LENGTH_SHORT).show();
        return null;
    }

    private class PlayBackListener extends LCOpenSDK_EventListener {

        @Override
        public void onPlayerResult(int windowId, String code, int type) {
            // Treats any result from the OpenAPI source, or a frame, teardown or authorization
            // error code, as a failure.
            if (type == RESULT_SOURCE_OPENAPI || PlayerResultCode.STATE_PACKET_FRAME_ERROR.equals(code)
                    || PlayerResultCode.STATE_RTSP_TEARDOWN_ERROR.equals(code)
                    || PlayerResultCode.STATE_RTSP_AUTHORIZATION_FAIL.equals(code)) {
                // Posts the stop to the main handler instead of running it in the callback;
                // isAdded skips the stop once the fragment is detached.
                mHander.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            stop(R.string.video_monitor_play_error);
                        }
                    }
                });
            } else if (PlayerResultCode.STATE_RTSP_PLAY_READY.equals(code)) {
                mProgressDialog.setStop();
            }
        }

        @Override
        public void onPlayBegan(int windowId) {
            // Within this class this is the only place isPlaying becomes true, so play and stop
            // depend on this callback to know a stream has started.
            isPlaying = true;
        }
    }
}
