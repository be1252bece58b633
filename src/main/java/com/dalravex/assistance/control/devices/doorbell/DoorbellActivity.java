/*
 * Shows a doorbell video call: the "fragment" intent extra picks the screen, and "doorbellcall"
 * puts a VideoCallFragment in the content container with every intent extra as its arguments. The
 * back key goes to the current fragment, which can hang up the call, pop the back stack or let the
 * activity finish. Two flags stop a second fragment load and a second hang-up, and onDestroy
 * clears both.
 */
package com.dalravex.assistance.control.devices.doorbell;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;

import com.dalravex.assistance.R;
import com.dalravex.assistance.commom.baseactivity.BaseActivity;
import com.dalravex.assistance.commom.util.UIHelper;

public class DoorbellActivity extends BaseActivity {

    /**
     * Set when loadFragment runs, so onCreate places the fragment at most once per instance.
     */
    private boolean isActivity = false;
    private boolean isPressed;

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
        String clazzName = intent.getStringExtra("fragment");
        isActivity = true;
        // Any other value loads nothing, leaving the container empty.
        if (clazzName.equals("doorbellcall")) {
            Bundle bundle = intent.getExtras();
            UIHelper.replaceFragment(DoorbellActivity.this, R.id.fl_content_mine,
                    VideoCallFragment.class.getName(), bundle);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isConsumed = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With no fragment, or one that declines the back press, the activity finishes.
            if (baseFragment != null && baseFragment.onPressBack()) {
                if (baseFragment instanceof VideoCallFragment && baseFragment.onPressBack()) {
                    // Hang up only once, even if back is pressed repeatedly
                    if (!isPressed) {
                        ((VideoCallFragment) baseFragment).hangUpCall();
                        isPressed = true;
                    }
                    isConsumed = true;
                } else {
                    // Fragments other than the call screen step back through the fragment stack.
                    getSupportFragmentManager().popBackStack();
                    isConsumed = true;
                }
            } else {
                finish();
                isConsumed = true;
            }
        } else {
            // Keys other than back keep the default handling.
            isConsumed = super.onKeyDown(keyCode, event);
        }
        return isConsumed;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActivity = false;
        isPressed = false;
    }
}
