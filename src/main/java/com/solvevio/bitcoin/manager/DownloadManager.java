/*
 * Fetches a JSON array of catalog entries over HTTP and turns each element into a Map tagged with
 * the requested type. ListOfUrls pairs each catalog name with the type its entries get, and builds
 * the request URL from a base read from the catalog.url system property. Every loadMaps call
 * creates a new AsyncHttpClient and keeps it in a field, so cancelAllRequests reaches only the
 * most recent call's client. Results go to MapsDownloadListener: loadingFinished receives the
 * parsed list, and onFailure covers transport errors, bodies that are not JSON, and the first
 * element that fails to parse.
 */
package com.solvevio.bitcoin.manager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.solvevio.bitcoin.helpers.JsonParseHelper;
import com.solvevio.bitcoin.models.Map;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DownloadManager {
	private final String category = "category";
	private final String category2 = "category";

	private final String description = "description";
	private final String description2 = "description";

	private final String description_ru = "description_ru";
	private final String description_ru2 = "description_ru";

	private final String image_url = "i_url";
	private final String image_url2 = "image";

	private final String map_data = "data";
	private final String map_url = "map_url";
	private final String map_url2 = "url";

	private final String map_url_backup = "map_urlb";
	private final String map_url_backup2 = "url_b";

	private final String name = "name";
	private final String name2 = "name";

	private final String premium = "p";
	private final String premium2 = "p";

	private AsyncHttpClient asyncHttpClient;

	/**
	 * Each constant pairs a catalog file name on the server with the MapType its entries are
	 * given. UNKNOWN has an empty name and the type NONE.
	 */
	public enum ListOfUrls {
		SCHOOL_RU("school_ru", Map.MapType.MAP), SCHOOL_EN("school_en",
				Map.MapType.MAP), MAPS_RU("maps_android_ru",
				Map.MapType.MAP), MAPS("maps_android_en", Map.MapType.MAP), TOP10_EN(
				"mapstop10_en", Map.MapType.MAP), TOP10_RU("mapstop10_ru",
				Map.MapType.MAP), SKINPACKS_EN("skinpacks_en",
				Map.MapType.TEXTURE), SKINPACKS_RU("skinpacks_ru",
				Map.MapType.TEXTURE), SHADERS_EN("shaders_en",
				Map.MapType.TEXTURE), SHADERS_RU("shaders_ru",
				Map.MapType.TEXTURE), ADDONS_EN("addons_android_en",
				Map.MapType.ADDON), ADDONS_RU("addons_android_ru",
				Map.MapType.ADDON), UIADDONS_EN("uiaddons_android_en",
				Map.MapType.TEXTURE), UIADDONS_RU("uiaddons_android_ru",
				Map.MapType.TEXTURE), MODSBL_EN("crweapon_bl_en",
				Map.MapType.MOD), MODSBL_RU("crweapon_bl_ru", Map.MapType.MOD),
		RUSSIAN("russian", Map.MapType.MAP), EXCLUSIVE_RU("exclusive_ru",
				Map.MapType.MAP),
		TEXTURES("textures_ios_en", Map.MapType.TEXTURE),
		TEXTURES_RU("textures_ios_ru", Map.MapType.TEXTURE),
		SKINS("skins_android", Map.MapType.SKIN), ISLAND("island",
				Map.MapType.MAP), COOLSTORY("cool_story", Map.MapType.MAP), BOATRACING(
				"boat_racing", Map.MapType.MAP), DEATHRUN("death_run",
				Map.MapType.MAP), SKYBLOCK("skyblock_hashtag", Map.MapType.MAP), LAVA(
				"lava", Map.MapType.MAP), MOVIE("movie", Map.MapType.MAP), YOUTUBERS(
				"youtubers", Map.MapType.MAP), ESCAPE("escape",
				Map.MapType.MAP), DROPPER("dropper_hashtag", Map.MapType.MAP), RACING(
				"racing", Map.MapType.MAP), HORRORSTORY("horror_story",
				Map.MapType.MAP), UNKNOWN("", Map.MapType.NONE);

		private String urlPart;
		private Map.MapType mapType;

		ListOfUrls(String url, Map.MapType mapType) {
			urlPart = url;
			this.mapType = mapType;
		}

		public Map.MapType getMapType() {
			return mapType;
		}

		public String urlPart() {
			return urlPart;
		}

		/**
		 * The catalog server is set by the system property catalog.url, by default this machine.
		 */
		public String getFullUrl() {
			// For example, SKINS with the property unset yields the default base followed by
			// skins_android.json. A configured base must end with a slash, because none is
			// inserted before the name.
			return System.getProperty("catalog.url", "http://127.0.0.1:18080/") + urlPart + ".json";
		}

	}

	public interface MapsDownloadListener {
		void loadingFinished(ArrayList<Map> mapsList);

		void onFailure();
	}

	/**
	 * Cancels and interrupts the in-flight requests of the latest client only. Before any loadMaps
	 * call it does nothing.
	 */
	public void cancelAllRequests() {
		if (asyncHttpClient != null) {
			asyncHttpClient.cancelAllRequests(true);
		}
	}

	public void loadMaps(final Map.MapType finalTypeIs, String url,
			final MapsDownloadListener listener) {
		// This is replaced on every call, so an earlier client can no longer be reached through
		// cancelAllRequests.
		asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.get(url, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONArray response) {
				ArrayList<Map> mapArray = new ArrayList<Map>();
				// Elements for which parseMap returns null are skipped rather than failing the
				// load, so the result can be shorter than the array. For example, three elements
				// with one null give two entries.
				for (int i = 0; i < response.length(); i++) {
					try {
						Map parsedObject = JsonParseHelper.parseMap(
								response.getJSONObject(i), finalTypeIs);
						if (parsedObject != null) {
							mapArray.add(parsedObject);
						}
					} catch (JSONException e) {
						// One malformed element aborts the whole load. The entries parsed so far
						// are dropped and loadingFinished is never called.
						listener.onFailure();
						e.printStackTrace();
						return;
					}
				}
				listener.loadingFinished(mapArray);
				super.onSuccess(statusCode, headers, response);
			}

			// Error responses whose body parses as a JSON array or object arrive in this overload
			// and the next one. Each passes on only a bare failure, without the status code or
			// body.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				listener.onFailure();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				listener.onFailure();
			}

			// A body that is not JSON, such as a server's error page, arrives here.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				listener.onFailure();
			}
		});
	}

	private void writeXML() {

	}

	public void setCategory(String value) {

	}

	private String getNodeValue(Element e, String tag) {
		String value = "";

		NodeList valuesList = e.getElementsByTagName(tag);

		Element element = (Element) valuesList.item(0);

		NodeList valuesList2 = element.getChildNodes();

		if (valuesList2.item(0) != null) {
			value = valuesList2.item(0).getNodeValue().trim();

		}
		return value;
	}
}
