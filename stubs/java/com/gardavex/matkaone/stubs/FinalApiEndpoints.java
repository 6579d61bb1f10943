// Stand-in for the app's "FinalApi" HTTP server (the backend under https://<host>/FinalApi/).
// This part implements the 26 endpoints that the app calls over FinalApiState: auth and the
// OTP reset flow, markets and their sessions, bets with wallet arithmetic, starline, charts, lists.
package com.gardavex.matkaone.stubs;

import static com.gardavex.matkaone.stubs.FinalApiState.ank;
import static com.gardavex.matkaone.stubs.FinalApiState.hash;
import static com.gardavex.matkaone.stubs.FinalApiState.obj;
import static com.gardavex.matkaone.stubs.FinalApiState.pattiKind;
import static com.gardavex.matkaone.stubs.FinalApiState.put;

import com.gardavex.matkaone.stubs.FinalApiState.Bet;
import com.gardavex.matkaone.stubs.FinalApiState.Game;
import com.gardavex.matkaone.stubs.FinalApiState.Ledger;
import com.gardavex.matkaone.stubs.FinalApiState.Market;
import com.gardavex.matkaone.stubs.FinalApiState.Post;
import com.gardavex.matkaone.stubs.FinalApiState.Refuse;
import com.gardavex.matkaone.stubs.FinalApiState.Slot;
import com.gardavex.matkaone.stubs.FinalApiState.User;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

final class FinalApiEndpoints {
    interface Endpoint { JSONObject run(Map<String, String> p, User u); }

    /** Endpoints that work without a token. */
    private static final Set<String> OPEN = Set.of(
            "static_data", "login", "social_login", "registration", "forgetpassword", "checkotp", "resetpass");
    /** What each fixed main game id validates its keys as. */
    private static final Map<Integer, String> KIND = Map.of(
            1, "single", 2, "jodi", 3, "single_patti", 4, "double_patti", 5, "triple_patti");
    private static final Pattern AMOUNT = Pattern.compile("\\d{1,7}");

    private final FinalApiState st;
    private final Map<String, Endpoint> table = new HashMap<>();

    FinalApiEndpoints(FinalApiState st) {
        this.st = st;
        table.put("static_data", this::staticData);
        table.put("app_data", this::appData);
        table.put("login", this::login);
        table.put("social_login", this::socialLogin);
        table.put("registration", this::registration);
        table.put("forgetpassword", this::forgetPassword);
        table.put("checkotp", this::checkOtp);
        table.put("resetpass", this::resetPass);
        table.put("wallet_amount", this::walletAmount);
        table.put("home_screen", this::homeScreen);
        table.put("bazar_list_get_status", this::bazarList);
        table.put("placed_bet", this::placedBet);
        table.put("triple_patti_bet", this::tripleBet);
        table.put("half_sangam_bet", this::halfSangamBet);
        table.put("full_sangam_bet", this::fullSangamBet);
        table.put("starline", this::starline);
        table.put("starline_game", this::starlineGame);
        table.put("placed_starline_bet", this::starlineBet);
        table.put("jodi_chart", this::jodiChart);
        table.put("panel_chart", this::panelChart);
        table.put("game_history", this::gameHistory);
        table.put("point_history", this::pointHistory);
        table.put("notification_list", this::notifications);
        table.put("offer", this::offer);
        table.put("expert_forum", this::expertForum);
        table.put("submitPost", this::submitPost);
    }

    /** Runs one call; never returns null, never throws for bad input. */
    JSONObject call(String endpoint, Map<String, String> params, String token) {
        synchronized (st) {
            Endpoint e = endpoint == null ? null : table.get(endpoint);
            if (e == null) return fail("Unknown endpoint" + (endpoint == null ? "" : ": " + endpoint));
            JSONObject out;
            try {
                User u = null;
                if (!OPEN.contains(endpoint)) {
                    u = st.byToken(token);
                    if (u == null) throw new Refuse("Session expired, please login again");
                }
                out = e.run(params, u);
            } catch (Refuse r) {
                out = fail(r.getMessage());
            }
            // The home screen reads home_screen.today_time before it checks the status.
            if ("home_screen".equals(endpoint) && !out.has("home_screen")) {
                put(out, "home_screen", obj("today_time", st.stamp(st.now())));
            }
            return out;
        }
    }

