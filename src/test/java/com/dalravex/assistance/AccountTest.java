/*
 * Drives the account flows end to end under Robolectric. It types into the login fragment's fields
 * and clicks its buttons, then waits through AppRunner for the resulting toast or activity. After
 * that it checks AppContext's connection, database and gateway state. Cloud supplies the SMS codes
 * that the registration and reset tests type back. Broker is stopped to make a gateway switch
 * fail, and Gateway reports whether a gateway's link is up. loginToMain and switchGateway are
 * shared helpers that return once the main screen, or the switched gateway, is in place.
 */
package com.dalravex.assistance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dalravex.assistance.commom.AppContext;
import com.dalravex.assistance.commom.baseactivity.MainActivity;
import com.dalravex.assistance.control.ControlFragment;
import com.dalravex.assistance.login.LoginActivity;
import com.dalravex.assistance_core.dbbean.GatewayEntity;
import com.dalravex.assistance_core.dbbean.UserEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.Broker;
import standin.Cloud;
import standin.Gateway;

/** Account jobs: log in, auto-login, register, reset password, remembered accounts, log out, exit. */
@RunWith(AppTestRunner.class)
public class AccountTest {

  /**
   * The reset test works on another number, so PASSWORD stays the one that logs this account in
   * for every other test.
   */
  static final String USER = "13800000001";
  static final String PASSWORD = "123456";

  static Activity loginToMain() {
    Activity main = AppRunner.login(AppRunner.start(), USER, PASSWORD);
    assertEquals(MainActivity.class, main.getClass());
    // Callers only get the main screen after a further 500 ms of AppRunner.idle.
    AppRunner.idle(500);
    return main;
  }

