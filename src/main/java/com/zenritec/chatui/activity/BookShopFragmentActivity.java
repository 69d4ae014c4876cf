/*
 * Shows the book store screen by placing one BookStoreFragment in the fl_content container of its
 * layout.
 */
package com.zenritec.chatui.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenritec.chatui.R;
import com.zenritec.chatui.base.BaseActivity;

/**
 * Bare host for BookStoreFragment. A fresh onCreate adds a new instance into fl_content; a restored one reuses it.
 */
public class BookShopFragmentActivity extends BaseActivity {

    private BookStoreFragment  fragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_discoverfragment);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // After recreation the fragment manager has already restored the earlier fragment, so
        // adding another would stack a second copy; the field is only re-fetched by container id.
        if (savedInstanceState != null) {
            fragment = (BookStoreFragment) fragmentManager.findFragmentById(R.id.fl_content);
            return;
        }
        fragment = new BookStoreFragment();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.fl_content, fragment);
        fragmentTransaction.show(fragment).commit();
    }
}
