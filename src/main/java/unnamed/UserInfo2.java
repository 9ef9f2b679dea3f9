/*
 * Holds a user's profile as plain strings, filled one field at a time through setters; only logQid
 * is given at construction, and every other field starts null. UserHelper.isAccountChanged
 * compares the uid and tkt of a login result with the pair held in the instance that AccountHelper
 * returns. No field is checked, parsed or converted here, so format and meaning are left to
 * whoever sets and reads them.
 */
package unnamed;

public class UserInfo2 {

    public static final String APP_ID = "YOUR_APP_ID";
    public static final String APP_KEY = "YOUR_APP_KEY";

    private String username = null;
    /**
     * When either uid or tkt here is null or empty, isAccountChanged reports a change for any
     * result that carries both values.
     */
    private String uid = null;
    private String tkt = null;
    private String nickname;
    private String phone;
    private String version;
    /**
     * Kept as a string, not a boolean; nothing here converts it.
     */
    private String isTmp;
    private String headImage;
    private String age;
    private String sex;
    private String birthday;
    private String address;
    private String loginType;
    private String refreshToken;
    /**
     * Stored as a string; nothing here parses it or compares it with the current time.
     */
    private String expireTime;
    private String accountId;

    private String logQid;

    /**
     * The only value set by the constructor; a null argument is stored as given.
     */
    public UserInfo2(String logQid) {
        this.logQid = logQid;
    }


    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String login_type) {
        this.loginType = login_type;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getTkt() {
        return tkt;
    }

    public void setTkt(String tkt) {
        this.tkt = tkt;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getIsTmp() {
        return isTmp;
    }

    public void setIsTmp(String istmp) {
        this.isTmp = istmp;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headimage) {
        this.headImage = headimage;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public String getLogQid() {
        return logQid;
    }

    public void setLogQid(String logQid) {
        this.logQid = logQid;
    }

    /**
     * Prints username, uid, accountId, tkt, nickname, phone, version, isTmp, headImage, age and
     * logQid, one per line; sex, birthday, address, loginType, refreshToken and expireTime are
     * left out.
     */
    @Override
    public String toString() {
        return "username : " + username + "\n" +
                "uid : " + uid + "\n" +
                "accountid : " + accountId + "\n" +
                "tkt : " + tkt + "\n" +
                "nickname : " + nickname + "\n" +
                "phone : " + phone + "\n" +
                "version : " + version + "\n" +
                "istmp : " + isTmp + "\n" +
                "headimage : " + headImage + "\n" +
                "age : " + age + "\n" +
                "log_qid : " + logQid;
    }
}