  @Test
  public void loginDownloadsMenusAndConfigurationAndShowsTheTabs() {
    Activity main = loginToMain();
    String text = AppRunner.screenText(main);
    // All four tab labels must appear. The assertion message is the whole screen text, so a
    // failure shows what was displayed instead.
    for (String tab : new String[] {"主页", "电器", "情景", "我"}) {
      assertTrue(text, text.contains(tab));
    }
    // Right after login, the contents container must hold ControlFragment.
    Fragment shown = ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.contents);
    assertEquals(ControlFragment.class, shown.getClass());
    // Login must also have opened the remote link and stored at least one space for the gateway
    // GatewayLinkTest.GW.
    assertTrue(AppContext.getZytCore().getmMessageManager().isRemoteConnect());
    assertFalse(AppContext.getDBManager().getSpacesList(GatewayLinkTest.GW).isEmpty());
  }

  @Test
  public void wrongPasswordShowsTheServersMessage() {
    Activity login = AppRunner.start();
    // The login form lives in the fragment inside fLayout_login, and its view is where the fields
    // and buttons are looked up.
    View v = AppRunner.fragmentView(login, R.id.fLayout_login);
    AppRunner.type(v, R.id.userNameEditT, USER);
    AppRunner.type(v, R.id.passwordEditT, "wrong");
    v.findViewById(R.id.btn_login).performClick();
    // The toast must carry the server's wrong-password text exactly.
    assertEquals("密码错误", AppRunner.nextToast(20000));
  }

  @Test
  public void loginWithoutNetworkSaysSo() {
    Activity login = AppRunner.start();
    ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    // Clearing the active network through the Robolectric shadow makes ConnectivityManager report
    // no connection before the click.
    shadowOf(cm).setActiveNetworkInfo(null);
    View v = AppRunner.fragmentView(login, R.id.fLayout_login);
    AppRunner.type(v, R.id.userNameEditT, USER);
    AppRunner.type(v, R.id.passwordEditT, PASSWORD);
    v.findViewById(R.id.btn_login).performClick();
    assertEquals("没有连接网络", AppRunner.nextToast(20000));
  }

  @Test
  public void leavingTheLoginScreenWhileLoggingInOpensNothing() {
    Activity login = AppRunner.start();
    View v = AppRunner.fragmentView(login, R.id.fLayout_login);
    AppRunner.type(v, R.id.userNameEditT, USER);
    AppRunner.type(v, R.id.passwordEditT, PASSWORD);
    v.findViewById(R.id.btn_login).performClick();
    // The login is left running after its screen closes. The test then waits for the remote link
    // plus a further 3 s, and requires that no activity was started meanwhile.
    AppRunner.close(login); // back
    AppRunner.idleUntil(() -> AppContext.getZytCore().getmMessageManager().isRemoteConnect(), 20000);
    // A condition that never holds turns idleUntil into a fixed 3000 ms wait.
    AppRunner.idleUntil(() -> false, 3000); // the login's reply arrives
    assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
  }

  @Test
  public void startingAgainAfterLoginGoesStraightToTheMainScreen() {
    loginToMain();
    // After a successful login, a fresh start goes straight to MainActivity without showing the
    // login screen.
    assertEquals(MainActivity.class, AppRunner.start().getClass());
  }

  @Test
  public void registerWithTheTextedCodeThenLogsIn() {
    Activity login = AppRunner.start();
    AppRunner.fragmentView(login, R.id.fLayout_login).findViewById(R.id.tv_register).performClick();
    View reg = AppRunner.fragmentView(login, R.id.fLayout_login);
    // The suffix ranges from 1000 to 9999, giving numbers 13900001000 to 13900009999, so repeated
    // runs rarely hit an already registered number.
    String phone = "1390000" + (1000 + (int) (Math.random() * 9000));
    AppRunner.type(reg, R.id.userNameEditT, "139");
    reg.findViewById(R.id.identifyBtn).performClick();
    // A three-digit number must not get a code, and Cloud records none for it.
    assertTrue(Cloud.lastSmsCode("139") == null);
    AppRunner.type(reg, R.id.userNameEditT, phone);
    reg.findViewById(R.id.identifyBtn).performClick();
    AppRunner.nextToast(20000);
    assertNotNull(Cloud.lastSmsCode(phone));
    AppRunner.type(reg, R.id.passwordEditT, "abc123");
    // This picks a code that differs from the texted one: 111111 if the real code is 000000, else
    // 000000. The first register attempt must therefore fail.
    AppRunner.type(reg, R.id.identifyEdit, "000000".equals(Cloud.lastSmsCode(phone)) ? "111111" : "000000");
    reg.findViewById(R.id.registerBtn).performClick();
    assertEquals("验证码错误", AppRunner.nextToast(20000));
    AppRunner.type(reg, R.id.identifyEdit, Cloud.lastSmsCode(phone));
    reg.findViewById(R.id.registerBtn).performClick();
    assertEquals("注册成功", AppRunner.nextToast(20000));
    // a new account has no gateway yet: the login it starts by itself gets that answer from the cloud
    assertTrue(AppRunner.idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("没有绑定网关")
        || AppRunner.fragmentView(login, R.id.fLayout_login).findViewById(R.id.gw_listView) != null, 30000));
  }

  @Test
  public void forgotPasswordSetsANewOneThatLogsIn() {
    Activity login = AppRunner.start();
    AppRunner.fragmentView(login, R.id.fLayout_login).findViewById(R.id.tv_reset).performClick();
    View reset = AppRunner.fragmentView(login, R.id.fLayout_login);
    // The reset uses a second account, so USER's password is left untouched.
    AppRunner.type(reset, R.id.edit_userName, "13800000002");
    reset.findViewById(R.id.btn_obtain_code).performClick();
    assertEquals("验证码发送成功", AppRunner.nextToast(20000));
    AppRunner.type(reset, R.id.edit_password, "newpass1");
    AppRunner.type(reset, R.id.edit_code, Cloud.lastSmsCode("13800000002"));
    reset.findViewById(R.id.btn_confirm).performClick();
    assertEquals("密码重置成功", AppRunner.nextToast(20000));
    // After the reset the app logs in by itself, and the activity started from the login screen
    // must be MainActivity.
    assertEquals(MainActivity.class, AppRunner.follow(login, 30000).getClass());
  }

  @Test
  public void rememberedAccountsFillTheFieldsAndCanBeDeleted() {
    Activity main = loginToMain();
    AppContext.getInstance().logout(main);
    Activity login = AppRunner.follow(main, 10000);
    View v = AppRunner.fragmentView(login, R.id.fLayout_login);
    v.findViewById(R.id.ib_cur_account).performClick();
    // The account picker is a popup whose content view is the ListView of remembered accounts. The
    // test reads it from the application's Robolectric shadow.
    ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    int pos = -1;
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      // The last matching row wins, so pos stays -1 only when the account is not remembered.
      if (USER.equals(((UserEntity) list.getAdapter().getItem(i)).getUsername())) pos = i;
    }
    assertTrue(pos >= 0);
    // The adapter builds the row view for pos, and the click on it must put the account into the
    // user name field.
    list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
    assertEquals(USER, ((EditText) v.findViewById(R.id.userNameEditT)).getText().toString());

    v.findViewById(R.id.ib_cur_account).performClick();
    // The delete button is clicked on a freshly built row. The account must then be gone from the
    // database.
    list.getAdapter().getView(pos, null, list).findViewById(R.id.ib_delete_account).performClick();
    assertNull(AppContext.getDBManager().queryUser(USER));
  }

  @Test
  public void backTwiceOnTheMainScreenExits() {
    Activity main = loginToMain();
    // The first back press only shows the exit hint and keeps the activity open. The second press
    // right after it finishes the activity.
    main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    AppRunner.idle(100);
    assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
    assertFalse(main.isFinishing());
    main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    assertTrue(main.isFinishing());
  }

  @Test
  public void logoutReturnsToLoginAndEndsAutoLogin() {
    Activity main = loginToMain();
    AppContext.getInstance().logout(main);
    // Logout leads to LoginActivity, and a fresh start afterwards lands there too, which shows
    // auto-login is off.
    assertEquals(LoginActivity.class, AppRunner.follow(main, 10000).getClass());
    assertEquals(LoginActivity.class, AppRunner.start().getClass());
  }

  /** From the control tab: 切换网关, then the gateway with this ID; returns once the switch screen has closed. */
  static void switchGateway(Activity main, String gwId) {
    // label_back_btn on the control tab opens the gateway switcher.
    main.findViewById(R.id.label_back_btn).performClick();
    Activity switcher = AppRunner.follow(main, 10000);
    tapGateway(switcher, gwId);
    // The switcher finishing marks the switch as done. The helper fails if that does not happen
    // within 20 s.
    assertTrue(AppRunner.idleUntil(switcher::isFinishing, 20000));
  }

  static void tapGateway(Activity switcher, String gwId) {
    ListView gateways = switcher.findViewById(R.id.lv_switch_gw);
    int office = -1;
    for (int i = 0; i < gateways.getAdapter().getCount(); i++) {
      // The last row whose gateway_uuid equals gwId is kept. A missing gateway leaves -1 and fails
      // the next assertion.
      if (gwId.equals(((GatewayEntity) gateways.getAdapter().getItem(i)).getGateway_uuid())) office = i;
    }
    assertTrue(office >= 0);
    gateways.performItemClick(gateways.getAdapter().getView(office, null, gateways), office, office);
  }

  @Test
  public void switchGatewayReconnectsAndShowsTheOtherGatewaysDevices() throws Exception {
    Activity main = loginToMain();
    main.findViewById(R.id.label_back_btn).performClick();
    Activity switcher = AppRunner.follow(main, 10000);
    // With the broker stopped the switch cannot connect, so the switcher must report failure. The
    // finally block restarts the broker even if that assertion fails, so the following steps have
    // it again.
    Broker.stop();
    try {
      tapGateway(switcher, "0CC655017470");
      assertEquals("切换失败", AppRunner.nextToast(20000));
    } finally {
      Broker.start();
    }
    // A failed switch must leave the current gateway selected. Once the broker is back, it must
    // also restore both the gateway's own link and the remote link.
    assertEquals(GatewayLinkTest.GW, AppContext.getZytInfo().getGwID());
    assertTrue(AppRunner.idleUntil(() -> Gateway.get(GatewayLinkTest.GW).connected()
        && AppContext.getZytCore().getmMessageManager().isRemoteConnect(), 20000)); // the current gateway's link is back
    AppRunner.close(switcher);
    // Switching to the same gateway twice in a row must still end with it selected and the remote
    // link up.
    switchGateway(main, "0CC655017470");
    switchGateway(main, "0CC655017470");
    assertEquals("0CC655017470", AppContext.getZytInfo().getGwID());
    assertTrue(AppContext.getZytCore().getmMessageManager().isRemoteConnect());
    // A freshly built MainActivity must show the other gateway's room and none of the first
    // gateway's.
    String text = AppRunner.screenText(Robolectric.buildActivity(MainActivity.class).setup().get());
    assertTrue(text, text.contains("会议室") && !text.contains("客厅"));
  }
}
