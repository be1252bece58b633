/*
 * Hosts a single fragment chosen by the "fragment" intent extra; only "doorbellcall" loads
 * DealDoorbellFragment into fl_content_mine, with all intent extras as its arguments. The back key
 * pops the back stack when the current baseFragment reports it handled the press, and otherwise
 * finishes the activity.
 */
package com.dalravex.assistance.control.devices.doorbell;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;

import com.dalravex.assistance.R;
import com.dalravex.assistance.commom.baseactivity.BaseActivity;
import com.dalravex.assistance.commom.util.UIHelper;

public class DealDoorbellActivity extends BaseActivity{
    /**
     * Set to true by loadFragment and back to false in onDestroy; onCreate loads the fragment only
     * while it is false.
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

    /**
     * load fragment
     */
    private void loadFragment() {
        Intent intent = getIntent();
        String fragment = intent.getStringExtra("fragment");
        isActivity = true ;
        if (fragment.equals("doorbellcall")) {
            Bundle bundle = intent.getExtras();
            UIHelper.replaceFragment(this, R.id.fl_content_mine, DealDoorbellFragment.class.getName(), bundle);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for the back key so the default handling does not also run; other keys go
        // to the superclass.
        boolean ret = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (baseFragment != null && baseFragment.onPressBack()) {
                getSupportFragmentManager().popBackStack();
            } else {
                finish();
            }
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActivity = false ;
    }
}
