/*
 * Shows a book's abstract, catalogue and publication details in a fragment that hides its side
 * bar. newInstance stores the model as a Serializable argument under "EXTRA". createContentView
 * inflates the layout and caches the views that onClick changes. Tapping the abstract toggles it
 * between 3 and 200 visible lines and rotates the down arrow. Tapping the catalogue shows or hides
 * the list and rotates the right arrow, and each section tracks its own open state in a boolean
 * flag. displayBookAbstract fills the texts through getView(), so it must run after the fragment's
 * view exists.
 */
package com.velnoro.activity.bookinfo.fragemnts;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenritec.chatui.R;
import com.zenritec.mvp.BaseFragment;
import com.velnoro.activity.bookinfo.contracts.BookAbstractContract;
import com.velnoro.model.BookInfoModel;

public class BookAbstractFragment extends BaseFragment implements BookAbstractContract.IBookAbstractView,View.OnClickListener {

    private ImageView iv_arrow_down;
    private TextView tv_more;
    private TextView tv_abstract;
    private TextView tv_cataloglist;
    /**
     * True while the abstract is expanded; starts false, so the first tap expands.
     */
    private boolean isABSspread;
    /**
     * True while the catalogue list is visible; starts false, so the first tap shows it.
     */
    private boolean isCATAspread;
    private ImageView iv_arrow_right;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BookInfoModel bookInfoModel = (BookInfoModel) getArguments().getSerializable("EXTRA");
    }

    @Override
    public View createContentView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_book_abstract,null);
        View.OnClickListener onClickListener = this;
        // The arrow row, the catalogue row and the "more" text all route to the single onClick
        // below.
        view.findViewById(R.id.arrow_layout).setOnClickListener(onClickListener);
        view.findViewById(R.id.arrow_layout_mulu).setOnClickListener(onClickListener);
        tv_abstract = view.findViewById(R.id.tv_blInfo_desc);
        tv_more = view.findViewById(R.id.tv_blInfo_more);
        tv_cataloglist = view.findViewById(R.id.tv_cataglist);
        iv_arrow_down = view.findViewById(R.id.iv_pic_arrow_down);
        iv_arrow_right=view.findViewById(R.id.iv_pic_arrow_right);
        tv_more.setOnClickListener(this);
        return view;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        hideSideBar();
        return view;
    }

    public static BookAbstractFragment newInstance(BookInfoModel bookInfoModel){
        BookAbstractFragment bookAbstractFragment = new BookAbstractFragment();
        Bundle bundle = new Bundle();
        // The model must be Serializable to go into the bundle; onCreate reads it back under the
        // same key.
        bundle.putSerializable("EXTRA",bookInfoModel);
        bookAbstractFragment.setArguments(bundle);
        return bookAbstractFragment;
    }



    public void onClick(View v) {
        switch (v.getId()){
            // The "more" text falls through to the arrow row case, so tapping either toggles the
            // abstract.
            case R.id.tv_blInfo_more:
            case R.id.arrow_layout:
                if(!isABSspread){
                    isABSspread = true;
                    tv_more.setText(getResources().getString(R.string.close));
                    // 200 lines lets nearly any abstract show in full; collapsing restores the
                    // 3-line limit.
                    tv_abstract.setMaxLines(200);

                    Animation animation = AnimationUtils.loadAnimation(getContext(),R.anim.rotate_arrow2down);
                    animation.setFillEnabled(true);
                    // Fill-after keeps the arrow in its rotated end pose instead of snapping back
                    // once the animation ends.
                    animation.setFillAfter(true);
                    iv_arrow_down.startAnimation(animation);
                }else{
                    isABSspread = false;
                    tv_more.setText(getResources().getString(R.string.spread));
                    tv_abstract.setMaxLines(3);
                    Animation animation = AnimationUtils.loadAnimation(getContext(),R.anim.rotate_arrow2up);
                    iv_arrow_down.startAnimation(animation);
                }
                break;
            case R.id.arrow_layout_mulu:
                if(!isCATAspread){
                    tv_cataloglist.setVisibility(View.VISIBLE);
                    isCATAspread = true;
                    // Fill-after holds the right arrow at its rotated end pose while the catalogue
                    // is open.
                    Animation animation = AnimationUtils.loadAnimation(getContext(),R.anim.rotate_arrow2down90);
                    animation.setFillAfter(true);
                    iv_arrow_right.startAnimation(animation);
                }else{
                    isCATAspread = false;
                    tv_cataloglist.setVisibility(View.GONE);
                    Animation animation = AnimationUtils.loadAnimation(getContext(),R.anim.rotate_arrow2right);
                    iv_arrow_right.startAnimation(animation);
                }
                break;
        }
    }

    @Override
    public void displayBookAbstract(BookInfoModel model) {
        // fromHtml renders the markup in the content; the content must not be null, since its
        // length is also read below.
        tv_abstract.setText(Html.fromHtml(model.getContent()));
        // The catalogue text is set only when non-empty; otherwise the view keeps whatever the
        // layout gave it.
        if(!TextUtils.isEmpty(model.getCataLog())) {
            tv_cataloglist.setText(Html.fromHtml(model.getCataLog()));
        }
        // Short abstracts need no expand control
        if(model.getContent().length()<50){
            // INVISIBLE keeps the row's space in the layout. For example, 49 characters of content
            // hides the arrow row, while 50 keeps it.
            getView().findViewById(R.id.arrow_layout).setVisibility(View.INVISIBLE);
        }
        TextView tv_author = (TextView) getView().findViewById(R.id.tv_blInfo_author);
        // A null or empty author shows a placeholder unknown label; the publisher and translator
        // lines below follow the same rule.
        tv_author.setText("作者:"+(!TextUtils.isEmpty(model.getAuthor())?model.getAuthor():"未知"));
        TextView tv_publish = (TextView) getView().findViewById(R.id.tv_blInfo_publish);
        tv_publish.setText("出版社:"+(!TextUtils.isEmpty(model.getPublish())?model.getPublish():"未知"));
        TextView tv_translator = (TextView) getView().findViewById(R.id.tv_blInfo_translator);
        tv_translator.setText("译者:"+(!TextUtils.isEmpty(model.getTranslator())?model.getTranslator():"未知"));
        TextView tv_page = (TextView) getView().findViewById(R.id.tv_blInfo_page);
        // The page count is appended as returned, with no fallback for a missing value.
        tv_page.setText("页数:"+model.getPage());
    }
}
