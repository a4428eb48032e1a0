/*
 * Shows one downloadable item passed in the launching intent (a Map with name, description, image,
 * type, primary and backup URLs and premium/locked flags) and installs it under the external
 * storage game folders when the install button is tapped. onCreate binds views, reads the item,
 * fills the screen, then either gates the item behind a rewarded ad or schedules an interstitial.
 * Install dispatches on the item type to a flow that asks for a destination, downloads through the
 * archive, addon or mod downloader, and retries once with the backup URL. The second button cycles
 * through promotions using a static index shared by all instances.
 */
package com.solvevio.bitcoin.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solvevio.bitcoin.R;
import com.solvevio.bitcoin.interfaces.DialogListener;
import com.solvevio.bitcoin.manager.AdsManager;
import com.solvevio.bitcoin.manager.DataManager;
import com.solvevio.bitcoin.models.GsonPromotion;
import com.solvevio.bitcoin.models.Map;
import com.solvevio.bitcoin.utils.AddonDownloader;
import com.solvevio.bitcoin.utils.ArchiveDownloader;
import com.solvevio.bitcoin.utils.LoadingListener;
import com.solvevio.bitcoin.utils.ModDownloader;
import com.solvevio.bitcoin.utils.Utils;
import com.squareup.picasso.Picasso;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import java.util.List;

import lib.folderpicker.FolderPicker;

public class DetailActivity extends BackButtonActivity {

    /**
     * Key under which the launching intent must carry the serializable Map that getExtras reads.
     */
    public static final String OBJECT_EXTRA_KEY = "object_extra_key";

    /**
     * These paths are relative to the external storage root, so for example MAPS_PATH becomes root
     * + "/games/com.mojang/minecraftWorlds/".
     */
    public static final String DEFAULT_PATH = "/games/com.mojang";
    public static final String MAPS_PATH = DEFAULT_PATH + "/minecraftWorlds/";
    public static final String SKINS_DIRECTORY = "/minecraftpe";
    public static final String PICTURES_FOLDER = "/pictures/MCPE/";
    public static final String MAP_SKIN_NAME = "custom.png";
    private static final int FOLDER_PICKER_CODE = 1012;
    /**
     * Static, so the promotion rotation carries on across every DetailActivity for the life of the
     * process; it is only ever incremented and is reduced modulo the list size when read.
     */
    private static int currentPromotionIndex = 0;
    @BindView(R.id.detail_description) TextView mDescription;
    @BindView(R.id.detail_image) ImageView mDetailImg;
    @BindView(R.id.btn_apps) Button mBtnApps;
    @BindView(R.id.premium_layout) View mPremiumLayout;
    /**
     * Evaluated when the instance is constructed, before onCreate runs.
     */
    private final String PATH_TO_EXTERNAL_DIRECTORY = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Filled in onCreate because getCacheDir needs an attached context; ends with a separator so
     * that a file name can be appended.
     */
    private String PATH_TO_CACHE_DIR;

    private Map mMap;
    /**
     * Set when the rewarded ad is clicked and read when that ad is hidden, to decide whether the
     * screen closes.
     */
    private boolean isAdClicked = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        // Binding must happen before fillData and checkForPremium, which both touch the bound
        // views.
        ButterKnife.bind(this);
        PATH_TO_CACHE_DIR = getCacheDir().getAbsolutePath() + "/";

