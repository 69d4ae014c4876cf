/*
 * Centered popup that lists candidate book names for one code and lets the user pick one. The
 * constructor builds the popup once; each display call binds a new adapter and click handler for
 * the given code and names, shows the popup and dims the activity to half alpha. Every dismissal,
 * whether by the cancel button, an item pick or an outside touch, goes through the dismiss
 * listener and restores full alpha. Picking an item reports the code and chosen name to the
 * listener set with setOnBookNameClickListener, then closes the popup.
 */
package com.zenritec.chatui.activity.searchInterator;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenritec.chatui.R;
import com.zenritec.chatui.adapter.MyBaseAdapter;
import com.zenritec.chatui.utils.ViewUtil;

import java.util.List;

public class DisplaySeriesBookWindow {
    private PopupWindow pop_seriesBook;
    private Activity mActivity;
    private ListView lv_seriesBookNames;
    private List<String> bookNames;
    private String code;
    private OnBookNameClickListener onBookNameClickListener;

    public interface OnBookNameClickListener {
        void onBookNameClick(String code, String bookName);
    }

    public DisplaySeriesBookWindow(Activity activity) {
        mActivity = activity;
        if (this.pop_seriesBook == null) {
            final View contentView = LayoutInflater.from(mActivity).inflate(R.layout.series_books_window, null);
            // Width is 28/36 of the screen width, e.g. 1080 px gives 840 px; height wraps the
            // content.
            pop_seriesBook = new PopupWindow(contentView, Math.round(ViewUtil.getScreenWidth() * 28f / 36f), ViewGroup.LayoutParams.WRAP_CONTENT);
            // Transparent background; together with focusable and outside-touchable, taps outside
            // close the popup.
            pop_seriesBook.setBackgroundDrawable(new ColorDrawable(0));
            pop_seriesBook.setFocusable(true);
            pop_seriesBook.setOutsideTouchable(true);
            pop_seriesBook.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    ViewUtil.setWindowAlpha(mActivity, 1f);
                }
            });

            lv_seriesBookNames = (ListView) contentView.findViewById(R.id.lv_seriesBookNames);
            // The footer of the shared layout is hidden; only the list and the cancel button are
            // used.
            contentView.findViewById(R.id.foot).setVisibility(View.GONE);
            contentView.findViewById(R.id.cancelButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DisplaySeriesBookWindow.this.pop_seriesBook.dismiss();
                }
            });
        }
    }

    public void display(final View anchorView, final String code, final List<String> bookNames) {
        this.code = code;
        this.bookNames = bookNames;
        // Each call replaces the adapter, so the list always shows the names of the latest call;
        // rows reuse the to-do item layout with its delete icon hidden.
        lv_seriesBookNames.setAdapter(new MyBaseAdapter<String>(bookNames) {
            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                ViewHolder holder;
                if (view == null) {
                    view = LayoutInflater.from(mActivity).inflate(R.layout.item_todo, viewGroup, false);
                    holder = new ViewHolder();
                    holder.tv_bookName = (TextView) view.findViewById(R.id.tv_todoName);
                    view.findViewById(R.id.iv_deleteToDo).setVisibility(View.GONE);
                    view.setTag(holder);
                } else {
                    holder = (ViewHolder) view.getTag();
                }
                holder.tv_bookName.setText(getItem(i));
                return view;
            }
        });
        lv_seriesBookNames.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The listener is optional; the popup closes whether or not one is set.
                if (onBookNameClickListener != null) {
                    // Indexes the list passed to this display call, so a click matches the row
                    // shown.
                    onBookNameClickListener.onBookNameClick(code, bookNames.get(i));
                }
                DisplaySeriesBookWindow.this.pop_seriesBook.dismiss();
            }
        });

        pop_seriesBook.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
        // Dimmed after showing; the dismiss listener sets alpha back to 1.
        ViewUtil.setWindowAlpha(mActivity, 0.5f);
    }

    public void setOnBookNameClickListener(OnBookNameClickListener onBookNameClickListener) {
        this.onBookNameClickListener = onBookNameClickListener;
    }

    public class ViewHolder {
        public TextView tv_bookName;
        public ImageView iv_delete;
    }
}
