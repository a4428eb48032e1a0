/*
 * Shows a list of DeleteMapModel entries, one row per entry with a name and a delete button, and
 * reports the row whose button was pressed to the OnClickListener given to the constructor. The
 * adapter holds the caller's list reference directly, so the row count follows that list. When the
 * caller removes an entry, it has to notify the adapter so that rows are rebound with new
 * positions.
 */
package com.solvevio.bitcoin.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.solvevio.bitcoin.R;
import com.solvevio.bitcoin.models.DeleteMapModel;

import java.util.ArrayList;
import java.util.List;

public class DeleteItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = DeleteItemsAdapter.class.getSimpleName();

    /**
     * The constructor replaces this empty list with the caller's list, which may be null. A null
     * list shows as zero rows.
     */
    List<DeleteMapModel> dataList = new ArrayList<>();
    private OnClickListener listener;

    /**
     * Receives the row position that was bound to the pressed delete button.
     */
    public interface OnClickListener {
        public void onClick(int position);
    }

    public DeleteItemsAdapter(List<DeleteMapModel> mapsList, OnClickListener listener) {
        super();
        this.dataList = mapsList;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new DeleteMapViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.inflate_delete_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ((DeleteMapViewHolder) holder).update(position);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so onBindViewHolder and update are never called while
        // dataList is null.
        return dataList == null ? 0 : dataList.size();
    }

    private DeleteMapModel getItem(int position) {
        return dataList == null ? null : dataList.get(position);
    }

    public class DeleteMapViewHolder extends RecyclerView.ViewHolder {
        private final TextView txtName;
        private final Button btnDelete;
        public DeleteMapViewHolder(View itemView) {
            super(itemView);
            this.txtName = itemView.findViewById(R.id.txt_name);
            this.btnDelete = itemView.findViewById(R.id.btn_delete);
        }

        /**
         * Sets a new click listener on each bind, so a recycled holder reports the row it now
         * shows. The captured position goes stale if items shift without a rebind.
         */
        public void update(final int position) {
            DeleteMapModel item = dataList.get(position);
            // A null entry leaves in place the name text from whatever row this holder showed
            // before.
            if(item != null) {
                txtName.setText(item.getName());
            }
            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "Position :" + position);
                    listener.onClick(position);
                }
            });
        }
    }
}
