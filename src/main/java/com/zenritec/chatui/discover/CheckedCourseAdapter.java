/*
 * A RecyclerView adapter for a reorderable list of CollectionList items, each row showing a name,
 * a logo and a drag handle. The public tag field sets the handle's state: 0 hides it, 1 fades it
 * in and starts a drag through OnStartDragListener on touch-down, and 2 fades it out and drops its
 * touch listener. tag is read only in onBindViewHolder, so a change shows only after rows are
 * rebound. onItemMove and onItemDismiss change the caller's list in place and notify the
 * RecyclerView. Each ItemViewHolder passes clicks and long clicks to MyItemClickListener with its
 * position and switches its background when selected or cleared.
 */
package com.zenritec.chatui.discover;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.R;
import com.zenritec.chatui.me.CollectionList;
import com.zenritec.chatui.utils.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Collections;
import java.util.List;

public class CheckedCourseAdapter extends RecyclerView.Adapter<CheckedCourseAdapter.ItemViewHolder> implements ItemTouchHelperAdapter {

    /**
     * The same list object passed to the constructor, so moves and removals here also change the
     * caller's list.
     */
    private final List<CollectionList> mItems;

    private final OnStartDragListener mDragStartListener;
    private MyItemClickListener clickListener;
    public int tag ;//0：隐藏拖动手柄，1：渐显手柄并可拖动，2：渐隐手柄
    public CheckedCourseAdapter(Context context, OnStartDragListener dragListener,MyItemClickListener itemClickListener,List<CollectionList> msg) {
        mDragStartListener = dragListener;
        this.clickListener = itemClickListener;
        this.mItems = msg ;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Inflated with attachToRoot false because the RecyclerView attaches the row itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.studyplandetail_item, parent, false);
            ItemViewHolder itemViewHolder = new ItemViewHolder(view,clickListener);
            return itemViewHolder;

    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        holder.textView.setText(mItems.get(position).getName());
        // ImageLoader fills the logo asynchronously using the shared display options.
        ImageLoader.getInstance().displayImage(mItems.get(position).getLogo(),holder.logo, ImageUtils.displayoptions);
        if(tag==0){
            holder.handleView.setVisibility(View.GONE);
        }else if(tag == 1){
            holder.handleView.setVisibility(View.VISIBLE);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            alphaAnimation.setDuration(800);
            // fillAfter keeps the handle at full opacity once the fade-in ends.
            alphaAnimation.setFillAfter(true);
            holder.handleView.startAnimation(alphaAnimation);
            // Start a drag whenever the handle view it touched
            holder.handleView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                        mDragStartListener.onStartDrag(holder);
                    }
                    // Returning false leaves the touch event to the row's other handlers after the
                    // drag has been started.
                    return false;
                }
            });
        }else if(tag == 2){
            AlphaAnimation alphaAnimation2 = new AlphaAnimation(1.0f, 0.0f);
            alphaAnimation2.setDuration(800);
            alphaAnimation2.setFillAfter(true);
            holder.handleView.startAnimation(alphaAnimation2);
            holder.handleView.setVisibility(View.GONE);
            // Clearing the listener means touching the hidden handle no longer starts a drag.
            holder.handleView.setOnTouchListener(null);
        }
    }

    @Override
    public void onItemDismiss(int position) {
        // The item leaves the backing list before the removal is announced, so the position must
        // be valid for the current list.
        mItems.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Moves are done as swaps: with [A, B, C], moving 0 to 1 gives [B, A, C].
        Collections.swap(mItems, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder implements  ItemTouchHelperViewHolder
            ,View.OnClickListener, View.OnLongClickListener{
        public final TextView textView;
        public final ImageView handleView,logo;
        public MyItemClickListener itemClickListener;//点击监听
        public ItemViewHolder(View itemView, MyItemClickListener listener) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.title);
            handleView = (ImageView) itemView.findViewById(R.id.img_control);
            logo = (ImageView) itemView.findViewById(R.id.img);
            // Both listeners sit on the whole row, not on the handle.
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            itemClickListener = listener;
        }
        @Override
        public void onItemSelected() {
            // The light grey background marks the row while it is selected for a drag; onItemClear
            // sets it back to a fixed colour.
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(Color.parseColor("#f7f7f5"));
        }

        @Override
        public void onClick(View v) {
            if(itemClickListener!=null){
                // The position is read at click time, so it reflects any earlier moves or
                // removals.
                itemClickListener.onItemClick(v,this.getPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if(itemClickListener!=null){
                itemClickListener.onItemLongClick(v,this.getPosition());
            }
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
        }

    }
    /**
     * Implemented by the screen using this adapter to react to taps and long presses on a row.
     */
    public interface MyItemClickListener {
        void onItemClick(View v,int postion);
        void onItemLongClick(View v,int postion);
    }
}
