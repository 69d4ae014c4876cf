package com.velnoro.search.activities;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.zenritec.chatui.R;
import com.zenritec.mvp.BaseActivity;
import com.velnoro.search.presenter.SecondaryVolumePresenter;
import com.velnoro.search.segments.SecondaryVolumeFragment;

/**
 * Shows one volume fragment for the album id taken from the intent and attaches a presenter to it.
 * A fresh start creates and adds the fragment under its fixed tag, while a restored state fetches
 * the existing fragment by that same tag; either way a new presenter is built for the fragment.
 */
public class SecondaryVolumeActivity extends BaseActivity {

    private String albumId;

    private SecondaryVolumeFragment volumeFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the extra is absent; handed unchanged to the fragment and presenter.
        albumId = getIntent().getStringExtra("albumId");
        if (null == savedInstanceState) {
            volumeFragment = SecondaryVolumeFragment.newInstance(albumId);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.container, volumeFragment, SecondaryVolumeFragment.TAG);
            transaction.show(volumeFragment).commit();
        } else {
            volumeFragment = (SecondaryVolumeFragment) getSupportFragmentManager().findFragmentByTag(SecondaryVolumeFragment.TAG);
        }
        new SecondaryVolumePresenter(volumeFragment, albumId);
    }
}
