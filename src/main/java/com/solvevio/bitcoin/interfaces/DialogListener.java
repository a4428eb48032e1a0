/*
 * Callbacks a dialog's owner implements to learn which of its two buttons was pressed.
 */
package com.solvevio.bitcoin.interfaces;

public interface DialogListener {
    void onPositiveButton();

    void onNegativeButton();
}
