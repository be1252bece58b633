/*
 * Drives the heating screens end to end as a user would, then checks what reached the gateway.
 * Each device value is read by path and attribute, such as heat1/101 with SET_TEMP. The first test
 * reads floor-heating lines, sets them, and adds, edits and deletes one. The second sets the
 * water-heating panel's lines and master switch and adds a line. The last two add, rename and
 * remove a heat-pump record and a camera record from the 我 tab's settings. The steps within each
 * test depend on order: later steps use the lines, records and edit mode that earlier steps set
 * up.
 */
package com.dalravex.assistance;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalravex.assistance.commom.AppContext;
import com.dalravex.assistance.commom.widget.NumberPickerDialog;
import com.dalravex.assistance.control.AbstractControlFragment;
import com.dalravex.assistance.control.devices.heating.HeatingHelpActivity;
import com.dalravex.assistance.control.devices.heating.HeatingPlantAddActivity;
import com.dalravex.assistance_core.dbbean.DevicesEntity;
import com.dalravex.assistance_core.dbbean.DevicesExtParamEntity;

import net.dortatra.sz.flycam.PlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import standin.HeatPump;

/** Heating panels, heat-pump device records, flycam camera records. */
@RunWith(AppTestRunner.class)
public class HeatingTest {

  /**
   * Attribute names under which a line's set temperature and on/off state are read from the
   * gateway, as in value("heat1/101", SET_TEMP).
   */
  static final String SET_TEMP = "HA_ATTRID_SET_TEMP", ON_OFF = "HA_ATTRID_ON_OFF_STATUS";

  /** Picks a value in the number picker that is showing and confirms it. */
  static void pickInPopup(String value) {
    // The picker is the latest popup window the application saw, so call this right after the
    // click that opens it. If another kind of popup came last, the cast throws ClassCastException.
    NumberPickerDialog picker = (NumberPickerDialog) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    picker.setValue(value);
    // Confirming through the dialog's own button takes the same path as a user's tap. The 200 ms
    // idle then runs before the caller checks anything.
    picker.getContentView().findViewById(R.id.btn_picker_certain).performClick();
    AppRunner.idle(200);
  }

  /** A tap on a switch, as a finger makes it (the screens act only on pressed switches). */
  static void press(View aSwitch) {
    // The pressed state is cleared again after the click, so later setChecked calls made by the
    // screen are not pressed taps.
    aSwitch.setPressed(true);
    aSwitch.performClick();
    aSwitch.setPressed(false);
  }

  /** The line's row, laid out on a phone-sized screen. */
  static View row(RecyclerView lines, int position) {
    // Robolectric has no real window to lay this out. A RecyclerView creates view holders only
    // after measure and layout, and findViewHolderForAdapterPosition returns null for a position
    // without one.
    lines.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
    lines.layout(0, 0, 1080, 1920);
    // This throws NullPointerException for a position past the item count, or one that does not
    // fit in the 1920-pixel height.
    return lines.findViewHolderForAdapterPosition(position).itemView;
  }

