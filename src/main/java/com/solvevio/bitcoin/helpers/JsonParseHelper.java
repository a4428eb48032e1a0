/*
 * Builds a Map from one JSON object by reading fixed keys, and tags the result with the given
 * type. Any missing or mistyped field turns the whole result into null, so a caller never receives
 * a partly filled Map.
 */
package com.solvevio.bitcoin.helpers;

import com.solvevio.bitcoin.models.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParseHelper {
    public static final String FIELD_MAP = "map";
    private static final String map_data = "data";
    private static final String map_url = "url";
    private static final String map_url_backup = "url_b";
    private static final String category = "category";
    private static final String premium = "p";
    private static final String image_url = "image";
    private static final String name = "name";
    private static final String description = "description";

    /**
     * Null input returns null straight away; every caller has to handle a null result.
     */
    public static Map parseMap(JSONObject jsonObject, Map.MapType mapType) {
        if (jsonObject == null) {
            return null;
        }
        Map map = null;
        try {
            map = new Map();
            map.setName(jsonObject.getString(name));
            map.setImg(jsonObject.getString(image_url));
            map.setMapUrl(jsonObject.getString(map_url));
            map.setType(mapType);
            map.setMapUrlBackup(jsonObject.getString(map_url_backup));
            map.setCategory(jsonObject.getString(category));
            map.setMapData(jsonObject.getString(map_data));
            map.setDescription(jsonObject.getString(description));
            // Only a value of exactly 1 means premium; 0, 2 or any other number means free.
            map.setPremium(jsonObject.getInt(premium) == 1);
            // Premium maps start out locked and free maps start unlocked.
            map.setLocked(map.isPremium());
        } catch (JSONException e) {
            e.printStackTrace();
            // Discards the fields already set, so a single bad key loses the whole entry.
            map = null;
        }
        return map;

    }
}
