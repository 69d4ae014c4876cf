/*
 * Hosts a single album fragment for the channel id passed in the intent and binds a presenter to
 * it. On first creation it adds a new fragment under a fixed tag; after recreation it looks the
 * restored fragment up by that tag, and in both cases it builds a new presenter for it.
 */
package com.velnoro.search.activities;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.zenritec.chatui.R;
import com.zenritec.mvp.BaseActivity;
import com.velnoro.search.presenter.SecondaryAlbumPresenter;
import com.velnoro.search.segments.SecondaryAlbumFragment;

public class SecondaryAlbumActivity extends BaseActivity {

    private SecondaryAlbumFragment albumFragment;

    private String channelId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the extra is absent; passed on unchanged to the fragment and presenter.
        channelId = getIntent().getStringExtra("channelId");
        if (null == savedInstanceState) {
            albumFragment = SecondaryAlbumFragment.newInstance(channelId);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.container, albumFragment, SecondaryAlbumFragment.TAG);
            transaction.show(albumFragment).commit();
        } else {
            albumFragment = (SecondaryAlbumFragment) getSupportFragmentManager().findFragmentByTag(SecondaryAlbumFragment.TAG);
        }
        new SecondaryAlbumPresenter(albumFragment, channelId);
    }

}
