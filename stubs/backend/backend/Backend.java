/*
 * Stand-in for the app's backend, the IFSC lookup service and the APK download host, for running
 * and testing on this machine. It is not the real server: it keeps all state in memory, seeded
 * from stubs/backend/data.json, and was written from the app's own callers of its Api interface.
 *
 * HTTP (127.0.0.1, port "backend.port", default 8090): one path per Api call; no-argument calls
 * are GET, the others POST application/x-www-form-urlencoded; answers are JSON with string values.
 * HTTPS (127.0.0.1, port "backend.tlsPort", default 443, only when "backend.keystore" is set):
 * GET /LaxmiGames.apk (the update download) and GET /<IFSC code> (the bank lookup).
 * Codes the server makes (OTPs, keys) are "sent" by printing them as an SMS gateway would.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Backend {

    private static final ZoneId IST = ZoneId.of("Asia/Kolkata");
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH);
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final byte[] APK = apkPayload(64 * 1024);

    private static Backend running;

    private final Path dataFile;
    private final JsonObject state = new JsonObject();
    private final List<String> log = new ArrayList<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Set<String> verified = new HashSet<>();
    private final Map<String, Integer> failing = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextId;
    private HttpServer http;
    private HttpsServer https;

    private Backend(Path dataFile) {
        this.dataFile = dataFile;
    }

    // ---------------------------------------------------------------- public surface

    /** Starts the servers once per JVM; later calls return the running instance. */
    public static synchronized Backend start() {
        if (running != null) {
            return running;
        }
        Backend b = new Backend(Paths.get(System.getProperty("backend.data", "stubs/backend/data.json")));
        b.reset();
        ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        });
        try {
            InetAddress lo = InetAddress.getByName("127.0.0.1");
            b.http = HttpServer.create(new InetSocketAddress(lo, Integer.getInteger("backend.port", 8090)), 0);
            b.http.createContext("/", b::handleApi);
            b.http.setExecutor(pool);
            String ks = System.getProperty("backend.keystore");
            if (ks != null && !ks.isEmpty()) {
                char[] pw = System.getProperty("backend.keystorePassword", "changeit").toCharArray();
                KeyStore store = KeyStore.getInstance("PKCS12");
                try (InputStream in = Files.newInputStream(Paths.get(ks))) {
                    store.load(in, pw);
                }
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(store, pw);
                SSLContext ctx = SSLContext.getInstance("TLS");
                ctx.init(kmf.getKeyManagers(), null, null);
                b.https = HttpsServer.create(new InetSocketAddress(lo, Integer.getInteger("backend.tlsPort", 443)), 0);
                b.https.setHttpsConfigurator(new HttpsConfigurator(ctx));
                b.https.createContext("/", b::handleTls);
                b.https.setExecutor(pool);
            }
            // Started from a daemon thread so the servers' dispatcher threads are daemons too and
            // never keep a test JVM alive; main() blocks on its own.
            Thread starter = new Thread(() -> {
                b.http.start();
                if (b.https != null) {
                    b.https.start();
                }
            });
            starter.setDaemon(true);
            starter.start();
            starter.join();
        } catch (Exception e) {
            if (b.http != null) {
                b.http.stop(0);
            }
            pool.shutdownNow();
            throw new IllegalStateException("backend did not start: " + e, e);
        }
        running = b;
        return b;
    }

    /** Reloads the seed and forgets everything done since (users added, codes, bids, log). */
    public synchronized void reset() {
        JsonObject seed;
        try (Reader r = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(r).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read seed " + dataFile.toAbsolutePath(), e);
        }
        for (String k : new ArrayList<>(state.keySet())) {
            state.remove(k);
        }
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            state.add(e.getKey(), e.getValue());
        }
        codes.clear();
        verified.clear();
        failing.clear();
        log.clear();
        nextId = 1001;
    }

    /** The live, mutable state (same object across resets); read on every request. */
    public JsonObject data() {
        return state;
    }

    /** Every SMS line the server has "sent", oldest first. */
    public synchronized List<String> log() {
        return new ArrayList<>(log);
    }

    /** The most recent code made for this number, or null. */
    public synchronized String lastCode(String mob) {
        return codes.get(mob);
    }

    /** Makes and "sends" a key for a registered number (as an admin would); null if unknown. */
    public synchronized String createKey(String mob) {
        return user(mob) == null ? null : newCode(mob);
    }

    /** The withdrawal requests recorded for this number, oldest first. */
    public synchronized List<JsonObject> withdrawals(String mob) {
        List<JsonObject> out = new ArrayList<>();
        JsonObject u = user(mob);
        if (u != null) {
            for (JsonElement e : list(u, "withdrawals")) {
                out.add(e.getAsJsonObject().deepCopy());
            }
        }
        return out;
    }

    /**
     * Makes these paths (a call's name, or an HTTPS path without its slash) fail until the next
     * reset, as a troubled server would: with this HTTP status, or with the connection dropped
     * before any answer when the status is 0.
     */
    public synchronized void failing(int status, String... paths) {
        for (String p : paths) {
            failing.put(p, status);
        }
    }

    /** The HTTP port in use. */
    public int port() {
        return http.getAddress().getPort();
    }

    /** The HTTPS port in use, or -1 when HTTPS is off. */
    public int tlsPort() {
        return https == null ? -1 : https.getAddress().getPort();
    }

    public static void main(String[] args) throws InterruptedException {
        Backend b = start();
        System.out.println("Backend on http://127.0.0.1:" + b.port()
                + (b.tlsPort() > 0 ? " and https://127.0.0.1:" + b.tlsPort() : " (no HTTPS: backend.keystore unset)"));
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handleApi(HttpExchange ex) throws IOException {
        try {
            if (failed(ex)) {
                return;
            }
            Map<String, String> form = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), form);
            parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), form);
            String name = ex.getRequestURI().getPath().substring(1);
            JsonElement out;
            synchronized (this) {
                out = answer(name, form);
            }
            if (out == null) {
                send(ex, 404, "text/plain; charset=utf-8", "Not Found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", ("Server error: " + e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void handleTls(HttpExchange ex) throws IOException {
        try {
            if (failed(ex)) {
                return;
            }
            String path = ex.getRequestURI().getPath();
            if ("/LaxmiGames.apk".equals(path)) {
                // Sent at a download's pace, about half a second, rather than at loopback speed.
                ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
                ex.sendResponseHeaders(200, APK.length);
                try (OutputStream os = ex.getResponseBody()) {
                    for (int i = 0; i < APK.length; i += 4096) {
                        os.write(APK, i, Math.min(4096, APK.length - i));
                        os.flush();
                        Thread.sleep(30);
                    }
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return;
            }
            String code = path.substring(1);
            String bank;
            synchronized (this) {
                bank = bankFor(code);
            }
            if (bank == null) {
                send(ex, 404, "text/plain; charset=utf-8", "Not Found".getBytes(StandardCharsets.UTF_8));
            } else {
                JsonObject o = new JsonObject();
                o.addProperty("BANK", bank);
                o.addProperty("IFSC", code.toUpperCase(Locale.ROOT));
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    /** Answers a path set to fail (true), or leaves the exchange to its handler (false). */
    private boolean failed(HttpExchange ex) throws IOException {
        Integer status;
        synchronized (this) {
            status = failing.get(ex.getRequestURI().getPath().substring(1));
        }
        if (status != null && status > 0) {
            send(ex, status, "text/plain; charset=utf-8", "Server error".getBytes(StandardCharsets.UTF_8));
        }
        return status != null;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    // ---------------------------------------------------------------- the calls

    /** The answer for one call, or null for an unknown path (404). Runs under the lock. */
    private JsonElement answer(String name, Map<String, String> f) {
        switch (name) {
            case "getVer": {
                JsonObject v = obj("version");
                if (!s(v, "message").isEmpty()) {
                    return fail(s(v, "message"));
                }
                return ok("message", s(v, "code"), "api_sts", s(v, "type"), "api_limit", s(v, "host"));
            }
            case "getAdmin": {
                JsonObject a = obj("admin");
                return ok("rotp", s(a, "rotp"), "votp", s(a, "votp"), "vdev", s(a, "vdev"),
                        "wapp", s(a, "wapp"), "upiid", s(a, "upiid"));
            }
            case "getShare":
                return ok("message", s(state, "share"));
            case "getRate":
                return ok("message", s(state, "rate"));
            case "getkgRates": {
                JsonArray out = new JsonArray();
                for (JsonElement e : arr("games")) {
                    JsonObject g = e.getAsJsonObject();
                    out.add(row("id", s(g, "id"), "gmnm", s(g, "gmnm"), "gotym", s(g, "rate")));
                }
                return out;
            }
            case "getKgGames": {
                JsonArray out = new JsonArray();
                for (JsonElement e : arr("games")) {
                    out.add(pick(e.getAsJsonObject(), "id", "gmnm", "gotym", "gctym", "opan", "odigi", "cpan", "cdigi"));
                }
                return out;
            }
            case "getKsStaus":
                return ok("starstatus", s(state, "starstatus"));
            case "getGamesNames":
            case "getGamesStar": {
                JsonArray out = new JsonArray();
                for (JsonElement e : arr(name.equals("getGamesNames") ? "abGames" : "starGames")) {
                    out.add(pick(e.getAsJsonObject(), "id", "gmnm", "gtym", "oid", "tymstatus"));
                }
                return out;
            }
            case "getNotices": {
                JsonArray out = new JsonArray();
                for (JsonElement e : arr("notices")) {
                    out.add(pick(e.getAsJsonObject(), "id", "msg", "dates", "times"));
                }
                return out;
            }
            case "withLimit":
                return ok("message", "", "w_limit", s(obj("withdraw"), "limit"));
            case "checkUser":
                return checkUser(v(f, "phone"));
            case "tempOTP": {
                String mob = v(f, "strMob");
                if (mob.isEmpty()) {
                    return fail("Enter mobile number");
                }
                newCode(mob);
                return ok("message", "OTP sent to " + mob);
            }
            case "createKey":
                return createKey(v(f, "strMob")) == null ? fail("Mobile number not registered") : ok("message", "Key sent");
            case "dcreateKey": {
                String phone = v(f, "phone");
                String code = codes.get(phone);
                if (code == null || !code.equals(v(f, "passo"))) {
                    return fail("Invalid key");
                }
                verified.add(phone);
                return ok("message", "Verified");
            }
            case "registerUser":
                return register(f, v(f, "tkn"), null);
            case "registerNewUser":
                return register(f, v(f, "utkn"), v(f, "otp"));
            case "registerOED": {
                JsonObject u = user(v(f, "phone"));
                if (u == null) {
                    return fail("Mobile number not registered");
                }
                String code = codes.get(v(f, "phone"));
                if (code == null || !code.equals(v(f, "otp"))) {
                    return fail("Invalid OTP");
                }
                u.addProperty("device", v(f, "dev_id"));
                return ok("message", "Device registered");
            }
            case "registerED": {
                String phone = v(f, "phone");
                JsonObject u = user(phone);
                if (u == null) {
                    return fail("Mobile number not registered");
                }
                if (!verified.remove(phone)) {
                    return fail("Key not verified");
                }
                u.addProperty("device", v(f, "devId"));
                return ok("message", "Device registered");
            }
            case "usrLogin": {
                JsonObject u = user(v(f, "umob"));
                if (u == null) {
                    return fail("Mobile number not registered");
                }
                if (!s(u, "pass").equals(v(f, "upass"))) {
                    return fail("Invalid password");
                }
                if (!s(u, "device").equals(v(f, "dev_id"))) {
                    return fail("RegisterDevice");
                }
                u.addProperty("session", v(f, "usessid"));
                u.addProperty("token", v(f, "utkn"));
                return ok("message", "Login successful", "wallet", s(u, "wallet"));
            }
            case "changePassword": {
                String phone = v(f, "phone");
                JsonObject u = user(phone);
                String code = codes.get(phone);
                if (u == null || code == null || !code.equals(v(f, "skey"))) {
                    return fail("Invalid key");
                }
                if (v(f, "pass").isEmpty()) {
                    return fail("Enter password");
                }
                u.addProperty("pass", v(f, "pass"));
                return ok("message", "Password changed");
            }
            case "getWallet": {
                JsonObject u = user(v(f, "mob"));
                return u == null ? fail("User not found") : ok("message", "", "wallet", s(u, "wallet"));
            }
            case "getWallets": {
                JsonObject u = user(v(f, "mob"));
                if (u == null) {
                    return fail("User not found");
                }
                return sessionUser(v(f, "mob"), v(f, "usd")) == null ? fail("Session expired")
                        : ok("message", "", "wallet", s(u, "wallet"));
            }
            case "getUserData":
                return v(f, "tdate").equals(LocalDate.now(IST).format(DATE)) ? ok() : fail("Wrong date");
            case "timesNowKg": {
                JsonObject g = find(arr("games"), "id", v(f, "gmpos"));
                return g == null ? fail("Game not found") : ok("message", "", "date", s(g, "daystatus"));
            }
            case "sendGames":
                return sendGames(f);
            case "gamesDelete":
                return playGames(v(f, "jsonObject"));
            case "getBidHis":
                return history(v(f, "umob"), v(f, "usessid"), "bids");
            case "getWinns":
                return history(v(f, "umob"), v(f, "usessid"), "winners");
            case "getTransHis":
                return history(v(f, "umob"), v(f, "usessid"), "transactions");
            case "getIFSC": {
                JsonObject u = user(v(f, "mob"));
                if (u == null) {
                    return fail("User not found");
                }
                String bank = bankFor(v(f, "ifsc"));
                if (bank == null) {
                    return fail("Invalid IFSC code");
                }
                JsonObject details = row("name", v(f, "ahn"), "account", v(f, "acno"),
                        "ifsc", v(f, "ifsc").toUpperCase(Locale.ROOT), "upi", v(f, "upi"), "bank", bank);
                u.add("bank", details);
                return ok("message", "Bank details saved", "bank", bank);
            }
            case "checkMoneyTime": {
                JsonObject w = obj("withdraw");
                String open = s(w, "open");
                String close = s(w, "close");
                return withdrawOpen(open, close)
                        ? ok("message", "Withdraw requests are accepted from " + open + " to " + close)
                        : fail("Withdraw is closed now. Requests are accepted from " + open + " to " + close);
            }
            case "sendReq":
                return sendReq(f);
            default:
                return null;
        }
    }

    private JsonObject checkUser(String phone) {
        if (phone.isEmpty()) {
            return fail("Enter mobile number");
        }
        return user(phone) == null ? ok("message", "Number available") : fail("Mobile number already registered");
    }

    /** registerUser (otp null) and registerNewUser (otp must match the last code). */
    private JsonObject register(Map<String, String> f, String token, String otp) {
        String name = v(f, "name");
        String phone = v(f, "phone");
        String pass = v(f, "pass");
        if (name.isEmpty() || phone.isEmpty() || pass.isEmpty()) {
            return fail("Name, mobile number and password are required");
        }
        if (user(phone) != null) {
            return fail("Mobile number already registered");
        }
        if (otp != null && (codes.get(phone) == null || !codes.get(phone).equals(otp))) {
            return fail("Invalid OTP");
        }
        JsonObject u = row("name", name, "pass", pass, "device", v(f, "dev_id"), "wallet", "0",
                "email", v(f, "email"), "token", token);
        for (String k : new String[]{"bids", "winners", "transactions", "withdrawals"}) {
            u.add(k, new JsonArray());
        }
        obj("users").add(phone, u);
        return ok("message", "Registered successfully");
    }

    /** An Andar Bahar bet. */
    private JsonObject sendGames(Map<String, String> f) {
        JsonObject u = sessionUser(v(f, "umob"), v(f, "usessid"));
        if (u == null) {
            return fail("Session expired");
        }
        String id = v(f, "strid");
        JsonObject g = find(arr("abGames"), "oid", id);
        if (g == null) {
            g = find(arr("abGames"), "id", id);
        }
        if (g == null) {
            return fail("Game not found");
        }
        if (!s(g, "tymstatus").equals("1")) {
            return fail("Game is closed for today");
        }
        String side = v(f, "strselect");
        if (!side.equals("1") && !side.equals("2")) {
            return fail("Select Andar or Bahar");
        }
        Long amt = whole(v(f, "uamt"));
        if (amt == null || amt < 5) {
            return fail("Minimum bid is 5 points");
        }
        long before = wallet(u);
        if (amt > before) {
            return fail("Insufficient balance");
        }
        long after = before - amt;
        u.addProperty("wallet", String.valueOf(after));
        list(u, "bids").add(row("amount", String.valueOf(amt), "dates", today(), "gtime", now(),
                "gmid", "ab" + s(g, "oid"), "gmselect", side.equals("1") ? "Andar" : "Bahar",
                "gtype", "Andar Bahar", "uwallet", String.valueOf(before), "cwallet", String.valueOf(after)));
        addTransaction(u, amt, before, after, "Bid", "Debit");
        return ok("message", "Bid placed");
    }

    /** The main and Starline bids, sent as one JSON array; all or nothing. */
    private JsonObject playGames(String json) {
        JsonArray bids;
        try {
            bids = JsonParser.parseString(json).getAsJsonArray();
        } catch (RuntimeException e) {
            return fail("Invalid bids");
        }
        if (bids.isEmpty()) {
            return fail("No bids");
        }
        String mob = null;
        String sess = null;
        for (JsonElement e : bids) {
            if (!e.isJsonObject()) {
                return fail("Invalid bids");
            }
            JsonObject b = e.getAsJsonObject();
            if (mob == null) {
                mob = s(b, "str5");
                sess = s(b, "str6");
            } else if (!mob.equals(s(b, "str5")) || !sess.equals(s(b, "str6"))) {
                return fail("Invalid bids");
            }
        }
        JsonObject u = sessionUser(mob, sess);
        if (u == null) {
            return fail("Session expired");
        }
        long total = 0;
        for (JsonElement e : bids) {
            JsonObject b = e.getAsJsonObject();
            String problem = gameProblem(s(b, "str1"));
            if (problem != null) {
                return fail(problem);
            }
            if (s(b, "str2").isEmpty()) {
                return fail("Enter number");
            }
            Long pts = whole(s(b, "str4"));
            if (pts == null || pts < 5) {
                return fail("Minimum bid is 5 points");
            }
            total += pts;
        }
        long start = wallet(u);
        if (total > start) {
            return fail("Insufficient balance");
        }
        long bal = start;
        JsonObject types = state.has("bidTypes") ? obj("bidTypes") : new JsonObject();
        for (JsonElement e : bids) {
            JsonObject b = e.getAsJsonObject();
            long pts = whole(s(b, "str4"));
            String code = s(b, "str3");
            String type = types.has(code) ? s(types, code) : code;
            if (s(b, "str1").startsWith("ks")) {
                type = "Starline " + type;
            }
            list(u, "bids").add(row("amount", String.valueOf(pts), "dates", today(), "gtime", now(),
                    "gmid", s(b, "str1"), "gmselect", s(b, "str2"), "gtype", type,
                    "uwallet", String.valueOf(bal), "cwallet", String.valueOf(bal - pts)));
            bal -= pts;
        }
        u.addProperty("wallet", String.valueOf(bal));
        addTransaction(u, total, start, bal, "Bid", "Debit");
        return ok("message", "Games played");
    }

    /** Null when bids may be placed on "kg<id>" / "ks<id>", else the reason. */
    private String gameProblem(String game) {
        if (game.startsWith("kg")) {
            JsonObject g = find(arr("games"), "id", game.substring(2));
            if (g == null) {
                return "Game not found";
            }
            String st = s(g, "daystatus");
            return st.equals("1") || st.equals("2") ? null : "Game is closed for today";
        }
        if (game.startsWith("ks")) {
            JsonObject g = find(arr("starGames"), "id", game.substring(2));
            if (g == null) {
                return "Game not found";
            }
            return s(g, "tymstatus").equals("1") && s(state, "starstatus").equals("1") ? null : "Game is closed for today";
        }
        return "Game not found";
    }

    private JsonObject sendReq(Map<String, String> f) {
        JsonObject u = sessionUser(v(f, "mob"), v(f, "usessid"));
        if (u == null) {
            return fail("Session expired");
        }
        String limitText = s(obj("withdraw"), "limit");
        long limit = amount(limitText);
        Long amt = whole(v(f, "amount"));
        if (amt == null || amt < limit) {
            return fail("Minimum withdraw is " + limitText);
        }
        long before = wallet(u);
        if (amt > before) {
            return fail("Insufficient balance");
        }
        long after = before - amt;
        u.addProperty("wallet", String.valueOf(after));
        String id = addTransaction(u, amt, before, after, "Withdraw", "Pending");
        list(u, "withdrawals").add(row("id", id, "amount", String.valueOf(amt), "name", v(f, "name"),
                "accno", v(f, "accno"), "ifsc", v(f, "ifsc"), "upi", v(f, "upi"),
                "dates", today(), "times", now(), "status", "Pending"));
        return ok("message", "Withdraw request sent");
    }

    /** A user's rows (oldest first), or [{status false, message No data}]. */
    private JsonArray history(String mob, String sess, String key) {
        JsonArray out = new JsonArray();
        JsonObject u = sessionUser(mob, sess);
        if (u != null) {
            for (JsonElement e : list(u, key)) {
                JsonObject r = row("status", "true");
                for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
                    if (!m.getKey().equals("status")) {
                        r.add(m.getKey(), m.getValue());
                    }
                }
                out.add(r);
            }
        }
        if (out.isEmpty()) {
            out.add(fail("No data"));
        }
        return out;
    }

    // ---------------------------------------------------------------- helpers

    private String newCode(String mob) {
        String code = String.valueOf(1000 + random.nextInt(9000));
        codes.put(mob, code);
        String line = "SMS to " + mob + ": your code is " + code;
        log.add(line);
        System.out.println(line);
        return code;
    }

    private String addTransaction(JsonObject u, long amount, long before, long after, String type, String flag) {
        String id = "TXN" + nextId++;
        list(u, "transactions").add(row("winamt", String.valueOf(amount), "cbal", String.valueOf(before),
                "wbal", String.valueOf(after), "wdate", today(), "wtime", now(), "wgmid", id,
                "ttype", type, "flag", flag));
        return id;
    }

    private String bankFor(String code) {
        JsonObject table = state.has("ifsc") ? obj("ifsc") : new JsonObject();
        String key = code.toUpperCase(Locale.ROOT);
        return !key.isEmpty() && table.has(key) ? s(table, key) : null;
    }

    private static boolean withdrawOpen(String open, String close) {
        try {
            LocalTime o = LocalTime.parse(open);
            LocalTime c = LocalTime.parse(close);
            LocalTime t = LocalTime.now(IST).truncatedTo(ChronoUnit.MINUTES);
            return o.isAfter(c) ? !t.isBefore(o) || !t.isAfter(c) : !t.isBefore(o) && !t.isAfter(c);
        } catch (RuntimeException e) {
            return false;
        }
    }

    private JsonObject user(String mob) {
        JsonObject users = obj("users");
        return mob == null || mob.isEmpty() || !users.has(mob) ? null : users.getAsJsonObject(mob);
    }

    /** The user, when they have logged in and usessid is the session recorded then. */
    private JsonObject sessionUser(String mob, String sess) {
        JsonObject u = user(mob);
        return u != null && u.has("session") && s(u, "session").equals(sess) ? u : null;
    }

    private JsonObject obj(String key) {
        return state.getAsJsonObject(key);
    }

    private JsonArray arr(String key) {
        return state.has(key) ? state.getAsJsonArray(key) : new JsonArray();
    }

    private static JsonArray list(JsonObject u, String key) {
        if (!u.has(key) || !u.get(key).isJsonArray()) {
            u.add(key, new JsonArray());
        }
        return u.getAsJsonArray(key);
    }

    private static JsonObject find(JsonArray a, String field, String value) {
        for (JsonElement e : a) {
            if (e.isJsonObject() && s(e.getAsJsonObject(), field).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject pick(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            o.addProperty(k, s(from, k));
        }
        return o;
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String v(Map<String, String> form, String key) {
        return form.getOrDefault(key, "");
    }

    private static JsonObject row(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            o.addProperty(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        }
        return o;
    }

    private static JsonObject ok(String... kv) {
        JsonObject o = row("status", "true");
        JsonObject rest = row(kv);
        for (Map.Entry<String, JsonElement> e : rest.entrySet()) {
            o.add(e.getKey(), e.getValue());
        }
        return o;
    }

    private static JsonObject fail(String message) {
        return row("status", "false", "message", message);
    }

    /** A whole number of points, or null. */
    private static Long whole(String s) {
        return s.matches("\\d{1,12}") ? Long.parseLong(s) : null;
    }

    /** A stored amount such as "1000" (or "1000.0") as whole points. */
    private static long amount(String s) {
        try {
            return new BigDecimal(s.trim()).longValue();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static long wallet(JsonObject u) {
        return amount(s(u, "wallet"));
    }

    private static String today() {
        return LocalDate.now(IST).format(DATE);
    }

    private static String now() {
        return LocalTime.now(IST).format(TIME);
    }

    /** A made-up download: a zip signature followed by a fixed byte pattern. */
    private static byte[] apkPayload(int size) {
        byte[] b = new byte[size];
        for (int i = 0; i < size; i++) {
            b[i] = (byte) (i * 31 + 7);
        }
        b[0] = 'P';
        b[1] = 'K';
        b[2] = 3;
        b[3] = 4;
        return b;
    }
}
