/*
 * Shows the security screen by placing a new SecurityFragment into the layout's fLayout_security
 * container when created, and closes itself when a key event with an unknown key code arrives.
 */
package com.dalravex.assistance.security;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;

import com.dalravex.assistance.R;

/**
 * 安防页面
 */

public class SecurityActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security);
        // The fragment is added without checking savedInstanceState, so each call to onCreate
        // replaces whatever fragment is already in the container with a new one.
        Fragment securityFragment =  Fragment.instantiate(this,SecurityFragment.class.getName());
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.fLayout_security,securityFragment);
        ft.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // KEYCODE_UNKNOWN closes the screen and returns false, so the event counts as unhandled;
        // every other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_UNKNOWN) {
            finish();
            return false;
        } else{
            return super.onKeyDown(keyCode, event);
        }
    }
}
