/*
 * One Request object carries parameters into a page and comes back to the Callback with resultCode
 * and the result extras filled in.
 */
package com.xiaomi.gamecenter.sdk.ui;

import android.os.Bundle;

/**
 * 页面之间传递请求与结果：Request 带着参数打开页面，页面把结果写回 Request 再交给 Callback。
 */
public class ActionTransfor {

    public static class Request {
        public Bundle extras = new Bundle();
        public int resultCode;

        /** 把另一个请求的结果码和参数拷贝过来（同名参数被覆盖） */
        public void copyFrom(Request other) {
            resultCode = other.resultCode;
            // putAll merges, so keys present only in this request survive, while resultCode is
            // replaced outright.
            extras.putAll(other.extras);
        }
    }

    public interface Callback {
        void onResult(Request result);
    }
}
