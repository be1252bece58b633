/*
 * Launcher of the stand-ins for the servers and devices the app talks to: the MQTT broker (moquette, a served
 * package), the cloud API, the home gateway, the maker's help pages (vendor.example, from stubs/data/web), and the IR code library. The start command (StartApp) and the tests (AppTestRunner) start
 * them once per JVM, on this machine; stubs/hosts points the host names the code names here.
 * Package "standin" is kept out of Robolectric's sandbox, so tests and the app's run share one copy of each.
 */
package standin;

public final class StandIns {

  private static boolean started;

  private StandIns() {}

  public static synchronized void start() {
    if (started) return;
    started = true;
    try {
      Broker.start();
      Cloud.start();
      Gateway.start();
      WebHosts.route("vendor.example", WebHosts.files("stubs/data/web/vendor.example"));
      Ykan.start();
    } catch (Exception e) {
      throw new IllegalStateException("stand-ins failed to start", e);
    }
  }
}
