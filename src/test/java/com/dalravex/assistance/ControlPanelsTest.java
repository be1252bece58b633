/*
 * Drives the device panels that control-tab tiles open, pressing each panel's controls and
 * checking the value that reaches the device. Each test starts from ControlTest.controlTab, opens
 * a panel with ControlTest.open and waits with ControlTest.awaitValue until Gateway holds the
 * expected attribute, or polls HeatPump.value for the heat pump. Screens started by a panel, such
 * as settings or a player, are reached with AppRunner.follow. The camera test shows how the user
 * and password stored through SPUtil decide whether the player screen starts.
 */
package com.dalravex.assistance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;

import com.dalravex.assistance.commom.util.SPUtil;
import com.dalravex.assistance.control.AbstractControlFragment;

import net.dortatra.sz.flycam.PlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import standin.HeatPump;

/** Device panels: ventilator, air conditioners, IR and cloud-coded remotes, heat pump, flycam camera. */
@RunWith(AppTestRunner.class)
public class ControlPanelsTest {

  /**
   * Attribute name under which every remote's infrared command lands on its device, shared by both
   * remote tests.
   */
  static final String IR = "HA_ATTRID_INFRARED_CMD";

  /**
   * Delegates to ControlTest.click, which also idles the looper 200 ms so the click's posted work
   * runs before the next step.
   */
  static void click(Activity screen, int id) {
    ControlTest.click(screen, id);
  }

  @Test
  public void ventilatorModeFanAndReadings() {
    Activity panel = ControlTest.open(ControlTest.controlTab(), "客厅", "新风系统");
    // The panel reads the device after opening, so the labels are only checked once the run state
    // has arrived.
    ControlTest.await(() -> ControlTest.text(panel, R.id.run_status).equals("低风"), "run state");
    assertEquals("累计运行时长：2小时", ControlTest.text(panel, R.id.runtime));
    assertTrue(ControlTest.text(panel, R.id.air_pm25).contains("35"));
    click(panel, R.id.btn_auto);
    ControlTest.awaitValue("fresh1", "HA_ATTRID_MODE", "0x7116");
    click(panel, R.id.btn_manual);
    ControlTest.awaitValue("fresh1", "HA_ATTRID_MODE", "0x7115");
    SeekBar bar = panel.findViewById(R.id.seekBar);
    // setProgress alone does not end a touch, so onStopTrackingTouch is called on the bar's
    // listener by hand; the fan speed is only awaited after that call.
    bar.setProgress(110);
    shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    ControlTest.awaitValue("fresh1", "HA_ATTRID_FAN_SPEED", "0x7117");
  }

  @Test
  public void ventilatorSettingsAreReadAndSavedAndStartTimesKeepTheRules() {
    Activity panel = ControlTest.open(ControlTest.controlTab(), "客厅", "新风系统");
    panel.findViewById(R.id.icon_settiing).performClick();
    // The settings icon starts a new screen, and follow returns it.
    Activity settings = AppRunner.follow(panel, 5000);
    ControlTest.await(() -> ControlTest.text(settings, R.id.space_value).equals("80~99㎡"), "settings read");
    click(settings, R.id.ll_ventilator_space_setting);
    ControlTest.pick("100~129㎡");
    click(settings, R.id.ll_ventilator_starttime_setting);
    ListView times = settings.findViewById(R.id.value_setting);
    // Each hour sits at the list row of the same position, so row 6 is hour 6. The three accepted
    // picks (6, 14, 18) and the 0 read from the device make four start times.
    for (int hour : new int[] {6, 14, 9, 22, 18}) { // 0 is read from the device; 9 and 22 are too close to 6 and 0
      times.performItemClick(times.getChildAt(hour), hour, hour);
      if (hour == 9 || hour == 22) assertEquals("设置开启时间需间隔大于3小时", AppRunner.nextToast(2000));
    }
    // A fifth time is refused: 0, 6, 14 and 18 are already set.
    times.performItemClick(times.getChildAt(10), 10, 10);
    assertEquals("只能设置4个开启时间", AppRunner.nextToast(2000));
    AppRunner.fragmentView(settings, R.id.fl_content_mine).findViewById(R.id.label_settingBtn).performClick(); // 确定
    AppRunner.fragmentView(settings, R.id.fl_content_mine).findViewById(R.id.label_settingBtn).performClick(); // 保存
    ControlTest.awaitValue("fresh1", "HA_ATTRID_ROOM_AREA", "0x72EC");
    // The saved value lists the four accepted hours joined by commas; 9 and 22 were refused and
    // are absent.
    assertEquals("0,6,14,18", ControlTest.value("fresh1", "HA_ATTRID_STARTUP_TIME"));
  }

