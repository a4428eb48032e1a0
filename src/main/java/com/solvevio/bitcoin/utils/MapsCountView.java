/*
 * A compound LinearLayout that inflates maps_counter_view into itself and binds a title text view
 * and a count text view. Both constructors end in the same inflate-then-bind path. Callers then
 * fill the views with setTitle, which takes a string resource id, and setCount.
 */
package com.solvevio.bitcoin.utils;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvevio.bitcoin.R;

public class MapsCountView extends LinearLayout {
    private static final String TAG = MapsCountView.class.getSimpleName();
    @BindView(R.id.txt_title)
    TextView txtTitle;
    @BindView(R.id.txt_count)
    TextView txtCount;

    /**
     * Inflates and binds like the constructor used from layouts.
     */
    public MapsCountView(Context context) {
        this(context, null);
    }

    public MapsCountView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this with attach set to true makes the inflated views children of this layout.
        // ButterKnife.bind(this) can only find them after that, so the order matters.
        inflater.inflate(R.layout.maps_counter_view, this, true);
        ButterKnife.bind(this);
        init();
    }

    public void setTitle(int resId){
        txtTitle.setText(resId);
    }

    /**
     * The count is converted to a String because setText(int) would treat the number as a string
     * resource id.
     */
    public void setCount(int count) {
        txtCount.setText(String.valueOf(count));
    }

    public void init(){

    }
}
