/*
 * Calls LoginUtil.login directly from the started screen, once per account, and checks which
 * result code and message come back. One account has no gateway and one cannot download its
 * configuration. A third has a stopped broker, so the gateway link fails.
 */
package com.dalravex.assistance;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.dalravex.assistance.login.LoginEntity;
import com.dalravex.assistance.login.LoginUtil;

import org.junit.Test;
import org.junit.runner.RunWith;

import standin.Broker;
import standin.Gateway;

/** The branches of LoginUtil.login that the account jobs rest on. */
@RunWith(AppTestRunner.class)
public class LoginBranchesTest {

  static LoginEntity login(String user, String password) {
    Activity screen = AppRunner.start();
    // This returns the LoginEntity that login builds, without going through the login screen's
    // buttons.
    return LoginUtil.getInstance().login(screen, user, password, false);
  }

  @Test
  public void userWithoutGateway() {
    LoginEntity result = login("13800000003", "111111");
    assertEquals(LoginUtil.noBindGateway, result.getResult());
    assertEquals("没有绑定网关!", result.getMsg());
  }

  @Test
  public void configurationDownloadFails() {
    assertEquals(LoginUtil.downloadGatewayTableFail, login("13800000004", "444444").getResult());
  }

  @Test
  public void gatewayLinkFails() throws Exception {
    // The broker is restarted in finally, so later tests have it even when an assertion here
    // fails.
    Broker.stop();
    try {
      LoginEntity result = login(AccountTest.USER, AccountTest.PASSWORD);
      assertEquals(LoginUtil.connectRemoteFail, result.getResult());
      assertEquals("远程连接失败", result.getMsg());
    } finally {
      AppRunner.restartBroker();
    }
  }
}
