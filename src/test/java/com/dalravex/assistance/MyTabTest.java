/*
 * Tests the 我 tab's about, help and log-out screens, and the settings screen that opens only once
 * the gateway is found on the LAN. It drives the gateway's settings web page through its
 * JavaScript interface, for IR pairing and the LED editor. It also tests the user list, adding a
 * child user, the door password, and handing the main-user role over. Shared helpers open screens
 * from rows, find and tap list rows by label, and move in and out of the user settings. The door
 * password and the main-user role are both changed and then set back, so later tests find the
 * accounts as they were.
 */
package com.dalravex.assistance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalravex.assistance.commom.AppContext;
import com.dalravex.assistance_core.httphelper.LoginHttp;
import com.dalravex.assistance.login.LoginActivity;
import com.dalravex.assistance.my.OtherSettingFragment;
import com.dalravex.assistance.my.SettingFragment;
import com.dalravex.assistance.my.tvencoding.TvEncodingActivity;

import com.dalravex.assistance_core.utils.UUIDUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import standin.Cloud;

/** My tab: about screens, help, settings, the gateway's settings page, IR pairing, the LED editor, users. */
@RunWith(AppTestRunner.class)
public class MyTabTest {

  static Activity myTab() {
    return ScenesSecurityTest.tab(ControlTest.controlTab(), "我");
  }

  static Activity open(Activity main, int row) {
    main.findViewById(row).performClick();
    // This waits up to 20 s for the next screen, then idles 500 ms so its content can load.
    Activity screen = AppRunner.follow(main, 20000);
    AppRunner.idle(500);
    return screen;
  }

  /** The settings screen of the 我 tab, opened at one of its entries. */
  static Activity settingsEntry(Activity main, int entry) {
    // Each call opens settings from the 我 tab again, so the gateway search runs every time.
    Activity settings = open(ScenesSecurityTest.tab(main, "我"), R.id.line_setting);
    settings.findViewById(entry).performClick();
    AppRunner.idle(500);
    return settings;
  }

