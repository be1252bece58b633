/*
 * Shared helpers and tests for the control tab: its space pages, their device tiles, and the
 * panels the tiles open. Every test logs in through controlTab, reaches a page with page, finds a
 * tile by label with index or tile, and opens or drives it with tap, longPress or open. Device
 * effects are checked with awaitValue, which polls the attribute held by the Gateway for
 * GatewayLinkTest.GW and then lets the device's report travel back to the screen. Most helpers
 * idle the main looper after acting so posted work runs before the next assertion; pick and
 * confirm serve the option and confirmation dialogs used by other test classes too.
 */
package com.dalravex.assistance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.dalravex.assistance.commom.widget.PagerSlidingTabStrip;
import com.dalravex.assistance.control.AbstractControlFragment;
import com.dalravex.assistance.control.Devices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import standin.Gateway;

/** Device control: the control tab's pages and tiles, and the panels they open, against the gateway stand-in. */
@RunWith(AppTestRunner.class)
public class ControlTest {

  /**
   * The on/off status values tests compare against; other classes use them through ControlTest.ON
   * and ControlTest.OFF.
   */
  static final String ON = "0x7101", OFF = "0x7100";

  /**
   * Reads one attribute of device eq from the gateway registered for GatewayLinkTest.GW; the
   * doorbell test treats a null result as the device being gone.
   */
  static String value(String eq, String attr) {
    return Gateway.get(GatewayLinkTest.GW).value(eq, attr);
  }

  static void await(BooleanSupplier condition, String what) {
    // idleUntil runs the looper until the condition holds or 20000 ms pass; the test fails with
    // the given description if it never holds.
    assertTrue(what, AppRunner.idleUntil(condition, 20000));
  }

  /** Waits until the stand-in's device has the value, then lets its report reach the screen. */
  static void awaitValue(String eq, String attr, String expected) {
    // The message is built once, before waiting, so its "is" part shows the value at the start,
    // not at the timeout.
    await(() -> expected.equals(value(eq, attr)), eq + " " + attr + " = " + expected + ", is " + value(eq, attr));
    // The device already has the value, but its report still has to reach the screen, hence
    // settle.
    settle();
  }

  /** Lets replies on their way reach the screen. */
  static void settle() {
    // Five rounds of 30 ms real sleep and 100 ms looper idle: the sleep lets other threads deliver
    // replies, the idle runs what they posted.
    for (int i = 0; i < 5; i++) {
      try {
        Thread.sleep(30);
      } catch (InterruptedException e) {
        // An interrupt becomes a test failure rather than being swallowed.
        throw new AssertionError(e);
      }
      AppRunner.idle(100);
    }
  }

  /** Logs in and waits until the first space page has read its devices' states. */
  static Activity controlTab() {
    Activity main = AccountTest.loginToMain();
    // "default" is a tile's state before its first read; the living-room ceiling light leaving it
    // shows the first page has read its devices.
    await(() -> !"default".equals(tile(page(main, "客厅"), "客厅吊灯").getDecicesState()), "tiles read");
    return main;
  }

