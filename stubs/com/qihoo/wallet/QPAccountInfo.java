// Stand-in for the wallet SDK's account record: the user and token the host app pays with.
package com.qihoo.wallet;

public class QPAccountInfo {
    private final String userId;
    private final String accessToken;

    public QPAccountInfo(String userId, String q, String t, String accessToken) {
        this.userId = userId;
        this.accessToken = accessToken;
    }

    boolean isValid() {
        return userId != null && !userId.isEmpty() && accessToken != null && !accessToken.isEmpty();
    }
}
