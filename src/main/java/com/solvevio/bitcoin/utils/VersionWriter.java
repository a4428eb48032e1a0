/*
 * Records an addon pack's id and version in a shared JSON list file, one list per pack type. The
 * constructor resolves three paths from string resources: the manifest, the pack manifest and the
 * list file. update turns whichever manifest exists into {pack_id, version}. It then either
 * replaces the version of the entry with the same pack_id or puts the new entry first, and writes
 * the whole list back. Most IO and JSON errors are logged rather than thrown.
 */
package com.solvevio.bitcoin.utils;

import android.content.Context;
import android.util.Log;

import com.solvevio.bitcoin.R;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VersionWriter {

    private static final String TAG = VersionWriter.class.getSimpleName();

    public static final String FIELD_VERSION = "version";
    public static final String FIELD_PACKS_VERSION = "packs_version";
    public static final String FIELD_UUID = "uuid";
    public static final String FIELD_HEADER = "header";
    public static final String FIELD_PACK_ID = "pack_id";

    /**
     * Number of parts a packs_version string is padded or cut to.
     */
    public static final int VERSION_NUMBERS_COUNT = 3;

    /**
     * Path of the shared list file that update rewrites.
     */
    String jsonPackFilename;
    String manifestFilePath;
    String packManifestFilePath;
    String rootFolder;

    public enum JsonType {
        BEHAVIOUR, RESOURCE;

        @Override
        public String toString() {
            // These names fill the type slot of the path formats; they match the folder names
            // AddonDownloader downloads into.
            return this == BEHAVIOUR ? "behavior_packs" : "resource_packs";
        }
    }

    public VersionWriter(Context context, String rootFolder, JsonType type, String addonName) {
        this.rootFolder = rootFolder;
        manifestFilePath = getManifestFilePath(context, rootFolder, type, addonName);
        packManifestFilePath = getPackManifestFilePath(context, rootFolder, type, addonName);
        jsonPackFilename = getRewriteFilePath(context, rootFolder, type);

        Log.d(TAG, manifestFilePath);
        Log.d(TAG, jsonPackFilename);
    }

    /**
     * Prefers manifest.json style (header.uuid, header.version) and falls back to the pack
     * manifest style; null if neither file exists or the one found can't be read as JSON.
     */
    public JSONObject makeManifestJson() throws JSONException {
        JSONObject newJson = null;

        File manifestJsonFile = new File(manifestFilePath);
        if (manifestJsonFile.isFile()) {
            // If manifest.json exists but lacks header or uuid, the JSONException goes to update's
            // catch and nothing is written; the pack manifest is not tried in that case.
            newJson = makePackageJsonFromManifest(readFileToJsonObject(manifestJsonFile));
        } else {
            manifestJsonFile = new File(packManifestFilePath);
            if (manifestJsonFile.isFile()) {
                newJson = makePackageJsonFromPackManifest(readFileToJsonObject(manifestJsonFile));
            }
        }

        return newJson;
    }

    public void update() {
        try {
            JSONObject newPackObj = makeManifestJson();
            if (newPackObj == null) {
                Log.d(TAG, "Has no manifest file");
                return;
            }

            // createNewFile does not create missing parent folders; if they are absent it throws
            // IOException, which update only logs.
            File packagesJsonFile = new File(jsonPackFilename);
            // Creates an empty file if missing; parsing that fails and yields null, replaced by an
            // empty array. A list that is there but can't be read is left as it is.
            packagesJsonFile.createNewFile();
            JSONArray packsOldVersionsArray = readFileToJsonArray(packagesJsonFile);
            if (packsOldVersionsArray == null) {
                if (packagesJsonFile.length() > 0) {
                    return;
                }
                packsOldVersionsArray = new JSONArray();
            }

            JSONArray newJsonArray = updatePackageJson(packsOldVersionsArray, newPackObj);
            writeToFile(newJsonArray, packagesJsonFile);

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Entries are matched by pack_id. The first match has its version replaced in place in the
     * passed array, and that same array is returned. For example, with list [{a,[1,0,0]}], a new
     * {a,[1,1,0]} gives [{a,[1,1,0]}], while a new {b,[2,0,0]} gives [{b,[2,0,0]},{a,[1,0,0]}].
     * Entries without a pack_id, or that are not objects, are skipped when matching.
     */
    private JSONArray updatePackageJson(JSONArray oldJsonArray, JSONObject newJsonObj) {
        for (int i = 0; i < oldJsonArray.length(); i++) {
            try {
                JSONObject obj = oldJsonArray.getJSONObject(i);
                if (obj.has(FIELD_PACK_ID)) {
                    if (obj.getString(FIELD_PACK_ID).equals(newJsonObj.getString(FIELD_PACK_ID))) {
                        obj.put(FIELD_VERSION, newJsonObj.get(FIELD_VERSION));
                        return oldJsonArray;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return addToStart(oldJsonArray, newJsonObj);
    }

    /**
     * A new array is built because JSONArray has no insert-at-front; elements that are not objects
     * throw here and are left out of the copy.
     */
    private JSONArray addToStart(JSONArray oldJsonArray, JSONObject newJsonObject) {
        JSONArray result = new JSONArray();
        result.put(newJsonObject);
        for (int i = 0; i < oldJsonArray.length(); i++) {
            try {
                result.put(oldJsonArray.getJSONObject(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    private String getManifestFilePath(Context context, String rootFolder, JsonType type, String addonName) {
        // Spaces are stripped from the addon name, so "My Pack" becomes "MyPack". The format
        // arguments are root folder, type folder and name, in that order.
        return context.getString(R.string.manifest_file_path, rootFolder, type.toString(), addonName.replace(" ", ""));
    }

    private String getPackManifestFilePath(Context context, String rootFolder, JsonType type, String addonName) {
        return context.getString(R.string.pack_manifest_file_path, rootFolder, type.toString(), addonName.replace(" ", ""));

    }

    /**
     * The list file depends only on root and type, so every addon of one type shares it.
     */
    private String getRewriteFilePath(Context context, String rootFolder, JsonType type) {
        return context.getString(R.string.world_pack_json_file_path, rootFolder, type.toString());
    }

    private JSONObject makePackageJsonFromManifest(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return null;
        }
        JSONObject jsonPack = new JSONObject();
        jsonPack.put(FIELD_PACK_ID, jsonObject.getJSONObject(FIELD_HEADER).getString(FIELD_UUID));
        // The version is copied as whatever JSON value the manifest holds, whereas the
        // pack-manifest route always produces a three-number array.
        jsonPack.put(FIELD_VERSION, jsonObject.getJSONObject(FIELD_HEADER).get(FIELD_VERSION));
        return jsonPack;
    }

    private JSONObject makePackageJsonFromPackManifest(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return null;
        }
        JSONObject jsonPack = new JSONObject();
        jsonPack.put(FIELD_PACK_ID, jsonObject.getJSONObject(FIELD_HEADER).getString(FIELD_PACK_ID));
        jsonPack.put(FIELD_VERSION, getVersionsArray(jsonObject.getJSONObject(FIELD_HEADER).getString(FIELD_PACKS_VERSION)));
        return jsonPack;
    }

    /**
     * "1.2.3" gives [1,2,3]; missing parts are 0 ("1.2" gives [1,2,0]) and parts past the third
     * are dropped. A non-numeric part throws NumberFormatException, which update does not catch.
     */
    private JSONArray getVersionsArray(String packs_version) {
        // The dot is escaped because split takes a regex, and an unescaped dot would match any
        // character.
        String[] versionNumbers = packs_version.split("\\.");
        JSONArray versionsArray = new JSONArray();
        for (int i = 0; i < VERSION_NUMBERS_COUNT; i++) {
            versionsArray.put(i < versionNumbers.length ? Integer.parseInt(versionNumbers[i]) : 0);
        }

        return versionsArray;
    }

    /**
     * Overwrites the whole file with the compact JSON text; a write error is logged and the old
     * content may already be truncated.
     */
    private void writeToFile(JSONArray mOutput, File file) {

        try {
            BufferedWriter bw = new BufferedWriter(new FileWriter(file));
            try {
                bw.write(mOutput.toString());
            } finally {
                bw.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private String readFileToString(File file) {
        String s = null;
        try {
            FileInputStream fis = new FileInputStream(file);
            try {
                FileChannel fc = fis.getChannel();

                // Memory-maps the whole file and decodes it with the platform default charset; any
                // failure leaves s null.
                MappedByteBuffer bb = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());
                s = Charset.defaultCharset().decode(bb).toString();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                fis.close();
            }

        } catch (IOException ioE) {
            ioE.printStackTrace();
        }
        return s;
    }

    private JSONObject readFileToJsonObject(File file) {
        JSONObject jsonObject = null;
        try {
            // A null string or text that is not a JSON object lands in the catch, so callers just
            // receive null.
            jsonObject = new JSONObject(readFileToString(file));
            Log.d(TAG, "Result " + jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    private JSONArray readFileToJsonArray(File file) {
        JSONArray jsonArray = null;
        try {
            // An empty file cannot parse as an array, so it gives null, which update turns into a
            // fresh empty list.
            jsonArray = new JSONArray(readFileToString(file));
            Log.d(TAG, "Result " + jsonArray);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonArray;
    }

}
