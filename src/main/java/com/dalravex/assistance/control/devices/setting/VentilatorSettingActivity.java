/*
 * Hosts the standalone ventilator settings screen. When the intent's "fragment" extra is
 * "ventilator", it creates a fresh VentilatorSettingBean and adds VentilatorSettingFragment under
 * the tag "set", passing the intent extras as its arguments. Child fragments such as
 * ValueListFragment edit that bean through getSettingBean and, on leaving, call onOKButtonPressed,
 * which calls change() on the "set" fragment.
 */
package com.dalravex.assistance.control.devices.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.dalravex.assistance.R;
import com.dalravex.assistance.commom.baseactivity.BaseActivity;
import com.dalravex.assistance.commom.util.UIHelper;

/**
 * 新风机单独参数设置页面
 */
public class VentilatorSettingActivity extends BaseActivity implements ValueListFragment.OnButtonPressListener{

    /**
     * Stays null unless loadFragment matched "ventilator".
     */
    private VentilatorSettingBean settingBean;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);

        loadFragment();
    }

    private boolean isActivity = true;

    @Override
    protected void onResume() {
        super.onResume();
        isActivity = false;

    }

    /*
    跳转具体类型的参数设置
     */
    private void loadFragment() {
        Intent intent = getIntent();
        String fragmentName = intent.getStringExtra("fragment");
        if ("ventilator".equals(fragmentName)) {
            Bundle bundle = intent.getExtras();
            settingBean = new VentilatorSettingBean();

            UIHelper.addFragment(this,R.id.fl_content_mine, VentilatorSettingFragment.class.getName(),bundle,"set");
        }
    }

    //重写onKeyDown，销毁当前页面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key pops a child fragment and refreshes the settings fragment when the current
        // base fragment accepts the press; otherwise it closes the activity. Other keys go to the
        // default handling.
        boolean back = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (baseFragment != null && baseFragment.onPressBack()) {
                getSupportFragmentManager().popBackStack();
                onOKButtonPressed(0);
            } else {
                finish();
            }
        }else {
            back = super.onKeyDown(keyCode, event);
        }

        return back;

    }
    public VentilatorSettingBean getSettingBean() {
        return settingBean;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //相当于一个回调（界面切换）
    @Override
    public void onOKButtonPressed(int item) {
        // Depends on the fragment that loadFragment added under the tag "set".
        VentilatorSettingFragment settingFragment= (VentilatorSettingFragment) getSupportFragmentManager().findFragmentByTag("set");
        setSelectedBack(settingFragment);
        settingFragment.change();
    }
}
