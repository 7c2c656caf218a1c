// Stand-in servers for the hosts the code names (stubs/hosts points them at 127.0.0.1):
// port 80 serves ActiveUser's staging gateway (GatewayStandIn); port 443 the Hub web's app API (HubStandIn), the
// studio's API (ApiStandIn), the string spreadsheet (SpreadsheetStandIn) and Weibo's API (WeiboStandIn) with the
// certificate in stubs/standins.p12 (password "changeit", naming their hosts), which clients trust with
// -Djavax.net.ssl.trustStore. Ports below 1024 need root.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandIns {
    private static HttpServer http = null;
    private static HttpsServer https = null;

    // starts the stand-ins once; a server already on its port (another run) is left to serve
    public static synchronized void start() throws Exception {
        if (http == null) {
            try {
                http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
                http.createContext("/gateway.php", new GatewayStandIn());
                http.start();
            } catch (BindException e) {
                // another run serves the port
            }
        }
        startHttps();
    }

    // the port-443 stand-ins: their classes need nothing but the JDK until a request comes
    public static synchronized void startHttps() throws Exception {
        if (https != null) {
            return;
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("stubs/standins.p12")) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        try {
            https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        } catch (BindException e) {
            return;
        }
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/spreadsheet/pub", new SpreadsheetStandIn());
        https.createContext("/2/", new WeiboStandIn());
        https.createContext("/", new HubStandIn());
        ApiStandIn api = new ApiStandIn();
        https.createContext("/guest/", api);
        https.createContext("/v2/", api);
        https.createContext("/profile/", api);
        https.start();
    }

    static String body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