  @Test
  public void heatingLinesShowTheirTemperaturesTakeSettingsAndAreAddedAndEdited() {
    Activity main = ControlTest.controlTab();
    Activity panel = ControlTest.open(main, "客厅", "地暖");
    RecyclerView lines = panel.findViewById(R.id.rv_apart);
    // Positions 0 to 2 are the three lines, so row 2 losing its offline marker is taken as the
    // last line being read.
    ControlTest.await(() -> lines.getAdapter().getItemCount() == 3
        && row(lines, 2).findViewById(R.id.tv_online).getVisibility() == View.GONE, "all 3 lines read"); // then it takes commands
    // The row label joins the space name and the line number with an em dash.
    assertEquals("书房—103", ((TextView) row(lines, 2).findViewById(R.id.tv_apart)).getText().toString());

    panel.findViewById(R.id.tv_temperature).performClick(); // the master temperature
    pickInPopup("26.0℃");
    ControlTest.awaitValue("heat1/101", SET_TEMP, "26.0");
    assertEquals("26.0", ControlTest.value("heat1/103", SET_TEMP));
    // Setting a temperature from the master also turns the master switch on.
    ControlTest.await(() -> ((CompoundButton) panel.findViewById(R.id.sw_on_off)).isChecked(), "master on");
    // Row 2 shows the current temperature reported by the line next to the 26.0 set from the
    // master.
    ControlTest.await(() -> "20.5℃".equals(((TextView) row(lines, 2).findViewById(R.id.tv_temperature)).getText().toString())
        && "26.0℃".equals(((TextView) row(lines, 2).findViewById(R.id.tv_set_temperature)).getText().toString()), "line 103 read");
    press(panel.findViewById(R.id.sw_on_off));
    ControlTest.awaitValue("heat1/102", ON_OFF, ControlTest.OFF);

    press(row(lines, 1).findViewById(R.id.sw_on_off));
    ControlTest.awaitValue("heat1/102", ON_OFF, ControlTest.ON);
    assertEquals(ControlTest.OFF, ControlTest.value("heat1/101", ON_OFF));
    row(lines, 1).findViewById(R.id.rl_set_temperature).performClick();
    pickInPopup("24.0℃");
    ControlTest.awaitValue("heat1/102", SET_TEMP, "24.0");

    panel.findViewById(R.id.label_settingBtn).performClick(); // 编辑, on the home network
    ControlTest.await(() -> "完成".equals(ControlTest.text(panel, R.id.label_settingBtn)), "edit mode");
    // Settling after entering edit mode lets the list rebuild, so that position 3 is the add row
    // that follows the three lines.
    ControlTest.settle();
    row(lines, 3).findViewById(R.id.iv_add).performClick();
    Activity add = AppRunner.follow(panel, 5000);
    shadowOf(add).setCurrentFocus(add.findViewById(R.id.et_apart)); // the field a phone focuses first
    AppRunner.type(add.getWindow().getDecorView(), R.id.et_apart, "104");
    add.findViewById(R.id.rl_space).performClick();
    pickInPopup("主卧");
    add.findViewById(R.id.tv_apart_help).performClick();
    // The help link is only checked through the next started activity and is not followed, so the
    // add screen stays current for the save.
    assertEquals(HeatingHelpActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
    add.findViewById(R.id.btn_save).performClick();
    ControlTest.await(() -> ControlTest.value("heat1/104", ON_OFF) != null, "line 104 in the gateway");
    ControlTest.await(add::isFinishing, "saved");
    // Robolectric does not hand a finished activity's result back to its caller, so the panel gets
    // the add screen's result code directly.
    shadowOf(panel).receiveResult(new Intent(panel, HeatingPlantAddActivity.class), HeatingPlantAddActivity.Companion.getResultCode(), null);
    // There are five items in edit mode: the four lines and the trailing add row.
    ControlTest.await(() -> lines.getAdapter().getItemCount() == 5, "4 lines and the add row");
    // Leaving edit mode makes the lines be read again. The test then re-enters edit mode so that
    // rows open the edit screen.
    panel.findViewById(R.id.label_settingBtn).performClick(); // 完成: the list settles once every line is read again
    ControlTest.await(() -> row(lines, 3).findViewById(R.id.tv_online).getVisibility() == View.GONE, "line 104 read");
    panel.findViewById(R.id.label_settingBtn).performClick();
    ControlTest.await(() -> "完成".equals(ControlTest.text(panel, R.id.label_settingBtn)), "edit mode");

    // In edit mode, tapping a line's row opens its edit screen rather than a control.
    row(lines, 3).performClick(); // edit line 104: another space
    Activity edit = AppRunner.follow(panel, 5000);
    shadowOf(edit).setCurrentFocus(edit.findViewById(R.id.et_apart));
    edit.findViewById(R.id.rl_space).performClick();
    pickInPopup("书房");
    edit.findViewById(R.id.btn_save).performClick();
    ControlTest.await(edit::isFinishing, "saved");
    // The database keeps the line under the gateway and the 地暖 device's uuid. Its space is stored
    // as "3", not as the label 书房 picked in the dialog.
    ControlTest.await(() -> AppContext.getDBManager().getWaterParams(GatewayLinkTest.GW, EncodingTest.device("地暖").getUuid())
        .stream().anyMatch(p -> "104".equals(((DevicesExtParamEntity) p).getExt_value())
            && "3".equals(((DevicesExtParamEntity) p).getExt_line_spatialname())), "line 104 in 书房");

    row(lines, 3).findViewById(R.id.iv_delete).performClick();
    ControlTest.await(() -> ControlTest.value("heat1/104", ON_OFF) == null, "line 104 removed");
    ControlTest.await(() -> lines.getAdapter().getItemCount() == 4, "the list reloaded");
  }

  @Test
  public void theWaterHeatingPanelShowsAndSetsItsValues() {
    Activity main = ControlTest.controlTab();
    // Opening and closing settings from the 我 tab comes first, and only then does the test return
    // to the 电器 tab for the panel.
    AppRunner.close(MyTabTest.open(ScenesSecurityTest.tab(main, "我"), R.id.line_setting)); // finds the gateway's LAN address
    ScenesSecurityTest.tab(main, "电器");
    Activity panel = ControlTest.open(main, "厨房", "热水器");
    ListView lines = panel.findViewById(R.id.lv_water_heating);
    ControlTest.await(() -> lines.getChildCount() == 2
        && "20.5℃".equals(((TextView) lines.getChildAt(1).findViewById(R.id.tv_temp_water_heating)).getText().toString()), "lines read");
    // This panel separates space and line number with a double hyphen.
    assertEquals("厨房--201", ((TextView) lines.getChildAt(0).findViewById(R.id.tv_space_water_heating)).getText().toString());

    press(panel.findViewById(R.id.sw_water_heating));
    ControlTest.awaitValue("heat2/202", ON_OFF, ControlTest.ON);
    panel.findViewById(R.id.btn_water_heating).performClick();
    pickInPopup("30.0℃");
    ControlTest.awaitValue("heat2/201", SET_TEMP, "30.0");

    // The row switch and the row's temperature button act only on their own line: 201 is turned
    // off, and 202 gets 25.5.
    press(lines.getChildAt(0).findViewById(R.id.sw_item_water_heating));
    ControlTest.awaitValue("heat2/201", ON_OFF, ControlTest.OFF);
    lines.getChildAt(1).findViewById(R.id.btn_select_temp_water_heating).performClick();
    pickInPopup("25.5℃");
    ControlTest.awaitValue("heat2/202", SET_TEMP, "25.5");
    press(lines.getChildAt(1).findViewById(R.id.sw_item_water_heating));
    ControlTest.awaitValue("heat2/202", ON_OFF, ControlTest.OFF);
    AppRunner.leaveAndReturn(panel); // the lines are read again
    CompoundButton master = panel.findViewById(R.id.sw_water_heating);
    // Once the lines are read again with both off, the master switch shows off.
    ControlTest.await(() -> !master.isChecked(), "master off with every line off");
    ControlTest.settle(); // the last line's read, before the next command
    // The loop first turns the master on, then off. Each time, after 500 ms, the switch must still
    // show the state just set, so a later read does not flip it back.
    for (String state : new String[] {ControlTest.ON, ControlTest.OFF}) { // the master switch keeps what the user set
      press(master);
      ControlTest.awaitValue("heat2/201", ON_OFF, state);
      AppRunner.idle(500);
      assertEquals(ControlTest.ON.equals(state), master.isChecked());
    }

    panel.findViewById(R.id.icon_settiing).performClick(); // the gear adds a line
    Activity add = AppRunner.follow(panel, 5000);
    shadowOf(add).setCurrentFocus(add.findViewById(R.id.et_apart));
    AppRunner.type(add.getWindow().getDecorView(), R.id.et_apart, "203");
    add.findViewById(R.id.rl_space).performClick();
    pickInPopup("厨房");
    add.findViewById(R.id.btn_save).performClick();
    ControlTest.await(add::isFinishing, "saved");
    assertEquals("20.5", ControlTest.value("heat2/203", "HA_ATTRID_CUR_TEMP"));
    AppRunner.close(panel);
    // The panel is opened again from its tile, and index 1 must show a read value.
    Activity again = ControlTest.open(main, "厨房", "热水器"); // the tile's panel, read again from its first line
    ListView reopened = again.findViewById(R.id.lv_water_heating);
    ControlTest.await(() -> reopened.getChildCount() > 1
        && "20.5℃".equals(((TextView) reopened.getChildAt(1).findViewById(R.id.tv_temp_water_heating)).getText().toString()), "lines read again");
  }

  @Test
  public void heatPumpsAreBoundAddedEditedAndUnbound() {
    Activity main = ControlTest.controlTab();
    Activity settings = MyTabTest.settingsEntry(main, R.id.ll_air_energy_setting);
    // The heat-pump list starts with two entries.
    assertEquals(2, ControlTest.find(EncodingTest.content(settings), ListView.class).getAdapter().getCount());

    EncodingTest.content(settings).findViewById(R.id.tv_font_setting).performClick(); // +
    // The add screen replaces the list in the settings content, so the devicesID field appearing
    // marks it.
    ControlTest.await(() -> EncodingTest.content(settings).findViewById(R.id.devicesID) != null, "add screen");
    View add = EncodingTest.content(settings);
    AppRunner.type(add, R.id.devicesID, "00124B000E8F3A22");
    AppRunner.type(add, R.id.nameEidtT, "书房热泵");
    ((Spinner) add.findViewById(R.id.spinner)).setSelection(2);
    AppRunner.idle(100);
    add.findViewById(R.id.saveBtn).performClick();
    ControlTest.await(() -> EncodingTest.device("书房热泵") != null, "pump in the gateway's configuration");
    DevicesEntity pump = EncodingTest.device("书房热泵");
    // The gateway record, keyed by the pump's device name, holds the typed equipment id.
    assertEquals("00124B000E8F3A22", ControlTest.value(pump.getName(), "equipmentid"));
    // HeatPump values are keyed by the gateway id and the equipment id joined with a slash.
    assertEquals("0", HeatPump.value(GatewayLinkTest.GW + "/00124B000E8F3A22", "PowerOnOff")); // bound to this gateway

    // Tapping the row opens the edit screen. Saving it changes only the record's label.
    MyTabTest.tapListRow(settings, R.id.tv_label_encode_setting, "书房热泵");
    AppRunner.type(EncodingTest.content(settings), R.id.nameEidtT, "书房空气能");
    EncodingTest.content(settings).findViewById(R.id.saveBtn).performClick();
    ControlTest.await(() -> "书房空气能".equals(ControlTest.value(pump.getName(), "label")), "renamed");

    MyTabTest.tapListRow(settings, R.id.tv_label_encode_setting, "书房空气能");
    EncodingTest.content(settings).findViewById(R.id.deleteBtn).performClick();
    // Deleting clears the equipment id from the gateway. The list comes back, and is found by the
    // 空气能热泵 row.
    ControlTest.await(() -> ControlTest.value(pump.getName(), "equipmentid") == null, "removed from the gateway");
    ControlTest.await(() -> MyTabTest.listRowOf(settings, R.id.tv_label_encode_setting, "空气能热泵") >= 0, "back to the list");
    // The value under the gateway and equipment key is gone once the pump is removed.
    assertEquals(null, HeatPump.value(GatewayLinkTest.GW + "/00124B000E8F3A22", "PowerOnOff")); // unbound
  }

  @Test
  public void flycamCamerasAreAddedAndEditedAndTheirPanelOpensThePlayer() {
    Activity main = ControlTest.controlTab();
    Activity settings = MyTabTest.settingsEntry(main, R.id.ll_camera_zg_setting);
    // FLY0001 is already listed before anything is added.
    ControlTest.await(() -> AppRunner.screenText(settings).contains("FLY0001"), "FLY0001 listed");

    // On this screen, label_settingBtn opens the add form.
    EncodingTest.content(settings).findViewById(R.id.label_settingBtn).performClick(); // 添加
    ControlTest.await(() -> EncodingTest.content(settings).findViewById(R.id.et_camera_id) != null, "add screen");
    View add = EncodingTest.content(settings);
    AppRunner.type(add, R.id.et_camera_user, "cam-admin");
    AppRunner.type(add, R.id.et_camera_ps, "cam123");
    AppRunner.type(add, R.id.et_camera_id, "FLY0002");
    AppRunner.type(add, R.id.et_camera_name, "书房飞看");
    add.findViewById(R.id.rl_space).performClick();
    pickInPopup("书房");
    add.findViewById(R.id.btn_save).performClick();
    ControlTest.await(() -> EncodingTest.device("书房飞看") != null, "camera in the gateway's configuration");
    DevicesEntity camera = EncodingTest.device("书房飞看");
    assertEquals("FLY0002", ControlTest.value(camera.getName(), "equipmentid"));

    MyTabTest.tapListRow(settings, R.id.name, "FLY0002");
    // The delete button is what tells the edit screen apart from the add form.
    ControlTest.await(() -> EncodingTest.content(settings).findViewById(R.id.btn_delete) != null, "edit screen");
    AppRunner.type(EncodingTest.content(settings), R.id.et_camera_name, "书房摄像机");
    EncodingTest.content(settings).findViewById(R.id.btn_save).performClick();
    ControlTest.await(() -> "书房摄像机".equals(ControlTest.value(camera.getName(), "label")), "renamed");
    ControlTest.await(() -> MyTabTest.listRowOf(settings, R.id.name, "FLY0002") >= 0, "back to the list");
    AppRunner.close(settings);

    AbstractControlFragment study = ControlTest.page(ScenesSecurityTest.tab(main, "电器"), "书房");
    // Tapping the tile leads through one screen before the player, so the test follows twice,
    // waiting 5 s and then 10 s.
    ControlTest.tap(study, R.id.gridView_only, ControlTest.index(study, "书房摄像机"));
    Activity player = AppRunner.follow(AppRunner.follow(main, 5000), 10000);
    assertEquals(PlayerActivity.class, player.getClass());
    // The player gets the camera's equipment id, not its label, in the cameraid extra.
    assertEquals("FLY0002", player.getIntent().getStringExtra("cameraid"));
    AppRunner.close(player);

    // Settings are opened again because the earlier screen was closed. Deleting FLY0002 leaves
    // FLY0001 listed.
    Activity again = MyTabTest.settingsEntry(main, R.id.ll_camera_zg_setting);
    MyTabTest.tapListRow(again, R.id.name, "FLY0002");
    EncodingTest.content(again).findViewById(R.id.btn_delete).performClick();
    ControlTest.await(() -> ControlTest.value(camera.getName(), "equipmentid") == null, "removed");
    ControlTest.await(() -> MyTabTest.listRowOf(again, R.id.name, "FLY0001") >= 0, "back to the list");
  }
}
