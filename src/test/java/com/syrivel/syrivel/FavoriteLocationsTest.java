/*
 * Drives the favourite-places screens on a simulated device against a test backend. The screens
 * are reached through the side menu. A home place is saved from the map and a second place from an
 * answered place search, after each screen first refuses an incomplete save. The second place is
 * renamed, and both are checked in the saved list read back through the rider API. Both must also
 * appear in Home's pickup chooser. One is then deleted. The single device field is shared by the
 * helpers and must be set before openFavourites runs.
 */
package com.syrivel.syrivel;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.syrivel.riders.model.FavouriteLocationsResponseLocationsItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Favourite places: from Home's side menu, add home on the map and a place from the search,
 * rename it, see both in the pickup chooser, delete one.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoriteLocationsTest {

    private Device device;

    private void openFavourites() throws Exception {
        ListView menu = ((BaseActivity) device.current).navigationDrawerList;
        // The row is built through the adapter instead of read as a laid-out child; position 6 is
        // passed as position and id alike.
        menu.performItemClick(menu.getAdapter().getView(6, null, menu), 6, 6);
        // Settling lets the click's screen change finish before the caller reads the current
        // activity.
        device.settle();
    }

    private LinearLayout rows() {
        return (LinearLayout) device.current.findViewById(R.id.favoriteLocationContianerLL);
    }

    @Test
    public void placesAreAddedRenamedOfferedAsPickupsAndDeleted() throws Exception {
        device = new Device();
        Backend.returningRider("fatma.places@example.com", "+201001110021");
        device.launch();
        openFavourites();
        assertTrue(device.current instanceof FavoriteLocationActivity);
        // The "Add home" entry stands in for a home place that does not exist yet; it vanishes
        // once one is saved and returns once it is deleted.
        assertTrue(device.visibleTexts().contains("Add home"));

        // Home, picked on the map; saving before picking is refused.
        ((LinearLayout) device.current.findViewById(R.id.AddHomeWorkConatinerLL)).getChildAt(0).performClick();
        device.settle();
        device.click(R.id.saveTv);
        // No location has been picked yet, so the save is refused with a toast and the screen
        // stays open.
        assertEquals("Please select a location", ShadowToast.getTextOfLatestToast());
        assertTrue(device.click(R.id.chooseOnMapLayout) instanceof UseLocationActivity);
        // Using the device's own location is why the saved home latitude is later expected to
        // equal Device.LATITUDE.
        device.click(R.id.use_location_btn);
        device.click(R.id.saveTv);
        assertTrue(device.current instanceof FavoriteLocationActivity);
        assertFalse(device.visibleTexts().contains("Add home"));

        // Another place from the search's result; saving without a name is refused.
        device.click(R.id.favorite_location_add_more_btn);
        device.click(R.id.searchByAddress);
        // The place search runs outside the app; the test answers it with the result an
        // autocomplete pick would return, carrying a name, an address and coordinates.
        device.answer(device.outside(PlaceAutocomplete.ACTION_PICK_PLACE), Activity.RESULT_OK, new Intent()
                .putExtra(PlaceAutocomplete.EXTRA_PLACE_NAME, "Cairo Tower")
                .putExtra(PlaceAutocomplete.EXTRA_PLACE_ADDRESS, "Zamalek, Cairo")
                .putExtra(PlaceAutocomplete.EXTRA_PLACE_LATITUDE, 30.0459)
                .putExtra(PlaceAutocomplete.EXTRA_PLACE_LONGITUDE, 31.2243));
        device.click(R.id.saveTv);
        // A searched place still needs a user-given name before it can be saved.
        assertEquals("Please enter a name", ShadowToast.getTextOfLatestToast());
        ((EditText) device.current.findViewById(R.id.editTextNameYourLocation)).setText("Gym");
        device.click(R.id.saveTv);
        assertEquals(2, rows().getChildCount());
        // The row shows "Home" while the stored name is "home", so the list must map the stored
        // name to its label.
        assertTrue(device.visibleTexts().containsAll(Arrays.asList("Home", "Gym")));

        // Rename the second row.
        rows().getChildAt(1).findViewById(R.id.imageViewEditLocation).performClick();
        device.settle();
        ((EditText) device.current.findViewById(R.id.editTextNameYourLocation)).setText("Gold's Gym");
        device.click(R.id.saveTv);
        // Reading back through the API checks what the backend stored, not just what the rows
        // display.
        List<FavouriteLocationsResponseLocationsItem> saved = App.getAuthenticatedRidersAPIClient().favouritelocationsGet().getLocations();
        assertEquals(2, saved.size());
        assertEquals("home", saved.get(0).getName());
        assertEquals(Device.LATITUDE, saved.get(0).getLatitude().doubleValue(), 1e-6);
        assertEquals("Gold's Gym", saved.get(1).getName());
        // The longitude must be the one from the answered search, which shows the rename kept the
        // coordinates.
        assertEquals(31.2243, saved.get(1).getLongitude().doubleValue(), 1e-6);

        // Both are offered when choosing the pickup on Home.
        device.current.onBackPressed();
        device.settle();
        // Tapping the pickup address opens the chooser whose favourites container must list both
        // places.
        device.click(R.id.use_location_location_address_tv);
        assertEquals(2, ((LinearLayout) device.current.findViewById(R.id.LinearLayoutFavoriteLocationsContainer)).getChildCount());
        assertTrue(device.visibleTexts().contains("Gold's Gym"));

        // Delete home.
        device.current.onBackPressed();
        openFavourites();
        // Row 0 is home, so deleting it must bring "Add home" back and leave only the renamed
        // place.
        rows().getChildAt(0).findViewById(R.id.imageViewDeleteLocation).performClick();
        device.settle();
        assertTrue(device.visibleTexts().contains("Add home"));
        saved = App.getAuthenticatedRidersAPIClient().favouritelocationsGet().getLocations();
        assertEquals(1, saved.size());
        assertEquals("Gold's Gym", saved.get(0).getName());
    }
}
