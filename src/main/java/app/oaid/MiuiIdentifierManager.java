/*
 * Reads a device OAID once through a platform id provider class loaded by reflection, and caches
 * it in one process-wide instance. The constructor loads and instantiates the provider, looks up
 * its getOAID(Context) method, then calls it through readOaid and invokeOaid. After that, getOaid
 * only returns the stored string. Apart from the constructor and getOaid, each method first lets
 * PatchProxy answer the call and runs its own body only when no supported result comes back.
 */
package app.oaid;

import android.content.Context;

import com.xiaomi.ad.common.util.MLog;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;

import java.lang.reflect.Method;

import util.ConfigStore;

public class MiuiIdentifierManager {
    public static final String MIUI_MANAGER_CLASS = "MIUIIdentifierManager";
    public static final String OAID_KEY = "oaid";
    public static final String CONFIG_NAME = "_m_cfg";
    /**
     * invokeOaid returns this marker instead of an id whenever the provider, the method or the
     * call cannot yield a String, so its callers get this rather than null.
     */
    public static final String VALUE_READ_FAIL = "value_read_fail";
    public static ChangeQuickRedirect changeQuickRedirect;

    public Class<?> managerClass;
    public Object managerInstance;
    public Method oaidMethod;
    public ConfigStore config;

    public String oaid;

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    public volatile static MiuiIdentifierManager instance;

    /**
     * The context from the first call builds the instance and is used to read the id. Later calls
     * get the same instance whatever context they pass.
     */
    public static MiuiIdentifierManager getInstance(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 4,
                new Class[]{Context.class}, MiuiIdentifierManager.class);
        if (result.isSupported) {
            return (MiuiIdentifierManager) result.result;
        }
        if(instance == null) {
            synchronized (MiuiIdentifierManager.class) {
                // The second check stops two threads that both passed the first check from each
                // constructing an instance.
                if(instance == null) {
                    instance = new MiuiIdentifierManager(context);
                }
            }
        }
        return instance;
    }

    public MiuiIdentifierManager(Context context) {
        // The platform id provider is loaded reflectively; it only exists on MIUI builds
        try {
            managerClass = Class.forName("com.android.id.impl.IdProviderImpl");
            // This needs an accessible no-argument constructor. Any failure here is swallowed and
            // leaves managerInstance null.
            managerInstance = managerClass.newInstance();
        } catch (Exception ignore) {
        }

        // If the class failed to load, managerClass is null, so getMethod throws inside findMethod
        // and oaidMethod becomes null. invokeOaid later turns that into the fail marker.
        oaidMethod = findMethod(managerClass, "getOAID", Context.class);
        // The id is read only here, so the value stays fixed for the life of the instance.
        oaid = readOaid(context);
    }

    public String getOaid() {
        return oaid;
    }

    public final String invokeOaid(Context context, Method method) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, method}, this, changeQuickRedirect, false, 7,
                new Class[]{Context.class, Method.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Both the provider object and the method must be present. If either is missing, the code
        // skips straight to the fail marker.
        if(managerInstance != null && method != null) {
            try {
                Object value = method.invoke(managerInstance, context);
                // A null or non-String return value also falls through to the fail marker.
                if(value instanceof String) {
                    return (String) value;
                }
            } catch (Exception e) {
                // Exceptions from the reflective call are logged and not rethrown.
                MLog.e(MIUI_MANAGER_CLASS, "invoke excepion!", e);
            }
        }

        return VALUE_READ_FAIL;
    }

    public final Method findMethod(Class<?> manager, String methodName, Class<?>... paramCls) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{manager, methodName, paramCls}, this,
                changeQuickRedirect, false, 5, new Class[]{Class.class, String.class, Class[].class}, Method.class);
        if (result.isSupported) {
            return (Method) result.result;
        }
        Method method = null;

        try {
            // getMethod finds only public methods, inherited ones included. A missing method or a
            // null class leaves method as null.
            method = manager.getMethod(methodName, paramCls);
        } catch (Exception ignore) {
        }

        return method;
    }

    public final ConfigStore getConfig(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 8,
                new Class[]{Context.class}, ConfigStore.class);
        if (result.isSupported) {
            return (ConfigStore) result.result;
        }
        // The store is created lazily on first use, from the application context rather than the
        // caller's context, and reused afterwards.
        if(config == null) {
            config = new ConfigStore(context.getApplicationContext(), CONFIG_NAME);
        }
        return config;
    }

    public final String readOaid(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 6,
                new Class[]{Context.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Relies on oaidMethod, so it must run after the constructor has looked the method up.
        return invokeOaid(context, oaidMethod);
    }
}
