/*
 * Manages fonts on the device. It scans a set of directories for .ttf files, builds items from
 * them, and resolves in the background the items that lack store data; it also applies or resets
 * the system font through a theme service client and reports which font is current. An item's cpid
 * encodes its origin: 0 for files outside external and secondary storage, a positive store id
 * parsed from an id_name file name, INVALID_ID when such a name has no numeric prefix, and -1 for
 * the built-in default. loadFonts returns its list before the resolver finishes, and the resolver
 * keeps appending to that list under its monitor.
 */
package unnamed;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Build;
import android.os.FileUtils;
import android.os.RemoteException;
import android.os.SELinux;
import android.os.SystemProperties;
import android.text.TextUtils;
import android.util.Log;

import com.dalrira.android.thememall.bean.entry.FontEntryEx;
import com.dalrira.android.thememall.bean.entry.LocalFontItem;
import com.dalrira.os.show.R;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;

public class LocalFontApi {
    private static final String TAG = "FontLocalApi";
    /**
     * Marker cpid for storage files whose name lacks a numeric prefix. It is negative, yet
     * isDefaultCpid and isCurrentFont handle it apart from the default font's negative id.
     */
    private static final long INVALID_ID = Long.MIN_VALUE + 1;

    /**
     * Removes the item's file, cached MD5, preview image and property file, its provider row keyed
     * by _id, and its download-store entry keyed by cpid. A null item is ignored, and a missing
     * file is skipped while the other steps still run. The update broadcast is sent only when
     * isToast is set.
     */
    public void deleteFont(LocalFontItem item, boolean isToast) {
        if (item == null) {
            return;
        }
        File resFile = new File(item.path);
        if (resFile.exists()) {
            boolean ret = resFile.delete();
            QikuLogger.debug(TAG, "delete real resource: " + item.path + " " +ret);
        }
        Md5CacheHelper.deleteCachedMd5(item.cpid);
        deletePreviewFile(item.preUrl);
        deleteCacheProp(item.cpid);
        AppInitializer.getAppContext().getContentResolver().delete(ShowContract.FontInfoColumns.buildUri(item._id, false), null, null);
        AppState.getInstance().getDownloadManager().getStore().removeById(item.cpid);
        if (isToast) {
            Intent intent = new Intent("com.dalrira.qikushow.update.font");
            AppInitializer.getAppContext().sendBroadcast(intent);
        }
    }

    /**
     * The lock covers only the scan; the resolve step queued at the end runs later on another
     * thread. The default font, when created, goes first, and items waiting in listMd5 are
     * appended only by that background task.
     */
    public synchronized ArrayList<LocalFontItem> loadFonts() {
        String[] defaultPathArray = PathUtil.getScanPaths("system/lib/uitechno/font", "font");
        final ArrayList<LocalFontItem> list = new ArrayList<LocalFontItem>();
        final ArrayList<LocalFontItem> listMd5 = new ArrayList<LocalFontItem>();
        list.clear();
        listMd5.clear();
        addDefaultFont(list);
        for (String path : defaultPathArray) {
            if (!TextUtils.isEmpty(path)) {
                addFontFileToList(path, list,listMd5);
            }
        }
        resolveFonts(list, listMd5);
        return list;
    }


