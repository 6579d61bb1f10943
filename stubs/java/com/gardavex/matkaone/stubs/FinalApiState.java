// Stand-in for the app's "FinalApi" HTTP server (the backend under https://<host>/FinalApi/).
// This part holds the server's in-memory state: the seed data from stubs/finalapi-data.json,
// users, tokens, bets, the point ledger, forum posts, plus the clock and the matka number rules.
package com.gardavex.matkaone.stubs;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Clock;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class FinalApiState {
    static final Path DATA = Path.of("stubs", "finalapi-data.json");
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");

    /** A refusal: the endpoint answers status "0" with this message. */
    static final class Refuse extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Refuse(String message) { super(message, null, false, false); }
    }

    static final class User {
        int id;
        String registerType = "normal", fbId = "", gpId = "", username = "", name = "", email = "", mobile = "";
        String address = "", image = "", referrerId = "", fcmToken = "", deviceId = "", postStatus = "1";
        String passwordHash; // null for social-only users
        String otp;          // pending password-reset OTP
        boolean otpVerified;
        long point, bonus, firstTimePoint, referralPoint;
        LocalDateTime created;
    }

    static final class Market {
        int id;
        String name;
        LocalTime open, close;
        /** day offset (0 = today, -1 = yesterday) → {open patti, close patti}, either may be null. */
        final TreeMap<Integer, String[]> results = new TreeMap<>();
    }

    static final class Slot {
        int id;
        LocalTime time;
        String result; // today's declared patti, or null
    }

    static final class Game {
        int id;
        String name, slug;
        long betAmount, winAmount;
    }

    static final class Bet {
        int id, betId, userId, gameId;
        String game, bazar, openTime, closeTime, bazarType, betDate, digit;
        long amount;
        LocalDateTime created;
    }

    static final class Ledger {
        int userId;
        String action, note, point;
        LocalDateTime created;
    }

    static final class Post {
        int id, userId;
        String username, content, reply = "";
        boolean approved;
        Integer day;       // seed posts: relative day + time
        String time;
        LocalDateTime created; // posts made at run time
    }

    Clock clock = Clock.systemDefaultZone();
    JSONObject seed = new JSONObject();
    long firstTimePoint;
    int starTypeId;
    String starTitle = "Starline";
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<String, String> lastOtps = new HashMap<>();
    final Map<Integer, Market> markets = new LinkedHashMap<>();
    final Map<Integer, Slot> slots = new LinkedHashMap<>();
    final Map<Integer, Game> games = new LinkedHashMap<>();
    final Map<Integer, Game> starGames = new LinkedHashMap<>();
    final List<Bet> bets = new ArrayList<>();
    final List<Ledger> ledger = new ArrayList<>();
    final List<Post> posts = new ArrayList<>();
    int nextUserId, nextBetId, nextBetGroup, nextPostId;
    final SecureRandom random = new SecureRandom();

    // ---------------------------------------------------------------- seed loading

    void load() {
        String text;
        try {
            text = Files.readString(DATA, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException("FinalApi stand-in: cannot read " + DATA.toAbsolutePath(), e);
        }
        JSONObject d = parse(text);
        seed = d;
        users.clear(); tokens.clear(); lastOtps.clear(); markets.clear(); slots.clear();
        games.clear(); starGames.clear(); bets.clear(); ledger.clear(); posts.clear();
        firstTimePoint = d.optLong("first_time_point", 0);

        for (JSONObject o : list(d, "users")) {
            User u = new User();
            u.id = o.optInt("id");
            u.username = o.optString("username");
            u.name = o.optString("name");
            u.email = o.optString("email");
            u.mobile = o.optString("mobile");
            u.passwordHash = hash(o.optString("password"));
            u.point = o.optLong("point");
            u.bonus = o.optLong("bonus");
            u.created = now().minusDays(30);
            users.put(u.id, u);
        }
        for (JSONObject o : list(d, "markets")) {
            Market m = new Market();
            m.id = o.optInt("id");
            m.name = o.optString("bazar");
            m.open = LocalTime.parse(o.optString("open_time"));
            m.close = LocalTime.parse(o.optString("close_time"));
            markets.put(m.id, m);
        }
        for (JSONObject o : list(d, "results")) {
            Market m = markets.get(o.optInt("bazar_id"));
            int day = o.optInt("day");
            String open = seedPatti(o.optString("open")), close = seedPatti(o.optString("close"));
            if (m == null || day > 0 || open == null) throw new IllegalStateException("bad seed result " + o);
            m.results.put(day, new String[] {open, close});
        }
        JSONObject type = d.optJSONObject("starline_type");
        if (type != null) {
            starTypeId = type.optInt("id", 1);
            starTitle = type.optString("title", "Starline");
        }
        for (JSONObject o : list(d, "starline_slots")) {
            Slot s = new Slot();
            s.id = o.optInt("id");
            s.time = LocalTime.parse(o.optString("service_time"));
            s.result = seedPatti(o.optString("result"));
            slots.put(s.id, s);
        }
        for (JSONObject o : list(d, "games")) games.put(o.optInt("id"), game(o));
        for (JSONObject o : list(d, "starline_games")) starGames.put(o.optInt("id"), game(o));
        for (JSONObject o : list(d, "forum")) {
            Post p = new Post();
            p.id = o.optInt("id");
            p.userId = o.optInt("user_id");
            p.username = o.optString("username");
            p.content = o.optString("content");
            p.reply = o.optString("reply");
            p.approved = o.optBoolean("approved");
            p.day = o.optInt("day");
            p.time = o.optString("time", "00:00:00");
            posts.add(p);
        }
        nextUserId = users.keySet().stream().mapToInt(i -> i).max().orElse(0) + 1;
        nextPostId = posts.stream().mapToInt(p -> p.id).max().orElse(0) + 1;
        nextBetId = 1;
        nextBetGroup = 1;
    }

    private static Game game(JSONObject o) {
        Game g = new Game();
        g.id = o.optInt("id");
        g.name = o.optString("game");
        g.slug = o.optString("game_slug");
        g.betAmount = o.optLong("bet_amount");
        g.winAmount = o.optLong("win_amount");
        return g;
    }

    private static String seedPatti(String s) {
        if (s.isEmpty()) return null;
        if (pattiKind(s) == null) throw new IllegalStateException("bad patti in seed data: " + s);
        return s;
    }

    // ---------------------------------------------------------------- lookups

    User byToken(String token) {
        if (token == null || token.isBlank()) return null;
        Integer id = tokens.get(token.trim());
        return id == null ? null : users.get(id);
    }

    User byMobile(String mobile) {
        if (mobile == null || mobile.isBlank()) return null;
        for (User u : users.values()) if (u.mobile.equals(mobile.trim())) return u;
        return null;
    }

    User byUsername(String name) {
        for (User u : users.values()) if (u.username.equalsIgnoreCase(name.trim())) return u;
        return null;
    }

    String issueToken(User u) {
        byte[] b = new byte[20];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder("tok_");
        for (byte x : b) sb.append(String.format("%02x", x));
        tokens.put(sb.toString(), u.id);
        return sb.toString();
    }

    User newUser(String type, String name, String username, String mobile) {
        User u = new User();
        u.id = nextUserId++;
        u.registerType = type;
        u.name = name;
        u.username = username;
        u.mobile = mobile;
        u.created = now();
        u.firstTimePoint = firstTimePoint;
        u.point = firstTimePoint;
        users.put(u.id, u);
        if (firstTimePoint > 0) addLedger(u, "bonus", "Welcome points for joining", String.valueOf(firstTimePoint));
        return u;
    }

    void addLedger(User u, String action, String note, String point) {
        Ledger l = new Ledger();
        l.userId = u.id;
        l.action = action;
        l.note = note;
        l.point = point;
        l.created = now();
        ledger.add(l);
    }

    // ---------------------------------------------------------------- time

    LocalDateTime now() { return LocalDateTime.now(clock).withNano(0); }

    LocalDate today() { return now().toLocalDate(); }

    String stamp(LocalDateTime t) { return t.format(STAMP); }

    /** A seed date: day offset from today plus "HH:mm:ss". */
    String stamp(int day, String time) { return today().plusDays(day) + " " + time; }

    /** True while today's open (or close) session of the market still takes bets. */
    boolean sessionActive(Market m, boolean open) {
        String[] r = m.results.get(0);
        boolean declared = r != null && r[open ? 0 : 1] != null;
        return !declared && now().toLocalTime().isBefore(open ? m.open : m.close);
    }

    boolean slotOpen(Slot s) {
        return s.result == null && now().toLocalTime().isBefore(s.time);
    }

    // ---------------------------------------------------------------- matka rules

    /**
     * "SP", "DP" or "TP" for a valid patti, else null. A patti is 3 digits in non-decreasing
     * order where 0 counts as 10 (128, 190, 550, 100); SP = all different, DP = exactly two
     * equal, TP = all equal.
     */
    static String pattiKind(String s) {
        if (s == null || !s.matches("\\d{3}")) return null;
        int[] v = new int[3];
        for (int i = 0; i < 3; i++) {
            int d = s.charAt(i) - '0';
            v[i] = d == 0 ? 10 : d;
        }
        if (v[0] > v[1] || v[1] > v[2]) return null;
        if (v[0] == v[2]) return "TP";
        if (v[0] == v[1] || v[1] == v[2]) return "DP";
        return "SP";
    }

    /** The ank of a patti: digit sum mod 10. */
    static int ank(String patti) {
        int sum = 0;
        for (char c : patti.toCharArray()) sum += c - '0';
        return sum % 10;
    }

    static String hash(String password) {
        try {
            byte[] b = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : b) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- JSON helpers

    static JSONObject parse(String text) {
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            throw new IllegalStateException("FinalApi stand-in: bad JSON in " + DATA + ": " + e.getMessage(), e);
        }
    }

    static List<JSONObject> list(JSONObject o, String key) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = o.optJSONArray(key);
        for (int i = 0; a != null && i < a.length(); i++) if (a.optJSONObject(i) != null) out.add(a.optJSONObject(i));
        return out;
    }

    /**
     * Builds an object from key/value pairs. Numbers become strings and null becomes "", as the
     * app reads everything with optString; JSONObject/JSONArray values are kept.
     */
    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i + 1 < kv.length; i += 2) put(o, (String) kv[i], kv[i + 1]);
        return o;
    }

    static JSONObject put(JSONObject o, String key, Object value) {
        Object v = value == null ? "" : value;
        if (!(v instanceof JSONObject || v instanceof JSONArray || v instanceof String)) v = String.valueOf(v);
        try {
            o.put(key, v);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }
}
