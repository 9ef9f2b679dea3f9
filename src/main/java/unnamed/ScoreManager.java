package unnamed;

import android.content.Intent;

import com.dalrira.android.thememall.user.score.ScoreRule;

/**
 * Keeps the signed-in user's score and score rules, loaded from the points service after login
 * and dropped on logout.
 */
public class ScoreManager {
    private static final String TAG = "ScoreManager";
    private static final ScoreManager INSTANCE = new ScoreManager();

    private volatile UserScore userScore;

    public static ScoreManager getInstance() {
        return INSTANCE;
    }

    /**
     * Null until the rules are loaded, and again after logout.
     */
    public UserScore getUserScore() {
        return userScore;
    }

    public void clearUserScore() {
        userScore = null;
    }

    /**
     * Loads score and rules in the background, then broadcasts INIT_USERSCORE_COMPLETED with the
     * score. A failed load keeps what was there.
     */
    public void initUserScoreRules() {
        ExecutorUtil.jsonExecutor.execute(new Runnable() {
            @Override
            public void run() {
                UserScore result = ScoreRemoteApi.getUserScore();
                QikuLogger.debug(TAG, "initUserScoreRules " + result);
                if (result == null) {
                    return;
                }
                userScore = result;
                Intent intent = new Intent(WallpaperConstants.ACTION_USERSCORE_INIT_DONE);
                intent.putExtra(BundleKeys.scoreKey, result.getScore());
                AppInitializer.getAppContext().sendBroadcast(intent);
            }
        });
    }

    /**
     * Whether the rule still gives score: it is valid and its current score is below its limit.
     */
    public boolean canGainScore(String ruleId) {
        UserScore current = userScore;
        if (current == null || current.getRules() == null) {
            return false;
        }
        ScoreRule rule = current.getRules().get(ruleId);
        return rule != null && rule.getValid() == 1 && rule.getLimit_score() > rule.getCurrent_score();
    }

    /**
     * Keeps the state of the rule that the service applied under ruleId.
     */
    public void applyReportResult(UserScore result, String ruleId) {
        UserScore current = userScore;
        if (current != null && current.getRules() != null && result.getIncreaseScore() != null) {
            current.getRules().put(ruleId, result.getIncreaseScore());
        }
    }

    /**
     * Takes the total score that the service answered after an increase or an exchange.
     */
    public void addScore(int score) {
        UserScore current = userScore;
        if (current != null) {
            current.setScore(score);
        }
    }
}
