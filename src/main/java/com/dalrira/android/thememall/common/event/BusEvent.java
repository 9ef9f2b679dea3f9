/*
 * Defines the event object passed over the app's event bus. An int action id names the kind of
 * event, and an optional payload object travels with it. The constants group these ids by module:
 * wallpaper, theme, font, ringtone, lock screen, dynamic wallpaper and plugin. Both fields have
 * setters, so an event can be changed after it is built.
 */
package com.dalrira.android.thememall.common.event;

import java.io.Serializable;

/**
 * 应用总线事件定义
 *
 */
public class BusEvent implements Serializable {
    public final static String TAG = "EventBusBean";

    /**壁纸模块**/
    public static final int EVENT_ADD_OR_DELETE_WALLPAPER = 769;
    public static final int EVENT_LOAEDED_NEW_WALLPAPER_LIST = 770;
    public static final int EVENT_GET_LAUNCHER_WALLPAPER = 771;
    /**主题模块**/
    public static final int EVENT_ADD_OR_DELETE_THEME = 1;
    public static final int EVENT_SET_THEME_SUCCESS = 16;
    // 主题TopBar Title
    public static final int EVENT_UPDATE_TAP_TITLE = 1793;
    /**字体模块**/
    public static final int EVENT_ADD_OR_DELETE_FONT = 1281;
    /**铃声模块**/
    public static final int EVENT_ADD_OR_DELETE_RINGTONE = 1025;
    public static final int EVENT_SET_RING_SUCCESS = 1026;
    // 更新Adapter Container
    public static final int EVENT_UPDATE_ADAPTER_CONTAINER = 2057;
    /**锁屏模块**/
    public static final int EVENT_ADD_OR_DELETE_LOCKSCREEN = 1537;
    /**动态壁纸模块**/
    public static final int EVENT_ADD_OR_DELETE_DYNAMIC = 4865;

    public static final int EVENT_PLUGIN_NEXT = 12545;

    //唯一ID
    private static final long serialVersionUID = -1569052677623847210L;

    //事件类型定义
    private int actionId;//事件的标志
    /**
     * Stays null when the event is built with the id-only constructor, so a reader must allow for
     * a missing payload.
     */
    private Object message;//事件的消息

    /**
     * 事件只有标示，没有数据的消息
     * @param id : 事件Action id
     */
    public BusEvent(int id) {
        // The payload is left null here.
        this.actionId = id;
    }

    /**
     * 事件既有标示，也有非空数据的消息
     * @param id : 事件Action id
     * @param o : 携带交互的数据
     */
    public BusEvent(int id, Object o) {
        this.actionId = id;
        this.message = o;
    }

    @Override
    public String toString() {
        // A null payload prints as "message = null" through string concatenation, so logging an
        // id-only event does not throw.
        return "EVENT[actionId = " + actionId + ", message = " + message + "]";
    }

    public int getActionId() {
        return actionId;
    }

    public void setActionId(int actionId) {
        this.actionId = actionId;
    }

    public Object getMessage() {
        return message;
    }

    public void setMessage(Object message) {
        this.message = message;
    }
}
