/*
 * Starts the app with no saved user. It checks that the login screen shows its fields, buttons and
 * labels, and that logging in with both fields empty gets a toast asking for them.
 */
package com.dalravex.assistance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.dalravex.assistance.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** The app starts on the login screen, and an empty login is refused. */
@RunWith(AppTestRunner.class)
public class LoginScreenTest {

  @Test
  public void startWithoutSavedUserEndsOnLoginScreen() {
    Activity screen = AppRunner.start();
    assertEquals(LoginActivity.class, screen.getClass());
    // Every one of the five entry views must be visible, not just present.
    for (int id : new int[] {R.id.userNameEditT, R.id.passwordEditT, R.id.btn_login, R.id.tv_register, R.id.tv_reset}) {
      assertEquals(View.VISIBLE, screen.findViewById(id).getVisibility());
    }
    String text = AppRunner.screenText(screen);
    // The screen text is passed as the failure message, so a failing run shows what was on screen.
    assertTrue(text, text.contains("登录") && text.contains("注册") && text.contains("忘记密码"));
  }

  @Test
  public void loginWithEmptyFieldsAsksForThem() {
    Activity screen = AppRunner.start();
    screen.findViewById(R.id.btn_login).performClick();
    // The short idle lets the toast be posted before the latest one is read.
    AppRunner.idle(100);
    assertEquals("请输入用户名或密码", ShadowToast.getTextOfLatestToast());
  }
}
