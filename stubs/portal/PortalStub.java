/*
 * PortalStub: a stand-in for the exam portal server, for running and testing the app locally.
 * It is NOT the real service: it answers the paths listed in shared/portal-api.md from its own
 * data file (portal-data.txt beside this file) and keeps users, favourites, friend requests,
 * followed tags and messages in memory for as long as it runs.
 *
 * Run alone:   cd /work/main && java stubs/portal/PortalStub.java [port]   (default 8090, 0 = free)
 * In tests:    PortalStub s = PortalStub.start(0); ... s.baseUrl() ... s.setVip("name", true); s.stop();
 * Data file:   system property portal.data, else beside the source file when run alone, else
 *              stubs/portal/portal-data.txt relative to the working directory. Pictures come from
 *              the folder "images" beside the data file.
 *
 * Rules worth knowing:
 * - API paths answer POST only (405 otherwise); pictures answer GET, HEAD and POST. Unknown path,
 *   unknown id or malformed number: 404 (the app treats any non-200 as "no data").
 * - Favourites limit: an ordinary user (type "1") may hold at most 5 favourites of t=1 (news) and,
 *   separately, at most 5 of t=2 (colleges); the 6th addFavorite of that type answers "3". VIP
 *   users (type "2") have no limit. "Already there" ("2") is checked before the limit.
 * - Nobody is VIP unless setVip(userName, true) was called on this instance; the data holds no users.
 * - Query values are decoded as UTF-8 ('+' is a space); bad %-escapes are kept literally.
 * - A calendar or process level that is not a number (e.g. "null") means "every level".
 * - ".../toSubjectTitleList//1/5" is also accepted without the empty segment, as Apache
 *   HttpClient 4.5 sends it (it collapses "//").
 */

