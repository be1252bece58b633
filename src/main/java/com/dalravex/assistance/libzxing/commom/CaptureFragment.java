/*
 * Camera QR scanner. It waits for the preview surface, then opens the camera, shows the preview
 * rotated 90 degrees, and hands one frame at a time to onPreviewFrame. Each frame is decoded with
 * zxing. On failure the one-shot callback is re-armed for the next frame; on success the callback
 * receives a thumbnail and the decoded text, and no further frame is requested. The camera closes
 * in onPause and reopens in onResume: at once if the surface still exists, otherwise when
 * surfaceCreated fires.
 */
package com.dalravex.assistance.libzxing.commom;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.dalravex.assistance.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * 二维码扫描界面：打开相机预览，逐帧用zxing解码，解出后通过AnalyzeCallback返回结果
 */
public class CaptureFragment extends Fragment implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final String TAG = "CaptureFragment";

    private CodeUtils.AnalyzeCallback analyzeCallback;
    private SurfaceHolder surfaceHolder;
    private boolean hasSurface;
    private Camera camera;
    private MultiFormatReader multiFormatReader = new MultiFormatReader();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = R.layout.fragment_capture;
        if (getArguments() != null) {
            // CodeUtils.LAYOUT_ID can replace the layout, which must still contain preview_view;
            // the default stays when the key is absent.
            layoutId = getArguments().getInt(CodeUtils.LAYOUT_ID, layoutId);
        }
        View view = inflater.inflate(layoutId, container, false);
        SurfaceView surfaceView = view.findViewById(R.id.preview_view);
        surfaceHolder = surfaceView.getHolder();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A surface that survived the pause can be used at once; otherwise opening waits for
        // surfaceCreated.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        closeCamera();
    }

    private void initCamera(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            // Rotates only the on-screen preview; the frames passed to onPreviewFrame stay in the
            // sensor's orientation.
            camera.setDisplayOrientation(90);
            camera.startPreview();
            // A one-shot callback delivers a single frame, and no further frames arrive until
            // onPreviewFrame re-arms it.
            camera.setOneShotPreviewCallback(this);
        } catch (Exception e) {
            Log.e(TAG, "打开相机失败:" + e.getMessage());
            // Releases a partly opened camera, then reports the failure to the callback if one is
            // set.
            closeCamera();
            if (analyzeCallback != null) {
                analyzeCallback.onAnalyzeFailed();
            }
        }
    }

    private void closeCamera() {
        if (camera != null) {
            // Clears any pending preview callback before stopping, so no frame arrives for a
            // released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Uses the whole preview frame as the scan area, with no cropping and no mirroring.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        Result result = null;
        try {
            result = multiFormatReader.decode(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // 本帧没有识别出二维码，继续取下一帧
        } finally {
            // Resets the reader after every attempt so state from one frame does not carry into
            // the next.
            multiFormatReader.reset();
        }
        // No result means scanning continues: re-arm the callback and wait for another frame.
        if (result == null) {
            camera.setOneShotPreviewCallback(this);
            return;
        }
        if (analyzeCallback != null) {
            // Builds the bitmap from the luminance source's thumbnail, not from the full frame.
            Bitmap bitmap = Bitmap.createBitmap(source.renderThumbnail(), source.getThumbnailWidth(),
                    source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
            analyzeCallback.onAnalyzeSuccess(bitmap, result.getText());
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard stops the camera from opening twice for the same surface.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Marks the surface as gone so the next onResume waits for a new one.
        hasSurface = false;
    }

    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback analyzeCallback) {
        this.analyzeCallback = analyzeCallback;
    }
}
