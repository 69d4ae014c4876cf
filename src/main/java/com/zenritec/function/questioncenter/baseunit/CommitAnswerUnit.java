/*
 * Holds the five answer fields given at construction and turns them into the commit request when
 * doObservable is called.
 */
package com.zenritec.function.questioncenter.baseunit;

import com.BaseUnit;
import com.data.network.client.RetrofitHelper;
import com.data.network.model.Model;
import com.zenritec.function.questioncenter.api.CommitAnswerApi;

import io.reactivex.Observable;

public class CommitAnswerUnit extends BaseUnit<Model> {

    private String teacherId;
    private String questionId;
    private String content;
    private String memberId;
    private String answerScript;

    public CommitAnswerUnit(String teacherId,
                            String questionId,
                            String content,
                            String memberId,
                            String answerScript) {
        this.teacherId = teacherId;
        this.questionId = questionId;
        this.content = content;
        this.memberId = memberId;
        this.answerScript = answerScript;
    }

    /**
     * Each call builds the service from the client RetrofitHelper returns and hands back a new
     * request stream; Retrofit sends nothing until a caller subscribes to that stream.
     */
    @Override
    public Observable<Model> doObservable() {
        return RetrofitHelper.getClient().create(CommitAnswerApi.class)
                .commit(teacherId, questionId, content, memberId, answerScript);
    }
}
