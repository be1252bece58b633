package com.dalravex.assistance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalravex.assistance.commom.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The scenes tab and the security panel. */
@RunWith(AppTestRunner.class)
public class ScenesSecurityTest {

  /** Taps the bottom-menu tab with this label and returns the main screen. */
  static Activity tab(Activity main, String label) {
    // A tab is found by the text of each child's menuTextV, so the label must match exactly.
    ViewGroup menu = main.findViewById(R.id.menuContents);
    for (int i = 0; i < menu.getChildCount(); i++) {
      if (label.equals(((TextView) menu.getChildAt(i).findViewById(R.id.menuTextV)).getText().toString())) {
        menu.getChildAt(i).performClick();
        // Idling lets the tab switch finish before the caller reads views from the new fragment.
        AppRunner.idle(500);
        return main;
      }
    }
    // An unknown label fails the test here instead of letting it go on with the wrong screen.
    throw new AssertionError("no tab " + label);
  }

  @Test
  public void sceneTabRunsAScenesAndFavouritesItOnce() {
    Activity main = tab(ControlTest.controlTab(), "情景");
    View content = AppRunner.fragmentView(main, R.id.contents);
    GridView scenes = ControlTest.find(content, GridView.class);
    // Four scenes are expected from the gateway's configuration.
    assertEquals(4, scenes.getAdapter().getCount());
    // The same index is passed as position and id; scene 3 must switch light2 on and set curtain1
    // to level 0 on the gateway.
    scenes.performItemClick(scenes.getChildAt(3), 3, 3); // 观影
    ControlTest.awaitValue("light2", "HA_ATTRID_ON_OFF_STATUS", ControlTest.ON);
    ControlTest.awaitValue("curtain1", "HA_ATTRID_LEVEL", "0");
    ControlTest.await(() -> "控制情景成功!".equals(ShadowToast.getTextOfLatestToast()), "scene toast");
    favourite(scenes, 2); // 睡眠
    // Favouriting the same scene a second time must not add a copy; the toast shown after the
    // second try is checked.
    favourite(scenes, 2);
    assertEquals("情景已添加", ShadowToast.getTextOfLatestToast());
  }

  /** Long-presses a scene on the scenes tab and confirms adding it to the favourites. */
  static void favourite(GridView scenes, int position) {
    // The long-click listener is called directly, then the positive button of the newest dialog
    // confirms.
    scenes.getOnItemLongClickListener().onItemLongClick(scenes, scenes.getChildAt(position), position, position);
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    AppRunner.idle(200);
  }

  static void typePin(String pin) {
    // The PIN pad is the newest popup window, so this must run after the click that opens it.
    PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    ControlTest.typePin(popup.getContentView(), pin);
    AppRunner.idle(200);
  }

  @Test
  public void securityPanelArmsAndDisarmsWithTheGatewaysPin() {
    Activity main = tab(ControlTest.controlTab(), "安防");
    // The starting state read from the gateway must show before any button is pressed.
    ControlTest.await(() -> ControlTest.text(main, R.id.security_status).equals("当前状态：未布防"), "state read");
    main.findViewById(R.id.line_family_security).performClick();
    // The arm, perimeter and disarm buttons are expected to write 0x7250, 0x7251 and 0x7252 to the
    // IAS status attribute.
    ControlTest.awaitValue("", "HA_ATTRID_IAS_STATUS", "0x7250");
    ControlTest.await(() -> ControlTest.text(main, R.id.security_status).equals("当前状态：已布防"), "armed shown");
    main.findViewById(R.id.line_close_security).performClick();
    typePin("111111");
    // A wrong PIN only shows a toast, so the close button is pressed again for the second try.
    assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
    main.findViewById(R.id.line_close_security).performClick();
    typePin("123456");
    ControlTest.awaitValue("", "HA_ATTRID_IAS_STATUS", "0x7252");
    ControlTest.await(() -> ControlTest.text(main, R.id.security_status).equals("当前状态：未布防"), "disarmed shown");
    main.findViewById(R.id.line_around_security).performClick();
    ControlTest.awaitValue("", "HA_ATTRID_IAS_STATUS", "0x7251");
    ControlTest.await(() -> ControlTest.text(main, R.id.security_status).equals("当前状态：周界布防"), "perimeter shown");
    main.findViewById(R.id.line_clear_security).performClick();
    typePin("123456");
    ControlTest.await(() -> "安防消警成功!".equals(ShadowToast.getTextOfLatestToast()), "alarm cleared");
    // After the alarm is cleared, the close button must still be usable, and pressing it disarms
    // again.
    assertTrue(main.findViewById(R.id.line_close_security).isEnabled());
    main.findViewById(R.id.line_close_security).performClick();
    typePin("123456");
    ControlTest.awaitValue("", "HA_ATTRID_IAS_STATUS", "0x7252");
  }

  @Test
  public void securityPinIsKeptWhenTheNextLoginDownloadsNoConfiguration() {
    AccountTest.loginToMain();
    String pin = "e10adc3949ba59abbe56e057f20f883e"; // MD5 of 123456, from the gateway's configuration
    // The hash stored in the gateway's row after the first login comes from the downloaded
    // configuration.
    assertEquals(pin, AppContext.getDBManager().queryGateway(GatewayLinkTest.GW).getSecurity_password());
    AppRunner.start(); // logs in again by itself; the configuration version is unchanged
    // The second login downloads nothing new, and it must not blank the stored hash.
    assertEquals(pin, AppContext.getDBManager().queryGateway(GatewayLinkTest.GW).getSecurity_password());
  }
}
