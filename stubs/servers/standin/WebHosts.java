/*
 * One HTTP server on port 80 of this machine for every stand-in web host (cloud.example, api.example,
 * hp-service.example, vendor.example, ...), and one HTTPS server on port 443 for those served over TLS alone
 * (openapi.lechange.cn, flycam.example): stubs/hosts points those names here, and requests are handed to the
 * handler registered for the Host header's name.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class WebHosts {

  private static final Map<String, HttpHandler> HOSTS = new ConcurrentHashMap<>();
  private static HttpServer server;
  private static HttpsServer tlsServer;
  private static SSLContext tls;

  private WebHosts() {}

  /**
   * Serves requests for host name (without port), or for "host/segment" those whose path starts with that segment,
   * with handler; starts the server on first use.
   */
  public static synchronized void route(String host, HttpHandler handler) throws IOException {
    HOSTS.put(host, handler);
    if (server == null) {
      server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 50);
      server.createContext("/", WebHosts::dispatch);
      server.setExecutor(Executors.newCachedThreadPool());
      server.start();
    }
  }

  /** As route, but over HTTPS on port 443 alone, with the certificate in stubs/tls/server.p12. */
  public static synchronized void routeTls(String host, HttpHandler handler) throws Exception {
    HOSTS.put("https://" + host, handler);
    if (tlsServer == null) {
      tlsServer = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 50);
      tlsServer.setHttpsConfigurator(new HttpsConfigurator(tls()));
      tlsServer.createContext("/", WebHosts::dispatch);
      tlsServer.setExecutor(Executors.newCachedThreadPool());
      tlsServer.start();
    }
  }

  /** The TLS setup of the stand-ins' HTTPS servers, with the certificate in stubs/tls/server.p12. */
  static synchronized SSLContext tls() throws Exception {
    if (tls != null) return tls;
    KeyStore keys = KeyStore.getInstance("PKCS12");
    try (InputStream in = new FileInputStream("stubs/tls/server.p12")) {
      keys.load(in, "standin".toCharArray());
    }
    KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    kmf.init(keys, "standin".toCharArray());
    tls = SSLContext.getInstance("TLS");
    tls.init(kmf.getKeyManagers(), null, null);
    // Sets up the JDK's TLS classes now: once Robolectric installs its Conscrypt provider in this JVM, their first
    // use fails (NamedGroup's EC parameters go to Conscrypt, which refuses them).
    tls.createSSLEngine();
    return tls;
  }

  private static void dispatch(HttpExchange ex) throws IOException {
    String host = (ex instanceof HttpsExchange ? "https://" : "")
        + String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
    String first = ex.getRequestURI().getPath().replaceFirst("^/([^/]*).*", "$1");
    HttpHandler handler = HOSTS.getOrDefault(host + "/" + first, HOSTS.get(host));
    if (handler == null) {
      send(ex, 404, "no stand-in for host " + host);
    } else {
      handler.handle(ex);
    }
  }

  /** A handler serving the files under dir by request path (404 for any other path). */
  static HttpHandler files(String dir) {
    return ex -> {
      java.nio.file.Path root = java.nio.file.Paths.get(dir).toAbsolutePath().normalize();
      java.nio.file.Path file = root.resolve(ex.getRequestURI().getPath().substring(1)).normalize();
      if (file.startsWith(root) && java.nio.file.Files.isRegularFile(file)) {
        send(ex, 200, java.nio.file.Files.readAllBytes(file));
      } else {
        send(ex, 404, "no page " + ex.getRequestURI().getPath());
      }
    };
  }

  /** Sends a UTF-8 text body with the given status and closes the exchange. */
  public static void send(HttpExchange ex, int status, String body) throws IOException {
    send(ex, status, body.getBytes(StandardCharsets.UTF_8));
  }

  public static void send(HttpExchange ex, int status, byte[] body) throws IOException {
    ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
    try (OutputStream os = ex.getResponseBody()) {
      os.write(body);
    }
  }
}
