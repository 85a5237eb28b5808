/*
 * Stand-in for the hot-fix framework's redirect hook (outside code, not shipped with this library).
 * A patch, when one is loaded, answers whether it takes over a method and runs it in place of the original.
 */
package com.xiaomi.gamecenter.sdk.robust;

public interface ChangeQuickRedirect {
    boolean isSupport(String methodName, Object[] paramsArray);

    Object accessDispatch(String methodName, Object[] paramsArray);
}
