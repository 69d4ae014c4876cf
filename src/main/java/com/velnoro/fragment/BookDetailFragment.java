/*
 * Shows a book's abstract, catalogue and facts from the BookInfoModel passed to the constructor.
 * onCreateView only looks up views and wires clicks. onResume fills in the text. onClick toggles
 * the abstract between 3 and 200 lines and shows or hides the catalogue, each with an arrow
 * animation. Two boolean fields hold the expanded state of each section between clicks.
 */
package com.velnoro.fragment;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenritec.chatui.R;
import com.velnoro.model.BookInfoModel;

public class BookDetailFragment extends BaseFragment implements View.OnClickListener {
    private BookInfoModel mModel;
    private TextView TV_abstract;
    private TextView TV_more;
    /**
     * Whether the abstract is expanded. It starts false, which matches the collapsed text, so the
     * first click expands it.
     */
    private boolean isABSspread;
    /**
     * Whether the catalogue list is visible. The first click on the catalogue row shows it.
     */
    private boolean isCATAspread;
    private ImageView IV_arrow_right;
    private ImageView IV_arrow_down;
    private TextView TV_cataloglist;
    public BookDetailFragment() {
        super();
    }

    public BookDetailFragment(BookInfoModel book) {
        super();
        this.mModel = book;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without a parent, so the layout parameters of its root view are
        // not applied here.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fs_fragment_bookdetail,null);
        view.findViewById(R.id.fs_info_abstract).setOnClickListener(this);
        view.findViewById(R.id.fs_info_cataloglog).setOnClickListener(this);
        TV_abstract = view.findViewById(R.id.fs_txt_abstract);
        TV_more = view.findViewById(R.id.fs_txt_more);
        TV_cataloglist = view.findViewById(R.id.fs_txt_cataloglist);
        IV_arrow_down = view.findViewById(R.id.fs_img_arrow_down);
        IV_arrow_right = view.findViewById(R.id.fs_img_arrow_right);
        TV_more.setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fields are filled in onResume, so they are set again on every resume. Any exception is
        // logged, and the fields after the failing call stay unset.
        try {
            // Null content or catalogue becomes "", so Html.fromHtml always gets a string.
            String content = mModel.getContent() != null ? mModel.getContent() : "";
            String cataLog = mModel.getCataLog() != null ? mModel.getCataLog() : "";
            TV_abstract.setText(Html.fromHtml(content));
            TV_cataloglist.setText(Html.fromHtml(cataLog));
            // The length counts raw HTML markup as well as text, so a short abstract wrapped in
            // tags can still keep the expand row.
            if(content.length() < 50){
                this.getView().findViewById(R.id.fs_info_abstract).setVisibility(View.INVISIBLE);
            }
            ((TextView) getView().findViewById(R.id.fs_txt_author)).setText("作者:" + mModel.getAuthor());
            ((TextView) getView().findViewById(R.id.fs_txt_publishcompany)).setText("出版社:" + mModel.getPublish());
            ((TextView) getView().findViewById(R.id.fs_txt_translater)).setText("译者:" + mModel.getTranslator());
            ((TextView) getView().findViewById(R.id.fs_txt_pageamount)).setText("页数:" + mModel.getPage());

        }catch(Exception e){
            Log.e("BookDetailFragment", "Failed to fill book details", e);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fs_info_cataloglog:{
                if(!isCATAspread){
                    TV_cataloglist.setVisibility(View.VISIBLE);
                    isCATAspread = true;
                    // Fill-after keeps the arrow rotated once the catalogue is open.
                    Animation animation = AnimationUtils.loadAnimation(getContext(),R.anim.rotate_arrow2down90);
                    animation.setFillAfter(true);
                    IV_arrow_right.startAnimation(animation);
                }else{
                    isCATAspread = false;
                    TV_cataloglist.setVisibility(View.GONE);
                    // No fill is set here, so once the animation ends the arrow returns to its
                    // layout orientation.
                    Animation animation = AnimationUtils.loadAnimation(getContext(),R.anim.rotate_arrow2right);
                    IV_arrow_right.startAnimation(animation);
                }
                break;
            }
            // Both the more label and the abstract row run the same toggle, so either one expands
            // or collapses the abstract.
            case R.id.fs_txt_more:
            case R.id.fs_info_abstract: {
                if (!isABSspread) {
                    isABSspread = true;
                    TV_more.setText(getResources().getString(R.string.close));
                    // Expanded shows up to 200 lines and collapsed shows 3. The label switches
                    // between the close and spread strings.
                    TV_abstract.setMaxLines(200);
                    Animation animation = AnimationUtils.loadAnimation(getContext(),R.anim.rotate_arrow2down);
                    animation.setFillEnabled(true);
                    animation.setFillAfter(true);
                    IV_arrow_down.startAnimation(animation);
                } else {
                    isABSspread = false;
                    TV_more.setText(getResources().getString(R.string.spread));
                    TV_abstract.setMaxLines(3);
                    Animation animation = AnimationUtils.loadAnimation(getContext(),R.anim.rotate_arrow2up);
                    IV_arrow_down.startAnimation(animation);
                }
            }
        }


    }
}
