/*
 * Second step of the device-binding flow: it turns the selected student into a QR code for
 * scanning, then lets the user finish binding. The selection lives in a SelectedStudentViewModel
 * scoped to the host activity, so other fragments of that activity share it and it survives this
 * fragment being replaced by the student picker. An observer on that selection redraws the name,
 * QR code, avatar and finish button on every change. The finish button copies the selection into
 * preferences, the shared SelectedStudentLiveData and static application fields, then opens
 * MainActivity.
 */
package com.zenritec.function.bindDevice.viewcontroller;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.activity.MainActivity;
import com.zenritec.chatui.model.UserModel;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.function.bindDevice.viewmodel.SelectedStudentViewModel;
import com.zenritec.function.main.SelectedStudentLiveData;
import com.zenritec.view.StatusBar;
import com.zxing.util.EncodingHandler;

import java.util.Random;

import palette.DimenUtils;

import videoclip.GlideApp;

public class GenerateQrCodeFragment extends Fragment {
    /**
     * Supplies the two-digit suffix mixed into each QR payload, so the code differs from one
     * generation to the next even for the same student.
     */
    private Random random;
    public static final String TAG = GenerateQrCodeFragment.class.getSimpleName();
    private SelectedStudentViewModel selectedStudentViewModel;

    public GenerateQrCodeFragment(){
        random = new Random();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity mActivity = getActivity();
        if(mActivity == null){
            // The view model is scoped to the activity, so getting it needs an attached activity.
            throw new IllegalArgumentException("BindDeviceWizardActivity is Invalid");
        }
        selectedStudentViewModel = ViewModelProviders.of(mActivity).get(SelectedStudentViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_generate_qr_code,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        StatusBar statusBar = view.findViewById(R.id.status_bar);
        statusBar.setOnExitBtnClickListener(new StatusBar.OnExitBtnClickListener() {
            @Override
            public void onExitBtnClick() {
                FragmentManager fragmentManager = getFragmentManager();
                if(fragmentManager != null){
                    // Popping the back stack returns to the illustration screen that pushed this
                    // fragment.
                    fragmentManager.popBackStack();
                }
            }
        });

        view.findViewById(R.id.tv_reselect_student).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 重新选择学生
                FragmentManager fragmentManager = getFragmentManager();
                if(fragmentManager != null){
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    // The picker is pushed on the back stack, so going back from it returns to
                    // this screen.
                    fragmentTransaction.replace(R.id.fragment_container_view, new StudentPickerFragment(), StudentPickerFragment.Companion.getTAG());
                    fragmentTransaction.addToBackStack(null).commit();
                }
            }
        });

        TextView tvCurrentMobile = view.findViewById(R.id.tv_current_mobile);
        // Falls back to an unknown-account label when there is no logged-in user or the user has
        // no mobile number.
        String currentMobileDisplay = "当前帐号:未知";
        if(QuasaraApplication.user != null && !TextUtils.isEmpty(QuasaraApplication.user.getMobile())){
            currentMobileDisplay = "当前帐号:" + QuasaraApplication.user.getMobile();
        }
        tvCurrentMobile.setText(currentMobileDisplay);
        observeViewState(view);
    }

    private void observeViewState(View rootView) {
        TextView tvStudentName = rootView.findViewById(R.id.tv_student_name);
        ImageView ivQrCode = rootView.findViewById(R.id.iv_qr_code);
        TextView tvFinish = rootView.findViewById(R.id.tv_finish);
        ImageView ivAddIcon = rootView.findViewById(R.id.iv_add_icon);
        tvFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the selection at click time; with no student selected the click does
                // nothing.
                UserModel.Student student = selectedStudentViewModel.getSelectedStudent().getValue();
                if(student != null){
                    // 更新学生信息
                    requireContext().getSharedPreferences(QuasaraApplication.user.getMobile(), Context.MODE_PRIVATE).edit().putInt("studentId", student.id).apply();
                    // The chosen student is also published to the app-wide SelectedStudentLiveData
                    // singleton and the static QuasaraApplication fields before MainActivity
                    // starts.
                    SelectedStudentLiveData.Companion.getInstance().setValue(student);
                    QuasaraApplication.curStudent = student;
                    QuasaraApplication.boundmachine = student.epalId;
                    // 启动主界面
                    startActivity(new Intent(requireContext(), MainActivity.class));
                }
            }
        });
        // Observing with the view lifecycle owner ties the observer to this view, so it is dropped
        // when the view is destroyed and not duplicated when the view is recreated. LiveData
        // delivers its current value on attach, so the screen fills in at once.
        selectedStudentViewModel.getSelectedStudent().observe(getViewLifecycleOwner(), new Observer<UserModel.Student>() {
            @Override
            public void onChanged(@Nullable UserModel.Student student) {
                Integer placeHolder = R.drawable.qr_code_place_holder;
                // With no selection, a placeholder replaces the QR code and the finish button is
                // hidden but keeps its layout space.
                if(student == null){
                    tvStudentName.setText("请选择学生");
                    GlideApp.with(GenerateQrCodeFragment.this).load(placeHolder)
                            .override(ivQrCode.getWidth(),ivQrCode.getHeight())
                            .into(ivQrCode);
                    tvFinish.setVisibility(View.INVISIBLE);
                }else{
                    // An empty name shows an unknown-student label instead.
                    tvStudentName.setText(!TextUtils.isEmpty(student.name) ? student.name : "未知学生");
                    Bitmap qrCodeBitmap = null;
                    try {
                        // 学生id+2位随机数
                        int suffix = random.nextInt(100);
                        // The suffix is zero-padded to two digits and appended to the id: id 123
                        // with suffix 7 gives 12307.
                        long securityNum = Long.parseLong(String.valueOf(student.id) + (suffix > 9 ? String.valueOf(suffix) : ("0"+suffix)));
                        // 加密数字
                        securityNum = securityNum * 13;
                        // The payload puts the padded suffix before the product, giving
                        // ACTIVATESTUDENT:07159991; dividing the digits after the suffix by 13
                        // gives back the id followed by that suffix.
                        String strProcess = "ACTIVATESTUDENT:" + (suffix > 9 ? String.valueOf(suffix) : ("0"+suffix)) + securityNum;
                        // The QR bitmap is 256dp square, converted to pixels for this screen.
                        int qrCodeSizeInPx = Math.round(DimenUtils.dp2px(256f));
                        qrCodeBitmap = EncodingHandler.createQRCode(strProcess, qrCodeSizeInPx);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(TAG,"产生二维码失败");
                    }
                    // The finish button is shown only when a QR code was actually produced.
                    if(qrCodeBitmap != null){
                        ivQrCode.setImageBitmap(qrCodeBitmap);
                        tvFinish.setVisibility(View.VISIBLE);
                    }else{
                        GlobalToast.showFailureToast(requireContext(),"产生二维码失败");
                        GlideApp.with(GenerateQrCodeFragment.this).load(placeHolder)
                                .override(ivQrCode.getWidth(),ivQrCode.getHeight())
                                .into(ivQrCode);
                        tvFinish.setVisibility(View.INVISIBLE);
                    }

                    // The avatar is circle-cropped, and an empty avatar URL falls back to a blank
                    // drawable with the same crop.
                    String avatar = student.avatar;
                    if(!TextUtils.isEmpty(avatar)) {
                        Glide.with(GenerateQrCodeFragment.this).load(student.avatar)
                                .apply(new RequestOptions().circleCrop())
                                .into(ivAddIcon);
                    } else {
                        Glide.with(GenerateQrCodeFragment.this).load(R.drawable.blank)
                                .apply(new RequestOptions().circleCrop())
                                .into(ivAddIcon);
                    }
                }
            }
        });
    }
}
