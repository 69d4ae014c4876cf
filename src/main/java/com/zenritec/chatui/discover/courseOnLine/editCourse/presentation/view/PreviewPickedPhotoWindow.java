/*
 * Shows a picked photo in a centered popup and asks the user to confirm or cancel it. show()
 * stores the image file and a caller model, displays the bitmap and dims the activity to half
 * alpha. Confirm hands the file and model to the listener but leaves the popup open; cancel, an
 * outside tap or dismiss() closes it. Any close deletes the stored file and restores full alpha,
 * so whoever receives the file must finish with it before dismissing.
 */
package com.zenritec.chatui.discover.courseOnLine.editCourse.presentation.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenritec.chatui.R;
import com.zenritec.chatui.utils.ViewUtil;

import java.io.File;

public class PreviewPickedPhotoWindow<T extends PreviewPickedPhotoWindow.CallBackModel> implements View.OnClickListener {
    public interface OnConfirmBtnClickListener {
        <T extends CallBackModel> void onConfirmBtnClick(File pickedPhotoFile, T callBackModel);
    }

    private OnConfirmBtnClickListener onConfirmBtnClickListener;
    private PopupWindow previewPickedPhotoWindow;
    private TextView tv_title;
    private ImageView iv_pickedPhoto;
    private Activity mActivity;
    /**
     * Set by each show call; deleted when the popup closes, whichever way it closes.
     */
    private File mImageFile;
    private T callBackModel;

    public PreviewPickedPhotoWindow(final Activity mActivity) {
        this.mActivity = mActivity;
        View view = LayoutInflater.from(mActivity).inflate(R.layout.window_preview_picked_photo, null);
        iv_pickedPhoto = (ImageView) view.findViewById(R.id.iv_pickedPhoto);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        // Same sizing as the option list: 25/36 of the screen width, so 720 px gives 500 px.
        previewPickedPhotoWindow = new PopupWindow(view, Math.round(ViewUtil.getScreenWidth() * 25 / 36f), ViewGroup.LayoutParams.WRAP_CONTENT);
        previewPickedPhotoWindow.setAnimationStyle(R.style.animation_tipdialog);
        previewPickedPhotoWindow.setOutsideTouchable(true);
        previewPickedPhotoWindow.setFocusable(true);
        previewPickedPhotoWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        previewPickedPhotoWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The file is deleted on confirm flows too, once the caller dismisses, so it
                // serves only as a temporary preview file.
                if (mImageFile != null && mImageFile.exists()) {
                    mImageFile.delete();
                }
                // Undoes the 0.5 dimming applied in show.
                ViewUtil.setWindowAlpha(mActivity, 1f);
            }
        });
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        view.findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    public void setTitle(String title) {
        tv_title.setText(title);
    }

    public void show(View parent, Bitmap bitmap, File imageFile, T callBackModel) {
        this.mImageFile = imageFile;
        this.callBackModel = callBackModel;
        iv_pickedPhoto.setImageBitmap(bitmap);
        previewPickedPhotoWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        // Dims the whole activity behind the popup until the dismiss listener resets it.
        ViewUtil.setWindowAlpha(mActivity, 0.5f);
    }

    public void dismiss() {
        previewPickedPhotoWindow.dismiss();
    }

    public void setOnConfirmBtnClickListener(OnConfirmBtnClickListener onConfirmBtnClickListener) {
        this.onConfirmBtnClickListener = onConfirmBtnClickListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            // Confirm does not close the popup; the listener must call dismiss() itself when done.
            case R.id.btn_confirm:
                if (onConfirmBtnClickListener != null) {
                    onConfirmBtnClickListener.onConfirmBtnClick(mImageFile, callBackModel);
                }
                break;
        }
    }

    public interface CallBackModel {}
}
