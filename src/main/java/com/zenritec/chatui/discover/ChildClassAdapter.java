/*
 * A ListView adapter over a fixed MyClass array; each row shows a course cover, product name,
 * progress bar and a percentage with two decimals. Tapping a row opens MyCourseActivity2 and
 * passes the row's item, the plan id and the plan creation time given to the constructor.
 * getCount, getItem and getItemId all index the same array, and the item id is the position
 * itself.
 */
package com.zenritec.chatui.discover;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenritec.chatui.R;
import com.zenritec.chatui.utils.ImageUtils;
import com.zenritec.chatui.view.HorizontalProgressBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;

public class ChildClassAdapter extends BaseAdapter {
    private Context context;
    private MyClass []list;
    private int planID;
    private String createTime;
    /**
     * Always shows two decimals and at least one integer digit: 7.5 formats as "7.50" and 0 as
     * "0.00".
     */
    private DecimalFormat fnum = new DecimalFormat("##0.00");
    public ChildClassAdapter(MyClass[] datalist, Context c, int planID, String createTime){
        list=datalist;
        context=c;
        this.planID = planID;
        this.createTime = createTime;
    }
    @Override
    public int getCount() {
        return list.length;
    }

    @Override
    public Object getItem(int i) {
        return list[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A fresh row is inflated on every call, and the view passed in is replaced.
        view = LayoutInflater.from(context).inflate(R.layout.item_my_course_outline, null);
        ImageView iv_courseCover = (ImageView) view.findViewById(R.id.iv_courseCover);
        TextView tv_courseTitle = (TextView) view.findViewById(R.id.tv_courseTitle);
        TextView tv_learningProgress = (TextView) view.findViewById(R.id.tv_learningProgress);
        tv_courseTitle.setText(list[position].getProductName());
        HorizontalProgressBar hpb_learningProgress =
                (HorizontalProgressBar) view.findViewById(R.id.hpb_learningProgress);
        // Progress is treated as a percentage and scaled to a fraction for the bar: 45 becomes
        // 0.45f, while the text shows "45.00%".
        hpb_learningProgress.setProgress(list[position].getProgress()/100.0f);
        tv_learningProgress.setText("已学"+fnum.format(list[position].getProgress())+"%");
        ImageLoader.getInstance().displayImage(list[position].getProductLogo(), iv_courseCover, ImageUtils.displayoptions);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, MyCourseActivity2.class);
                // The row's item goes under the "ChildCourse" key, together with the plan id and
                // creation time that the adapter was built with.
                i.putExtra("ChildCourse",list[position]);
                i.putExtra("planID",planID);
                i.putExtra("createTime",createTime);
                context.startActivity(i);
            }
        });
        return view;
    }
}
