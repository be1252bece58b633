/*
 * Shows one of three fragments, chosen by the "fragment" extra ("gateway", "zyt" or "setting"), in
 * fl_content_mine, and routes the back key through the hosted fragment.
 */
package com.dalravex.assistance.my;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.dalravex.assistance.R;
import com.dalravex.assistance.commom.baseactivity.BaseActivity;
import com.dalravex.assistance.commom.util.UIHelper;

public class MyInfoActivity extends BaseActivity{
    /**
     * Stays empty when the extra is missing or unrecognised, and that empty name is still passed
     * to replaceFragment1.
     */
    private String fragmentClassName = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);
        loadFragment();
    }

    private void loadFragment() {
        String fragmentName = getIntent().getStringExtra("fragment");
        if("gateway".equals(fragmentName)){
            fragmentClassName = AboutGatewayFragment.class.getName();
        }else if("zyt".equals(fragmentName)){
            fragmentClassName = AboutZYTFragment.class.getName();
        }else if("setting".equals(fragmentName)){
            fragmentClassName = SettingFragment.class.getName();
        }
        UIHelper.replaceFragment1(MyInfoActivity.this, R.id.fl_content_mine, fragmentClassName, null);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        Log.e("test", "onKeyDown0");
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            Log.e("test", "onKeyDown1");
            flag = super.onKeyDown(keyCode, event);
        } else {
            // If the hosted fragment's onPressBack returns true, its back stack is popped;
            // otherwise the activity finishes. Either way the back key is consumed.
            if (baseFragment != null && baseFragment.onPressBack()) {
                Log.e("test", "onKeyDown3");
                getSupportFragmentManager().popBackStack();//如果fragment重写了onPressBack方法，则调用该方法，这里是解决back事件不传递到fragment里面
            } else {
                Log.e("test", "onKeyDown2");
                finish();
            }
            flag = true;
        }
        return flag;
    }
}
