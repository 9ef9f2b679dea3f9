// Stand-in for the GDT ad SDK's global settings.
package com.qq.e.comm.managers.setting;

public class GlobalSetting {

    private static int sPersonalizedState;

    public static void setPersonalizedState(int state) {
        sPersonalizedState = state;
    }
}
