/*
 * Builds a fake installation on emulated external storage, opens the delete screen and checks
 * counts, listings and deletions through its views. A counter's number is read from the txt_count
 * child of that counter, a listing from the txt_name of each laid-out row, and a delete taps a
 * row's btn_delete.
 */
package com.solvevio.bitcoin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.solvevio.bitcoin.AppTest;
import com.solvevio.bitcoin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeleteActivityTest extends AppTest {
    private DeleteActivity activity;

    private String count(int counterId) {
        return ((TextView) activity.findViewById(counterId).findViewById(R.id.txt_count)).getText().toString();
    }

    /** Taps a counter and returns the names of the listed rows. */
    private List<String> list(int counterId) throws Exception {
        activity.findViewById(counterId).performClick();
        return rows();
    }

    private List<String> rows() throws Exception {
        RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // Rows exist only after layout, so the looper runs until the recycler has no layout
        // pending.
        waitUntil(() -> !recycler.isLayoutRequested());
        List<String> names = new ArrayList<>();
        // getChildCount covers only laid-out rows, which is enough here because each list holds at
        // most two.
        for (int i = 0; i < recycler.getChildCount(); i++) {
            names.add(((TextView) recycler.getChildAt(i).findViewById(R.id.txt_name)).getText().toString());
        }
        return names;
    }

    private void delete(int row) throws Exception {
        RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.recycler_view);
        recycler.getChildAt(row).findViewById(R.id.btn_delete).performClick();
    }

    @Test
    public void countsInstalledContentAndDeletesIt() throws Exception {
        // Two worlds, one Pigs pack in both pack folders, and Smooth only among resource packs;
        // World A's db subfolder must not count as a world.
        for (String folder : new String[]{"minecraftWorlds/World A/db", "minecraftWorlds/World B",
                "behavior_packs/Pigs", "resource_packs/Pigs/textures", "resource_packs/Smooth"}) {
            assertTrue(external("games/com.mojang/" + folder).mkdirs());
        }
        assertTrue(external("pictures/MCPE").mkdirs());
        assertTrue(external("pictures/MCPE/steve.png").createNewFile());
        assertTrue(external("pictures/MCPE/alex.png").createNewFile());
        activity = Robolectric.buildActivity(DeleteActivity.class).setup().get();

        // Pigs counts once although it sits in both pack folders, so with Smooth the addons
        // counter reads 2.
        assertEquals(Arrays.asList("2", "2", "2"), Arrays.asList(count(R.id.count_maps), count(R.id.count_addons),
                count(R.id.count_skins)));
        assertEquals("Maps", ((TextView) activity.findViewById(R.id.count_maps).findViewById(R.id.txt_title)).getText().toString());

        List<String> maps = list(R.id.count_maps);
        assertEquals(2, maps.size());
        // Deletes the first listed world; its shown name is its folder name.
        delete(0);
        assertFalse(external("games/com.mojang/minecraftWorlds/" + maps.get(0)).exists());
        // The remaining row is the other world, and its counter drops from 2 to 1.
        assertEquals(maps.subList(1, 2), rows());
        assertEquals("1", count(R.id.count_maps));

        List<String> packs = list(R.id.count_addons);
        // The test does not fix the listing's order, so the row is found by name.
        delete(packs.indexOf("Pigs"));
        assertFalse(external("games/com.mojang/behavior_packs/Pigs").exists());
        // One delete removes Pigs from both pack folders, which are its two paths.
        assertFalse(external("games/com.mojang/resource_packs/Pigs").exists());
        assertEquals(Arrays.asList("Smooth"), rows());
        assertEquals("1", count(R.id.count_addons));
    }
}
