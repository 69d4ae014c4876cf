/*
 * A reusable tile that inflates a layout with an icon, a name and a description into itself. The
 * constructor reads those three values from XML attributes, and onFinishInflate later copies them
 * into the child views. Clicks on the layout's root view are passed to an optional listener, which
 * receives this tile rather than the inner view.
 */
package com.zenritec.function.main;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenritec.chatui.R;

public class TeacherCourseToolFeatureItem extends FrameLayout{
    private ImageView icon;
    private TextView tvFeatureName;
    private TextView tvFeatureDescription;
    /**
     * These hold the attribute values between the constructor and onFinishInflate. The drawable id
     * is 0 when no icon attribute is given.
     */
    private String initFeatureName;
    private int initDrawableResource;
    private String initFeatureDescription;
    private View itemView;

    public TeacherCourseToolFeatureItem(Context context){
        this(context,null);
    }

    public TeacherCourseToolFeatureItem(Context context, @Nullable AttributeSet attrs) {
        this(context,attrs,0);
    }

    public TeacherCourseToolFeatureItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
        init();
        // The child views are inflated before the attributes are read. The styleable array is then
        // read by raw index: 2 for the name, 1 for the icon resource and 0 for the description.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TeacherCourseToolFeatureItem);
        initFeatureName = a.getString(2);
        initDrawableResource = a.getResourceId(1,0);
        initFeatureDescription = a.getString(0);
        a.recycle();
    }


    private void init() {
        inflate(getContext(), R.layout.item_teacher_course_tool,this);
        icon  = (ImageView)findViewById(R.id.iv_feature);
        tvFeatureName = (TextView)findViewById(R.id.tv_feature_name);
        tvFeatureDescription = (TextView)findViewById(R.id.tv_feature_tooltip);
        itemView = findViewById(R.id.item_root);
        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemClickListener!=null){
                    onItemClickListener.onClick(TeacherCourseToolFeatureItem.this);
                }
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // When there is no icon, the image is made INVISIBLE rather than GONE, so it still takes
        // up its space. A missing or empty name or description is shown as an empty string.
        if(initDrawableResource!=0){
            icon.setImageResource(initDrawableResource);
            icon.setVisibility(VISIBLE);
        }else {
            icon.setVisibility(INVISIBLE);
        }
        tvFeatureName.setText(!TextUtils.isEmpty(initFeatureName)?initFeatureName:"");
        tvFeatureDescription.setText(!TextUtils.isEmpty(initFeatureDescription)?initFeatureDescription:"");

    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * While this is null, clicks on the tile do nothing.
     */
    private OnItemClickListener onItemClickListener;
    public interface OnItemClickListener{
        void onClick(View view);
    }
}
