package unnamed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.dalrira.android.thememall.user.dot.Dot;

import org.json.JSONObject;

/**
 * Asks the server whether a module has news since the given update time. Params: module, update
 * time. The answer goes to the callback as event "newRequest" with the Dot (or null) under
 * "result".
 */
public class NewRequestTask extends AsyncTask<String, Void, Dot> {
    private static final String TAG = "NewRequestTask";
    private final EventCallback callback;

    public NewRequestTask(EventCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Dot doInBackground(String... params) {
        String module = params[0];
        String url = DomainUrls.getFavorMsgUrl() + "moduletype=" + module + "&updatetime=" + params[1];
        String json = HttpUtil.get(url, true);
        if (HttpUtil.isResultFailed(json)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            return new Dot(module, object.getInt("updatetime"), object.optInt("hasnew", 0));
        } catch (Exception e) {
            QikuLogger.errorWithException(TAG, e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(Dot dot) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("result", dot);
        callback.onEvent("newRequest", bundle);
    }
}
