/*
 * Keeps one process-wide list of catalog entries that DownloadManager fetches, then sets two local
 * flags on them before use. Premium entries take their locked state from a boolean preference
 * stored under the entry name. Every entry is marked cached when the app cache directory holds a
 * file named after its download URL. Until loadData succeeds the list is empty, so
 * getMapsByCategory, prepareAllMapsArray and unlock see nothing.
 */
package com.solvevio.bitcoin.manager;

import android.content.Context;
import android.webkit.URLUtil;

import com.solvevio.bitcoin.models.Map;
import com.solvevio.bitcoin.utils.PreferenceCache;

import java.io.File;
import java.util.ArrayList;

public class DataManager {

	private static DataManager sDataManager = null;

	private Context mContext;

	public static final String MIME_TYPE_APP_ZIP = "application/zip";

	private ArrayList<Map> mMaps = new ArrayList<>();

	public interface DataLoadListener {
		void onSuccess();

		void onFailed();
	}
	/**
	 * Only the context from the first call is stored, and contexts passed on later calls are
	 * ignored.
	 */
	public static DataManager instance(Context context) {
		if (sDataManager == null) {
			sDataManager = new DataManager();
			sDataManager.mContext = context;
		}
		return sDataManager;
	}

	public void loadData(final DataLoadListener listener,Map.MapType finalTypeIs,String url) {
		new DownloadManager().loadMaps(finalTypeIs, url, new DownloadManager.MapsDownloadListener() {
			@Override
			public void loadingFinished(ArrayList<Map> arrayList) {
				// The list is swapped in before the listener fires, so an onSuccess handler can
				// already read it through getMaps.
				mMaps = arrayList;
				listener.onSuccess();
			}

			@Override
			public void onFailure() {
				listener.onFailed();
			}
		});
	}

	public ArrayList<Map> getMaps() {
		return mMaps;
	}

	/**
	 * Category matching ignores case, so "Maps" and "maps" select the same entries. The returned
	 * entries are the shared objects, and their flags are updated in place.
	 */
	public ArrayList<Map> getMapsByCategory(String category) {
		ArrayList<Map> mapsWithSelectedCategory = new ArrayList<>();
		
		for (int i = 0; i < mMaps.size(); i++) {
			if (mMaps.get(i).getCategory().equalsIgnoreCase(category)) {
				Map map = mMaps.get(i);
				if (map.isPremium()) {
					map.setLocked(
							PreferenceCache.getBoolean(mContext, map.getName()));
				}
				// The file name comes from the primary URL, or from the backup URL when the
				// primary is an empty string. For example, a URL ending in /castle.zip makes this
				// check for cacheDir/castle.zip.
				map.setCached(new File(mContext.getCacheDir()
						.getAbsolutePath() + "/"
						+ (map.getMapUrl().isEmpty() ? URLUtil.guessFileName(
								map.getMapUrlBackup(), null, MIME_TYPE_APP_ZIP)
								:

										URLUtil.guessFileName(
								map.getMapUrl(), null, MIME_TYPE_APP_ZIP)))
						.exists());

				mapsWithSelectedCategory.add(map);
			}
		}
		
		return mapsWithSelectedCategory;
	}

	public void prepareAllMapsArray() {
		if (mMaps == null || mMaps.size() <= 0) {
			return;
		}

		for (int i = 0; i < mMaps.size(); i++) {

			Map map = mMaps.get(i);
			if (map.isPremium()) {
				map.setLocked(
						PreferenceCache.getBoolean(mContext, map.getName()));
			}
			// Uses the same cache-file rule as getMapsByCategory, applied to every entry rather
			// than to one category.
			map.setCached(new File(mContext.getCacheDir()
					.getAbsolutePath() + "/"
					+ (map.getMapUrl().isEmpty() ? URLUtil.guessFileName(
						map.getMapUrlBackup(), null, MIME_TYPE_APP_ZIP)
							: URLUtil.guessFileName(map.getMapUrl(), null, MIME_TYPE_APP_ZIP)))
					.exists());

		}
	}

	public void unlock(Map modData) {
		// Does nothing for an entry that is already unlocked. Otherwise it stores false under the
		// entry's name so that later refreshes keep it unlocked. It then clears the flag on every
		// listed entry whose name matches ignoring case, which also covers a passed-in object that
		// is not the one in the list.
		if (modData.isLocked()) {
			PreferenceCache.putBoolean(mContext, modData.getName(), false);
			modData.setLocked(false);
			for (Map map : mMaps) {
				if (map.getName().equalsIgnoreCase(modData.getName())) {
					map.setLocked(false);
				}
			}
		}
	}

	/**
	 * Only the first entry whose name matches ignoring case is passed on, and the other overload
	 * then clears every entry with that name. A name that matches nothing changes nothing.
	 */
	public void unlock(String mapName) {
		for (Map map : mMaps) {
			if (map.getName().equalsIgnoreCase(mapName)) {
				unlock(map);
				break;
			}
		}
	}
}
