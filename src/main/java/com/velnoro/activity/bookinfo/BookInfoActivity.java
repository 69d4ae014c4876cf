/*
 * Hosts the book detail screen. On a fresh launch it adds BookInfoFragment to the R.id.fl
 * container, tagged with its class name. After recreation it finds that same fragment by tag
 * instead of adding a duplicate.
 */
package com.velnoro.activity.bookinfo;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.zenritec.chatui.R;
import com.zenritec.mvp.BaseActivity;
import com.velnoro.activity.bookinfo.fragemnts.BookInfoFragment;
import com.velnoro.activity.bookinfo.presenters.BookInfoPresenter;

public class BookInfoActivity extends BaseActivity {

    private BookInfoFragment bookInfoFragment;
    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(null == savedInstanceState) {
            bookInfoFragment = BookInfoFragment.newInstance();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fl, bookInfoFragment, BookInfoFragment.class.getName());
            transaction.show(bookInfoFragment).commit();
        }else {
            bookInfoFragment = (BookInfoFragment) getSupportFragmentManager().findFragmentByTag(BookInfoFragment.class.getName());
        }
        // A new presenter is created on every onCreate, given this activity, the fragment and the
        // book id from the "EXTRA_CATAID" extra.
        new BookInfoPresenter(this,bookInfoFragment, getIntent().getStringExtra("EXTRA_CATAID"));
    }

}
