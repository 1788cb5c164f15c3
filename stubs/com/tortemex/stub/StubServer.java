/*
 * Stand-in for the app's servers (v.tortemex.com, vcis.tortemex.com, stats.example and the image,
 * video and apk hosts), which cannot be reached here. One small HTTP server on loopback answers
 * every request from the request itself and the catalogue in stubs/stub-data/catalogue.json.
 * The app keeps its real URLs: a run points the JVM at this server as its HTTP proxy
 * (installAsProxy), so requests arrive in proxy form ("GET http://host/path HTTP/1.1") and are
 * dispatched on host + path. Media URLs in the catalogue point at the server itself.
 */
package com.tortemex.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

/**
 * Serves every request on one loopback HttpServer whose single handler dispatches by host and
 * path. Requests to the statistics host are recorded and answered empty. Media paths are served
 * only for png, mp4 or apk files lying directly in the data directory. Any other host plus path
 * goes to a route that OldApi or NewApi registered in the constructor, and a RuntimeException
 * there becomes a 500 carrying the exception text. The catalogue is parsed once, after its media
 * placeholder is replaced with this server's own address. The failing, broken, update-version and
 * page-limit settings are volatile so they can change while requests run, and failing is checked
 * before broken. installAsProxy saves each proxy property only once, and clearProxy, which stop
 * also calls, puts the saved values back.
 */
public class StubServer {

    public static final String STATS_HOST = "stats.example";
    private static final String[] PROXY_PROPS = {"http.proxyHost", "http.proxyPort", "https.proxyHost",
            "https.proxyPort", "http.nonProxyHosts"};

    /** A JSON route: gets the request, returns the body. */
    public interface Route {
        String answer(Req req);
    }

    /** What a route sees of a request. */
    public static class Req {
        public final Map<String, String> params;

        Req(Map<String, String> params) {
            this.params = params;
        }

        public String param(String name, String dflt) {
            String v = params.get(name);
            return v == null ? dflt : v;
        }
    }

    private final HttpServer server;
    private final ExecutorService executor;
    private final File dataDir;
    private final JsonObject catalogue;
    private final Map<String, Route> routes = new HashMap<>();
    private final List<String> statsReceived = new CopyOnWriteArrayList<>();
    private final Map<String, String> savedProxyProps = new HashMap<>();
    private volatile boolean broken;
    private volatile boolean failing;
    private volatile String updateVersion;
    private volatile int pageLimit = Integer.MAX_VALUE;

    private StubServer(int port) throws IOException {
        dataDir = new File(System.getProperty("stub.data", "stubs/stub-data"));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        String media = "http://127.0.0.1:" + server.getAddress().getPort() + "/media";
        String text = new String(Files.readAllBytes(new File(dataDir, "catalogue.json").toPath()), StandardCharsets.UTF_8);
        catalogue = new Gson().fromJson(text.replace("{media}", media), JsonObject.class);
        updateVersion = catalogue.getAsJsonObject("update").get("version").getAsString();
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        new OldApi(this).register();
        new NewApi(this).register();
    }

    /** Starts a server on 127.0.0.1; port 0 picks any free port. */
    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer(port);
        s.server.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Stops the server, and clears the proxy settings if this server set them. */
    public void stop() {
        clearProxy();
        server.stop(0);
        executor.shutdownNow();
    }

    /** Registers a JSON route for host + exact path (the one line another API family needs); returns the one it replaces. */
    public Route route(String host, String path, Route route) {
        return routes.put(host + path, route);
    }

    public JsonObject catalogue() {
        return catalogue;
    }

    /** true: every JSON route answers a body that is not valid JSON. */
    public void setBroken(boolean broken) {
        this.broken = broken;
    }

    /** true: every JSON route answers HTTP 500. */
    public void setFailing(boolean failing) {
        this.failing = failing;
    }

    /** The version that the update routes announce (the catalogue's is the app's own, 5.0.1). */
    public void setUpdateVersion(String version) {
        this.updateVersion = version;
    }

    public String updateVersion() {
        return updateVersion;
    }

    /** The most items a channel page (homePageList) holds, whatever pageSize asks: paging needs fewer than 40. */
    public void setPageLimit(int limit) {
        this.pageLimit = limit;
    }

    int pageLimit() {
        return pageLimit;
    }

    /** Requests the statistics host received whose path starts with pathPrefix, as "path?query". */
    public List<String> received(String pathPrefix) {
        List<String> out = new ArrayList<>();
        for (String r : statsReceived) {
            if (r.startsWith(pathPrefix)) {
                out.add(r);
            }
        }
        return out;
    }

    /** Points this JVM's HTTP and HTTPS traffic at this server (127.0.0.1 included). */
    public synchronized void installAsProxy() {
        for (String p : PROXY_PROPS) {
            if (!savedProxyProps.containsKey(p)) {
                savedProxyProps.put(p, System.getProperty(p));
            }
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(port()));
        System.setProperty("http.nonProxyHosts", "");
    }

    /** Puts the proxy properties back as they were before installAsProxy. */
    public synchronized void clearProxy() {
        for (Map.Entry<String, String> e : savedProxyProps.entrySet()) {
            if (e.getValue() == null) {
                System.clearProperty(e.getKey());
            } else {
                System.setProperty(e.getKey(), e.getValue());
            }
        }
        savedProxyProps.clear();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost();
            if (host == null) {
                host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            }
            String path = uri.getRawPath() == null ? "" : uri.getRawPath();
            String query = uri.getRawQuery();
            if (STATS_HOST.equals(host)) {
                statsReceived.add(query == null ? path : path + "?" + query);
                send(ex, 200, "text/plain", new byte[0]);
            } else if (path.startsWith("/media/")) {
                File f = new File(dataDir, path.substring("/media/".length()));
                if (mediaType(f.getName()) == null || !f.getParentFile().equals(dataDir) || !f.isFile()) {
                    send(ex, 404, "text/plain", new byte[0]);
                } else {
                    send(ex, 200, mediaType(f.getName()), Files.readAllBytes(f.toPath()));
                }
            } else if (routes.containsKey(host + path)) {
                if (failing) {
                    send(ex, 500, "text/plain", "stub failure".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                String body = broken ? "{\"broken\": [" : routes.get(host + path).answer(new Req(params(query)));
                send(ex, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", ("no stub route for " + host + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static String mediaType(String name) {
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".mp4")) return "video/mp4";
        if (name.endsWith(".apk")) return "application/vnd.android.package-archive";
        return null;
    }

    private static Map<String, String> params(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> out = new LinkedHashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                out.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            }
        }
        return out;
    }

    // ---- small JSON helpers shared by the API families ----

    static JsonArray filter(JsonArray items, Predicate<JsonObject> keep) {
        JsonArray out = new JsonArray();
        for (JsonElement e : items) {
            if (keep.test(e.getAsJsonObject())) {
                out.add(e.getAsJsonObject().deepCopy());
            }
        }
        return out;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static JsonObject obj(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    /** Starts a server on the given port (default: any free one) and prints the port. */
    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("StubServer listening on 127.0.0.1:" + s.port());
    }
}
