/*
 * A serializable catalog entry with display text, image and download URLs, the MapType it was
 * loaded as, and three flags. The premium flag comes from the catalog, while DataManager sets
 * locked and cached from local state. MapType.getMapType turns a type string into a constant.
 * compareTo orders entries only by the premium flag, so sorting puts non-premium entries first and
 * a stable sort keeps their existing order within each group.
 */
package com.solvevio.bitcoin.models;

import com.solvevio.bitcoin.R;
import com.solvevio.bitcoin.helpers.StringHelper;

import java.io.Serializable;

public class Map implements Comparable<Map>, Serializable {

	private String name;

	private String img;

	private String category;

	private String map_data;

	private String description;

	private String description_ru;

	private String mapUrl;

	private MapType type;

	private String mapUrlBackup;

	private boolean premium = false;

	private boolean locked;

	/**
	 * This field is package-private, unlike the others. DataManager sets it to true when a file
	 * for this entry exists in the cache directory.
	 */
	boolean cached;

	/**
	 * Each constant pairs the lowercase string used in catalog data with the string resource for
	 * its section title. MAP, MOD, NEWS and NONE share the maps title.
	 */
	public enum MapType {
		MAP("map", R.string.title_section1_maps), 
		MOD("mod", R.string.title_section1_maps), 
		ADDON("addon", R.string.title_section1_addons), 
		TEXTURE("texture", R.string.title_section1_textures), 
		SKIN("skin", R.string.title_section1_skins), 
		NEWS("news", R.string.title_section1_maps), 
		NONE("", R.string.title_section1_maps);

		private String type;
		private int sectionTitleResId;

		MapType(String type, int sectionTitleResId) {
			this.type = type;
			this.sectionTitleResId = sectionTitleResId;
		}

		public boolean isNews() {
			return this == NEWS;
		}

		public String getTypeString() {
			return type;
		}

		public int getSectionTitleResId() {
			return sectionTitleResId;
		}

		/**
		 * The input is lowercased before comparison, so "Skin" and "SKIN" both give SKIN. A string
		 * caught by StringHelper.isNullOrEmpty, or one matching no constant, gives NONE.
		 */
		public static MapType getMapType(String type) {
			MapType result = NONE;
			if (StringHelper.isNullOrEmpty(type)) {
				result = NONE;
			} else if (type.toLowerCase().equals(MAP.type)) {
				result = MAP;
			} else if (type.toLowerCase().equals(MOD.type)) {
				result = MOD;
			} else if (type.toLowerCase().equals(NEWS.type)) {
				result = NEWS;
			} else if (type.toLowerCase().equals(ADDON.type)) {
				result = ADDON;
			} else if (type.toLowerCase().equals(TEXTURE.type)) {
				result = TEXTURE;
			} else if (type.toLowerCase().equals(SKIN.type)) {
				result = SKIN;
			}
			return result;
		}
	}

	// Constructors.
	public Map(String name, String img, String category, String description) {
		super();
		this.name = name;
		this.img = img;
		// mapUrl is a fixed address rather than a parameter. mapUrlBackup, type, map_data and
		// description_ru stay null.
		this.mapUrl = "https://www.dropbox.com/s/Galeon.zip?dl=1";
		this.category = category;
		this.description = description;
	}

	/**
	 * Takes mapUrl from map_down_url. The premium flag stays false until setPremium is called, and
	 * type and mapUrlBackup stay null until their setters run.
	 */
	public Map(String name, String img, String category, String description,
			String map_down_url) {
		super();
		this.name = name;
		this.img = img;
		this.mapUrl = map_down_url;
		this.category = category;
		this.description = description;
		this.description_ru = description_ru;
		this.map_data = map_data;
	}

	// GETTERS AND SETTERS //

	public void setPremium(boolean premium) {
		this.premium = premium;
	}

	public void setCached(boolean _cached) {
		cached = _cached;
	}

	public boolean isCached() {
		return cached;
	}

	public boolean isPremium() {
		return premium;
	}

	public MapType getType() {
		return type;
	}

	public void setType(MapType type) {
		this.type = type;
	}

	public void setMapUrl(String mapUrl) {
		this.mapUrl = mapUrl;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setMapData(String map_data) {
		this.map_data = map_data;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDescription_Ru(String description_ru) {
		this.description_ru = description_ru;
	}

	public String getMapUrl() {
		return mapUrl;
	}

	public String getCategory() {
		return category;
	}

	public String getMap_data() {
		return map_data;
	}

	public String getDescription() {
		return description;
	}

	public String getDescription_Ru() {
		return description_ru;
	}

	/**
	 * Leaves every string and the type null and all three flags false.
	 */
	public Map() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getMapUrlBackup() {
		return mapUrlBackup;
	}

	public void setMapUrlBackup(String mapUrlBackup) {
		this.mapUrlBackup = mapUrlBackup;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public boolean isLocked() {
		return locked;
	}

	/**
	 * Non-premium compared with premium gives -1, premium compared with non-premium gives 1, and
	 * equal flags give 0. For example, sorting [P, F, P, F] gives [F, F, P, P].
	 */
	@Override
	public int compareTo(Map another) {
		int result = 0;
		if (this.isPremium()) {
			result = another.isPremium() ? 0 : 1;
		} else {
			result = another.isPremium() ? -1 : 0;
		}
		return result;
	}
}
