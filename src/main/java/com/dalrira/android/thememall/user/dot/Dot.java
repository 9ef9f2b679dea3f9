package com.dalrira.android.thememall.user.dot;

import java.io.Serializable;

/**
 * The red-dot state of one module: when its news were last fetched and whether there are new
 * ones (result 1).
 */
public class Dot implements Serializable {
    public String module;
    public int updateTime;
    public int result;

    public Dot(String module, int updateTime, int result) {
        this.module = module;
        this.updateTime = updateTime;
        this.result = result;
    }

    @Override
    public String toString() {
        return "Dot{module=" + module + ", updateTime=" + updateTime + ", result=" + result + '}';
    }
}
