// Stand-in for the outside servers the app calls, run on loopback in the app's own JVM (tests and the start command).
// Plain http reaches one HTTP server through the JVM's proxy setting (http.proxyHost/http.proxyPort), so each request
// carries its absolute URL and is dispatched on host and path: rewards.example (RewardsServer), skin.share.api.example
// (SkinShareServer) and ip-api.com (the IP lookup, answered here from stubs/ip-api.json).
// https://remote-config.example (the remote config of RemoteManager) is served here on port 443, named by stubs/hosts,
// with the key store of system property stub.keystore, from the files under stubs/config/<package>/.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.time.Instant;
import java.time.ZoneId;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServers {
    static final String JSON = "application/json; charset=utf-8";
    static final String TEXT = "text/plain; charset=utf-8";
    static final long DAY = 24L * 60 * 60 * 1000;
    /** Kept as a system property, so that every Robolectric sandbox of this JVM sees one clock. */
    private static final String CLOCK_OFFSET = "stubs.clock.offset";
    /** Set once the servers run, for every Robolectric sandbox (class loader) of this JVM. */
    private static final String STARTED = "stubs.started";

    private static RewardsServer rewards;
    private static SkinShareServer skins;
    private static JSONObject ipTable;

    private StubServers() {
    }

    /** Starts the servers once in this JVM; later calls do nothing. A port held by another process stops the run. */
    public static void start() {
        synchronized (System.class) {
            if (!Boolean.getBoolean(STARTED)) {
                serve();
                System.setProperty(STARTED, "true");
            }
        }
    }

    private static void serve() {
        rewards = new RewardsServer();
        skins = new SkinShareServer();
        ipTable = data("ip-api.json");
        try {
            HttpServer http = HttpServer.create();
            http.createContext("/", StubServers::proxy);
            http.setExecutor(pool());
            bind(http, Integer.getInteger("http.proxyPort", 18080));
            http.start();
            String keyStore = System.getProperty("stub.keystore");
            if (keyStore != null) {
                HttpsServer https = HttpsServer.create();
                https.setHttpsConfigurator(new HttpsConfigurator(ssl(keyStore)));
                https.createContext("/", StubServers::remoteConfig);
                https.setExecutor(pool());
                bind(https, 443);
                https.start();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void bind(HttpServer server, int port) throws IOException {
        try {
            server.bind(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (BindException e) {
            throw new IllegalStateException("stand-in port " + port + " is held by another process: " + e.getMessage(), e);
        }
    }

    /** Moves the servers' clock (daily limits, check-in, income days, order reviews) by whole days. */
    public static void moveDays(int days) {
        System.setProperty(CLOCK_OFFSET, String.valueOf(Long.getLong(CLOCK_OFFSET, 0L) + days * DAY));
    }

    static long now() {
        return System.currentTimeMillis() + Long.getLong(CLOCK_OFFSET, 0L);
    }

    /** The day number of a time, in the time zone the app formats dates with. */
    static long day(long time) {
        return Instant.ofEpochMilli(time).atZone(ZoneId.systemDefault()).toLocalDate().toEpochDay();
    }

    static long today() {
        return day(now());
    }

    private static void proxy(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost() : host(ex);
            switch (host) {
                case "rewards.example":
                    rewards.handle(ex, uri.getPath());
                    break;
                case "skin.share.api.example":
                    skins.handle(ex, uri.getPath());
                    break;
                case "ip-api.com":
                    ipApi(ex, uri.getPath());
                    break;
                default:
                    send(ex, 502, TEXT, ("no route to " + host).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException | JSONException e) {
            e.printStackTrace();
            send(ex, 500, TEXT, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** ip-api.com/json: the place of the asking address, from the table; an address not in it is not located. */
    private static void ipApi(HttpExchange ex, String path) throws IOException, JSONException {
        if (!path.equals("/json")) {
            send(ex, 404, TEXT, "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String address = ex.getRemoteAddress().getAddress().getHostAddress();
        JSONObject place = ipTable.optJSONObject(address);
        JSONObject answer = place == null ? new JSONObject().put("status", "fail").put("message", "private range")
                : new JSONObject(place.toString()).put("status", "success");
        send(ex, 200, JSON, answer.put("query", address).toString().getBytes(StandardCharsets.UTF_8));
    }

    /** remote-config.example: /config/<package>/<name>.json from the data files; anything else is 404. */
    private static void remoteConfig(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            InputStream in = "remote-config.example".equals(host(ex)) && path.matches("/config/[\\w.]+/[\\w.-]+\\.json")
                    ? StubServers.class.getResourceAsStream("/stubs" + path) : null;
            if (in == null) {
                send(ex, 404, TEXT, "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                try (InputStream body = in) {
                    send(ex, 200, JSON, body.readAllBytes());
                }
            }
        } finally {
            ex.close();
        }
    }

    private static String host(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return host == null ? "" : host.replaceFirst(":\\d+$", "");
    }

    /** The query and, for a form POST, the body fields, decoded. */
    static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parse(ex.getRequestURI().getRawQuery(), params);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1), params);
        }
        return params;
    }

    private static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            into.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    static void sendJson(HttpExchange ex, Map<String, ?> body) throws IOException {
        send(ex, 200, JSON, new JSONObject(body).toString().getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        System.out.println("[stubs] " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** A data file of the stand-ins, on the class path as /stubs/<name>. */
    static JSONObject data(String name) {
        InputStream in = StubServers.class.getResourceAsStream("/stubs/" + name);
        if (in == null) {
            throw new IllegalStateException("stand-in data /stubs/" + name + " is not on the class path");
        }
        try (InputStream body = in) {
            return new JSONObject(new String(body.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("stand-in data /stubs/" + name, e);
        }
    }

    private static SSLContext ssl(String keyStore) {
        try {
            char[] password = "changeit".toCharArray();
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(KeyStore.getInstance(new File(keyStore), password), password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(keys.getKeyManagers(), null, null);
            return ssl;
        } catch (GeneralSecurityException | IOException e) {
            throw new IllegalStateException("key store " + keyStore, e);
        }
    }

    private static ExecutorService pool() {
        return Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
    }
}
