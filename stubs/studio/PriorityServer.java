// Stand-in for the studio's server that tells the game the order of its rewarded video SDKs: a small
// HTTP server on this machine that answers the priority list it was started with (404 without one).
// It sets http.proxyHost and http.proxyPort, so requests to the studio's host name reach it.
package studio;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PriorityServer {
    public static final String PATH = "/videoAds/videoAdsPriority.jsp";

    /** The URIs of the requests it got, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final HttpServer server;

    public PriorityServer(final String priorityList) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                String uri = exchange.getRequestURI().toString();
                System.out.println("priority server <- " + uri);
                requests.add(uri);
                if (priorityList != null && exchange.getRequestURI().getPath().equals(PATH)) {
                    byte[] body = priorityList.getBytes(StandardCharsets.UTF_8);
                    exchange.sendResponseHeaders(200, body.length);
                    OutputStream out = exchange.getResponseBody();
                    out.write(body);
                } else {
                    exchange.sendResponseHeaders(404, -1);
                }
                exchange.close();
            }
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    /** Waits, up to five seconds, until it has got n requests. */
    public void awaitRequests(int n) throws InterruptedException {
        for (int i = 0; i < 500 && requests.size() < n; i++) {
            Thread.sleep(10);
        }
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }
}