  /** Shows the page with this tab title and returns it. */
  static AbstractControlFragment page(Activity main, String title) {
    ViewPager pager = main.findViewById(R.id.control_pager);
    int position = -1;
    // The last title that matches wins; with no match position stays -1.
    for (int i = 0; i < pager.getAdapter().getCount(); i++) {
      if (title.equals(pager.getAdapter().getPageTitle(i).toString())) position = i;
    }
    pager.setCurrentItem(position);
    // Idling lets the pager create and attach the page's fragment.
    AppRunner.idle(300);
    for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
      // The fragment is chosen by its own getPosition, not by its order in the fragment manager.
      if (f instanceof AbstractControlFragment && ((AbstractControlFragment) f).getPosition() == position) {
        AbstractControlFragment page = (AbstractControlFragment) f;
        await(() -> loaded(page), "page " + title + " shows its tiles");
        return page;
      }
    }
    throw new AssertionError("no page " + title);
  }

  /** A space page has its tiles on screen once its grid has an adapter (the favourites page has two grids). */
  static boolean loaded(AbstractControlFragment page) {
    // A page without gridView_only counts as loaded as soon as it has a view. Otherwise it needs
    // at least one device and an adapter that covers all of them: with 3 devices and an adapter of
    // 2, it is not loaded yet.
    GridView g = page.getView() == null ? null : page.getView().findViewById(R.id.gridView_only);
    int devices = page.getShowDevicesList().size();
    return page.getView() != null
        && (g == null || devices > 0 && g.getAdapter() != null && g.getAdapter().getCount() >= devices);
  }

  static int index(AbstractControlFragment page, String label) {
    // Linear scan of the shown devices; the first label that matches gives the index, and -1 means
    // no such tile.
    for (int i = 0; i < page.getShowDevicesList().size(); i++) {
      if (page.getShowDevicesList().get(i).getLabel().equals(label)) return i;
    }
    return -1;
  }

  static Devices tile(AbstractControlFragment page, String label) {
    int i = index(page, label);
    if (i < 0) throw new AssertionError("no tile " + label);
    return page.getShowDevicesList().get(i);
  }

  /** The label on the favourites page's first device tile. */
  static String tileLabel(AbstractControlFragment favourites, int position) {
    // The grid child may not exist, for example before layout, and then the label is empty.
    View tile = grid(favourites, R.id.gridView_short_equipments).getChildAt(position);
    return tile == null ? "" : ((TextView) tile.findViewById(R.id.label_item)).getText().toString();
  }

  static GridView grid(AbstractControlFragment page, int id) {
    return page.getView().findViewById(id);
  }

  static void tap(AbstractControlFragment page, int gridId, int position) {
    GridView g = grid(page, gridId);
    // The position is also passed as the item id.
    g.performItemClick(g.getChildAt(position), position, position);
  }

  /** Long-presses a tile and picks an item of the menu that opens. */
  static void longPress(AbstractControlFragment page, int gridId, int position, int item) {
    GridView g = grid(page, gridId);
    // The listener is called directly rather than through a real long press; the menu it opens is
    // then the latest AlertDialog.
    AdapterView.OnItemLongClickListener l = g.getOnItemLongClickListener();
    l.onItemLongClick(g, g.getChildAt(position), position, position);
    AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
    // item is the menu entry's index, clicked through the shadow.
    shadowOf(menu).clickOnItem(item);
    AppRunner.idle(300);
  }

  /** Taps a tile that opens a panel and returns the panel's screen once it has settled. */
  static Activity open(Activity main, String space, String label) {
    AbstractControlFragment page = page(main, space);
    tap(page, R.id.gridView_only, index(page, label));
    // The tap starts the panel's screen, and follow returns it.
    Activity panel = AppRunner.follow(main, 5000);
    // Gives the panel's opening work time to run.
    AppRunner.idle(500);
    return panel;
  }

  static void click(Activity screen, int id) {
    screen.findViewById(id).performClick();
    AppRunner.idle(200);
  }

  /** A finger put down at (x, y), moved by dx and lifted. */
  static void drag(View v, float x, float y, float dx) {
    // All three events share down time t and are 20 ms apart; with dx 0 this is a tap at (x, y).
    long t = SystemClock.uptimeMillis();
    v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
    v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + dx, y, 0));
    v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x + dx, y, 0));
    AppRunner.idle(200);
  }

  @Test
  public void controlTabShowsSpacesTilesAndArmsTheHome() {
    Activity main = controlTab();
    ViewPager pager = main.findViewById(R.id.control_pager);
    // Seven pages, the favourites page first.
    assertEquals(7, pager.getAdapter().getCount());
    assertEquals("我的收藏", pager.getAdapter().getPageTitle(0));
    assertTrue(main.findViewById(R.id.tabs) instanceof PagerSlidingTabStrip);
    assertEquals(3, page(main, "玄关").getShowDevicesList().size());
    TextView arm = main.findViewById(R.id.label_settingBtn);
    assertEquals("未布防", arm.getText().toString());
    arm.performClick();
    // Arming writes the home's IAS status on the entry with an empty device name.
    awaitValue("", "HA_ATTRID_IAS_STATUS", "0x7250");
    await(() -> "已布防".equals(arm.getText().toString()), "label 已布防");
    arm.performClick();
    awaitValue("", "HA_ATTRID_IAS_STATUS", "0x7252");
    await(() -> "未布防".equals(arm.getText().toString()), "label 未布防");
  }

  @Test
  public void favouriteADeviceThenRemoveItAndRunAFavouriteScene() {
    Activity main = controlTab();
    AbstractControlFragment room = page(main, "书房");
    // Menu entry 0 on a room tile adds the device to the favourites.
    longPress(room, R.id.gridView_only, index(room, "书房台灯"), 0);
    AbstractControlFragment favourites = page(main, "我的收藏");
    // A new favourite shows first, both in the favourites list and in its grid's first tile.
    await(() -> index(favourites, "书房台灯") == 0 && tileLabel(favourites, 0).equals("书房台灯"), "favourite shown");
    // The page is looked up again after switching tabs; favouriting the same device a second time
    // only shows a toast.
    longPress(room = page(main, "书房"), R.id.gridView_only, index(room, "书房台灯"), 0);
    assertEquals("设备已收藏", ShadowToast.getTextOfLatestToast());

    AbstractControlFragment shortcuts = page(main, "我的收藏");
    // Menu entry 0 on a favourites tile removes it.
    longPress(shortcuts, R.id.gridView_short_equipments, 0, 0);
    await(() -> index(shortcuts, "书房台灯") < 0, "favourite removed");

    tap(shortcuts, R.id.gridView_short_scenes, 0); // 回家
    awaitValue("light1", "HA_ATTRID_ON_OFF_STATUS", ON);
    awaitValue("curtain1", "HA_ATTRID_LEVEL", "10");
    await(() -> "控制情景成功!".equals(ShadowToast.getTextOfLatestToast()), "scene toast");
  }

  @Test
  public void lightTileTogglesTheDeviceAndAnOfflineOneShowsTheError() {
    Activity main = controlTab();
    AbstractControlFragment room = page(main, "客厅");
    int light = index(room, "客厅吊灯");
    tap(room, R.id.gridView_only, light);
    awaitValue("light1", "HA_ATTRID_ON_OFF_STATUS", ON);
    await(() -> "open".equals(tile(room, "客厅吊灯").getDecicesState()), "tile open");
    tap(room, R.id.gridView_only, light);
    awaitValue("light1", "HA_ATTRID_ON_OFF_STATUS", OFF);
    await(() -> "close".equals(tile(room, "客厅吊灯").getDecicesState()), "tile close");

    AbstractControlFragment balcony = page(main, "阳台");
    // The balcony light reads as "wait" because it is offline; the idle lets that read settle
    // before the tap.
    await(() -> "wait".equals(tile(balcony, "阳台灯").getDecicesState()), "offline light read");
    AppRunner.idle(500);
    tap(balcony, R.id.gridView_only, index(balcony, "阳台灯"));
    assertEquals("电器离线!", AppRunner.nextToast(20000));
  }

  @Test
  public void ledPanelSendsColourAndBrightness() {
    Activity panel = open(controlTab(), "主卧", "主卧彩灯");
    View bar = panel.findViewById(R.id.led_rangeBar);
    // Drags 7 × 25.2 = 176.4 px from x = 10 along the bar's middle; the awaited values pair level
    // 7 with LED_V 70.0.
    drag(bar, 10, bar.getHeight() / 2f, 7 * 25.2f);
    awaitValue("dimmer1", "HA_ATTRID_LED_V", "70.0");
    awaitValue("dimmer1", "HA_ATTRID_LEVEL", "7");
    View wheel = panel.findViewById(R.id.led_select_color);
    // A tap 4 px from the top centre of the colour wheel; only a change of saturation is checked.
    drag(wheel, wheel.getWidth() / 2f, 4, 0);
    await(() -> !"0.0".equals(value("dimmer1", "HA_ATTRID_LED_S")), "colour sent");
    // Picking a colour leaves the brightness sent by the bar as it was.
    assertEquals("70.0", value("dimmer1", "HA_ATTRID_LED_V"));
  }

  @Test
  public void windowPanelsMoveTheCurtains() {
    Activity main = controlTab();
    Activity panel = open(main, "客厅", "客厅窗帘");
    click(panel, R.id.window_control_open);
    awaitValue("curtain1", "HA_ATTRID_LEVEL", "10");
    // Level 10 is shown as 100%.
    await(() -> "100%".equals(((TextView) panel.findViewById(R.id.show_percent)).getText().toString()), "100%");
    click(panel, R.id.window_control_open_self);
    // The half-open button sets level 5, and minus then lowers it by one to 4.
    awaitValue("curtain1", "HA_ATTRID_LEVEL", "5");
    click(panel, R.id.window_minus_btn);
    awaitValue("curtain1", "HA_ATTRID_LEVEL", "4");
    click(panel, R.id.window_control_close);
    awaitValue("curtain1", "HA_ATTRID_ON_OFF_STATUS", OFF);
    AppRunner.close(panel);

    // This curtain's panel has up, stop and down buttons instead of levels.
    Activity neat = open(main, "主卧", "主卧窗帘");
    click(neat, R.id.img_up);
    awaitValue("curtain2", "HA_ATTRID_ON_OFF_STATUS", ON);
    click(neat, R.id.img_stop);
    awaitValue("curtain2", "HA_ATTRID_ON_OFF_STATUS", "0x7103");
    click(neat, R.id.img_dowm);
    awaitValue("curtain2", "HA_ATTRID_ON_OFF_STATUS", OFF);
  }

  @Test
  public void dryingRackPanel() {
    Activity panel = open(controlTab(), "阳台", "阳台晾衣架");
    TextView light = panel.findViewById(R.id.lbest_status_lighting);
    // The rack's light state is read after the panel opens, before any press.
    await(() -> "照明状态:关".equals(light.getText().toString()), "light state read");
    click(panel, R.id.font_lbest_lighting);
    awaitValue("rack1", "HA_ATTRID_LIGHT", ON);
    await(() -> "照明状态:开".equals(light.getText().toString()), "light on shown");
    click(panel, R.id.font_lbest_disinfected);
    awaitValue("rack1", "HA_ATTRID_DISINFECT", ON);
    click(panel, R.id.font_lbest_air_dry);
    awaitValue("rack1", "HA_ATTRID_VENTING", ON);
    click(panel, R.id.font_lbest_drying);
    awaitValue("rack1", "HA_ATTRID_STOVING", ON);
    click(panel, R.id.lbest_up);
    awaitValue("rack1", "HA_ATTRID_ON_OFF_STATUS", ON);
    click(panel, R.id.lbest_down);
    awaitValue("rack1", "HA_ATTRID_ON_OFF_STATUS", OFF);
  }

  @Test
  public void musicPanel() {
    Activity panel = open(controlTab(), "客厅", "背景音乐");
    settle(); // its opening read
    click(panel, R.id.font_music_on_off);
    awaitValue("music1", "HA_ATTRID_ON_OFF_STATUS", ON);
    // A short pause so the switch-on has settled before the volume press.
    AppRunner.idle(300);
    click(panel, R.id.font_increased_voice);
    awaitValue("music1", "HA_ATTRID_VOLUME", "2");
    click(panel, R.id.radio_btn);
    awaitValue("music1", "HA_ATTRID_AUDIO_SRC", "0x7214");
    click(panel, R.id.font_music_play);
    awaitValue("music1", "HA_ATTRID_PLAY_STATUS", "0x7102");
    click(panel, R.id.font_music_pause);
    awaitValue("music1", "HA_ATTRID_PLAY_STATUS", "0x7104");
    click(panel, R.id.font_music_next);
    awaitValue("music1", "HA_ATTRID_MUSIC_TRACK", "0x710C");
  }

  /** Types a PIN on the PasswordView keyboard inside root. */
  static void typePin(View root, String pin) {
    GridView keys = root.findViewById(R.id.password_keyboard);
    for (char c : pin.toCharArray()) {
      // Keys '1' to '9' are positions 0 to 8 and '0' is position 10; for example '5' is position
      // 4.
      int position = c == '0' ? 10 : c - '1';
      keys.performItemClick(keys.getChildAt(position), position, position);
    }
  }

  @Test
  public void doorLockAsksForThePasswordStoredInTheCloud() {
    Activity main = controlTab();
    Activity panel = open(main, "玄关", "入户门锁");
    typePin(panel.getWindow().getDecorView(), "111111");
    await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()), "wrong password");
    // The door controls stay hidden until the right password is typed.
    assertEquals(View.GONE, panel.findViewById(R.id.line_door).getVisibility());
    typePin(panel.getWindow().getDecorView(), "123456");
    AppRunner.idle(300);
    assertEquals(View.VISIBLE, panel.findViewById(R.id.line_door).getVisibility());
    click(panel, R.id.img_door_open);
    awaitValue("lock1", "HA_ATTRID_ON_OFF_STATUS", ON);
    click(panel, R.id.img_door_close);
    awaitValue("lock1", "HA_ATTRID_ON_OFF_STATUS", OFF);
    AppRunner.close(panel);
    AbstractControlFragment hall = page(main, "玄关");
    tap(hall, R.id.gridView_only, index(hall, "入户门锁"));
    Activity again = AppRunner.follow(main, 5000);
    AppRunner.idle(300);
    typePin(again.getWindow().getDecorView(), "111111");
    AppRunner.close(again); // left before the stored password comes
    // The condition never holds, so this only idles 2000 ms, letting the late reply arrive after
    // the panel closed; the result is ignored.
    AppRunner.idleUntil(() -> false, 2000);
  }

  static String text(Activity screen, int id) {
    return ((TextView) screen.findViewById(id)).getText().toString();
  }

  @Test
  public void sensorPanelsShowTheReadings() {
    Activity main = controlTab();
    Activity pm = open(main, "客厅", "客厅环境");
    await(() -> "35".equals(text(pm, R.id.label_pm)), "pm2.5");
    assertEquals("24.5", text(pm, R.id.label_temp));
    assertEquals("45", text(pm, R.id.label_humidity));
    assertEquals("320", text(pm, R.id.label_sunny));
    AppRunner.close(pm);
    Activity humidity = open(main, "厨房", "厨房温湿度");
    await(() -> "55".equals(text(humidity, R.id.label_humidity)), "humidity");
    AppRunner.close(humidity);
    Activity light = open(main, "书房", "书房光照");
    await(() -> "280".equals(text(light, R.id.label_light)), "light");
    AppRunner.close(light);
    Activity temperature = open(main, "主卧", "主卧温度");
    await(() -> "23.0".equals(text(temperature, R.id.label_humidity)), "temperature");
    assertEquals("", text(temperature, R.id.font_humidity)); // the shared layout names no reading
    AppRunner.close(temperature);
    AbstractControlFragment kitchen = page(main, "厨房");
    tap(kitchen, R.id.gridView_only, index(kitchen, "厨房燃气探测")); // its tile has no control
    AppRunner.idle(500);
    // A tile with no control keeps the "default" state after a tap.
    assertEquals("default", tile(kitchen, "厨房燃气探测").getDecicesState());
  }

  @Test
  public void zoneTileArmsTheZoneAndLocksIt() {
    Activity main = controlTab();
    AbstractControlFragment hall = page(main, "玄关");
    await(() -> "close".equals(tile(hall, "入户门磁").getDecicesState()), "zone read");
    tap(hall, R.id.gridView_only, index(hall, "入户门磁"));
    // A tap on the zone tile arms it, and the tile shows "open".
    awaitValue("zone1", "HA_ATTRID_IAS_STATUS", "0x7250");
    assertEquals("open", tile(hall, "入户门磁").getDecicesState());
    longPress(hall, R.id.gridView_only, index(hall, "入户门磁"), 1); // 锁定【入户门磁】当前状态
    awaitValue("zone1", "HA_ATTRID_IAS_STATUS", "0x7253");
    // Locking the current state turns the tile state into "lock_open".
    assertEquals("lock_open", tile(hall, "入户门磁").getDecicesState());
  }

  /** Presses the positive button of the dialog on screen. */
  static void confirm() {
    Dialog d = ShadowDialog.getLatestDialog();
    // The support AlertDialog is not a subclass of android.app.AlertDialog, so each kind is cast
    // on its own branch.
    if (d instanceof android.support.v7.app.AlertDialog) {
      ((android.support.v7.app.AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    } else {
      ((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }
    AppRunner.idle(200);
  }

  /** Picks an item in the options picker that is showing and confirms it. */
  static void pick(String item) {
    Dialog d = ShadowDialog.getLatestDialog();
    // The first NumberPicker in the dialog holds the options; the item's index among its displayed
    // values is selected.
    NumberPicker picker = find(d.getWindow().getDecorView(), NumberPicker.class);
    picker.setValue(java.util.Arrays.asList(picker.getDisplayedValues()).indexOf(item));
    Button ok = null;
    // The last button labelled 确定 is clicked; no idle follows, so callers wait for the effect
    // themselves.
    for (Button b : findAll(d.getWindow().getDecorView())) if ("确定".equals(b.getText().toString())) ok = b;
    ok.performClick();
  }

  /**
   * Depth-first search that checks v itself first and returns the first match in pre-order, or
   * null.
   */
  static <T extends View> T find(View v, Class<T> type) {
    if (type.isInstance(v)) return type.cast(v);
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        T found = find(((ViewGroup) v).getChildAt(i), type);
        if (found != null) return found;
      }
    }
    return null;
  }

  /**
   * Collects every Button under v, v included, in pre-order.
   */
  static java.util.List<Button> findAll(View v) {
    java.util.List<Button> out = new java.util.ArrayList<>();
    if (v instanceof Button) out.add((Button) v);
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(findAll(((ViewGroup) v).getChildAt(i)));
    }
    return out;
  }

  @Test
  public void bindALightSwitchToAnotherAndUnbindIt() {
    Activity main = controlTab();
    AbstractControlFragment room = page(main, "客厅");
    longPress(room, R.id.gridView_only, index(room, "客厅吊灯"), 1);
    Activity bind = AppRunner.follow(main, 5000);
    AppRunner.idle(500);
    click(bind, R.id.ll_device_bind);
    pick("书房台灯");
    // 书房台灯 is device light3, so light1's binding name becomes light3.
    awaitValue("light1", "HA_ATTRID_BINDING_NAME", "light3");
    await(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()), "bound");
    // The bound device's binding type is 0x711B, the value the rules test maps to binded_open and
    // binded_close.
    assertEquals("0x711B", value("light3", "HA_ATTRID_BINDING_TYPE"));
    AppRunner.close(bind);
    AppRunner.idle(500);
    // The page is fetched again because the bind screen was on top, and the tile shows "bind".
    await(() -> "bind".equals(tile(page(main, "客厅"), "客厅吊灯").getDecicesState()), "tile shows the binding");

    room = page(main, "客厅");
    longPress(room, R.id.gridView_only, index(room, "客厅吊灯"), 1);
    Activity unbind = AppRunner.follow(main, 5000);
    AppRunner.idle(500);
    // On a light that is bound, the screen's setting button unbinds after the dialog is confirmed.
    click(unbind, R.id.label_settingBtn);
    confirm();
    awaitValue("light1", "HA_ATTRID_BINDING_NAME", "");
    await(() -> "解绑成功".equals(ShadowToast.getTextOfLatestToast()), "unbound");
    // After unbinding, light3 no longer has the bound type.
    assertFalse("0x711B".equals(value("light3", "HA_ATTRID_BINDING_TYPE")));
  }
}
