/*
 * Drives the IR code library screens with simulated clicks and checks each outcome in three
 * places: the IR attribute the gateway holds, the local database, and the codes stored in the
 * cloud. The helpers build on each other: irDevices opens the list, models walks "+", type and
 * brand, pickModel adds the model and answers its two confirm dialogs, save names the remote, and
 * delete removes it through long-press selection. Each UI step calls content() afresh, and most
 * steps wait with ControlTest.await for the next screen or value before moving on.
 */
package com.dalravex.assistance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalravex.assistance.commom.AppContext;
import com.dalravex.assistance.commom.widget.sortlistview.SortView;
import com.dalravex.assistance_core.dbbean.DevicesEntity;
import com.dalravex.assistance_core.dbbean.SpacesEntity;
import com.dalravex.assistance_core.httpbaen.CodeBean;
import com.dalravex.assistance_core.httphelper.LoginHttp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import standin.Cloud;
import standin.Gateway;

/** IR code library: the IR devices list, adding remotes from the library, matching, saving. */
@RunWith(AppTestRunner.class)
public class EncodingTest {

  /**
   * Called at every step instead of being kept in a variable: the awaited conditions below expect
   * a different view under fl_content_mine after each navigation, for example lv_encode_setting
   * coming back in save.
   */
  static View content(Activity settings) {
    return AppRunner.fragmentView(settings, R.id.fl_content_mine);
  }

  /** Waits for the sorted list on screen to hold name, and taps it. */
  static void choose(Activity settings, String name) {
    // Waits first because the sorted list is filled asynchronously, and position returns -1 until
    // the item exists; the same index is then passed as both position and id.
    ControlTest.await(() -> position(settings, name) >= 0, "list item " + name);
    ListView list = ControlTest.find(ControlTest.find(content(settings), SortView.class), ListView.class);
    int i = position(settings, name);
    // getChildAt(i) indexes only the rendered rows, so this relies on the item being among them.
    list.performItemClick(list.getChildAt(i), i, i);
    AppRunner.idle(300);
  }

