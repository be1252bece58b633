/*
 * These tests check four parsing rules. A ProtocolMessage must survive a round trip through its
 * XML form. zyt.get_big_cmd must map command ids to their group. A gateway's configuration XML,
 * read by ConfigEntity, must land in the database. SettingUtil must read the gateway's UDP
 * settings replies. Only the configuration test needs the app running, since it queries the
 * database through AppContext.
 */
package com.dalravex.assistance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;

import com.dalravex.assistance.commom.AppContext;
import com.dalravex.assistance.elian.SettingUtil;
import com.dalravex.assistance_core.dbbean.DevicesExtParamEntity;
import com.dalravex.assistance_core.dbbean.ScenesInputConditionEntity;
import com.dalravex.assistance_core.dbbean.ScenesInputEntity;
import com.dalravex.assistance_core.httpbaen.ConfigEntity;
import com.solrono.assistance.HA_ATTRID_E;
import com.solrono.assistance.HA_CMDID_E;
import com.solrono.assistance.MSG_TYPE_E;
import com.solrono.assistance.ProtocolMessage;
import com.solrono.assistance.zyt;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/** The message and configuration parsing rules the gateway link rests on. */
@RunWith(AppTestRunner.class)
public class ProtocolRulesTest {

  @Test
  public void messagesSurviveTheWireAndBadTextIsDropped() {
    ProtocolMessage msg = new ProtocolMessage(MSG_TYPE_E.MSG_REQUEST);
    msg.setFrom("C1@remote");
    msg.getAttrEditable().setCmdId(HA_CMDID_E.HA_CMDID_DEV_LEVEL);
    msg.getAttrEditable().setEqName("dimmer1");
    // The level value carries XML-special characters and CR/LF, so the round trip proves they are
    // escaped on the way out and restored on the way in.
    msg.getAttrEditable().setValue(HA_ATTRID_E.HA_ATTRID_LEVEL, "7 <&\r\n>");
    ProtocolMessage back = ProtocolMessage.fromXml(msg.toXml());
    // Serialising the parsed copy must give the same text, so no attribute is dropped or reordered
    // in the round trip.
    assertEquals(msg.toXml(), back.toXml());
    assertEquals("7 <&\r\n>", back.getAttr().getValue(HA_ATTRID_E.HA_ATTRID_LEVEL));
    // An attribute that was never set reads as an empty string, not null.
    assertEquals("", back.getAttr().getValue(HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS));
    // Text that is not XML gives null rather than an exception.
    assertNull(ProtocolMessage.fromXml("garbage"));
    // A bare cmd element without the message wrapper is also refused with null.
    assertNull(ProtocolMessage.fromXml("<cmd id=\"0x1101\" eq=\"light1\"/>"));
  }

  @Test
  public void commandsFallIntoTheirGroup() {
    // A sub-command id maps to its group id.
    assertEquals(HA_CMDID_E.HA_CMDID_IAS, zyt.get_big_cmd(HA_CMDID_E.HA_CMDID_IAS_READ));
    assertEquals(HA_CMDID_E.HA_CMDID_DEV, zyt.get_big_cmd(HA_CMDID_E.HA_CMDID_DEV_ON_OFF));
    // A group id passed in maps to itself.
    assertEquals(HA_CMDID_E.HA_CMDID_SCENE, zyt.get_big_cmd(HA_CMDID_E.HA_CMDID_SCENE));
  }

  @Test
  public void configurationKeepsHeatingLinesAndSceneInputs() throws Exception {
    // The app must be up first, because the checks below read the database through
    // AppContext.getDBManager.
    AppRunner.start();
    String gw = GatewayLinkTest.GW;
    // The configuration comes from the stub data folder, resolved against the working directory
    // and named after the gateway id.
    String xml = new String(Files.readAllBytes(Paths.get("stubs/data/gateways/" + gw + ".xml")), StandardCharsets.UTF_8);
    ConfigEntity config = new ConfigEntity();
    config.init(xml, gw);
    // writeData stores what init parsed, so init must run first.
    config.writeData();

    // Heating lines are looked up by gateway id and device uuid; three are expected, and the
    // second has the name line2 and the value 102.
    List<DevicesExtParamEntity> lines = AppContext.getDBManager().getWaterParams(gw, "bcaf41ef-ed4a-44d4-b2ae-c81012bbe18c");
    assertEquals(3, lines.size());
    assertEquals("line2", lines.get(1).getExt_line_name());
    assertEquals("102", lines.get(1).getExt_value());

    // ContentValues serves as a column filter here; exactly one scene input must point at this
    // device uuid.
    ContentValues byLock = new ContentValues();
    byLock.put("devices_uuid", "a464fad4-d298-40b0-b2ea-fe02dc77171a");
    assertEquals(1, AppContext.getDBManager().getEntityList(ScenesInputEntity.class, byLock).size());
    ContentValues byName = new ContentValues();
    // Both columns must match together for the single scene condition to be found.
    byName.put("uuid", "0CC65501746F-cond-1");
    byName.put("property_operator", "=");
    assertEquals(1, AppContext.getDBManager().getEntityList(ScenesInputConditionEntity.class, byName).size());
  }

  /** The gateway's UDP settings replies: only result="true" counts as done; missing parts read as "". */
  @Test
  public void udpSettingsRepliesAreReadByTheirAttributes() {
    String info = "<zyt id=\"u1\" type=\"2\" result=\"true\" gwid=\"0CC6550175A0\" alias=\"新网关\"></zyt>";
    assertEquals(true, SettingUtil.getSetResult(info));
    assertEquals(false, SettingUtil.getSetResult("<zyt id=\"u1\" type=\"1\" result=\"false\"></zyt>"));
    assertEquals(false, SettingUtil.getSetResult("<zyt id=\"u1\" type=\"1\"></zyt>"));
    assertEquals(false, SettingUtil.getSetResult("not a reply"));
    // getGwInfo returns a map keyed by attribute name, and the non-ASCII alias comes back
    // unchanged.
    assertEquals("新网关", SettingUtil.getGwInfo(info).get("alias"));
    // An attribute missing from the reply still has a key in the map, and its value is an empty
    // string.
    assertEquals("", SettingUtil.getGwInfo(info).get("phone"));
    assertEquals("u1", SettingUtil.getAttribute(info, "id"));
    assertEquals("", SettingUtil.getAttribute(info, "cloudserver"));
    assertEquals("", SettingUtil.getAttribute("", "id"));
    // getServerInfo reads the server attributes of a reply the same way.
    assertEquals("mqtt.example", SettingUtil.getServerInfo(
        "<zyt id=\"u2\" type=\"8\" result=\"true\" propertyserver=\"mqtt.example\"></zyt>").get("propertyserver"));
  }
}
