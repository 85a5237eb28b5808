/*
 * Abstract base whose subclasses supply init for setup and handle for processing string input.
 */
package app.device.info;

import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;

public abstract class BaseHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    public BaseHandler() {
    }

    public abstract void init();

    public abstract void handle(String str);
}
