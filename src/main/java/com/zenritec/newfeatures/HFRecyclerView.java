/*
 * RecyclerView that can show header views and footer views around an adapter's items. setAdapter
 * wraps the given adapter in an inner adapter only when headers or footers exist at that moment.
 * Headers must therefore be added with addHeaderView before setAdapter. The wrapper maps positions
 * to view types reserved just above Integer.MIN_VALUE and builds holders straight from the stored
 * views. Other positions, shifted by the header count, go to the wrapped adapter.
 */
package com.zenritec.newfeatures;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class HFRecyclerView extends RecyclerView {

    /**
     * Header views in display order; a header's index is both its position and its offset from
     * TYPE_HEADER.
     */
    private List<View> mHeaderViewInfos=new ArrayList<>(3);
    private List<View> mFooterViewInfos=new ArrayList<>(3);

    public HFRecyclerView(Context context) {
        super(context);
    }

    public HFRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HFRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Null views are ignored. A duplicate is kept and takes its own position.
     */
    public void addHeaderView(View view){
        if(view==null){
            return;
        }
        mHeaderViewInfos.add(view);
    }


    private Adapter mAdapter;
    @Override
    public void setAdapter(Adapter adapter) {
        // With no headers or footers the adapter is used as is, so positions are not shifted.
        if(mHeaderViewInfos.isEmpty()&&mFooterViewInfos.isEmpty()){
            mAdapter=adapter;
        }else{
            mAdapter =new HeaderViewRecyclerAdapter(adapter);
        }
        super.setAdapter(mAdapter);
    }

    private class HeaderViewRecyclerAdapter extends Adapter{

        private Adapter mAdapter;

        public HeaderViewRecyclerAdapter(Adapter adapter) {
            this.mAdapter=adapter;
        }

        /**
         * Header types count up from MIN_VALUE+1; for example, 3 headers take MIN_VALUE+1 to
         * MIN_VALUE+3, leaving MIN_VALUE for footers. Wrapped types inside the header range would
         * be treated as headers by onCreateViewHolder.
         */
        private static final int TYPE_HEADER = Integer.MIN_VALUE + 1;
        private static final int TYPE_FOOTER = Integer.MIN_VALUE;

        /**
         * Positions below the header count map to TYPE_HEADER plus the position, so each header
         * has its own type, positions past the wrapped items to TYPE_FOOTER, and the rest to the
         * wrapped adapter's type with the header count subtracted.
         * Example: 2 headers, 5 items: 0 and 1 are headers, 2 to 6 are items 0 to 4, 7 is a footer.
         */
        @Override
        public int getItemViewType(int position) {
            int numHeaders = mHeaderViewInfos.size();
            if (position < numHeaders) {
                return TYPE_HEADER + position;
            }

            position=position-numHeaders;
            if(mAdapter!=null){
                int adapterCount = mAdapter.getItemCount();
                if (position < adapterCount) {
                    return mAdapter.getItemViewType(position);
                }
            }
            return TYPE_FOOTER;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Subtracting TYPE_HEADER recovers the header index; for example, MIN_VALUE+2 gives
            // index 1.
            if(viewType>=TYPE_HEADER&&viewType<TYPE_HEADER+mHeaderViewInfos.size()){
                return new HeaderViewHolder(mHeaderViewInfos.get(viewType-TYPE_HEADER));
            }else if(viewType==TYPE_FOOTER){
                // Every footer position has TYPE_FOOTER, so the holder is built from the first
                // footer view.
                return new HeaderViewHolder(mFooterViewInfos.get(0));
            }else{
                return mAdapter.onCreateViewHolder(parent,viewType);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            int numHeader=mHeaderViewInfos.size();
            // Header holders wrap ready-made views, so nothing is bound. Footer positions fail the
            // adjPosition check below and are skipped too.
            if(position<numHeader){
                return;
            }

            int adjPosition=position-numHeader;
            if(adjPosition < mAdapter.getItemCount()){
                mAdapter.onBindViewHolder(holder,adjPosition);
            }
        }

        @Override
        public int getItemCount() {
            // The count is headers plus footers plus wrapped items, with a null wrapped adapter
            // counting as zero. For example, 2 headers, 0 footers and 5 items give 7.
            return mHeaderViewInfos.size() + mFooterViewInfos.size() + (mAdapter == null ? 0 : mAdapter.getItemCount());
        }

        class HeaderViewHolder extends RecyclerView.ViewHolder {
            public HeaderViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
