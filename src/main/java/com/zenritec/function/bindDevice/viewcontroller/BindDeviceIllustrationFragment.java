/*
 * First screen of the device-binding flow, which shows an illustration and leads to the QR code
 * step. The exit button finishes the host activity. The start button swaps GenerateQrCodeFragment
 * into the activity's fragment container and records the swap on the back stack, so popping the
 * stack returns here.
 */
package com.zenritec.function.bindDevice.viewcontroller;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenritec.chatui.R;
import com.zenritec.view.StatusBar;

import videoclip.GlideApp;

public class BindDeviceIllustrationFragment extends Fragment {
    public static final String TAG = BindDeviceIllustrationFragment.class.getSimpleName();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bind_device_illustration, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        StatusBar statusBar = view.findViewById(R.id.status_bar);
        statusBar.setOnExitBtnClickListener(new StatusBar.OnExitBtnClickListener() {
            @Override
            public void onExitBtnClick() {
                // getActivity can be null once the fragment is detached, so finish is only called
                // when a host exists.
                Activity mActivity = getActivity();
                if(mActivity != null){
                    mActivity.finish();
                }
            }
        });

        ImageView ivBindDeviceDiagram = view.findViewById(R.id.iv_bind_device_diagram);
        // The diagram is loaded through Glide, sized to the image view's width and height as they
        // stand during onViewCreated.
        GlideApp.with(this).load(R.drawable.bind_device_diagram)
                .override(ivBindDeviceDiagram.getWidth(),ivBindDeviceDiagram.getHeight())
                .into(ivBindDeviceDiagram);

        view.findViewById(R.id.tv_start_binding).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fragmentManager = getFragmentManager();
                if(fragmentManager != null){
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_container_view,new GenerateQrCodeFragment(),GenerateQrCodeFragment.TAG);
                    // This back-stack entry is what lets GenerateQrCodeFragment's exit button
                    // return to this screen by popping the stack.
                    fragmentTransaction.addToBackStack(null).commit();
                }
            }
        });
    }
}
