package com.zenritec.chatui.contract;

import com.zenritec.chatui.model.CommentTemplateModel;
import com.zenritec.mvp.base.IView;

import java.util.List;

public interface EditCommentContract {
    /**
     * Extends the mvp.base IPresenter, a third base distinct from the velnoro and chatui.contract
     * presenter interfaces. The type argument is "1", "2" or "3" as a String.
     */
    public interface IEditCommentPresenter extends com.zenritec.mvp.base.IPresenter {
        /***
         * 提交评论..
         * @param itemId 课程id
         * @param scheduleId 课表id
         * @param blocklyId 积木块id
         * @param script 积木块内容
         * @param scoreGivenByRobot 分数
         * @param teacherCommentContent 评语
         */
        void commitComment(String itemId, String scheduleId, String blocklyId, String script, String scoreGivenByRobot, String teacherCommentContent);

        /***
         * 获取推荐的评论...
         * @param type (1/2/3)
         *             1 : 积极、肯定类语句库
         *             2 : 需努力、待提高类评语库
         *             3 : 教育类评语库
         */
        void obtainRecommandedCommentTxt(String type);

    }

    /**
     * Extends mvp.base IView, not StapleInterface, so the StapleFragment page switching does not
     * apply.
     */
    public interface IEditCommentView extends IView {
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
}
