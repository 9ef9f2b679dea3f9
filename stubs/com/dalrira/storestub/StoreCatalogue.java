// Stand-in for the store server's data: a small catalogue of resources, the files it ships, and the state requests change.
package com.dalrira.storestub;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Resources are keyed by id; the module says what they are (0 whole theme, 15 contacts/SMS part,
 * 17 icon part, 5 font, 25 wallpaper, 6 lock screen, 13 live wallpaper, 4 ring, 40 video
 * wallpaper). A price above 0 marks a charged item. Files are generated once at start, so their
 * md5 stays the same for the life of the server. URLs are built on the base the request came in
 * on.
 */
public class StoreCatalogue {
    public static final int THEME = 0, CONTACTS = 15, ICONS = 17, FONT = 5, WALLPAPER = 25,
            LOCKSCREEN = 6, LIVE = 13, RING = 4, VIDEO = 40;
    static final String BANNER_ACTION = "qiku.intent.action.banner.activity";
    private static final int PREVIEWS = 5;

    /** One resource of the store. */
    public static class Item {
        public final int module;
        public final long id;
        public final String name, authorId;
        public final int price, downloads;
        public final String date;
        public final List<String> tags;

        Item(int module, long id, String name, String authorId, int price, int downloads, String date, String... tags) {
            this.module = module;
            this.id = id;
            this.name = name;
            this.authorId = authorId;
            this.price = price;
            this.downloads = downloads;
            this.date = date;
            this.tags = Arrays.asList(tags);
        }

        public boolean isCharged() {
            return price > 0;
        }

        boolean isTheme() {
            return module == THEME || module == CONTACTS || module == ICONS;
        }

        boolean hasTag(String tag) {
            for (String t : tags) {
                if (t.equalsIgnoreCase(tag)) {
                    return true;
                }
            }
            return false;
        }
    }

    /** A banner: it opens one resource, a list of the resources carrying its tag, or a web page. */
    static class Album {
        final long id;
        final String name, tag;
        final int module, flag;

        Album(long id, String name, int module, String tag, int flag) {
            this.id = id;
            this.name = name;
            this.module = module;
            this.tag = tag;
            this.flag = flag;
        }
    }

    final List<Item> items = Arrays.asList(
            new Item(THEME, 101, "Ocean", "d1", 0, 520, "2024-03-01", "Blue", "Simple"),
            new Item(THEME, 102, "Forest", "d1", 0, 310, "2024-04-12", "Green", "Landscape"),
            new Item(THEME, 103, "Night City", "d2", 300, 800, "2024-05-20", "Black", "Dark"),
            new Item(CONTACTS, 104, "Sunset Dialer", "d2", 0, 150, "2024-02-02", "Orange", "Landscape"),
            new Item(ICONS, 105, "Candy Icons", "d3", 0, 420, "2024-06-01", "Red", "Cartoon"),
            new Item(THEME, 106, "Paper", "d3", 200, 90, "2024-06-15", "White", "Simple"),
            new Item(FONT, 201, "Clear Sans", "d1", 0, 230, "2024-01-10", "Simple"),
            new Item(FONT, 202, "Book Serif", "d2", 0, 120, "2024-03-18", "Classic"),
            new Item(FONT, 203, "Code Mono", "d3", 100, 60, "2024-05-05", "Simple", "Code"),
            new Item(WALLPAPER, 301, "Lake", "d1", 0, 700, "2024-02-11", "Nature", "Blue"),
            new Item(WALLPAPER, 302, "Towers", "d2", 0, 450, "2024-03-22", "City", "Black"),
            new Item(WALLPAPER, 303, "Fox", "d3", 0, 380, "2024-04-30", "Animals", "Orange"),
            new Item(WALLPAPER, 304, "Nebula", "d1", 0, 610, "2024-05-14", "Space", "Purple"),
            new Item(WALLPAPER, 305, "Meadow", "d2", 0, 200, "2024-06-02", "Nature", "Green"),
            new Item(WALLPAPER, 306, "Snow Street", "d3", 0, 90, "2024-06-20", "City", "White"),
            new Item(LOCKSCREEN, 401, "Big Clock", "d1", 0, 330, "2024-03-03", "Simple", "Black"),
            new Item(LOCKSCREEN, 402, "Pattern", "d2", 100, 140, "2024-05-09", "Cartoon", "Red"),
            new Item(LIVE, 501, "Rain", "d3", 0, 260, "2024-02-25", "Nature", "Blue"),
            new Item(LIVE, 502, "Stars", "d1", 200, 180, "2024-06-08", "Space", "Black"),
            new Item(RING, 601, "Bell", "d1", 0, 900, "2024-01-05", "Call"),
            new Item(RING, 602, "Chime", "d2", 0, 500, "2024-02-05", "Sms"),
            new Item(RING, 603, "Birds", "d3", 0, 300, "2024-03-05", "Alarm", "Nature"),
            new Item(VIDEO, 701, "Waves", "d1", 0, 410, "2024-04-01", "Nature"),
            new Item(VIDEO, 702, "Forest Light", "d2", 0, 220, "2024-05-01", "Nature"),
            new Item(VIDEO, 703, "Night Traffic", "d3", 0, 330, "2024-06-01", "City"));

