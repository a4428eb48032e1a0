/*
 * Shows three counters for the content found under external storage and, when a counter is tapped,
 * lists that kind in the recycler view. Each path is the storage root plus a folder constant from
 * DetailActivity. Counts come from FoldersParseHelper's counting methods and rows from its listing
 * methods, so the two are read from disk separately. A row's delete takes the item out of the
 * listed array, deletes its files, rebinds the list and then re-reads all three counts.
 */
package com.solvevio.bitcoin.activity;

import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.solvevio.bitcoin.R;
import com.solvevio.bitcoin.adapter.DeleteItemsAdapter;
import com.solvevio.bitcoin.helpers.FoldersParseHelper;
import com.solvevio.bitcoin.models.DeleteMapModel;
import com.solvevio.bitcoin.utils.MapsCountView;

import java.util.List;

/**
 * Counts the installed maps, addons and textures, and skins; a tapped counter lists that kind,
 * and each row deletes its item.
 */
public class DeleteActivity extends BackButtonActivity {
    /**
     * Read once when the activity object is constructed; every count and listing below appends a
     * folder constant to this root.
     */
    private final String PATH_TO_EXTERNAL_DIRECTORY = Environment.getExternalStorageDirectory().getAbsolutePath();

    private MapsCountView mMapsCount;
    private MapsCountView mAddonsCount;
    private MapsCountView mSkinsCount;
    private RecyclerView mRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete);
        mMapsCount = findViewById(R.id.count_maps);
        mAddonsCount = findViewById(R.id.count_addons);
        mSkinsCount = findViewById(R.id.count_skins);
        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        mMapsCount.setTitle(R.string.title_section1_maps);
        mAddonsCount.setTitle(R.string.title_section1_addons);
        mSkinsCount.setTitle(R.string.title_section1_skins);
        // Counts are taken here and again only after a delete, so files changed elsewhere while
        // the screen is open show up on the next delete or the next time the screen is created.
        updateCounts();

        mMapsCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap reads the folder again, so the rows reflect the disk at the moment of
                // the tap, not when the counts were taken.
                showItems(FoldersParseHelper.getMapsFromFolder(PATH_TO_EXTERNAL_DIRECTORY + DetailActivity.MAPS_PATH));
            }
        });
        mAddonsCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Addons and textures share one listing from one folder path, just as they share
                // one counter.
                showItems(FoldersParseHelper.getTexturesAndAddons(PATH_TO_EXTERNAL_DIRECTORY + DetailActivity.DEFAULT_PATH));
            }
        });
        mSkinsCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showItems(FoldersParseHelper.getPngFilesFromFolder(PATH_TO_EXTERNAL_DIRECTORY + DetailActivity.PICTURES_FOLDER));
            }
        });
    }

    private void updateCounts() {
        mMapsCount.setCount(FoldersParseHelper.getAmountOfDirsInAFolder(PATH_TO_EXTERNAL_DIRECTORY + DetailActivity.MAPS_PATH));
        mAddonsCount.setCount(FoldersParseHelper.getAddonsAndTexturesCount(PATH_TO_EXTERNAL_DIRECTORY + DetailActivity.DEFAULT_PATH));
        mSkinsCount.setCount(FoldersParseHelper.getAmountOfPngFilesInAFolder(PATH_TO_EXTERNAL_DIRECTORY + DetailActivity.PICTURES_FOLDER));
    }

    private void showItems(final List<DeleteMapModel> items) {
        // A new adapter replaces whatever list was shown, so only the last tapped kind is on
        // screen; the listener closes over the same list the rows were built from.
        mRecyclerView.setAdapter(new DeleteItemsAdapter(items, new DeleteItemsAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                // Removing by position is what makes the rebind below show one row fewer; the
                // position must be the row's current index in this list.
                DeleteMapModel item = items.remove(position);
                // An item can span two locations, such as an addon's behavior pack and its
                // resource pack, and both are deleted.
                FoldersParseHelper.deleteFile(item.getMainPath());
                FoldersParseHelper.deleteFile(item.getSecondaryPath());
                // Rebinds every row, so each delete button reports its new position.
                mRecyclerView.getAdapter().notifyDataSetChanged();
                // Re-reads every count from disk, so the counter of the listed kind drops by one
                // once its files are gone.
                updateCounts();
            }
        }));
    }
}
