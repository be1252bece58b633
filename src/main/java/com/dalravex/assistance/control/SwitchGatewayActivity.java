/*
 * Sets the switch-gateway layout and shows a single SwitchGatewayFragment, created by class name,
 * in its container.
 */
package com.dalravex.assistance.control;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.dalravex.assistance.R;

public class SwitchGatewayActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_gateway);
        Fragment fragment = Fragment.instantiate(this, SwitchGatewayFragment.class.getName());
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // replace rather than add removes whatever fragment the container already holds, so it
        // holds only this one.
        ft.replace(R.id.switch_gateway_layout, fragment);
        ft.commit();
    }
}
