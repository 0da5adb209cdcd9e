package com.soul.sdk.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the SDK's servers, which cannot be had here: pay signing, account binding, order
 * events, the Slither order, and the ads plug-in update check and download. One local server
 * answers each from what it is sent. start() points this JVM at it: plain http through the
 * http.proxy settings, and https through a URL handler that opens each https URL as the same http
 * URL; the addresses in the code stay as they are.
 */
public class SdkServer {
    private final HttpServer mServer;
    private final File mPluginDir;
    private final Map<String, String> mIds = new HashMap<>();
    private final List<Map<String, String>> mRecords = new CopyOnWriteArrayList<>();

    private SdkServer(File pluginDir) throws IOException {
        mPluginDir = pluginDir;
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    /** Starts a server that offers the plug-in files in pluginDir, named after their sdk names. */
    public static SdkServer start(File pluginDir) throws IOException {
        SdkServer server = new SdkServer(pluginDir);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.mServer.getAddress().getPort()));
        try {
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    return new URL("http", url.getHost(), url.getPort(), url.getFile()).openConnection();
                }
            });
        } catch (Error alreadySet) {
            // set by an earlier start in this JVM
        }
        return server;
    }

    public void stop() {
        mServer.stop(0);
    }

    /** The posts recorded at paths ending so, each with its fields and its path. */
    public List<Map<String, String>> recorded(String pathEnd) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> record : mRecords) {
            if (record.get("path").endsWith(pathEnd)) {
                found.add(record);
            }
        }
        return found;
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String path = uri.getPath();
        if (path.startsWith("/download/")) {
            File file = new File(mPluginDir, path.substring("/download/".length()));
            send(exchange, file.isFile() ? 200 : 404, file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0]);
            return;
        }
        Map<String, String> form = parse(uri.getRawQuery());
        form.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        JSONObject answer;
        try {
            if (path.endsWith("/pay_encrypt")) {
                answer = sign(form);
            } else if (path.endsWith("/loginBound")) {
                answer = bind(form);
            } else if ("index/getDownloadUrl".equals(form.get("s"))) {
                answer = update(uri.getHost(), form);
            } else {
                form.put("path", path);
                mRecords.add(form);
                answer = new JSONObject().put("code", 2000).put("msg", "ok");
            }
        } catch (Exception e) {
            answer = new JSONObject();
        }
        send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JSONObject sign(Map<String, String> form) throws Exception {
        String openid = form.get("openid");
        String payitem = form.get("payitem");
        if (openid == null || openid.isEmpty() || payitem == null || payitem.isEmpty()) {
            return new JSONObject().put("code", 4001).put("msg", "openid or payitem missing");
        }
        String tokenUrl = "https://pay.tokenroot.example/buy?product=" + encode(payitem.split("\\*")[0])
                + "&amount=" + encode(form.get("amt")) + "&openid=" + encode(openid)
                + "&app_metadata=" + encode(form.get("app_metadata"));
        return new JSONObject().put("code", 2000).put("msg", tokenUrl);
    }

    private JSONObject bind(Map<String, String> form) throws Exception {
        if (form.get("credential") == null || form.get("credential").isEmpty()) {
            return new JSONObject().put("code", 4002).put("msg", "credential is empty");
        }
        String openid = new JSONObject(form.get("extData")).optString("openid");
        String account = form.get("channel") + "/" + openid;
        if (!mIds.containsKey(account)) {
            mIds.put(account, String.valueOf(100001 + mIds.size()));
        }
        return new JSONObject().put("code", 2000).put(form.get("idKey"), mIds.get(account))
                .put("token", UUID.randomUUID().toString());
    }

    private JSONObject update(String host, Map<String, String> form) throws Exception {
        String name = form.get("sdkName") + ".jar";
        File file = new File(mPluginDir, name);
        if (!file.isFile()) {
            return new JSONObject().put("code", 4004).put("msg", "unknown plug-in " + form.get("sdkName"));
        }
        byte[] md5 = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()));
        return new JSONObject().put("code", 2000).put("downloadUrl", "http://" + host + "/download/" + name)
                .put("md5", String.format("%032x", new BigInteger(1, md5)));
    }

    private static Map<String, String> parse(String encoded) {
        Map<String, String> map = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static String encode(String value) {
        return URLEncoder.encode(String.valueOf(value), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
