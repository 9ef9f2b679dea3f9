/*
 * Holds four account strings, each set separately through its setter; all start null and nothing
 * here checks or derives them.
 */
package unnamed;

public class QihooUserInfo {

    private String accessToken;
    private String tAccessToken;
    private String tUid;
    private String openId;

    public String getTAccessToken() {
        return tAccessToken;
    }

    public void setTAccessToken(String tAccessToken) {
        this.tAccessToken = tAccessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getTUid() {
        return tUid;
    }

    public void setTUid(String tUid) {
        this.tUid = tUid;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    /**
     * Prints the four fields in declaration order, with unset fields shown as null.
     */
    @Override
    public String toString() {
        return "QihooUserInfo{" +
                "AccessToken='" + accessToken + '\'' +
                ", tAccessToken='" + tAccessToken + '\'' +
                ", tUid='" + tUid + '\'' +
                ", openId='" + openId + '\'' +
                '}';
    }
}