  @Test
  public void daikinAirConditionerAndTheCentralPanel() {
    Activity main = ControlTest.controlTab();
    Activity panel = ControlTest.open(main, "书房", "书房空调");
    panel.findViewById(R.id.on_off).performClick();
    ControlTest.awaitValue("daikin1", "HA_ATTRID_ON_OFF_STATUS", ControlTest.ON);
    ListView rows = panel.findViewById(R.id.lv_daikin);
    // Each entry: the option picked in the row's dialog, the attribute it sets, the value expected
    // on the device.
    String[][] picks = {{"制热", "HA_ATTRID_AIR_MODE", "0x7201"}, {"高风", "HA_ATTRID_FAN_SPEED", "0x7117"},
      {"26℃", "HA_ATTRID_SET_TEMP", "26"}};
    for (int i = 0; i < picks.length; i++) {
      rows.getChildAt(i).performClick();
      // The row opens a picker dialog; idling lets it show before pick reads the latest dialog.
      AppRunner.idle(200);
      ControlTest.pick(picks[i][0]);
      ControlTest.awaitValue("daikin1", picks[i][1], picks[i][2]);
    }
    // The panel is closed so the next tap on main starts a fresh screen.
    AppRunner.close(panel);
    Activity central = ControlTest.open(main, "主卧", "主卧中央空调");
    assertTrue(AppRunner.screenText(central).contains("主卧中央空调"));
  }

  /**
   * Returns the equipment_temp view inside the index-th child of the given preset row; tapping it
   * sends that preset.
   */
  static View preset(Activity panel, int row, int index) {
    return ((ViewGroup) panel.findViewById(row)).getChildAt(index).findViewById(R.id.equipment_temp);
  }

  @Test
  public void irRemotesSendTheDevicesCodes() {
    Activity main = ControlTest.controlTab();
    Activity ac = ControlTest.open(main, "客厅", "客厅空调");
    preset(ac, R.id.line_cool, 1).performClick(); // 制冷22℃
    ControlTest.awaitValue("ac1", IR, "A116");
    // The code type is set alongside the command by the same press.
    assertEquals("0x72A4", ControlTest.value("ac1", "HA_ATTRID_INFRARED_CODE_TYPE"));
    AppRunner.close(ac);
    Activity tv = ControlTest.open(main, "客厅", "客厅电视");
    click(tv, R.id.tv_voice_increase);
    ControlTest.awaitValue("tv1", IR, "00FF15");
    AppRunner.close(tv);
    Activity heater = ControlTest.open(main, "主卧", "主卧暖风机");
    click(heater, R.id.high_rl);
    ControlTest.awaitValue("andiran1", IR, "12");
    AppRunner.close(heater);
    Activity light = ControlTest.open(main, "主卧", "主卧投影灯");
    click(light, R.id.light_plus_rl);
    ControlTest.awaitValue("projlight1", IR, "03");
  }

