/*
 * Shows the comment list of the BookInfoModel passed to the constructor, with a count header. When
 * there are no comments, it shows the blank-page message instead. The whole view is built once in
 * onCreateView from the model's comment list.
 */
package com.velnoro.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenritec.chatui.R;
import com.velnoro.adapter.BookCommentListAdapter;
import com.velnoro.model.BookCommentModel;
import com.velnoro.model.BookInfoModel;

import java.util.List;

public class BookCommentFragment extends BaseFragment{
    private ListView LV_commentlist;
    private BookInfoModel mModel;
    private List<BookCommentModel> mCommentModels;
    public BookCommentFragment(BookInfoModel book) {
        this.mModel = book;
    }

    /**
     * With this constructor mModel stays null, and onCreateView then treats the book as having no
     * comments.
     */
    public BookCommentFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fs_fragment_bookcomment,null);
        LV_commentlist = (ListView) view.findViewById(R.id.fs_lv_CommentList);
        String buzzvalue = "";
        int commentcount = 0;

        // A null model or null list both lead to the blank-page branch. The count header then
        // reads 0人评价.
        mCommentModels = mModel != null ? mModel.getCommentList() : null;
        if(mCommentModels != null && mCommentModels.size() > 0){
            LV_commentlist.setAdapter(new BookCommentListAdapter(getContext(),mModel.getCommentList()));
            // The header shows the list size. For example, five comments give 5人评价. buzzvalue is
            // never changed from "", so its text view is always cleared.
            commentcount  = mCommentModels.size();
        }else{
            view.findViewById(R.id.fs_layout_blankpage_container).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.fs_txt_networkerror)).setText("暂时无评论");
        }
        ((TextView) view.findViewById(R.id.fs_txt_commentcount)).setText(commentcount + "人评价");
        ((TextView) view.findViewById(R.id.fs_txt_buzzvalue)).setText(buzzvalue);
        return view;
    }
}
