/*
 * Provides the shared base for this app's activities. It covers restart after the process was
 * killed, a double-press back-key exit, and a stored fragment reference. On create, when
 * AppStatusManager reports the app as killed, the activity opens SplashActivity in a fresh task
 * and finishes itself. The first back press sets isExit, shows a toast and posts message 0 with a
 * 3000 ms delay; that message clears the flag. A second press inside that window stops the remote
 * messaging, marks the app as not entered and finishes.
 */
package com.dalravex.assistance.commom.baseactivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;

import com.dalravex.assistance.GlobalVariable;
import com.dalravex.assistance.commom.AppContext;
import com.dalravex.assistance.commom.basefragment.BaseFragment;
import com.dalravex.assistance.commom.interf.BackHandlerInterf;
import com.dalravex.assistance.commom.util.AppStatusManager;
import com.dalravex.assistance.commom.util.ToastUtil;

public abstract class BaseActivity extends AppCompatActivity implements BackHandlerInterf {
    protected BaseFragment baseFragment;
    private boolean isExit = false;
    /**
     * Bound to the main looper, so the delayed reset runs on the UI thread, the same thread that
     * calls onKeyDown; only what == 0 clears the exit window, and other values are ignored.
     */
    private Handler exitHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    isExit = false;
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finish() only schedules closing, so a subclass's code after super.onCreate still runs in
        // this case.
        if (AppStatusManager.getInstance().checkAppIsKilled()) {
            Intent intent = new Intent(this,
                    SplashActivity.class);
            // NEW_TASK together with CLEAR_TASK drops the current back stack, leaving the splash
            // as the only activity in the new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean handled = false;
        // The back key is always consumed and never passed to super, so the default finish-on-back
        // does not happen on the first press.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitAPP();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * Example: a press at 0 s opens the window and the reset lands at 3 s; a second press at 2 s
     * exits, while a press at 4 s only reopens the window.
     */
    private void exitAPP() {
        if (isExit) {
            GlobalVariable.isEnter = false;
            // The gateway ID is set to empty and the remote connection stopped before finishing;
            // only this activity is finished here.
            AppContext.getZytCore().getmMessageManager().setGatewayID("");
            AppContext.getZytCore().getmMessageManager().stopRemote();
            finish();
        } else {
            isExit = true;
            ToastUtil.showMessage(this, "再按一次退出");
            exitHandler.sendEmptyMessageDelayed(0, 3000);
        }
    }

    @Override
    public void setSelectedBack(BaseFragment selectedFragment) {
        baseFragment = selectedFragment;
    }
}
