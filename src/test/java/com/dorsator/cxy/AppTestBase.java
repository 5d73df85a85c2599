package com.dorsator.cxy;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsator.cxy.utils.SharedPrefrenceUtil;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import apiserver.ApiServer;

/** Shared by the tests: the server replacement in process, and the host's part (looper, started activities). */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static ApiServer server;

    @BeforeClass
    public static void startServer() {
        if (server == null) {
            server = ApiServer.start();
        }
    }

    private static HttpServer answering;

    /** Until {@link #online()}: the app's HTTP calls fail as with no network (nothing listens on port 1). */
    public static void offline() {
        System.setProperty("http.proxyPort", "1");
    }

    /** The requests ("METHOD uri") that {@link #answerOnly} answered since it was last called. */
    public static final List<String> asked = new CopyOnWriteArrayList<>();

    /** Until {@link #online()}: every HTTP call of the app gets {@code body} (an empty, broken or error answer). */
    public static void answerAll(String body) {
        answerOnly(null, body);
    }

    /**
     * Until {@link #online()}: the app's calls of action {@code a} (all calls where it is null) get {@code body}, or fail
     * with HTTP 500 where it is null; its other calls reach the server replacement.
     */
    public static void answerOnly(final String a, final String body) {
        asked.clear();
        try {
            if (answering == null) {
                answering = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                answering.start();
            } else {
                answering.removeContext("/");
            }
            answering.createContext("/", ex -> {
                URI uri = ex.getRequestURI();
                byte[] bytes = body == null ? new byte[0] : body.getBytes("UTF-8");
                int status = body == null ? 500 : 200;
                if (a == null || ("&" + uri.getRawQuery() + "&").contains("&a=" + a + "&")) {
                    asked.add(ex.getRequestMethod() + " " + uri);
                } else {
                    HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + uri.getRawPath()
                            + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery())).openConnection(Proxy.NO_PROXY);
                    c.setRequestMethod(ex.getRequestMethod());
                    if ("POST".equals(ex.getRequestMethod())) {
                        c.setDoOutput(true);
                        c.setRequestProperty("Content-Type", ex.getRequestHeaders().getFirst("Content-Type"));
                        c.getOutputStream().write(ex.getRequestBody().readAllBytes());
                    }
                    status = c.getResponseCode();
                    bytes = status < 300 ? c.getInputStream().readAllBytes() : new byte[0];
                }
                ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
                ex.getResponseBody().write(bytes);
                ex.close();
            });
            System.setProperty("http.proxyPort", String.valueOf(answering.getAddress().getPort()));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The server replacement answers again. */
    @After
    public void online() {
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    private static final AtomicLong MOBILES = new AtomicLong(System.currentTimeMillis() % 100000000L);

    /** A mobile number that no member has yet. */
    public static String newMobile() {
        return "139" + String.format("%08d", MOBILES.incrementAndGet() % 100000000L);
    }

    /** Calls the server directly (not through the app); answers its JSON. */
    public static JSONObject api(String c, String a, String... params) {
        try {
            StringBuilder url = new StringBuilder("http://api.cxy.example/index.php?m=Api&c=" + c + "&a=" + a);
            for (int i = 0; i + 1 < params.length; i += 2) {
                url.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url.toString()).openConnection();
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Registers a member through the server's calls (SMS code, register, nickname and gender "1" man / "0" woman). */
    public static String newMember(String mobile, String password, String name, String gender) {
        try {
            api("Public", "sendMobileSmsCode", "mobile", mobile);
            String id = api("Member", "register", "mobile", mobile, "password", password, "mobile_verify_code",
                    server.smsCode(mobile)).getJSONObject("data").getString("id");
            api("Member", "regChangeGender", "user_id", id, "username", name, "gender", gender);
            return id;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Stores the login as LoginActivity does after Member/login and Public/ltToken. */
    public static void loginAs(String mobile, String id, String name) {
        android.content.Context c = RuntimeEnvironment.getApplication();
        SharedPrefrenceUtil.putBoolean(c, "is_login", true);
        SharedPrefrenceUtil.putString(c, "my_phone_number", mobile);
        SharedPrefrenceUtil.putString(c, "my_user_id", id);
        SharedPrefrenceUtil.putString(c, "MY_USER_NAME", name);
        SharedPrefrenceUtil.putString(c, "TOKEN", "token-" + id);
    }

    /** Runs the main looper (and lets the app's HTTP threads answer) until the condition holds. */
    public static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                Thread.sleep(20);
            } catch (Exception e) {
                throw new AssertionError(what, e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Runs the main looper for a second, so that loads already in flight answer (they may answer in any order). */
    public static void settle() {
        final long end = System.currentTimeMillis() + 1000;
        waitFor("the loads in flight", () -> System.currentTimeMillis() > end);
    }

    /** Lets the app's clock run (delayed messages, countdowns). */
    public static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static final Map<Class<?>, ActivityController<?>> STARTED = new HashMap<>();

    @Before
    public void forgetStartedActivities() {
        STARTED.clear();
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        STARTED.put(type, controller);
        return controller.get();
    }

    /** Starts the activity that {@code from} asked for, as the phone would. */
    public static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started by " + from.getClass().getSimpleName(), next);
        return open(next);
    }

    /** As the phone does: a singleTask activity (MainActivity) that runs already was covered, gets the intent and resumes. */
    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<?> running = STARTED.get(type);
            if (running != null && !running.get().isFinishing() && RuntimeEnvironment.getApplication().getPackageManager()
                    .getActivityInfo(intent.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
                return running.pause().stop().newIntent(intent).restart().resume().get();
            }
            return launch(type, intent);
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static void click(View view) {
        assertNotNull(view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first shown view whose text is {@code text}. */
    public static TextView findText(View root, String text) {
        for (TextView tv : texts(root)) {
            if (text.contentEquals(tv.getText())) {
                return tv;
            }
        }
        return null;
    }

    public static List<TextView> texts(View root) {
        List<TextView> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<TextView> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add((TextView) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
