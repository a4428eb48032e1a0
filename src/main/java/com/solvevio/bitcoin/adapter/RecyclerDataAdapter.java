/*
 * Binds Map entries to rows that show an image, a name and a premium marker, and forwards row taps
 * as adapter positions to an OnRecyclerItemClickListener. Images are fetched from each map's URL
 * through Picasso. The list reference is held directly; updateData swaps it and redraws every row.
 * The tap listener is set once when the holder is created and reads the holder's current position
 * at tap time, so it does not depend on a position captured at bind time.
 */
package com.solvevio.bitcoin.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvevio.bitcoin.R;
import com.solvevio.bitcoin.models.Map;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class RecyclerDataAdapter extends RecyclerView.Adapter<RecyclerDataAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<Map> mList;
    private OnRecyclerItemClickListener mItemClickListener;

    public RecyclerDataAdapter(Context context, ArrayList<Map> list, OnRecyclerItemClickListener itemClickListener) {
        mList = list;
        mItemClickListener = itemClickListener;
        mContext = context;
    }

    @Override
    public RecyclerDataAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_recycler_item, parent, false);
        return new ViewHolder(v, mItemClickListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Map map = mList.get(position);
        // SKIN images are scaled to fit wholly inside the view; every other type is cropped to
        // fill it.
        if (map.getType() == Map.MapType.SKIN){
            holder.mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        } else {
            holder.mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        holder.mItemName.setText(map.getName());
        // Picasso loads the image asynchronously into the holder's view, so a recycled row can
        // briefly show the previous image until the new one arrives.
        Picasso.with(mContext)
                .load(map.getImg())
                .into(holder.mImageView);

        // The marker shows only for maps that are premium and still locked; an unlocked premium
        // map shows no marker.
        if (map.isPremium() && map.isLocked()) {
            holder.mPremiumImg.setVisibility(View.VISIBLE);
        } else {
            holder.mPremiumImg.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Assumes mList is non-null.
        return mList.size();
    }

    /**
     * Replaces the reference without diffing; notifyDataSetChanged then rebinds all visible rows.
     */
    public void updateData(ArrayList<Map> newMapsSet) {
        mList = newMapsSet;
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImageView;
        View mPremiumImg;
        TextView mItemName;

        private OnRecyclerItemClickListener mOnItemClickListener;

        public ViewHolder(View v, OnRecyclerItemClickListener onItemClickListener) {
            super(v);

            mImageView = v.findViewById(R.id.imageView);
            mPremiumImg = v.findViewById(R.id.premium_img);
            mItemName = v.findViewById(R.id.item_name);

            // Stored once per holder; every holder created by one adapter shares the adapter's
            // listener.
            mOnItemClickListener = onItemClickListener;

            // getAdapterPosition is NO_POSITION (-1) while the layout is updating; such a tap is
            // ignored.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        mOnItemClickListener.onItemClick(getAdapterPosition());
                    }
                }
            });
        }
    }
}
