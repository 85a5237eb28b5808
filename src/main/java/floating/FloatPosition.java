/*
 * Holds an integer x/y pair in public fields with getters and setters, and renders it as text.
 * toString first hands the call to PatchProxy.proxy with changeQuickRedirect; when the returned
 * result reports isSupported, that result is returned instead of the built string.
 */
package floating;

import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;

public class FloatPosition {
    public static ChangeQuickRedirect changeQuickRedirect;
    public int posX, posY;

    public int getPosX() {
        return posX;
    }

    public void setPosX(int posX) { this.posX = posX; }

    public int getPosY() {
        return posY;
    }

    public void setPosY(int posY) { this.posY = posY; }

    @Override
    public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1573,
                new Class[0], String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Produces, for example, "BraroZoPosition{x=10, y=20}".
        return "BraroZoPosition{" +
                "x=" + posX +
                ", y=" + posY +
                '}';
    }
}