  /** The position of the row whose text view holds label in the list on a settings screen, or -1. */
  static int listRowOf(Activity settings, int textId, String label) {
    ListView list = ControlTest.find(EncodingTest.content(settings), ListView.class);
    // getView(i, null, list) builds a fresh row for each position, so rows off screen are checked
    // too. A missing list or adapter gives -1.
    for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
      // If textId is not a TextView in the row, the cast throws ClassCastException.
      if (label.equals(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString())) return i;
    }
    return -1;
  }

  /** Taps the list's row whose text view holds label, once the list shows it. */
  static void tapListRow(Activity settings, int textId, String label) {
    ControlTest.await(() -> listRowOf(settings, textId, label) >= 0, label + " listed");
    ListView list = ControlTest.find(EncodingTest.content(settings), ListView.class);
    // The index is looked up again after the wait, since the list may have been rebuilt meanwhile.
    int i = listRowOf(settings, textId, label);
    list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    AppRunner.idle(300);
  }

  /** Taps the row of the about-app list with this label. */
  static void tapRow(Activity about, String label) {
    ListView list = about.findViewById(R.id.listView_about_zyt_mine);
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      // Items here are maps whose "label" key holds the row text. getChildAt only works while the
      // row is on screen.
      if (label.equals(((Map<?, ?>) list.getAdapter().getItem(i)).get("label"))) {
        list.performItemClick(list.getChildAt(i), i, i);
        return;
      }
    }
    throw new AssertionError("no row " + label);
  }

  static Fragment shown(Activity screen) {
    AppRunner.idle(300);
    // The idle lets a pending fragment transaction finish before fl_content_mine is read.
    return ((FragmentActivity) screen).getSupportFragmentManager().findFragmentById(R.id.fl_content_mine);
  }

  @Test
  public void aboutScreensHelpAndLogOut() {
    Activity main = myTab();
    Activity gateway = open(main, R.id.line_gateway);
    String text = AppRunner.screenText(gateway);
    // The gateway screen must show the gateway id and the version string 5.9.2.
    assertTrue(text, text.contains(GatewayLinkTest.GW) && text.contains("5.9.2"));
    AppRunner.close(gateway);

    Activity about = open(main, R.id.line_zyt);
    text = AppRunner.screenText(about);
    assertTrue(text, text.contains("版本号：") && text.contains(BuildConfig.VERSION_NAME));
    tapRow(about, "功能介绍");
    Activity help = AppRunner.follow(about, 5000);
    WebView page = ControlTest.find(help.getWindow().getDecorView(), WebView.class);
    ControlTest.await(() -> "http://vendor.example/help/index.html".equals(shadowOf(page).getLastLoadedUrl()), "help page after its status check");
    AppRunner.close(help);
    tapRow(about, "退出");
    // Log-out asks for confirmation, and then the login screen follows within 20 s.
    ControlTest.confirm();
    assertEquals(LoginActivity.class, AppRunner.follow(about, 20000).getClass());
  }

  @Test
  public void settingsOpenWhenTheGatewayIsFoundOnTheLan() throws InterruptedException {
    Activity main = myTab();
    main.findViewById(R.id.line_setting).performClick();
    // The search dialog is cancelled before the gateway answers. Even after the 1.5 s answer, no
    // screen may start. A second open then shows SettingFragment.
    ShadowDialog.getLatestDialog().cancel(); // the user cancels the search
    Thread.sleep(1500); // the search's answer
    AppRunner.idle(500);
    assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    Activity settings = open(main, R.id.line_setting);
    assertTrue(shown(settings) instanceof SettingFragment);
  }

  @Test
  public void settingsSayTheGatewayIsNotReachableWhenNeitherDiscoveryNorItsLabelFindIt() {
    Activity main = myTab();
    // The property is cleared in finally, so later tests search on the usual port.
    System.setProperty("ssdp.port", "1999"); // nothing answers there
    AppContext.getZytInfo().setGwName("我的家"); // a label without a LAN address
    try {
      main.findViewById(R.id.line_setting).performClick();
      assertEquals("连接内网失败，请重试！", AppRunner.nextToast(20000));
    } finally {
      System.clearProperty("ssdp.port");
    }
  }

  @Test
  public void gatewaySettingsPagePairsIrKeysAndTakesTheLedEditorsColour() {
    Activity settings = open(myTab(), R.id.line_setting);
    settings.findViewById(R.id.ll_other_setting).performClick();
    WebView page = ControlTest.find(AppRunner.fragmentView(settings, R.id.fl_content_mine), WebView.class);
    String url = "http://127.0.0.1:8080/settings/index.html#/side-menu21/page1";
    ControlTest.await(() -> url.equals(shadowOf(page).getLastLoadedUrl()), "settings page loaded");
    // The page's localJS interface is the fragment itself, so its methods can be called here as
    // the page would call them.
    OtherSettingFragment js = (OtherSettingFragment) shadowOf(page).getJavascriptInterface("localJS");

    js.infraredEncode("X72C1", "c74d728f-a7fd-4195-bed0-111010fc731d"); // 客厅电视, as the page's link does
    Activity pairing = AppRunner.follow(settings, 5000);
    // The pairing screen has its keys only after the configuration download. Tapping mute must
    // send 00FF47 as tv1's IR value.
    ControlTest.await(() -> pairing.findViewById(R.id.tv_mute) != null, "pairing screen after the configuration download");
    ControlTest.click(pairing, R.id.tv_mute);
    ControlTest.awaitValue("tv1", ControlPanelsTest.IR, "00FF47");
    AppRunner.close(pairing);

    js.ledDimmable("彩灯情景", "{}", "01040102", "0");
    // The editor is started for a result, but Robolectric does not start it. It is built from the
    // recorded intent so that the intent's extras reach it.
    Intent started = shadowOf(settings).getNextStartedActivityForResult().intent;
    ActivityController<TvEncodingActivity> editor = Robolectric.buildActivity(TvEncodingActivity.class, started).setup();
    AppRunner.idle(500);
    View bar = editor.get().findViewById(R.id.led_rangeBar);
    ControlTest.drag(bar, 10, bar.getHeight() / 2f, 5 * 25.2f);
    AppRunner.fragmentView(editor.get(), R.id.tv_encoding).findViewById(R.id.label_settingBtn).performClick(); // 完成
    // Tapping 完成 sets result code 200 and a json extra holding the editor's values.
    assertEquals(200, shadowOf(editor.get()).getResultCode());
    Intent result = shadowOf(editor.get()).getResultIntent();
    assertTrue(result.getStringExtra("json"), result.getStringExtra("json").contains("\"X1036\":\"50.0\""));
    // Handing the result back to settings makes it call the page's finishAddLed through a
    // javascript: URL.
    shadowOf(settings).receiveResult(started, 200, result);
    String call = shadowOf(page).getLastLoadedUrl();
    assertTrue(call, call.startsWith("javascript:finishAddLed('") && call.endsWith("', '0')"));
  }

  static ListView userList(Activity settings, int size) {
    ListView users = ControlTest.find(AppRunner.fragmentView(settings, R.id.fl_content_mine), ListView.class);
    // The list counts as loaded only when the adapter exists and holds exactly size users.
    ControlTest.await(() -> users.getAdapter() != null && users.getAdapter().getCount() == size, size + " users");
    return users;
  }

  /** From the user list, 编辑 and then one of the user settings rows. */
  static View userSetting(Activity settings, int row) {
    // The first click enters edit mode, which shows the settings rows. The second opens the chosen
    // row, and the content view returned is the one showing afterwards.
    AppRunner.fragmentView(settings, R.id.fl_content_mine).findViewById(R.id.label_settingBtn).performClick();
    AppRunner.fragmentView(settings, R.id.fl_content_mine).findViewById(row).performClick();
    return AppRunner.fragmentView(settings, R.id.fl_content_mine);
  }

  static void back(Activity settings) {
    ((FragmentActivity) settings).getSupportFragmentManager().popBackStackImmediate();
    AppRunner.idle(300);
  }

  @Test
  public void usersAreListedRemovedAddedAndTheDoorPasswordChanged() {
    Activity settings = open(myTab(), R.id.line_setting);
    settings.findViewById(R.id.ll_user_setting).performClick();
    ListView users = userList(settings, 2);
    assertTrue(AppRunner.screenText(settings).contains("子用户"));
    // Long-pressing the second user and confirming removes it, leaving one user.
    users.getOnItemLongClickListener().onItemLongClick(users, users.getChildAt(1), 1, 1); // 13800000002
    ControlTest.confirm();
    userList(settings, 1);

    View add = userSetting(settings, R.id.ll_child_user_setting);
    AppRunner.type(add, R.id.userNameEditT, "13800000002");
    add.findViewById(R.id.btn_child_add).performClick();
    assertEquals("添加子用户成功", AppRunner.nextToast(10000));

    // The PIN is changed and then set back to 123456. Each time, the server must hold the MD5 of
    // the PIN just entered.
    for (String pin : new String[] {"654321", "123456"}) {
      View door = AppRunner.fragmentView(settings, R.id.fl_content_mine);
      door.findViewById(R.id.ll_door_password_setting).performClick();
      door = AppRunner.fragmentView(settings, R.id.fl_content_mine);
      AppRunner.type(door, R.id.door_password, pin);
      door.findViewById(R.id.btn_door_password_change).performClick();
      assertEquals("修改成功", AppRunner.nextToast(10000));
      assertEquals(UUIDUtil.MD5(pin), LoginHttp.getInstance().getDoorPassword(AppContext.getZytInfo().getDeviceID(),
          AppContext.getZytInfo().getUserToken()).getExtdata());
    }
    // Going back returns to the user list, which now shows the re-added child again.
    back(settings);
    userList(settings, 2);
  }

  /** Hands the main-user role of the gateway to the other user with the SMS code, which logs out. */
  static void handOver(String from, String password, String to) {
    // Each handover logs in from a fresh start, since the previous one ended on the login screen.
    Activity main = AppRunner.login(AppRunner.start(), from, password);
    Activity settings = open(ScenesSecurityTest.tab(main, "我"), R.id.line_setting);
    settings.findViewById(R.id.ll_user_setting).performClick();
    userList(settings, 2);
    View change = userSetting(settings, R.id.ll_main_user_setting);
    change.findViewById(R.id.ll_child_user_setting).performClick();
    // Picking the child user needs the dialog to be showing first.
    ControlTest.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), "child users");
    ControlTest.pick(to);
    change.findViewById(R.id.identifyBtn).performClick();
    assertEquals("发送获取验证码成功", AppRunner.nextToast(10000));
    // The SMS code is read back from Cloud under the sending user's number.
    AppRunner.type(change, R.id.identifyEdit, Cloud.lastSmsCode(from));
    change.findViewById(R.id.btn_main_user_change).performClick();
    assertEquals(LoginActivity.class, AppRunner.follow(settings, 20000).getClass());
  }

  @Test
  public void mainUserRoleIsHandedOverWithTheSmsCode() {
    handOver("13800000001", "123456", "13800000002");
    // Running the second handover checks that the role really moved, and it also restores the
    // accounts for other tests.
    handOver("13800000002", "654321", "13800000001"); // only a main user gets a code: the role moved, and moves back
  }
}
