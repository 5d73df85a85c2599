/*
 * Server replacement (test code): an in-process stand-in for the app's PHP API server
 * (index.php?m=Api&c=<C>&a=<A>), its uploaded images and the catalogue's placeholder images.
 * start() runs it on 127.0.0.1 and makes it the JVM's HTTP proxy, so every host the app names reaches it.
 */
package apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ApiServer {

    interface Api {
        Store.J call(String a, Req r) throws Exception;
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer server;
    private final Store store;
    private final Map<String, Api> apis = new HashMap<String, Api>();
    private final Map<String, byte[]> placeholders = new HashMap<String, byte[]>();

    private ApiServer() throws Exception {
        store = new Store(new File("stubs/server/catalogue.json"));
        apis.put("member", new MemberApi(store));
        apis.put("public", new PublicApi(store));
        apis.put("dynamic", new DynamicApi(store));
        apis.put("thread", new ThreadApi(store));
        apis.put("gift", new GiftApi(store));
        apis.put("order", new OrderApi(store));
        apis.put("action", new ActionApi(store));
        apis.put("matchmarker", new MatchmarkerApi(store));
        apis.put("activity", new ActivityApi(store));
        apis.put("story", new StoryApi(store));
        apis.put("article", new ArticleApi(store));
        apis.put("video", new VideoApi(store));
        apis.put("league", new LeagueApi(store));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    serve(ex);
                } catch (Exception e) {
                    e.printStackTrace();
                    send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                } finally {
                    ex.close();
                }
            }
        });
    }

    public static ApiServer start() {
        try {
            ApiServer s = new ApiServer();
            s.server.start();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(s.port()));
            System.clearProperty("http.nonProxyHosts");
            return s;
        } catch (Exception e) {
            throw new IllegalStateException("API server did not start", e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** The last SMS code sent to {@code mobile}, or null. */
    public String smsCode(String mobile) {
        synchronized (store) {
            return store.lastSms.get(mobile);
        }
    }

    /** The pay parameters of the member's newest order, as the app got them (Alipay: the order string), or null. */
    public String lastPayParams(String userId) {
        synchronized (store) {
            for (int i = store.orders.size() - 1; i >= 0; i--) {
                if (String.valueOf(store.orders.get(i).user).equals(userId)) {
                    return String.valueOf(store.orders.get(i).params);
                }
            }
            return null;
        }
    }

    /** The reports, complaints and verification requests kept, as JSON. */
    public String records() {
        synchronized (store) {
            return GSON.toJson(store.records);
        }
    }

    private void serve(HttpExchange ex) throws Exception {
        URI uri = ex.getRequestURI();
        String path = uri.getRawPath() == null ? "/" : uri.getRawPath().replaceAll("__\\d+-\\d+\\.jpg$", "");
        if (path.startsWith("/uploads/")) {
            byte[] img;
            synchronized (store) {
                img = store.uploads.get(DynamicApi.parseId(path.substring(9).replaceAll("\\.jpg$", "")));
            }
            if (img == null) {
                send(ex, 404, "text/plain", new byte[0]);
            } else {
                send(ex, 200, "image/jpeg", img);
            }
            return;
        }
        if (path.startsWith("/img/") || path.startsWith("/statics/")) {
            String c = path.matches("/img/[0-9a-fA-F]{6}\\.png") ? path.substring(5, 11) : "e8546b";
            send(ex, 200, "image/png", placeholder(c));
            return;
        }
        if (!path.endsWith("/index.php")) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        Req r = new Req(uri.getRawQuery(), ex.getRequestHeaders().getFirst("Content-Type"), readAll(ex.getRequestBody()));
        Api api = apis.get(r.get("c").toLowerCase(Locale.ROOT));
        Store.J answer;
        synchronized (store) {
            answer = api == null ? null : api.call(r.get("a").toLowerCase(Locale.ROOT), r);
        }
        if (answer == null) {
            answer = Store.err("404", "接口不存在");
        }
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private byte[] placeholder(String rgb) throws IOException {
        synchronized (placeholders) {
            byte[] png = placeholders.get(rgb);
            if (png == null) {
                BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = img.createGraphics();
                g.setColor(new Color(Integer.parseInt(rgb, 16)));
                g.fillRect(0, 0, 120, 120);
                g.dispose();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(img, "png", out);
                png = out.toByteArray();
                placeholders.put(rgb, png);
            }
            return png;
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
