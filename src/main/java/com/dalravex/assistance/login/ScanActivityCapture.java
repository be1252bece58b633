/*
 * Hosts the layout's CaptureFragment and returns a decoded text to the caller. The callback set in
 * onCreate receives each decode and sends a non-empty result back as the "code" extra with
 * RESULT_OK. It finishes the activity whether or not a result was set.
 */
package com.dalravex.assistance.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.dalravex.assistance.R;
import com.dalravex.assistance.libzxing.commom.CaptureFragment;
import com.dalravex.assistance.libzxing.commom.CodeUtils;

public class ScanActivityCapture extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        ((CaptureFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_capture)).setAnalyzeCallback(analyzeCallback);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * An empty result only shows a toast; no result is set, so the caller gets the default
     * RESULT_CANCELED when finish() runs.
     */
    CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
            String code = result;
            Log.e("code", code);
            if (result.equals("")) {
                Toast.makeText(ScanActivityCapture.this, "Scan failed!", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent1 = new Intent();
                intent1.putExtra("code", code);
                setResult(RESULT_OK, intent1);
            }
            finish();
        }
        // A failed decode does nothing, leaving the capture screen open.
        @Override
        public void onAnalyzeFailed() {
        }
    };
}