  @Test
  public void cloudCodedRemotesSendTheCloudsCodes() {
    Activity main = ControlTest.controlTab();
    Activity tv = ControlTest.open(main, "书房", "书房电视");
    // Cloud-coded panels are settled before their first press, unlike the infrared panels above.
    ControlTest.settle();
    click(tv, R.id.tv_on_off);
    ControlTest.awaitValue("etv1", IR, "00FF45");
    AppRunner.close(tv);
    Activity box = ControlTest.open(main, "书房", "书房机顶盒");
    ControlTest.settle();
    click(box, R.id.tv_home);
    ControlTest.awaitValue("ebox1", IR, "01FE1C");
    AppRunner.close(box);
    Activity ac = ControlTest.open(main, "书房", "书房挂机");
    ControlTest.settle();
    preset(ac, R.id.line_heat, 2).performClick(); // 制热24℃
    ControlTest.awaitValue("eac1", IR, "58");
  }

  /**
   * Key under which HeatPump holds this heat pump's properties; HeatPump.value reads them by name.
   */
  static final String PUMP = "0CC65501746F/00124B000E8F3A20";

  @Test
  public void heatPumpPanelShowsAndChangesTheServicesState() {
    Activity panel = ControlTest.open(ControlTest.controlTab(), "阳台", "空气能热泵");
    ControlTest.await(() -> AppRunner.screenText(panel).contains("室内温度：21.5℃"), "state shown");
    click(panel, R.id.cold_mode);
    ControlTest.await(() -> "1".equals(HeatPump.value(PUMP, "Mode")), "cold mode");
    View dial = panel.findViewById(R.id.dial_progress);
    // With dx 0 this is a tap at 75% of the dial's width and 90% of its height, which is expected
    // to raise the cold set-point to 13.
    ControlTest.drag(dial, dial.getWidth() * 0.75f, dial.getHeight() * 0.9f, 0); // the "+" button
    ControlTest.await(() -> "13".equals(HeatPump.value(PUMP, "SetColdTemperature")), "cold set-point 13");
    click(panel, R.id.deviceOpenOrClose);
    ControlTest.await(() -> "0".equals(HeatPump.value(PUMP, "PowerOnOff")), "off");
  }

  @Test
  public void heatPumpTheServiceDoesNotKnowShowsTheFailure() {
    // This pump is not known to the heat pump service, so a power toggle fails and shows the
    // request failure toast.
    Activity panel = ControlTest.open(ControlTest.controlTab(), "阳台", "车库热泵");
    ControlTest.settle();
    panel.findViewById(R.id.deviceOpenOrClose).performClick();
    assertEquals("请求数据失败", AppRunner.nextToast(5000));
  }

  @Test
  public void flycamCameraOpensThePlayerOnlyWithGoodCredentials() throws InterruptedException {
    Activity main = ControlTest.controlTab();
    // The credentials are stored under the camera id followed by "user" and "ps"; the password is
    // wrong on purpose first.
    SPUtil.put(RuntimeEnvironment.getApplication(), "FLY0001user", "cam-admin");
    SPUtil.put(RuntimeEnvironment.getApplication(), "FLY0001ps", "wrong");
    AbstractControlFragment balcony = ControlTest.page(main, "阳台");
    ControlTest.tap(balcony, R.id.gridView_only, ControlTest.index(balcony, "阳台摄像头"));
    Activity panel = AppRunner.follow(main, 5000);
    // Real time has to pass because the login answer arrives on another thread; the idle
    // afterwards runs what it posted.
    Thread.sleep(1500); // the login's answer
    AppRunner.idle(500);
    // No started activity means the player was not opened with the wrong password.
    assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    AppRunner.close(panel);
    SPUtil.put(RuntimeEnvironment.getApplication(), "FLY0001ps", "cam123");
    ControlTest.tap(balcony, R.id.gridView_only, ControlTest.index(balcony, "阳台摄像头"));
    // Two follows: the camera screen first, then the player it starts once the login succeeds.
    Activity player = AppRunner.follow(AppRunner.follow(main, 5000), 10000);
    assertEquals(PlayerActivity.class, player.getClass());
    assertEquals("FLY0001", player.getIntent().getStringExtra("cameraid"));
  }
}
