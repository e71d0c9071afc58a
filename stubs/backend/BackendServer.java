/*
 * Stand-in for the apps.backend.example server (grid, O7 interstitial, files, purchase reports).
 * It runs on 127.0.0.1 and is reached as the JVM's HTTP and HTTPS proxy, so the app keeps its URLs:
 * HTTPS requests are tunnelled (CONNECT) to a TLS server with the build's certificate for the
 * backend hosts (target/backend.p12), which this JVM is set to trust. Answers come from the files
 * beside this class (stubs/backend/, read from the working directory).
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class BackendServer {

    /** Bodies of the purchase reports received, in order. */
    public static final List<String> purchaseReports = Collections.synchronizedList(new ArrayList<String>());

    private static HttpServer server;
    private static HttpsServer tlsServer;
    private static ServerSocket tunnel;

    /**
     * Starts the servers once (ephemeral ports) and points http.proxyHost/http.proxyPort at the
     * HTTP one and https.proxyHost/https.proxyPort at the tunnel. Returns the HTTP port.
     */
    public static synchronized int start() {
        if (server == null) {
            HttpHandler handler = new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    answer(exchange);
                }
            };
            try {
                SSLContext tls = tls();
                HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                tlsServer = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                tlsServer.setHttpsConfigurator(new HttpsConfigurator(tls));
                tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            } catch (IOException | GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
            server.createContext("/", handler);
            tlsServer.createContext("/", handler);
            server.start();
            tlsServer.start();
            daemon(new Runnable() {
                @Override
                public void run() {
                    try {
                        while (true) {
                            final Socket client = tunnel.accept();
                            daemon(new Runnable() {
                                @Override
                                public void run() {
                                    connect(client);
                                }
                            });
                        }
                    } catch (IOException e) {
                        // the tunnel's socket closed
                    }
                }
            });
        }
        int port = server.getAddress().getPort();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
        return port;
    }

    /** Serves with the build's key for the backend hosts and trusts only that certificate. */
    private static SSLContext tls() throws IOException, GeneralSecurityException {
        char[] password = "backend".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(Paths.get("target", "backend.p12").toFile())) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keys);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        return tls;
    }

    /** Answers a CONNECT and then carries the bytes both ways between the client and the TLS server. */
    private static void connect(final Socket client) {
        try {
            InputStream in = client.getInputStream();
            int ends = 0;
            while (ends < 4) {
                int b = in.read();
                if (b < 0) {
                    throw new IOException("request ended");
                }
                ends = (b == '\r' || b == '\n') ? ends + 1 : 0;
            }
            final Socket backend = new Socket(InetAddress.getLoopbackAddress(), tlsServer.getAddress().getPort());
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            daemon(new Runnable() {
                @Override
                public void run() {
                    copy(backend, client);
                }
            });
            copy(client, backend);
        } catch (IOException e) {
            close(client);
        }
    }

    private static void copy(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
        } catch (IOException e) {
            // one side closed
        }
        close(from);
        close(to);
    }

    private static void close(Socket socket) {
        try {
            socket.close();
        } catch (IOException e) {
            // already closed
        }
    }

    private static void daemon(Runnable run) {
        Thread thread = new Thread(run, "backend");
        thread.setDaemon(true);
        thread.start();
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
