package unnamed;

/**
 * Calls to the points service. The signed-in user travels in the public params of each request.
 * Every call runs on the caller's thread and gives null when the request or the answer fails.
 */
public class ScoreRemoteApi {
    private static final String TAG = "ScoreRemoteApi";

    public static UserScore getUserScore() {
        return request(DomainUrls.IntegralUrls.getUserScoreUrl());
    }

    /**
     * Earns the score of a rule, e.g. for the first download of a free resource.
     */
    public static UserScore increaseScore(String ruleId, int score) {
        return request(DomainUrls.IntegralUrls.getScoreProcessUrl() + "ruleid=" + ruleId + "&score=" + score);
    }

    /**
     * Pays an exchange order with score.
     */
    public static UserScore exchangeScore(String ruleId, String exorder) {
        return request(DomainUrls.IntegralUrls.getTmConsumeUrl() + "ruleid=" + ruleId + "&exorder=" + exorder);
    }

    private static UserScore request(String url) {
        String json = HttpUtil.get(url, true);
        if (HttpUtil.isResultFailed(json)) {
            QikuLogger.debug(TAG, "request failed: " + url + " -> " + json);
            return null;
        }
        try {
            return GsonHolder.getGson().fromJson(json, UserScore.class);
        } catch (Exception e) {
            QikuLogger.errorWithException(TAG, e);
            return null;
        }
    }
}
