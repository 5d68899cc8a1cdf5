/*
 * Stand-in for the app's backend (every https://…/*.php host the app calls), not part of the app.
 * A small HTTP server on 127.0.0.1: it routes on the script's folder and name (make/usr,
 * app/usr, global, …) and on the parameter g, answers in the plain text the app parses ("0",
 * "1", '|'-joined records) and keeps its tables, loaded from stubs/seed.txt, in memory. Any
 * other path is a picture: the seed's and the uploaded ones are served by their path.
 * The app reaches it when the system property wcb.server holds its url().
 * Run alone: java stub.backend.BackendServer [port]
 */
package stub.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stub.Seed;

public class BackendServer {

    // columns of the usr table
    private static final int UID = 0, NAME = 1, POSITION = 2, PHONE = 3, PASSWORD = 4, CHAT_ID = 5, SCOPE = 11;
    // columns of the need (demand) table
    private static final int NEED_UID = 1, NEED_TYPE = 9, NEED_IMAGES = 10;
    // columns of the kit (product) table
    private static final int KIT_ENTERPRISE = 1, KIT_ROOT = 2, KIT_STATUS = 9;

    private final HttpServer server;
    private final Map<String, List<String[]>> db = Seed.load();
    private final SecureRandom random = new SecureRandom();
    /** token → uid */
    private final Map<String, String> tokens = new HashMap<>();
    /** phone → verification code sent and not used yet */
    private final Map<String, String> codes = new HashMap<>();
    /** phones whose code was checked, allowed to set a new password once */
    private final Set<String> verified = new HashSet<>();
    /** pictures by path: the seed's picture table and those uploaded */
    public final Map<String, byte[]> images = new ConcurrentHashMap<>();
    /** what the server did, one line a request but for pictures; verification codes are written here (the SMS gateway) */
    public final List<String> log = new CopyOnWriteArrayList<>();

