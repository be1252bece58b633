/*
 * Stands in for nothing: this is the MQTT broker the app's MqttClient connects to (mqtt.example:1886, which stubs/hosts
 * points here). It is moquette, a served package from Maven Central, run embedded on 127.0.0.1:1886 with any user name
 * and password allowed (the app sends placeholders), no persistence and no telemetry.
 */
package standin;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Properties;

public final class Broker {

  private static Server server;

  private Broker() {}

  public static synchronized void start() throws IOException {
    if (server != null) return;
    Properties p = new Properties();
    p.setProperty("host", "127.0.0.1");
    p.setProperty("port", "1886");
    p.setProperty("allow_anonymous", "true");
    p.setProperty("persistence_enabled", "false");
    p.setProperty("telemetry_enabled", "false");
    File data = Files.createTempDirectory("moquette").toFile();
    data.deleteOnExit();
    p.setProperty("data_path", data.getPath());
    Server s = new Server();
    s.startServer(new MemoryConfig(p));
    server = s;
  }

  /** Takes the broker down (for the link-failure case); start() brings it back. */
  public static synchronized void stop() {
    if (server == null) return;
    server.stopServer();
    server = null;
  }
}
