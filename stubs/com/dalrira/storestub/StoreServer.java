// Stand-in for the store's servers (content, config service, domain router) on a loopback port, answering from StoreCatalogue.
package com.dalrira.storestub;

import android.content.Context;

import com.dalrira.serversdk.custom.api.v1.cloud.AppConf;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import unnamed.HttpUtil;

import static com.dalrira.storestub.StoreCatalogue.map;

/**
 * Every request is accepted as GET or POST (the app POSTs its signed URLs with a "statis" form
 * field) and recorded with its path, query and form. Lists are paged by page (from 0) and
 * reqNum/num; a page past the end answers result false with errCode 1004. Files, pictures and
 * web pages are served under /files, /img and /h5, with Range support for resumed downloads.
 */
public class StoreServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String JSON = "application/json; charset=utf-8";

    /** A request as the server saw it. */
    public static class Request {
        public final String method, path;
        public final Map<String, String> query, form;
        public final Map<String, String> headers;

        Request(String method, String path, Map<String, String> query, Map<String, String> form,
                Map<String, String> headers) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.form = form;
            this.headers = headers;
        }

        @Override
        public String toString() {
            return method + " " + path + " " + query + " " + form.keySet();
        }
    }

    private final StoreCatalogue catalogue = new StoreCatalogue();
    private final List<Request> requests = new CopyOnWriteArrayList<>();
    private final Map<String, String> replies = new ConcurrentHashMap<>();
    private final AtomicLong orders = new AtomicLong(1000);
    private HttpServer server;

    public static void main(String[] args) throws Exception {
        StoreServer server = new StoreServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("store stand-in at http://127.0.0.1:" + server.getPort());
        Thread.currentThread().join();
    }

    /** Port 0 takes a free port. Binds the loopback address only. */
    public synchronized StoreServer start(int port) throws IOException {
        server = listen(port);
        return this;
    }

    /**
     * Answers on this port too, with the same answers and state, until the returned listener is
     * stopped: the points service has a fixed host, which a name table points at this machine, on
     * port 80.
     */
    public HttpServer listenAlso(int port) throws IOException {
        return listen(port);
    }

    private HttpServer listen(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "store-stub");
            thread.setDaemon(true);
            return thread;
        }));
        http.start();
        return http;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public List<Request> requests() {
        return Collections.unmodifiableList(requests);
    }

    public StoreCatalogue catalogue() {
        return catalogue;
    }

    /** Answers path with this body instead of the catalogue (for error replies); null undoes it. */
    public void setReply(String path, String body) {
        if (body == null) {
            replies.remove(path);
        } else {
            replies.put(path, body);
        }
    }

    /**
     * Points the app at a stand-in on this machine: the domain router's cache (preferences
     * router_pre) holds its answer naming 127.0.0.1:port for "zhuti", stored now so it is fresh,
     * the config SDK's server is set, and HTTPS is off since the stand-in speaks plain HTTP.
     */
    public static void pointAppAt(Context context, int port) {
        String hostPort = "127.0.0.1:" + port;
        context.getSharedPreferences("router_pre", Context.MODE_PRIVATE).edit()
                .putString("domain_key", GSON.toJson(routerAnswer("zhuti", hostPort)))
                .putLong("last_request_key", System.currentTimeMillis())
                .commit();
        System.setProperty(AppConf.BASE_URL_PROPERTY, "http://" + hostPort);
        HttpUtil.disableHttps = true;
    }

    private static Map<String, Object> routerAnswer(String app, String hostPort) {
        return map("errorCode", "0", "domains",
                Collections.singletonList(map("serviceName", app, "domain", hostPort)));
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
            byte[] body = exchange.getRequestBody().readAllBytes();
            Map<String, String> form = parse(new String(body, StandardCharsets.UTF_8));
            Map<String, String> headers = new LinkedHashMap<>();
            exchange.getRequestHeaders().forEach((k, v) -> headers.put(k, String.join(",", v)));
            Request request = new Request(exchange.getRequestMethod(), path, query, form, headers);
            requests.add(request);
            String host = exchange.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "127.0.0.1:" + getPort());
            if (replies.containsKey(path)) {
                send(exchange, 200, JSON, replies.get(path).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/files/")) {
                sendFile(exchange, request);
            } else if (path.startsWith("/img/")) {
                boolean large = path.contains("_large");
                boolean banner = path.contains("/banner_");
                boolean icon = path.contains("/menu_") || path.contains("/tag_") || path.contains("/notice");
                String format = path.endsWith(".jpg") ? "jpg" : "png";
                send(exchange, 200, "image/" + (format.equals("jpg") ? "jpeg" : "png"), StoreCatalogue.image(
                        large || banner ? 360 : icon ? 96 : 108, large ? 640 : banner ? 160 : icon ? 96 : 192, path, format));
            } else if (path.startsWith("/h5/") || path.equals("/ring/xf")) {
                send(exchange, 200, "text/html; charset=utf-8", webPage(path, query, base).getBytes(StandardCharsets.UTF_8));
            } else {
                Object json = route(path, query, form, base);
                byte[] out = GSON.toJson(json == null ? map("result", false, "errCode", 404) : json)
                        .getBytes(StandardCharsets.UTF_8);
                send(exchange, json == null ? 404 : 200, JSON, out);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, JSON, "{\"result\":false}".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Map<String, String> parse(String raw) {
        Map<String, String> params = new LinkedHashMap<>();
        if (raw == null) {
            return params;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            try {
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
                params.put(pair, "");
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * A download of the file, or, asked for as text/html (the app's order query on a resource
     * URL), whether the user has bought it.
     */
    private void sendFile(HttpExchange exchange, Request request) throws IOException {
        byte[] data = catalogue.file(request.path);
        if ("text/html".equals(request.headers.get("Accept"))) {
            long id = number(request.path.replaceAll(".*/", "").replaceAll("\\..*", ""), -1);
            send(exchange, 200, JSON, GSON.toJson(map("result", catalogue.isPaid(id))).getBytes(StandardCharsets.UTF_8));
        } else if (data == null) {
            send(exchange, 404, JSON, "{\"result\":false}".getBytes(StandardCharsets.UTF_8));
        } else {
            String range = request.headers.get("Range");
            int from = range != null && range.startsWith("bytes=") ? (int) number(range.substring(6).replace("-", ""), 0) : 0;
            if (from > 0 && from < data.length) {
                exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
                byte[] rest = new byte[data.length - from];
                System.arraycopy(data, from, rest, 0, rest.length);
                send(exchange, 206, "application/octet-stream", rest);
            } else {
                send(exchange, 200, "application/octet-stream", data);
            }
        }
    }

    private static long number(String value, long fallback) {
        try {
            return Long.parseLong(value.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static int param(Map<String, String> params, String key, int fallback) {
        return params.containsKey(key) ? (int) number(params.get(key), fallback) : fallback;
    }

    // ---- the store's answers ----

    private Object route(String path, Map<String, String> q, Map<String, String> form, String base) {
        int module = param(q, "module", param(q, "moduletype", param(q, "moduleType", param(q, "type", 0))));
        int page = param(q, "page", 0);
        int num = param(q, "reqNum", param(q, "num", 10));
        long id = param(q, "id", param(q, "rid", -1));
        StoreCatalogue.Item item = catalogue.find(id);
        List<StoreCatalogue.Item> list;
        switch (path) {
            case "/saf/service-domain/queryByMatchRule/":
                return routerAnswer(q.getOrDefault("app", "zhuti"), base.substring("http://".length()));
            case "/api/list":
                return catalogue.config(form.getOrDefault("api", q.get("api")));
            case "/home":
                return page(home(module, base), page, num);
            case "/label/page":
                return page(labels(module == StoreCatalogue.VIDEO ? StoreCatalogue.WALLPAPER : module, base), page, num);
            case "/home/more":
                list = sorted(catalogue.itemsOf(param(q, "res_module", module)), 1);
                if (id > 0) {
                    String tag = id <= catalogue.tags().size() ? catalogue.tags().get((int) id - 1) : "";
                    list.removeIf(i -> !i.hasTag(tag));
                }
                return items(list, page, num, base);
            case "/theme":
            case "/font":
            case "/wallpaper":
            case "/scene":
            case "/livewp":
                list = sorted(catalogue.itemsOf(moduleOf(path, module)), param(q, "sort", 0));
                int charge = param(q, "charge", 2);
                list.removeIf(i -> (charge == 0 && i.isCharged()) || (charge == 1 && !i.isCharged()));
                return items(list, page, num, base);
            case "/designer/res":
                list = catalogue.itemsOf(StoreCatalogue.THEME);
                list.removeIf(i -> !i.authorId.equals(q.getOrDefault("uid", "")));
                return items(list, page, num, base);
            case "/theme/detail":
            case "/font/detail":
            case "/wallpaper/detail":
            case "/scene/detail":
            case "/livewp/detail":
                list = catalogue.itemsOf(moduleOf(path, StoreCatalogue.THEME));
                if (q.containsKey("md5")) {
                    list.removeIf(i -> !catalogue.md5(i).equalsIgnoreCase(q.get("md5")));
                    item = list.isEmpty() ? null : list.get(0);
                }
                return item == null || !list.contains(item) ? map("result", false, "errCode", 1004)
                        : map("result", true, "details", catalogue.json(item, base));
            case "/theme/recommend":
                if (item == null) {
                    return map("result", false, "errCode", 1004);
                }
                final StoreCatalogue.Item current = item;
                list = sorted(catalogue.itemsOf(StoreCatalogue.THEME), 1);
                list.remove(current);
                list.sort(Comparator.comparing(i -> i.tags.stream().noneMatch(current::hasTag)));
                return map("result", true, "recommendList", json(list, base));
            case "/theme/update":
                return updates(form.get("updateTheme"), base);
            case "/favor/state":
                return map("result", item != null, "states", map(String.valueOf(id), catalogue.isFavoured(id) ? 1 : 0));
            case "/favor/favor":
                if (item == null) {
                    return map("result", false, "errCode", 1004);
                }
                catalogue.setFavoured(id, param(q, "state", 0) == 1);
                return map("result", true);
            case "/favor/msg":
                // News of a module: the newest date among its resources (seconds), and whether it
                // is later than the client's updatetime.
                long newest = 0;
                for (StoreCatalogue.Item i : catalogue.itemsOf(module)) {
                    newest = Math.max(newest, LocalDate.parse(i.date).toEpochDay() * 86400);
                }
                return map("result", true, "updatetime", newest, "hasnew", newest > param(q, "updatetime", 0) ? 1 : 0);
            case "/favor/list":
                list = catalogue.itemsOf(StoreCatalogue.THEME);
                list.removeIf(i -> !catalogue.isFavoured(i.id));
                return items(list, page, num, base);
            case "/buy":
                list = catalogue.itemsOf(module);
                list.removeIf(i -> !catalogue.isPaid(i.id));
                return items(list, page, num, base);
            case "/exorder":
                if (item == null) {
                    return map("result", false, "errCode", 1004);
                }
                return map("result", true, "exorder", param(q, "type", 0) == 0 ? "EX" + orders.incrementAndGet() : "",
                        "notify_url", base + "/mcharge?", "isCharged", catalogue.isPaid(id));
            case "/search":
                return items(search(module, q.get("keyword"), q.get("tag")), page, num, base);
            case "/hotword":
                return map("result", true, "hotwords", hotwords(module));
            case "/album/list":
            case "/banner.php":
                return page(albums(module, path.equals("/banner.php"), base), page, num);
            case "/album":
                return album(catalogue.findAlbum(id), base);
            case "/album/h5":
                return catalogue.findAlbum(id) == null ? map("result", false)
                        : map("result", true, "url", base + "/h5/" + id + ".html");
            case "/labellist.php":
                return page(categories(module, base), page, num);
            case "/mastercolumns/detail":
            case "/mastercolumns/next":
                return columns(path.endsWith("next") ? id : -1, base);
            case "/dynamic/wallpaper/page":
                List<String> categories = videoCategories();
                list = catalogue.itemsOf(StoreCatalogue.VIDEO);
                String category = id > 0 && id <= categories.size() ? categories.get((int) id - 1) : "";
                if (id == 0) {
                    // No category: the video rank (DWallpaperRankActivity), most downloaded first.
                    list = sorted(list, 1);
                } else {
                    list.removeIf(i -> !i.hasTag(category));
                }
                return items(list, page, num, base);
            case "/scene/plugin":
                int type = param(q, "engineCodeType", -1);
                if (type < 0 || type >= catalogue.plugins.length) {
                    return map("result", false);
                }
                byte[] plugin = catalogue.file("/files/plugin/" + type + ".apk");
                return map("result", true, "md5", StoreCatalogue.md5(plugin), "url", base + "/files/plugin/" + type + ".apk",
                        "package_name", catalogue.plugins[type], "version_name", "1.0", "version", 1,
                        "silent", 1, "wholenet", 1, "date", "2024-01-01");
            case "/ring":
                return items(catalogue.itemsOf(StoreCatalogue.RING), page, num, base);
            case "/update":
                return map("result", true, "versionCode", catalogue.getAppVersion(),
                        "versionName", catalogue.getAppVersion() + ".0");
            case "/integral/userscore":
            case "/integral/scoreprocess":
            case "/api/tmconsume":
                return points(path, q, form);
            case "/mstatis":
            case "/adstatis.php":
            case "/mcharge":
            case "/mcharge_qiku.php":
            case "/client/report":
            case "/auth/token":
                return map("result", true);
            default:
                return null;
        }
    }

    /**
     * The points service, for the user whose uid the "statis" form field carries: the user's total
     * score and rules; earning a rule's score (the rule's own, whatever the client asks for) while
     * its limit allows. An exchange of points for an item is a purchase, which the stand-in never
     * grants: it answers 1007. Error codes: 1010 no user, 1006 rule unknown or at its limit.
     */
    private Map<String, Object> points(String path, Map<String, String> q, Map<String, String> form) {
        String uid = "";
        try {
            JsonElement user = JsonParser.parseString(form.getOrDefault("statis", "{}")).getAsJsonObject().get("uid");
            uid = user == null || user.isJsonNull() ? "" : user.getAsString();
        } catch (RuntimeException e) {
            // no user
        }
        if (uid.isEmpty()) {
            return map("result", false, "errCode", 1010);
        }
        String rule = q.getOrDefault("ruleid", "");
        Map<String, Object> increase = null;
        if (path.equals("/integral/scoreprocess")) {
            increase = catalogue.earn(uid, rule);
            if (increase == null) {
                return map("result", false, "errCode", 1006);
            }
        } else if (path.equals("/api/tmconsume")) {
            return map("result", false, "errCode", 1007);
        }
        Map<String, Object> answer = map("result", true, "score", catalogue.getPoints(uid), "rules", catalogue.rules(uid));
        if (increase != null) {
            answer.put("increase", increase);
        }
        return answer;
    }

    /** The resources a path is about: /font..., /wallpaper..., /scene..., /livewp..., else the module. */
    private static int moduleOf(String path, int module) {
        String head = path.replaceAll("^/([a-z]+).*", "$1");
        return head.equals("font") ? StoreCatalogue.FONT : head.equals("wallpaper") ? StoreCatalogue.WALLPAPER
                : head.equals("scene") ? StoreCatalogue.LOCKSCREEN : head.equals("livewp") ? StoreCatalogue.LIVE : module;
    }

    private static Map<String, Object> page(List<?> all, int page, int num) {
        if (num <= 0) {
            num = 10;
        }
        int from = Math.max(page, 0) * num;
        List<?> datas = from < all.size() ? all.subList(from, Math.min(all.size(), from + num)) : Collections.emptyList();
        return datas.isEmpty() ? map("result", false, "errCode", 1004, "total_number", all.size(), "ret_number", 0, "datas", datas)
                : map("result", true, "total_number", all.size(), "ret_number", datas.size(), "datas", datas);
    }

    private Map<String, Object> items(List<StoreCatalogue.Item> list, int page, int num, String base) {
        return page(json(list, base), page, num);
    }

    private List<Object> json(List<StoreCatalogue.Item> list, String base) {
        List<Object> json = new ArrayList<>();
        for (StoreCatalogue.Item item : list) {
            json.add(catalogue.json(item, base));
        }
        return json;
    }

    /** sort 0: newest first; 1: most downloaded first. */
    private static List<StoreCatalogue.Item> sorted(List<StoreCatalogue.Item> list, int sort) {
        list.sort(sort == 1 ? Comparator.comparingInt((StoreCatalogue.Item i) -> -i.downloads)
                : Comparator.comparing((StoreCatalogue.Item i) -> i.date).reversed());
        return list;
    }

    /** Every keyword word must be in the name or the tags; any tag word must be one of the tags. */
    private List<StoreCatalogue.Item> search(int module, String keyword, String tag) {
        List<StoreCatalogue.Item> list = sorted(catalogue.itemsOf(module), 1);
        if (keyword != null && !keyword.trim().isEmpty()) {
            for (String word : keyword.trim().toLowerCase(Locale.ROOT).split("\\s+")) {
                list.removeIf(i -> !i.name.toLowerCase(Locale.ROOT).contains(word) && !i.hasTag(word));
            }
        }
        if (tag != null && !tag.trim().isEmpty()) {
            String[] words = tag.trim().split("\\s+");
            list.removeIf(i -> {
                for (String word : words) {
                    if (i.hasTag(word)) {
                        return false;
                    }
                }
                return true;
            });
        }
        return list;
    }

    /** The module's tags, the most downloaded first. */
    private List<Object> hotwords(int module) {
        Map<String, Integer> downloads = new LinkedHashMap<>();
        for (StoreCatalogue.Item item : catalogue.itemsOf(module == StoreCatalogue.VIDEO ? StoreCatalogue.WALLPAPER : module)) {
            for (String tag : item.tags) {
                downloads.merge(tag, item.downloads, Integer::sum);
            }
        }
        List<Object> words = new ArrayList<>();
        downloads.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue())
                .forEach(e -> words.add(map("hotword", e.getKey())));
        return words;
    }

    private Map<String, Object> updates(String updateTheme, String base) {
        List<Object> datas = new ArrayList<>();
        if (updateTheme != null) {
            for (JsonElement local : JsonParser.parseString(updateTheme).getAsJsonArray()) {
                StoreCatalogue.Item item = catalogue.find(local.getAsJsonObject().get("rid").getAsLong());
                JsonElement md5 = local.getAsJsonObject().get("md5");
                if (item != null && item.isTheme() && (md5 == null || !catalogue.md5(item).equals(md5.getAsString()))) {
                    datas.add(map("cpid", item.id, "id", item.id, "channel", 1, "charge", item.isCharged() ? 1 : 0,
                            "apply_with_ad", false, "update_url", StoreCatalogue.themeUrl(item, base),
                            "md5", catalogue.md5(item), "isPay", !item.isCharged() || catalogue.isPaid(item.id) ? 1 : 0));
                }
            }
        }
        return map("result", true, "datas", datas);
    }

    /**
     * Home sections (ids 1 to 8) of the theme home (0) or the wallpaper home (40); the lock-screen
     * home (6) is one section of all lock screens.
     */
    private List<Object> home(int module, String base) {
        List<Object> sections = new ArrayList<>();
        boolean wallpaper = module == StoreCatalogue.VIDEO;
        if (module == StoreCatalogue.LOCKSCREEN) {
            sections.add(map("id", 5, "pc_id", 0, "module", module, "more", false, "label", "Popular",
                    "is_delimiter", false, "data", json(sorted(catalogue.itemsOf(module), 1), base)));
        }
        if (module != StoreCatalogue.THEME && !wallpaper) {
            return sections;
        }
        List<Object> banners = albums(wallpaper ? StoreCatalogue.WALLPAPER : StoreCatalogue.THEME, false, base);
        sections.add(map("id", 1, "is_delimiter", false, "data", banners));
        sections.add(map("id", 2, "is_delimiter", false, "data", wallpaper ? menus(base, StoreCatalogue.WALLPAPER,
                StoreCatalogue.VIDEO) : menus(base, StoreCatalogue.THEME, StoreCatalogue.FONT)));
        int[] modules = wallpaper ? new int[]{StoreCatalogue.WALLPAPER, StoreCatalogue.LIVE}
                : new int[]{StoreCatalogue.THEME, StoreCatalogue.FONT, StoreCatalogue.LOCKSCREEN};
        for (int m : modules) {
            List<StoreCatalogue.Item> top = sorted(catalogue.itemsOf(m), 1);
            sections.add(map("id", 5, "pc_id", 0, "module", m, "more", top.size() > 3, "label", "Popular",
                    "is_delimiter", false, "data", json(top.subList(0, Math.min(3, top.size())), base)));
            if (m == StoreCatalogue.THEME) {
                StoreCatalogue.Item newest = sorted(catalogue.itemsOf(m), 0).get(0);
                sections.add(map("id", 7, "icon", base + "/img/notice.png", "is_delimiter", false, "data",
                        Collections.singletonList(map("title", "New: " + newest.name, "action", StoreCatalogue.BANNER_ACTION,
                                "extra", GSON.toJson(map("attr", List.of("key", "type", "value"), "data", List.of(
                                        StoreCatalogue.row("flag", "Integer", 1), StoreCatalogue.row("rid", "Long", newest.id),
                                        StoreCatalogue.row("rname", "String", newest.name))))))));
            }
        }
        if (!wallpaper && banners.size() >= 2) {
            sections.add(map("id", 3, "is_delimiter", false, "label", "Pick", "desc", "Picked for you",
                    "data", banners.subList(0, 1)));
            sections.add(map("id", 4, "data", banners.subList(0, 2)));
            sections.add(map("id", 6, "is_delimiter", true, "data", banners));
        }
        List<Object> videos = new ArrayList<>();
        List<String> categories = videoCategories();
        for (int i = 0; i < categories.size(); i++) {
            List<StoreCatalogue.Item> list = catalogue.itemsOf(StoreCatalogue.VIDEO);
            String category = categories.get(i);
            list.removeIf(v -> !v.hasTag(category));
            videos.add(map("id", i + 1, "title", category, "data", json(list, base)));
        }
        sections.add(map("id", 8, "wallpaperVideoData", videos));
        return sections;
    }

    private List<Object> menus(String base, int... modules) {
        List<Object> menus = new ArrayList<>();
        String[] actions = {"qiku.intent.action.rank.activity", "qiku.intent.action.category.activity",
                "qiku.intent.action.local.activity"};
        String[] names = {"Rank", "Categories", "Local"};
        for (int m : modules) {
            for (int a = 0; a < actions.length; a++) {
                String extra = GSON.toJson(map("attr", List.of("key", "type", "value"),
                        "data", List.of(StoreCatalogue.row("module", "Integer", m))));
                menus.add(map("name", names[a], "enname", names[a], "icon", base + "/img/menu_" + m + "_" + a + ".png",
                        "index", 0, "action", actions[a], "extra", extra));
            }
        }
        return menus;
    }

    /**
     * A notice, then one "more" section per tag of the module's resources; its pc_id selects the
     * tag in /home/more.
     */
    private List<Object> labels(int module, String base) {
        List<Object> sections = new ArrayList<>();
        List<String> tags = catalogue.tags();
        for (int t = 0; t < tags.size(); t++) {
            String tag = tags.get(t);
            List<StoreCatalogue.Item> list = sorted(catalogue.itemsOf(module), 1);
            list.removeIf(i -> !i.hasTag(tag));
            if (!list.isEmpty()) {
                sections.add(map("id", 5, "pc_id", t + 1, "module", module, "more", list.size() > 3, "label", tag,
                        "is_delimiter", false, "data", json(list.subList(0, Math.min(3, list.size())), base)));
            }
        }
        if (!sections.isEmpty()) {
            sections.add(0, map("id", 7, "icon", base + "/img/notice.png", "is_delimiter", false,
                    "data", Collections.singletonList(map("title", "New in " + tags.get(0)))));
        }
        return sections;
    }

    /** Albums of a module (all for the column list of /banner.php). */
    private List<Object> albums(int module, boolean all, String base) {
        List<Object> albums = new ArrayList<>();
        for (StoreCatalogue.Album album : catalogue.albums) {
            if (all || album.module == module) {
                albums.add(catalogue.json(album, base));
            }
        }
        return albums;
    }

    /** An album's resources, one array per kind. */
    private Map<String, Object> album(StoreCatalogue.Album album, String base) {
        if (album == null) {
            return map("result", false, "errCode", 1004);
        }
        Map<String, Object> answer = map("result", true, "recText", album.name);
        String[] keys = {"themes", "wallpapers", "fonts", "scenes", "lockscreens", "livewallpapers"};
        int[] modules = {StoreCatalogue.THEME, StoreCatalogue.WALLPAPER, StoreCatalogue.FONT,
                StoreCatalogue.LOCKSCREEN, StoreCatalogue.LOCKSCREEN, StoreCatalogue.LIVE};
        List<StoreCatalogue.Item> content = catalogue.content(album);
        for (int k = 0; k < keys.length; k++) {
            List<StoreCatalogue.Item> list = catalogue.itemsOf(modules[k]);
            list.retainAll(content);
            answer.put(keys[k], json(list, base));
        }
        return answer;
    }

    /** Category banners: one per tag of the module, opening the tag's topic list. */
    private List<Object> categories(int module, String base) {
        List<Object> categories = new ArrayList<>();
        List<String> tags = catalogue.tags();
        for (int t = 0; t < tags.size(); t++) {
            String tag = tags.get(t);
            if (catalogue.itemsOf(module).stream().anyMatch(i -> i.hasTag(tag))) {
                categories.add(map("id", t + 1, "icon", base + "/img/tag_" + (t + 1) + ".png", "action", StoreCatalogue.BANNER_ACTION,
                        "extra", GSON.toJson(map("attr", List.of("key", "type", "value"), "data", List.of(
                                StoreCatalogue.row("flag", "Integer", module == StoreCatalogue.WALLPAPER ? 15 : 14),
                                StoreCatalogue.row("title", "String", tag), StoreCatalogue.row("subtype", "Integer", t + 1))))));
            }
        }
        return categories;
    }

    /**
     * Column rows: one per wallpaper tag, its wallpapers as a JSON array in "pics". The detail gives
     * the first row's pictures only; "next" gives those of row id.
     */
    private Map<String, Object> columns(long next, String base) {
        List<Object> rows = new ArrayList<>();
        List<String> tags = catalogue.tags();
        for (int t = 0; t < tags.size(); t++) {
            String tag = tags.get(t);
            List<StoreCatalogue.Item> list = catalogue.itemsOf(StoreCatalogue.WALLPAPER);
            list.removeIf(i -> !i.hasTag(tag));
            if (list.isEmpty()) {
                continue;
            }
            String pics = rows.isEmpty() || next == t + 1 ? GSON.toJson(json(list, base)) : "[]";
            Map<String, Object> row = map("title", tag, "memo", "Wallpapers: " + list.size(), "id", t + 1, "pics", pics);
            if (next == t + 1) {
                return map("result", true, "item", row);
            }
            rows.add(row);
        }
        return next > 0 ? map("result", false, "errCode", 1004) : map("result", true, "detail", rows);
    }

    private List<String> videoCategories() {
        List<String> categories = new ArrayList<>();
        for (StoreCatalogue.Item item : catalogue.itemsOf(StoreCatalogue.VIDEO)) {
            if (!categories.contains(item.tags.get(0))) {
                categories.add(item.tags.get(0));
            }
        }
        return categories;
    }

    /**
     * Web pages: an album's H5 page, and the ring pages (tag hotspot_v4, list_v4, search_v4 with
     * word, sms, alarm) whose links call the app's KuYinExt.setRing.
     */
    private String webPage(String path, Map<String, String> q, String base) {
        if (path.startsWith("/h5/")) {
            StoreCatalogue.Album album = catalogue.findAlbum(number(path.substring(4).replace(".html", ""), -1));
            return "<html><head><title>" + (album == null ? "" : album.name) + "</title></head><body><h1>"
                    + (album == null ? "" : album.name) + "</h1></body></html>";
        }
        String tag = q.getOrDefault("tag", "");
        List<StoreCatalogue.Item> rings = sorted(catalogue.itemsOf(StoreCatalogue.RING), tag.startsWith("list") ? 0 : 1);
        if (tag.startsWith("search")) {
            rings = search(StoreCatalogue.RING, q.getOrDefault("word", ""), null);
        } else if (tag.equals("sms") || tag.equals("alarm")) {
            rings.removeIf(r -> !r.hasTag(tag));
        }
        StringBuilder html = new StringBuilder("<html><body><ul>\n");
        for (StoreCatalogue.Item ring : rings) {
            html.append("<li><a href=\"javascript:KuYinExt.setRing('").append(ring.id).append("','").append(base)
                    .append(StoreCatalogue.filePath(ring)).append("','").append(ring.name).append("',")
                    .append(catalogue.size(ring)).append(",'").append(String.join(" ", ring.tags))
                    .append("')\">").append(ring.name).append("</a></li>\n");
        }
        return html.append("</ul></body></html>\n").toString();
    }
}
