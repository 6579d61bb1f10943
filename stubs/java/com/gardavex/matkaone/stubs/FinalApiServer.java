// Stand-in for the app's "FinalApi" HTTP server (the backend the app calls at
// https://<host>/FinalApi/<endpoint>). A small working replacement on the JDK's HttpServer, bound
// to 127.0.0.1 on a free port, used by the Robolectric tests and by the "start" run. It keeps its
// state in memory (seeded from stubs/finalapi-data.json) and answers as the app's screens expect.
package com.gardavex.matkaone.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public final class FinalApiServer {
    private static final String PREFIX = "/FinalApi/";
    private static FinalApiServer instance;

    private final FinalApiState state = new FinalApiState();
    private final FinalApiEndpoints api = new FinalApiEndpoints(state);
    private final HttpServer http;
    private final String baseUrl;
    private volatile boolean down;

    private FinalApiServer() throws IOException {
        state.load();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        http.createContext("/", this::handle);
        ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "FinalApi-stub");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        // The dispatcher thread inherits daemon-ness from the thread that starts it, so start it
        // from a daemon thread: the stand-in must never keep a test JVM alive.
        Thread starter = new Thread(http::start, "FinalApi-stub-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + PREFIX;
    }

    /**
     * Starts the server once per class loader (later calls return the same instance), loading
     * stubs/finalapi-data.json from the working directory, and sets the system property
     * "matkaone.base_url" to {@link #baseUrl()}.
     */
    public static synchronized FinalApiServer start() {
        if (instance == null) {
            try {
                instance = new FinalApiServer();
            } catch (IOException e) {
                throw new UncheckedIOException("FinalApi stand-in: cannot start", e);
            }
        }
        System.setProperty("matkaone.base_url", instance.baseUrl);
        return instance;
    }

    /** "http://127.0.0.1:<port>/FinalApi/". */
    public String baseUrl() {
        return baseUrl;
    }

    /** The server's notion of "now" for every time rule; reset() restores the system clock. */
    public void setClock(Clock clock) {
        synchronized (state) {
            state.clock = clock;
        }
    }

    /** The OTP last generated for that mobile by forgetpassword, or null. */
    public String lastOtp(String mobile) {
        synchronized (state) {
            return state.lastOtps.get(mobile);
        }
    }

    /** While down, every request is answered 503 with a JSON failure body, as a failing server does. */
    public void setDown(boolean down) {
        this.down = down;
    }

    /** Reloads the seed data and drops every user, token, bet, post and OTP made since; restores the system clock; up again. */
    public void reset() {
        down = false;
        synchronized (state) {
            state.clock = Clock.systemDefaultZone();
            state.load();
        }
    }

    private void handle(HttpExchange ex) {
        JSONObject out;
        int code = down ? 503 : 200;
        try {
            String path = ex.getRequestURI().getPath();
            String endpoint = null;
            if (path.startsWith(PREFIX)) {
                endpoint = path.substring(PREFIX.length());
                if (endpoint.endsWith("/")) endpoint = endpoint.substring(0, endpoint.length() - 1);
            }
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
            out = down ? FinalApiEndpoints.fail("Service unavailable")
                    : api.call(endpoint, params, ex.getRequestHeaders().getFirst("Authorization"));
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            out = FinalApiEndpoints.fail("Server error: " + e);
        }
        try {
            byte[] body = out.toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(code, body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        } catch (IOException e) {
            // the client went away; nothing to answer
        } finally {
            ex.close();
        }
    }

    /** Decodes a query string or an x-www-form-urlencoded body; keys like bet_array[128] stay literal. */
    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException bad) {
                into.put(key, value); // malformed %-escape: keep it raw
            }
        }
    }
}
