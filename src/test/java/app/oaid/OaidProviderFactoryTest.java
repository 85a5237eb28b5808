/*
 * Checks that OaidProviderFactory picks MiuiOaidProvider only when both version properties hold
 * non-empty values, and the plain OaidProvider otherwise. The chosen provider's read-failure value
 * must reach DeviceInfo.getOaid as an empty string.
 */
package app.oaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import app.login.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class OaidProviderFactoryTest {

    @Test
    public void bothPropertiesPickMiuiProviderWhichFailsWithoutPlatformProvider() {
        ShadowSystemProperties.override(MiuiOaidProvider.MIUI_VERSION_CODE_KEY, "13");
        ShadowSystemProperties.override(MiuiOaidProvider.MIUI_VERSION_NAME_KEY, "V130");
        // Resets the identifier manager's singleton so it is looked up again; under Robolectric
        // the lookup fails and the read returns VALUE_READ_FAIL.
        MiuiIdentifierManager.instance = null;

        OaidProvider provider = OaidProviderFactory.getProvider();

        assertTrue(provider instanceof MiuiOaidProvider);
        assertEquals(MiuiIdentifierManager.VALUE_READ_FAIL,
                provider.getOaid(RuntimeEnvironment.getApplication()));
        DeviceInfo.init(RuntimeEnvironment.getApplication());
        assertEquals("a read failure is no id", "", DeviceInfo.getOaid());
    }

    @Test
    public void onlyOnePropertySetIsNotMiui() {
        ShadowSystemProperties.override(MiuiOaidProvider.MIUI_VERSION_CODE_KEY, "13");
        // Comparing the exact class rules out any subclass, MiuiOaidProvider included.
        assertSame(OaidProvider.class, OaidProviderFactory.getProvider().getClass());

        // An empty value counts as unset, so a version name on its own still does not select
        // MiuiOaidProvider.
        ShadowSystemProperties.override(MiuiOaidProvider.MIUI_VERSION_CODE_KEY, "");
        ShadowSystemProperties.override(MiuiOaidProvider.MIUI_VERSION_NAME_KEY, "V130");
        assertSame(OaidProvider.class, OaidProviderFactory.getProvider().getClass());
    }
}
