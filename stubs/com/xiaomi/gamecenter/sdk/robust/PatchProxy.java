/*
 * Stand-in for the hot-fix framework's entry point (outside code). Each method of the library asks it first:
 * when a redirect is set and supports the method, the redirect runs it; otherwise isSupported is false
 * and the original body runs.
 */
package com.xiaomi.gamecenter.sdk.robust;

public class PatchProxy {
    public static PatchProxyResult proxy(Object[] paramsArray, Object current, ChangeQuickRedirect redirect,
                                         boolean isStatic, int methodNumber, Class[] paramsClassTypes, Class returnType) {
        PatchProxyResult result = new PatchProxyResult();
        if (redirect == null) {
            return result;
        }
        String methodName = (current == null ? "" : current.getClass().getName()) + ":" + methodNumber + ":" + isStatic;
        Object[] args = paramsArray == null ? new Object[0] : paramsArray;
        if (redirect.isSupport(methodName, args)) {
            result.isSupported = true;
            result.result = redirect.accessDispatch(methodName, args);
        }
        return result;
    }
}