    static JSONObject ok(String message, Object... kv) {
        JSONObject o = obj("status", "1", "message", message);
        for (int i = 0; i + 1 < kv.length; i += 2) put(o, (String) kv[i], kv[i + 1]);
        return o;
    }

    static JSONObject fail(String message) {
        return obj("status", "0", "message", message);
    }

    private static String p(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v.trim();
    }

    private static int num(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    // ---------------------------------------------------------------- settings

    private JSONObject staticData(Map<String, String> p, User u) {
        return ok("Static data", "static_data", st.seed.optJSONObject("static_data"),
                "app_setting", st.seed.optJSONObject("app_setting"));
    }

    private JSONObject appData(Map<String, String> p, User u) {
        return ok("App data", "app_setting", st.seed.optJSONObject("app_setting"));
    }

    // ---------------------------------------------------------------- accounts

    private JSONObject userJson(User u) {
        return obj("id", u.id, "register_type", u.registerType, "fb_id", u.fbId, "gp_id", u.gpId,
                "username", u.username, "name", u.name, "email", u.email, "hash", "", "password", "",
                "mobile", u.mobile, "address", u.address, "image", u.image, "first_time_point", u.firstTimePoint,
                "point", u.point, "referrer_id", u.referrerId, "referral_point", u.referralPoint,
                "total_single_patti_bet", "0", "single_patti_date", "", "total_double_patti_bet", "0",
                "double_patti_date", "", "post_status", u.postStatus, "otp", "", "fcm_reg_token", u.fcmToken,
                "device_id", u.deviceId, "created_date", st.stamp(u.created));
    }

    private void device(User u, Map<String, String> p) {
        if (p.containsKey("device_id")) u.deviceId = p(p, "device_id");
        if (p.containsKey("fcm_reg_token")) u.fcmToken = p(p, "fcm_reg_token");
    }

    private JSONObject login(Map<String, String> p, User none) {
        String name = p(p, "username"), password = p.getOrDefault("password", "");
        if (name.isEmpty() || password.isEmpty()) throw new Refuse("Enter user name and password");
        User u = null;
        for (User c : st.users.values()) {
            boolean match = c.username.equalsIgnoreCase(name) || c.mobile.equals(name);
            if (match && c.passwordHash != null && c.passwordHash.equals(hash(password))) u = c;
        }
        if (u == null) throw new Refuse("Invalid username or password");
        device(u, p);
        return ok("Login successful", "token", st.issueToken(u), "user", userJson(u));
    }

    private JSONObject registration(Map<String, String> p, User none) {
        String name = p(p, "name"), username = p(p, "username"), mobile = p(p, "mobile");
        String password = p.getOrDefault("password", "");
        if (name.isEmpty() || username.isEmpty() || mobile.isEmpty() || password.isEmpty()) {
            throw new Refuse("Please enter name, user name, mobile and password");
        }
        if (st.byUsername(username) != null) throw new Refuse("User name already taken");
        if (st.byMobile(mobile) != null) throw new Refuse("Mobile number already registered");
        User u = st.newUser("normal", name, username, mobile);
        u.passwordHash = hash(password);
        u.referrerId = p(p, "referrer_id");
        u.email = p(p, "email");
        device(u, p);
        return ok("Registration successful", "token", st.issueToken(u), "user_details", userJson(u));
    }

    private JSONObject socialLogin(Map<String, String> p, User none) {
        String provider = p(p, "provider").toLowerCase(), pid = p(p, "provider_id");
        if (pid.isEmpty()) throw new Refuse("Missing account id");
        boolean google = provider.equals("google");
        if (!google && !provider.equals("fb") && !provider.equals("facebook")) throw new Refuse("Unsupported login provider");
        User u = null;
        for (User c : st.users.values()) if (pid.equals(google ? c.gpId : c.fbId)) u = c;
        if (u == null) {
            String name = p(p, "username"), email = p(p, "email"), mobile = p(p, "mobile");
            if (name.isEmpty()) name = email.contains("@") ? email.substring(0, email.indexOf('@')) : "player";
            String username = name;
            for (int i = 2; st.byUsername(username) != null; i++) username = name + i;
            if (st.byMobile(mobile) != null) mobile = "";
            u = st.newUser(google ? "google" : "fb", name, username, mobile);
            if (google) u.gpId = pid; else u.fbId = pid;
            u.email = email;
        }
        device(u, p);
        return ok("Login successful", "token", st.issueToken(u), "user_details", userJson(u));
    }

    private JSONObject forgetPassword(Map<String, String> p, User none) {
        String mobile = p(p, "mobile");
        User u = st.byMobile(mobile);
        if (u == null) throw new Refuse("Mobile number not registered");
        u.otp = String.valueOf(1000 + st.random.nextInt(9000));
        u.otpVerified = false;
        st.lastOtps.put(mobile, u.otp);
        System.out.println("[FinalApi] OTP for " + mobile + ": " + u.otp);
        return ok("OTP sent to " + mobile, "hash", "", "id", u.id);
    }

    private JSONObject checkOtp(Map<String, String> p, User none) {
        User u = st.byMobile(p(p, "mobile"));
        if (u == null) throw new Refuse("Mobile number not registered");
        if (u.otp == null || !u.otp.equals(p(p, "hash"))) throw new Refuse("Invalid OTP");
        u.otpVerified = true;
        return ok("OTP verified", "id", u.id);
    }

    private JSONObject resetPass(Map<String, String> p, User none) {
        User u = st.users.get(num(p(p, "id"), -1));
        if (u == null) throw new Refuse("Invalid request, please verify the OTP again");
        String otp = p(p, "hash"), password = p.getOrDefault("password", "");
        if (!otp.isEmpty()) {
            if (u.otp == null || !u.otp.equals(otp)) throw new Refuse("Invalid OTP");
        } else if (u.otp == null || !u.otpVerified) {
            throw new Refuse("Please verify the OTP first");
        }
        u.passwordHash = hash(password);
        u.otp = null;
        u.otpVerified = false;
        return ok("Password changed successfully, please login");
    }

    private JSONObject walletAmount(Map<String, String> p, User u) {
        return ok("Wallet amount", "wallet_amount", u.point, "bouns_wallet_amount", u.bonus);
    }

    // ---------------------------------------------------------------- markets and home

    private static String hms(LocalTime t) { return t.format(FinalApiState.TIME); }

    private JSONObject marketJson(Market m) {
        return obj("id", m.id, "bazar", m.name, "open_time", hms(m.open), "close_time", hms(m.close),
                "status", "1", "created_date", st.stamp(-30, "00:00:00"));
    }

    private JSONObject withStatus(JSONObject o, Market m) {
        put(o, "open_active_status", st.sessionActive(m, true) ? "active" : "disabled");
        return put(o, "close_active_status", st.sessionActive(m, false) ? "active" : "disabled");
    }

    private JSONObject todayResult(Market m) {
        String[] r = m.results.getOrDefault(0, new String[2]);
        JSONObject o = marketJson(m);
        put(o, "bazarid", m.id);
        put(o, "created_date", st.today().toString());
        put(o, "open_digit", r[0]);
        put(o, "open_result", r[0] == null ? "" : String.valueOf(ank(r[0])));
        put(o, "open_stat", r[0] == null ? "0" : "1");
        put(o, "close_digit", r[1]);
        put(o, "close_result", r[1] == null ? "" : String.valueOf(ank(r[1])));
        put(o, "close_stat", r[1] == null ? "0" : "1");
        return withStatus(o, m);
    }

    private JSONObject slotJson(Slot s) {
        boolean declared = s.result != null;
        return obj("id", s.id, "service_result_type_id", st.starTypeId, "service_time", hms(s.time),
                "service_digit", declared ? s.result : "", "service_result", declared ? String.valueOf(ank(s.result)) : "",
                "submit_status", declared ? "1" : "0", "upload_date", declared ? st.today().toString() : "",
                "created_date", st.stamp(-30, "00:00:00"), "show", st.slotOpen(s) ? "1" : "0",
                "show_result", declared ? "1" : "0");
    }

    private static JSONObject gameJson(Game g) {
        return obj("id", g.id, "game", g.name, "game_slug", g.slug, "bet_amount", g.betAmount,
                "win_amount", g.winAmount, "status", "1", "date", "");
    }

    /** Seed rows whose "day"/"time" become created_date; the listed keys are copied as strings. */
    private JSONArray seedRows(String key, String... fields) {
        JSONArray a = new JSONArray();
        for (JSONObject o : FinalApiState.list(st.seed, key)) {
            JSONObject row = new JSONObject();
            for (String f : fields) put(row, f, o.optString(f));
            a.put(put(row, "created_date", st.stamp(o.optInt("day"), o.optString("time", "00:00:00"))));
        }
        return a;
    }

    private JSONObject homeScreen(Map<String, String> p, User u) {
        JSONArray bazar = new JSONArray(), results = new JSONArray(), star = new JSONArray(), games = new JSONArray();
        for (Market m : st.markets.values()) {
            bazar.put(marketJson(m));
            results.put(todayResult(m));
        }
        for (Slot s : st.slots.values()) star.put(slotJson(s));
        for (Game g : st.games.values()) games.put(gameJson(g));
        JSONArray banners = st.seed.optJSONArray("banners");
        JSONObject home = obj("today_time", st.stamp(st.now()), "bazar", bazar, "starline_result", star,
                "bazar_result", results, "game", games,
                "latest_payment", seedRows("latest_payments", "id", "name", "point"),
                "all_winner", seedRows("winners", "name", "note"),
                "notice_board", obj("notice_board", st.seed.optString("notice_board")));
        return ok("Home screen", "banners", banners == null ? new JSONArray() : banners, "home_screen", home);
    }

    private JSONObject bazarList(Map<String, String> p, User u) {
        JSONArray a = new JSONArray();
        for (Market m : st.markets.values()) a.put(withStatus(marketJson(m), m));
        return ok("Bazar list", "bazar_list", a);
    }

    private Market market(String id) {
        if (id.isEmpty()) throw new Refuse("Select Market");
        Market m = st.markets.get(num(id, -1));
        if (m == null) throw new Refuse("Invalid market");
        return m;
    }

    // ---------------------------------------------------------------- bets

    private record Line(String digit, long amount) { }

    /** Fields name[key] of the request, in the order they arrived. */
    private static Map<String, String> indexed(Map<String, String> p, String name) {
        Pattern pat = Pattern.compile("^" + Pattern.quote(name) + "\\[([^\\]]*)\\]$");
        Map<String, String> out = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : p.entrySet()) {
            Matcher m = pat.matcher(e.getKey());
            if (m.matches()) out.put(m.group(1).trim(), e.getValue() == null ? "" : e.getValue().trim());
        }
        return out;
    }

