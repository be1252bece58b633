/*
 * Screen that hosts one device control fragment in its content container. With a "device" extra it
 * shows the bind fragment and passes the intent's extras as its arguments. Otherwise it shows the
 * fragment object handed over through the ControlUtil singleton.
 */
package com.dalravex.assistance.control.devices;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.dalravex.assistance.R;
import com.dalravex.assistance.commom.baseactivity.BaseActivity;
import com.dalravex.assistance.commom.util.UIHelper;
import com.dalravex.assistance.control.DeviceBindFragment;

/**
 * 电器控制面板：带"device"参数时显示绑定开关界面，否则显示列表中点中的电器控制碎片
 */
public class DevicesControlsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);
        loadFragment();
    }

    private void loadFragment() {
        Bundle bundle = getIntent().getExtras();
        // Both the bundle and the key are checked, so an intent without extras falls to the else
        // branch.
        if (bundle != null && bundle.containsKey("device")) {
            // 绑定开关，参数device、position原样交给碎片
            UIHelper.replaceFragment(this, R.id.fl_content_mine, DeviceBindFragment.class.getName(), bundle);
        } else {
            // 列表中已初始化（上下文、电器、监听）的控制碎片
            AbstraceEqtFragment fragment = ControlUtil.getInstance().getAbstraceEqtFragment();
            // replace first removes whatever sits in the container; the commit is applied later,
            // not inside this call.
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.fl_content_mine, fragment);
            ft.commit();
        }
    }

    // 返回键关闭控制面板
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes the activity at once and consumes the key.
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
