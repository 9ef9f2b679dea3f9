package unnamed;

import android.os.AsyncTask;
import android.os.Bundle;

/**
 * Counts the local themes, wallpapers, ringtones and fonts, in the BundleKeys index order, and
 * hands them to the callback as event "scan" with the int array under "result" (null when a
 * count failed).
 */
public class ScanTask extends AsyncTask<Void, Void, int[]> {
    private static final String TAG = "ScanTask";
    private final EventCallback callback;

    public ScanTask(EventCallback callback) {
        this.callback = callback;
    }

    @Override
    protected int[] doInBackground(Void... params) {
        try {
            int[] counts = new int[4];
            counts[BundleKeys.themeIndex] = SingletonRegistry.getThemeFacade().getThemeCount();
            WallpaperPresenter wallpaperPresenter = SingletonRegistry.getWallpaperPresenter();
            wallpaperPresenter.loadWallpapers();
            counts[BundleKeys.wallpaperIndex] = wallpaperPresenter.getWallpaperInfos().size();
            counts[BundleKeys.ringtoneIndex] = SingletonRegistry.getRingMenuProvider().getTotalRingCount();
            FontModel fontModel = SingletonRegistry.getFontModel();
            fontModel.reloadLocalFonts();
            counts[BundleKeys.fontIndex] = fontModel.getLocalFonts().size();
            return counts;
        } catch (Exception e) {
            QikuLogger.errorWithException(TAG, e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(int[] counts) {
        Bundle bundle = new Bundle();
        bundle.putIntArray("result", counts);
        callback.onEvent("scan", bundle);
    }
}
