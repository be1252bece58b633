/*
 * Hosts one encoding fragment in R.id.tv_encoding, chosen from the intent's "subtype" and "haid"
 * extras. For haid "01040102" the fragment is loaded at once. For any other haid a config download
 * runs on a background pool thread under a non-cancelable progress dialog. The download posts
 * LOAD_COMPLETE to the handler, which loads the fragment on the main thread and dismisses the
 * dialog. A missing haid, subtype or deviceID closes the activity.
 */
package com.dalravex.assistance.my.tvencoding;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.dalravex.assistance.R;
import com.dalravex.assistance.commom.AppContext;
import com.dalravex.assistance.commom.util.ThreadPoolUtil;
import com.dalravex.assistance.commom.util.UIHelper;
import com.dalravex.assistance.commom.widget.ProgressBarDialog;
import com.dalravex.assistance.my.leddimmble.LEDDimmableLightViewFragment;
import com.dalravex.assistance_core.httpbaen.ConfigEntity;
import com.dalravex.assistance_core.httphelper.DevicesHttp;

public class TvEncodingActivity extends AppCompatActivity {
    private ProgressBarDialog progressBarDialog;
    private static final int LOAD_COMPLETE = 1;
    /**
     * Created with no Looper argument, so it binds to the thread that builds the activity, and
     * loadFragment therefore runs on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_COMPLETE:
                    loadFragment();
                    break;
            }
            // Dismissal runs for every message this handler receives, not only LOAD_COMPLETE.
            progressBarDialog.dismiss();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv_encoding);
        progressBarDialog = new ProgressBarDialog(this, R.style.progress_bar_dialog);
        progressBarDialog.setCancelable(false);
        String haid = getIntent().getStringExtra("haid");
        if (haid == null) {
            finish();
        } else {
            if ("01040102".equals(haid)) {
                // LED Dimmable Light
                loadFragment();
            } else {
                downloadConfig();
            }
        }
    }

    private void downloadConfig() {
        progressBarDialog.show();
        ThreadPoolUtil.ThreadPoolProxy threadPoolProxy = ThreadPoolUtil.getDownloadPool();
        threadPoolProxy.execute(new Runnable() {
            @Override
            public void run() {
                // The client ID is the key for the download, and the gateway ID is passed to
                // ConfigEntity.init together with the downloaded data.
                String zybid = AppContext.getZytCore().getmZytInfo()
                        .getClientID();
                String data = DevicesHttp
                        .getInstance().downloadConfig(zybid);
                ConfigEntity configEntity = new ConfigEntity();
                configEntity.init(data, AppContext.getZytCore().getmZytInfo().getGwID());
                // The download, init and writeData run in sequence on the pool thread, and only
                // then is LOAD_COMPLETE sent, so the fragment is created after the config has been
                // processed.
                configEntity.writeData();

                Message message = handler.obtainMessage();
                message.what = LOAD_COMPLETE;
                handler.sendMessage(message);
            }
        });
    }

    private void loadFragment() {
        Intent intent = getIntent();
        String subtype = intent.getStringExtra("subtype");
        String deviceID = intent.getStringExtra("deviceID");
        String haid = intent.getStringExtra("haid");
        // All three extras are required, even on the direct "01040102" path that skips the
        // download.
        if (subtype == null || deviceID == null || haid == null) {
            finish();
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("deviceID", deviceID);
            // subtype is tested before haid, so a subtype of "X72C1", "X72C0", "X72C3" or "X72C4"
            // wins even when haid is "01040102". If the subtype matches none of these and haid
            // differs, no fragment is placed and the container stays empty.
            if (subtype.equals("X72C1")) {
                UIHelper.replaceFragment(this, R.id.tv_encoding, TvEncodingFragment.class.getName(), bundle);
            } else if (subtype.equals("X72C0")) {
                UIHelper.replaceFragment(this, R.id.tv_encoding, AirEncodingFragment.class.getName(), bundle);
            } else if (subtype.equals("X72C3")) {
                UIHelper.replaceFragment(this, R.id.tv_encoding, ProjLightEncodingFragment.class.getName(), bundle);
            } else if (subtype.equals("X72C4")) {
                UIHelper.replaceFragment(this, R.id.tv_encoding, AndiranEncodingFrangment.class.getName(), bundle);
            } else if ("01040102".equals(haid)) {
                String label = intent.getStringExtra("label");
                String json = intent.getStringExtra("json");
                String type = intent.getStringExtra("type");
                // This branch forwards json, label and type on top of deviceID.
                bundle.putString("json", json);
                bundle.putString("label", label);
                bundle.putString("type", type);
                Log.e("Stone", "loadFragment(TvEncodingActivity.java:98)-->>传过来的json：" + json);
                UIHelper.replaceFragment(this, R.id.tv_encoding, LEDDimmableLightViewFragment.class.getName(), bundle);
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates to the superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
