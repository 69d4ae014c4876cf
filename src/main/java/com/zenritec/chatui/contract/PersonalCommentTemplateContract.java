/*
 * Declares the presenter and view halves of an MVP pair for personal comment templates. The
 * presenter takes delete and save requests, and the view has an initialize hook plus one success
 * callback for each request.
 */
package com.zenritec.chatui.contract;

import com.zenritec.chatui.model.CommentTemplateModel;
import com.zenritec.mvp.base.IView;

public interface PersonalCommentTemplateContract {
    public static interface IPersonalCommentTemplatePresenter extends com.zenritec.mvp.base.IPresenter{
        void deleteCommentTempalte(CommentTemplateModel commentTemplate);
        void saveCommentTemplate(final CommentTemplateModel commentTemplate);
    }

    public static interface IPersonalCommentTemplateView extends IView{
        void initialize();
        void onDeleteCommentTemplateSuccessfull(CommentTemplateModel commentTemplate);
        void onSaveCommentTemplateSuccessfull(CommentTemplateModel commentTemplate);
    }

}
