/*
 * Stand-in for the hot-fix framework's proxy result (outside code): whether a patch ran, and what it returned.
 */
package com.xiaomi.gamecenter.sdk.robust;

public class PatchProxyResult {
    public boolean isSupported;
    public Object result;
}
