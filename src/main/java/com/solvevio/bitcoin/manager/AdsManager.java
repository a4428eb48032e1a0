/*
 * Holds one shared list of promotions. loadAds hands an AdsLoader a listener whose success branch
 * replaces that list and whose failure branch leaves it unchanged, and both branches then tell the
 * caller's LoadingListener. getAds returns whatever list was stored last, which is empty before
 * any successful load.
 */
package com.solvevio.bitcoin.manager;

import android.content.Context;
import android.util.Log;

import com.solvevio.bitcoin.models.GsonPromotion;
import com.solvevio.bitcoin.utils.AdsLoader;
import com.solvevio.bitcoin.utils.LoadingListener;

import java.util.ArrayList;
import java.util.List;

public class AdsManager {
    private static AdsManager sManager = null;
    private List<GsonPromotion> promotionsList = new ArrayList<>();

    /**
     * Creates the single instance on the first call, and later calls return that same object.
     */
    public static AdsManager instance() {
        if (sManager == null) {
            sManager = new AdsManager();
        }
        return sManager;
    }

    public List<GsonPromotion> getAds() {
        return promotionsList;
    }

    public void loadAds(Context context, final LoadingListener loadingListener) {
        AdsLoader adsLoader = new AdsLoader(new AdsLoader.ResultListener() {
            @Override
            public void onSuccess(List<GsonPromotion> resultList) {
                // The reference is swapped rather than copied, so a list obtained earlier from
                // getAds keeps its old contents.
                promotionsList = resultList;
                loadingListener.loadingFinished();
                Log.d("PROMOTIONS", "SUCCESS");
            }

            @Override
            public void onFailure() {
                loadingListener.onFailure();
                Log.d("PROMOTIONS", "FAILURE");
            }
        }, context);
        adsLoader.loadPromotions();
    }


}
