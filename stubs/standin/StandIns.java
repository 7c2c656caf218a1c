// Stand-in servers for the hosts the code names (stubs/hosts points them at 127.0.0.1):
// port 80 serves the Hub web's app API (HubStandIn) and ActiveUser's staging gateway (GatewayStandIn),
// port 443 the string spreadsheet (SpreadsheetStandIn). Ports below 1024 need root.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;

public class StandIns {
    private static HttpServer http = null;

    // starts the port-80 stand-ins once; a server already on the port (another run) is left to serve
    public static synchronized void start() throws IOException {
        if (http != null) {
            return;
        }
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        } catch (BindException e) {
            return;
        }
        http.createContext("/", new HubStandIn());
        http.createContext("/gateway.php", new GatewayStandIn());
        http.start();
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
