/*
 * Tests the app's gateway messaging layer against the Gateway and Broker classes: the remote link
 * opened with connectRemote, requests sent with MessageManager and their reports delivered to
 * listeners registered by command id and by device name, LAN discovery with LocalQueryManager, and
 * downloading the configuration XML into the database. Each test starts the app afresh. Listeners
 * and the stopped broker are restored in finally blocks, because registrations are static and
 * later tests share the broker.
 */
package com.dalravex.assistance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dalravex.assistance.commom.AppContext;
import com.dalravex.assistance.core.IMessageSendListener;
import com.dalravex.assistance_core.dbbean.DevicesEntity;
import com.dalravex.assistance_core.dbbean.DevicesExtParamEntity;
import com.dalravex.assistance_core.dbbean.ScenesEntity;
import com.dalravex.assistance_core.dbbean.ShortcutScenesEntity;
import com.dalravex.assistance_core.dbbean.SpacesEntity;
import com.dalravex.assistance_core.httpbaen.ConfigEntity;
import com.dalravex.assistance_core.httphelper.DevicesHttp;
import com.dalravex.assistance_core.manager.GatewayInfoEntity;
import com.dalravex.assistance_core.manager.LocalQueryManager;
import com.dalravex.assistance_core.manager.MessageManager;
import com.solrono.assistance.ControlXML;
import com.solrono.assistance.HA_ATTRID_E;
import com.solrono.assistance.HA_ATTR_E;
import com.solrono.assistance.HA_CMDID_E;
import com.solrono.assistance.MSG_TYPE_E;
import com.solrono.assistance.ProtocolMessage;
import com.solrono.assistance.zyt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.Broker;
import standin.Gateway;

/** Gateway link: the MQTT link to the gateway stand-in, commands and reports, LAN discovery and download. */
@RunWith(AppTestRunner.class)
public class GatewayLinkTest {

  /**
   * Gateway ID shared by the other test classes for the database, the cloud and the gateway's
   * state.
   */
  static final String GW = "0CC65501746F";

  @Before
  public void startApp() {
    AppRunner.start();
  }

  /** Connects as the app does after login. */
  static boolean connect() {
    // The gateway ID is stored in the app's info before connectRemote, which gets it again as an
    // argument; the result tells whether the link came up.
    AppContext.getZytInfo().setGwID(GW);
    return AppContext.getAssistanceManager().connectRemote(AccountTest.USER, AccountTest.PASSWORD, GW);
  }

  @Test
  public void connectRemoteReachesTheGateway() throws Exception {
    assertTrue(connect());
    assertTrue(AppContext.getZytCore().getmMessageManager().isRemoteConnect());
    assertTrue(Gateway.get(GW).connected());
  }

  @Test
  public void connectRemoteFailsWithTheBrokerDown() throws Exception {
    Broker.stop();
    try {
      assertFalse(connect());
      assertFalse(AppContext.getZytCore().getmMessageManager().isRemoteConnect());
    } finally {
      // Restarted even when an assertion fails, so the following tests find the broker running.
      AppRunner.restartBroker();
    }
  }

