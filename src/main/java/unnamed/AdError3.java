/*
 * Holds an error code and message; the no-argument form means no ad was returned, with code 5004.
 */
package unnamed;

public class AdError3 {
    int code;
    String message;

    public AdError3(){
        this.code = 5004;
        this.message  = "无广告返回！";
    }

    public AdError3(int code, String message){
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
