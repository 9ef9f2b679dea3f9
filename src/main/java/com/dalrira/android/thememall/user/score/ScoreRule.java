/*
 * Holds one scoring rule read from JSON through Gson under the SerializedName keys, and carries it
 * between Android components as a Parcelable. Its five fields are exposed through getters and have
 * no setters.
 */
package com.dalrira.android.thememall.user.score;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

import unnamed.GsonHolder;

public class ScoreRule implements Parcelable {
    @SerializedName("rule_id")
    private String rule_id;
    @SerializedName("score")
    private int score;
    @SerializedName("limit_score")
    private int limit_score;
    @SerializedName("current_score")
    private int current_score;
    @SerializedName("valid")
    private int valid;

    public ScoreRule() {
    }

    /**
     * A null object yields an empty rule whose rule_id is null and whose int fields are 0.
     * Otherwise the JSON text goes to the shared Gson instance, and keys missing from it leave the
     * same defaults.
     */
    public static ScoreRule build(JSONObject object) {
        if (object == null) {
            return new ScoreRule();
        }
        return GsonHolder.getGson().fromJson(object.toString(), ScoreRule.class);
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: rule_id, score,
     * limit_score, current_score, valid. Changing one order without the other shifts every later
     * value.
     */
    protected ScoreRule(Parcel in) {
        rule_id = in.readString();
        score = in.readInt();
        limit_score = in.readInt();
        current_score = in.readInt();
        valid = in.readInt();
    }

    public String getRule_id() {
        return rule_id;
    }

    public int getScore() {
        return score;
    }

    public int getLimit_score() {
        return limit_score;
    }

    public int getCurrent_score() {
        return current_score;
    }

    public int getValid() {
        return valid;
    }

    public static final Creator<ScoreRule> CREATOR = new Creator<ScoreRule>() {
        @Override
        public ScoreRule createFromParcel(Parcel in) {
            return new ScoreRule(in);
        }

        @Override
        public ScoreRule[] newArray(int size) {
            return new ScoreRule[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(rule_id);
        dest.writeInt(score);
        dest.writeInt(limit_score);
        dest.writeInt(current_score);
        dest.writeInt(valid);
    }


    @Override
    public String toString() {
        return "ScoreRule{" +
                "rule_id='" + rule_id + '\'' +
                ", score=" + score +
                ", limit_score=" + limit_score +
                ", current_score=" + current_score +
                ", valid=" + valid +
                '}';
    }
}