    private static long stake(String v) {
        if (v == null || !AMOUNT.matcher(v).matches()) throw new Refuse("Invalid bet amount: " + v);
        long a = Long.parseLong(v);
        if (a < 10) throw new Refuse("Minimum bet amount is 10");
        return a;
    }

    /** The number text for a bet key of the given kind, or a refusal. */
    private static String number(String kind, String key, String game) {
        switch (kind) {
            case "single": if (key.matches("\\d")) return key; break;
            case "jodi": if (key.matches("\\d{1,2}")) return String.format("%02d", Integer.parseInt(key)); break;
            case "single_patti": if ("SP".equals(pattiKind(key))) return key; break;
            case "double_patti": if ("DP".equals(pattiKind(key))) return key; break;
            case "triple_patti": if (key.matches("\\d")) return key.repeat(3); break;
            default: break;
        }
        throw new Refuse("Invalid number " + key + " for " + game);
    }

    private List<Line> grid(Map<String, String> p, String field, String kind, String game) {
        List<Line> lines = new ArrayList<>();
        for (Map.Entry<String, String> e : indexed(p, field).entrySet()) {
            lines.add(new Line(number(kind, e.getKey(), game), stake(e.getValue())));
        }
        return lines;
    }

    private static boolean openSession(String type) {
        if (type.equalsIgnoreCase("open")) return true;
        if (type.equalsIgnoreCase("close")) return false;
        throw new Refuse("Select Type (open or close)");
    }

