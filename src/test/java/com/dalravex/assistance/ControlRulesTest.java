/*
 * Checks the rules the control tab rests on: which handler fragment a device's template selects,
 * how a light tile's state follows its reported on/off and binding values, and how a bind request
 * without an answer ends. The tests reach the tab and its tiles through ControlTest helpers. The
 * bind test lowers the shared GlobalVariable.ReadTaskWaitTime and stops the Broker, then restores
 * both in a finally block so later tests run with the normal wait and a live broker.
 */
package com.dalravex.assistance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dalravex.assistance.commom.AppContext;
import com.dalravex.assistance.control.AbstractControlFragment;
import com.dalravex.assistance.control.devices.AbstraceEqtFragment;
import com.dalravex.assistance.control.devices.InfraredConditionViewFragment;
import com.dalravex.assistance.control.devices.InfraredTVFragment;
import com.dalravex.assistance.control.devices.LightFragment;
import com.solrono.assistance.ControlXML;
import com.solrono.assistance.HA_ATTRID_E;
import com.solrono.assistance.HA_CMDID_E;
import com.solrono.assistance.MSG_TYPE_E;
import com.solrono.assistance.ProtocolMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import standin.Broker;
import standin.Gateway;

/** Device control: the rules the control tab rests on. */
@RunWith(AppTestRunner.class)
public class ControlRulesTest {

  @Test
  public void templateLookupPicksTheHandlerByHaidAndSubtype() {
    AbstractControlFragment room = ControlTest.page(ControlTest.controlTab(), "客厅");
    assertTrue(ControlTest.tile(room, "客厅吊灯").getAbstraceEqtFragment() instanceof LightFragment);
    assertTrue(ControlTest.tile(room, "客厅空调").getAbstraceEqtFragment() instanceof InfraredConditionViewFragment);
    assertTrue(ControlTest.tile(room, "客厅电视").getAbstraceEqtFragment() instanceof InfraredTVFragment);
    // A template that does not exist gives null, so a device of that kind gets no handler.
    assertNull(AppContext.getDBManager().getDevicesTemplate("01040006", "X7FFF"));
  }

  /**
   * Builds a DEV_READ request as light1 would report it, with the given on/off and binding type
   * and light2 as binding name; an empty string stands for an unset value.
   */
  static ProtocolMessage report(String onOff, String bindingType) {
    ProtocolMessage pm = new ProtocolMessage(MSG_TYPE_E.MSG_REQUEST);
    ControlXML attr = pm.getAttrEditable();
    attr.setCmdId(HA_CMDID_E.HA_CMDID_DEV_READ);
    attr.setEqName("light1");
    attr.setValue(HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS, onOff);
    attr.setValue(HA_ATTRID_E.HA_ATTRID_BINDING_TYPE, bindingType);
    attr.setValue(HA_ATTRID_E.HA_ATTRID_BINDING_NAME, "light2");
    return pm;
  }

  @Test
  public void lightTileStateFollowsOnOffAndBinding() {
    AbstractControlFragment room = ControlTest.page(ControlTest.controlTab(), "客厅");
    AbstraceEqtFragment light = ControlTest.tile(room, "客厅吊灯").getAbstraceEqtFragment();
    // Columns are on/off, binding type, expected tile state. With no binding type the state
    // follows on/off; 0x711A gives "bind" whatever the on/off; 0x711B gives binded_open or
    // binded_close; no on/off gives "wait".
    String[][] cases = {
      {ControlTest.ON, "", "open"}, {ControlTest.OFF, "", "close"}, {ControlTest.ON, "0x711A", "bind"}, {ControlTest.OFF, "0x711A", "bind"},
      {ControlTest.ON, "0x711B", "binded_open"}, {ControlTest.OFF, "0x711B", "binded_close"}, {"", "", "wait"},
    };
    for (String[] c : cases) {
      light.updateUI(report(c[0], c[1]));
      // updateUI posts its work, so the looper runs before the tile's state is read.
      AppRunner.idle(100);
      assertEquals(c[0] + "/" + c[1], c[2], ControlTest.tile(room, "客厅吊灯").getDecicesState());
    }
  }

  @Test
  public void bindWithoutAnAnswerTimesOutWithTheBindText() throws Exception {
    Activity main = ControlTest.controlTab();
    AbstractControlFragment room = ControlTest.page(main, "客厅");
    // Menu item 1 on a light tile opens the bind screen.
    ControlTest.longPress(room, R.id.gridView_only, ControlTest.index(room, "客厅吊灯"), 1);
    Activity bind = AppRunner.follow(main, 5000);
    AppRunner.idle(500);
    // A static shared by all tests; 1000 ms lets the read time out well inside the 10000 ms toast
    // wait, and the finally block puts back 15000.
    GlobalVariable.ReadTaskWaitTime = 1000;
    // With the broker stopped, the bind request gets no answer.
    Broker.stop();
    try {
      ControlTest.click(bind, R.id.ll_device_bind);
      ControlTest.pick("书房台灯");
      assertEquals("客厅吊灯绑定失败!", AppRunner.nextToast(10000));
    } finally {
      GlobalVariable.ReadTaskWaitTime = 15000;
      AppRunner.restartBroker();
    }
  }
}