  /**
   * Returns -1 while the SortView, its ListView or the adapter is missing, so await can poll this
   * before the screen is built. Items are compared through their getData value, and the first
   * match wins.
   */
  static int position(Activity settings, String name) {
    SortView sort = ControlTest.find(content(settings), SortView.class);
    ListView list = sort == null ? null : ControlTest.find(sort, ListView.class);
    if (list == null || list.getAdapter() == null) return -1;
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      if (name.equals(ReflectionHelpers.callInstanceMethod(list.getAdapter().getItem(i), "getData"))) return i;
    }
    return -1;
  }

  /** The settings screen's IR devices list, from the 我 tab of the main screen. */
  static Activity irDevices(Activity main) {
    return MyTabTest.settingsEntry(main, R.id.ll_encoding_setting);
  }

  /**
   * The gateway's value for attribute ControlPanelsTest.IR under device name "0"; the tests poll
   * it to see which code the app has just sent.
   */
  static String irCode() {
    return Gateway.get(GatewayLinkTest.GW).value("0", ControlPanelsTest.IR);
  }

  /** From the IR devices list: "+", then type and brand; returns once the brand's models are listed. */
  static void models(Activity settings, String type, String brand) {
    // Per the method's Javadoc, tv_font_setting is the "+" button.
    content(settings).findViewById(R.id.tv_font_setting).performClick();
    AppRunner.idle(500);
    choose(settings, type);
    choose(settings, brand);
    // The model list counts as shown only when the sorted list is present and label_settingBtn is
    // visible.
    ControlTest.await(() -> ControlTest.find(content(settings), SortView.class) != null
        && content(settings).findViewById(R.id.label_settingBtn).getVisibility() == View.VISIBLE, "models of " + brand);
  }

  /** Picks type, brand and model; confirms the device answered the model's test code and shows its key screen. */
  static void pickModel(Activity settings, String type, String brand, String model, String testCode) {
    models(settings, type, brand);
    choose(settings, model);
    // Choosing a model makes the app send that model's test code, for example "10EF45" for HX-1,
    // before any dialog is answered.
    ControlTest.await(() -> testCode.equals(irCode()), "test code " + testCode);
    ControlTest.confirm(); // the device answered
    ControlTest.confirm(); // check each key, then add
  }

  /** Saves the remote under this name and returns its device row once the gateway's configuration lists it. */
  static DevicesEntity save(Activity settings, String name) {
    // On the key screen label_settingBtn is 添加, and on the model list it is 逐个匹配. The same id
    // serves several screens.
    content(settings).findViewById(R.id.label_settingBtn).performClick(); // 添加
    AppRunner.idle(300);
    AppRunner.type(content(settings), R.id.edit_encode_name, name);
    content(settings).findViewById(R.id.btn_encode_save).performClick();
    // The row appears only after the gateway's configuration lists the remote, so this waits on
    // the database rather than on the screen.
    ControlTest.await(() -> device(name) != null, name + " in the gateway's configuration");
    // Waits until the list is back so that callers can go straight on to delete.
    ControlTest.await(() -> content(settings).findViewById(R.id.lv_encode_setting) != null, "back to the list");
    return device(name);
  }

  /**
   * First device row with this label across all gateways, or null when none matches.
   */
  static DevicesEntity device(String label) {
    for (Object d : AppContext.getDBManager().getList(DevicesEntity.class)) {
      if (label.equals(((DevicesEntity) d).getLabel())) return (DevicesEntity) d;
    }
    return null;
  }

  /**
   * Maps the device's spatial_name to the label of a space on GW; throws AssertionError so the
   * test fails with the missing name.
   */
  static String spaceOf(DevicesEntity device) {
    for (Object o : AppContext.getDBManager().getSpacesList(GatewayLinkTest.GW)) {
      SpacesEntity space = (SpacesEntity) o;
      if (space.getName().equals(device.getSpatial_name())) return space.getLabel();
    }
    throw new AssertionError("no space " + device.getSpatial_name());
  }

  /**
   * Reads the remote's saved codes from the cloud, keyed by extfield and the user's token, as a
   * map from key name to CodeBean.
   */
  static Map<String, CodeBean> cloudCodes(DevicesEntity device) {
    return LoginHttp.getInstance().getEncoding(device.getExtfield(), AppContext.getZytInfo().getUserToken());
  }

  /** Long-presses the IR devices list, ticks the device and deletes it. */
  static void delete(Activity settings, String name) {
    ListView list = content(settings).findViewById(R.id.lv_encode_setting);
    int i = row(list, name);
    // Calls the listener directly; the long-press switches the list into selection mode, which
    // shows the checkboxes.
    list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(i), i, i);
    AppRunner.idle(200);
    list.getChildAt(i).findViewById(R.id.cb_encode_setting).performClick();
    content(settings).findViewById(R.id.label_settingBtn).performClick(); // 删除
    ControlTest.await(() -> !AppRunner.screenText(settings).contains(name), name + " gone");
  }

  /**
   * Has no bound: name must be one of the rendered rows, otherwise getChildAt returns null and
   * this throws.
   */
  static int row(ListView list, String name) {
    int i = 0;
    while (!name.equals(((TextView) list.getChildAt(i).findViewById(R.id.tv_label_encode_setting)).getText().toString())) i++;
    return i;
  }

  @Test
  public void addATvUseItOnTheControlTabAndDeleteIt() {
    Activity main = ControlTest.controlTab();
    Activity settings = irDevices(main);
    // A remote that already exists; the end of the test checks that it survives the delete.
    assertTrue(AppRunner.screenText(settings).contains("书房电视"));
    pickModel(settings, "电视", "海信", "HX-1", "10EF45");
    content(settings).findViewById(R.id.tv_mute).performClick();
    // The mute key sends "10EF47", and the next two checks expect it saved under "mute".
    ControlTest.await(() -> "10EF47".equals(irCode()), "key code");
    DevicesEntity tv = save(settings, "卧室电视");
    // The new remote is given haid "08000352", and deleting it clears that value.
    assertEquals("08000352", ControlTest.value(tv.getName(), "haid"));
    assertEquals("10EF47", cloudCodes(tv).get("mute").getSrc());

    AppRunner.close(settings);
    Activity panel = ControlTest.open(ScenesSecurityTest.tab(main, "电器"), spaceOf(tv), "卧室电视");
    // The panel reads its codes from the cloud, so it must settle before a key is pressed.
    ControlTest.settle(); // the panel reads its codes from the cloud
    ControlTest.click(panel, R.id.tv_on_off);
    // On/off on the panel sends "10EF45", the same code the model sent as its test code.
    ControlTest.awaitValue(tv.getName(), ControlPanelsTest.IR, "10EF45");
    AppRunner.close(panel);

    Activity again = irDevices(main);
    ListView list = content(again).findViewById(R.id.lv_encode_setting);
    // Any row would do here; the long-press only enters selection mode.
    list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
    AppRunner.idle(200);
    View studyTv = list.getChildAt(row(list, "书房电视")).findViewById(R.id.cb_encode_setting);
    // Ticking and then unticking leaves the study TV out of the deletion, as the last assertion
    // checks.
    studyTv.performClick(); // ticked, and unticked again
    studyTv.performClick();
    list.getChildAt(row(list, "卧室电视")).findViewById(R.id.cb_encode_setting).performClick();
    content(again).findViewById(R.id.label_settingBtn).performClick(); // 删除
    ControlTest.await(() -> !AppRunner.screenText(again).contains("卧室电视"), "卧室电视 gone");
    assertNull(ControlTest.value(tv.getName(), "haid"));
    assertTrue(AppRunner.screenText(again).contains("书房电视"));
  }

  @Test
  public void addATvBoxFromTheLibrary() {
    Activity main = ControlTest.controlTab();
    Activity settings = irDevices(main);
    pickModel(settings, "机顶盒", "华数", "HS-1", "02FD45");
    // The home key sends "02FD1C", and the cloud stores it under "boot".
    content(settings).findViewById(R.id.tv_home).performClick();
    ControlTest.await(() -> "02FD1C".equals(irCode()), "home key code");
    DevicesEntity box = save(settings, "卧室机顶盒");
    assertEquals("08000353", ControlTest.value(box.getName(), "haid"));
    assertEquals("02FD1C", cloudCodes(box).get("boot").getSrc());
    delete(settings, "卧室机顶盒");
  }

  @Test
  public void addAnAirConditionerWithItsTemplateExpanded() {
    Activity settings = irDevices(ControlTest.controlTab());
    models(settings, "空调", "格力");
    choose(settings, "GL-1");
    // This model has no test-code step: the test waits for the AlertDialog that follows reading
    // the codes and answers only one confirm, unlike pickModel's two.
    ControlTest.await(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog
        && ShadowDialog.getLatestDialog().isShowing(), "codes read");
    ControlTest.confirm(); // the device answered
    AppRunner.type(content(settings), R.id.edit_encode_name, "卧室空调");
    content(settings).findViewById(R.id.btn_encode_save).performClick();
    ControlTest.await(() -> device("卧室空调") != null, "卧室空调 in the gateway's configuration");
    ControlTest.await(() -> content(settings).findViewById(R.id.lv_encode_setting) != null, "back to the list");
    DevicesEntity ac = device("卧室空调");
    assertEquals("08000351", ControlTest.value(ac.getName(), "haid"));
    Map<Integer, String> codes = new java.util.HashMap<>();
    // Cloud codes come as a JSON array of objects with key number "k" and code string "v",
    // gathered here by key.
    for (Object o : com.alibaba.fastjson.JSON.parseArray(Cloud.infraredCodes(ac.getExtfield()))) {
      com.alibaba.fastjson.JSONObject code = (com.alibaba.fastjson.JSONObject) o;
      codes.put(code.getInteger("k"), code.getString("v"));
    }
    assertEquals("26,01,00,00,00,00", codes.get(2)); // power on
    assertEquals("26,00,00,00,00,00", codes.get(1)); // power off
    assertEquals("26,01,01,16,00,00", codes.get(24)); // cooling at 22
    assertEquals("26,01,04,1E,00,00", codes.get(17)); // heating at 30
    delete(settings, "卧室空调");
  }

  @Test
  public void matchScreenStepsThroughModelsAndTakesStoredCodesFirst() {
    // Seeds cloud codes for the second model under a type_brand_model key, so the match screen
    // should send the stored "5AA545" instead of the library's code.
    Map<String, Object> stored = new java.util.HashMap<>();
    stored.put("power", java.util.Collections.singletonMap("src", "5AA545"));
    Activity settings = irDevices(ControlTest.controlTab());
    LoginHttp.getInstance().saveEncoding("电视_海信_HX2", com.alibaba.fastjson.JSON.toJSONString(stored),
        AppContext.getZytInfo().getUserToken()); // as an earlier pick of that model did
    models(settings, "电视", "海信");
    content(settings).findViewById(R.id.label_settingBtn).performClick(); // 逐个匹配
    AppRunner.idle(500);
    // Each ib_next sends the next model's code: the first gives "10EF45", the second gives the
    // stored code.
    content(settings).findViewById(R.id.ib_next).performClick();
    ControlTest.await(() -> "10EF45".equals(irCode()), "first model's code");
    content(settings).findViewById(R.id.ib_next).performClick();
    ControlTest.await(() -> "5AA545".equals(irCode()), "second model's stored code");
  }

  @Test
  public void aModelTheLibraryDoesNotKnowShowsTheFailure() {
    Activity settings = irDevices(ControlTest.controlTab());
    models(settings, "电视", "海信");
    // HX-9 is listed but has no codes, so the click should give the failure toast, which is
    // awaited for up to 10000 ms.
    ControlTest.await(() -> position(settings, "HX-9") >= 0, "models");
    ListView list = ControlTest.find(ControlTest.find(content(settings), SortView.class), ListView.class);
    int i = position(settings, "HX-9");
    list.performItemClick(list.getChildAt(i), i, i);
    assertEquals("获取遥控器编码失败", AppRunner.nextToast(10000));
  }
}
