/*
 * Builds a menu entry view that inflates its own layout of icon, name and extra text. Its icon and
 * name come from XML attributes, and taps on the inner item view are forwarded to a single
 * listener. The constructor reads and stores the attributes before inflating. onFinishInflate then
 * applies the stored icon and name, and setAdditionalMsg fills the extra text later.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenritec.chatui.R;

public class FeatureMenuItem extends FrameLayout {

    private ImageView icon;
    private TextView tvFeatureName,tvAdditionalMsg;
    private int initDrawableResource;
    private String initFeatureName;
    private View itemView;

    public interface OnItemClickListener{
        void onClick(View view);
    }

    private OnItemClickListener onItemClickListener;

    public FeatureMenuItem(@NonNull Context context) {
        this(context,null);
    }

    public FeatureMenuItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public FeatureMenuItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FeatureMenuItem);
        // Attributes are read by index: 1 is the name and 0 the icon resource, where 0 means none.
        initFeatureName = typedArray.getString(1);
        initDrawableResource = typedArray.getResourceId(0, 0);
        typedArray.recycle();
        init();
    }

    private void init(){
        inflate(getContext(),R.layout.item_feature_menu,this);
        icon = (ImageView) findViewById(R.id.icon);
        tvFeatureName = (TextView) findViewById(R.id.tv_feature_name);
        tvAdditionalMsg = (TextView) findViewById(R.id.tv_additional_msg);

        itemView = findViewById(R.id.item_view);
        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener!=null){
                    // The listener receives this whole menu item, not the inner view that was
                    // tapped; taps before a listener is set are ignored.
                    onItemClickListener.onClick(FeatureMenuItem.this);
                }
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (initDrawableResource != 0){
            icon.setImageResource(initDrawableResource);
            icon.setVisibility(VISIBLE);
        }else {
            icon.setVisibility(INVISIBLE);
        }
        tvFeatureName.setText(!TextUtils.isEmpty(initFeatureName)?initFeatureName:"");
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        onItemClickListener = listener;
    }

    public void setAdditionalMsg(String msg){
        // A null or empty message clears the text.
        tvAdditionalMsg.setText(!TextUtils.isEmpty(msg)?msg:"");
    }

}