    /** The bet date ("" = today), refused when past, more than 2 days ahead, or today after the session closed. */
    private LocalDate betDate(String s, Market m, boolean open) {
        LocalDate today = st.today(), d;
        try {
            d = s.isEmpty() ? today : LocalDate.parse(s);
        } catch (DateTimeParseException e) {
            throw new Refuse("Invalid bet date");
        }
        if (d.isBefore(today)) throw new Refuse("Bet date has already passed");
        if (d.isAfter(today.plusDays(2))) throw new Refuse("Bets can be placed at most 2 days ahead");
        if (d.equals(today) && !st.sessionActive(m, open)) {
            throw new Refuse("Betting is closed for " + m.name + " " + (open ? "open" : "close") + " today");
        }
        return d;
    }

    private Game mainGame(int id) {
        Game g = st.games.get(id);
        if (g == null) throw new Refuse("Invalid game");
        return g;
    }

    /** Checks the wallet, then stores the bets and the ledger entry, and answers the new balances. */
    private JSONObject commit(User u, Game g, String bazar, String open, String close, String type,
            LocalDate date, List<Line> lines) {
        if (lines.isEmpty()) throw new Refuse("Please add at least one bet");
        long total = 0;
        for (Line l : lines) total += l.amount();
        if (u.point < total) throw new Refuse("Insufficient balance");
        u.point -= total;
        int group = st.nextBetGroup++;
        LocalDateTime now = st.now();
        for (Line l : lines) {
            Bet b = new Bet();
            b.id = st.nextBetId++;
            b.betId = group;
            b.userId = u.id;
            b.gameId = g.id;
            b.game = g.name;
            b.bazar = bazar;
            b.openTime = open;
            b.closeTime = close;
            b.bazarType = type;
            b.betDate = date.toString();
            b.digit = l.digit();
            b.amount = l.amount();
            b.created = now;
            st.bets.add(b);
        }
        String session = type.isEmpty() ? "" : " " + type;
        st.addLedger(u, "bet", g.name + " bet on " + bazar + session + " for " + date + " (" + lines.size()
                + (lines.size() == 1 ? " number)" : " numbers)"), "-" + total);
        return ok("Bet placed successfully", "point", u.point, "extra_point", u.bonus, "bet_id", group);
    }

