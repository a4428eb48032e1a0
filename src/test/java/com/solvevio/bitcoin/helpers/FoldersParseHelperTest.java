/*
 * JUnit tests of FoldersParseHelper on a temporary folder. A behavior pack with no matching
 * resource pack is listed alone with a null secondary path, and deleting both its paths removes
 * only the pack folder. Counts for a folder that does not exist are all zero.
 */
package com.solvevio.bitcoin.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solvevio.bitcoin.models.DeleteMapModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.util.List;

public class FoldersParseHelperTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void behaviorPackWithoutResourcePackIsListedAlone() throws Exception {
        File behavior = folder.newFolder("behavior_packs", "Pigs");
        // An empty resource_packs folder gives "Pigs" no partner pack.
        folder.newFolder("resource_packs");

        List<DeleteMapModel> packs = FoldersParseHelper.getTexturesAndAddons(folder.getRoot().getPath());
        assertEquals(1, packs.size());
        assertEquals("Pigs", packs.get(0).getName());
        assertEquals(behavior.getAbsolutePath(), packs.get(0).getMainPath());
        assertNull(packs.get(0).getSecondaryPath());

        FoldersParseHelper.deleteFile(packs.get(0).getMainPath());
        // A null secondary path is expected to delete nothing and not throw.
        FoldersParseHelper.deleteFile(packs.get(0).getSecondaryPath());
        assertTrue(!behavior.exists() && new File(folder.getRoot(), "resource_packs").exists());
    }

    @Test
    public void missingFolderCountsNothing() {
        String missing = new File(folder.getRoot(), "missing").getPath();
        assertEquals(0, FoldersParseHelper.getAmountOfDirsInAFolder(missing));
        assertEquals(0, FoldersParseHelper.getAddonsAndTexturesCount(missing));
        assertEquals(0, FoldersParseHelper.getAmountOfPngFilesInAFolder(missing));
    }
}