package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class PortalStub {
    static final int DEFAULT_PORT = 8090;
    static final int FAVOURITE_LIMIT = 5;
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final HttpServer server;
    private final ExecutorService executor;
    private final Data data;
    private final State state = new State();

    // ---------------------------------------------------------------- public API

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        PortalStub stub = start(port);
        System.out.println("Portal stand-in (not the real service) at " + stub.baseUrl()
                + ", data " + stub.data.file.toAbsolutePath());
    }

    /** Starts a stand-in on 127.0.0.1; port 0 picks a free port. Each call has its own state. */
    public static PortalStub start(int port) throws IOException {
        return new PortalStub(port, locateData());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The only way a user becomes VIP (type "2"); works before or after the name registers. */
    public void setVip(String userName, boolean vip) {
        synchronized (state) {
            if (vip) state.vipNames.add(userName);
            else state.vipNames.remove(userName);
        }
    }

    private PortalStub(int port, Path dataFile) throws IOException {
        this.data = Data.load(dataFile, LocalDate.now());
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        this.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "portal-stub");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    private static Path locateData() {
        String prop = System.getProperty("portal.data");
        if (prop != null && !prop.isEmpty()) return Paths.get(prop);
        String source = System.getProperty("jdk.launcher.sourcefile");
        if (source != null) {
            Path beside = Paths.get(source).toAbsolutePath().getParent().resolve("portal-data.txt");
            if (Files.exists(beside)) return beside;
        }
        return Paths.get("stubs", "portal", "portal-data.txt");
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String rawPath = ex.getRequestURI().getRawPath();
            String method = ex.getRequestMethod();
            if (rawPath.startsWith("/upload/") || rawPath.startsWith("/images/")) {
                if (!method.equals("GET") && !method.equals("HEAD") && !method.equals("POST")) {
                    send(ex, 405, "text/plain", "method not allowed".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                Path file = picture(segments(rawPath));
                if (file == null || !Files.isRegularFile(file)) {
                    send(ex, 404, "text/plain", "no such picture".getBytes(StandardCharsets.UTF_8));
                } else {
                    // The app reads list pictures with URL.getContent(), which gives a stream on Android; a
                    // desktop JDK turns image/* into an AWT image source, so pictures go as plain bytes.
                    send(ex, 200, "application/octet-stream", Files.readAllBytes(file));
                }
                return;
            }
            if (!method.equals("POST")) {
                ex.getResponseHeaders().add("Allow", "POST");
                send(ex, 405, "text/plain", "POST only".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = host != null && !host.isEmpty() ? "http://" + host : baseUrl();
            Object answer;
            try {
                synchronized (state) {
                    answer = api(rawPath, new Query(ex.getRequestURI().getRawQuery()), base);
                }
            } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                answer = null;
            }
            if (answer == null) {
                send(ex, 404, "application/json;charset=UTF-8", "{\"error\":\"not found\"}".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json;charset=UTF-8", Json.write(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(code, head ? -1 : body.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** Path segments after the leading "/", empty ones kept ("a//b" gives a, "", b), each decoded. */
    static String[] segments(String rawPath) {
        String[] s = rawPath.substring(1).split("/", -1);
        for (int i = 0; i < s.length; i++) s[i] = decode(s[i], false);
        return s;
    }

    /** Lenient UTF-8 percent-decoding: a bad escape stays as it is. */
    static String decode(String s, boolean plusIsSpace) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length() && hex(s.charAt(i + 1)) >= 0 && hex(s.charAt(i + 2)) >= 0) {
                out.write(hex(s.charAt(i + 1)) * 16 + hex(s.charAt(i + 2)));
                i += 2;
            } else if (c == '+' && plusIsSpace) {
                out.write(' ');
            } else {
                byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                if (Character.isHighSurrogate(c) && i + 1 < s.length()) {
                    b = s.substring(i, i + 2).getBytes(StandardCharsets.UTF_8);
                    i++;
                }
                out.write(b, 0, b.length);
            }
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    private static int hex(char c) {
        return Character.digit(c, 16);
    }

    /** Query string parameters, repeatable, decoded as UTF-8. */
    static final class Query {
        final Map<String, List<String>> values = new LinkedHashMap<>();

        Query(String raw) {
            if (raw == null) return;
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = decode(eq < 0 ? pair : pair.substring(0, eq), true);
                String v = eq < 0 ? "" : decode(pair.substring(eq + 1), true);
                values.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
            }
        }

        String get(String key) {
            List<String> l = values.get(key);
            return l == null ? null : l.get(0);
        }

        /** Non-empty trimmed values of a (repeatable) parameter. */
        List<String> all(String key) {
            return values.getOrDefault(key, List.of()).stream().map(String::trim)
                    .filter(v -> !v.isEmpty()).collect(Collectors.toList());
        }

        int number(String key, int fallback) {
            try {
                return Integer.parseInt(get(key).trim());
            } catch (RuntimeException e) {
                return fallback;
            }
        }

        /** The level of a college query: college.t1=101, college.t2=102, ... */
        String level() {
            for (int i = 1; i <= 4; i++) {
                String v = get("college.t" + i);
                if (v != null && !v.trim().isEmpty()) return v.trim();
            }
            return null;
        }
    }

    // ---------------------------------------------------------------- routing

    private Object api(String rawPath, Query q, String base) {
        String[] s = segments(rawPath);
        if (s.length == 1 && s[0].endsWith(".do")) {
            String op = q.get("op");
            if (op == null) return null;
            switch (s[0]) {
                case "inforClinetService.do": return inforOp(op, q, base);
                case "processClinetService.do": return op.equals("listByUser") ? processesByUser(q) : null;
                case "collegeClinetService.do": return collegeOp(op, q, base);
                case "userInfoClinetService.do": return userOp(op, q);
                case "userFavoriteClinetService.do": return favouriteOp(op, q, base);
                case "messageClinetService.do": return messageOp(op, q);
                case "calendarClinetService.do": return op.equals("listAllByDate") ? calendar(q) : null;
                default: return null;
            }
        }
        if (s.length < 2) return null;
        int n = s.length;
        switch (s[0] + "/" + s[1]) {
            case "inforClinetService/getAdList":
                if (n != 4) return null;
                return list(data.ads.stream().filter(a -> a.group.equals(s[2])).limit(num(s[3]))
                        .map(a -> Json.obj("id", a.id, "img", a.img, "link", a.link, "place", a.place,
                                "title", a.title, "type", a.type)));
            case "inforClinetService/toTotalInfoList":
                if (n != 6) return null;
                return newsPage(data.newest(x -> x.group.equals(s[3])), num(s[4]), num(s[5]), base);
            case "inforClinetService/toInfoList":
                if (n != 6) return null;
                return newsPage(data.newest(x -> x.category.equals(s[3])), num(s[4]), num(s[5]), base);
            case "inforClinetService/toInfoDetail": {
                if (n != 6) return null;
                News x = data.news(s[2]);
                return x == null ? null : Json.obj("iid", x.iid, "title", x.title, "addTime", x.date.toString(),
                        "content", x.content);
            }
            case "clinetService/toSubjectList": {
                if (n != 5) return null;
                Set<String> cats = idSet(s[2]);
                return newsPage(data.newest(x -> cats.contains(x.category)), num(s[3]), num(s[4]), base);
            }
            case "clinetService/toSubjectTitleList": {
                // The app asks for ".../toSubjectTitleList//1/5"; Apache HttpClient 4.5 collapses the
                // "//", so ".../toSubjectTitleList/1/5" arrives. Both mean: every topic.
                if (n != 4 && n != 5) return null;
                String group = n == 5 ? s[2] : "";
                List<Topic> topics = data.topics.stream().filter(t -> group.isEmpty() || t.group.equals(group))
                        .sorted(Comparator.comparing((Topic t) -> t.date).reversed()).collect(Collectors.toList());
                return list(page(topics, num(s[n - 2]), num(s[n - 1])).stream().map(t -> Json.obj("title", t.title,
                        "infoRemark", t.remark, "addTime", t.date.toString(), "img", base + "/upload/info/" + t.img,
                        "iids", t.iids)));
            }
            case "clinetService/toTopInfoList":
                if (n != 4) return null;
                return newsPage(data.newest(x -> x.group.equals(s[2]) && x.top), 1, num(s[3]), base);
            case "clinetService/toProcessInfoList": {
                if (n != 5) return null;
                List<News> picked = new ArrayList<>();
                for (String iid : idList(s[2])) if (data.news(iid) != null) picked.add(data.news(iid));
                return newsPage(picked, num(s[3]), num(s[4]), base);
            }
            case "processClinetService/listAllByDT":
                if (n != 4) return null;
                return processes(data.processes.stream().filter(p -> levelMatches(p.level, s[2])
                        && (s[3].equals("0") || p.type.equals(s[3]))));
            case "collegeClinetService/listAllByP":
                if (n != 3) return null;
                return dictList(d -> d.parent.equals(s[2]));
            case "collegeClinetService/listAllByPT":
                if (n != 4) return null;
                return dictList(d -> d.parent.equals(s[2]) && d.t.equals(s[3]));
            case "collegeClinetService/listAllByPTS": {
                if (n != 5) return null;
                List<Dict> types = data.dict.stream().filter(d -> d.parent.equals(s[2]) && d.t.equals(s[3]))
                        .collect(Collectors.toList());
                int i = num(s[4]);
                if (i < 1 || i > types.size()) return list(List.<Object>of().stream());
                String did = types.get(i - 1).did;
                return list(data.dict.stream().filter(d -> d.parent.equals(did))
                        .map(d -> Json.obj("did", d.did, "dictCode", d.code, "dictName", d.name)));
            }
            case "collegeClinetService/listCollege":
                if (n != 6) return null;
                return collegePage(data.colleges.stream().filter(c -> c.levels.contains(s[3]))
                        .collect(Collectors.toList()), num(s[4]), num(s[5]));
            case "collegeClinetService/collegeDetail":
                return n == 3 ? collegeDetail(s[2]) : null;
            case "collegeClinetService/collegeNewsList": {
                if (n != 7) return null;
                List<Recruit> rs = data.recruits.stream()
                        .filter(r -> r.cid.equals(s[2]) && (r.level.equals("0") || r.level.equals(s[6])))
                        .sorted(Comparator.comparing((Recruit r) -> r.date).reversed()).collect(Collectors.toList());
                return list(page(rs, num(s[4]), num(s[5])).stream()
                        .map(r -> Json.obj("title", r.title, "nid", r.nid, "addTime", r.date.toString())));
            }
            case "collegeClinetService/collegeNewsDetail": {
                if (n != 3) return null;
                Recruit r = data.recruit(num(s[2]));
                return r == null ? null : Json.obj("nid", r.nid, "title", r.title, "addTime", r.date.toString(),
                        "content", r.content);
            }
            case "collegeClinetService/scoreList": {
                if (n != 9) return null;
                List<Score> ls = data.scores.stream()
                        .filter(x -> x.cid.equals(s[2]) && (x.level.equals("0") || x.level.equals(s[8])))
                        .collect(Collectors.toList());
                return list(page(ls, num(s[6]), num(s[7])).stream().map(x -> Json.obj("year", x.year,
                        "dictName", x.dictName, "type", x.type, "score", x.score, "remark", x.remark)));
            }
            case "collegeClinetService/listCommCollege": {
                if (n != 6) return null;
                List<Comm> cs = data.comms.stream().filter(c -> c.level.equals(s[3]) && data.college(c.cid) != null)
                        .collect(Collectors.toList());
                return list(page(cs, num(s[4]), num(s[5])).stream().map(c -> Json.obj("cid", c.cid,
                        "schoolName", data.college(c.cid).name, "remark", c.remark)));
            }
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- news and processes

    private Object inforOp(String op, Query q, String base) {
        if (op.equals("toInfoList")) {
            String kw = q.get("information.title") == null ? "" : q.get("information.title").trim().toLowerCase();
            return newsPage(data.newest(x -> x.title.toLowerCase().contains(kw)),
                    q.number("pageInfo.curPage", 1), q.number("pageInfo.pageSize", 15), base);
        }
        if (op.equals("toPushInfo")) {
            Set<String> cats = idSet(q.get("op2"));
            return newsPage(data.newest(x -> x.push && (cats.isEmpty() || cats.contains(x.category))), 1, 100, base);
        }
        return null;
    }

    private Object newsPage(List<News> all, int page, int size, String base) {
        return list(page(all, page, size).stream().map(x -> newsItem(x, base)));
    }

    private static Map<String, Object> newsItem(News x, String base) {
        return Json.obj("iid", x.iid, "title", x.title, "infoRemark", x.remark, "addTime", x.date.toString(),
                "img", base + "/upload/info/" + x.img, "source", x.source);
    }

    private Object processesByUser(Query q) {
        String level = q.get("process.t");
        Set<String> types = tagSet(q.get("type"));
        LocalDate today = LocalDate.now();
        return processes(data.processes.stream().filter(p -> levelMatches(p.level, level)
                && (types.isEmpty() || types.contains(p.type)) && !p.end.isBefore(today))
                .sorted(Comparator.comparing((Proc p) -> p.start)));
    }

    private static Object processes(java.util.stream.Stream<Proc> ps) {
        return list(ps.map(p -> Json.obj("id", p.id, "processTitle", p.title, "startDate", p.start.toString(),
                "endDate", p.end.toString(), "ids", p.ids, "type", p.type)));
    }

    // ---------------------------------------------------------------- colleges

    private Object dictList(Predicate<Dict> which) {
        return list(data.dict.stream().filter(which).map(d -> Json.obj("t", d.t, "did", d.did, "parent", d.parent,
                "hasSon", data.hasChildren(d.did) ? "1" : "0", "dictName", d.name, "dictCode", d.code)));
    }

    private static Object collegePage(List<College> all, int page, int size) {
        return list(page(all, page, size).stream()
                .map(c -> Json.obj("cid", c.cid, "schoolName", c.name, "province", c.province)));
    }

    private Object collegeDetail(String cid) {
        College c = data.college(cid);
        if (c == null) return null;
        return Json.obj("cid", c.cid, "schoolName", c.name, "remark", "<p>" + Json.html(c.summary) + "</p>",
                "link1", "http://www." + c.domain, "link2", "http://zsb." + c.domain, "tel", c.tel,
                "address", c.address, "postcode", c.postcode, "province", c.province, "type1", c.type1,
                "type2", c.type2, "email", "zsb@" + c.domain);
    }

    private Object collegeOp(String op, Query q, String base) {
        String level = q.level();
        if (level == null) return null;
        switch (op) {
            case "searchCollege":
                return collegePage(data.colleges.stream().filter(c -> c.levels.contains(level) && matches(c, q, level))
                        .collect(Collectors.toList()), q.number("pageInfo.curPage", 1), q.number("pageInfo.pageSize", 15));
            case "listAllByNews":
                return list(page(collegeNews(level, q), q.number("pageInfo.curPage", 1), q.number("pageInfo.pageSize", 10))
                        .stream().map(x -> Json.obj("title", data.news(x.iid).title, "schoolName",
                                data.college(x.cid).name, "cid", x.cid, "nid", x.iid)));
            case "listAllByPush":
                return list(collegeNews(level, q).stream().map(x -> newsItem(data.news(x.iid), base)));
            default:
                return null;
        }
    }

    /** College news of a level, for the followed tags in college.type1 when given, newest first. */
    private List<CollegeNews> collegeNews(String level, Query q) {
        Set<String> tags = tagSet(q.get("college.type1"));
        return data.collegeNews.stream()
                .filter(x -> x.level.equals(level) && (tags.isEmpty() || x.tags.stream().anyMatch(tags::contains)))
                .sorted(Comparator.comparing((CollegeNews x) -> data.news(x.iid).date).reversed())
                .collect(Collectors.toList());
    }

    /** Every searchCollege filter present must hold. Dictionary values match the college's links. */
    private boolean matches(College c, Query q, String level) {
        String province = q.get("college.province");
        if (province != null && !province.trim().isEmpty() && !c.province.equals(province.trim())) return false;
        String name = q.get("college.schoolName");
        if (name != null && !c.name.contains(name.trim())) return false;
        for (String key : List.of("college.collegeExpand.pic", "college.collegeExpand.leib",
                "college.collegeExpand.toudx", "college.collegeExpand.putzy", "college.item.did", "college.item.items")) {
            for (String v : q.all(key)) if (!c.keys.contains(v)) return false;
        }
        Double max = decimal(q.get("college.score.maxScore")), min = decimal(q.get("college.score.minScore"));
        if (max != null || min != null) {
            return data.scores.stream().filter(x -> x.cid.equals(c.cid) && (x.level.equals("0") || x.level.equals(level)))
                    .map(x -> decimal(x.score)).anyMatch(v -> v != null && (max == null || v <= max) && (min == null || v >= min));
        }
        return true;
    }

    // ---------------------------------------------------------------- users

    private Object userOp(String op, Query q) {
        switch (op) {
            case "register": {
                String name = q.get("userInfo.userName"), pwd = q.get("userInfo.password");
                if (name == null || name.trim().isEmpty()) return result("5");
                if (pwd == null || pwd.isEmpty()) return result("6");
                if (state.byName(name) != null) return result("4");
                User u = new User(state.nextUserId++, name, pwd);
                state.users.put(u.id, u);
                return Json.obj("result", "2", "userId", String.valueOf(u.id));
            }
            case "login": {
                String name = q.get("userInfo.userName"), pwd = q.get("userInfo.password");
                User u = name == null ? null : state.byName(name);
                boolean ok = u != null && u.pwd.equals(pwd);
                return Json.obj("result", ok ? "1" : "3", "userId", ok ? String.valueOf(u.id) : "",
                        "userName", name == null ? "" : name, "collegeType", ok ? u.collegeType : "",
                        "type", ok ? state.type(u) : "");
            }
            case "updatePwd": {
                User u = state.user(q.get("userInfo.userId"));
                String pwd = q.get("userInfo.password");
                if (u == null || pwd == null || pwd.isEmpty()) return result("0");
                u.pwd = pwd;
                return result("1");
            }
            case "getUserInfo": {
                User u = state.user(q.get("userInfo.userId"));
                if (u == null) return Json.obj("result", "0", "userId", "", "userName", "", "birthday", "", "sex", "",
                        "city", "", "mobile", "", "qq", "", "wb", "", "wx", "", "nickName", "", "signature", "",
                        "type", "", "userImg", "");
                Map<String, Object> m = Json.obj("result", "1", "userId", String.valueOf(u.id), "userName", u.name);
                m.putAll(u.profile);
                m.put("type", state.type(u));
                m.put("userImg", data.pictures.getOrDefault("head", "null"));
                return m;
            }
            case "updateBase":
            case "updateContact": {
                User u = state.user(q.get("userInfo.userId"));
                if (u == null) return result("0");
                List<String> keys = op.equals("updateBase") ? List.of("nickName", "birthday", "sex", "city", "signature")
                        : List.of("qq", "mobile", "wb", "wx");
                for (String k : keys) if (q.get(k) != null) u.profile.put(k, q.get(k));
                return result("1");
            }
            case "listUserInfo": {
                List<User> all = new ArrayList<>(state.users.values());
                return list(page(all, q.number("pageInfo.curPage", 1), q.number("pageInfo.pageSize", 10)).stream()
                        .map(u -> Json.obj("userId", String.valueOf(u.id), "userName", u.name,
                                "nickName", u.profile.get("nickName"), "realName", u.profile.get("realName"))));
            }
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- favourites, friends, tags

    private Object favouriteOp(String op, Query q, String base) {
        User u = state.user(q.get("userFavorite.userId"));
        int t = q.number("userFavorite.t", -1);
        String fav = q.get("userFavorite.favorite") == null ? null : q.get("userFavorite.favorite").trim();
        switch (op) {
            case "addFavorite": {
                if (u == null || fav == null || !targetExists(t, fav, u)) return result("0");
                if (state.findFavourite(u.id, t, fav) != null) return result("2");
                if ((t == 1 || t == 2) && !state.type(u).equals("2")
                        && state.favourites.stream().filter(f -> f.userId == u.id && f.t == t).count() >= FAVOURITE_LIMIT) {
                    return result("3");
                }
                String msg = q.get("userFavorite.msg");
                state.favourites.add(new Favourite(state.nextFid++, t, u.id, fav, msg == null ? "" : msg));
                return result("1");
            }
            case "delFavorite": {
                Favourite f = u == null || fav == null ? null : state.findFavourite(u.id, t, fav);
                return result(f != null && state.favourites.remove(f) ? "1" : "0");
            }
            case "checkFavorite":
                return result(u != null && fav != null && state.findFavourite(u.id, t, fav) != null ? "1" : "0");
            case "myFavorite":
            case "myFavoriteNoCheck": {
                if (u == null) return list(List.of().stream());
                boolean friends = op.equals("myFavorite") && "1".equals(q.get("userFavorite.ischeck"));
                if (t == 3 || op.equals("myFavoriteNoCheck")) return friends ? friends(u) : requests(u);
                List<Favourite> mine = state.favourites.stream().filter(f -> f.userId == u.id && f.t == t)
                        .collect(Collectors.toList());
                switch (t) {
                    case 1: return list(mine.stream().map(f -> data.news(f.favorite)).map(x -> Json.obj("iid", x.iid,
                            "title", x.title, "infoRemark", x.remark, "times", x.date.toString(), "img",
                            base + "/upload/info/" + x.img)));
                    case 2: return list(mine.stream().map(f -> data.college(f.favorite))
                            .map(c -> Json.obj("cid", c.cid, "schoolName", c.name, "province", c.province)));
                    case 4: return list(mine.stream().map(f -> data.recruit(Integer.parseInt(f.favorite)))
                            .map(r -> Json.obj("title", r.title, "nid", r.nid, "cid", r.cid)));
                    default: return null;
                }
            }
            case "updateCheck": {
                int fid = q.number("userFavorite.fid", -1);
                for (Favourite f : state.favourites) {
                    if (f.fid == fid && f.t == 3) {
                        f.checked = "1".equals(q.get("userFavorite.ischeck"));
                        return result("1");
                    }
                }
                return result("0");
            }
            case "updateUserTypes": {
                String types = q.get("types");
                if (u == null || t < 0 || types == null) return result("2");
                state.followed.put(u.id + "/" + t, types);
                return result("1");
            }
            case "getUserStudy":
                return Json.obj("types", u == null ? "" : state.followed.getOrDefault(u.id + "/" + t, ""));
            default:
                return null;
        }
    }

    private boolean targetExists(int t, String fav, User u) {
        switch (t) {
            case 1: return data.news(fav) != null;
            case 2: return data.college(fav) != null;
            case 3: return state.user(fav) != null && !fav.equals(String.valueOf(u.id));
            case 4:
                try {
                    return data.recruit(Integer.parseInt(fav)) != null;
                } catch (NumberFormatException e) {
                    return false;
                }
            default: return false;
        }
    }

    /** Accepted friend requests in either direction: the other user. */
    private Object friends(User u) {
        return list(state.favourites.stream().filter(f -> f.t == 3 && f.checked
                && (f.userId == u.id || f.favorite.equals(String.valueOf(u.id))))
                .map(f -> state.users.get(f.userId == u.id ? Integer.parseInt(f.favorite) : f.userId))
                .map(o -> Json.obj("userId", String.valueOf(o.id), "userName", o.name)));
    }

    /** Friend requests to u not yet accepted: the asker, the request id and its message. */
    private Object requests(User u) {
        return list(state.favourites.stream().filter(f -> f.t == 3 && !f.checked && f.favorite.equals(String.valueOf(u.id)))
                .map(f -> Json.obj("userId", String.valueOf(f.userId), "userName", state.users.get(f.userId).name,
                        "fid", String.valueOf(f.fid), "msg", f.msg)));
    }

    // ---------------------------------------------------------------- messages and calendar

    private Object messageOp(String op, Query q) {
        if (op.equals("sendMessage")) {
            User from = state.user(q.get("message.send")), to = state.user(q.get("message.receiver"));
            String content = q.get("message.content");
            if (from == null || to == null || content == null || content.trim().isEmpty()) return result("0");
            state.messages.add(new Message(from.id, to.id, content, LocalDateTime.now().format(TIME)));
            return result("1");
        }
        if (!op.equals("listMessage")) return null;
        User me = state.user(q.get("message.receiver"));
        if (me == null) return list(List.of().stream());
        List<Message> picked;
        if ("3".equals(q.get("op2"))) {
            User other = state.user(q.get("message.send"));
            picked = state.messages.stream().filter(m -> m.to == me.id && other != null && m.from == other.id)
                    .collect(Collectors.toList());
            picked.forEach(m -> m.read = true);
        } else {
            String isread = q.get("message.isread");
            picked = state.messages.stream().filter(m -> m.to == me.id
                    && (isread == null || m.read == isread.equals("1"))).collect(Collectors.toList());
        }
        return list(picked.stream().map(m -> Json.obj("sendName", state.users.get(m.from).name,
                "send", String.valueOf(m.from), "addTime", m.time, "content", m.content)));
    }

    private Object calendar(Query q) {
        String level = q.get("examCalendar.t");
        LocalDate from = Data.ymd(q.get("stime"));
        if (from == null) return null;
        LocalDate to = "2".equals(q.get("op2")) ? Data.ymd(q.get("etime")) : from.plusDays(1);
        if (to == null) return null;
        return list(data.calendar.stream().filter(c -> levelMatches(c.level, level) && !c.date.isBefore(from)
                && c.date.isBefore(to)).sorted(Comparator.comparing((CalendarEntry c) -> c.date))
                .map(c -> Json.obj("examDate", c.date.toString(), "plan", c.plan, "t", c.level)));
    }

    // ---------------------------------------------------------------- pictures

    /** The file for a picture path, or null when the stand-in has no such picture. */
    private Path picture(String[] s) {
        String kind = null;
        if (s[0].equals("upload")) {
            if (s.length == 2 && data.ads.stream().anyMatch(a -> a.img.equals(s[1]))) kind = "ad";
            if (s.length == 3 && s[1].equals("info") && (data.allNews.stream().anyMatch(x -> x.img.equals(s[2]))
                    || data.topics.stream().anyMatch(x -> x.img.equals(s[2])))) kind = "news";
            if (s.length == 4 && s[1].equals("member") && s[3].equals(data.pictures.get("head"))) {
                synchronized (state) {
                    if (state.user(s[2]) != null) kind = "head";
                }
            }
        } else if (s[0].equals("images") && s.length == 3 && s[1].equals("college")) {
            int us = s[2].lastIndexOf('_');
            if (us > 0 && data.college(s[2].substring(0, us)) != null
                    && List.of("1.jpg", "2.jpg", "3.jpg", "4.jpg").contains(s[2].substring(us + 1))) kind = "college";
        } else if (s[0].equals("images") && s.length == 4 && s[1].equals("member") && s[2].equals("xh")
                && s[3].endsWith(".png") && data.college(s[3].substring(0, s[3].length() - 4)) != null) {
            kind = "badge";
        }
        String file = kind == null ? null : data.pictures.get(kind);
        return file == null ? null : data.file.toAbsolutePath().getParent().resolve("images").resolve(file);
    }

    // ---------------------------------------------------------------- small helpers

    static Map<String, Object> result(String code) {
        return Json.obj("result", code);
    }

    static Map<String, Object> list(java.util.stream.Stream<?> items) {
        return Json.obj("list", items.collect(Collectors.toList()));
    }

    static <T> List<T> page(List<T> all, int page, int size) {
        if (size <= 0) return List.of();
        long from = (long) (Math.max(page, 1) - 1) * size;
        if (from >= all.size()) return List.of();
        return all.subList((int) from, (int) Math.min(all.size(), from + size));
    }

    static int num(String s) {
        return Integer.parseInt(s.trim());
    }

    static Double decimal(String s) {
        try {
            return s == null ? null : Double.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Comma-separated ids, in order, blanks dropped. */
    static List<String> idList(String s) {
        if (s == null) return List.of();
        return Arrays.stream(s.split(",")).map(String::trim).filter(x -> !x.isEmpty()).collect(Collectors.toList());
    }

    static Set<String> idSet(String s) {
        return new HashSet<>(idList(s));
    }

    /** Tags text like ",/287/,/942/" gives {287, 942}; "," or null gives none. */
    static Set<String> tagSet(String s) {
        return idList(s == null ? null : s.replace('/', ',')).stream().collect(Collectors.toSet());
    }

    /** A requested level that is not a number (absent, "null") selects every level. */
    static boolean levelMatches(String have, String wanted) {
        return wanted == null || !wanted.trim().matches("\\d+") || have.equals(wanted.trim());
    }

    // ---------------------------------------------------------------- in-memory state

    static final class User {
        final int id;
        final String name;
        String pwd;
        final String collegeType = "101";
        final Map<String, String> profile = new LinkedHashMap<>();

        User(int id, String name, String pwd) {
            this.id = id;
            this.name = name;
            this.pwd = pwd;
            for (String k : List.of("nickName", "realName", "birthday", "sex", "city", "signature", "qq", "mobile", "wb", "wx")) {
                profile.put(k, "");
            }
        }
    }

    static final class Favourite {
        final int fid, t, userId;
        final String favorite, msg;
        boolean checked;

        Favourite(int fid, int t, int userId, String favorite, String msg) {
            this.fid = fid;
            this.t = t;
            this.userId = userId;
            this.favorite = favorite;
            this.msg = msg;
        }
    }

    static final class Message {
        final int from, to;
        final String content, time;
        boolean read;

        Message(int from, int to, String content, String time) {
            this.from = from;
            this.to = to;
            this.content = content;
            this.time = time;
        }
    }

    static final class State {
        final Map<Integer, User> users = new LinkedHashMap<>();
        final List<Favourite> favourites = new ArrayList<>();
        final List<Message> messages = new ArrayList<>();
        final Map<String, String> followed = new HashMap<>();
        final Set<String> vipNames = new HashSet<>();
        int nextUserId = 1, nextFid = 1;

        User user(String id) {
            try {
                return id == null ? null : users.get(Integer.parseInt(id.trim()));
            } catch (NumberFormatException e) {
                return null;
            }
        }

        User byName(String name) {
            return users.values().stream().filter(u -> u.name.equals(name)).findFirst().orElse(null);
        }

        String type(User u) {
            return vipNames.contains(u.name) ? "2" : "1";
        }

        /** For t=3 a request or friendship between the two users in either direction counts. */
        Favourite findFavourite(int userId, int t, String fav) {
            for (Favourite f : favourites) {
                if (f.t != t) continue;
                if (f.userId == userId && f.favorite.equals(fav)) return f;
                if (t == 3 && f.favorite.equals(String.valueOf(userId)) && String.valueOf(f.userId).equals(fav)) return f;
            }
            return null;
        }
    }

    // ---------------------------------------------------------------- data file

    static final class News {
        String iid, group, category, img, title, remark, source, content;
        LocalDate date;
        boolean top, push;
    }

    record Topic(String id, String group, LocalDate date, String img, String iids, String title, String remark) {}
    record Ad(String id, String group, String place, String type, String link, String img, String title) {}
    record Proc(String id, String level, String type, LocalDate start, LocalDate end, String ids, String title) {}
    record Dict(String did, String parent, String t, String code, String name) {}
    record Comm(String level, String cid, String remark) {}
    record Recruit(int nid, String cid, String level, LocalDate date, String title, String content) {}
    record Score(String cid, String level, String year, String dictName, String type, String score, String remark) {}
    record CollegeNews(String level, String cid, String iid, Set<String> tags) {}
    record CalendarEntry(String level, LocalDate date, String plan) {}

    static final class College {
        String cid, province, type1, type2, tel, postcode, domain, name, address, summary;
        Set<String> levels;
        List<String> links;
        final Set<String> keys = new HashSet<>(); // linked dids, their dict codes and all their ancestors
    }

    static final class Data {
        final Path file;
        final List<News> allNews = new ArrayList<>();
        final Map<String, News> newsById = new HashMap<>();
        final List<Topic> topics = new ArrayList<>();
        final List<Ad> ads = new ArrayList<>();
        final List<Proc> processes = new ArrayList<>();
        final List<Dict> dict = new ArrayList<>();
        final List<College> colleges = new ArrayList<>();
        final List<Comm> comms = new ArrayList<>();
        final List<Recruit> recruits = new ArrayList<>();
        final List<Score> scores = new ArrayList<>();
        final List<CollegeNews> collegeNews = new ArrayList<>();
        final List<CalendarEntry> calendar = new ArrayList<>();
        final Map<String, String> pictures = new HashMap<>();

        private Data(Path file) {
            this.file = file;
        }

        News news(String iid) {
            return iid == null ? null : newsById.get(iid.trim());
        }

        College college(String cid) {
            return colleges.stream().filter(c -> c.cid.equals(cid)).findFirst().orElse(null);
        }

        Recruit recruit(int nid) {
            return recruits.stream().filter(r -> r.nid == nid).findFirst().orElse(null);
        }

        boolean hasChildren(String did) {
            return dict.stream().anyMatch(d -> d.parent.equals(did));
        }

        /** News matching the filter, newest first (ties: higher iid first). */
        List<News> newest(Predicate<News> which) {
            return allNews.stream().filter(which).sorted(Comparator.comparing((News x) -> x.date)
                    .thenComparing(x -> Long.parseLong(x.iid)).reversed()).collect(Collectors.toList());
        }

        static Data load(Path file, LocalDate today) throws IOException {
            Data d = new Data(file);
            List<String> lines = Files.readAllLines(file, StandardCharsets.UTF_8);
            for (int i = 0; i < lines.size(); i++) {
                String line = lines.get(i).trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                String[] f = line.split("\\|", -1);
                for (int j = 0; j < f.length; j++) f[j] = f[j].trim();
                try {
                    d.add(f, today);
                } catch (RuntimeException e) {
                    throw new IllegalArgumentException(file + ":" + (i + 1) + ": " + e.getMessage() + ": " + line, e);
                }
            }
            d.finish();
            return d;
        }

        private static void need(String[] f, int n) {
            if (f.length != n) throw new IllegalArgumentException("expected " + n + " fields, found " + f.length);
        }

        private void add(String[] f, LocalDate today) {
            switch (f[0]) {
                case "pic":
                    need(f, 3);
                    pictures.put(f[1], f[2]);
                    break;
                case "news": {
                    need(f, 11);
                    News x = new News();
                    x.iid = f[1];
                    x.group = f[2];
                    x.category = f[3];
                    x.date = date(f[4], today);
                    Set<String> flags = Set.of(f[5].split(","));
                    x.top = flags.contains("top");
                    x.push = flags.contains("push");
                    x.img = f[6];
                    x.title = f[7];
                    x.remark = f[8];
                    x.source = f[9];
                    x.content = f[10].isEmpty() ? "<p>" + Json.html(x.remark) + "</p>" : f[10];
                    Long.parseLong(x.iid);
                    if (newsById.put(x.iid, x) != null) throw new IllegalArgumentException("duplicate iid");
                    allNews.add(x);
                    break;
                }
                case "topic":
                    need(f, 8);
                    topics.add(new Topic(f[1], f[2], date(f[3], today), f[4], f[5], f[6], f[7]));
                    break;
                case "ad":
                    need(f, 8);
                    ads.add(new Ad(f[1], f[2], f[3], f[4], f[5], f[6], f[7]));
                    break;
                case "proc":
                    need(f, 8);
                    processes.add(new Proc(f[1], f[2], f[3], date(f[4], today), date(f[5], today), f[6], f[7]));
                    break;
                case "dict":
                    need(f, 6);
                    dict.add(new Dict(f[1], f[2], f[3], f[4], f[5]));
                    break;
                case "college": {
                    need(f, 13);
                    College c = new College();
                    c.cid = f[1];
                    c.levels = new LinkedHashSet<>(idList(f[2]));
                    c.province = f[3];
                    c.links = idList(f[4]);
                    c.type1 = f[5];
                    c.type2 = f[6];
                    c.tel = f[7];
                    c.postcode = f[8];
                    c.domain = f[9];
                    c.name = f[10];
                    c.address = f[11];
                    c.summary = f[12];
                    colleges.add(c);
                    break;
                }
                case "comm":
                    need(f, 4);
                    comms.add(new Comm(f[1], f[2], f[3]));
                    break;
                case "rnews":
                    need(f, 7);
                    recruits.add(new Recruit(Integer.parseInt(f[1]), f[2], f[3], date(f[4], today), f[5],
                            f[6].isEmpty() ? "<p>" + Json.html(f[5]) + "</p>" : f[6]));
                    break;
                case "score":
                    need(f, 8);
                    scores.add(new Score(f[1], f[2], f[3], f[4], f[5], f[6], f[7]));
                    break;
                case "cnews":
                    need(f, 5);
                    collegeNews.add(new CollegeNews(f[1], f[2], f[3], tagSet(f[4])));
                    break;
                case "cal":
                    need(f, 4);
                    calendar.add(new CalendarEntry(f[1], date(f[2], today), f[3]));
                    break;
                default:
                    throw new IllegalArgumentException("unknown record " + f[0]);
            }
        }

        /** Cross-checks references and expands each college's dictionary links. */
        private void finish() {
            Map<String, Dict> byDid = new HashMap<>();
            for (Dict x : dict) byDid.put(x.did, x);
            for (College c : colleges) {
                for (String did : c.links) {
                    String cur = did;
                    for (int guard = 0; cur != null && guard < 20; guard++) {
                        c.keys.add(cur);
                        Dict x = byDid.get(cur);
                        if (x == null) break;
                        if (!x.code.isEmpty()) c.keys.add(x.code);
                        cur = x.parent;
                    }
                }
            }
            for (CollegeNews x : collegeNews) {
                if (news(x.iid()) == null || college(x.cid()) == null) throw new IllegalArgumentException("cnews refers to unknown " + x);
            }
            for (Proc p : processes) {
                for (String iid : idList(p.ids())) if (news(iid) == null) throw new IllegalArgumentException("proc refers to unknown iid " + iid);
            }
            for (Score s : scores) if (college(s.cid()) == null) throw new IllegalArgumentException("score for unknown college " + s.cid());
            for (Recruit r : recruits) if (college(r.cid()) == null) throw new IllegalArgumentException("rnews for unknown college " + r.cid());
        }

        /**
         * A date: "2026-12-1" (zero padding optional), "+3d"/"-10d" (days from today), or "+1m/8"
         * (day 8 of the month one month from today; the day is capped at the month's length).
         */
        static LocalDate date(String s, LocalDate today) {
            if (s.startsWith("+") || s.startsWith("-")) {
                if (s.endsWith("d")) return today.plusDays(Integer.parseInt(s.substring(0, s.length() - 1)));
                int slash = s.indexOf("m/");
                if (slash < 0) throw new IllegalArgumentException("bad relative date " + s);
                YearMonth ym = YearMonth.from(today).plusMonths(Integer.parseInt(s.substring(0, slash)));
                return ym.atDay(Math.min(Integer.parseInt(s.substring(slash + 2)), ym.lengthOfMonth()));
            }
            LocalDate d = ymd(s);
            if (d == null) throw new IllegalArgumentException("bad date " + s);
            return d;
        }

        /** "Y-M-D" with or without zero padding; null when it is not a date. */
        static LocalDate ymd(String s) {
            if (s == null) return null;
            String[] p = s.trim().split("-");
            try {
                return p.length == 3 ? LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2])) : null;
            } catch (RuntimeException e) {
                return null;
            }
        }
    }

    // ---------------------------------------------------------------- JSON output

    static final class Json {
        static Map<String, Object> obj(Object... kv) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
            return m;
        }

        static String write(Object o) {
            StringBuilder sb = new StringBuilder();
            write(sb, o);
            return sb.toString();
        }

        private static void write(StringBuilder sb, Object o) {
            if (o == null) {
                sb.append("null");
            } else if (o instanceof Map<?, ?> m) {
                sb.append('{');
                boolean first = true;
                for (Map.Entry<?, ?> e : m.entrySet()) {
                    if (!first) sb.append(',');
                    first = false;
                    string(sb, String.valueOf(e.getKey()));
                    sb.append(':');
                    write(sb, e.getValue());
                }
                sb.append('}');
            } else if (o instanceof Collection<?> c) {
                sb.append('[');
                boolean first = true;
                for (Object e : c) {
                    if (!first) sb.append(',');
                    first = false;
                    write(sb, e);
                }
                sb.append(']');
            } else if (o instanceof Number || o instanceof Boolean) {
                sb.append(o);
            } else {
                string(sb, o.toString());
            }
        }

        private static void string(StringBuilder sb, String s) {
            sb.append('"');
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                switch (c) {
                    case '"': sb.append("\\\""); break;
                    case '\\': sb.append("\\\\"); break;
                    case '\n': sb.append("\\n"); break;
                    case '\r': sb.append("\\r"); break;
                    case '\t': sb.append("\\t"); break;
                    case '\b': sb.append("\\b"); break;
                    case '\f': sb.append("\\f"); break;
                    default:
                        if (c < 0x20 || c == '\u2028' || c == '\u2029') sb.append(String.format("\\u%04x", (int) c));
                        else sb.append(c);
                }
            }
            sb.append('"');
        }

        /** Escapes text for use inside HTML. */
        static String html(String s) {
            return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
        }
    }
}
