/*
 * Shows the login layout and puts LoginFragment into the fLayout_login container.
 */
package com.dalravex.assistance.login;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.dalravex.assistance.R;
import com.dalravex.assistance.commom.util.UIHelper;

/**
 * 登录界面的宿主：先显示LoginFragment，注册、忘记密码、网关列表在同一容器中切换
 */
public class LoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Only on first creation; after a recreation the fragment manager restores the existing
        // fragment, and replacing it again would discard its state.
        if (savedInstanceState == null) {
            UIHelper.replaceFragment(this, R.id.fLayout_login, LoginFragment.class.getName(), null);
        }
    }
}
