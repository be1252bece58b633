/*
 * Shows a full-screen splash whose image depends on the application type and, for the community
 * type, the authorities value. It binds push messaging with the client ID and fades the view in
 * from 0.3 to full alpha over 2000 ms. When the fade ends, auto-login runs on a background thread.
 * The activity then opens MainActivity on success or LoginActivity otherwise, and finishes itself.
 */
package com.dalravex.assistance.commom.baseactivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.dalravex.assistance.GlobalVariable;
import com.dalravex.assistance.R;
import com.dalravex.assistance.commom.AppContext;
import com.dalravex.assistance.commom.util.AppStatusManager;
import com.dalravex.assistance.login.LoginActivity;
import com.dalravex.assistance.login.LoginUtil;

public class SplashActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Records status 1 with AppStatusManager before anything else; BaseActivity.onCreate
        // consults the same manager through checkAppIsKilled.
        AppStatusManager.getInstance().setAppStatus(1);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View view = new View(this);
        // These are independent checks; when none matches, the view keeps no background resource.
        if (GlobalVariable.applicationType == GlobalVariable.officeZytType) {
            view.setBackgroundResource(R.mipmap.office_splash);
        }
        if (GlobalVariable.applicationType == GlobalVariable.zytType) {
            view.setBackgroundResource(R.mipmap.asia_splash);
        }

        //社区物業app
        if (GlobalVariable.applicationType == GlobalVariable.communityZytType) {
            if (GlobalVariable.authorities.equals(GlobalVariable.authoritiesCommunity)) {
                view.setBackgroundResource(R.mipmap.commnuity_splash);
            }
            if (GlobalVariable.authorities.equals(GlobalVariable.authoritiesSgai)) {
                view.setBackgroundResource(R.mipmap.sgai_splash);
            }
            if (GlobalVariable.authorities.equals(GlobalVariable.authoritiesShz)) {
                view.setBackgroundResource(R.mipmap.shz_splash);
            }
        }
        setContentView(view);

        // Push binding starts before the animation, so it is requested even if login later sends
        // the user to LoginActivity.
        AppContext.getZytCore().getmMessageManager().bindPushMessage(AppContext.getZytCore().getmZytInfo().getClientID());
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.3f, 1f);
        // Login waits for onAnimationEnd, so the splash stays for at least 2000 ms plus the time
        // autoLogin takes.
        alphaAnimation.setDuration(2000);
        view.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                login();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void login() {
        // autoLogin runs off the main thread, and its boolean result alone picks the target
        // activity.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (LoginUtil.getInstance().autoLogin(SplashActivity.this)) {
                    Log.e("TEST", "SplashActivity login MainActivity");
                    skipToTarget(MainActivity.class);
                } else {
                    Log.e("TEST", "SplashActivity login LoginActivity");
                    skipToTarget(LoginActivity.class);
                }

            }
        }).start();
    }

    private void skipToTarget(Class tagClass) {
        Intent intent = new Intent(SplashActivity.this, tagClass);
        startActivity(intent);
        // Finishing after starting the target removes the splash from the back stack, so back from
        // the target does not return here.
        finish();
    }

}
