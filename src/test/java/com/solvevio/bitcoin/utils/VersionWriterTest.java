/*
 * Robolectric tests of VersionWriter for a behavior pack "Pig Pack" in a world folder. The update
 * helper writes the pack's manifest and the world's pack list, then runs update and returns the
 * list as written. The tests cover replacing a known entry's version, adding an unknown pack at
 * the front, turning a version string into an array, and leaving the list untouched when either
 * JSON cannot be read.
 */
package com.solvevio.bitcoin.utils;

import static org.junit.Assert.assertEquals;

import com.solvevio.bitcoin.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class VersionWriterTest extends AppTest {

    /**
     * Each call writes into the same world folder, overwriting the manifest and list files of the
     * same names left by earlier calls.
     */
    private String update(String manifestName, String manifest, String packs) throws Exception {
        File world = external("world");
        File pack = new File(world, "behavior_packs/PigPack");
        pack.mkdirs();
        Files.write(new File(pack, manifestName).toPath(), manifest.getBytes(StandardCharsets.UTF_8));
        File packsFile = new File(world, "world_behavior_packs.json");
        Files.write(packsFile.toPath(), packs.getBytes(StandardCharsets.UTF_8));

        new VersionWriter(app, world.getPath(), VersionWriter.JsonType.BEHAVIOUR, "Pig Pack").update();
        return new String(Files.readAllBytes(packsFile.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void knownPackGetsItsVersionInPlaceAndAnUnknownOneGoesFirst() throws Exception {
        // The manifest's header uuid "b" matches the second entry, so only its version changes in
        // place to [2,1,0]; uuid "c" matches nothing and is inserted before "a".
        String packs = "[{\"pack_id\":\"a\",\"version\":[1,0,0]},{\"pack_id\":\"b\",\"version\":[1,0,0]}]";
        assertEquals("[{\"pack_id\":\"a\",\"version\":[1,0,0]},{\"pack_id\":\"b\",\"version\":[2,1,0]}]",
                update("manifest.json", "{\"header\":{\"uuid\":\"b\",\"version\":[2,1,0]}}", packs));
        assertEquals("[{\"pack_id\":\"c\",\"version\":[3,0,0]},{\"pack_id\":\"a\",\"version\":[1,0,0]}]",
                update("manifest.json", "{\"header\":{\"uuid\":\"c\",\"version\":[3,0,0]}}",
                        "[{\"pack_id\":\"a\",\"version\":[1,0,0]}]"));
    }

    @Test
    public void packManifestVersionStringBecomesAnArray() throws Exception {
        assertEquals("[{\"pack_id\":\"p\",\"version\":[1,2,3]}]",
                update("pack_manifest.json", "{\"header\":{\"pack_id\":\"p\",\"packs_version\":\"1.2.3\"}}", "[]"));
        assertEquals("[{\"pack_id\":\"p\",\"version\":[1,2,0]}]",
                update("pack_manifest.json", "{\"header\":{\"pack_id\":\"p\",\"packs_version\":\"1.2\"}}", "[]"));
        assertEquals("[{\"pack_id\":\"p\",\"version\":[1,2,3]}]",
                update("pack_manifest.json", "{\"header\":{\"pack_id\":\"p\",\"packs_version\":\"1.2.3.4\"}}", "[]"));
    }

    @Test
    public void unreadableManifestOrPackListLeavesThePackListAsItWas() throws Exception {
        String packs = "[{\"pack_id\":\"a\",\"version\":[1,0,0]}]";
        // A truncated manifest, or a truncated pack list, leaves the list file exactly as it was.
        assertEquals(packs, update("manifest.json", "{\"header\":", packs));
        assertEquals("[{\"pack_id\":\"a\"", update("manifest.json",
                "{\"header\":{\"uuid\":\"c\",\"version\":[3,0,0]}}", "[{\"pack_id\":\"a\""));
    }
}
