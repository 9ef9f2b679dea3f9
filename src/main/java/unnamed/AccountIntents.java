/*
 * Names the broadcast actions. AccountHelper listens for the four plain actions and sends the four
 * _INTERNAL ones after its cached account is updated.
 */
package unnamed;

public final class AccountIntents {
    public static final String ACTION_LOGIN = "com.dalrira.account.LOGIN";
    public static final String ACTION_LOGOUT = "com.dalrira.account.LOGOUT";
    public static final String ACTION_LOGIN_INTERNAL = "com.dalrira.account.LOGIN_INTERNAL";
    public static final String ACTION_LOGOUT_INTERNAL = "com.dalrira.account.LOGOUT_INTERNAL";

    public static final String ACTION_MODIFY_HEADICON = "com.dalrira.account.modify_headIcon";
    public static final String ACTION_MODIFY_HEADICON_INTERNAL = "com.dalrira.account.MODIFY_HEADICON_INTERNAL";
    public static final String ACTION_MODIFY_BASICINFO = "com.dalrira.account.modify_basicInfo";
    public static final String ACTION_MODIFY_BASICINFO_INTERNAL = "com.dalrira.account.MODIFY_BASICINFO_INTERNAL";
}
