/*
 * A plain stand-in for the game's own server, which cannot be had; not the real server. It
 * listens on 127.0.0.1, keeps everything in memory, and answers each requestCode/parameter pair
 * that the app sends in the JSON shape that the app's response class for that call reads
 * (resultCode, message, random, data[...]). Puzzles, prices, rewards, notices and online
 * parameters come from stubs/server/server-data.json, read from the working directory (the
 * project's base directory). No persistence, no security.
 * It also stands in for Aliyun OSS, where the app uploads the head picture: GET /oss/auth answers
 * an STS token in the shape OSSAuthCredentialsProvider reads, and a PUT of an object key (OSS's
 * PutObject; to an address the SDK sends the bare key as the path) keeps the bytes in memory,
 * unsigned, and a GET of that key serves them: a head is answered as that address on this server.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class StubServer {
    public static final String DATA_FILE = "stubs/server/server-data.json";

    private static StubServer running;

    /** Starts a fresh server on 127.0.0.1 at port (0: a free port); returns the bound port. */
    public static synchronized int start(int port) throws IOException {
        stop();
        StubServer s = new StubServer(JsonParser.parseString(
                new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8)).getAsJsonObject());
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.http.createContext("/", s::exchange);
        s.http.start();
        s.address = "http://127.0.0.1:" + s.http.getAddress().getPort() + "/";
        running = s;
        return s.http.getAddress().getPort();
    }

    /** The bytes that a PUT stored under an object key, or null. */
    public static synchronized byte[] storedObject(String key) {
        return running == null ? null : running.objects.get(key);
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running = null;
        }
    }

    /** Usage: StubServer [port]; without a port a free one is taken. */
    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Game server stand-in on http://127.0.0.1:" + port + "/");
    }

    // ---- result codes, as the app's BaseResponse names them

    private static final String OK = "ok", ERROR = "error", USER_ERROR = "user_error",
            NO_MONEY = "no_money", USER_TIME_OUT = "user_time_out";

    private static final class Failure extends RuntimeException {
        final String code;

        Failure(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private enum Auth { NONE, OPTIONAL, REQUIRED }

    private interface Handler {
        Object handle(Req r);
    }

    // ---- in-memory state

    private static final class User {
        int id, sex, type, coin, exp, rank, glory, pkTicket, pkReady, random;
        String code, token, openId, name, head, arg = "", info = "", styleConfig, rewardDay;
        boolean themeBgSaved;
        final Set<Integer> praisedBy = new HashSet<>();
        final Set<String> collections = new LinkedHashSet<>();
        final Map<String, Integer> rewardCount = new HashMap<>();
        final Map<String, Long> rewardLast = new HashMap<>();
    }

    private static final class Puzzle {
        String code, type;
        int[][] data;
        int level, price;
        long showAt;
    }

    private static final class Play {
        int id, reward, gloryAdd;
        User user;
        Puzzle puzzle;
        Play opponent;
        Comment steps;
        String data, stepDef;
        long beginTime, createTime, completeTime;
        boolean isComplete, isRootAnswer, isRootReplay, won;

        long taken() {
            return completeTime - beginTime;
        }
    }

    private static final class Comment {
        int id, type, coin, seeNum;
        User user;
        String data, sudokuCode, sudokuData;
        long createTime;
        final List<Comment> replies = new ArrayList<>();
    }

    private final JsonObject conf;
    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final Map<String, Handler> handlers = new HashMap<>();
    private final Map<String, Auth> auths = new HashMap<>();
    private final List<User> users = new ArrayList<>();
    private final Map<String, Puzzle> puzzles = new LinkedHashMap<>();
    private final List<Play> playList = new ArrayList<>();
    /** The latest play of each user and puzzle. */
    private final Map<String, Play> plays = new HashMap<>();
    private final List<Comment> comments = new ArrayList<>();
    private final List<Comment> replies = new ArrayList<>();
    private final Map<String, Set<Integer>> likes = new HashMap<>();
    private final List<JsonObject> feedback = new ArrayList<>();
    private HttpServer http;
    private String address;
    private int uploads;
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();

    private StubServer(JsonObject conf) {
        this.conf = conf;
        JsonArray levels = conf.getAsJsonArray("puzzles");
        for (int level = 0; level < levels.size(); level++) {
            JsonArray list = levels.get(level).getAsJsonArray();
            for (int i = 0; i < list.size(); i++) {
                Puzzle p = new Puzzle();
                p.code = String.format("level-%d-%03d", level, i + 1);
                p.type = "level";
                p.level = level;
                p.price = conf.getAsJsonArray("levelPrice").get(level).getAsInt();
                p.showAt = i + 1;
                p.data = grid(list.get(i).getAsString());
                puzzles.put(p.code, p);
            }
        }
        on("system/get_notice", Auth.NONE, r -> conf.get("notices"));
        on("system/get_all_parameter", Auth.NONE, this::parameters);
        on("user/login", Auth.NONE, this::login);
        on("user/update_state", Auth.REQUIRED, this::updateState);
        on("user/get", Auth.REQUIRED, r -> list(profile(r.user)));
        on("user/update", Auth.REQUIRED, this::updateProfile);
        on("file/upload", Auth.REQUIRED, r -> list(map("code", "head-" + r.user.id + "-" + (++uploads))));
        on("user/get_other_user_info", Auth.OPTIONAL, r -> list(otherInfo(r, userById(r.num("userId")))));
        on("user/add_user_parise", Auth.REQUIRED, this::praise);
        on("user/get_user_ranking", Auth.OPTIONAL, r -> userRanking(userById(r.num("userId"))));
        on("user/get_user_comment", Auth.OPTIONAL, r -> commentsOf(r, c -> c.user.id == r.num("userId")));
        on("user/analysis", Auth.REQUIRED, r -> list(pkAnalysis(r.user)));
        on("user/get_user_analysis", Auth.OPTIONAL, r -> list(pkAnalysis(userById(r.num("userId")))));
        on("user/pk_history", Auth.REQUIRED, r -> pkHistory(r.user));
        on("user/user_pk_history", Auth.OPTIONAL, r -> pkHistory(userById(r.num("userId"))));
        on("user/config", Auth.REQUIRED, this::configs);
        on("user/config_v2", Auth.REQUIRED, this::configs);
        on("user/config_level", Auth.REQUIRED, this::configs);
        on("user/receive_reward", Auth.REQUIRED, this::receiveReward);
        on("user/set_style_config", Auth.REQUIRED, this::setStyleConfig);
        on("user/save_theme_bg", Auth.REQUIRED, this::saveThemeBg);
        on("user/feedback", Auth.OPTIONAL, r -> {
            feedback.add(r.info);
            return null;
        });
        on("service/buy", Auth.REQUIRED, r -> {
            JsonElement price = conf.getAsJsonObject("services").get(r.str("code"));
            if (price == null) throw new Failure(ERROR, "未知数据");
            pay(r.user, price.getAsInt());
            return null;
        });
        on("sudoku/get_level_v2", Auth.OPTIONAL, this::levelPuzzles);
        on("sudoku/get_date_challenge_v2", Auth.OPTIONAL, this::dateChallenge);
        on("sudoku/get_date_challenge_month_state", Auth.REQUIRED, this::monthState);
        on("sudoku/begin", Auth.REQUIRED, this::begin);
        on("sudoku/update", Auth.REQUIRED, r -> {
            Play play = plays.get(key(r.user, r.str("code")));
            if (play != null && !play.isComplete) play.data = r.str("data");
            return null;
        });
        on("sudoku/complete_v3", Auth.REQUIRED, this::complete);
        on("sudoku/update_step", Auth.REQUIRED, r -> {
            Play play = startedPlay(r);
            play.stepDef = r.str("stepDef");
            if (play.isComplete && !play.isRootAnswer && play.steps == null) play.steps = stepsComment(play);
            return null;
        });
        on("sudoku/root_complete", Auth.REQUIRED, this::rootAnswer);
        on("sudoku/replay", Auth.REQUIRED, this::replay);
        on("sudoku/rank_code", Auth.OPTIONAL, this::rankCode);
        on("sudoku/rank_level", Auth.OPTIONAL, r -> ranking(r, p -> !p.puzzle.type.equals("pk")
                && p.isComplete && !p.isRootAnswer && p.puzzle.level == r.num("level")));
        on("sudoku/get_rank_pk", Auth.OPTIONAL, r -> ranking(r, p -> p.puzzle.type.equals("pk")
                && p.won && p.puzzle.level == r.num("level")));
        on("sudoku/get_step_def", Auth.OPTIONAL, this::steps);
        on("sudoku/add_share", Auth.REQUIRED, this::addShare);
        on("sudoku/buy_pk_ticket", Auth.REQUIRED, this::buyPkTicket);
        on("sudoku/matching_pk_player", Auth.REQUIRED, this::matchPk);
        on("sudoku/begin_pk", Auth.REQUIRED, r -> {
            Play play = plays.get(key(r.user, r.str("code")));
            if (play == null) throw new Failure(ERROR, "未知数据");
            play.beginTime = System.currentTimeMillis();
            return list(result(play.beginTime, 0, 0, r.user.glory, 0));
        });
        on("sudoku/complete_pk_v2", Auth.REQUIRED, this::completePk);
        on("collection/add", Auth.REQUIRED, this::collect);
        on("collection/get_all_sudoku", Auth.REQUIRED, this::collectedPuzzles);
        on("collection/get_all_comment", Auth.REQUIRED, this::collectedComments);
        on("su_comment/get_all", Auth.OPTIONAL, r -> commentsOf(r, c -> c.sudokuCode != null
                && c.sudokuCode.equals(r.str("code"))));
        on("su_comment/add", Auth.REQUIRED, this::addComment);
        on("su_reply/get_all", Auth.OPTIONAL, this::repliesOf);
        on("su_reply/add", Auth.REQUIRED, this::addReply);
        on("like/add", Auth.REQUIRED, r -> {
            Set<Integer> set = likes.computeIfAbsent(r.num("type") + ":" + r.num("dataId"), k -> new HashSet<>());
            if (!set.remove(r.user.id)) set.add(r.user.id);
            return list(map("state", set.contains(r.user.id)));
        });
    }

    private void on(String key, Auth auth, Handler h) {
        handlers.put(key, h);
        auths.put(key, auth);
    }

    // ---- HTTP

    private void exchange(HttpExchange ex) throws IOException {
        String answer;
        String type = "application/json; charset=utf-8";
        if ("GET".equals(ex.getRequestMethod()) && ex.getRequestURI().getPath().equals("/time")) {
            answer = String.valueOf(System.currentTimeMillis());
            type = "text/plain";
        } else if ("GET".equals(ex.getRequestMethod()) && ex.getRequestURI().getPath().equals("/oss/auth")) {
            answer = gson.toJson(map("StatusCode", 200, "AccessKeyId", "STS." + UUID.randomUUID(),
                    "AccessKeySecret", UUID.randomUUID().toString(), "SecurityToken", UUID.randomUUID().toString(),
                    "Expiration", Instant.now().plusSeconds(3600).truncatedTo(ChronoUnit.SECONDS).toString()));
        } else if ("GET".equals(ex.getRequestMethod()) && objects.containsKey(ex.getRequestURI().getPath().substring(1))) {
            byte[] bytes = objects.get(ex.getRequestURI().getPath().substring(1));
            // Every stored object is served as image/jpeg whatever its PUT carried; OSS answers
            // the Content-Type stored with the object.
            ex.getResponseHeaders().set("Content-Type", "image/jpeg");
            ex.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
            return;
        } else if ("PUT".equals(ex.getRequestMethod())) {
            putObject(ex);
            return;
        } else if ("POST".equals(ex.getRequestMethod())) {
            try (InputStream in = ex.getRequestBody()) {
                answer = gson.toJson(answer(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
            }
        } else {
            // A GET of a key never stored ends here with an empty 404, where OSS answers NoSuchKey
            // in an XML error body.
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** OSS's PutObject: keeps the body under the key that the path names and answers its MD5 as the ETag. */
    private void putObject(HttpExchange ex) throws IOException {
        // Unlike OSS, which checks the request signature against the STS credentials and a
        // Content-MD5 header when one is sent, this PUT reads neither header.
        try (InputStream in = ex.getRequestBody()) {
            byte[] bytes = in.readAllBytes();
            objects.put(ex.getRequestURI().toString().replaceFirst("^/+", ""), bytes);   // raw: "//key" would parse as a host
            ex.getResponseHeaders().set("ETag", '"' + HexFormat.of().withUpperCase().formatHex(MessageDigest.getInstance("MD5").digest(bytes)) + '"');
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        ex.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString());
        ex.sendResponseHeaders(200, -1);
        ex.close();
    }

    /** One request of the app's BaseRequest shape, answered in the BaseResponse shape. */
    private Map<String, Object> answer(String json) {
        Map<String, Object> out = new LinkedHashMap<>();
        Req r = null;
        Object result;
        try {
            r = new Req(JsonParser.parseString(json).getAsJsonObject());
            String key = r.code + "/" + r.param;
            Handler h = handlers.get(key);
            if (h == null) throw new Failure(ERROR, "未知请求");
            authenticate(r, auths.get(key));
            result = h.handle(r);
            out.put("resultCode", OK);
            out.put("message", "");
        } catch (Failure f) {
            out.put("resultCode", f.code);
            out.put("message", f.getMessage());
            result = null;
        } catch (RuntimeException e) {
            out.put("resultCode", ERROR);
            out.put("message", "未知数据");
            result = null;
        }
        out.put("random", r != null && r.user != null ? r.user.random : -1);
        if (result instanceof Map) {
            out.putAll(cast(result));
        } else {
            out.put("data", result == null ? new ArrayList<>() : result);
        }
        return out;
    }

    /**
     * A request names its user by userCode. The session is the random that the last login
     * answered; a request without token whose random differs gets user_time_out, and the app's
     * retry carries token and openId, which must be the user's own or it gets user_error.
     */
    private void authenticate(Req r, Auth auth) {
        if (auth == Auth.NONE) return;
        User u = null;
        for (User each : users) if (each.code.equals(r.body("userCode"))) u = each;
        if (u == null) {
            if (auth == Auth.REQUIRED) throw new Failure(USER_ERROR, "用户不存在");
            return;
        }
        String token = r.body("token");
        if (token != null && !token.isEmpty()) {
            if (!token.equals(u.token) || !Objects.equals(r.body("openId"), u.openId)) {
                throw new Failure(USER_ERROR, "身份已过期，请重新登录");
            }
        } else if (!r.json.has("random") || r.json.get("random").getAsInt() != u.random) {
            if (auth == Auth.REQUIRED) throw new Failure(USER_TIME_OUT, "");
            return;
        }
        r.user = u;
    }

    private final class Req {
        final JsonObject json;
        final String code, param;
        final JsonObject info;
        User user;

        Req(JsonObject json) {
            this.json = json;
            code = body("requestCode");
            param = body("parameter");
            JsonArray data = json.has("data") ? json.getAsJsonArray("data") : new JsonArray();
            info = data.size() > 0 && data.get(0).isJsonObject() ? data.get(0).getAsJsonObject() : new JsonObject();
        }

        String body(String k) {
            return json.has(k) && !json.get(k).isJsonNull() ? json.get(k).getAsString() : null;
        }

        String str(String k) {
            return info.has(k) && !info.get(k).isJsonNull() ? info.get(k).getAsString() : null;
        }

        int num(String k) {
            return info.has(k) ? info.get(k).getAsInt() : 0;
        }

        long lng(String k) {
            return info.has(k) ? info.get(k).getAsLong() : 0;
        }

        boolean bool(String k) {
            return info.has(k) && info.get(k).getAsBoolean();
        }
    }

    // ---- users

    private Object login(Req r) {
        int type = r.num("type");
        User u = null;
        if (type == 1) {
            String code = r.body("userCode");
            for (User each : users) if (each.code.equals(code)) u = each;
            if (u == null) u = newUser(code == null || code.isEmpty() ? UUID.randomUUID().toString() : code, r.str("name"));
        } else {
            String token = r.body("token"), openId = r.body("openId");
            if (token == null || token.isEmpty() || openId == null || openId.isEmpty()) {
                throw new Failure(USER_ERROR, "身份已过期，请重新登录");
            }
            for (User each : users) if (openId.equals(each.openId)) u = each;
            if (u == null) {
                u = newUser(UUID.randomUUID().toString(), r.str("name"));
                u.head = r.str("head");
                u.openId = openId;
            }
            u.token = token;
        }
        u.type = type;
        u.random = 1 + random.nextInt(Integer.MAX_VALUE - 1);
        r.user = u;
        return list(map("id", u.id, "code", u.code, "name", u.name, "head", u.head, "rank", u.rank,
                "level", level(u), "coin", u.coin, "arg", u.arg, "sex", u.sex, "info", u.info));
    }

    private User newUser(String code, String name) {
        User u = new User();
        u.id = users.size() + 1;
        u.code = code;
        u.name = name == null || name.isEmpty() ? "玩家" + u.id : name;
        u.coin = conf.get("startCoin").getAsInt();
        u.pkTicket = conf.get("startPkTickets").getAsInt();
        users.add(u);
        return u;
    }

    private User userById(int id) {
        if (id < 1 || id > users.size()) throw new Failure(ERROR, "用户不存在");
        return users.get(id - 1);
    }

    /** Level 1 and up, one per 100 experience; experience comes from finished puzzles. */
    private static int level(User u) {
        return 1 + u.exp / 100;
    }

    private void pay(User u, int price) {
        if (u.coin < price) throw new Failure(NO_MONEY, "金币不足");
        u.coin -= price;
    }

    private Object updateState(Req r) {
        User u = r.user;
        Map<String, Object> reward = rewardResult(u);
        return list(map("expNext", 100, "expNow", u.exp % 100, "level", level(u), "coin", u.coin,
                "canDayReward", reward.get("canFree"), "canDayRewardNewFree", reward.get("canFree"),
                "canDayRewardNewVideo", reward.get("canVideo"), "pkTicket", u.pkTicket,
                "rewardResult", reward, "rank", u.rank));
    }

    private Map<String, Object> profile(User u) {
        return map("name", u.name, "head", u.head, "arg", u.arg, "sex", u.sex, "info", u.info,
                "level", level(u), "expNow", u.exp % 100, "expNext", 100, "likeNum", u.praisedBy.size());
    }

    private Object updateProfile(Req r) {
        User u = r.user;
        if (r.str("headCode") != null) u.head = address + "sudoku/head/" + r.str("headCode") + ".jpg";
        if (r.str("name") != null) u.name = r.str("name");
        if (r.str("info") != null) u.info = r.str("info");
        if (r.str("arg") != null) u.arg = r.str("arg");
        if (r.info.has("sex")) u.sex = r.num("sex");
        return null;
    }

    private Map<String, Object> otherInfo(Req r, User u) {
        return map("name", u.name, "head", u.head, "info", u.info, "sex", u.sex, "level", level(u),
                "likeCount", u.praisedBy.size(), "isLike", r.user != null && u.praisedBy.contains(r.user.id));
    }

    private Object praise(Req r) {
        User u = userById(r.num("userId"));
        if (!u.praisedBy.add(r.user.id)) throw new Failure(ERROR, "已经赞过了");
        return list(otherInfo(r, u));
    }

    private Object userRanking(User u) {
        List<Object> out = new ArrayList<>();
        for (int level = 0; level < 6; level++) {
            int count = 0;
            for (Play p : playList) {
                if (p.user == u && p.isComplete && !p.isRootAnswer && !p.puzzle.type.equals("pk")
                        && p.puzzle.level == level) count++;
            }
            if (count > 0) out.add(map("levelType", level, "problemCount", count));
        }
        return out;
    }

    private Object setStyleConfig(Req r) {
        if (!r.bool("isVideo")) pay(r.user, conf.get("styleConfigPrice").getAsInt());
        r.user.styleConfig = r.str("config");
        return null;
    }

    private Object saveThemeBg(Req r) {
        if (!r.user.themeBgSaved) pay(r.user, conf.get("themeBgPrice").getAsInt());
        r.user.themeBgSaved = true;
        return null;
    }

    // ---- rewards: per kind (free, int, video) a number a day and a wait between two

    private void newDay(User u) {
        String today = LocalDate.now().toString();
        if (!today.equals(u.rewardDay)) {
            u.rewardDay = today;
            u.rewardCount.clear();
        }
    }

    private Map<String, Object> rewardResult(User u) {
        newDay(u);
        Map<String, Object> out = map("tip", "", "isTimeError", false);
        String[][] names = {{"free", "freeNum", "freeNumAll", "freeTime", "freeCoin", "canFree"},
                {"int", "intNum", "intNumAll", "intTime", "interstitialCoin", "canInt"},
                {"video", "videoNum", "videoNumAll", "videoTime", "videoCoin", "canVideo"}};
        for (String[] n : names) {
            JsonObject rule = conf.getAsJsonObject("rewards").getAsJsonObject(n[0]);
            int left = rule.get("perDay").getAsInt() - u.rewardCount.getOrDefault(n[0], 0);
            long wait = Math.max(0, u.rewardLast.getOrDefault(n[0], 0L) + rule.get("waitMs").getAsLong()
                    - System.currentTimeMillis());
            out.put(n[1], u.rewardCount.getOrDefault(n[0], 0));
            out.put(n[2], rule.get("perDay").getAsInt());
            out.put(n[3], wait);
            out.put(n[4], rule.get("coin").getAsInt());
            out.put(n[5], left > 0 && wait == 0);
        }
        return out;
    }

    private Object receiveReward(Req r) {
        User u = r.user;
        String kind = r.str("type");
        JsonObject rule = conf.getAsJsonObject("rewards").getAsJsonObject(kind == null ? "" : kind);
        if (rule == null) throw new Failure(ERROR, "未知数据");
        Map<String, Object> state = rewardResult(u);
        if (!(Boolean) state.get(kind.equals("free") ? "canFree" : kind.equals("int") ? "canInt" : "canVideo")) {
            throw new Failure(ERROR, "暂时不能领取");
        }
        u.coin += rule.get("coin").getAsInt();
        u.rewardCount.merge(kind, 1, Integer::sum);
        u.rewardLast.put(kind, System.currentTimeMillis());
        return null;
    }

    // ---- puzzles

    private static int[][] grid(String cells) {
        int[][] g = new int[9][9];
        for (int i = 0; i < 81; i++) g[i / 9][i % 9] = cells.charAt(i) == '.' ? 0 : cells.charAt(i) - '0';
        return g;
    }

    private static Map<String, Object> info(Puzzle p) {
        return map("code", p.code, "data", p.data, "level", p.level, "lockType", p.price > 0 ? 1 : 0,
                "showAt", p.showAt, "price", p.price, "type", p.type);
    }

    /**
     * The level puzzles of the data file, shared ones, and those derived from them: "cha-" + date
     * + "-" + n is the n-th challenge of that day, "pk-" + a level code its PK race.
     */
    private Puzzle puzzle(String code) {
        Puzzle p = code == null ? null : puzzles.get(code);
        if (p == null && code != null && code.matches("cha-\\d{8}-\\d+")) {
            LocalDate date = LocalDate.parse(code.substring(4, 12), DateTimeFormatter.BASIC_ISO_DATE);
            JsonArray levels = conf.getAsJsonArray("challengeLevels");
            int n = Integer.parseInt(code.substring(13));
            if (n >= 1 && n <= levels.size()) {
                int level = levels.get(n - 1).getAsInt();
                List<Puzzle> pool = levelPuzzles(level);
                p = copy(pool.get((int) (date.toEpochDay() % pool.size())), code, "cha", 0);
                p.showAt = date.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
            }
        } else if (p == null && code != null && code.startsWith("pk-") && puzzles.containsKey(code.substring(3))) {
            p = copy(puzzles.get(code.substring(3)), code, "pk", 0);
        }
        if (p == null) throw new Failure(ERROR, "未知数据");
        puzzles.put(code, p);
        return p;
    }

    private static Puzzle copy(Puzzle from, String code, String type, int price) {
        Puzzle p = new Puzzle();
        p.code = code;
        p.type = type;
        p.data = from.data;
        p.level = from.level;
        p.price = price;
        p.showAt = from.showAt;
        return p;
    }

    private List<Puzzle> levelPuzzles(int level) {
        List<Puzzle> out = new ArrayList<>();
        for (Puzzle p : puzzles.values()) if (p.type.equals("level") && p.level == level) out.add(p);
        return out;
    }

    private Object levelPuzzles(Req r) {
        List<Object> out = new ArrayList<>();
        for (Puzzle p : levelPuzzles(r.num("level"))) if (p.showAt > r.lng("time")) out.add(info(p));
        return out;
    }

    /** A finished board: the givens and the numbers filled in make rows, columns and boxes of 1-9. */
    private boolean solved(Puzzle p, String data) {
        int[][] filled;
        try {
            filled = gson.fromJson(data, int[][].class);
        } catch (RuntimeException e) {
            return false;
        }
        if (filled == null || filled.length != 9) return false;
        int[][] g = new int[9][9];
        for (int row = 0; row < 9; row++) {
            for (int col = 0; col < 9; col++) {
                g[row][col] = p.data[row][col] != 0 ? p.data[row][col] : filled[row][col];
            }
        }
        return valid(g, true);
    }

    /** No number twice in a row, column or box; when full, every cell holds 1-9. */
    private static boolean valid(int[][] g, boolean full) {
        if (g == null || g.length != 9) return false;
        for (int i = 0; i < 9; i++) {
            Set<Integer> row = new HashSet<>(), col = new HashSet<>(), box = new HashSet<>();
            for (int j = 0; j < 9; j++) {
                int[] cells = {g[i][j], g[j][i], g[i / 3 * 3 + j / 3][i % 3 * 3 + j % 3]};
                for (int v : cells) if (v < 0 || v > 9 || (full && v == 0)) return false;
                if ((cells[0] != 0 && !row.add(cells[0])) || (cells[1] != 0 && !col.add(cells[1]))
                        || (cells[2] != 0 && !box.add(cells[2]))) return false;
            }
        }
        return true;
    }

    private Object addShare(Req r) {
        int[][] data = gson.fromJson(r.info.get("data"), int[][].class);
        if (!valid(data, false)) throw new Failure(ERROR, "未知数据");
        Puzzle p = new Puzzle();
        p.code = "share-" + (puzzles.size() + 1);
        p.type = "share";
        p.data = data;
        p.level = r.num("level");
        p.price = r.num("price");
        p.showAt = System.currentTimeMillis();
        puzzles.put(p.code, p);
        return null;
    }

    // ---- plays: a user's game of one puzzle, from buying (begin) to finishing

    private static String key(User u, String code) {
        return u.id + "/" + code;
    }

    private Play startedPlay(Req r) {
        Play play = plays.get(key(r.user, r.str("code")));
        if (play == null) throw new Failure(ERROR, "未知数据");
        return play;
    }

    private Play newPlay(User u, Puzzle p) {
        Play play = new Play();
        play.id = playList.size() + 1;
        play.user = u;
        play.puzzle = p;
        play.createTime = System.currentTimeMillis();
        plays.put(key(u, p.code), play);
        playList.add(play);
        return play;
    }

    private static Map<String, Object> result(long time, int reward, int rank, int glory, int gloryAdd) {
        return map("time", time, "rewardCoin", reward, "rank", rank, "glory", glory, "gloryAdd", gloryAdd);
    }

    private Object begin(Req r) {
        Puzzle p = puzzle(r.str("code"));
        Play play = plays.get(key(r.user, p.code));
        if (play == null) {
            pay(r.user, p.price);
            play = newPlay(r.user, p);
        }
        if (play.beginTime == 0) play.beginTime = play.createTime;
        return list(result(play.beginTime, 0, 0, r.user.glory, 0));
    }

    private Object complete(Req r) {
        Play play = startedPlay(r);
        Puzzle p = play.puzzle;
        if (!solved(p, r.str("data"))) throw new Failure(ERROR, "答案错误");
        if (!play.isComplete) {
            User u = r.user;
            play.data = r.str("data");
            play.isComplete = true;
            play.completeTime = System.currentTimeMillis();
            play.isRootAnswer |= r.bool("isRootAnswer");
            play.reward = play.isRootAnswer || play.isRootReplay ? 0
                    : conf.getAsJsonArray("completeReward").get(p.level).getAsInt();
            if (play.reward > 0) {
                u.coin += play.reward;
                u.exp += (p.level + 1) * 10;
                u.rank = Math.max(u.rank, Math.min(5, p.level + 1));
            }
        }
        return list(result(play.completeTime, play.reward, finishers(p).indexOf(play) + 1, r.user.glory, 0));
    }

    /** The finished plays of a puzzle, fastest first; revealed answers do not count. */
    private List<Play> finishers(Puzzle p) {
        List<Play> out = new ArrayList<>();
        for (Play play : playList) {
            if (play.puzzle == p && play.isComplete && !play.isRootAnswer) out.add(play);
        }
        out.sort(Comparator.comparingLong(Play::taken));
        return out;
    }

    private Object rootAnswer(Req r) {
        Play play = startedPlay(r);
        if (play.isComplete) throw new Failure(ERROR, "未知数据");
        pay(r.user, Integer.parseInt(conf.getAsJsonObject("parameters").get("root_answer").getAsString()));
        play.isRootAnswer = true;
        return null;
    }

    private Object replay(Req r) {
        Play play = startedPlay(r);
        if (!play.isComplete) throw new Failure(ERROR, "未知数据");
        pay(r.user, play.puzzle.price / 2);
        play.isComplete = false;
        play.isRootAnswer = false;
        play.isRootReplay = true;
        play.data = null;
        play.stepDef = null;
        play.beginTime = System.currentTimeMillis();
        play.completeTime = 0;
        return list(config(play));
    }

    private static Map<String, Object> config(Play play) {
        return map("code", play.puzzle.code, "sudokuInfo", info(play.puzzle), "data", play.data,
                "isComplete", play.isComplete, "isRootAnswer", play.isRootAnswer, "isRootReplay", play.isRootReplay,
                "beginTime", play.beginTime, "createTime", play.createTime, "completeTime", play.completeTime);
    }

    /** My bought puzzles after time (isNew) or before it, 20 at a time; config_level: one level. */
    private Object configs(Req r) {
        long time = r.lng("time");
        boolean isNew = r.bool("isNew");
        List<Play> mine = new ArrayList<>();
        for (Play play : playList) {
            Puzzle p = play.puzzle;
            if (play.user != r.user || p.type.equals("pk")) continue;
            if (r.param.equals("config_level") && (!p.type.equals("level") || p.level != r.num("level"))) continue;
            if (isNew ? play.createTime > time : time <= 0 || play.createTime < time) mine.add(play);
        }
        mine.sort(Comparator.comparingLong((Play p) -> p.createTime).reversed());
        List<Object> out = new ArrayList<>();
        for (Play play : isNew ? mine : mine.subList(0, Math.min(20, mine.size()))) out.add(config(play));
        return out;
    }

    private Object rankCode(Req r) {
        List<Object> out = new ArrayList<>();
        for (Play play : finishers(puzzle(r.str("code")))) {
            out.add(map("id", play.id, "userId", play.user.id, "name", play.user.name, "head", play.user.head,
                    "time", play.taken(), "isMe", play.user == r.user, "commentId", play.steps == null ? 0 : play.steps.id));
        }
        return out;
    }

    private interface PlayFilter {
        boolean test(Play p);
    }

    /** Players by how many plays pass the filter, most first. */
    private Object ranking(Req r, PlayFilter filter) {
        Map<User, Integer> count = new LinkedHashMap<>();
        for (Play play : playList) if (filter.test(play)) count.merge(play.user, 1, Integer::sum);
        List<User> order = new ArrayList<>(count.keySet());
        order.sort((a, b) -> count.get(b) - count.get(a));
        List<Object> out = new ArrayList<>();
        for (User u : order) {
            out.add(map("id", u.id, "userId", u.id, "name", u.name, "head", u.head, "isMe", u == r.user,
                    "problemCount", count.get(u)));
        }
        return out;
    }

    private Object steps(Req r) {
        int id = r.num("id");
        if (id < 1 || id > comments.size()) return null;
        Play play = plays.get(key(comments.get(id - 1).user, r.str("code")));
        if (play == null) return null;
        return list(map("level", play.puzzle.level, "beginAt", play.beginTime, "sudokuData", play.puzzle.data,
                "stepDefList", play.stepDef == null ? new JsonArray() : JsonParser.parseString(play.stepDef)));
    }

    // ---- daily challenges

    private List<Puzzle> challenges(LocalDate date) {
        List<Puzzle> out = new ArrayList<>();
        for (int n = 1; n <= conf.getAsJsonArray("challengeLevels").size(); n++) {
            out.add(puzzle("cha-" + date.format(DateTimeFormatter.BASIC_ISO_DATE) + "-" + n));
        }
        return out;
    }

    private Object dateChallenge(Req r) {
        LocalDate date = LocalDate.parse(r.str("date"), DateTimeFormatter.BASIC_ISO_DATE);
        List<Object> out = new ArrayList<>();
        if (date.isAfter(LocalDate.now())) return out;
        for (Puzzle p : challenges(date)) {
            List<Play> done = finishers(p);
            Map<String, Object> item = map("sudokuInfo", info(p), "number", done.size(), "meRank", 0, "meTime", 0);
            List<Object> ids = new ArrayList<>(), names = new ArrayList<>(), heads = new ArrayList<>(),
                    times = new ArrayList<>(), levels = new ArrayList<>();
            for (int i = 0; i < done.size(); i++) {
                Play play = done.get(i);
                if (play.user == r.user) {
                    item.put("meRank", i + 1);
                    item.put("meTime", play.taken());
                }
                if (i < 3) {
                    ids.add(play.user.id);
                    names.add(play.user.name);
                    heads.add(play.user.head);
                    times.add(play.taken());
                    levels.add(level(play.user));
                }
            }
            item.putAll(map("idList", ids, "nameList", names, "headList", heads, "timeList", times, "levelList", levels));
            out.add(item);
        }
        return out;
    }

    private Object monthState(Req r) {
        List<Object> out = new ArrayList<>();
        LocalDate day = LocalDate.of(r.num("year"), r.num("month"), 1);
        for (; day.getMonthValue() == r.num("month") && !day.isAfter(LocalDate.now()); day = day.plusDays(1)) {
            boolean begun = false, complete = true;
            for (Puzzle p : challenges(day)) {
                Play play = plays.get(key(r.user, p.code));
                begun |= play != null;
                complete &= play != null && play.isComplete;
            }
            if (begun) out.add(map("day", day.getDayOfMonth(), "isBegin", true, "isComplete", complete));
        }
        return out;
    }

    // ---- PK: a ticket, a match against another player's stored result (or none), a result

    private Object buyPkTicket(Req r) {
        if (r.user.pkTicket > 0) {
            r.user.pkTicket--;
        } else {
            pay(r.user, conf.get("pkTicketPrice").getAsInt());
        }
        r.user.pkReady++;
        return null;
    }

    /**
     * A PK puzzle of my rank's level that I have not raced yet, preferring one that another
     * player finished; that player's fastest result is the opponent.
     */
    private Object matchPk(Req r) {
        User u = r.user;
        if (u.pkReady == 0) throw new Failure(ERROR, "未知数据");
        u.pkReady--;
        Puzzle chosen = null;
        Play opponent = null;
        for (Puzzle base : levelPuzzles(Math.min(u.rank, 5))) {
            Puzzle p = puzzle("pk-" + base.code);
            if (plays.containsKey(key(u, p.code))) continue;
            List<Play> done = finishers(p);
            if (chosen == null || (opponent == null && !done.isEmpty())) {
                chosen = p;
                opponent = done.isEmpty() ? null : done.get(0);
            }
        }
        if (chosen == null) {
            chosen = puzzle("pk-" + levelPuzzles(Math.min(u.rank, 5)).get(0).code);
            for (Play done : finishers(chosen)) if (opponent == null && done.user != u) opponent = done;
        }
        Play play = newPlay(u, chosen);
        play.opponent = opponent;
        List<Object> players = new ArrayList<>();
        if (opponent != null) {
            players.add(map("userName", opponent.user.name, "userHead", opponent.user.head,
                    "beginTime", opponent.beginTime, "completeTime", opponent.taken(), "stepInfoList",
                    opponent.stepDef == null ? new JsonArray() : JsonParser.parseString(opponent.stepDef)));
        }
        return map("sudokuCode", chosen.code, "sudokuData", gson.toJson(chosen.data), "level", chosen.level,
                "beginTime", play.createTime, "data", players);
    }

    private Object completePk(Req r) {
        Play play = startedPlay(r);
        if (!solved(play.puzzle, r.str("data"))) throw new Failure(ERROR, "答案错误");
        User u = r.user;
        if (!play.isComplete) {
            play.data = r.str("data");
            play.isComplete = true;
            play.completeTime = System.currentTimeMillis();
            play.won = play.opponent == null || play.taken() < play.opponent.taken();
            int glory = conf.get("pkGlory").getAsInt();
            play.gloryAdd = play.won ? glory : -Math.min(u.glory, glory / 2);
            play.reward = play.won ? conf.get("pkWinCoin").getAsInt() : 0;
            u.glory += play.gloryAdd;
            u.coin += play.reward;
        }
        return list(result(play.taken(), play.reward, 0, u.glory, play.gloryAdd));
    }

    private List<Play> pkPlays(User u) {
        List<Play> out = new ArrayList<>();
        for (Play play : playList) {
            if (play.user == u && play.isComplete && play.puzzle.type.equals("pk")) out.add(0, play);
        }
        return out;
    }

    private Map<String, Object> pkAnalysis(User u) {
        List<Play> races = pkPlays(u);
        int wins = 0;
        long time = 0;
        for (Play play : races) {
            if (play.won) wins++;
            time += play.taken();
        }
        return map("winRate", races.isEmpty() ? 0f : Math.round(10000f * wins / races.size()) / 100f,
                "count", races.size(), "glory", u.glory, "advTime", races.isEmpty() ? 0 : time / races.size());
    }

    private Object pkHistory(User u) {
        List<Object> out = new ArrayList<>();
        for (Play play : pkPlays(u)) {
            Play o = play.opponent;
            out.add(map("completeTime", play.taken(), "playerCompleteTime", o == null ? 0 : o.taken(),
                    "createAt", play.completeTime, "isNoPlayer", o == null, "isWin", play.won, "name", u.name,
                    "head", u.head, "playerName", o == null ? "" : o.user.name, "playerHead", o == null ? null : o.user.head,
                    "playerId", o == null ? 0 : o.user.id, "playerLevel", o == null ? 1 : level(o.user)));
        }
        return out;
    }

    // ---- collections, comments, replies, likes

    private Object collect(Req r) {
        int type = r.num("type");
        String item = type + ":" + (type == 0 ? r.str("dataCode") : String.valueOf(r.num("dataId")));
        if (!r.user.collections.remove(item)) r.user.collections.add(item);
        return list(map("state", r.user.collections.contains(item)));
    }

    private Object collectedPuzzles(Req r) {
        List<Object> out = new ArrayList<>();
        for (String item : r.user.collections) if (item.startsWith("0:")) out.add(info(puzzle(item.substring(2))));
        return out;
    }

    private int likeNum(String key) {
        return likes.getOrDefault(key, new HashSet<>()).size();
    }

    private boolean liked(Req r, String key) {
        return r.user != null && likes.getOrDefault(key, new HashSet<>()).contains(r.user.id);
    }

    private Map<String, Object> comment(Req r, Comment c) {
        return map("id", c.id, "userId", c.user.id, "userName", c.user.name, "userHead", c.user.head,
                "userLevel", level(c.user), "userRank", c.user.rank, "type", c.type, "data", c.data, "coin", c.coin,
                "createTime", c.createTime, "likeNum", likeNum("1:" + c.id), "seeNum", c.seeNum,
                "isLike", liked(r, "1:" + c.id), "sudokuCode", c.sudokuCode, "sudokuData", c.sudokuData,
                "isCollection", r.user != null && r.user.collections.contains("2:" + c.id));
    }

    /** The puzzle comments I collected (collection type 2), as commentType 2. */
    private Object collectedComments(Req r) {
        List<Object> out = new ArrayList<>();
        for (String item : r.user.collections) {
            if (item.startsWith("2:")) {
                Map<String, Object> c = comment(r, commentById(Integer.parseInt(item.substring(2))));
                c.put("commentType", 2);
                out.add(c);
            }
        }
        return out;
    }

    private interface CommentFilter {
        boolean test(Comment c);
    }

    private Object commentsOf(Req r, CommentFilter filter) {
        List<Object> out = new ArrayList<>();
        for (Comment c : comments) if (filter.test(c)) out.add(0, comment(r, c));
        return out;
    }

    private Object addComment(Req r) {
        Comment c = new Comment();
        c.type = r.num("type");
        c.coin = c.type == 1 ? r.num("coin") : 0;
        pay(r.user, c.coin);
        c.id = comments.size() + 1;
        c.user = r.user;
        c.data = r.str("data");
        c.sudokuCode = r.str("sudokuCode");
        c.sudokuData = r.str("sudokuData");
        c.createTime = System.currentTimeMillis();
        comments.add(c);
        return null;
    }

    /** A finished play's steps, shared as a comment of type 2, whose page plays them back (get_step_def). */
    private Comment stepsComment(Play play) {
        Comment c = new Comment();
        c.type = 2;
        c.id = comments.size() + 1;
        c.user = play.user;
        c.data = "";
        c.sudokuCode = play.puzzle.code;
        c.sudokuData = gson.toJson(play.puzzle.data);
        c.createTime = System.currentTimeMillis();
        comments.add(c);
        return c;
    }

    private Comment commentById(int id) {
        if (id < 1 || id > comments.size()) throw new Failure(ERROR, "未知数据");
        return comments.get(id - 1);
    }

    private Object repliesOf(Req r) {
        Comment c = commentById(r.num("id"));
        c.seeNum++;
        List<Object> out = new ArrayList<>();
        for (Comment reply : c.replies) {
            out.add(map("id", reply.id, "userName", reply.user.name, "userHead", reply.user.head, "data", reply.data,
                    "createTime", reply.createTime, "likeNum", likeNum("3:" + reply.id), "isLike", liked(r, "3:" + reply.id)));
        }
        return map("commentInfo", comment(r, c), "data", out);
    }

    private Object addReply(Req r) {
        Comment reply = new Comment();
        reply.id = replies.size() + 1;
        reply.user = r.user;
        reply.data = r.str("data");
        reply.createTime = System.currentTimeMillis();
        commentById(r.num("commentId")).replies.add(reply);
        replies.add(reply);
        return null;
    }

    // ---- system

    private Object parameters(Req r) {
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : conf.getAsJsonObject("parameters").entrySet()) {
            out.add(map("key", e.getKey(), "value", e.getValue().getAsString()));
        }
        return out;
    }

    // ---- helpers

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    private static List<Object> list(Object item) {
        List<Object> out = new ArrayList<>();
        out.add(item);
        return out;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> cast(Object o) {
        return (Map<String, Object>) o;
    }
}
