/*
 * Stand-in for the apps.backend.example server (grid, O7 interstitial, files, purchase reports).
 * It runs on 127.0.0.1 and is reached as the JVM's HTTP proxy, so the app keeps its URLs. Answers
 * come from the files beside this class (stubs/backend/, read from the working directory).
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BackendServer {

    /** Bodies of the purchase reports received, in order. */
    public static final List<String> purchaseReports = Collections.synchronizedList(new ArrayList<String>());

    private static HttpServer server;

    /**
     * Starts the server once (ephemeral port) and points http.proxyHost/http.proxyPort at it.
     * Returns the port.
     */
    public static synchronized int start() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    answer(exchange);
                }
            });
            server.start();
        }
        int port = server.getAddress().getPort();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        return port;
    }

    private static void answer(HttpExchange exchange) throws IOException {
        // Through a proxy the request line holds the absolute URI; its path is what counts.
        String path = exchange.getRequestURI().getPath();
        byte[] body = null;
        if (exchange.getRequestMethod().equals("POST") && path.startsWith("/rest/talkingFriends/v1/purchase/report")) {
            purchaseReports.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            body = new byte[0];
        } else if (exchange.getRequestMethod().equals("GET")) {
            String name = null;
            if (path.startsWith("/rest/talkingFriends/v4/Android") || path.startsWith("/rest/talkingFriends/v3/Android")) {
                name = "grid.json";
            } else if (path.startsWith("/rest/talkingFriends/v1/o7-interstitial")) {
                name = "interstitial.json";
            } else if (path.startsWith("/files/")) {
                name = path.substring("/files/".length());
            }
            Path file = name == null ? null : Paths.get("stubs", "backend", name);
            if (file != null && Files.isRegularFile(file)) {
                body = Files.readAllBytes(file);
                exchange.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png" : "application/json");
            }
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
        exchange.close();
    }
}
