/*
 * Callback that receives the adapter position of a tapped row.
 */
package com.solvevio.bitcoin.adapter;

public interface OnRecyclerItemClickListener {
    void onItemClick(int position);
}
