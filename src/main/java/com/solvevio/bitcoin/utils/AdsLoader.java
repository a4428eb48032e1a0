/*
 * Fetches a JSON array from the URL in the ads_url string resource and turns each element into a
 * GsonPromotion. The whole list, or a failure, is reported to the ResultListener. loadPromotions
 * starts the request and PromotionsResponseHandler receives the response on the client's callback
 * path. cancelAllRequests only reaches the client made by the most recent loadPromotions call.
 */
package com.solvevio.bitcoin.utils;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.solvevio.bitcoin.R;
import com.solvevio.bitcoin.models.GsonPromotion;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdsLoader {
    private ResultListener listener;
    private AsyncHttpClient asyncHttpClient;
    private List<GsonPromotion> resultList;
    private final String url;
    private final String FIELD_NAME = "name";
    private final String FIELD_PACKAGE = "package";

    public interface ResultListener {
        void onSuccess(List<GsonPromotion> resultList);
        void onFailure();
    }

    public AdsLoader(ResultListener listener, Context context) {
        this.listener = listener;
        // The URL is resolved once, so a later resource change has no effect on an existing
        // loader.
        url = context.getString(R.string.ads_url);
    }

    public void cancelAllRequests() {
        if (asyncHttpClient != null) {
            asyncHttpClient.cancelAllRequests(true);
        }
    }

    public void loadPromotions() {
        // Each call replaces the stored client, so requests started by an earlier call can no
        // longer be cancelled through this object.
        asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.get(url, new PromotionsResponseHandler());
    }

    class PromotionsResponseHandler extends JsonHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
            List<GsonPromotion> resultList = new ArrayList<>();

            // Conversion is all-or-nothing: one element that is not an object fails the whole
            // load, and no partial list is delivered.
            for (int i = 0; i < response.length(); i++) {
                try {
                    JSONObject jsonItem = response.getJSONObject(i);
                    GsonPromotion item = new GsonPromotion(jsonItem);
                    resultList.add(item);
                } catch (JSONException e) {
                    listener.onFailure();
                    e.printStackTrace();
                    return;
                }
            }

            // The listener runs before the superclass handler, so it sees the list before any
            // base-class success handling.
            listener.onSuccess(resultList);

            super.onSuccess(statusCode, headers, response);
        }

        /**
         * Both overloads are needed because the library picks one by whether the error body parsed
         * as an array or an object; both end in onFailure.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            listener.onFailure();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            listener.onFailure();
        }
    }
}
