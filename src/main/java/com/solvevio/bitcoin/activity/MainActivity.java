/*
 * Starts the catalog. In onCreate it registers a broadcast receiver, asks AdsManager for
 * promotions and loads the maps list through DataManager. A successful load builds the pager with
 * one page for all items plus one per category counted from the loaded maps; a failed load only
 * shows a toast and leaves the current pages. The options menu offers each list except UNKNOWN,
 * keyed by ordinal, plus an entry that opens DeleteActivity, and choosing a list repeats the same
 * load. The receiver forwards the data-changed action to each attached fragment that implements
 * OnDataChangedListener.
 */
package com.solvevio.bitcoin.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.solvevio.bitcoin.R;
import com.solvevio.bitcoin.fragments.OnDataChangedListener;
import com.solvevio.bitcoin.fragments.OneFragment;
import com.solvevio.bitcoin.helpers.DataHelper;
import com.solvevio.bitcoin.manager.AdsManager;
import com.solvevio.bitcoin.manager.DataManager;
import com.solvevio.bitcoin.manager.DownloadManager;
import com.solvevio.bitcoin.utils.LoadingListener;

/**
 * The launcher: loads the promotions and a catalog list, and pages through it by category.
 */
public class MainActivity extends FragmentActivity {
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Title of the first pager page and the argument its fragment is created with; category pages
     * use the category names instead.
     */
    private static final String ALL_MAPS = "allmaps";
    /**
     * Menu ids are the ListOfUrls ordinals; this one, past them, opens the installed content.
     */
    private static final int INSTALLED_CONTENT_ITEM = DownloadManager.ListOfUrls.values().length;

    private ViewPager mPager;

    /**
     * Lives from onCreate to onDestroy; each broadcast tells the fragments to refresh themselves,
     * and no list is reloaded here.
     */
    private final BroadcastReceiver mDataChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only fragments the fragment manager holds right now are told; pages the state
            // adapter has destroyed are built again later through newInstance.
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof OnDataChangedListener) {
                    ((OnDataChangedListener) fragment).onDataChanged();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mPager = findViewById(R.id.pager);
        // Registered here and unregistered in onDestroy, so the receiver's lifetime matches the
        // activity's.
        registerReceiver(mDataChangedReceiver, new IntentFilter("notify_all_fragments_action"));

        // Success needs no action and a failure is only logged; the list load below does not wait
        // on promotions.
        AdsManager.instance().loadAds(this, new LoadingListener() {
            @Override
            public void loadingFinished() {
            }

            @Override
            public void onFailure() {
                Log.w(TAG, "Promotions were not loaded");
            }
        });
        // Maps is the list shown on first start; the menu switches lists later.
        loadList(DownloadManager.ListOfUrls.MAPS);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mDataChangedReceiver);
        super.onDestroy();
    }

    private void loadList(DownloadManager.ListOfUrls list) {
        // The title changes before the data arrives, so it shows the new list's section even if
        // the load then fails.
        setTitle(list.getMapType().getSectionTitleResId());
        DataManager.instance(this).loadData(new DataManager.DataLoadListener() {
            @Override
            public void onSuccess() {
                // Runs on every successful load, before the categories are counted from getMaps;
                // the pager is rebuilt only after both.
                DataManager.instance(MainActivity.this).prepareAllMapsArray();
                showPages(DataHelper.countCategories(DataManager.instance(MainActivity.this).getMaps()));
            }

            @Override
            public void onFailed() {
                // A failure leaves the pager's previous adapter in place, so the earlier list
                // stays browsable.
                Toast.makeText(MainActivity.this, R.string.toast_error_map_download, Toast.LENGTH_SHORT).show();
            }
        }, list.getMapType(), list.getFullUrl());
    }

    /**
     * The first page lists every item, then one page per category.
     */
    private void showPages(final String[] categories) {
        // Each call installs a fresh adapter, replacing every page from the previous list.
        mPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // The fragment receives its own page title, so page zero gets ALL_MAPS and every
                // other page a category name.
                return OneFragment.newInstance(getPageTitle(position).toString());
            }

            @Override
            public int getCount() {
                // One extra page for ALL_MAPS: with the categories Adventure and Parkour, the
                // pager has 3 pages.
                return categories.length + 1;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Positions past page zero shift by one, so position 2 maps to categories[1],
                // which is Parkour in that example.
                return position == 0 ? ALL_MAPS : categories[position - 1];
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        for (DownloadManager.ListOfUrls list : DownloadManager.ListOfUrls.values()) {
            if (list != DownloadManager.ListOfUrls.UNKNOWN) {
                // Id and order are both the ordinal, so items appear in enum order and
                // onOptionsItemSelected can turn the id back into the constant.
                menu.add(Menu.NONE, list.ordinal(), list.ordinal(), list.urlPart());
            }
        }
        // Its id is one past the last ordinal, so it sorts after every list entry.
        menu.add(Menu.NONE, INSTALLED_CONTENT_ITEM, INSTALLED_CONTENT_ITEM, R.string.installed_content);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == INSTALLED_CONTENT_ITEM) {
            startActivity(new Intent(this, DeleteActivity.class));
        } else {
            // Turns the id back into its enum constant; this works because every other item added
            // to the menu uses its ordinal as its id.
            loadList(DownloadManager.ListOfUrls.values()[item.getItemId()]);
        }
        // Every selection is consumed here, so the framework handles none of these items.
        return true;
    }
}