    private void addFontFileToList(String path, ArrayList<LocalFontItem> list, ArrayList<LocalFontItem> listMd5) {
        File familyFileDir;
        File[] familyFiles = null;
        File fontResourceFile;
        LocalFontItem localFontItem;
        int length;
        int i;
        QikuLogger.debug(TAG, "addFontFileToList path = " + path);
        familyFileDir = new File(path);
        if (familyFileDir != null && familyFileDir.exists() && familyFileDir.isDirectory()) {
            // Only names ending in .ttf or .TTF are accepted, so .otf files and mixed-case
            // extensions such as .Ttf are skipped.
            familyFiles = familyFileDir.listFiles(new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    return name.endsWith(".ttf") || name.endsWith(".TTF");
                }
            });
        }
        if (familyFiles != null) {
            FileUtils2.sortFiles(familyFiles);
            length = familyFiles.length;
            for (i = 0; i < length; i++) {
                fontResourceFile = familyFiles[i];
                // The id comes from the name only for files under external or secondary storage.
                // There, 123_Foo.ttf gives 123 and Foo.ttf gives INVALID_ID; a file in a system
                // path gives 0.
                long cpId = getCpidFromFileName(path, fontResourceFile.getName());
                localFontItem = FontDataParser.resolveLocalFont(fontResourceFile.getAbsolutePath(), cpId, "");
                // Files whose typeface could not be built are not added. The rest split three
                // ways: cpid 0, and store ids with a preview URL, go straight into list;
                // INVALID_ID, and store ids lacking a preview URL, wait in listMd5 for the
                // resolver. Any other negative cpid is not added.
                if (null != localFontItem.typeface) {
                    if (localFontItem.cpid == 0) {
                        //1.系统存在的字体，字体包名不带cpid，没发布到商店
                        list.add(localFontItem);
                    } else {
                        if (localFontItem.cpid > 0 && !TextUtils.isEmpty(localFontItem.preUrl)) {
                            // 商店字体直接存记录 从商店下载的
                            list.add(localFontItem);
                        } else {
                            if (localFontItem.cpid == INVALID_ID || (localFontItem.cpid > 0
                                    && TextUtils.isEmpty(localFontItem.preUrl))) {
                                //2.非法字体的文件名 商店字体未找到记录  3.文件名合法 数据库未记录
                                listMd5.add(localFontItem);
                            }
                        }
                    }
                }
            }
        }
    }


    private void addDefaultFont(ArrayList<LocalFontItem> list) {
        LocalFontItem item = createDefaultFont();
        if (item != null) {
            // Inserted at index 0 so the default font heads the list. createDefaultFont returns
            // null only when a path was found but Typeface.createFromFile gave null.
            list.add(0, item);
        }
    }


    /**
     * Runs on JSON_EXECUTOR and appends to list, locked on it, after loadFonts has returned.
     * Each store match sends an update broadcast, whose rescan lists the saved match; a font the
     * store lacks sends none, as its rescan would only look it up again. Positive cpids are looked
     * up by id and INVALID_ID items by file MD5. Items are added to list whether or not the store
     * knows them.
     */
    private void resolveFonts(final ArrayList<LocalFontItem> list,
                              final ArrayList<LocalFontItem> listMd5) {
        ExecutorUtil.jsonExecutor.execute(new Runnable() {
            @Override
            public void run() {
                for (LocalFontItem localFontItem : listMd5) {
                    if (localFontItem.cpid > 0) {
                        FontEntryEx mFontEntry = FontDataParser.fetchFontById(localFontItem.cpid);
                        if (mFontEntry != null) {
                            localFontItem.preUrl = mFontEntry.getPurl();
                            //缓存字体名称、缩略图
                            FontUtil.putCachedProperty(mFontEntry.getId(), mFontEntry.getFname(), mFontEntry.getPurl());
                            FontUtil.cachePreviewImage(localFontItem);
                            // MD5 entries are keyed by the store id, the same key that deleteFont
                            // and removeMissingFonts later pass to deleteCachedMd5.
                            Md5CacheHelper.saveCachedMd5(mFontEntry.getId(), mFontEntry.getMd5());
                            Md5CacheHelper.saveMd5File(mFontEntry.getId(), mFontEntry.getMd5());

                            synchronized (list) {
                                list.add(localFontItem);
                            }
                            FontUtil.saveFontItem(AppInitializer.getAppContext(), localFontItem);
                            Intent intent = new Intent("com.dalrira.qikushow.update.font");
                            AppInitializer.getAppContext().sendBroadcast(intent);
                        }else {
                            synchronized (list) {
                                list.add(localFontItem);
                            }
                        }
                    } else if (localFontItem.cpid == INVALID_ID) {
                        // 文件名不合法
                        FontEntryEx mFontEntry = FontDataParser.fetchFontByTypeAndMd5(5, Md5Util.getFileMd5(localFontItem.path));
                        if (mFontEntry != null) {
                            //获取的信息缓存到本地并重命名
                            localFontItem.cpid = mFontEntry.getId();
                            localFontItem.preUrl = mFontEntry.getPurl();
                            localFontItem.name = mFontEntry.getName();
                            localFontItem.fileName = mFontEntry.getFname();
                            FontUtil.putCachedProperty(mFontEntry.getId(), mFontEntry.getFname(), mFontEntry.getPurl());
                            FontUtil.cachePreviewImage(localFontItem);
                            Md5CacheHelper.saveCachedMd5(mFontEntry.getId(), mFontEntry.getMd5());
                            Md5CacheHelper.saveMd5File(mFontEntry.getId(), mFontEntry.getMd5());
                            //文件重命名
                            File oldName = new File(localFontItem.path);
                            // The parent directory is the text before the last slash. For example,
                            // dir/abc.ttf with store id 42 and store file name Foo.ttf becomes
                            // dir/42_Foo.ttf.
                            String parentFilePath = localFontItem.path.substring(
                                    0, localFontItem.path.lastIndexOf("/"));  // get path
                            String newName = parentFilePath + File.separator + mFontEntry.getId() + "_" + localFontItem.fileName; // get name
                            File newFile = new File(newName);
                            // The rename runs only when the new file's canonical parent is that
                            // same directory, so a store file name containing separators or ..
                            // cannot place the font elsewhere. Otherwise the item keeps its old
                            // path.
                            if (isDirectChild(new File(parentFilePath), newFile)) {
                                oldName.renameTo(newFile); // rename;
                                localFontItem.path = newName;
                            }
                            synchronized (list) {
                                list.add(localFontItem);
                            }
                            FontUtil.saveFontItem(AppInitializer.getAppContext(), localFontItem);
                            Intent intent = new Intent("com.dalrira.qikushow.update.font");
                            AppInitializer.getAppContext().sendBroadcast(intent);
                        }else {
                            synchronized (list) {
                                list.add(localFontItem);
                            }
                        }
                    }
                }
                // Cleared only after the loop. listMd5 belongs to the loadFonts call that created
                // it, so nothing else reads it in the meantime.
                listMd5.clear();
            }
        });
    }

      /**
       * Compares canonical paths, which resolve .. segments and symbolic links, so the check
       * applies to where the file would really land. An IOException during canonicalisation counts
       * as not a child.
       */
      private static boolean isDirectChild(File dir, File file) {
          try {
              File parent = file.getCanonicalFile().getParentFile();
              return parent != null && parent.equals(dir.getCanonicalFile());
          } catch (IOException e) {
              return false;
          }
      }

      private void deletePreviewFile(String preUrl) {
          // Preview images sit in the download directory under the CryptoUtil.md5 of their URL, so
          // a given URL always maps to the same file name.
          File previewFile = new File(PathUtil.getDownloadDir(FontPaths.StorageSizes.storageDir),
                  CryptoUtil.md5(preUrl));
          if(previewFile.exists()){
              previewFile.delete();
          }
      }

      private void deleteCacheProp(long cpid) {
          // Property files live in a cache subfolder, named by cpid plus .prop; store id 42 maps
          // to 42.prop.
          File prop = new File(PathUtil.getDownloadDir(FontPaths.StorageSizes.storageDir) + File.separator + "cache", cpid+".prop");
          if(prop.exists()){
              prop.delete();
          }
      }

      /**
       * Cleans up provider rows for store fonts (remoteID > 0) whose font file no longer exists,
       * removing each one's preview, property file, download-store entry and cached MD5 along with
       * it. Ids are collected while the cursor is open and deleted after it is closed, through one
       * provider client that is released afterwards.
       */
      private void removeMissingFonts() {
          final ContentResolver cr = AppInitializer.getAppContext().getContentResolver();
          final Cursor cursor = cr.query(ShowContract.FontInfoColumns.CONTENT_URI,
                  new String[]{"_id",
                          "font_path",
                          "pre_url",
                          "remoteID"},
                  null, null, null);
          ArrayList<Long> arrayList = new ArrayList<>();
          if (cursor != null) {
              try {
                  final int idxId = cursor.getColumnIndexOrThrow("_id");
                  final int idxFontPath = cursor.getColumnIndexOrThrow("font_path");
                  final int idxPreUrl = cursor.getColumnIndexOrThrow("pre_url");
                  final int idxRemoteId = cursor.getColumnIndexOrThrow("remoteID");
                  while (cursor.moveToNext()) {
                      final long _id = cursor.getLong(idxId);
                      final String path = cursor.getString(idxFontPath);
                      final String preUrl = cursor.getString(idxPreUrl);
                      final long remoteId = cursor.getLong(idxRemoteId);
                      if (remoteId > 0) {
                          if (!new File(path).exists()) {
                              QikuLogger.debug(TAG, "fontfile is null:" + path);
                              deletePreviewFile(preUrl);
                              deleteCacheProp(remoteId);
                              AppState.getInstance().getDownloadManager().getStore().removeById(remoteId);
                              Md5CacheHelper.deleteCachedMd5(remoteId);
                              arrayList.add(_id);
                          }
                      }
                  }
              } finally {
                  cursor.close();
              }
          }

          if (arrayList.size() > 0) {
              final ContentProviderClient contentProviderClient = cr.acquireContentProviderClient(ShowContract.FontInfoColumns.CONTENT_URI);
              for (long id : arrayList) {
                  try {
                      // A RemoteException on one row is logged, and the loop moves on to the next
                      // id.
                      contentProviderClient.delete(ShowContract.FontInfoColumns.buildUri(id, false), null, null);
                  } catch (RemoteException e) {
                      QikuLogger.error(TAG, "Could not remove id = " + id);
                      e.printStackTrace();
                  }
              }
              if (contentProviderClient != null) {
                  contentProviderClient.release();
              }
          }
      }

    /**
     * Only the text before the first underscore is tested: 12_a_b.ttf gives 12, while _x.ttf,
     * 1a_x.ttf and x.ttf give INVALID_ID. Paths outside both storage roots keep 0 without the name
     * being examined, and the secondary root is tested only when it is non-empty.
     */
    private long getCpidFromFileName(String path, String name){
        long cpid = 0;
        if (path.startsWith(PathUtil.getExternalStorageRoot())
                || (!TextUtils.isEmpty(PathUtil.getSecondaryStorageRoot()) && path.startsWith(PathUtil.getSecondaryStorageRoot())) ) {
            String cpidString = null;
            if (!TextUtils.isEmpty(name) && name.contains("_")) {
                int index = name.indexOf("_");
                cpidString = name.substring(0, index);
            }
            if (!TextUtils.isEmpty(cpidString) && TextUtils.isDigitsOnly(cpidString)) {
                cpid = StringFormatUtil.parseLongSafe(cpidString);
            } else {
                cpid = INVALID_ID;
            }
        }
        return cpid;
    }

    /**
     * Builds the default entry with cpid -1, which isDefaultCpid accepts, so isRemovable reports
     * it as not removable. The path prefers the Noto Sans Hans file and falls back to Roboto. The
     * item is discarded only when a path exists but its typeface cannot be loaded.
     */
    private LocalFontItem createDefaultFont() {
        LocalFontItem item = new LocalFontItem();
        item.cpid = -1;
        item.fileName = "NotoSansHans-Regular.otf";
        item.name = AppInitializer.getAppContext().getString(R.string.default_font);
        item.preUrl = "2131231269";
        if (new File("system/fonts/NotoSansHans-Regular.otf").exists()) {
            item.path = "system/fonts/NotoSansHans-Regular.otf";
        } else if (new File("system/fonts/Roboto-Regular.ttf").exists()) {
            item.path = "system/fonts/Roboto-Regular.ttf";
        }
        if (item.path != null) {
            item.typeface = Typeface.createFromFile(item.path);
            if (item.typeface == null) {
                item = null;
            }
        }
        return item;
    }

    /**
     * Applies a font in stages. It broadcasts the set-font action, clears each file in the system
     * font directory through the theme service, and copies the source to a staging location. The
     * service then copies that into the font directory, and the staging copy is deleted and an
     * update of type 0 broadcast. Staging uses the app's files directory except on Android 7.0 and
     * 7.1, where the theme data directory is first created with open permissions and its SELinux
     * context restored. An empty or missing path returns false untouched; a .tmp path is deleted
     * first.
     */
    public boolean setFont(String fontPath, String name) {
        if (!TextUtils.isEmpty(fontPath) && !fontPath.endsWith(".tmp")
                && new File(fontPath).exists()) {
            Intent intent = new Intent("com.dalrira.android.show.SET_FONT");
            AppInitializer.getAppContext().sendBroadcast(intent);
            final File fontDir = new File(FontPaths.fontDirectory);
            if (fontDir != null && fontDir.exists()
                    && fontDir.isDirectory()) {
                final File[] files = fontDir.listFiles();
                if (files != null && files.length > 0) {
                    for (File file : files) {
                        ThemeServiceClient.clearFiles(file.getAbsolutePath());
                    }
                }
            }
            // Clear item
            if (fontPath.equals("")) {
                ThemeServiceClient.deleteFiles(null);
                return false;
            }
            String stagedPath = AppInitializer.getAppContext().getFilesDir() + "/" + name;
            if (MeReleaseUtils.getSdkVersion() != Build.VERSION_CODES.N
                    && MeReleaseUtils.getSdkVersion() != Build.VERSION_CODES.N_MR1) {
                // Font copy from sdcard to priv
                final boolean result = FileUtils2.copyFileWithOptions(new File(fontPath),
                        AppInitializer.getAppContext().getFilesDir(), true, true, name);
                stagedPath = AppInitializer.getAppContext().getFilesDir() + "/" + name;
                QikuLogger.debugFormat(TAG,
                        "setFont android copy sdcard: %s \n priv: %s \n result: %b",
                        fontPath, stagedPath, result);
            } else {
                Log.e("setFont", "PlatformUtil.getSdkVersion() == Build.VERSION_CODES.M");
                try {
                    File themeDataDir = new File(ThemeConstants.THEME_DATA_DIR);
                    if (!themeDataDir.exists()) {
                        ThemeServiceClient.createFile("", ThemeConstants.THEME_DATA_DIR);
                        FileUtils.setPermissions(themeDataDir.getPath(),
                                FileUtils.S_IRWXU | FileUtils.S_IRWXG | FileUtils.S_IRWXO,
                                -1, -1);
                        QikuLogger.debug(TAG, "UitechnoService."
                                + "systemReady() " + "restorecon:"
                                + SELinux.restorecon(themeDataDir));
                    }
                } catch (Exception e) {
                    QikuLogger.error(TAG, "UitechnoService." + "systemReady() " + "restorecon:" + e);
                }
                stagedPath = ThemeConstants.THEME_DATA_DIR + "/" + name;
                FileUtils2.copyFile(new File(fontPath), new File(stagedPath));
            }

            final boolean ok = ThemeServiceClient.copyFile(stagedPath, FontPaths.fontDirectory,
                    true, false, name);
            QikuLogger.debugFormat(TAG, "setFont android copy priv -> data/fonts/  %b", ok);
            // When the service copy fails, the staged file is left in place and no update
            // broadcast is sent, although the font directory has already been cleared.
            if (!ok) {
                return false;
            }
            FileUtils2.deleteFile(new File(stagedPath));
            ThemeServiceClient.deleteFiles(FontPaths.fontDirectory + name);

            final Intent updateIntent = new Intent("com.dalrira.qikushow.update.font");
            updateIntent.putExtra("update_font_type",0);
            AppInitializer.getAppContext().sendBroadcast(updateIntent);
            return true;
        }
        if (fontPath != null && fontPath.endsWith(".tmp")) {
            new File(fontPath).delete();
        }
        return false;
    }

    /**
     * Follows the same clearing steps as setFont but installs nothing: it calls the service delete
     * with a null argument and broadcasts an update of type 1. It returns true whatever the
     * service calls do.
     */
    public boolean resetFont() {
        Intent intent = new Intent("com.dalrira.android.show.SET_FONT");
        AppInitializer.getAppContext().sendBroadcast(intent);
        final File fontDir = new File(FontPaths.fontDirectory);
        if (fontDir != null && fontDir.exists() && fontDir.isDirectory()) {
            final File[] files = fontDir.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    ThemeServiceClient.clearFiles(file.getAbsolutePath());
                }
            }
        }
        ThemeServiceClient.deleteFiles(null);

        final Intent updateIntent = new Intent("com.dalrira.qikushow.update.font");
        updateIntent.putExtra("update_font_type",1);
        AppInitializer.getAppContext().sendBroadcast(updateIntent);

        return true;
    }

    /**
     * Compares against the file name of the current system font path. Negative ids, such as the
     * default's -1, must match that name exactly, while store ids also match the id_name form: id
     * 42 with Foo.ttf matches 42_Foo.ttf. INVALID_ID never counts as current, and a null current
     * name matches nothing.
     */
    public boolean isCurrentFont(long remoteID, String name) {
        if (remoteID == INVALID_ID) {
            return false;
        }

        String currentFontName = getCurrentFontName();
        if (remoteID < 0) {
            if (name.equals(currentFontName)) {
                return true;
            }
        } else {
            if ((remoteID + "_" + name).equals(currentFontName)) {
                return true;
            }
            if (name.equals(currentFontName)) {
                return true;
            }
        }
        return false;
    }

    public boolean isRemovable(LocalFontItem fontItem) {
        //字体是否可删除
        //对于默认cpid和当前使用的cpid不可删除
        return !isDefaultCpid(fontItem.cpid)
                && !isCurrentFont(fontItem.cpid, fontItem.fileName);
    }

    /**
     * On Android 6.0 and later the path comes from a persisted system property, defaulting to the
     * Noto Sans Hans path. Earlier versions call a native method by reflection and map the stock
     * Roboto path to that same default. Only the part after the last slash is returned, and any
     * exception gives null.
     */
    private String getCurrentFontName() {
        String defaultFontPath = "system/fonts/NotoSansHans-Regular.otf";
        String filePath = "";
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                filePath = SystemProperties.get("persist.sys.font.default_path", defaultFontPath);
            } else {
                Class c = Class.forName("com.dalrira.android.font.FontUtil");
                Method method = c.getDeclaredMethod("native_GetDefaultFontPath");
                method.setAccessible(true);
                filePath = (String) method.invoke(null);
                if(filePath.equals("/system/fonts/Roboto-Regular.ttf")){
                    filePath = defaultFontPath;
                }
            }
            int index = filePath.lastIndexOf("/");
            return filePath.substring(index + 1);
        } catch (Exception e) {
            QikuLogger.errorWithException(TAG, e);
        }
        return null;
    }

    /**
     * A file is valid when FontFileInfo.parse completes without throwing; the parsed result is not
     * kept.
     */
    public boolean validateFontFile(File fontFile){
        FontFileInfo fileInfo = new FontFileInfo();
        try{
            fileInfo.parse(fontFile.getAbsolutePath());
        }catch (Exception e){
            return false;
        }
        return true;
    }

    public boolean isNewFont(long cpid, String name) {
        Iterator<Long> iterator = AppState.getInstance().getPendingIds().iterator();
        while (iterator.hasNext()) {
            if (iterator.next().longValue() == cpid) {
                QikuLogger.debug(TAG, "font is new, fontEntry id = " + cpid + ", fontEntry name = " + name);
                return true;
            }
        }
        return false;
    }

    /**
     * An empty or null digest on either side never matches. The comparison is case-sensitive, so
     * the hex case must agree.
     */
    public boolean isMd5Match(String filepath, String servermd5) {
        String localmd5 = Md5Util.getFileMd5(filepath);
        QikuLogger.debug(TAG, "path := " + filepath + ", servermd5 := " + servermd5 + ", localserver := " + localmd5);
        return !TextUtils.isEmpty(localmd5)
                && !TextUtils.isEmpty(servermd5)
                && localmd5.equals(servermd5);
    }

    /**
     * True for any negative id except INVALID_ID: -1, the built-in default, gives true, while 0
     * and store ids give false.
     */
    public boolean isDefaultCpid(long cpid) {
        if (cpid == INVALID_ID) {
            return false;
        }

        return cpid < 0;
    }
}