    private BackendServer(int port) throws IOException {
        for (String[] picture : db.getOrDefault("picture", new ArrayList<>())) {
            images.put(picture[0], Files.readAllBytes(Seed.path().resolveSibling(picture[1])));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public static BackendServer start(int port) throws IOException {
        BackendServer backend = new BackendServer(port);
        backend.server.start();
        return backend;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend stand-in at " + backend.url());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!path.endsWith(".php")) {
            send(exchange, images.get(path.substring(1)), "image/*");
            return;
        }
        Map<String, String> params = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        byte[] body = readAll(exchange.getRequestBody());
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        Map<String, byte[]> files = new TreeMap<>();
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        } else if (type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), params, files);
        }
        String route = exchange.getRequestURI().getPath().replaceFirst("^/", "").replaceFirst("\\.php$", "");
        String reply;
        synchronized (this) {
            reply = answer(route + ":" + params.get("g"), params, files);
        }
        log(exchange.getRequestMethod() + " /" + route + " " + params + (files.isEmpty() ? "" : " files " + files.keySet()) + " -> " + reply);
        send(exchange, reply == null ? null : reply.getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
    }

    /** the body with 200, or 404 where there is none */
    private static void send(HttpExchange exchange, byte[] bytes, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(bytes == null ? 404 : 200, bytes == null || bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (bytes != null) {
                out.write(bytes);
            }
        }
    }

    private String answer(String call, Map<String, String> p, Map<String, byte[]> files) {
        switch (call) {
            case "make/usr:10": return login(p.get("p"), p.get("s"));
            case "make/usr:9": return tokenLogin(p.get("t"));
            case "make/usr:4": return chatUsers(p.get("u"));
            case "make/usr:8": return userByPhone(p.get("p"));
            case "global:8": return sendCode(p.get("p"));
            case "make/usr:12": return checkCode(p.get("p"), p.get("c"));
            case "app/usr:11": return setPassword(p.get("p"), p.get("s"));
            case "app/usr:6": return addPoints(p.get("u"), p.get("v"));
            case "app/usr:7": return exchangeExperience(p.get("u"), p.get("b"));
            case "app/usr:8": return exchange(p.get("u"), "goods", p.get("i"));
            case "app/usr:9": return exchange(p.get("u"), "rights_item", p.get("i"));
            case "app/usr:10": return nickname(p.get("u"), p.get("n"));
            case "usr:15": return points(p.get("u"));
            case "usr:16": return catalogue("rights_item");
            case "usr:17": return catalogue("goods");
            case "make/need:2": return myDemands(p.get("u"), "1", p.get("f"), p.get("n"));
            case "make/need:3": return myDemands(p.get("u"), "2", p.get("f"), p.get("n"));
            case "make/need:4": return myDemands(p.get("u"), null, p.get("f"), p.get("n"));
            case "make/forum:3": return myLectures(p.get("u"), false, p.get("f"), p.get("n"));
            case "make/forum:2": return myLectures(p.get("u"), true, p.get("f"), p.get("n"));
            case "make/kit:0": return products(p.get("i"), p.get("t"));
            case "make/kit:1": return collectors(p.get("t"), p.get("p"));
            case "make/kit:2": return managedProducts(p.get("i"), p.get("t"));
            case "app/kit:7": return productStatus(p.get("i"), p.get("t"), p.get("s"));
            case "make/news:0": return news(p.get("t"), p.get("f"), p.get("n"));
            case "make/forum:0": return lectures(p.get("t"), p.get("f"), p.get("n"));
            case "app/forum:1": return collectLecture(p.get("u"), p.get("i"), p.get("c"));
            case "make/com:0": return counters(p.get("i"));
            case "make/com:1": return rights(p.get("i"));
            case "make/idx:0": return ads();
            case "make/idx:1": return homeLectures();
            case "make/idx:2": return homeNews();
            case "make/idx:3": return homeExhibitions();
            case "make/venue:0": return exhibitions(p.get("t"), p.get("f"), p.get("n"));
            case "make/venue:1": return exhibitionViewed(p.get("i"));
            case "make/ticket:0": return coupons(p.get("i"), true);
            case "make/ticket:1": return coupons(p.get("i"), false);
            case "make/need:1": return demands(p.get("t"), p.get("f"), p.get("n"));
            case "make/need:0": return demand(p.get("i"));
            case "need:0": return grab(p.get("u"), p.get("i"));
            case "app/need:8": return postDemand(p);
            case "doc:7": return demandImages(p.get("t"), p.get("i"), files);
            default: return null;
        }
    }

    /** password login: uid|name|position|token|chat id|chat password|the enterprise's eight fields */
    private String login(String phone, String password) {
        String[] user = find("usr", PHONE, phone);
        if (user == null || !user[PASSWORD].equals(password)) {
            return "0";
        }
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        tokens.put(token, user[UID]);
        StringJoiner reply = new StringJoiner("|");
        for (int i = 0; i < user.length; i++) {
            if (i == PHONE || i == PASSWORD) {
                continue;
            }
            reply.add(i == SCOPE ? user[i].replace(',', '|') : user[i]);
            if (i == POSITION) {
                reply.add(token);
            }
        }
        return reply.toString();
    }

    private String tokenLogin(String token) {
        String[] user = find("usr", UID, tokens.get(token));
        return user == null ? "0" : user[UID] + "|" + user[NAME] + "|" + user[POSITION];
    }

    /** the users behind the given chat ids: uid|name|position|chat id each */
    private String chatUsers(String chatIds) {
        StringJoiner reply = new StringJoiner("|");
        for (String chatId : String.valueOf(chatIds).split("\\|")) {
            String[] user = find("usr", CHAT_ID, chatId);
            if (user != null) {
                reply.add(user[UID]).add(user[NAME]).add(user[POSITION]).add(user[CHAT_ID]);
            }
        }
        return reply.toString();
    }

    /** the user with that phone: uid|name|chat id */
    private String userByPhone(String phone) {
        String[] user = find("usr", PHONE, phone);
        return user == null ? "0" : user[UID] + "|" + user[NAME] + "|" + user[CHAT_ID];
    }

    private String sendCode(String phone) {
        if (find("usr", PHONE, phone) == null) {
            return "0";
        }
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(phone, code);
        log("SMS to " + phone + ": verification code " + code);
        return "1";
    }

    private String checkCode(String phone, String code) {
        if (code == null || !code.equals(codes.get(phone))) {
            return "0";
        }
        codes.remove(phone);
        verified.add(phone);
        return "1";
    }

    /** a new password for a phone whose code was checked; the user's tokens end with the old one */
    private String setPassword(String phone, String password) {
        String[] user = find("usr", PHONE, phone);
        if (user == null || password == null || !verified.remove(phone)) {
            return "0";
        }
        user[PASSWORD] = password;
        tokens.values().removeIf(user[UID]::equals);
        return "1";
    }

    /** balance|experience */
    private String points(String uid) {
        String[] account = find("points", UID, uid);
        return account == null ? "0" : account[1] + "|" + account[2];
    }

    /** id|name|score of each item */
    private String catalogue(String table) {
        StringJoiner reply = new StringJoiner("|");
        for (String[] item : db.get(table)) {
            reply.add(String.join("|", item));
        }
        return reply.toString();
    }

    /** each point of experience costs 10 of the balance */
    private String exchangeExperience(String uid, String experience) {
        String[] account = find("points", UID, uid);
        if (account == null || experience == null || !experience.matches("\\d+")) {
            return "0";
        }
        int cost = 10 * Integer.parseInt(experience);
        if (cost > Integer.parseInt(account[1])) {
            return "0";
        }
        account[1] = String.valueOf(Integer.parseInt(account[1]) - cost);
        account[2] = String.valueOf(Integer.parseInt(account[2]) + Integer.parseInt(experience));
        return "1";
    }

    /** goods or a right for its score, when the balance covers it */
    private String exchange(String uid, String table, String id) {
        String[] account = find("points", UID, uid);
        String[] item = find(table, 0, id);
        if (account == null || item == null || Integer.parseInt(item[2]) > Integer.parseInt(account[1])) {
            return "0";
        }
        account[1] = String.valueOf(Integer.parseInt(account[1]) - Integer.parseInt(item[2]));
        return "1";
    }

    private String nickname(String uid, String name) {
        String[] user = find("usr", UID, uid);
        if (user == null || name == null || name.trim().isEmpty()) {
            return "0";
        }
        user[NAME] = name;
        return "1";
    }

    /**
     * a page of the user's demands: grabbed and competing (state "1"), grabbed and chosen (state "2"),
     * or (state null) the user's own demands nobody has grabbed yet
     */
    private String myDemands(String uid, String state, String from, String count) {
        List<String[]> rows = new ArrayList<>();
        for (String[] need : rows("need", 0, null)) {
            boolean grabbed = false, mine = false;
            for (String[] grab : db.get("need_grab")) {
                grabbed |= grab[0].equals(need[0]);
                mine |= grab[0].equals(need[0]) && grab[1].equals(uid) && grab[3].equals(state);
            }
            if (state == null ? need[NEED_UID].equals(uid) && !grabbed : mine) {
                rows.add(need);
            }
        }
        StringJoiner reply = new StringJoiner("|");
        for (String[] need : page(rows, from, count)) {
            reply.add(String.join("|", Arrays.copyOf(need, 8)));
        }
        return reply.toString();
    }

    /** a page of the lectures the user wrote, or collected: id|uid|type|title|author each */
    private String myLectures(String uid, boolean collected, String from, String count) {
        List<String[]> rows = new ArrayList<>();
        for (String[] forum : rows("forum", 0, null)) {
            boolean mine = collected ? db.get("forum_collect").stream().anyMatch(c -> c[0].equals(forum[0]) && c[1].equals(uid))
                    : forum[1].equals(uid);
            if (mine) {
                rows.add(forum);
            }
        }
        StringJoiner reply = new StringJoiner("|");
        for (String[] forum : page(rows, from, count)) {
            reply.add(String.join("|", forum[0], forum[1], forum[2], forum[3], find("usr", UID, forum[1])[NAME]));
        }
        return reply.toString();
    }

    private String addPoints(String uid, String points) {
        String[] account = find("points", UID, uid);
        if (account == null || points == null || !points.matches("\\d+")) {
            return "0";
        }
        account[1] = String.valueOf(Integer.parseInt(account[1]) + Integer.parseInt(points));
        return "1";
    }

    /** the enterprise's listed products of a root type: id|root|sub|name|course|coupons|browse|collect each */
    private String products(String enterpriseId, String rootType) {
        StringJoiner reply = new StringJoiner("|");
        for (String[] kit : db.get("kit")) {
            if (kit[KIT_ENTERPRISE].equals(enterpriseId) && kit[KIT_ROOT].equals(rootType) && !"0".equals(kit[KIT_STATUS])) {
                reply.add(String.join("|", kit[0], kit[2], kit[3], kit[4], kit[5], kit[6], kit[7], kit[8]));
            }
        }
        return reply.toString();
    }

    /** who collected a product: user id|user name|time each */
    private String collectors(String rootType, String productId) {
        String[] kit = find("kit", 0, productId);
        StringJoiner reply = new StringJoiner("|");
        if (kit != null && kit[KIT_ROOT].equals(rootType)) {
            for (String[] collect : db.get("kit_collect")) {
                String[] user = find("usr", UID, collect[1]);
                if (collect[0].equals(productId) && user != null) {
                    reply.add(user[UID]).add(user[NAME]).add(collect[2]);
                }
            }
        }
        return reply.toString();
    }

    /** the enterprise's counters: products browsed, enterprise browsed, products collected, followers */
    private String counters(String enterpriseId) {
        String[] com = find("com", 0, enterpriseId);
        if (com == null) {
            return "0";
        }
        int browsed = 0, collected = 0;
        for (String[] kit : db.get("kit")) {
            if (kit[KIT_ENTERPRISE].equals(enterpriseId)) {
                browsed += Integer.parseInt(kit[7]);
                collected += Integer.parseInt(kit[8]);
            }
        }
        return browsed + "|" + com[1] + "|" + collected + "|" + com[2];
    }

    /** how many of each right the enterprise has left, in the order of the app's list of rights */
    private String rights(String enterpriseId) {
        String[] com = find("com", 0, enterpriseId);
        return com == null ? "0" : com[3].replace(',', '|');
    }

    private String ads() {
        StringJoiner reply = new StringJoiner("|");
        for (String[] ad : db.get("ad")) {
            reply.add(ad[0]).add(ad[1]);
        }
        return reply.toString();
    }

    /** the four newest lectures: id|title each */
    private String homeLectures() {
        StringJoiner reply = new StringJoiner("|");
        for (String[] forum : page(rows("forum", 0, null), "0", "4")) {
            reply.add(forum[0]).add(forum[3]);
        }
        return reply.toString();
    }

    /** the four newest news: type|id|title|time|label each */
    private String homeNews() {
        StringJoiner reply = new StringJoiner("|");
        for (String[] news : page(rows("news", 0, null), "0", "4")) {
            reply.add(String.join("|", news[1], news[0], news[2], news[5], news[4]));
        }
        return reply.toString();
    }

    /** the three newest exhibitions: pavilion id|exhibition id|name|address|time each */
    private String homeExhibitions() {
        StringJoiner reply = new StringJoiner("|");
        for (String[] expo : page(rows("expo", 0, null), "0", "3")) {
            String[] venue = find("venue", 0, expo[1]);
            reply.add(String.join("|", expo[1], expo[0], expo[3], venue[3], expo[4]));
        }
        return reply.toString();
    }

    /** a page of the newest exhibitions of a type: pavilion id|pavilion|vip|address|exhibition id|name|time each */
    private String exhibitions(String type, String from, String count) {
        StringJoiner reply = new StringJoiner("|");
        for (String[] expo : page(rows("expo", 2, type), from, count)) {
            String[] venue = find("venue", 0, expo[1]);
            reply.add(String.join("|", venue[0], venue[1], venue[2], venue[3], expo[0], expo[3], expo[4]));
        }
        return reply.toString();
    }

    private String exhibitionViewed(String id) {
        String[] expo = find("expo", 0, id);
        if (expo == null) {
            return "0";
        }
        expo[5] = String.valueOf(Integer.parseInt(expo[5]) + 1);
        return "1";
    }

    /** the enterprise's coupons, online (id|name|tags|enterprise id|enterprise|end|got|total) or offline (id|name|tags|end|got|total) */
    private String coupons(String enterpriseId, boolean online) {
        StringJoiner reply = new StringJoiner("|");
        for (String[] ticket : db.get("ticket")) {
            if (ticket[1].equals(enterpriseId) && ticket[2].equals(online ? "1" : "0")) {
                String[] user = find("usr", 7, enterpriseId);
                reply.add(online ? String.join("|", ticket[0], ticket[3], ticket[4], ticket[1], user[8], ticket[5], ticket[6], ticket[7])
                        : String.join("|", ticket[0], ticket[3], ticket[4], ticket[5], ticket[6], ticket[7]));
            }
        }
        return reply.toString();
    }

    /** all the enterprise's products of a root type, whatever their status: id|root|sub|name|course|coupons|status each */
    private String managedProducts(String enterpriseId, String rootType) {
        StringJoiner reply = new StringJoiner("|");
        for (String[] kit : db.get("kit")) {
            if (kit[KIT_ENTERPRISE].equals(enterpriseId) && kit[KIT_ROOT].equals(rootType)) {
                reply.add(String.join("|", kit[0], kit[2], kit[3], kit[4], kit[5], kit[6], kit[KIT_STATUS]));
            }
        }
        return reply.toString();
    }

    /** a product's new status: 0 delisted, 1 public, 2 private */
    private String productStatus(String id, String rootType, String status) {
        String[] kit = find("kit", 0, id);
        if (kit == null || !kit[KIT_ROOT].equals(rootType) || status == null || !status.matches("[012]")) {
            return "0";
        }
        kit[KIT_STATUS] = status;
        return "1";
    }

    /** a page of the newest news of a type: id|title|modality|label|time|views each */
    private String news(String type, String from, String count) {
        StringJoiner reply = new StringJoiner("|");
        for (String[] news : page(rows("news", 1, type), from, count)) {
            reply.add(String.join("|", news[0], news[2], news[3], news[4], news[5], news[6]));
        }
        return reply.toString();
    }

    /** a page of the newest lectures of a type: id|uid|type|title|author each */
    private String lectures(String type, String from, String count) {
        StringJoiner reply = new StringJoiner("|");
        for (String[] forum : page(rows("forum", 2, type), from, count)) {
            String[] user = find("usr", UID, forum[1]);
            reply.add(String.join("|", forum[0], forum[1], forum[2], forum[3], user == null ? "" : user[NAME]));
        }
        return reply.toString();
    }

    /** c=0 collects a lecture, c=1 cancels; either only when it changes something */
    private String collectLecture(String uid, String id, String collect) {
        if (find("usr", UID, uid) == null || find("forum", 0, id) == null) {
            return "0";
        }
        List<String[]> collects = db.get("forum_collect");
        boolean collected = collects.stream().anyMatch(row -> row[0].equals(id) && row[1].equals(uid));
        if ("0".equals(collect) && !collected) {
            collects.add(new String[]{id, uid, now()});
            return "1";
        }
        if ("1".equals(collect) && collected) {
            collects.removeIf(row -> row[0].equals(id) && row[1].equals(uid));
            return "1";
        }
        return "0";
    }

    /** the rows whose column holds the value (every row for null), newest (highest id) first */
    private List<String[]> rows(String table, int column, String value) {
        List<String[]> rows = new ArrayList<>();
        for (String[] row : db.get(table)) {
            if (value == null || row[column].equals(value)) {
                rows.add(row);
            }
        }
        rows.sort((a, b) -> Integer.parseInt(b[0]) - Integer.parseInt(a[0]));
        return rows;
    }

    /** rows f to f+n of a list */
    private static List<String[]> page(List<String[]> rows, String from, String count) {
        int start = Math.min(Integer.parseInt(from), rows.size());
        return rows.subList(start, Math.min(start + Integer.parseInt(count), rows.size()));
    }

    /** a page of the newest demands of a category (0 = all): the first eight fields of each */
    private String demands(String type, String from, String count) {
        List<String[]> rows = "0".equals(type) ? rows("need", 0, null) : rows("need", NEED_TYPE, type);
        StringJoiner reply = new StringJoiner("|");
        for (String[] need : page(rows, from, count)) {
            reply.add(String.join("|", Arrays.copyOf(need, 8)));
        }
        return reply.toString();
    }

    /** one demand, all twelve fields; each view adds one to its browse count */
    private String demand(String id) {
        String[] need = find("need", 0, id);
        if (need == null) {
            return "0";
        }
        need[8] = String.valueOf(Integer.parseInt(need[8]) + 1);
        return String.join("|", need);
    }

    /** a user grabs someone else's demand, once */
    private String grab(String uid, String id) {
        String[] need = find("need", 0, id);
        if (need == null || find("usr", UID, uid) == null || need[NEED_UID].equals(uid)) {
            return "0";
        }
        for (String[] grab : db.get("need_grab")) {
            if (grab[0].equals(id) && grab[1].equals(uid)) {
                return "0";
            }
        }
        db.get("need_grab").add(new String[]{id, uid, now(), "1"});
        return "1";
    }

    /** a new demand; the reply is its id */
    private String postDemand(Map<String, String> p) {
        String title = p.getOrDefault("b", "").trim(), description = p.getOrDefault("d", "").trim();
        if (find("usr", UID, p.get("u")) == null || title.isEmpty() || description.isEmpty()) {
            return "0";
        }
        int id = 0;
        for (String[] need : db.get("need")) {
            id = Math.max(id, Integer.parseInt(need[0]));
        }
        String[] need = {String.valueOf(id + 1), p.get("u"), p.get("s"), title, description, p.get("n"), p.get("j"),
                now(), "0", p.get("t"), "0", p.get("p")};
        db.get("need").add(need);
        return need[0];
    }

    /** the pictures of a demand, file k kept as need/<type>/<id>_<k>.jpg */
    private String demandImages(String type, String id, Map<String, byte[]> files) {
        String[] need = find("need", 0, id);
        if (need == null || files.isEmpty()) {
            return "0";
        }
        int k = 0;
        for (byte[] file : files.values()) {
            images.put("need/" + type + "/" + id + "_" + k++ + ".jpg", file);
        }
        need[NEED_IMAGES] = String.valueOf(files.size());
        return "1";
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    private String[] find(String table, int column, String value) {
        for (String[] row : db.get(table)) {
            if (row[column].equals(value)) {
                return row;
            }
        }
        return null;
    }

    private void log(String line) {
        log.add(line);
        System.out.println("[backend] " + line);
    }

    private static void parseForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** form fields into params, file parts (by field name) into files */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params, Map<String, byte[]> files) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4, part.length() - 2);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            if (headers.contains("filename=")) {
                files.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                params.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }
}