  @Test
  public void commandChangesTheGatewayAndItsReportReachesTheListeners() throws Exception {
    assertTrue(connect());
    BlockingQueue<String> heard = new LinkedBlockingQueue<>();
    // The two listeners tag their entries, so the order assertions below check that the command-id
    // listener hears the report before the device-name listener.
    IMessageSendListener byCmd = r -> heard.add("cmd " + r.getAttr().getValue(HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS));
    IMessageSendListener byName = r -> heard.add("name " + r.getAttr().getValue(HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS));
    MessageManager.register(HA_CMDID_E.HA_CMDID_DEV_ON_OFF.toString(), byCmd);
    MessageManager.register("light1", byName);
    try {
      // The on-value string comes from the library's enum, which is why the expected texts are
      // built from it.
      String on = zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_ON);
      ProtocolMessage msg = new ProtocolMessage(MSG_TYPE_E.MSG_REQUEST);
      ControlXML ctl = msg.getAttrEditable();
      ctl.setCmdId(HA_CMDID_E.HA_CMDID_DEV_ON_OFF);
      ctl.setEqName("light1");
      ctl.setValue(HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS, on);
      AppContext.getZytCore().getmMessageManager().sendMessage(msg);
      // poll returns null after 10 s without a report, which fails the equality check.
      assertEquals("cmd " + on, heard.poll(10, TimeUnit.SECONDS));
      assertEquals("name " + on, heard.poll(10, TimeUnit.SECONDS));
      assertEquals(on, Gateway.get(GW).value("light1", "HA_ATTRID_ON_OFF_STATUS"));
    } finally {
      MessageManager.remove(HA_CMDID_E.HA_CMDID_DEV_ON_OFF.toString(), byCmd);
      MessageManager.remove("light1", byName);
    }
  }

  @Test
  public void reportOfACommandGroupReachesTheGroupListener() throws Exception {
    assertTrue(connect());
    BlockingQueue<ProtocolMessage> heard = new LinkedBlockingQueue<>();
    IMessageSendListener group = heard::add;
    // Registered under the group id HA_CMDID_IAS; the request below uses HA_CMDID_IAS_READ, and
    // its report is expected here too.
    MessageManager.register(HA_CMDID_E.HA_CMDID_IAS.toString(), group);
    try {
      ProtocolMessage msg = new ProtocolMessage(MSG_TYPE_E.MSG_REQUEST);
      msg.getAttrEditable().setCmdId(HA_CMDID_E.HA_CMDID_IAS_READ);
      AppContext.getZytCore().getmMessageManager().sendMessage(msg);
      ProtocolMessage report = heard.poll(10, TimeUnit.SECONDS);
      assertNotNull(report);
      assertEquals(HA_CMDID_E.HA_CMDID_IAS_READ, report.getAttr().getCmdId());
      // IAS status is held by the gateway under the empty device name.
      assertEquals(Gateway.get(GW).value("", "HA_ATTRID_IAS_STATUS"), report.getAttr().getValue(HA_ATTRID_E.HA_ATTRID_IAS_STATUS));
    } finally {
      MessageManager.remove(HA_CMDID_E.HA_CMDID_IAS.toString(), group);
    }
  }

  static GatewayInfoEntity discover() {
    LocalQueryManager query = AppContext.getZytCore().getmLocalQueryManager();
    // Broadcasting is stopped in finally, even when the wait ends without an answer; the method
    // then returns null.
    query.startIPBroadCast();
    try {
      AppRunner.idleUntil(() -> query.getOnLineGateway(GW) != null, 10000);
      return query.getOnLineGateway(GW);
    } finally {
      query.stopIPBroadCast();
    }
  }

  @Test
  public void lanDiscoveryFindsTheGateway() {
    GatewayInfoEntity gw = discover();
    assertNotNull(gw);
    assertEquals("127.0.0.1", gw.getIP());
    assertEquals("我的家", gw.getLabel());
    assertEquals("5.9.2", gw.getGWVersion());
  }

  @Test
  public void configurationFromTheLanServiceLandsInTheDatabase() {
    // Setting the discovered address first makes downloadConfig ask the LAN service.
    AppContext.getZytInfo().setmGwLocalhostIP(discover().getIP());
    String xml = DevicesHttp.getInstance().downloadConfig(AppContext.getZytInfo().getClientID());
    ConfigEntity config = new ConfigEntity();
    config.init(xml, GW);
    // init parses the XML for GW, and writeData then stores it; the counts below are those of the
    // gateway's seeded configuration.
    config.writeData();

    List<SpacesEntity> spaces = AppContext.getDBManager().getSpacesList(GW);
    assertEquals(6, spaces.size());
    DevicesEntity ac = null;
    for (Object d : AppContext.getDBManager().getList(DevicesEntity.class)) {
      // Matches on gateway as well as name; if several rows match, the last one is kept.
      if ("ac1".equals(((DevicesEntity) d).getName()) && GW.equals(((DevicesEntity) d).getGateway_uuid())) ac = (DevicesEntity) d;
    }
    assertNotNull(ac);
    List<DevicesExtParamEntity> params = AppContext.getDBManager().getDeviceExtParamsList(GW, ac.getUuid());
    assertEquals(14, params.size());
    List<ScenesEntity> scenes = AppContext.getDBManager().getSenceList(GW);
    assertEquals(4, scenes.size());
    List<ShortcutScenesEntity> favourites = AppContext.getDBManager().getShortcutScenesList(GW);
    assertEquals(2, favourites.size());
  }
}
