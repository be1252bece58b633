/*
 * Hosts a preview screen chosen by the "fragment" extra: "photoView" loads PhotoViewFragment and
 * "videoView" loads AlarmFileDownLoadFragment, each with all intent extras as arguments, while
 * other values load nothing.
 */
package com.dalravex.assistance.control.devices.doorbell;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;

import com.dalravex.assistance.R;
import com.dalravex.assistance.commom.baseactivity.BaseActivity;
import com.dalravex.assistance.commom.util.UIHelper;

/**
 * 图片预览
 */
public class PhotoViewActivity extends BaseActivity {
    /**
     * Set to false in onResume and read nowhere in this class; onCreate loads the fragment
     * unconditionally.
     */
    private boolean isActivity = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);
        loadFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivity = false;
    }

    private void loadFragment() {
        Intent intent = getIntent();
        String fragment = intent.getStringExtra("fragment");
        if ("photoView".equals(fragment)) {
            Bundle bundle = intent.getExtras();
            UIHelper.replaceFragment(this, R.id.fl_content_mine, PhotoViewFragment.class.getName(), bundle);
        } else if ("videoView".equals(fragment)) {
            Bundle bundle = intent.getExtras();
            UIHelper.replaceFragment(this, R.id.fl_content_mine, AlarmFileDownLoadFragment.class.getName(), bundle);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Pops the back stack when the current fragment's onPressBack returns true and
                // finishes otherwise; the back key is always reported as handled.
                if (baseFragment != null && baseFragment.onPressBack()) {
                    getSupportFragmentManager().popBackStack();
                } else {
                    finish();
                }
                break;
            default:
                // Keys other than back go to the base class, and its result is returned.
                flag =  super.onKeyDown(keyCode, event);
                break;
        }
        return flag;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
