/*
 * Lists the maps of one category from DataManager, or every map when the category is "allmaps",
 * and opens DetailActivity with the tapped Map. newInstance stores the category in the fragment
 * arguments. onCreate reads it and loads the list before onCreateView builds the adapter on that
 * list. onDataChanged re-queries with the same category and hands the new list to the adapter once
 * the view exists.
 */
package com.solvevio.bitcoin.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvevio.bitcoin.R;
import com.solvevio.bitcoin.activity.DetailActivity;
import com.solvevio.bitcoin.adapter.OnRecyclerItemClickListener;
import com.solvevio.bitcoin.adapter.RecyclerDataAdapter;
import com.solvevio.bitcoin.manager.DataManager;
import com.solvevio.bitcoin.models.Map;

import java.util.ArrayList;

public class OneFragment extends Fragment implements OnDataChangedListener {


    @BindView(R.id.recycler_view)RecyclerView mRecyclerView;
    private RecyclerDataAdapter mAdapter;
    /**
     * This list is shared with mAdapter. The click handler indexes mMaps with adapter positions,
     * so the two must stay the same list, which onDataChanged keeps by passing its new list to
     * updateData.
     */
    private ArrayList<Map> mMaps;
    private String mCategory;

    /**
     * The category goes in the arguments bundle rather than a constructor, because the framework
     * restores arguments when it recreates the fragment.
     */
    public static OneFragment newInstance(String category) {
        OneFragment oneFragment = new OneFragment();
        Bundle args = new Bundle();
        args.putString("category", category);
        oneFragment.setArguments(args);
        return oneFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments the category becomes the literal "NULL", which is then queried like
        // any other category name.
        mCategory = (getArguments() != null) ? getArguments().getString("category") : "NULL";
        mMaps = mCategory.equals("allmaps") ?
                DataManager.instance(getActivity()).getMaps() :
                DataManager.instance(getActivity()).getMapsByCategory(mCategory);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_one, container, false);
        ButterKnife.bind(this, view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new RecyclerDataAdapter(getActivity(), mMaps, new OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Map map = mMaps.get(position);
                Intent intent = new Intent(getActivity(),DetailActivity.class);

                // putExtra accepts an object only as Serializable or Parcelable, so Map must be
                // one of these.
                intent.putExtra(DetailActivity.OBJECT_EXTRA_KEY, map);

                startActivity(intent);
            }
        });

        mRecyclerView.setAdapter(mAdapter);

        return view;
    }

    @Override
    public void onDataChanged() {
        mMaps = mCategory.equals("allmaps") ?
                DataManager.instance(getActivity()).getMaps() :
                DataManager.instance(getActivity()).getMapsByCategory(mCategory);

        // mAdapter is null before onCreateView. In that case only mMaps is replaced, and the next
        // onCreateView builds its adapter on the new list.
        if (mAdapter != null) {
            mAdapter.updateData(mMaps);
        }
    }
}
