/*
 * Hosts one door-viewer detail screen, chosen by the "fragment" extra. "alarm" and "visitor" both
 * open DoorbellMessageFragment, "image" opens ShowImageFragment and "setting" opens
 * DoorbellSettingFragment, each receiving all intent extras as arguments. Any other value leaves
 * the container empty.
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
 * 消息 ：（报警信息，访客记录，抓拍记录，猫眼设置）
 */
public class MessageInfoActivity extends BaseActivity {
    /**
     * Set by loadFragment; because every new instance starts with false, onCreate always loads the
     * fragment.
     */
    private boolean isActivity = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);
        if (!isActivity) {
            loadFragment();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void loadFragment() {
        Intent intent = getIntent();
        String fragment = intent.getStringExtra("fragment");
        isActivity = true;
        if ("alarm".equals(fragment) || "visitor".equals(fragment)) {
            Bundle bundle = intent.getExtras();
            UIHelper.replaceFragment(this, R.id.fl_content_mine, DoorbellMessageFragment.class.getName(), bundle);
        } else if ("image".equals(fragment)) {
            Bundle bundle = intent.getExtras();
            UIHelper.replaceFragment(this, R.id.fl_content_mine, ShowImageFragment.class.getName(), bundle);
        } else if ("setting".equals(fragment)) {
            Bundle bundle = intent.getExtras();
            UIHelper.replaceFragment(this, R.id.fl_content_mine, DoorbellSettingFragment.class.getName(), bundle);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The back key pops one back-stack entry when the current base-class fragment's
                // onPressBack returns true; a null fragment or false closes the activity. Back is
                // always reported as handled.
                if (baseFragment != null && baseFragment.onPressBack()) {
                    getSupportFragmentManager().popBackStack();
                } else {
                    finish();
                }
                break;
            default:
                // Every other key goes to the base class, and its result is returned.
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