    private JSONObject placedBet(Map<String, String> p, User u) {
        int id = num(p(p, "game_id"), 0);
        if (id < 1 || id > 4) throw new Refuse("Invalid game");
        Game g = mainGame(id);
        Market m = market(p(p, "bazar_id"));
        boolean open = id == 2 || openSession(p(p, "bazar_type")); // jodi plays the open session
        LocalDate date = betDate(p(p, "bet_date"), m, open);
        List<Line> lines = grid(p, "bet_array", KIND.get(id), g.name);
        return commit(u, g, m.name, hms(m.open), hms(m.close), open ? "open" : "close", date, lines);
    }

    private JSONObject tripleBet(Map<String, String> p, User u) {
        Game g = mainGame(5);
        Market m = market(p(p, "bazar_id"));
        boolean open = openSession(p(p, "bazar_type"));
        LocalDate date = betDate(p(p, "bet_date"), m, open);
        List<Line> lines = grid(p, "triple_patti", "triple_patti", g.name);
        return commit(u, g, m.name, hms(m.open), hms(m.close), open ? "open" : "close", date, lines);
    }

    /** Sangam rows: the indices of the three fields together, each complete and valid. */
    private static List<Line> sangam(Map<String, String> p, String first, String second, String amount,
            boolean firstIsAnk, boolean swapText, String game) {
        Map<String, String> a = indexed(p, first), b = indexed(p, second), c = indexed(p, amount);
        Set<String> idx = new LinkedHashSet<>(a.keySet());
        idx.addAll(b.keySet());
        idx.addAll(c.keySet());
        List<Line> lines = new ArrayList<>();
        for (String i : idx) {
            String x = a.getOrDefault(i, ""), y = b.getOrDefault(i, ""), amt = c.getOrDefault(i, "");
            if (x.isEmpty() || y.isEmpty() || amt.isEmpty()) throw new Refuse("Incomplete " + game + " entry");
            boolean okFirst = firstIsAnk ? x.matches("\\d") : pattiKind(x) != null;
            if (!okFirst || pattiKind(y) == null) throw new Refuse("Invalid " + game + " number " + x + "-" + y);
            lines.add(new Line(swapText ? y + "-" + x : x + "-" + y, stake(amt)));
        }
        return lines;
    }