        showProgress(true);
        getExtras();
        fillData();
        // checkForPremium reads mMap without a null check, so the launching intent must carry the
        // extra.
        checkForPremium();
    }

    private void getExtras() {
        // Yields null when the extra is absent; fillData tolerates that but later steps do not.
        mMap = (Map) getIntent().getSerializableExtra(OBJECT_EXTRA_KEY);
    }

    private void fillData() {
        if (mMap != null) {
            // Skins use CENTER_INSIDE so the whole image stays visible; every other type fills the
            // view and is cropped.
            if (mMap.getType() == Map.MapType.SKIN) {
                mDetailImg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            } else {
                mDetailImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            setTitle(mMap.getName());
            mDescription.setText(mMap.getDescription());
            Picasso.with(this).load(mMap.getImg()).into(mDetailImg);
        }
        // Hidden as soon as loading is requested, because Picasso fetches the image
        // asynchronously.
        showProgress(false);
    }

    /**
     * Both buttons reach this method through the debouncing listeners set up by the view binding.
     */
    @OnClick({R.id.btn_install, R.id.btn_apps})
    void onButtonsClick(View v) {
        switch (v.getId()) {
            case R.id.btn_install:
                // Installation runs only when isStoragePermissionGranted returns true; otherwise
                // this click does nothing further here.
                if (isStoragePermissionGranted()) {
                    switch (mMap.getType()) {
                        case MAP:
                            installMap();
                            break;
                        case ADDON:
                            installAddon();
                            break;
                        case MOD:
                            installMod();
                            break;
                        case TEXTURE:
                            installTexture();
                            break;
                        case SKIN:
                            installSkin();
                            break;
                        default:
                            break;
                    }
                }
                break;
            case R.id.btn_apps:
                // getPromotionUrl also advances the rotation, so each click opens the next
                // promotion.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getPromotionUrl())));
                break;
        }
    }

    /**
     * installation process for any maps
     */
    private void installMap() {
        showProgress(true);
        final String zipURL = mMap.getMapUrl();
        final String zipBackupURL = mMap.getMapUrlBackup();
        final String name = mMap.getName();
        final String path = PATH_TO_EXTERNAL_DIRECTORY + MAPS_PATH;
        // Used only when the primary download fails and a non-empty backup URL exists.
        final LoadingListener listenerBackupLink = new LoadingListener() {
            @Override
            public void loadingFinished() {
                showProgress(false);
                onInstallFinished();
                openGameDialog();
            }

            @Override
            public void onFailure() {
                showProgress(false);
                showToast(R.string.toast_error_map_download);
            }
        };

        new ArchiveDownloader().downloadMap(path, this, name, zipURL, mMap.getType(), new LoadingListener() {
            @Override
            public void loadingFinished() {
                showProgress(false);
                onInstallFinished();
                openGameDialog();
            }

            @Override
            public void onFailure() {
                // Three outcomes: a null backup URL only hides the progress, an empty one also
                // shows the error toast, and anything else retries the download with the backup
                // URL.
                if (zipBackupURL == null) {
                    showProgress(false);
                } else if (zipBackupURL.isEmpty()) {
                    showProgress(false);
                    showToast(R.string.toast_error_map_download);
                } else {
                    new ArchiveDownloader().downloadMap(path, DetailActivity.this, name, zipBackupURL, mMap.getType(),
                            listenerBackupLink,
                            PATH_TO_CACHE_DIR + URLUtil.guessFileName(zipBackupURL, null, "application/zip"));
                }
            }
        }, PATH_TO_CACHE_DIR + URLUtil.guessFileName(zipURL, null, "application/zip"));
    }

    /**
     * installation process for addons.
     */
    private void installAddon() {
        // The positive choice installs into the default com.mojang folder; the negative choice
        // opens the folder picker instead.
        showInstallPickerDialog(getString(R.string.choosing_install_folder_button), getString(R.string
                .choosing_install_custom_map_button), new DialogListener() {
            @Override
            public void onPositiveButton() {
                // Passes false for updateVersions when installing to the default folder.
                loadAddon(PATH_TO_EXTERNAL_DIRECTORY + DEFAULT_PATH, false);
            }

            @Override
            public void onNegativeButton() {
                showChooseDirectoryDialog();
            }
        });
    }

    /**
     * begins the download procedure for the addon
     *
     * @param path           destination path.
     * @param updateVersions should the file update versions.
     */
    private void loadAddon(String path, boolean updateVersions) {
        showProgress(true);
        // A fresh AddonDownloader is built for each attempt, given this item and the cache
        // directory.
        new AddonDownloader(this, mMap, PATH_TO_CACHE_DIR).downloadAddon(path, updateVersions,
                new AddonDownloader.OnResultListener() {
                    @Override
                    public void onSuccess() {
                        showProgress(false);
                        onInstallFinished();
                        openGameDialog();
                    }

                    @Override
                    public void onFailure() {
                        showProgress(false);
                        showToast(R.string.toast_error_map_download);
                    }
                });
    }

    /**
     * Shows a picker dialog which gives the user two choices: select the default Minecraft directory (the right choice)
     * or allow him to select an other directory.
     *
     * @param okText     text of the positive button.
     * @param customText text of the negative button.
     */
    private void showInstallPickerDialog(String okText, String customText, final DialogListener listener) {

        final String title = getString(R.string.choosing_install_folder_title);
        final String message = getString(R.string.choosing_install_folder_message);

        final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(title);
        dialog.setMessage(message);

        // Each button gets its own wrapper carrying a flag, so a single DialogListener serves both
        // choices.
        dialog.setPositiveButton(okText, new ManualAlertDialogListener(listener, true));
        dialog.setNegativeButton(customText, new ManualAlertDialogListener(listener, false));
        dialog.show();
    }

    /**
     * Shows a SELECT DIRECTORY dialog
     */
    private void showChooseDirectoryDialog() {
        // With "pickFiles" false the picker selects a folder; it starts at the maps directory.
        Intent intent = new Intent(this, FolderPicker.class);
        intent.putExtra("title", "Select file to upload");
        intent.putExtra("location", PATH_TO_EXTERNAL_DIRECTORY + MAPS_PATH);
        intent.putExtra("pickFiles", false);
        startActivityForResult(intent, FOLDER_PICKER_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The chosen folder arrives in the "data" extra, and the addon is installed into it with
        // its versions updated.
        if (requestCode == FOLDER_PICKER_CODE && resultCode == RESULT_OK) {
            String folderLocation = data.getExtras().getString("data");
            Log.i("folderLocation", folderLocation);
            loadAddon(folderLocation, true);
        } else
            super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * installation process for textures
     */
    private void installTexture() {
        // Textures show a single-button dialog, and the download starts only after the user
        // confirms it.
        final String title = getString(R.string.choosing_install_folder_title);
        final String message = getString(R.string.choosing_install_folder_message);
        final String button1String = getString(R.string.choosing_install_folder_button);
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setTitle(title);
        ad.setMessage(message);
        ad.setPositiveButton(button1String, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int arg1) {
                showProgress(true);
                final String zipURL = mMap.getMapUrl();
                final String zipBackupURL = mMap.getMapUrlBackup();
                final String name = mMap.getName();
                final LoadingListener listenerBackupLink = new TextureBackupListener();
                // Texture archives go to the resource_packs folder under the external storage
                // root.
                new ArchiveDownloader().downloadMap(PATH_TO_EXTERNAL_DIRECTORY + "/games/com.mojang/resource_packs/",
                        DetailActivity.this, name, zipURL, mMap.getType(), new LoadingListener() {
                            @Override
                            public void loadingFinished() {
                                showProgress(false);
                                onInstallFinished();
                                openGameDialog();
                            }

                            @Override
                            public void onFailure() {
                                showProgress(false);
                                // When there is no backup URL the failure ends here after hiding
                                // the progress.
                                if (zipBackupURL != null) {
                                    if (zipBackupURL.isEmpty()) {
                                        showToast(R.string.toast_error_map_download);
                                    } else {
                                        new ArchiveDownloader().downloadMap(PATH_TO_EXTERNAL_DIRECTORY +
                                                        "/games/com.mojang/resource_packs/", DetailActivity
                                                        .this, name, zipBackupURL, mMap.getType(),
                                                listenerBackupLink,
                                                PATH_TO_CACHE_DIR + URLUtil.guessFileName(zipBackupURL, null,
                                                        "application/zip"));
                                    }

                                }
                            }
                        }, PATH_TO_CACHE_DIR + URLUtil.guessFileName(zipURL, null, "application/zip"));
            }

            // loadingFinished also broadcasts "notify_all_fragments_action" before showing the ad
            // and the game dialog.
            class TextureBackupListener implements LoadingListener {
                @Override
                public void loadingFinished() {
                    sendBroadcast(new Intent("notify_all_fragments_action"));
                    onInstallFinished();
                    openGameDialog();
                }

                @Override
                public void onFailure() {
                    showToast(R.string.toast_error_map_download);
                }
            }
        });
        ad.show();
    }

    /**
     * installation process for skins
     */
    private void installSkin() {
        // URL and name are captured now so the dialog callbacks can use them later.
        final String zipURL = mMap.getMapUrl();
        final String name = mMap.getName();
        showInstallPickerDialog(getString(R.string.choosing_install_folder_pictures), getString(R.string
                .choosing_install_folder_skins), new DialogListener() {
            @Override
            public void onPositiveButton() {
                // The pictures folder keeps the item name, e.g. "Steve" becomes "Steve.png".
                loadSkin(name + ".png", PATH_TO_EXTERNAL_DIRECTORY + PICTURES_FOLDER, zipURL);
            }

            @Override
            public void onNegativeButton() {
                // The game skins folder always uses the fixed name custom.png, so every install
                // there targets the same file.
                loadSkin(MAP_SKIN_NAME, PATH_TO_EXTERNAL_DIRECTORY + DEFAULT_PATH + SKINS_DIRECTORY, zipURL);
            }
        });
    }

    /**
     * begins the download procedure for the skin
     *
     * @param directory     destination directory.
     * @param skinFileName  destination file name.
     */
    public void loadSkin(String skinFileName, String directory, String url) {
        showProgress(true);
        // AddonDownloader.downloadSkin receives the destination directory, file name and source
        // URL separately.
        new AddonDownloader(this, mMap, PATH_TO_CACHE_DIR).downloadSkin(directory, skinFileName, url,
                new AddonDownloader.OnResultListener() {
                    @Override
                    public void onSuccess() {
                        showProgress(false);
                        onInstallFinished();
                        // The game dialog appears only when Utils.canAccessMCPE returns true; the
                        // interstitial is shown either way.
                        if (Utils.canAccessMCPE(DetailActivity.this)) {
                            openGameDialog();
                        }
                    }

                    @Override
                    public void onFailure() {
                        showProgress(false);
                        showToast(R.string.toast_error_map_download);
                    }
                });
    }

    /**
     * installation process for mods
     */
    private void installMod() {
        final String title = getString(R.string.choosing_install_folder_title);
        final String message = getString(R.string.choosing_install_folder_message);
        final String button1String = getString(R.string.choosing_install_folder_button);
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setTitle(title);
        ad.setMessage(message);
        ad.setPositiveButton(button1String, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int arg1) {
                showProgress(true);
                final String zipURL = mMap.getMapUrl();
                final String zipBackupURL = mMap.getMapUrlBackup();
                final LoadingListener listenerBackupLink = new ModBackupListener();
                // ModDownloader takes only the URL, a listener and a cache path, with no
                // destination directory.
                new ModDownloader().downloadMap(zipURL, new LoadingListener() {
                    @Override
                    public void loadingFinished() {
                        showProgress(false);
                        // The completion dialog appears only when Utils.canAccessMCPE returns
                        // true.
                        if (Utils.canAccessMCPE(DetailActivity.this)) {
                            modsInstallComplete();
                        }
                    }

                    @Override
                    public void onFailure() {
                        showProgress(false);
                        if (zipBackupURL != null) {
                            if (zipBackupURL.isEmpty()) {
                                showToast(R.string.toast_error_map_download);
                            } else {
                                new ModDownloader().downloadMap(zipBackupURL, listenerBackupLink, PATH_TO_CACHE_DIR
                                        + URLUtil.guessFileName(zipBackupURL, null,
                                        "application/zip"));
                            }
                        }
                    }
                }, PATH_TO_CACHE_DIR + URLUtil.guessFileName(zipURL, null, "application/zip"));
            }

            class ModBackupListener implements LoadingListener {
                @Override
                public void loadingFinished() {
                    if (Utils.canAccessMCPE(DetailActivity.this)) {
                        modsInstallComplete();
                    }
                }

                @Override
                public void onFailure() {
                    showToast(R.string.toast_error_map_download);
                }
            }
        });
        ad.show();
    }

    /**
     * The dialog has only an OK button; the interstitial from onInstallFinished is shown when it
     * is tapped.
     */
    public void modsInstallComplete() {
        new AlertDialog.Builder(this).setTitle(getString(R.string.dialog_launch_title)).setMessage(getString(R.string
                .dialog_mods_message)).setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onInstallFinished();
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * Moves to the next promotion and updates the promotion button.
     */
    private void moveToNextPromotion() {
        currentPromotionIndex++;
        updatePromotionButton();
    }

    private void updatePromotionButton() {
        // Requires a non-empty ads list, because getCurrentPromotion takes the index modulo its
        // size.
        mBtnApps.setText(getCurrentPromotion().getName());
    }

    /**
     * @return URL of current promotion which will be opened.
     */
    private String getPromotionUrl() {
        String url;
        List<GsonPromotion> list = AdsManager.instance().getAds();
        // With no promotions the fixed default URL is used and the rotation index is left
        // unchanged.
        if (list.isEmpty()) {
            url = getString(R.string.url_default_promotion);
        } else {
            GsonPromotion currentPromotion = getCurrentPromotion();
            // The current promotion is captured before advancing, so the opened URL matches the
            // button label, which is then relabelled; e.g. with 3 promotions and index 4, element
            // 1 opens and the button shows element 2.
            moveToNextPromotion();
            url = getString(R.string.url_promotion, currentPromotion.getApplication_id());
        }

        return url;
    }

    /**
     * @return current promotion object.
     */
    private GsonPromotion getCurrentPromotion() {
        List<GsonPromotion> list = AdsManager.instance().getAds();
        // The modulo wraps the ever-growing index, e.g. index 7 with 3 promotions selects element
        // 1; an empty list would divide by zero.
        return list.get(currentPromotionIndex % list.size());
    }

    private void checkForPremium() {
        // Only items that are both premium and still locked are gated; all others get a delayed
        // interstitial.
        if (mMap.isPremium() && mMap.isLocked()) {
            mPremiumLayout.setVisibility(View.VISIBLE);
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle(R.string.premium_content);
            dialog.setMessage(R.string.view_to_unlock);
            dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    showRewarded();
                    dialog.dismiss();
                }
            });
            // Not cancelable, so the only way out is OK, which starts the rewarded ad.
            dialog.setCancelable(false);
            dialog.show();
        } else {
            mPremiumLayout.setVisibility(View.GONE);
            // Posts to the Handler of the calling thread and shows the ad after 1000 ms, skipped
            // when the activity is already finishing.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishing()) {
                                StartAppAd.showAd(DetailActivity.this);
                            }
                        }
                    });
                }
            }, 1000);
        }
    }

    /**
     * Clicking the ad unlocks the item; hiding the ad without a click closes the activity.
     */
    public void showRewarded() {
        StartAppAd startAppAd = new StartAppAd(this);
        startAppAd.showAd(new AdDisplayListener() {
            @Override
            public void adHidden(Ad ad) {
                if (!isAdClicked) {
                    finish();
                }
            }

            @Override
            public void adDisplayed(Ad ad) {
            }

            @Override
            public void adClicked(Ad ad) {
                isAdClicked = true;
                // Persists the unlock through DataManager and broadcasts so listening screens
                // refresh, then re-runs checkForPremium to re-evaluate the gate for the updated
                // item.
                DataManager.instance(DetailActivity.this).unlock(mMap);
                sendBroadcast(new Intent("notify_all_fragments_action"));
                Toast.makeText(DetailActivity.this, "Unlocked!", Toast.LENGTH_SHORT).show();
                checkForPremium();
            }

            @Override
            public void adNotDisplayed(Ad ad) {
            }
        });
    }

    /**
     * Every successful install path ends here, showing an interstitial.
     */
    private void onInstallFinished() {
        StartAppAd.showAd(this);
    }

    /**
     * Adapts a two-button AlertDialog to a DialogListener, so the flag chosen at construction
     * decides which callback runs.
     */
    private class ManualAlertDialogListener implements DialogInterface.OnClickListener {
        private final DialogListener callback;
        private final boolean isPositive;

        public ManualAlertDialogListener(DialogListener callback, boolean isPositive) {
            this.callback = callback;
            this.isPositive = isPositive;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            if (isPositive) {
                callback.onPositiveButton();
            } else {
                callback.onNegativeButton();
            }
        }

    }
}
