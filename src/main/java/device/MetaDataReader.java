/*
 * Looks up one application meta-data entry and returns it as text, whatever type the manifest gave
 * it.
 */
package device;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 读取应用清单里 application 的 meta-data。
 */
public final class MetaDataReader {
    private MetaDataReader() {
    }

    /**
     * key 对应的值转为字符串；没有该项或读不到清单时为 null。
     */
    public static String readMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(key);
            // String.valueOf turns non-string entries into text, e.g. an integer 5 becomes "5".
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