    private JSONObject halfSangamBet(Map<String, String> p, User u) {
        Game g = mainGame(6);
        Market m = market(p(p, "half_sangam_dropdown"));
        LocalDate date = betDate(p(p, "bet_date"), m, true);
        // Type 1: open ank + close patti ("5-123"); type 2: close ank + open patti ("123-5").
        List<Line> lines = sangam(p, "sangam_open_ank", "sangam_close_patti", "half_sangam_price", true, false, g.name);
        lines.addAll(sangam(p, "sangam_close_ank", "sangam_open_patti", "half_sangam_amount", true, true, g.name));
        return commit(u, g, m.name, hms(m.open), hms(m.close), "open", date, lines);
    }

    private JSONObject fullSangamBet(Map<String, String> p, User u) {
        Game g = mainGame(7);
        Market m = market(p(p, "full_sangam_dropdown"));
        LocalDate date = betDate(p(p, "bet_date"), m, true);
        List<Line> lines = sangam(p, "sangam_open", "sangam_close", "sangam_amount", false, false, g.name);
        return commit(u, g, m.name, hms(m.open), hms(m.close), "open", date, lines);
    }

    // ---------------------------------------------------------------- starline

    private JSONObject starline(Map<String, String> p, User u) {
        JSONArray slots = new JSONArray();
        for (Slot s : st.slots.values()) slots.put(slotJson(s));
        JSONArray types = new JSONArray().put(obj("id", st.starTypeId, "title", st.starTitle,
                "created_date", st.stamp(-30, "00:00:00")));
        return ok("Starline", "starline", obj("service_type", types, "first_type", slots));
    }

    private JSONObject starlineGame(Map<String, String> p, User u) {
        JSONArray a = new JSONArray();
        for (Game g : st.starGames.values()) a.put(gameJson(g));
        return ok("Starline games", "starline_game", a);
    }

    private JSONObject starlineBet(Map<String, String> p, User u) {
        Game g = st.starGames.get(num(p(p, "game_id"), -1));
        if (g == null) throw new Refuse("Invalid starline game");
        Slot s = st.slots.get(num(p(p, "starline_id"), -1));
        if (s == null) throw new Refuse("Invalid starline time");
        if (!st.slotOpen(s)) throw new Refuse("Betting is closed for " + st.starTitle + " " + hms(s.time));
        List<Line> lines = grid(p, "bet_array", g.slug, g.name);
        return commit(u, g, st.starTitle, hms(s.time), hms(s.time), "", st.today(), lines);
    }

    // ---------------------------------------------------------------- charts

    private static JSONArray page(List<?> rows, Map<String, String> p, String offsetKey) {
        int off = Math.max(0, num(p(p, offsetKey), 0)), limit = num(p(p, "limit"), -1);
        JSONArray a = new JSONArray();
        for (int i = off; i < rows.size() && (limit <= 0 || i < off + limit); i++) a.put(rows.get(i));
        return a;
    }

    private JSONObject jodiChart(Map<String, String> p, User u) {
        Market m = market(p(p, "bazar_id"));
        List<String> cells = new ArrayList<>();
        if (!m.results.isEmpty()) {
            for (int day = m.results.firstKey(); day <= 0; day++) {
                String[] r = m.results.get(day);
                cells.add(r != null && r[0] != null && r[1] != null ? "" + ank(r[0]) + ank(r[1]) : "**");
            }
        }
        return ok("Jodi chart", "jodi_chart", page(cells, p, "offset"));
    }

