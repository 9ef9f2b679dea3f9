package unnamed;

import android.content.Context;
import android.content.IntentFilter;

import com.qc.sdk.a.mc.QReceiver2;
import com.qc.sdk.sr.dl.domain.DownloadInfo;

/**
 * Registers the receiver of an ad's download: it hears the downloader's completion broadcast.
 */
public final class DownloadHelper {

    private DownloadHelper() {
    }

    public static QReceiver2 register(Context context, DownloadAdView view) {
        QReceiver2 receiver = new QReceiver2();
        context.getApplicationContext().registerReceiver(receiver,
                new IntentFilter(DownloadInfo.DOWNLOAD_CALLBACK_ACTION), Context.RECEIVER_NOT_EXPORTED);
        return receiver;
    }
}
