/*
 * Binds goods to list rows showing the name, a type label with price, a logo loaded through
 * ImageLoader, a check icon and a price tag, and forwards row taps with the tapped good to an
 * optional listener. The list is kept by reference as passed in, not copied.
 */
package com.zenritec.preparelesson.main.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.R;
import com.zenritec.chatui.model.PreparelessonGoods;
import com.zenritec.chatui.utils.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PrepareLessonGoodsAdapter extends RecyclerView.Adapter<PrepareLessonGoodsAdapter.MyHolder> {
    private List<PreparelessonGoods> goodList;

    private OnGoodsItemClickListener listener;

    /**
     * Can be set after rows are bound, because the click handler reads the field at click time.
     */
    public void setGoodsClickListener(OnGoodsItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnGoodsItemClickListener {
        void onClick(View view, PreparelessonGoods good);
    }

    public PrepareLessonGoodsAdapter(Context context, List<PreparelessonGoods> list) {
        this.goodList = list;
    }

    class MyHolder extends RecyclerView.ViewHolder {
        public TextView tv_, tvPrice;
        public TextView tv_content;
        public ImageView iv_;
        public ImageView iv_check;

        public MyHolder(View itemView) {
            super(itemView);
            tv_ = itemView.findViewById(R.id.item_preparegoods_name);
            tv_content = itemView.findViewById(R.id.grade_id);
            iv_ = itemView.findViewById(R.id.item_preparegoods_logo);
            iv_check = itemView.findViewById(R.id.item_goods_check_icon);
            tvPrice = itemView.findViewById(R.id.tv_price);
        }
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_preparelesson_goods, parent, false);
        MyHolder mh = new MyHolder(view);
        return mh;
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder vh, int position) {
        final PreparelessonGoods model = goodList.get(position);
        vh.tv_.setText(model.name);
        String type;
        // A classGradeId of 0 selects the first label; any other value selects the second.
        if (model.classGradeId == 0) {
            type = "课程包";
        } else {
            type = "班级";
        }
        vh.tv_content.setText(type + "(¥" + model.price + ")");
        ImageLoader.getInstance().displayImage(model.logo1, vh.iv_, ImageUtils.displayoptions);
        // Both branches set visibility and image so a recycled row never keeps the previous good's
        // check state.
        if (model.isChecked) {
            vh.iv_check.setVisibility(View.VISIBLE);
            vh.iv_check.setImageResource(R.drawable.a_cart_20);
        } else {
            vh.iv_check.setVisibility(View.INVISIBLE);
            vh.iv_check.setImageResource(R.drawable.a_cart_15);
        }


            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(v, model);
                    }
                }
            });
            // An empty or null price hides the price tag entirely instead of showing only the
            // currency sign.
            if (!TextUtils.isEmpty(model.price)) {
                vh.tvPrice.setVisibility(View.VISIBLE);
                vh.tvPrice.setText("￥" + model.price);
            } else {
                vh.tvPrice.setVisibility(View.GONE);
            }

    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so the adapter may be built before data arrives.
        return goodList == null ? 0 : goodList.size();
    }
}
