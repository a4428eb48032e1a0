package com.solvevio.bitcoin.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One promotion from the ads JSON: a name and the application id of its store page.
 */
public class GsonPromotion {
    private final String name;
    private final String application_id;

    /**
     * Throws JSONException when "name" or "package" is missing.
     */
    public GsonPromotion(JSONObject jsonObject) throws JSONException {
        name = jsonObject.getString("name");
        application_id = jsonObject.getString("package");
    }

    public String getName() {
        return name;
    }

    public String getApplication_id() {
        return application_id;
    }
}
