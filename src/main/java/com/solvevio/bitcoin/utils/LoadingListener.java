/*
 * A two-way completion callback: loadingFinished when a load succeeds, onFailure when it fails.
 */
package com.solvevio.bitcoin.utils;

public interface LoadingListener {
    void loadingFinished();
    void onFailure();
}
