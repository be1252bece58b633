package com.dalravex.assistance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalravex.assistance.commom.AppContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;

import standin.Cloud;
import standin.Gateway;

/** Gateway setup: the LAN gateway list and binding, configuration upload, Wi-Fi smart-config, base and services settings. */
@RunWith(AppTestRunner.class)
public class GatewaySetupTest {

  static final String NEW_GW = "0CC6550175A0", UNSYNCED_GW = "0CC6550174FF";

  /** The phone is on the home Wi-Fi "home" at this machine's address. */
  @Before
  public void phoneOnHomeWifi() throws Exception {
    WifiInfo info = ShadowWifiInfo.newInstance();
    shadowOf(info).setSSID("home");
    shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
    shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
  }

  /** Puts back the stand-ins' gateways as seeded: the new gateway bound to nobody and off the Wi-Fi. */
  @After
  public void resetGateways() throws Exception {
    Cloud.resetGateway(NEW_GW);
    Cloud.resetGateway(UNSYNCED_GW);
    Gateway.get(NEW_GW).setLanSetting("wifi", "");
    Gateway.get(NEW_GW).setLanSetting("cloudserver", "cloud.example");
  }

  /** Logs in 13800000003, who has no gateway, and returns the login screen once it shows the LAN gateway list. */
  static Activity gatewayList() {
    Activity login = AppRunner.start();
    View v = AppRunner.fragmentView(login, R.id.fLayout_login);
    AppRunner.type(v, R.id.userNameEditT, "13800000003");
    AppRunner.type(v, R.id.passwordEditT, "111111");
    v.findViewById(R.id.btn_login).performClick();
    ControlTest.await(() -> AppRunner.fragmentView(login, R.id.fLayout_login).findViewById(R.id.gw_listView) != null, "gateway list");
    return login;
  }

  static ListView foundGateways(Activity login) {
    ControlTest.await(() -> {
      ListView l = AppRunner.fragmentView(login, R.id.fLayout_login).findViewById(R.id.gw_listView);
      return l.getAdapter() != null && l.getAdapter().getCount() == 4;
    }, "4 gateways found on the LAN"); // the scan takes 6 s
    return AppRunner.fragmentView(login, R.id.fLayout_login).findViewById(R.id.gw_listView);
  }

  /** Picks the found gateway with this ID and presses 添加. */
  static void add(Activity login, String gwId) {
    ListView list = foundGateways(login);
    int i = 0;
    while (!gwId.equals(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.auto_bind_gw_id)).getText().toString())) i++;
    list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    AppRunner.fragmentView(login, R.id.fLayout_login).findViewById(R.id.btn_add).performClick();
  }

  @Test
  public void aUserWithoutGatewayBindsAFoundGatewayAndLandsOnTheMainScreen() {
    Activity login = gatewayList();
    add(login, NEW_GW);
    Activity main = AppRunner.follow(login, 30000); // bound: back on the login screen, which logs in again
    ControlTest.tile(ControlTest.page(main, "卧室"), "卧室灯"); // the new gateway's device
    assertEquals(NEW_GW, AppContext.getZytInfo().getGwID());
  }

  @Test
  public void aGatewayWithoutConfigurationUploadsItAndItsOwnerThenSeesItsDevices() {
    Activity login = gatewayList();
    add(login, UNSYNCED_GW);
    ControlTest.await(() -> "请联系13800000004该用户授权".equals(ControlTest.text(login, R.id.hint_TextV)),
        "the main user must authorise");

    Activity again = AppRunner.start();
    Activity main = AppRunner.login(again, "13800000004", "444444"); // its configuration is at the cloud now
    ControlTest.tile(ControlTest.page(main, "大厅"), "大厅吊灯");
  }

  /** From the gateway list: 添加网关, the Wi-Fi password, and 无线连接. */
  static View startWifiSetup(Activity login) {
    View list = AppRunner.fragmentView(login, R.id.fLayout_login);
    list.findViewById(R.id.label_settingBtn).performClick();
    ControlTest.await(() -> AppRunner.fragmentView(login, R.id.fLayout_login).findViewById(R.id.wifi_conn) != null, "Wi-Fi setup");
    View wifi = AppRunner.fragmentView(login, R.id.fLayout_login);
    assertEquals("home", ((TextView) wifi.findViewById(R.id.ssid_edit)).getText().toString());
    AppRunner.type(wifi, R.id.password_edit, "home-secret");
    wifi.findViewById(R.id.wifi_conn).performClick();
    return wifi;
  }

  @Test
  public void wifiSetupThenBaseAndServicesSettingsOverUdpBindTheNewGateway() {
    Activity login = gatewayList();
    startWifiSetup(login);
    ControlTest.await(() -> AppRunner.fragmentView(login, R.id.fLayout_login).findViewById(R.id.nextBtn) != null, "the gateway answered");
    View base = AppRunner.fragmentView(login, R.id.fLayout_login);
    assertEquals("home", Gateway.get(NEW_GW).lanSetting("wifi"));
    assertEquals("127.0.0.4", ControlTest.text(login, R.id.gw_ip));
    ControlTest.await(() -> NEW_GW.equals(ControlTest.text(login, R.id.gw_id)), "base settings read");
    assertEquals("新网关", ControlTest.text(login, R.id.nameEdit));
    AppRunner.type(base, R.id.nameEdit, "卧室网关");
    base.findViewById(R.id.nextBtn).performClick();

    ControlTest.await(() -> AppRunner.fragmentView(login, R.id.fLayout_login).findViewById(R.id.okBtn) != null, "services settings");
    assertEquals("卧室网关", Gateway.get(NEW_GW).lanSetting("alias"));
    View services = AppRunner.fragmentView(login, R.id.fLayout_login);
    ControlTest.await(() -> "cloud.example".equals(ControlTest.text(login, R.id.serverCloud)), "services settings read");
    AppRunner.type(services, R.id.serverCloud, "cloud2.example");
    services.findViewById(R.id.okBtn).performClick();
    Activity main = AppRunner.follow(login, 30000); // bound to 13800000003, who logs in
    assertEquals("cloud2.example", Gateway.get(NEW_GW).lanSetting("cloudserver"));
    assertEquals(NEW_GW, AppContext.getZytInfo().getGwID());
    ControlTest.tile(ControlTest.page(main, "卧室"), "卧室灯");
  }

  @Test
  public void wifiSetupWithoutAnAnswerTimesOut() {
    Gateway.get(NEW_GW).setLanSetting("wifi", "home"); // already on the Wi-Fi: no gateway listens
    Activity login = gatewayList();
    startWifiSetup(login);
    assertTrue(AppRunner.idleUntil(() -> ShadowToast.showedToast("入网超时,请重试"), 75000)); // after the code's 60 s
  }
}