    final List<Album> albums = Arrays.asList(
            new Album(801, "Simple themes", THEME, "Simple", 5),
            new Album(802, "Nature wallpapers", WALLPAPER, "Nature", 6),
            new Album(803, "Store news", THEME, null, 16),
            new Album(804, "Night City", THEME, "Dark", 1),
            new Album(805, "Black picks", LOCKSCREEN, "Black", 17));

    /** Package names of the engine plug-ins, by engineCodeType. */
    final String[] plugins = {"com.ibimuyu.lockscreen", "com.vlife.wallpaper", "com.change.unlock.manufacturer_sd"};

    private final Map<String, byte[]> files = new HashMap<>();
    private final Set<Long> paid = ConcurrentHashMap.newKeySet();
    private final Set<Long> favoured = ConcurrentHashMap.newKeySet();
    private final Map<String, Object[]> config = new ConcurrentHashMap<>();
    private volatile long configTime = 1;
    private volatile int appVersion = 1;
    /** Points rules by id: {score one action earns, the most a user may have under the rule}. */
    private final Map<String, int[]> rules = new LinkedHashMap<>();
    private final Map<String, Integer> points = new ConcurrentHashMap<>();
    /** The current score of a user under a rule, keyed "uid/rule". */
    private final Map<String, Integer> ruleScores = new ConcurrentHashMap<>();

