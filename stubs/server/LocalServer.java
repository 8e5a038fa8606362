package server;

import com.example.artapp.BuildConfig;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the app's backend, which can't be had: a small replacement server on the JDK's HTTP
 * server, state in memory, seeded from stubs/server/data.json. The app reaches it through the JVM's
 * proxy settings (http.proxyHost/http.proxyPort), so the code keeps its URLs. It serves the REST
 * API under /v1/ (see {@link Api}), version.properties for the update check, the OSS object store
 * that MyOss uses (put, get, list by prefix, delete; stored objects are also the images served by
 * key on any host) and a plain page for any other web URL.
 */
public class LocalServer {

    static final Gson GSON = new Gson();

    /** The state: users and tables, seeded from the data file; tests may read it. */
    public final JsonObject data;
    final Api api;
    /** Objects of the store, by key (the path without its leading slash). */
    final Map<String, byte[]> objects = Collections.synchronizedMap(new TreeMap<String, byte[]>());
    /** What the server tells its operator, e.g. the SMS codes it cannot send. */
    public final List<String> log = Collections.synchronizedList(new ArrayList<String>());
    private int versionCode = BuildConfig.VERSION_CODE;
    private boolean forcedUpdate;
    private HttpServer http;

    public LocalServer(File dataFile) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        File images = new File(dataFile.getParentFile(), "images");
        File[] files = images.listFiles();
        if (files != null) {
            for (File f : files) {
                objects.put("images/" + f.getName(), Files.readAllBytes(f.toPath()));
            }
        }
        api = new Api(this);
    }

    /** Starts on a free loopback port and returns it. */
    public int start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", ex -> {
            try {
                handle(ex);
            } catch (Throwable t) {
                log("error " + t);
                send(ex, 500, "application/json", "{\"code\":500}".getBytes(StandardCharsets.UTF_8));
            }
        });
        http.start();
        return http.getAddress().getPort();
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
        }
    }

    /** Publishes a new app version for the update check (the installed one by default). */
    public void publishVersion(int code, boolean forced) {
        versionCode = code;
        forcedUpdate = forced;
    }

    void log(String line) {
        System.out.println("[server] " + line);
        log.add(line);
    }

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String host = ex.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.replaceAll(":\\d+$", "");
        String path = ex.getRequestURI().getPath();
        byte[] body = readAll(ex.getRequestBody());
        Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
        log(method + " " + host + ex.getRequestURI().getRawPath()
                + (ex.getRequestURI().getRawQuery() == null ? "" : "?" + ex.getRequestURI().getRawQuery()));

        if (path.startsWith("/v1/") && (host.equals("app.demo.example") || host.equals("test.demo.example"))) {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            JsonObject in = text.startsWith("{") ? JsonParser.parseString(text).getAsJsonObject() : new JsonObject();
            String module = path.substring(4).replaceAll("/+", "/").replaceAll("/$", "");
            JsonObject reply = api.call(method, module, query, in);
            send(ex, 200, "application/json;charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        } else if (path.endsWith("version.properties")) {
            String props = "versionCode=" + versionCode + "\nforcedupdate=" + forcedUpdate
                    + "\npath=http://appfiles.example/appfile/rrms.apk\n";
            send(ex, 200, "text/plain", props.getBytes(StandardCharsets.UTF_8));
        } else {
            store(ex, method, path.replaceFirst("^/+", ""), query, body);
        }
    }

    /** The OSS object store, and the images and pages of every other host. */
    private void store(HttpExchange ex, String method, String key, Map<String, String> query, byte[] body) throws IOException {
        if (method.equals("PUT")) {
            objects.put(key, body);
            ex.getResponseHeaders().add("ETag", "\"" + Integer.toHexString(java.util.Arrays.hashCode(body)) + "\"");
            send(ex, 200, "text/plain", new byte[0]);
        } else if (method.equals("DELETE")) {
            objects.remove(key);
            send(ex, 204, "text/plain", null);
        } else if (key.isEmpty() && query.containsKey("prefix")) {
            send(ex, 200, "application/xml", listXml(query.get("prefix")).getBytes(StandardCharsets.UTF_8));
        } else if (objects.containsKey(key.replaceFirst("@\\w+$", ""))) {
            // an OSS image-processing suffix (the thumbnails' "@40p") gets the stored image itself
            key = key.replaceFirst("@\\w+$", "");
            send(ex, 200, key.endsWith(".png") ? "image/png" : "application/octet-stream", method.equals("HEAD") ? null : objects.get(key));
        } else if (key.matches(".+@\\d+p") && objects.containsKey(key.replaceFirst("@\\d+p$", ""))) {
            // the image service's style "<key>@<n>p": the stored image scaled to n percent
            send(ex, 200, "image/png", method.equals("HEAD") ? null : scaled(objects.get(key.replaceFirst("@\\d+p$", "")),
                    Integer.parseInt(key.replaceFirst(".+@(\\d+)p$", "$1"))));
        } else if (key.matches(".*\\.(png|jpg|jpeg|gif|rrms|apk|mp4)$")) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            String page = "<html><head><meta charset=\"utf-8\"><title>" + key + "</title></head><body><p>"
                    + ex.getRequestHeaders().getFirst("Host") + "/" + key + "</p></body></html>";
            send(ex, 200, "text/html;charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** An image scaled to that percentage, as PNG; other bytes as they are. */
    private static byte[] scaled(byte[] image, int percent) throws IOException {
        java.awt.image.BufferedImage in = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(image));
        if (in == null) {
            return image;
        }
        int w = Math.max(1, in.getWidth() * percent / 100), h = Math.max(1, in.getHeight() * percent / 100);
        java.awt.image.BufferedImage out = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_ARGB);
        java.awt.Graphics2D g = out.createGraphics();
        g.drawImage(in.getScaledInstance(w, h, java.awt.Image.SCALE_SMOOTH), 0, 0, null);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(out, "png", png);
        return png.toByteArray();
    }

    private String listXml(String prefix) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><ListBucketResult><Name>bucket</Name><Prefix>")
                .append(prefix).append("</Prefix><Marker></Marker><MaxKeys>1000</MaxKeys><Delimiter></Delimiter><IsTruncated>false</IsTruncated>");
        synchronized (objects) {
            for (Map.Entry<String, byte[]> e : objects.entrySet()) {
                if (e.getKey().startsWith(prefix)) {
                    sb.append("<Contents><Key>").append(e.getKey()).append("</Key><LastModified>2026-01-01T00:00:00.000Z</LastModified><ETag>\"0\"</ETag><Type>Normal</Type><Size>")
                            .append(e.getValue().length).append("</Size><StorageClass>Standard</StorageClass></Contents>");
                }
            }
        }
        return sb.append("</ListBucketResult>").toString();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] out) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out == null ? -1 : out.length);
        if (out != null) {
            OutputStream os = ex.getResponseBody();
            os.write(out);
            os.close();
        }
        ex.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                try {
                    map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (IOException ignored) {
                }
            }
        }
        return map;
    }

    /** Rows of a table filtered, sorted and paged as RequestURLUtil's query asks. */
    static JsonArray select(JsonArray rows, Map<String, String> q) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : rows) {
            JsonObject row = e.getAsJsonObject();
            boolean match = true;
            if (q.containsKey("query") && !q.get("query").isEmpty()) {
                for (String cond : q.get("query").split(",")) {
                    int colon = cond.indexOf(':');
                    JsonElement value = field(row, cond.substring(0, colon));
                    match &= value != null && !value.isJsonNull() && value.getAsString().equals(cond.substring(colon + 1));
                }
            }
            if (match) {
                list.add(row);
            }
        }
        final String sortby = q.get("sortby");
        if (sortby != null && !sortby.isEmpty()) {
            final int sign = "desc".equals(q.get("order")) ? -1 : 1;
            Collections.sort(list, (a, b) -> sign * compare(field(a, sortby), field(b, sortby)));
        }
        int offset = q.containsKey("offset") ? Math.max(0, Integer.parseInt(q.get("offset"))) : 0;
        int limit = q.containsKey("limit") ? Integer.parseInt(q.get("limit")) : -1;
        JsonArray out = new JsonArray();
        for (int i = offset; i < list.size() && (limit < 0 || i < offset + limit); i++) {
            JsonObject row = list.get(i);
            if (q.containsKey("fields") && !q.get("fields").isEmpty()) {
                JsonObject some = new JsonObject();
                for (String f : q.get("fields").split(",")) {
                    for (Map.Entry<String, JsonElement> e : row.entrySet()) {
                        if (e.getKey().equalsIgnoreCase(f)) {
                            some.add(e.getKey(), e.getValue());
                        }
                    }
                }
                row = some;
            }
            out.add(row);
        }
        return out;
    }

    /** A row's field by name, whatever its case (the app writes "Id", "id" and "sortid"). */
    static JsonElement field(JsonObject row, String name) {
        if (row.has(name)) {
            return row.get(name);
        }
        for (Map.Entry<String, JsonElement> e : row.entrySet()) {
            if (e.getKey().equalsIgnoreCase(name)) {
                return e.getValue();
            }
        }
        return null;
    }

    private static int compare(JsonElement a, JsonElement b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        try {
            return Double.compare(a.getAsDouble(), b.getAsDouble());
        } catch (RuntimeException notNumbers) {
            return a.getAsString().compareTo(b.getAsString());
        }
    }
}
