/*
 * Joins a parameter map into key=value pairs. It sorts a TreeMap copy by key, so maps with the
 * same entries always give the same string.
 */
package codec;

import java.util.Map;
import java.util.TreeMap;

/**
 * 按键名排序拼成 k1=v1&k2=v2，供签名使用
 */
public class QueryStringBuilder {
    public static String build(Map<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : new TreeMap<>(params).entrySet()) {
            // The separator goes before every pair except the first, so an empty map gives an
            // empty string.
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }
}
