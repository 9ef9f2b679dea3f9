package unnamed;

import com.dalrira.android.thememall.user.score.ScoreRule;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

/**
 * The points service's answer, read by Gson: the user's total score, the score rules by rule id
 * and, after an increase or exchange, the rule that was applied.
 */
public class UserScore {
    @SerializedName("score")
    private int score;
    @SerializedName("rules")
    private HashMap<String, ScoreRule> rules;
    @SerializedName("increase")
    private ScoreRule increaseScore;

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public HashMap<String, ScoreRule> getRules() {
        return rules;
    }

    public ScoreRule getIncreaseScore() {
        return increaseScore;
    }

    @Override
    public String toString() {
        return "UserScore{score=" + score + ", rules=" + rules + ", increaseScore=" + increaseScore + '}';
    }
}
