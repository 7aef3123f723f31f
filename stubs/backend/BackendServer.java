// Stand-in for the app's backend servers (the API, rewards and ad-config services; not rebuilt):
// one small HTTP server on a loopback port answering every endpoint of ApiService, EnvApi and
// FineAdApi with the JSON shapes the app parses. Answers are computed from each request, the data
// file backend/backend-data.json and what earlier requests left in memory; what the app reports is
// kept in memory for tests to read back.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class BackendServer {

    private static final String DATA_RESOURCE = "/backend/backend-data.json";
    private static final String DATA_FILE = "stubs/backend/backend-data.json";

    private final int requestedPort;
    private final JsonObject data;
    private final byte[] apk;
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;
    private ExecutorService executor;

    // what the app sent, readable by a test
    private final Map<String, String> headInfoByPath = new ConcurrentHashMap<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final List<JsonObject> installs = new CopyOnWriteArrayList<>();
    private final List<JsonObject> appEnvs = new CopyOnWriteArrayList<>();
    private final List<JsonObject> gaidVaries = new CopyOnWriteArrayList<>();
    private final List<JsonObject> actives = new CopyOnWriteArrayList<>();
    private final List<JsonObject> adStatistics = new CopyOnWriteArrayList<>();
    private final List<JsonObject> pushInfos = new CopyOnWriteArrayList<>();
    private final List<JsonObject> userActions = new CopyOnWriteArrayList<>();
    private final List<JsonObject> attestations = new CopyOnWriteArrayList<>();

    // server-side state
    private final Map<String, Integer> coins = new HashMap<>();
    private final Set<String> dailyTaken = new HashSet<>();
    private final Set<String> installed = new HashSet<>();
    private final Map<String, Integer> adTaskCount = new HashMap<>();
    private final Set<String> nonces = new HashSet<>();

    public BackendServer(int port) {
        this.requestedPort = port;
        this.data = loadData();
        this.apk = buildApk(data);
    }

    public synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        server.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The API and rewards base URL: "http://127.0.0.1:PORT/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    /** The ad-config base URL (FineAdApi paths are relative to it). */
    public String adsUrl() {
        return baseUrl() + "Ads/";
    }

    /** Where the check list's appVersionInfo points; the server serves the update APK there. */
    public String apkUrl() {
        return baseUrl() + stripSlash(checkList(null).getAsJsonObject("appVersionInfo").get("downloadPath").getAsString());
    }

    public byte[] getApkBytes() {
        return apk.clone();
    }

    /** The live data file contents; answers read it on every request, so a test may change it. */
    public JsonObject getData() {
        return data;
    }

    /** The last head_info header seen on a path, e.g. "/earnjoyers/coin". */
    public String getLastHeadInfo(String path) {
        return headInfoByPath.get(path);
    }

    /** Every request seen, as "METHOD /path". */
    public List<String> getRequests() {
        return Collections.unmodifiableList(requests);
    }

    public synchronized int getCoins(String googleId) {
        Integer c = coins.get(googleId);
        return c == null ? 0 : c;
    }

    public List<JsonObject> getInstalls() {
        return Collections.unmodifiableList(installs);
    }

    public List<JsonObject> getAppEnvs() {
        return Collections.unmodifiableList(appEnvs);
    }

    public List<JsonObject> getGaidVaries() {
        return Collections.unmodifiableList(gaidVaries);
    }

    public List<JsonObject> getActives() {
        return Collections.unmodifiableList(actives);
    }

    /** One entry per ad record reported to /statistic/ad-info (a list is split into its items). */
    public List<JsonObject> getAdStatistics() {
        return Collections.unmodifiableList(adStatistics);
    }

    /** The form fields of each push-info update. */
    public List<JsonObject> getPushInfos() {
        return Collections.unmodifiableList(pushInfos);
    }

    /** The bodies posted to cos/user/action. */
    public List<JsonObject> getUserActions() {
        return Collections.unmodifiableList(userActions);
    }

    /** Each attestation body received, with an added boolean "accepted". */
    public List<JsonObject> getAttestations() {
        return Collections.unmodifiableList(attestations);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        final BackendServer backend = new BackendServer(port);
        backend.start();
        Runtime.getRuntime().addShutdownHook(new Thread(backend::stop));
        System.out.println("Backend stand-in listening on " + backend.baseUrl());
        System.out.println("-Dearnjoy.api.url=" + backend.baseUrl()
                + " -Dearnjoy.rewards.url=" + backend.baseUrl()
                + " -Dearnjoy.ads.url=" + backend.adsUrl());
        new CountDownLatch(1).await();
    }

    // ------------------------------ dispatch ------------------------------

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            requests.add(method + " " + path);
            String headInfo = ex.getRequestHeaders().getFirst("head_info");
            if (headInfo != null) {
                headInfoByPath.put(path, headInfo);
            }
            route(ex, method, path);
        } catch (BadRequest e) {
            fail(ex, e.code, e.getMessage());
        } catch (RuntimeException e) {
            fail(ex, 500, String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private void route(HttpExchange ex, String method, String path) throws IOException {
        // ApiService and EnvApi paths start with "/", so they are taken from the host root
        switch (path) {
            case "/earnjoyers/checkin":
                expect(method, "POST");
                dailyReward(ex, "checkin", data.getAsJsonObject("checkIn").get("coins").getAsInt());
                return;
            case "/game/lottery/app-take":
                expect(method, "POST");
                dailyReward(ex, "lottery", -1);
                return;
            case "/earnjoyers/coin":
                expect(method, "GET");
                send(ex, 200, new JsonPrimitive(getCoins(required(query(ex), "googleId"))));
                return;
            case "/check/device/request-nonce":
                expect(method, "POST");
                requestNonce(ex);
                return;
            case "/check/device/attestation":
                expect(method, "POST");
                attest(ex);
                return;
            case "/api/1/active/daily/realtime":
                expect(method, "POST");
                actives.add(jsonBody(ex));
                success(ex, "active recorded");
                return;
            case "/statistic/ad-info":
                expect(method, "POST");
                adInfo(ex);
                return;
            case "/earnjoytasks/ad-task":
                expect(method, "POST");
                adTask(ex);
                return;
            case "/game/quiz/group":
                expect(method, "GET");
                quizGroup(ex);
                return;
            case "/game/quiz/take":
                expect(method, "POST");
                quizTake(ex);
                return;
            case "/game/quiz/answer":
                expect(method, "POST");
                quizAnswer(ex);
                return;
            case "/api/1/check/list":
                expect(method, "GET");
                checkItems(ex);
                return;
            case "/api/1/check/app-env":
                expect(method, "POST");
                appEnvs.add(jsonBody(ex));
                success(ex, "app env recorded");
                return;
            case "/api/1/check/gaid-vary":
                expect(method, "POST");
                gaidVaries.add(jsonBody(ex));
                success(ex, "gaid change recorded");
                return;
            case "/api/1/install/realtime/update":
                expect(method, "POST");
                install(ex);
                return;
            default:
                break;
        }
        // relative paths follow the base URL's path: push info under the API base, the FineAdApi
        // paths under the ads base (".../Ads/")
        if (path.endsWith("/push/fcm-info/update")) {
            expect(method, "POST");
            pushInfo(ex);
        } else if (path.contains("/getmoreads/")) {
            expect(method, "GET");
            moreAds(ex, path.substring(path.indexOf("/getmoreads/") + "/getmoreads/".length()));
        } else if (path.contains("/getfeedads/")) {
            expect(method, "GET");
            feedAds(ex, path.substring(path.indexOf("/getfeedads/") + "/getfeedads/".length()));
        } else if (path.endsWith("/cos/user/action")) {
            expect(method, "POST");
            userActions.add(jsonBody(ex));
            JsonObject res = new JsonObject();
            res.addProperty("status", 1);
            send(ex, 200, res);
        } else if (path.startsWith("/download/") && path.endsWith(".apk")) {
            expect(method, "GET");
            ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
            ex.sendResponseHeaders(200, apk.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(apk);
            }
        } else {
            throw new BadRequest(404, "no such endpoint: " + path);
        }
    }

    // ------------------------------ rewards ------------------------------

    /** Check-in and lottery: once per googleId and (UTC) day, an HTTP error after that. */
    private void dailyReward(HttpExchange ex, String kind, int fixedCoins) throws IOException {
        String googleId = required(jsonBody(ex), "googleId");
        String key = kind + "|" + googleId + "|" + LocalDate.now(ZoneOffset.UTC);
        int amount = fixedCoins;
        if (amount < 0) {
            // the lottery prize is drawn from the user and the day
            JsonArray prizes = data.getAsJsonObject("lottery").getAsJsonArray("prizes");
            amount = prizes.get(Math.floorMod(key.hashCode(), prizes.size())).getAsInt();
        }
        synchronized (this) {
            if (!dailyTaken.add(key)) {
                throw new BadRequest(409, kind + " already taken today");
            }
            addCoins(googleId, amount);
        }
        success(ex, kind + " +" + amount + " coins");
    }

    private synchronized void addCoins(String googleId, int amount) {
        coins.put(googleId, getCoins(googleId) + amount);
    }

    /** Picks one of the offered packages, turn by turn for each user. */
    private void adTask(HttpExchange ex) throws IOException {
        JsonObject body = jsonBody(ex);
        String googleId = required(body, "googleId");
        List<String> offered = new ArrayList<>();
        if (body.has("ads") && body.get("ads").isJsonArray()) {
            for (JsonElement e : body.getAsJsonArray("ads")) {
                if (e.isJsonObject() && e.getAsJsonObject().has("packageName")
                        && !e.getAsJsonObject().get("packageName").isJsonNull()) {
                    offered.add(e.getAsJsonObject().get("packageName").getAsString());
                }
            }
        }
        if (offered.isEmpty()) {
            throw new BadRequest(404, "no ad offered");
        }
        int turn;
        synchronized (this) {
            turn = adTaskCount.containsKey(googleId) ? adTaskCount.get(googleId) : 0;
            adTaskCount.put(googleId, turn + 1);
        }
        JsonObject offer = new JsonObject();
        offer.addProperty("packageName", offered.get(turn % offered.size()));
        JsonObject res = new JsonObject();
        res.add("adOffer", offer);
        send(ex, 200, res);
    }

    // ------------------------------ quiz ------------------------------

    private void quizGroup(HttpExchange ex) throws IOException {
        int groupId = intParam(query(ex), "groupId");
        JsonArray res = new JsonArray();
        JsonObject group = quizGroups().getAsJsonObject(String.valueOf(groupId));
        if (group != null) {
            for (JsonElement e : group.getAsJsonArray("questions")) {
                JsonObject q = e.getAsJsonObject();
                JsonObject out = new JsonObject();
                int questionId = q.get("id").getAsInt();
                out.addProperty("id", questionId);
                out.addProperty("question", q.get("question").getAsString());
                out.addProperty("score", q.get("score").getAsInt());
                JsonArray choices = new JsonArray();
                for (JsonElement c : q.getAsJsonArray("choices")) {
                    JsonObject choice = c.getAsJsonObject();
                    JsonObject outChoice = new JsonObject();
                    outChoice.addProperty("id", choice.get("id").getAsInt());
                    outChoice.addProperty("questionId", questionId);
                    outChoice.addProperty("choice", choice.get("text").getAsString());
                    choices.add(outChoice);
                    if (choice.has("correct") && choice.get("correct").getAsBoolean()) {
                        out.addProperty("answerId", choice.get("id").getAsInt());
                    }
                }
                out.add("choices", choices);
                res.add(out);
            }
        }
        send(ex, 200, res);
    }

    /** One answer: the question's score when it was right, nothing when wrong. */
    private void quizAnswer(HttpExchange ex) throws IOException {
        Map<String, String> form = form(ex);
        int questionId = intParam(form, "questionId");
        int isCorrect = intParam(form, "isCorrect");
        String googleId = required(form, "googleId");
        JsonObject question = null;
        for (Map.Entry<String, JsonElement> group : quizGroups().entrySet()) {
            for (JsonElement e : group.getValue().getAsJsonObject().getAsJsonArray("questions")) {
                if (e.getAsJsonObject().get("id").getAsInt() == questionId) {
                    question = e.getAsJsonObject();
                }
            }
        }
        if (question == null) {
            throw new BadRequest(404, "no question " + questionId);
        }
        int amount = isCorrect == 1 ? question.get("score").getAsInt() : 0;
        addCoins(googleId, amount);
        send(ex, 200, new JsonPrimitive(amount));
    }

    /** A finished group: coins per correct answer, the count capped at the group's size. */
    private void quizTake(HttpExchange ex) throws IOException {
        Map<String, String> form = form(ex);
        int groupId = intParam(form, "groupId");
        String googleId = required(form, "googleId");
        int correct = intParam(form, "correctCount");
        JsonObject group = quizGroups().getAsJsonObject(String.valueOf(groupId));
        if (group == null) {
            throw new BadRequest(404, "no quiz group " + groupId);
        }
        correct = Math.max(0, Math.min(correct, group.getAsJsonArray("questions").size()));
        int amount = correct * group.get("coinsPerCorrect").getAsInt();
        addCoins(googleId, amount);
        send(ex, 200, new JsonPrimitive(amount));
    }

    private JsonObject quizGroups() {
        return data.getAsJsonObject("quizGroups");
    }

    // ------------------------------ safety net ------------------------------

    private void requestNonce(HttpExchange ex) throws IOException {
        jsonBody(ex);
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder nonce = new StringBuilder();
        for (byte b : bytes) {
            nonce.append(String.format("%02x", b));
        }
        synchronized (this) {
            nonces.add(nonce.toString());
        }
        JsonObject res = new JsonObject();
        res.addProperty("serverNonce", nonce.toString());
        send(ex, 200, res);
    }

    /** Accepts a result only when it carries a nonce this server gave (each nonce once). */
    private void attest(HttpExchange ex) throws IOException {
        JsonObject body = jsonBody(ex);
        String found = null;
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            if (found == null && e.getValue().isJsonPrimitive()) {
                found = findNonce(e.getValue().getAsString(), 0);
            }
        }
        boolean accepted;
        synchronized (this) {
            accepted = found != null && nonces.remove(found);
        }
        JsonObject record = body.deepCopy();
        record.addProperty("accepted", accepted);
        attestations.add(record);
        if (!accepted) {
            throw new BadRequest(403, "attestation carries no nonce given by this server");
        }
        success(ex, "attestation accepted");
    }

    /** Looks for an issued nonce in the text, in its base64 parts (a JWS) and their "nonce" field. */
    private String findNonce(String text, int depth) {
        synchronized (this) {
            for (String nonce : nonces) {
                if (text.contains(nonce)) {
                    return nonce;
                }
            }
        }
        if (depth > 2) {
            return null;
        }
        for (String part : text.split("\\.")) {
            String decoded = decodeBase64(part);
            if (decoded == null) {
                continue;
            }
            String found = findNonce(decoded, depth + 1);
            if (found != null) {
                return found;
            }
            try {
                JsonElement json = new JsonParser().parse(decoded);
                if (json.isJsonObject() && json.getAsJsonObject().has("nonce")) {
                    found = findNonce(json.getAsJsonObject().get("nonce").getAsString(), depth + 1);
                    if (found != null) {
                        return found;
                    }
                }
            } catch (RuntimeException ignored) {
                // not JSON
            }
        }
        return null;
    }

    private static String decodeBase64(String s) {
        try {
            return new String(Base64.getUrlDecoder().decode(s.trim().replace('+', '-').replace('/', '_')),
                    StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    // ------------------------------ reports ------------------------------

    /** Takes one ad record or {"adInfos": [...]}. */
    private void adInfo(HttpExchange ex) throws IOException {
        JsonObject body = jsonBody(ex);
        if (body.has("adInfos") && body.get("adInfos").isJsonArray()) {
            for (JsonElement e : body.getAsJsonArray("adInfos")) {
                if (e.isJsonObject()) {
                    adStatistics.add(e.getAsJsonObject());
                }
            }
        } else {
            adStatistics.add(body);
        }
        success(ex, "ad info recorded");
    }

    /** Records every install report; one per package and gaid is taken, a repeat answers 406. */
    private void install(HttpExchange ex) throws IOException {
        JsonObject body = jsonBody(ex);
        installs.add(body);
        String key = (body.has("packageName") ? body.get("packageName").getAsString() : "")
                + "|" + required(body, "gaid");
        synchronized (this) {
            if (!installed.add(key)) {
                throw new BadRequest(406, "install already reported");
            }
        }
        success(ex, "install recorded");
    }

    private void pushInfo(HttpExchange ex) throws IOException {
        Map<String, String> form = form(ex);
        JsonObject record = new JsonObject();
        for (Map.Entry<String, String> e : form.entrySet()) {
            record.addProperty(e.getKey(), e.getValue());
        }
        record.addProperty("appVersionCode", intParam(form, "appVersionCode"));
        required(form, "fcmId");
        pushInfos.add(record);
        success(ex, "push info recorded");
    }

    // ------------------------------ env check list ------------------------------

    private void checkItems(HttpExchange ex) throws IOException {
        String pkg = required(query(ex), "pkg_name");
        JsonObject list = checkList(pkg);
        JsonObject res = new JsonObject();
        for (String name : new String[]{"rootApps", "suspiciousApps", "popularApps", "watchedApps"}) {
            if (list != null && list.has(name)) {
                res.add(name, list.get(name).deepCopy());
            }
        }
        res.addProperty("requestIPAddr", ex.getRemoteAddress().getAddress().getHostAddress());
        if (list != null && list.has("appVersionInfo")) {
            JsonObject version = list.getAsJsonObject("appVersionInfo").deepCopy();
            version.addProperty("downloadUrl", baseUrl() + stripSlash(version.remove("downloadPath").getAsString()));
            version.addProperty("size", apk.length);
            res.add("appVersionInfo", version);
        }
        send(ex, 200, res);
    }

    /** The check list of a package; null gives the first one in the data file. */
    private JsonObject checkList(String pkg) {
        JsonObject lists = data.getAsJsonObject("checkLists");
        if (pkg == null) {
            return lists.entrySet().iterator().next().getValue().getAsJsonObject();
        }
        return lists.getAsJsonObject(pkg);
    }

    // ------------------------------ ad configs ------------------------------

    private void moreAds(HttpExchange ex, String ids) throws IOException {
        JsonObject slots = data.getAsJsonObject("adSlots");
        JsonArray list = new JsonArray();
        for (String id : ids.split(",")) {
            id = id.trim();
            if (slots.has(id)) {
                list.add(adSlot(id, slots.getAsJsonObject(id)));
            }
        }
        JsonObject res = new JsonObject();
        res.addProperty("status", 1);
        res.add("data", list);
        send(ex, 200, res);
    }

    private void feedAds(HttpExchange ex, String ids) throws IOException {
        JsonObject booths = data.getAsJsonObject("feedBooths");
        JsonObject slots = data.getAsJsonObject("adSlots");
        JsonArray list = new JsonArray();
        for (String id : ids.split(",")) {
            id = id.trim();
            if (booths.has(id)) {
                JsonArray items = new JsonArray();
                for (JsonElement slotId : booths.getAsJsonArray(id)) {
                    if (slots.has(slotId.getAsString())) {
                        items.add(adSlot(slotId.getAsString(), slots.getAsJsonObject(slotId.getAsString())));
                    }
                }
                JsonObject booth = new JsonObject();
                booth.addProperty("feedBoothId", id);
                booth.add("feedBoothAdItems", items);
                list.add(booth);
            }
        }
        JsonObject res = new JsonObject();
        res.addProperty("status", 1);
        res.add("data", list);
        send(ex, 200, res);
    }

    /**
     * One slot as the SDK's advanced config: the slot, its groups, each group's networks in
     * fallback order (channelId 8 Mintegral, 3 InMobi).
     */
    private JsonObject adSlot(String id, JsonObject slot) {
        JsonObject out = new JsonObject();
        out.addProperty("id", id);
        out.addProperty("place", slot.has("place") ? slot.get("place").getAsInt() : 0);
        out.addProperty("showType", slot.get("showType").getAsInt());
        out.addProperty("frequency", slot.has("frequency") ? slot.get("frequency").getAsInt() : 0);
        out.addProperty("timeSpace", slot.has("timeSpace") ? slot.get("timeSpace").getAsInt() : 0);
        out.addProperty("effectiveTime", slot.has("effectiveTime") ? slot.get("effectiveTime").getAsInt() : 0);
        JsonArray groups = new JsonArray();
        int g = 0;
        for (JsonElement groupItems : slot.getAsJsonArray("groups")) {
            g++;
            JsonArray items = new JsonArray();
            int n = 0;
            for (JsonElement e : groupItems.getAsJsonArray()) {
                n++;
                JsonObject net = e.getAsJsonObject();
                JsonObject item = new JsonObject();
                item.addProperty("id", id + g + n);
                item.addProperty("channelId", net.get("sdkType").getAsInt());
                item.addProperty("showType", slot.get("showType").getAsInt());
                item.addProperty("appId", net.get("appId").getAsString());
                item.addProperty("adId", net.get("unitId").getAsString());
                item.addProperty("param", net.has("param") ? net.get("param").getAsString() : "");
                items.add(item);
            }
            JsonObject group = new JsonObject();
            group.addProperty("id", id + g);
            group.add("adItems", items);
            groups.add(group);
        }
        out.add("adInfoExItems", groups);
        return out;
    }

    // ------------------------------ helpers ------------------------------

    private static void expect(String method, String wanted) {
        if (!wanted.equals(method)) {
            throw new BadRequest(405, "use " + wanted);
        }
    }

    private void success(HttpExchange ex, String message) throws IOException {
        JsonObject res = new JsonObject();
        res.addProperty("status", "SUCCESS");
        res.addProperty("message", message);
        send(ex, 200, res);
    }

    private void fail(HttpExchange ex, int code, String message) throws IOException {
        JsonObject res = new JsonObject();
        res.addProperty("status", "FAIL");
        res.addProperty("message", message);
        send(ex, code, res);
    }

    private static void send(HttpExchange ex, int code, JsonElement json) throws IOException {
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String body(HttpExchange ex) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                bos.write(buf, 0, n);
            }
        }
        return new String(bos.toByteArray(), StandardCharsets.UTF_8);
    }

    private static JsonObject jsonBody(HttpExchange ex) throws IOException {
        try {
            JsonElement json = new JsonParser().parse(body(ex));
            if (json.isJsonObject()) {
                return json.getAsJsonObject();
            }
        } catch (RuntimeException ignored) {
            // answered below
        }
        throw new BadRequest(400, "a JSON object body is required");
    }

    private static Map<String, String> form(HttpExchange ex) throws IOException {
        return decodePairs(body(ex));
    }

    private static Map<String, String> query(HttpExchange ex) {
        return decodePairs(ex.getRequestURI().getRawQuery());
    }

    private static Map<String, String> decodePairs(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        try {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return map;
    }

    private static String required(Map<String, String> params, String name) {
        String value = params.get(name);
        if (value == null || value.isEmpty()) {
            throw new BadRequest(400, name + " is required");
        }
        return value;
    }

    private static String required(JsonObject body, String name) {
        JsonElement value = body.get(name);
        if (value == null || !value.isJsonPrimitive() || value.getAsString().isEmpty()) {
            throw new BadRequest(400, name + " is required");
        }
        return value.getAsString();
    }

    private static int intParam(Map<String, String> params, String name) {
        try {
            return Integer.parseInt(required(params, name).trim());
        } catch (NumberFormatException e) {
            throw new BadRequest(400, name + " must be a number");
        }
    }

    private static String stripSlash(String path) {
        return path.startsWith("/") ? path.substring(1) : path;
    }

    private static JsonObject loadData() {
        try {
            InputStream in = BackendServer.class.getResourceAsStream(DATA_RESOURCE);
            if (in == null && new File(DATA_FILE).isFile()) {
                in = new FileInputStream(DATA_FILE);
            }
            if (in == null) {
                throw new IllegalStateException("data file not found: " + DATA_RESOURCE
                        + " on the classpath or " + DATA_FILE);
            }
            try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return new JsonParser().parse(reader).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The update "APK": a small zip made at start, naming the version it stands for. */
    private static byte[] buildApk(JsonObject data) {
        JsonObject lists = data.getAsJsonObject("checkLists");
        JsonObject version = lists.entrySet().iterator().next().getValue().getAsJsonObject()
                .getAsJsonObject("appVersionInfo");
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bos)) {
            zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            zip.write(("Manifest-Version: 1.0\nCreated-By: backend stand-in\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("stand-in.txt"));
            zip.write(("Update package stand-in, versionCode " + version.get("latestVersionCode")
                    + "\n" + version.get("versionDescription").getAsString() + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bos.toByteArray();
    }

    /** Ends a request with an HTTP error and a {"status": "FAIL"} body. */
    private static class BadRequest extends RuntimeException {
        final int code;

        BadRequest(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
