/*
 * Signal, with no payload, that the shared map data has changed.
 */
package com.solvevio.bitcoin.fragments;

public interface OnDataChangedListener {
    void onDataChanged();
}
