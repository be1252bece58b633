/*
 * Hosts a fragment chosen by the launching intent. When the "fragment" extra is "record",
 * RecordListFragment is placed in fl_content_mine with the intent's "params" bundle as its
 * arguments. Back presses either pop the back stack or finish the activity.
 */
package com.dalravex.assistance.control.devices.camera_device;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;

import com.dalravex.assistance.R;
import com.dalravex.assistance.commom.baseactivity.BaseActivity;
import com.dalravex.assistance.commom.util.UIHelper;

public class RecordListActivity extends BaseActivity{
    /**
     * Set by loadFragment. A new instance starts false, so each onCreate loads the fragment once.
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
        String fragmentName = intent.getStringExtra("fragment");
        isActivity=true;
        // Any other "fragment" value leaves the container empty.
        if ("record".equals(fragmentName)){
            Bundle bundle = intent.getBundleExtra("params");
            UIHelper.replaceFragment(this, R.id.fl_content_mine, RecordListFragment.class.getName(),bundle);
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean res = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The back key is always consumed. If the current baseFragment's onPressBack
                // returns true, the back stack is popped; otherwise the activity finishes.
                if (baseFragment != null && baseFragment.onPressBack()) {
                    getSupportFragmentManager().popBackStack();
                } else {
                    finish();
                }
                res = true;
                break;
            default:
                res = super.onKeyDown(keyCode, event);
        }
        return res;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
