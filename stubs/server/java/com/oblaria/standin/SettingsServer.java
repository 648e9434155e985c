/*
 * Stand-in for the app's settings server (https://settings.example), which can't be had here. It
 * serves, over HTTPS on this machine, what the app asks that host for:
 *   /settings/activeURLs.php    the list of settings URLs          (data/activeURLs.json)
 *   /settings/settings.php      the settings themselves            (data/settings.json)
 *   /settings/environments.php  the QA environments                (data/environments.json)
 *   /settings/versions.php      the version check, worked out from data/versions.json and the
 *                               version the app sends
 * A "{name}" in a data file is filled with the request's parameter of that name: from the query, or
 * from what the app posts (activeURLs is posted with the device's details, as a form); "{published}"
 * is the time this server started, when the home buttons it serves were published (HomeButtonsDate). The run
 * maps the code's fixed host names to 127.0.0.1 (jdk.net.hosts.file) and trusts this server's own
 * certificate (a trust store made by scripts/prepare-android.sh); the code's URLs stay as written.
 * Every other request goes to the shop's stand-in, ShopApi, on the same port.
 */
package com.oblaria.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class SettingsServer {

    private static final Pattern PLACEHOLDER = Pattern.compile("\\{([A-Za-z0-9_]+)\\}");
    private static final Pattern VERSION_ENTRY = Pattern.compile("\"Version Number\"\\s*:\\s*\"([^\"]*)\"\\s*,\\s*\"Whats New\"\\s*:\\s*(\\[[^\\]]*\\])");
    private static final Pattern BODY_FIELD = Pattern.compile("\"([A-Za-z0-9_]+)\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");
    private static final Pattern MINIMUM = Pattern.compile("\"Minimum\"\\s*:\\s*\"([^\"]*)\"");

    private final HttpsServer server;
    private final Path data;
    /** When this server started, in epoch seconds: the date its home buttons were published. */
    private final String started = String.valueOf(System.currentTimeMillis() / 1000);

    /**
     * @param port     443 for the app's URLs
     * @param keyStore the PKCS12 key store holding the server's key and certificate
     * @param password its password
     * @param data     the folder of the data files
     */
    public SettingsServer(int port, Path keyStore, char[] password, Path data) throws Exception {
        this.data = data;
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keyStore.toFile())) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/settings/activeURLs.php", exchange -> serveFile(exchange, "activeURLs.json"));
        server.createContext("/settings/settings.php", exchange -> serveFile(exchange, "settings.json"));
        server.createContext("/settings/environments.php", exchange -> serveFile(exchange, "environments.json"));
        server.createContext("/settings/versions.php", this::serveVersions);
        server.createContext("/", new ShopApi(data)::handle);
    }

    /**
     * Starts the stand-in on this machine as the run's properties give it: its key store
     * (standin.keystore, made by scripts/prepare-android.sh) and port (standin.port, 443 when not
     * set: the code's URLs name no port).
     */
    public static SettingsServer startForRun(Path data) throws Exception {
        SettingsServer server = new SettingsServer(Integer.getInteger("standin.port", 443),
                Paths.get(System.getProperty("standin.keystore")), "standin".toCharArray(), data);
        server.start();
        return server;
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void serveFile(HttpExchange exchange, String file) throws IOException {
        Map<String, String> params = query(exchange);
        params.put("published", started);
        send(exchange, 200, fill(read(file), params));
    }

    /**
     * The versions of data/versions.json, newest first, each active when it is not below the
     * minimum; the version the app sends is listed too when the data doesn't name it, so the app
     * finds itself and learns whether it may run.
     */
    private void serveVersions(HttpExchange exchange) throws IOException {
        String json = read("versions.json");
        Matcher minimum = MINIMUM.matcher(json);
        String min = minimum.find() ? minimum.group(1) : "0";
        String sent = query(exchange).get("version");

        List<String[]> versions = new ArrayList<>();
        Matcher entry = VERSION_ENTRY.matcher(json);
        while (entry.find()) {
            versions.add(new String[]{entry.group(1), entry.group(2)});
        }
        boolean listed = false;
        for (String[] version : versions) {
            listed |= version[0].equalsIgnoreCase(sent);
        }
        if (sent != null && !sent.isEmpty() && !listed) {
            versions.add(new String[]{sent, "[]"});
        }
        versions.sort((a, b) -> compare(b[0], a[0]));

        StringBuilder out = new StringBuilder("{\"Versions\":[");
        for (int i = 0; i < versions.size(); i++) {
            String[] version = versions.get(i);
            out.append(i == 0 ? "" : ",")
                    .append("{\"Version Number\":\"").append(version[0])
                    .append("\",\"Active\":").append(compare(version[0], min) >= 0)
                    .append(",\"Whats New\":").append(version[1]).append('}');
        }
        send(exchange, 200, out.append("]}").toString());
    }

    /** Compares dotted version numbers part by part as numbers: 2.10 is above 2.9. */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? number(x[i]) : 0, q = i < y.length ? number(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int number(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private String read(String file) throws IOException {
        return new String(Files.readAllBytes(data.resolve(file)), StandardCharsets.UTF_8);
    }

    private static String fill(String text, Map<String, String> params) {
        Matcher m = PLACEHOLDER.matcher(text);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            String value = params.get(m.group(1));
            m.appendReplacement(out, Matcher.quoteReplacement(value != null ? value : m.group()));
        }
        return m.appendTail(out).toString();
    }

    /** The request's parameters: those of its body (a JSON object or a form) and of its query. */
    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (body.trim().startsWith("{")) {
            Matcher field = BODY_FIELD.matcher(body);
            while (field.find()) {
                params.put(field.group(1), field.group(2));
            }
        } else {
            ShopApi.addPairs(params, body);
        }
        ShopApi.addPairs(params, exchange.getRequestURI().getRawQuery());
        return params;
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
