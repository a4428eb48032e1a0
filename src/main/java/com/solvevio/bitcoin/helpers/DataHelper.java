/*
 * Collects the distinct category names of the given maps, sorted without regard to case.
 */
package com.solvevio.bitcoin.helpers;

import com.solvevio.bitcoin.models.Map;

import java.util.ArrayList;
import java.util.Collections;

public class DataHelper {

    public static String[] countCategories(ArrayList<Map> data) {
        ArrayList<String> categories = new ArrayList<>();
        for (Map modData: data) {
            // contains compares exactly, so "Cave" and "cave" are both kept, and the linear scan
            // makes this quadratic.
            if(!categories.contains(modData.getCategory())) {
                categories.add(modData.getCategory());

            }
        }
        Collections.sort(categories, String.CASE_INSENSITIVE_ORDER);
        return categories.toArray(new String[categories.size()]);
    }
}
