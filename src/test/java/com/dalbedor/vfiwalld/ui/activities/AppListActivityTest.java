/*
 * Drives AppListActivity under Robolectric with two installed apps, Maps (uid 10001) and Camera
 * (uid 10002). It covers the listing, search by label or package, the select-all menu item, and
 * picking boxes before pressing back. The helpers read rows from the RecyclerView's attached
 * children, so only rows that are laid out count.
 */
package com.dalbedor.vfiwalld.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.Menu;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.preference.PreferenceManager;

import com.dalbedor.vfiwalld.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppListActivityTest {
    /** Installs an app with the given label and uid in Robolectric's package manager. */
    static void install(String pkg, String label, int uid) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.uid = uid;
        // The label set here is what AppInfoStore.getAppName reports for the app.
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private AppListActivity activity;

    @Before
    public void open() {
        install("com.example.maps", "Maps", 10001);
        install("org.sample.camera", "Camera", 10002);
        activity = Robolectric.buildActivity(AppListActivity.class).setup().get();
    }

    /**
     * Collects the labels in child order; box relies on the same order to find a row by label.
     */
    private List<String> shownNames() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < activity.recyclerView.getChildCount(); i++) {
            names.add(((TextView) activity.recyclerView.getChildAt(i).findViewById(R.id.app_name)).getText().toString());
        }
        return names;
    }

    private CheckBox box(String name) {
        // If the label is not shown, indexOf gives -1, getChildAt returns null and the call fails
        // with a NullPointerException.
        return activity.recyclerView.getChildAt(shownNames().indexOf(name)).findViewById(R.id.apps_line_checkbox);
    }

    private void search(String query) {
        activity.searchView.setQuery(query, false);
        // Measuring and laying out by hand makes the RecyclerView rebind its children to the
        // filtered packages before shownNames reads them.
        activity.recyclerView.measure(0, 0);
        activity.recyclerView.layout(0, 0, 1000, 2000);
    }

    @Test
    public void listsTheInstalledApps() {
        assertTrue(shownNames().containsAll(List.of("Maps", "Camera")));
    }

    @Test
    public void searchFindsByNameAndByPackageAndEmptyQueryShowsAll() {
        // The count is taken before any search so the final empty query can be compared with the
        // full list.
        int all = activity.adapter.getItemCount();
        // The upper-case "CAM" still finds Camera, showing that matching ignores case.
        search("CAM");
        assertEquals(List.of("Camera"), shownNames());
        search("example.maps");
        assertEquals(List.of("com.example.maps"), activity.adapter.packages);
        search("");
        assertEquals(all, activity.adapter.getItemCount());
    }

    @Test
    public void selectAllFirstUnselectsThenSelectsEveryApp() {
        // The titles that the item is compared with and given are hidden strings: once its own title
        // is replaced, each press selects all.
        Menu menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        box("Maps").performClick();
        // The expected state after each press: the first clears everything, and the second and
        // third select every app.
        for (boolean selected : new boolean[] {false, true, true}) {
            activity.onOptionsItemSelected(menu.findItem(R.id.action_select_all));
            for (String name : shownNames()) {
                assertEquals(selected, box(name).isChecked());
            }
            // The stored set must agree with the checkboxes, so both the views and selectedEntries
            // are compared.
            assertEquals(selected ? activity.buildAppEntries() : Collections.emptySet(), activity.adapter.selectedEntries);
        }
    }

    @Test
    public void pickedBoxesAreKeptAndSavedOnBack() {
        // Camera is checked and then unchecked, so only the entry for Maps remains.
        box("Camera").performClick();
        box("Maps").performClick();
        box("Camera").performClick();
        assertEquals(Collections.singleton("Mapscom.example.maps10001"), activity.adapter.selectedEntries);
        // After filtering to "maps", the Maps row is rebound and its box still reads checked from
        // selectedEntries.
        search("maps");
        assertTrue(box("Maps").isChecked());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // The picker finishes with result code 1001, which BatchActivityTest passes back to
        // BatchActivity.
        assertEquals(1001, shadowOf(activity).getResultCode());
        // With the hidden separator an entry splits into characters: its first two are saved.
        assertEquals("Ma", PreferenceManager.getDefaultSharedPreferences(activity).getString("", null));
    }
}
