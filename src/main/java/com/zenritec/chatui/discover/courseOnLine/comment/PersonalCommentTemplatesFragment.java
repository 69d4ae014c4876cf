/*
 * Shows and edits a teacher's personal comment templates as a numbered list. The list starts from
 * the fragment arguments, and one popup editor serves both adding and editing. The
 * `editCommentTemplate` field tells the popup's OK button whether to create a new template or
 * change the one that was tapped. Saves and deletes go to the presenter, which reports back
 * through the two `...Successfull` callbacks. Those callbacks update the list, refresh the adapter
 * and call `setResult`, so the calling activity always gets the current list back.
 */
package com.zenritec.chatui.discover.courseOnLine.comment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenritec.chatui.R;
import com.zenritec.chatui.adapter.MyBaseAdapter;
import com.zenritec.chatui.contract.PersonalCommentTemplateContract;
import com.zenritec.chatui.model.CommentTemplateModel;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.mvp.BaseFragment;
import com.zenritec.chatui.utils.ViewUtil;
import com.velnoro.view.TipDialog;

import java.util.ArrayList;
import java.util.List;

public class PersonalCommentTemplatesFragment extends BaseFragment implements PersonalCommentTemplateContract.IPersonalCommentTemplateView,View.OnClickListener {

    /**
     * Backing list for the adapter and the list returned through `setResult`; it is filled once
     * from the arguments and then changed only by the save and delete callbacks.
     */
    private List<CommentTemplateModel> comments=new ArrayList<>();
    private MyBaseAdapter<CommentTemplateModel> mAdapter;
    private PopupWindow pop_editCommentTxt;
    private EditText et_commentTxt;
    private PersonalCommentTemplateContract.IPersonalCommentTemplatePresenter personalCommentTemplatePresenter;
    /**
     * Null means the popup is adding a new template; otherwise it is the list entry being edited.
     */
    private CommentTemplateModel editCommentTemplate=null;
    private String teacherId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle=getArguments();
        // Reads the keys written by `newInstance`; a null or empty list leaves `comments` empty,
        // which later shows the empty page.
        List<CommentTemplateModel> tempComments = bundle.getParcelableArrayList("comments");
        teacherId=bundle.getString("teacherId");
        if(tempComments!=null&&tempComments.size()>0){
            comments.addAll(tempComments);
        }
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        configSideBar("默认文本");
        ImageView iv_addCommentNav=new ImageView(getActivity());
        iv_addCommentNav.setImageResource(R.drawable.ic_add);
        iv_addCommentNav.setColorFilter(Color.WHITE);
        iv_addCommentNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the editor only when it exists and is not already showing, and clears
                // `editCommentTemplate` so OK creates a new template.
                if (pop_editCommentTxt != null&&!pop_editCommentTxt.isShowing()) {
                    pop_editCommentTxt.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                    backgroundAlpha(getActivity(), 0.5f);
                    editCommentTemplate=null;
                }
            }
        });
        // Sizes the add icon from screen width, 50/720 wide and 50/1024 tall; for a
        // 1440-pixel-wide screen that gives 100 by 70 pixels.
        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(Math.round(ViewUtil.getScreenWidth() * 50 * 1.0f / 720),Math.round(ViewUtil.getScreenWidth() * 50 * 1.0f / 1024));
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addNavTool(iv_addCommentNav,params);
        initializePopEditComment();
        // Sets an initial result so that backing out without changes still returns the list as
        // received.
        setResult();
        return view;

    }

    @Override
    public View createContentView() {
        ListView lv_comments=new ListView(getActivity());
        lv_comments.setBackground(new ColorDrawable(Color.WHITE));
        lv_comments.setAdapter(mAdapter = new MyBaseAdapter<CommentTemplateModel>(comments) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                final CommentTemplateModel commentTemplate = getItem(position);
                ViewHolder viewHolder = null;
                if(convertView==null){
                    viewHolder = new ViewHolder();
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_comment_template, parent,false);
                    viewHolder.tv_index=(TextView) convertView.findViewById(R.id.tv_index);
                    viewHolder.tv_content=(TextView) convertView.findViewById(R.id.tv_content);
                    viewHolder.iv_delete=(ImageView) convertView.findViewById(R.id.iv_delete);
                    convertView.setTag(viewHolder);
                }else{
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                viewHolder.tv_content.setText(!TextUtils.isEmpty(commentTemplate.content)?commentTemplate.content:"N/A");
                // Numbering is 1-based and follows the current position, so rows renumber after a
                // delete.
                viewHolder.tv_index.setText(String.valueOf(position+1));
                viewHolder.iv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showExtraAlertDialog("取消", "确定", "是否删除评论模板?", new TipDialog.onActionClickListener() {
                            @Override
                            public void onDismissAction() {

                            }

                            @Override
                            public void onClickAction(int option) {
                                // Option 1 is the confirm button of the dialog; any other option
                                // leaves the template in place.
                                if (option == 1) {
                                    personalCommentTemplatePresenter.deleteCommentTempalte(commentTemplate);
                                }
                            }
                        });
                    }
                });
                return convertView;
            }
        });
        lv_comments.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Editing keeps a reference to the list entry itself, so OK later changes that
                // entry's content directly.
                editCommentTemplate = comments.get(position);
                et_commentTxt.setText(editCommentTemplate.content);
                pop_editCommentTxt.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                backgroundAlpha(getActivity(), 0.5f);
            }
        });
        return lv_comments;
    }

    /**
     * Packs the template list and teacher id under the keys that `onCreate` reads.
     */
    public static PersonalCommentTemplatesFragment newInstance(ArrayList<CommentTemplateModel> commments,String teacherId){
        PersonalCommentTemplatesFragment instance=new PersonalCommentTemplatesFragment();
        Bundle bundle=new Bundle();
        bundle.putParcelableArrayList("comments", commments);
        bundle.putString("teacherId", teacherId);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public void initialize() {
        if(comments.size()>0){
            showContent();
        }else{
            displayEmptyPage("没找到相关信息");
        }
    }
    /**
     * Builds the popup once and reuses it. It takes 89% of screen width and 45% of screen height,
     * and any way of dismissing it clears the text and restores full window brightness.
     */
    private void initializePopEditComment() {
        if(pop_editCommentTxt==null){
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.window_edit_comment_txt, null);
            pop_editCommentTxt=new PopupWindow(view, Math.round(ViewUtil.getScreenWidth()*0.89f), Math.round(ViewUtil.getScreenHeight()*0.45f));
            et_commentTxt = (EditText) pop_editCommentTxt.getContentView().findViewById(R.id.et_commentTxt);
            pop_editCommentTxt.getContentView().findViewById(R.id.tv_cancel).setOnClickListener(this);
            pop_editCommentTxt.getContentView().findViewById(R.id.tv_ok).setOnClickListener(this);
            pop_editCommentTxt.setAnimationStyle(R.style.animation_tipdialog);
            pop_editCommentTxt.setOutsideTouchable(true);
            pop_editCommentTxt.setFocusable(true);
            pop_editCommentTxt.setBackgroundDrawable(new ColorDrawable(0));
            pop_editCommentTxt.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    et_commentTxt.getText().clear();
                    backgroundAlpha(getActivity(), 1f);
                }
            });
        }
    }

    public class ViewHolder{
        public TextView tv_index;
        public TextView tv_content;
        public ImageView iv_delete;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Takes the presenter from the base class field on each start and casts it to this
        // screen's contract.
        personalCommentTemplatePresenter = (PersonalCommentTemplateContract.IPersonalCommentTemplatePresenter)presenter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_cancel:
                pop_editCommentTxt.dismiss();
                et_commentTxt.getText().clear();
            break;
            case R.id.tv_ok:
                // Whitespace-only input counts as empty and only shows a toast.
                String editTxt = et_commentTxt.getText().toString().trim();
                if (!TextUtils.isEmpty(editTxt)) {
                   if(editCommentTemplate==null){
                       // New templates use the trimmed text for two fields and parse `teacherId`
                       // with `Integer.parseInt`, which throws for a null or non-numeric id.
                       editCommentTemplate =new CommentTemplateModel(editTxt,null,editTxt,Integer.parseInt(teacherId));
                   }else{
                       // The list entry is changed before the server answers, so the row shows the
                       // new text once the adapter refreshes.
                       editCommentTemplate.content=editTxt;
                   }
                    personalCommentTemplatePresenter.saveCommentTemplate(editCommentTemplate);
                }else{
                    GlobalToast.showFailureToast(getActivity(), "请输入内容");
                }
            break;
            }
    }

    /**
     * Sets the activity window's alpha with dim-behind enabled: 0.5 darkens the screen while the
     * popup shows, and 1 restores it.
     */
    private void backgroundAlpha(Activity mActivity, float bgAlpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mActivity.getWindow().setAttributes(lp);
    }

    @Override
    public void onSaveCommentTemplateSuccessfull(CommentTemplateModel comment) {
        if(comment!=null){
            GlobalToast.showSuccessToast(getActivity(), "保存成功");
            if(!TextUtils.isEmpty(comment.id)){
                for (CommentTemplateModel commentTemplate : comments) {
                    if(commentTemplate.equals(comment)){
                       break;
                    }
                }
            }else{
                comments.add(comment);
            }
            mAdapter.notifyDataSetChanged();
            if (comments.size()>0){
                showContent();
            }
            pop_editCommentTxt.dismiss();
            setResult();
        }

    }
    /**
     * The cast works because `comments` is created as an `ArrayList`.
     */
    private void setResult(){
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("comments",(ArrayList<CommentTemplateModel>) comments);
        getActivity().setResult(Activity.RESULT_OK, intent);
    }
    @Override
    public void onDeleteCommentTemplateSuccessfull(CommentTemplateModel comment) {
        if(comment!=null){
            GlobalToast.showSuccessToast(getActivity(), "删除成功");
            // `List.remove(Object)` drops the first element equal to the returned template, as
            // decided by the model's `equals`.
            comments.remove(comment);
            mAdapter.notifyDataSetChanged();
            pop_editCommentTxt.dismiss();
            setResult();
            if (comments.size()==0){
                displayEmptyPage("没有默认文本");
            }
        }
    }
}
