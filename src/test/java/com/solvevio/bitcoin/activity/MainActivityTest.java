/*
 * Robolectric tests that drive MainActivity through the JSON catalogs registered before each test,
 * checking its category pages, row badges, row taps, menu actions, unlock broadcast and error
 * toast. The start helper launches the activity the way the launcher would and keeps its
 * ViewPager. The rows helper waits until a category's page has laid-out rows, then reads them. The
 * page helper finds that page by each fragment's "category" argument, and clickMenu selects an
 * options item by its title.
 */
package com.solvevio.bitcoin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.solvevio.bitcoin.AppTest;
import com.solvevio.bitcoin.R;
import com.solvevio.bitcoin.fragments.OneFragment;
import com.solvevio.bitcoin.manager.DataManager;
import com.solvevio.bitcoin.models.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {
    private MainActivity activity;
    private ViewPager pager;

    /**
     * Builds one catalog item as JSON, with the url made from SERVER plus the name without spaces
     * plus ".zip", so "Sky Castle" gives SERVER + "SkyCastle.zip"; p 1 is the item the tests
     * expect to show the premium badge.
     */
    private static String entry(String name, String category, int premium) {
        return "{\"name\":\"" + name + "\",\"image\":\"" + SERVER + "i.png\",\"url\":\"" + SERVER + name.replace(" ", "")
                + ".zip\",\"url_b\":\"\",\"category\":\"" + category + "\",\"data\":\"2024\",\"description\":\"About "
                + name + "\",\"p\":" + premium + "}";
    }

    @Before
    public void serveCatalog() {
        // The fourth item, "Broken", has no url or description, and the first test expects it to
        // be left out; the pages expected are "allmaps", then Adventure and Parkour in order of
        // first appearance.
        serve("maps_android_en.json", "[" + entry("Sky Castle", "Adventure", 0) + "," + entry("Gold Mine", "Parkour", 1)
                + "," + entry("Lava Run", "Parkour", 0)
                + ",{\"name\":\"Broken\",\"image\":\"\",\"category\":\"Parkour\",\"p\":0}]");
        // Second catalog, with one Mobs item, loaded only through the menu test.
        serve("addons_android_en.json", "[" + entry("Pig Pack", "Mobs", 0) + "]");
    }

    private void start() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Guards that the launcher intent targets MainActivity, so the activity starts as it does
        // from the home screen.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        pager = (ViewPager) activity.findViewById(R.id.pager);
    }

    /** The rows of the page for a category, once it is laid out: "name" or "name*" with the badge. */
    private List<String> rows(String category) throws Exception {
        List<String> rows = new ArrayList<>();
        // page is called twice because it returns null until the fragment's view exists; only rows
        // a RecyclerView has laid out count as children, so rows further down are not read.
        waitUntil(() -> page(category) != null && page(category).getChildCount() > 0);
        RecyclerView page = page(category);
        for (int i = 0; i < page.getChildCount(); i++) {
            View row = page.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.item_name)).getText()
                    + (row.findViewById(R.id.premium_img).getVisibility() == View.VISIBLE ? "*" : ""));
        }
        return rows;
    }

    private RecyclerView page(String category) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Fragments whose view is not yet created are skipped, and the root view itself is
            // taken as the list.
            if (category.equals(fragment.getArguments().getString("category")) && fragment.getView() != null) {
                return (RecyclerView) fragment.getView();
            }
        }
        return null;
    }

    private void clickMenu(String title) {
        // The menu is filled by the activity's own onCreateOptionsMenu, and the matched item goes
        // to onOptionsItemSelected as a tap would; list entries are titled by catalog name without
        // ".json", and no match fails the test.
        RoboMenu menu = new RoboMenu(app);
        activity.onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (title.contentEquals(item.getTitle())) {
                activity.onOptionsItemSelected(item);
                return;
            }
        }
        throw new AssertionError("no menu entry " + title);
    }

    @Test
    public void startListsTheCatalogByCategoryLeavingOutBrokenItems() throws Exception {
        start();
        waitUntil(() -> pager.getAdapter() != null);

        assertEquals("Maps", activity.getTitle().toString());
        PagerAdapter adapter = pager.getAdapter();
        assertEquals(Arrays.asList("allmaps", "Adventure", "Parkour"),
                Arrays.asList(adapter.getPageTitle(0), adapter.getPageTitle(1), adapter.getPageTitle(2)));
        assertEquals(Arrays.asList("Sky Castle", "Gold Mine*", "Lava Run"), rows("allmaps"));
    }

    @Test
    public void categoryPageListsOnlyItsItems() throws Exception {
        start();
        waitUntil(() -> pager.getAdapter() != null);
        // Index 2 is the Parkour page, going by the titles the first test asserts.
        pager.setCurrentItem(2);

        assertEquals(Arrays.asList("Gold Mine*", "Lava Run"), rows("Parkour"));
    }

    @Test
    public void tappingARowOpensTheDetailWithThatItem() throws Exception {
        start();
        rows("allmaps");
        // Child 2 is the third row, "Lava Run".
        page("allmaps").getChildAt(2).performClick();

        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Lava Run", ((Map) detail.getSerializableExtra(DetailActivity.OBJECT_EXTRA_KEY)).getName());
    }

    @Test
    public void tappingARowWhileTheListReloadsOpensNothing() throws Exception {
        start();
        rows("allmaps");
        // The click follows onDataChanged on every fragment with no wait, so no started activity
        // means a tap during reload is ignored.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            ((OneFragment) fragment).onDataChanged();
        }
        page("allmaps").getChildAt(0).performClick();

        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void menuLoadsAnotherListAndOpensTheInstalledContent() throws Exception {
        start();
        rows("allmaps");
        clickMenu("addons_android_en");

        waitUntil(() -> page("Mobs") != null);
        assertEquals("Addons", activity.getTitle().toString());
        // After switching to the add-on catalog, "allmaps" holds only its single item.
        assertEquals(Arrays.asList("Pig Pack"), rows("allmaps"));

        clickMenu(app.getString(R.string.installed_content));
        assertEquals(DeleteActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unlockRemovesTheBadgeAndStaysAfterAReload() throws Exception {
        start();
        rows("allmaps");
        // Unlocking and then sending the broadcast should drop the "*" from the row without a
        // reload.
        DataManager.instance(activity).unlock("Gold Mine");
        activity.sendBroadcast(new Intent("notify_all_fragments_action"));
        waitUntil(() -> rows("allmaps").contains("Gold Mine"));

        PagerAdapter before = pager.getAdapter();
        clickMenu("maps_android_en");
        // Reloading the same catalog must build a new adapter, and the badge must stay gone on the
        // rebuilt rows.
        waitUntil(() -> pager.getAdapter() != before);
        assertNotSame(before, pager.getAdapter());
        assertEquals(Arrays.asList("Sky Castle", "Gold Mine", "Lava Run"), rows("allmaps"));
    }

    @Test
    public void aListTheServerDoesNotHaveShowsTheError() throws Exception {
        // Nothing is registered, so loading fails: the error toast shows and the pager keeps no
        // adapter.
        served.clear();
        start();

        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.toast_error_map_download), ShadowToast.getTextOfLatestToast());
        assertEquals(null, pager.getAdapter());
    }
}
