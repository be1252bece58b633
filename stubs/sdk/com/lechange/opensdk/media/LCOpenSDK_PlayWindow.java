// Stand-in for the camera SDK: the player window. It is a plain black View put into the layout;
// no stream is fetched or decoded, as the camera is a device. A play request (live or a device
// record's playback) is logged (tag "LCOpenSDK_PlayWindow") and reported started ("4", then
// onPlayBegan) on the main thread; while playing, the stand-in stream delivers a small frame every
// FRAME_MS, reported through onReceiveData (and onStreamCallback once enabled) and appended to the
// file being recorded; a snapshot saves what the window shows. With touch on, swipes, long presses
// and pinches on the window are reported to the listener.
package com.lechange.opensdk.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

import com.lechange.opensdk.listener.LCOpenSDK_EventListener;
import com.lechange.opensdk.listener.LCOpenSDK_EventListener.Direction;
import com.lechange.opensdk.listener.LCOpenSDK_EventListener.ZoomType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class LCOpenSDK_PlayWindow {

    private static final String TAG = "LCOpenSDK_PlayWindow";

    private View mView;
    private int mIndex;
    private LCOpenSDK_EventListener mListener;
    private boolean mPlaying;
    private float mScale = 1f;
    private boolean mStreamCallback;
    private OutputStream mRecord;
    private int mFrames;
    private final Handler mMain = new Handler(Looper.getMainLooper());

    private static final int FRAME_MS = 100;

    /** One frame of the stand-in stream: reported, and written to the recording if there is one. */
    private final Runnable mFrame = new Runnable() {
        @Override
        public void run() {
            if (!mPlaying) {
                return;
            }
            byte[] frame = ("frame " + (++mFrames) + " of window " + mIndex + "\n").getBytes();
            if (mListener != null) {
                mListener.onReceiveData(mIndex, frame.length);
                if (mStreamCallback) {
                    mListener.onStreamCallback(mIndex, frame, frame.length);
                }
            }
            if (mRecord != null) {
                try {
                    mRecord.write(frame);
                } catch (IOException e) {
                    Log.e(TAG, "record: " + e.getMessage());
                }
            }
            mMain.postDelayed(this, FRAME_MS);
        }
    };

    public void initPlayWindow(Context context, ViewGroup parent, int index) {
        mIndex = index;
        mView = new View(context);
        mView.setBackgroundColor(Color.BLACK);
        parent.addView(mView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void uninitPlayWindow() {
        if (mView != null && mView.getParent() != null) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        mView = null;
    }

    public void setWindowListener(LCOpenSDK_EventListener listener) {
        mListener = listener;
    }

    public void setStreamCallback(int enable) {
        Log.i(TAG, "setStreamCallback " + enable);
        mStreamCallback = enable == 1;
    }

    /**
     * The token and stream mode are only logged and no stream is opened, unlike the real SDK,
     * which uses the token to open the device's video stream.
     */
    public void playRtspReal(String token, String deviceId, int channel, int streamMode) {
        Log.i(TAG, "playRtspReal " + deviceId + " " + channel + " " + streamMode);
        mPlaying = true;
        mMain.removeCallbacks(mFrame);
        mMain.post(new Runnable() {
            @Override
            public void run() {
                if (mPlaying && mListener != null) {
                    mListener.onPlayerResult(mIndex, "4", 0);
                    mListener.onPlayBegan(mIndex);
                }
            }
        });
        mMain.postDelayed(mFrame, FRAME_MS);
    }

    public void stopRtspReal() {
        Log.i(TAG, "stopRtspReal");
        mPlaying = false;
    }

    /** Playback of a record kept on the device: reported started like a live play. */
    public void playRtspPlayback(String token, String deviceId, int channel, String recordId) {
        // The recordId is only logged, so the same frames follow as for a live play, where the
        // real SDK plays that record from the device.
        Log.i(TAG, "playRtspPlayback " + deviceId + " " + channel + " " + recordId);
        playRtspReal(token, deviceId, channel, 0);
    }

    public void stopRtspPlayback() {
        Log.i(TAG, "stopRtspPlayback");
        mPlaying = false;
    }

    public int playAudio() {
        Log.i(TAG, "playAudio");
        return mPlaying ? 1 : -1;
    }

    public int stopAudio() {
        Log.i(TAG, "stopAudio");
        return 1;
    }

    public int snapShot(String path) {
        Log.i(TAG, "snapShot " + path);
        if (!mPlaying || mView == null || mView.getWidth() == 0 || mView.getHeight() == 0) {
            return -1;
        }
        // The snapshot is this plain black View drawn at its size, not a decoded video frame as
        // the real SDK saves.
        Bitmap bitmap = Bitmap.createBitmap(mView.getWidth(), mView.getHeight(), Bitmap.Config.ARGB_8888);
        mView.draw(new Canvas(bitmap));
        new File(path).getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Log.e(TAG, "snapShot failed: " + e.getMessage());
            return -1;
        }
        return 1;
    }

    public int startRecord(String path) {
        Log.i(TAG, "startRecord " + path);
        if (!mPlaying) {
            return -1;
        }
        try {
            new File(path).getParentFile().mkdirs();
            // The file then receives the text frame lines from mFrame, not video as the real SDK
            // records.
            mRecord = new FileOutputStream(path);
        } catch (IOException e) {
            Log.e(TAG, "startRecord failed: " + e.getMessage());
            return -1;
        }
        return 1;
    }

    public void stopRecord() {
        Log.i(TAG, "stopRecord");
        if (mRecord != null) {
            try {
                mRecord.close();
            } catch (IOException e) {
                Log.e(TAG, "stopRecord: " + e.getMessage());
            }
            mRecord = null;
        }
    }

    public float getScale() {
        return mScale;
    }

    public void doScale(float scale) {
        mScale *= scale;
        mView.setScaleX(mScale);
        mView.setScaleY(mScale);
    }

    public void doTranslate(float dx, float dy) {
        mView.setTranslationX(mView.getTranslationX() + dx);
        mView.setTranslationY(mView.getTranslationY() + dy);
    }

    public void openTouchListener() {
        Context context = mView.getContext();
        final ScaleGestureDetector pinch = new ScaleGestureDetector(context,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    private float mZoom;

                    @Override
                    public boolean onScaleBegin(ScaleGestureDetector detector) {
                        mZoom = 1f;
                        return true;
                    }

                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        mZoom *= detector.getScaleFactor();
                        mListener.onZooming(mIndex, detector.getScaleFactor());
                        return true;
                    }

                    @Override
                    public void onScaleEnd(ScaleGestureDetector detector) {
                        mListener.onZoomEnd(mIndex, mZoom >= 1f ? ZoomType.ZOOM_IN : ZoomType.ZOOM_OUT);
                    }
                });
        final TouchReporter reporter = new TouchReporter();
        final GestureDetector gestures = new GestureDetector(context, reporter);
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                pinch.onTouchEvent(event);
                if (!pinch.isInProgress()) {
                    gestures.onTouchEvent(event);
                }
                int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    reporter.onRelease();
                }
                return true;
            }
        });
    }

    /** Turns one-finger gestures into slip and long-press reports. */
    private class TouchReporter extends GestureDetector.SimpleOnGestureListener {
        private float mDownX, mDownY, mSumX, mSumY;
        private Direction mDirection;
        private boolean mSlipping, mLongPress;

        @Override
        public boolean onDown(MotionEvent e) {
            mDownX = e.getX();
            mDownY = e.getY();
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            mSumX = e2.getX() - mDownX;
            mSumY = e2.getY() - mDownY;
            if (!mSlipping) {
                mSlipping = true;
                mDirection = direction(mSumX, mSumY);
                mListener.onSlipBegin(mIndex, mDirection, mSumX, mSumY);
            } else {
                mListener.onSlipping(mIndex, mDirection, mSumX, mSumY, -distanceX, -distanceY);
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            mLongPress = true;
            mListener.onWindowLongPressBegin(mIndex,
                    direction(e.getX() - mView.getWidth() / 2f, e.getY() - mView.getHeight() / 2f),
                    e.getX(), e.getY());
        }

        void onRelease() {
            if (mSlipping) {
                mSlipping = false;
                mListener.onSlipEnd(mIndex, mDirection, mSumX, mSumY);
            }
            if (mLongPress) {
                mLongPress = false;
                mListener.onWindowLongPressEnd(mIndex);
            }
        }
    }

    /** One of eight directions for a move of (dx, dy) in screen pixels (y grows downwards). */
    private static Direction direction(float dx, float dy) {
        switch ((int) Math.round(Math.toDegrees(Math.atan2(-dy, dx)) / 45)) {
            case 0: return Direction.Right;
            case 1: return Direction.Right_up;
            case 2: return Direction.Up;
            case 3: return Direction.Left_up;
            case -1: return Direction.Right_down;
            case -2: return Direction.Down;
            case -3: return Direction.Left_down;
            default: return Direction.Left;
        }
    }
}
