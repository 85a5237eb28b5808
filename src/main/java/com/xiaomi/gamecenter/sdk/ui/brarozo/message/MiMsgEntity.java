/*
 * Holds the red-dot flags and an optional marquee message, filled from a JSON string by
 * parseFromJson. Every field is read with an opt call, so a missing or mistyped key leaves false,
 * an empty string or 0 instead of throwing. A MarqueeMsg is built only when "marqueeMsg" is a JSON
 * object. The MiMsgManager in this package consumes MarqueeMsg: it shows its notice and url, and
 * schedules an automatic hide from its time. Both toString methods write out every field as text.
 */
package com.xiaomi.gamecenter.sdk.ui.brarozo.message;

import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 需推送的消息实体
 */
public class MiMsgEntity {

    /**
     * Static hook passed to PatchProxy.proxy in each method below; when the proxy result reports
     * isSupported, the method returns early (or returns the proxy's result) instead of running its
     * own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public boolean brarozoPoint;
    public boolean giftPoint;    //是否显示红点：礼包
    public boolean giftPackPoint;   //是否显示红点：礼包
    public boolean messagePoint;    //是否显示红点：消息
    public MarqueeMsg marqueeMsg;    //消息内容

    public boolean isBrarozoPoint() {
        return brarozoPoint;
    }

    public boolean isGiftPoint() {
        return giftPoint;
    }

    public boolean isGiftPackPoint() {
        return giftPackPoint;
    }

    public boolean isMessagePoint() {
        return messagePoint;
    }

    public MarqueeMsg getMarqueeMsg() {
        return marqueeMsg;
    }

    /**
     * Throws JSONException only when the text cannot be parsed as a JSON object; a valid object
     * with unexpected keys just leaves the defaults.
     */
    public void parseFromJson(String json) throws JSONException {
        if (PatchProxy.proxy(new Object[]{json}, this, changeQuickRedirect, false, 1518, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Example: {"giftPoint":true} sets giftPoint to true and brarozoPoint, giftPackPoint and
        // messagePoint to false.
        JSONObject object = new JSONObject(json);
        brarozoPoint = object.optBoolean("brarozoPoint");
        giftPackPoint = object.optBoolean("giftPackPoint");
        giftPoint = object.optBoolean("giftPoint");
        messagePoint = object.optBoolean("messagePoint");

        // When the key is absent or not an object, marqueeMsg is not reassigned, so a message from
        // an earlier parse survives on this instance.
        JSONObject marqueeJson = object.optJSONObject("marqueeMsg");
        if (marqueeJson != null) {
            marqueeMsg = new MarqueeMsg();
            marqueeMsg.setColor(marqueeJson.optString("color"));
            marqueeMsg.setIcon(marqueeJson.optString("icon"));
            // The JSON key is "id", not "messageId"; toString prints the same "id" label.
            marqueeMsg.setMessageId(marqueeJson.optString("id"));
            marqueeMsg.setNotice(marqueeJson.optString("notice"));
            // A missing or non-numeric "time" gives 0, which MiMsgManager treats as "no automatic
            // hide".
            marqueeMsg.setTime(marqueeJson.optInt("time"));
            marqueeMsg.setUrl(marqueeJson.optString("url"));
            marqueeMsg.setHideIcon(marqueeJson.optBoolean("hideIcon"));
        }
    }

    public void setGiftPackPoint(boolean giftPackPoint) {
        this.giftPackPoint = giftPackPoint;
    }

    public void setGiftPoint(boolean giftPoint) {
        this.giftPoint = giftPoint;
    }

    public void setMessagePoint(boolean messagePoint) {
        this.messagePoint = messagePoint;
    }

    public void setMarqueeMsg(MarqueeMsg marqueeMsg) {
        this.marqueeMsg = marqueeMsg;
    }

    public void setBrarozoPoint(boolean brarozoPoint) {
        this.brarozoPoint = brarozoPoint;
    }

    public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1517, new Class[0], String.class);
        // The proxy result, when supported, replaces the built string entirely.
        return proxyResult.isSupported ? (String) proxyResult.result : "MiMsgEntity{" +
                "brarozoPoint=" + brarozoPoint +
                ", giftPoint=" + giftPoint +
                ", giftPackPoint=" + giftPackPoint +
                ", messagePoint=" + messagePoint +
                ", marqueeMsg=" + marqueeMsg +
                '}';
    }

    /**
     * 跑马灯数据封装
     */
    public static class MarqueeMsg {
        public static ChangeQuickRedirect changeQuickRedirect;
        public String color;    //消息字体颜色
        public String icon;    //图标地址
        public String messageId;    //消息id
        public String notice;    //消息内容
        /**
         * Seconds; the manager multiplies it by 1000 for the delayed hide, and values of 0 or
         * below mean the message stays until hidden explicitly.
         */
        public int time;    //显示时间（秒）
        /**
         * An empty url makes the manager ignore clicks on the message.
         */
        public String url;    //消息跳转地址
        public boolean hideIcon;//是否隐藏掉小图标

        public String getColor() {
            return color;
        }

        public String getIcon() {
            return icon;
        }

        public String getMessageId() {
            return messageId;
        }

        public String getNotice() {
            return notice;
        }

        public String getUrl() {
            return url;
        }

        public int getTime() {
            return time;
        }

        public boolean isHideIcon() {
            return hideIcon;
        }

        public void setHideIcon(boolean hideIcon) {
            this.hideIcon = hideIcon;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setMessageId(String messageId) {
            this.messageId = messageId;
        }

        public void setNotice(String notice) {
            this.notice = notice;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setTime(int time) {
            this.time = time;
        }

        public String toString() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1519, new Class[0], String.class);
            return proxyResult.isSupported ? (String) proxyResult.result : "MarqueeMsg{" +
                    "color='" + color + '\'' +
                    ", icon='" + icon + '\'' +
                    ", id='" + messageId + '\'' +
                    ", notice='" + notice + '\'' +
                    ", time=" + time +
                    ", url='" + url + '\'' +
                    ", hideIcon=" + hideIcon +
                    '}';
        }
    }

}
