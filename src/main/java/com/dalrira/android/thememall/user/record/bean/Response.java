/*
 * Generic page of records from the server: a result flag, total and returned counts, and the item
 * list. Because generic types are erased at runtime, fromJson and toJson build a ParameterizedType
 * by hand so Gson knows the element class of datas.
 */
package com.dalrira.android.thememall.user.record.bean;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import unnamed.BaseModel;

public class Response<T> implements BaseModel, Serializable {

    /**
     * Has no SerializedName, so Gson maps it to the JSON key datas by field name; it keeps its
     * null initial value if that key is absent.
     */
    public List<T> datas = null;

    @SerializedName("result")
    public boolean result;

    //全部条目数
    @SerializedName("total_number")
    public int totalNumber;

    //本次请求返回的条目数目
    @SerializedName("ret_number")
    public int retNumber;


    public static Response fromJson(String json, Class clz) {
        return new Gson()
                .fromJson(json, type(Response.class, clz));
    }

    private static ParameterizedType type(final Class raw, final Type... args) {
        return new ParameterizedType() {
            public Type getRawType() {
                return raw;
            }

            public Type[] getActualTypeArguments() {
                return args;
            }

            public Type getOwnerType() {
                return null;
            }
        };
    }

    public String toJson(Class<T> paramsClz) {
        return new Gson().toJson(this, type(Response.class, paramsClz));
    }
}
