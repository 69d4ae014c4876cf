package com.zenritec.chatui.contract;

import com.zenritec.chatui.model.CommentTemplateModel;
import com.zenritec.mvp.base.IView;

import java.util.List;

/**
 * Extends mvp.base IView, not StapleInterface, so the StapleFragment page switching does not
 * apply.
 */
public interface EditCommentContract$IEditCommentView extends IView {
    /***
     * 提交评论成功..
     */
    void onCommitCommentSuccessfully();

    /***
     * 显示推荐评语...
     * @param res 推荐评语..
     */
    void displayRecommandedCommentTxt(List<CommentTemplateModel> res);

}
