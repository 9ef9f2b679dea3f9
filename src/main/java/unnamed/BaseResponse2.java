/*
 * Gson-mapped response carrying a success flag from "result" and an integer from "errCode".
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class BaseResponse2 {
    @SerializedName("result")
    public boolean result;
    @SerializedName("errCode")
    public int errorCode;

    public boolean getResult() {
        return result;
    }
}
