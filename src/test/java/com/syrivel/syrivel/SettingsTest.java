/*
 * Opens Settings from Home's navigation drawer, picks Arabic and then English, and checks after
 * each pick that Home was started anew with its drawer entry, menu button and map texts in that
 * language. switchLanguage carries both switches and returns the new Home, while settingsItem
 * reads drawer position 7, the same position switchLanguage clicks.
 */
package com.syrivel.syrivel;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.syrivel.syrivel.Entities.DrawerItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/**
 * In Settings: Arabic and back to English, each time Home rebuilt in the chosen language.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Assigned at the start of the test; switchLanguage reads its current activity, so it must be
     * set before the first switch.
     */
    private Device device;

    private Activity switchLanguage(int button) throws Exception {
        Activity home = device.current;
        ListView menu = ((BaseActivity) home).navigationDrawerList;
        // getView builds the row at position 7, the Settings entry, because performItemClick needs
        // a view; the position is also passed as the id.
        menu.performItemClick(menu.getAdapter().getView(7, null, menu), 7, 7);
        device.settle();
        assertTrue(device.current instanceof SettingsActivity);
        device.click(button);
        assertTrue(device.current instanceof HomeActivity);
        // A different instance shows that the language change recreated Home rather than
        // relabelling the old one.
        assertNotSame(home, device.current);
        return device.current;
    }

    private static String settingsItem(Activity home) {
        return ((DrawerItem) ((BaseActivity) home).navigationDrawerList.getAdapter().getItem(7)).getTitle();
    }

    @Test
    public void homeIsRebuiltInTheChosenLanguage() throws Exception {
        device = new Device();
        Backend.returningRider("sara.settings@example.com", "+201001110051");
        device.launch();

        Activity home = switchLanguage(R.id.settings_arabic_tv);
        assertEquals("الإعدادات", settingsItem(home));
        assertEquals("القائمة", ((TextView) home.findViewById(R.id.baseMenuButton)).getText().toString());
        assertTrue(device.visibleTexts().contains("موقعي"));

        home = switchLanguage(R.id.settings_english_tv);
        assertEquals("Settings", settingsItem(home));
        assertTrue(device.visibleTexts().contains("Menu"));
        assertTrue(device.visibleTexts().contains("My location"));
    }
}
