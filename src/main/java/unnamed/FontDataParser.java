/*
 * Fetches font details from the server and turns the JSON reply into a FontEntryEx, and turns a
 * font file on disk into a LocalFontItem. Both fetch methods build a query URL on
 * DomainUrls.getFontDetailUrl(), call HttpUtil.get, and pass the reply to parseFontEntry.
 * resolveLocalFont first looks for a stored record with the same path through FontUtil. When none
 * exists, it builds one from the file name, checks that the file loads as a Typeface, and stores
 * the record through FontUtil only when it has a remote id and a preview URL.
 */
package unnamed;

import android.graphics.Typeface;
import android.text.TextUtils;

import com.dalrira.android.thememall.bean.entry.FontEntryEx;
import com.dalrira.android.thememall.bean.entry.LocalFontItem;
import com.dalrira.os.show.R;

import java.io.File;

import org.json.JSONObject;

/**
 * 字体辅助解析工具类
 */
public class FontDataParser {

    private static final String tag = "FontUtilDataParse";


    /**
     * The id parameter is appended straight after the base detail URL with no '?' or '&', so the
     * result depends on how that base URL ends. For cpid 42 the query part is "id=42".
     */
    public static FontEntryEx fetchFontById(long cpid) {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(DomainUrls.getFontDetailUrl());
        urlBuilder.append("id=" + cpid);
        String url = urlBuilder.toString();
        QikuLogger.debug(tag, "url := " + url);
        // HttpUtil.get may hand back null, and parseFontEntry returns null in that case.
        String json = HttpUtil.get(url, true, true);
        return parseFontEntry(json);
    }

    /**
     * Adds a fixed channel of 0 and describes the device in the query: screen width and height,
     * the two integer resource codes, the app version code and the system locale.
     */
    public static FontEntryEx fetchFontByTypeAndMd5(int type, String md5) {
        DeviceUtil.TelephoneInfo info = DeviceUtil.getTelephoneInfo(AppInitializer.getAppContext());
        int width = info.getWidth();
        int height = info.getHeight();
        int kernelCode = AppInitializer.getAppContext().getResources().getInteger(R.integer.theme_kernel_code);
        int versionCode = PackageUtil.getVersionCode(AppInitializer.getAppContext());
        int protocolCode = AppInitializer.getAppContext().getResources().getInteger(R.integer.network_protocol_code);
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(DomainUrls.getFontDetailUrl());
        urlBuilder.append("type=" + type);
        urlBuilder.append("&md5=" + md5);
        urlBuilder.append("&channel=0");
        urlBuilder.append("&width=" + width);
        urlBuilder.append("&height=" + height);
        urlBuilder.append("&kernelCode=" + kernelCode);
        urlBuilder.append("&versionCode=" + versionCode);
        urlBuilder.append("&protocolCode=" + protocolCode);
        urlBuilder.append("&language=" + LocaleUtil.getSystemLocale());
        String url = urlBuilder.toString();
        QikuLogger.debug(tag, "url := " + url);
        String json = HttpUtil.get(url, true, true);
        return parseFontEntry(json);
    }

    /**
     * Returns null for null input, malformed JSON, a "result" of false, or a missing or non-object
     * "details"; each exception is logged rather than thrown. A missing or JSON-null "result"
     * counts as success. For example, {"result":false} yields null, and {"details":{...}} builds
     * an entry.
     */
    public static FontEntryEx parseFontEntry(String json) {
        FontEntryEx entry = null;
        try {
            if (json != null) {
                JSONObject jo = new JSONObject(json);
                if (jo.isNull("result") || jo.getBoolean("result")) {
                    entry = FontEntryEx.buildFontEntry(jo.getJSONObject("details"));
                }
            }
        } catch (Exception e) {
            QikuLogger.errorWithException(tag, e);
        }
        return entry;
    }

    /**
     * The method is synchronized on the class, so the path lookup and any insert by one call
     * cannot interleave with those of another resolveLocalFont call. When a stored record is
     * found, only its typeface is refreshed; the cpid and preUrl passed in are ignored for it.
     */
    public static synchronized LocalFontItem resolveLocalFont(String filePath, long cpid, String preUrl) {
        LocalFontItem item = FontUtil.findFontByPath(filePath);
        if (item != null) {
            boolean result = loadTypeface(filePath, item);
            if (!result) {
                item.typeface = null;
            }
            return item;
        }
        item = new LocalFontItem();
        boolean result = loadTypeface(filePath, item);
        if (result) {
            item.cpid = cpid;
            item.path = filePath;
            // The file name is the text after the last separator, then the text after its first
            // underscore, and the name is that result without its last extension. For example,
            // "/d/123_MyFont.ttf" becomes fileName "MyFont.ttf" and name "MyFont".
            item.fileName = filePath.substring(filePath.lastIndexOf(File.separator) + 1, filePath.length());//文件名
            if (item.fileName != null && item.fileName.contains("_")) {//去掉第一个下划线及其前面的部分
                item.fileName = item.fileName.substring(item.fileName.indexOf("_") + 1, item.fileName.length());
            }
            String fileNameNoExt = item.fileName;
            if (fileNameNoExt != null && fileNameNoExt.contains(".")) {
                fileNameNoExt = fileNameNoExt.substring(0, fileNameNoExt.lastIndexOf("."));//去后缀
            }
            if (fileNameNoExt == null) {//从字体包获取字体名称
                FontFileInfo fontFileInfo = new FontFileInfo();
                try {
                    fontFileInfo.parse(filePath);
                    fileNameNoExt = fontFileInfo.getFontName();
                } catch (Exception e) {
                    QikuLogger.errorWithException(tag, e);
                }
                if (fileNameNoExt != null && fileNameNoExt.contains("_")) {//去掉第一个下划线及其后面的部分
                    fileNameNoExt = fileNameNoExt.substring(0, fileNameNoExt.indexOf("_"));
                }
            }
            item.name = fileNameNoExt;
            item.preUrl = preUrl;
            // A missing preview URL for a remote font is looked up in that font's cache
            // properties, keyed by the extension-less name.
            if (item.cpid > 0 && TextUtils.isEmpty(item.preUrl)) {
                item.preUrl = FontUtil.getCachedProperty(item.name, item.cpid);
            }
            // Fonts without a positive cpid, or still without a preview URL, are returned but not
            // stored, so their _id keeps its default.
            if (item.cpid > 0 && !TextUtils.isEmpty(item.preUrl)) {
                FontUtil.saveFontItem(AppInitializer.getAppContext(), item);
            }
        } else {
            item.typeface = null;
        }
        return item;
    }


    /**
     * Validates in two steps: FontFileInfo must parse the file, and then Typeface.createFromFile
     * must succeed. Either exception is logged and gives false, and item.typeface is set only on
     * success.
     */
    private static boolean loadTypeface(String filePath, LocalFontItem item) {
        FontFileInfo fontFileInfo = new FontFileInfo();
        try {
            fontFileInfo.parse(filePath);
        } catch (Exception e) {
            QikuLogger.errorWithException(tag, e);
            return false;
        }
        try {
            item.typeface = Typeface.createFromFile(filePath);
            return true;
        } catch (Exception e) {
            QikuLogger.errorWithException(tag, e);
            return false;
        }
    }


}