    public StoreCatalogue() {
        List<File> ttfs = findFonts(new File("/usr/share/fonts"), new ArrayList<File>());
        int fontIndex = 0;
        for (Item item : items) {
            if (item.isTheme()) {
                files.put(filePath(item), themeZip(item));
            } else if (item.module == LOCKSCREEN) {
                files.put(filePath(item), lockscreenZip(item));
            } else if (item.module == LIVE) {
                files.put(filePath(item), zip("livescene01.jpg", image(240, 427, item.name, "jpg"),
                        "livescene.jpg", image(240, 427, item.name + "2", "jpg"),
                        "min_preview.jpg", image(108, 192, item.name, "jpg")));
            } else if (item.module == FONT && !ttfs.isEmpty()) {
                try {
                    files.put(filePath(item), Files.readAllBytes(ttfs.get(fontIndex++ % ttfs.size()).toPath()));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (item.module == RING) {
                files.put(filePath(item), wav(330 + (int) (item.id % 10) * 110));
            } else if (item.module == VIDEO) {
                files.put(filePath(item), mp4());
            }
        }
        for (int type = 0; type < plugins.length; type++) {
            files.put("/files/plugin/" + type + ".apk", zip("AndroidManifest.xml",
                    ("<manifest package=\"" + plugins[type] + "\"/>").getBytes()));
        }
        // A download earns under download_<module>; exchange_<module> earns nothing.
        for (int module : new int[]{THEME, CONTACTS, ICONS, FONT, LOCKSCREEN, LIVE}) {
            rules.put("download_" + module, new int[]{10, 30});
            rules.put("exchange_" + module, new int[]{0, 1000});
        }
        rules.put("TM_Banner_Click", new int[]{5, 10});
        setConfig("cfgServerInterval", new String[]{"interval"}, new Object[]{24});
        setConfig("CoolShow_AD", new String[]{"voide_freetheme"}, new Object[]{true});
        setConfig("getAdVideoPreload", new String[]{"preload"}, new Object[]{false});
        setConfig("getCallshowMenu", new String[]{"callshow_menu"}, new Object[]{false});
        setConfig("getIconBadge", new String[]{"startTime", "endTime", "frequency", "badgeStyle"});
        setConfig("getTabs", new String[]{"tabs"}, new Object[]{"THEME,FONT,WALLPAPER,RINGTONES,USER_CENTER"});
        setConfig("getThemeLockscreenState", new String[]{"Key", "Value"}, new Object[]{"lockscreen_style", "1"},
                new Object[]{"Desktop_icon", "1"}, new Object[]{"LockOnlineEntrance", "1"},
                new Object[]{"DeskOnlineEntrance", "1"});
        setConfig("blackList", new String[]{"eventKey"}, new Object[]{"[]"});
    }

    // ---- state that tests and requests change ----

    /** Marks an item as bought by the user. Nothing but a test's own call does this. */
    public void setPaid(long id, boolean isPaid) {
        if (isPaid) {
            paid.add(id);
        } else {
            paid.remove(id);
        }
    }

    public boolean isPaid(long id) {
        return paid.contains(id);
    }

    /** The newest version code of the app that the update check offers; 1 is the one built here. */
    public void setAppVersion(int versionCode) {
        appVersion = versionCode;
    }

    public int getAppVersion() {
        return appVersion;
    }

    public void setFavoured(long id, boolean isFavoured) {
        if (isFavoured) {
            favoured.add(id);
        } else {
            favoured.remove(id);
        }
    }

    public boolean isFavoured(long id) {
        return favoured.contains(id);
    }

    /** Sets the table the config service gives for an api name; the last row wins in the app. */
    public void setConfig(String api, String[] attributes, Object[]... rows) {
        config.put(api, new Object[]{attributes, rows});
        configTime++;
    }

    Map<String, Object> config(String api) {
        Object[] table = config.get(api);
        if (table == null) {
            return map("result", false);
        }
        List<Object> rows = new ArrayList<>();
        for (Object[] row : (Object[][]) table[1]) {
            rows.add(Arrays.asList(row));
        }
        return map("result", true, "list", map("time", configTime,
                "attribute", Arrays.asList((String[]) table[0]), "data", rows));
    }

    /** Sets a user's points (a test's own call; the points service changes them too). */
    public void setPoints(String uid, int value) {
        points.put(uid, value);
    }

    public int getPoints(String uid) {
        return points.getOrDefault(uid, 0);
    }

    /** The user earns the rule's score; null when the rule earns nothing or its limit is reached. */
    synchronized Map<String, Object> earn(String uid, String ruleId) {
        int[] rule = rules.get(ruleId);
        int current = ruleScores.getOrDefault(uid + "/" + ruleId, 0);
        if (rule == null || rule[0] == 0 || current + rule[0] > rule[1]) {
            return null;
        }
        ruleScores.put(uid + "/" + ruleId, current + rule[0]);
        points.put(uid, getPoints(uid) + rule[0]);
        return rule(uid, ruleId);
    }

    Map<String, Object> rules(String uid) {
        Map<String, Object> json = new LinkedHashMap<>();
        for (String id : rules.keySet()) {
            json.put(id, rule(uid, id));
        }
        return json;
    }

    private Map<String, Object> rule(String uid, String id) {
        return map("rule_id", id, "score", rules.get(id)[0], "limit_score", rules.get(id)[1],
                "current_score", ruleScores.getOrDefault(uid + "/" + id, 0), "valid", 1);
    }

    // ---- lookups ----

    public Item find(long id) {
        for (Item item : items) {
            if (item.id == id) {
                return item;
            }
        }
        return null;
    }

    Album findAlbum(long id) {
        for (Album album : albums) {
            if (album.id == id) {
                return album;
            }
        }
        return null;
    }

    /** A whole theme carries every part, so it is listed under the contacts and icon modules too. */
    List<Item> itemsOf(int module) {
        List<Item> list = new ArrayList<>();
        for (Item item : items) {
            if (module == THEME ? item.isTheme() : item.module == module
                    || (item.module == THEME && (module == CONTACTS || module == ICONS))) {
                list.add(item);
            }
        }
        return list;
    }

    /** Every tag in catalogue order; a label's pc_id is its index here plus one. */
    List<String> tags() {
        Set<String> tags = new LinkedHashSet<>();
        for (Item item : items) {
            tags.addAll(item.tags);
        }
        return new ArrayList<>(tags);
    }

    byte[] file(String path) {
        return files.get(path);
    }

    /** A theme's file with its query, to which the app appends "&try=1" or "&exorder=". */
    static String themeUrl(Item item, String base) {
        return base + filePath(item) + "?rid=" + item.id;
    }

    static String filePath(Item item) {
        switch (item.module) {
            case FONT:
                return "/files/font/" + item.id + ".ttf";
            case LOCKSCREEN:
            case LIVE:
                return "/files/scene/" + item.id + ".zip";
            case RING:
                return "/files/ring/" + item.id + ".wav";
            case VIDEO:
                return "/files/video/" + item.id + ".mp4";
            default:
                return "/files/theme/" + item.id + ".theme";
        }
    }

    String md5(Item item) {
        byte[] data = files.get(filePath(item));
        return data == null ? "" : md5(data);
    }

    int size(Item item) {
        byte[] data = files.get(filePath(item));
        return data == null ? 0 : data.length;
    }

    // ---- JSON of the resources, with the keys the app's parsers read ----

    Map<String, Object> json(Item item, String base) {
        String img = base + "/img/" + item.id;
        String url = base + filePath(item);
        switch (item.module) {
            case FONT:
                return charge(item, map("id", item.id, "name", item.name, "fname", item.name + ".ttf", "purl", img + "_0.png",
                        "largepreurl", img + "_large.png", "size", size(item), "url", url,
                        "download_times", item.downloads, "author", item.authorId, "md5", md5(item), "date", item.date));
            case WALLPAPER:
                return map("id", item.id, "cpid", item.id, "channel", 1, "smallUrl", img + "_0.png",
                        "url", img + "_large.jpg", "mark_gravity", 0, "corner_mark", "");
            case LOCKSCREEN:
            case LIVE:
                List<String> icons = new ArrayList<>();
                for (int i = 0; i < 3; i++) {
                    icons.add(img + "_" + i + ".png");
                }
                return charge(item, map("id", item.id, "name", item.name, "enname", item.name,
                        "authorName", item.authorId, "intro", item.name, "sceneTotalSize", size(item), "newCount", 0,
                        "preNum", icons.size(), "iconHd", icons, "purl", img + "_0.png", "md5", md5(item),
                        "sceneApkUrl", url, "scenePackageName", item.module == LIVE ? "com.vlife.wallpaper"
                                : "com.ibimuyu.lockscreen"));
            case RING:
                return map("id", item.id, "name", item.name, "url", url, "size", size(item));
            case VIDEO:
                return map("id", item.id, "url", url, "pvurl", img + "_0.png", "categoryTitle", item.tags.get(0));
            default:
                List<Object> previews = new ArrayList<>();
                for (int i = 0; i < PREVIEWS; i++) {
                    previews.add(map("img_url", img + "_" + i + ".png"));
                }
                return charge(item, map("id", item.id, "rid", item.id, "name", item.name, "enname", item.name,
                        "author", item.authorId, "author_id", item.authorId, "intro", item.name + " theme",
                        "keyword", item.tags, "size", size(item), "download_times", item.downloads,
                        "prev_imgs", previews, "prev_img_num", PREVIEWS, "version", 1, "theme_version", "4",
                        "theme_type", "common", "md5", md5(item), "url", themeUrl(item, base), "main_prev_url", img + "_0.png",
                        "main_contact_url", img + "_contact.png", "main_mms_url", img + "_mms.png",
                        "main_icon_url", img + "_icon.png", "trial_period", item.isCharged() ? 24 : 0,
                        "apply_with_ad", false));
        }
    }

    private static Map<String, Object> charge(Item item, Map<String, Object> json) {
        json.putAll(map("isCharge", item.isCharged(), "price", item.price, "discount_price", 0,
                "price_tag", item.isCharged() ? String.format("%d.%02d", item.price / 100, item.price % 100) : "",
                "score", item.price / 10, "incscore", 10, "ruleid", "exchange_" + item.module,
                "incruleid", "download_" + item.module, "channel", 1, "mark_gravity", 0, "corner_mark", "",
                "charge_point", "cp" + item.id, "charge_point_name", item.name));
        return json;
    }

    /** An album as both a banner entry (id, icon, action, extra) and a banner info. */
    Map<String, Object> json(Album album, String base) {
        String h5 = base + "/h5/" + album.id + ".html";
        List<Object> rows = new ArrayList<>(Arrays.asList(row("flag", "Integer", album.flag),
                row("banner_id", "Long", album.id), row("banner_name", "String", album.name),
                row("banner_url", "String", base + "/img/banner_" + album.id + ".png"),
                row("recText", "String", album.name), row("title", "String", album.name),
                row("url", "String", h5), row("isDirect", "Boolean", false)));
        List<Item> content = content(album);
        if (album.flag <= 4 && !content.isEmpty()) {
            rows.add(row("rid", "Long", content.get(0).id));
            rows.add(row("rname", "String", content.get(0).name));
        }
        return map("id", album.id, "name", album.name, "icon", base + "/img/banner_" + album.id + ".png",
                "action", BANNER_ACTION, "extra", StoreServer.GSON.toJson(map("attr",
                        Arrays.asList("key", "type", "value"), "data", rows)),
                "banner_id", album.id, "banner_name", album.name, "banner_url", base + "/img/banner_" + album.id + ".png",
                "type", album.module, "isH5", album.flag == 16, "url", h5, "recText", album.name,
                "bannerType", album.flag);
    }

    /** The items an album shows: those with its tag, else those of its module. */
    List<Item> content(Album album) {
        if (album.tag == null) {
            return itemsOf(album.module);
        }
        return items.stream().filter(i -> i.hasTag(album.tag)).collect(Collectors.toList());
    }

    static List<Object> row(String key, String type, Object value) {
        return Arrays.asList(key, type, value);
    }

    static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    // ---- generated files ----

    private byte[] themeZip(Item item) {
        String description = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<theme>\n"
                + descriptionItems("label", item.name, "label-zh-rCN", item.name, "author", item.authorId,
                        "intro", item.name + " theme", "version", "3", "theme_version", "4",
                        "prev_main", "res/preview01.png", "min_prev", "preview/min_preview.png",
                        "prev_icon", "res/preview_icon.png", "prev_icon_small", "res/preview_icon_small.png",
                        "prev_contact", "res/preview_contact.png", "prev_mms", "res/preview_mms.png",
                        "prev_num", String.valueOf(PREVIEWS), "prev_postfix", ".png", "type", "common",
                        "resource_version", "1")
                + "</theme>\n";
        List<Object> entries = new ArrayList<>(Arrays.asList("description.xml", description.getBytes(),
                "preview/min_preview.png", image(108, 192, item.name, "png"),
                "res/preview_icon.png", image(96, 96, item.name + "icon", "png"),
                "res/preview_icon_small.png", image(48, 48, item.name + "icon", "png"),
                "res/preview_contact.png", image(108, 192, item.name + "contact", "png"),
                "res/preview_mms.png", image(108, 192, item.name + "mms", "png"),
                "android/res/drawable-nodpi/default_wallpaper.jpg", image(240, 427, item.name, "jpg"),
                "android/res/drawable-nodpi/default_keyguard_wallpaper.jpg", image(240, 427, item.name + "k", "jpg")));
        for (int i = 1; i <= PREVIEWS; i++) {
            entries.add("res/preview0" + i + ".png");
            entries.add(image(108, 192, item.name + i, "png"));
        }
        return zip(entries.toArray());
    }

    /**
     * A lock-screen package as the engine takes it: the "lockscreen" entry and the previews. It has
     * no lockscreen_description.xml, which marks a lock screen inside a theme archive (the app
     * moves such downloads to the theme folder).
     */
    private byte[] lockscreenZip(Item item) {
        return zip("lockscreen", zip("manifest.xml", "<Lockscreen version=\"1\"/>".getBytes(),
                        "default_lock_wallpaper.jpg", image(240, 427, item.name, "jpg")),
                "preview/min_preview.png", image(108, 192, item.name, "png"),
                "res/preview01.png", image(108, 192, item.name + 1, "png"),
                "res/preview02.png", image(108, 192, item.name + 2, "png"),
                "res/preview03.png", image(108, 192, item.name + 3, "png"));
    }

    /** Item lines of a description file, from key, value, key, value ... */
    private static String descriptionItems(String... keyValues) {
        StringBuilder xml = new StringBuilder();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            xml.append("    <item key=\"").append(keyValues[i]).append("\" value=\"").append(keyValues[i + 1])
                    .append("\"/>\n");
        }
        return xml.toString();
    }

    static byte[] zip(Object... nameAndBytes) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (int i = 0; i + 1 < nameAndBytes.length; i += 2) {
                ZipEntry entry = new ZipEntry((String) nameAndBytes[i]);
                entry.setTime(1700000000000L);
                zip.putNextEntry(entry);
                zip.write((byte[]) nameAndBytes[i + 1]);
                zip.closeEntry();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** A picture in a colour of its own: the name picks the colour, a band marks the top. */
    static byte[] image(int width, int height, String seed, String format) {
        BufferedImage picture = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = picture.createGraphics();
        g.setColor(Color.getHSBColor((seed.hashCode() & 0xff) / 255f, 0.6f, 0.9f));
        g.fillRect(0, 0, width, height);
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height / 8);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(picture, format, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** Half a second of a sine tone: 8 kHz, 16-bit mono PCM in a RIFF/WAVE file. */
    static byte[] wav(int frequency) {
        int rate = 8000, samples = rate / 2, dataSize = samples * 2;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes("RIFF".getBytes());
        le(out, 36 + dataSize, 4);
        out.writeBytes("WAVEfmt ".getBytes());
        le(out, 16, 4);
        le(out, 1, 2);
        le(out, 1, 2);
        le(out, rate, 4);
        le(out, rate * 2, 4);
        le(out, 2, 2);
        le(out, 16, 2);
        out.writeBytes("data".getBytes());
        le(out, dataSize, 4);
        for (int i = 0; i < samples; i++) {
            le(out, (int) (Math.sin(2 * Math.PI * frequency * i / rate) * 8000), 2);
        }
        return out.toByteArray();
    }

    /** The smallest ISO media file head: an ftyp box (the stand-in plays no video). */
    static byte[] mp4() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int v : new int[]{0, 0, 0, 24}) {
            out.write(v);
        }
        out.writeBytes("ftypisom".getBytes());
        for (int v : new int[]{0, 0, 2, 0}) {
            out.write(v);
        }
        out.writeBytes("isommp41".getBytes());
        return out.toByteArray();
    }

    private static void le(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write(value >> (8 * i));
        }
    }

    static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<File> findFonts(File dir, List<File> found) {
        File[] children = dir.listFiles();
        if (children != null) {
            Arrays.sort(children);
            for (File child : children) {
                if (child.isDirectory()) {
                    findFonts(child, found);
                } else if (child.getName().toLowerCase().endsWith(".ttf")) {
                    found.add(child);
                }
            }
        }
        return found;
    }
}
