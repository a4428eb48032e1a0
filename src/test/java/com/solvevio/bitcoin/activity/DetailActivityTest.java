/*
 * Opens the detail screen for a hand-built item and checks each install path against files served
 * by the base class. Maps and textures unpack into game folders, addons into behavior and resource
 * packs or a picked world, skins into pictures or the game skin, and mods into the cache. Tests
 * follow progress through alert dialog titles and toasts, polling the main looper while downloads
 * run on the HTTP client's threads. Promotions and premium unlocking are checked through the ad
 * dialogs titled AD and through the stored preference.
 */
package com.solvevio.bitcoin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvevio.bitcoin.AppTest;
import com.solvevio.bitcoin.R;
import com.solvevio.bitcoin.manager.AdsManager;
import com.solvevio.bitcoin.models.Map;
import com.solvevio.bitcoin.utils.LoadingListener;
import com.solvevio.bitcoin.utils.PreferenceCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

import lib.folderpicker.FolderPicker;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest extends AppTest {
    /**
     * Title that the ad dialogs carry in these tests, used to place ads in the order of shown
     * dialogs.
     */
    private static final String AD = "Ad";

    /**
     * Filled in item(), because the application only exists after the base class's setup has run.
     */
    private String launchTitle;
    private String installTitle;

    /**
     * Builds an item whose image URL is never put in the served map, so it always gets a 404; the
     * backup argument serves as the second URL for each type.
     */
    private Map item(String name, Map.MapType type, String url, String backup) {
        launchTitle = app.getString(R.string.dialog_launch_title);
        installTitle = app.getString(R.string.choosing_install_folder_title);
        Map map = new Map();
        map.setName(name);
        map.setImg(SERVER + "image.png");
        map.setDescription("About " + name);
        map.setCategory("Adventure");
        map.setType(type);
        map.setMapUrl(url);
        map.setMapUrlBackup(backup);
        return map;
    }

    private DetailActivity open(Map map) {
        // The item travels to the screen as an intent extra, as it would from a list.
        Intent intent = new Intent(app, DetailActivity.class).putExtra(DetailActivity.OBJECT_EXTRA_KEY, map);
        return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
    }

    /** Taps install and answers the install dialog with the given button. */
    private static void install(Activity activity, int button) {
        // The install tap opens a choice dialog; idling shows it before its button is clicked.
        activity.findViewById(R.id.btn_install).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        click(ShadowAlertDialog.getLatestAlertDialog(), button);
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    /**
     * showProgress adds its bar with addContentView, so when present it is the last child of the
     * content frame; a screen that never showed progress has no such child.
     */
    private static boolean progressShown(Activity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        View progress = content.getChildAt(content.getChildCount() - 1);
        return progress instanceof ProgressBar && progress.getVisibility() == View.VISIBLE;
    }

    /**
     * Registers the game's package with the shadow package manager, so code that looks the game up
     * finds it installed.
     */
    private void installGame() {
        PackageInfo info = new PackageInfo();
        info.packageName = BackButtonActivity.GAME_PACKAGE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = "/data/app/game.apk";
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void opensWithTheItemsNameAndDescriptionAndShowsTheInterstitialAfterASecond() {
        // An empty backup URL, with nothing served; this test never installs.
        DetailActivity activity = open(item("Sky Castle", Map.MapType.MAP, SERVER + "castle.zip", ""));

        assertEquals("Sky Castle", activity.getTitle().toString());
        assertEquals("About Sky Castle", ((TextView) activity.findViewById(R.id.detail_description)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.premium_layout).getVisibility());
        // No ad yet, because the main looper's clock has not moved.
        assertEquals(Collections.emptyList(), dialogTitles());
        // idleFor moves the clock forward by one second, which lets the delayed interstitial
        // appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Collections.singletonList(AD), dialogTitles());
    }

    @Test
    public void mapIsUnpackedIntoTheWorldsFolderFromTheBackupWhenThePrimaryFails() throws Exception {
        // Only the backup is served, so the primary URL gets a 404 and the install must fall back
        // to the backup.
        served.put("backup.zip", zip("level.dat", "castle", "db/000.ldb", "data"));
        // Maps skip the install dialog; tapping install starts the download straight away.
        DetailActivity activity = open(item("Sky Castle", Map.MapType.MAP, SERVER + "missing.zip", SERVER + "backup.zip"));
        activity.findViewById(R.id.btn_install).performClick();

        waitUntil(() -> dialogTitles().contains(launchTitle));
        // The name Sky Castle loses its space, giving the SkyCastle folder, and nested entries
        // keep their subfolders.
        assertEquals("castle", read(external("games/com.mojang/minecraftWorlds/SkyCastle/level.dat")));
        assertTrue(external("games/com.mojang/minecraftWorlds/SkyCastle/db/000.ldb").isFile());
        // For a map, the ad comes before the launch dialog.
        assertEquals(Arrays.asList(AD, launchTitle), dialogTitles());
        assertFalse(progressShown(activity));
        // The downloaded archive stays in the cache under the last segment of its URL.
        assertTrue(new File(activity.getCacheDir(), "backup.zip").isFile());
    }

    @Test
    public void mapWithAFailingUrlAndAnEmptyBackupShowsTheError() throws Exception {
        // The primary URL fails and the backup is empty, so there is nothing to fall back to.
        DetailActivity activity = open(item("Sky Castle", Map.MapType.MAP, SERVER + "missing.zip", ""));
        activity.findViewById(R.id.btn_install).performClick();

        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.toast_error_map_download), ShadowToast.getTextOfLatestToast());
        assertFalse(progressShown(activity));
        assertFalse(external("games/com.mojang/minecraftWorlds/SkyCastle").exists());
        // A failed install shows no ad and no launch dialog.
        assertEquals(Collections.emptyList(), dialogTitles());
    }

    @Test
    public void addonInstallsBothPacksIntoTheGameFolder() throws Exception {
        // For an addon, the main URL carries the behavior pack and the backup URL the resource
        // pack.
        served.put("bp.zip", zip("manifest.json", "{}", "entities/pig.json", "pig"));
        served.put("rp.zip", zip("textures/pig.png", "png"));
        // The positive answer installs into the game's shared pack folders.
        install(open(item("Pig Pack", Map.MapType.ADDON, SERVER + "bp.zip", SERVER + "rp.zip")),
                AlertDialog.BUTTON_POSITIVE);

        waitUntil(() -> dialogTitles().contains(launchTitle));
        assertEquals("pig", read(external("games/com.mojang/behavior_packs/PigPack/entities/pig.json")));
        assertEquals("png", read(external("games/com.mojang/resource_packs/PigPack/textures/pig.png")));
        // Addon order: the install choice, then the ad, then the launch dialog.
        assertEquals(Arrays.asList(installTitle, AD, launchTitle), dialogTitles());
    }

    @Test
    public void addonWithoutBackupUrlSucceedsAfterTheBehaviorPack() throws Exception {
        // With no backup URL, the behavior pack alone counts as a finished install.
        served.put("bp.zip", zip("manifest.json", "{}"));
        install(open(item("Pig Pack", Map.MapType.ADDON, SERVER + "bp.zip", "")), AlertDialog.BUTTON_POSITIVE);

        waitUntil(() -> dialogTitles().contains(launchTitle));
        assertTrue(external("games/com.mojang/behavior_packs/PigPack/manifest.json").isFile());
        // No resource pack folder is created when there is no second URL.
        assertFalse(external("games/com.mojang/resource_packs/PigPack").exists());
    }

    @Test
    public void addonInstallsIntoTheWorldPickedInTheFolderPickerAndRecordsItsVersions() throws Exception {
        // The world's folder name keeps its space; only pack folders drop spaces.
        File world = external("games/com.mojang/minecraftWorlds/My World");
        assertTrue(world.mkdirs());
        // Each manifest's header uuid and version are what the world's pack lists must record.
        served.put("bp.zip", zip("manifest.json", "{\"header\":{\"uuid\":\"bp-1\",\"version\":[1,0,0]}}"));
        served.put("rp.zip", zip("manifest.json", "{\"header\":{\"uuid\":\"rp-1\",\"version\":[2,0,1]}}"));
        DetailActivity activity = open(item("Pig Pack", Map.MapType.ADDON, SERVER + "bp.zip", SERVER + "rp.zip"));
        // The negative answer asks for a world through FolderPicker, started for a result.
        install(activity, AlertDialog.BUTTON_NEGATIVE);

        Intent pickerIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(FolderPicker.class.getName(), pickerIntent.getComponent().getClassName());
        FolderPicker picker = Robolectric.buildActivity(FolderPicker.class, pickerIntent).setup().get();
        ViewGroup layout = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        // Picks the first entry of the picker's list, then its first button confirms; the children
        // are found by position within the picker's layout.
        shadowOf((ListView) layout.getChildAt(1)).performItemClick(0);
        ((Button) layout.getChildAt(0)).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The picker's result is handed back to the detail screen by hand, as the framework would
        // after the picker finishes.
        shadowOf(activity).receiveResult(pickerIntent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        // The install continues after the result arrives and ends with the launch dialog.
        waitUntil(() -> dialogTitles().contains(launchTitle));
        assertTrue(new File(world, "behavior_packs/PigPack/manifest.json").isFile());
        assertTrue(new File(world, "resource_packs/PigPack/manifest.json").isFile());
        // Each pack list holds one object, pairing pack_id with the manifest's uuid and copying
        // the version array: bp-1 with [1,0,0].
        assertEquals("[{\"pack_id\":\"bp-1\",\"version\":[1,0,0]}]", read(new File(world, "world_behavior_packs.json")));
        assertEquals("[{\"pack_id\":\"rp-1\",\"version\":[2,0,1]}]", read(new File(world, "world_resource_packs.json")));
    }

    @Test
    public void textureIsUnpackedIntoTheResourcePacksFolder() throws Exception {
        // A texture uses only its main URL and unpacks like a map, but into resource_packs.
        served.put("tex.zip", zip("pack_icon.png", "icon"));
        install(open(item("Smooth Tex", Map.MapType.TEXTURE, SERVER + "tex.zip", "")), AlertDialog.BUTTON_POSITIVE);

        waitUntil(() -> dialogTitles().contains(launchTitle));
        assertEquals("icon", read(external("games/com.mojang/resource_packs/SmoothTex/pack_icon.png")));
        assertEquals(Arrays.asList(installTitle, AD, launchTitle), dialogTitles());
    }

    @Test
    public void skinIsSavedToPicturesOrAsTheGameSkin() throws Exception {
        // The body is plain text; skins are saved as downloaded, not unpacked.
        serve("steve.png", "skin");
        installGame();
        Map skin = item("Steve", Map.MapType.SKIN, SERVER + "steve.png", "");
        // The positive answer saves the skin into pictures/MCPE under the item's name plus .png.
        install(open(skin), AlertDialog.BUTTON_POSITIVE);
        waitUntil(() -> dialogTitles().contains(launchTitle));
        assertEquals("skin", read(external("pictures/MCPE/Steve.png")));
        assertEquals(Arrays.asList(installTitle, AD, launchTitle), dialogTitles());

        // The same item opened again; the negative answer writes the skin over the game's
        // custom.png instead.
        install(open(skin), AlertDialog.BUTTON_NEGATIVE);
        // The launch dialog title is already in the list, so the wait is on the file itself.
        waitUntil(() -> external("games/com.mojang/minecraftpe/custom.png").isFile());
        assertEquals("skin", read(external("games/com.mojang/minecraftpe/custom.png")));
    }

    @Test
    public void skinWithAFailingUrlShowsOnlyTheError() throws Exception {
        // The skin URL is not served, so its download gets a 404.
        install(open(item("Steve", Map.MapType.SKIN, SERVER + "missing.png", "")), AlertDialog.BUTTON_POSITIVE);

        waitUntil(() -> ShadowToast.getLatestToast() != null);
        // After the toast, 20 more passes of about 10 ms each give any late dialog time to appear
        // before asserting that none did.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(app.getString(R.string.toast_error_map_download), ShadowToast.getTextOfLatestToast());
        // Only the install choice was shown; a failed skin brings no ad and no launch dialog.
        assertEquals(Collections.singletonList(installTitle), dialogTitles());
        assertFalse(external("pictures/MCPE/Steve.png").exists());
    }

    @Test
    public void modIsDownloadedToTheCacheAndTheCompletionDialogShowsWhenTheGameIsInstalled() throws Exception {
        // The body is not a zip; a mod is only saved to the cache, never unpacked.
        serve("mod.zip", "mod");
        installGame();
        DetailActivity activity = open(item("Guns", Map.MapType.MOD, SERVER + "mod.zip", ""));
        install(activity, AlertDialog.BUTTON_POSITIVE);

        // With the game installed, the completion dialog carries the mods message and comes before
        // any ad.
        waitUntil(() -> dialogTitles().contains(launchTitle));
        assertEquals("mod", read(new File(activity.getCacheDir(), "mod.zip")));
        AlertDialog complete = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.dialog_mods_message), shadowOf(complete).getMessage().toString());
        // Closing the completion dialog is what brings up the ad, so AD comes last in the order.
        click(complete, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList(installTitle, launchTitle, AD), dialogTitles());
    }

    @Test
    public void promotionsButtonOpensEachPromotionInTurnOrTheDefaultPage() throws Exception {
        // Before any promotions load, the button opens the default promotion page.
        DetailActivity activity = open(item("Sky Castle", Map.MapType.MAP, SERVER + "castle.zip", ""));
        Button apps = (Button) activity.findViewById(R.id.btn_apps);
        apps.performClick();
        assertEquals(app.getString(R.string.url_default_promotion),
                shadowOf(activity).getNextStartedActivity().getDataString());

        // Two promotions, so the index wraps around: a tap opens the current one and the button's
        // label moves on to the next.
        serve("ads.json", "[{\"name\":\"First\",\"package\":\"com.first\"},{\"name\":\"Second\",\"package\":\"com.second\"}]");
        final AtomicBoolean loaded = new AtomicBoolean();
        AdsManager.instance().loadAds(app, new LoadingListener() {
            @Override
            public void loadingFinished() {
                loaded.set(true);
            }

            @Override
            public void onFailure() {
            }
        });
        // Waits on the background load that fills AdsManager's shared promotion list.
        waitUntil(loaded::get);
        // The first tap opens com.first and relabels the button Second; the next tap opens
        // com.second and relabels it First.
        apps.performClick();
        assertEquals(app.getString(R.string.url_promotion, "com.first"),
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals("Second", apps.getText().toString());
        // Runs ButterKnife's posted re-enabling of clicks, without which the second tap would be
        // ignored.
        shadowOf(Looper.getMainLooper()).idle();
        apps.performClick();
        assertEquals(app.getString(R.string.url_promotion, "com.second"),
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals("First", apps.getText().toString());
    }

    /**
     * A premium, locked item shows the premium layout and the premium dialog on open; its positive
     * button brings up the rewarded ad, which adButton then answers.
     */
    private DetailActivity openLockedAndWatch(int adButton) {
        Map map = item("Gold Mine", Map.MapType.MAP, SERVER + "gold.zip", "");
        map.setPremium(true);
        map.setLocked(true);
        DetailActivity activity = open(map);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.premium_layout).getVisibility());
        assertEquals(Collections.singletonList(app.getString(R.string.premium_content)), dialogTitles());
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        AlertDialog rewarded = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(AD, shadowOf(rewarded).getTitle().toString());
        click(rewarded, adButton);
        return activity;
    }

    @Test
    public void openingTheRewardedAdUnlocksThePremiumItem() {
        // Answering the rewarded ad with the positive button unlocks the item.
        DetailActivity activity = openLockedAndWatch(AlertDialog.BUTTON_POSITIVE);

        assertFalse(activity.isFinishing());
        assertEquals(View.GONE, activity.findViewById(R.id.premium_layout).getVisibility());
        // The unlock is stored under the item's name as false.
        assertFalse(PreferenceCache.getBoolean(app, "Gold Mine"));
        // The unlock is broadcast with the action MainActivity's receiver forwards to its
        // fragments.
        assertEquals("notify_all_fragments_action", shadowOf(app).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void closingTheRewardedAdWithoutAClickClosesTheScreen() {
        // Dismissing the ad without a click closes the screen and leaves the item locked.
        DetailActivity activity = openLockedAndWatch(AlertDialog.BUTTON_NEGATIVE);

        assertTrue(activity.isFinishing());
        // Nothing is stored, so the flag still reads its default of true.
        assertTrue(PreferenceCache.getBoolean(app, "Gold Mine"));
    }
}
