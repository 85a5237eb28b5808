/*
 * Callbacks for configuration, visibility and layout-type changes; callers define the int codes.
 */
package app.brarozo.layout;

import android.content.res.Configuration;

public interface ConfigChangeListener {
    void onConfigurationChanged(Configuration configuration);

    void onVisibilityChanged(int visibility);

    void onLayoutTypeChanged(int layoutType);
}