    private JSONObject panelChart(Map<String, String> p, User u) {
        Market m = market(p(p, "bazar_id"));
        List<JSONObject> rows = new ArrayList<>();
        for (Map.Entry<Integer, String[]> e : m.results.entrySet()) {
            String[] r = e.getValue();
            rows.add(obj("open_digit", r[0] == null ? "***" : r[0], "close_digit", r[1] == null ? "***" : r[1],
                    "result", (r[0] == null ? "*" : "" + ank(r[0])) + (r[1] == null ? "*" : "" + ank(r[1])),
                    "special_date", st.today().plusDays(e.getKey()).toString()));
        }
        return ok("Panel chart", "panel_chart", page(rows, p, "offset"));
    }

    // ---------------------------------------------------------------- lists

    private JSONObject gameHistory(Map<String, String> p, User u) {
        List<JSONObject> rows = new ArrayList<>();
        for (int i = st.bets.size() - 1; i >= 0; i--) {
            Bet b = st.bets.get(i);
            if (b.userId != u.id) continue;
            rows.add(obj("digit", b.digit, "amount", b.amount, "is_win", "0", "bazar_type", b.bazarType,
                    "bet_date", b.betDate, "bet_id", b.betId, "id", b.id, "bazar", b.bazar, "open_time", b.openTime,
                    "close_time", b.closeTime, "status", "0", "created_date", st.stamp(b.created),
                    "game", b.game, "game_id", b.gameId));
        }
        return ok("Game history", "game_history", page(rows, p, "offset"));
    }

    private JSONObject pointHistory(Map<String, String> p, User u) {
        List<JSONObject> rows = new ArrayList<>();
        for (int i = st.ledger.size() - 1; i >= 0; i--) {
            Ledger l = st.ledger.get(i);
            if (l.userId == u.id) {
                rows.add(obj("action", l.action, "note", l.note, "point", l.point, "created_date", st.stamp(l.created)));
            }
        }
        return ok("Point history", "point_history", page(rows, p, "offset"));
    }

    private JSONObject notifications(Map<String, String> p, User u) {
        List<JSONObject> seed = FinalApiState.list(st.seed, "notifications");
        seed.sort(Comparator.comparing((JSONObject o) -> st.stamp(o.optInt("day"), o.optString("time", "00:00:00")))
                .thenComparing(o -> o.optInt("id")).reversed());
        JSONArray a = new JSONArray();
        for (JSONObject o : seed) {
            JSONObject row = obj("title", o.optString("title"), "message", o.optString("message"),
                    "created_date", st.stamp(o.optInt("day"), o.optString("time", "00:00:00")));
            try {
                row.put("id", o.optInt("id")); // the app reads it with optInt
            } catch (org.json.JSONException e) {
                throw new IllegalStateException(e);
            }
            a.put(row);
        }
        return ok("Notifications", "notification_list", a);
    }

    private JSONObject offer(Map<String, String> p, User u) {
        JSONArray a = new JSONArray();
        for (JSONObject o : FinalApiState.list(st.seed, "offers")) a.put(obj("offer", o.optString("offer")));
        return ok("Offers", "offer", a);
    }

    private String postDate(Post post) {
        return post.created != null ? st.stamp(post.created) : st.stamp(post.day, post.time);
    }

    private JSONObject expertForum(Map<String, String> p, User u) {
        List<Post> approved = new ArrayList<>();
        for (Post post : st.posts) if (post.approved) approved.add(post);
        approved.sort(Comparator.comparing(this::postDate).thenComparing(post -> post.id).reversed());
        List<JSONObject> rows = new ArrayList<>();
        for (Post post : approved) {
            rows.add(obj("id", post.id, "user_id", post.userId, "content", post.content,
                    "created_date", postDate(post), "username", post.username, "reply", post.reply));
        }
        return ok("Expert forum", "forum", page(rows, p, "start"));
    }

    private JSONObject submitPost(Map<String, String> p, User u) {
        String content = p(p, "content");
        if (content.isEmpty()) throw new Refuse("Please write a comment first");
        if (!"1".equals(u.postStatus)) throw new Refuse("You are not allowed to post");
        Post post = new Post();
        post.id = st.nextPostId++;
        post.userId = u.id;
        post.username = u.username;
        post.content = content;
        post.created = st.now();
        st.posts.add(post); // waits for approval, so it is not listed
        return ok("Your comment posted for approval");
    }
}
