/*
 * View holder for a list item that looks up the cover image view once at creation, so binding code
 * can set it directly.
 */
package com.velnoro.holder;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.R;

public class RecycleViewHolder_BookShop extends RecyclerView.ViewHolder {
    public ImageView IV_cover;
    public RecycleViewHolder_BookShop(View view) {
        super(view);
        IV_cover = (ImageView)view.findViewById(R.id.iv_book_listitem_cover);

    }
}
