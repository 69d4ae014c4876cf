/*
 * Drives a teacher's class list screen. It loads the teacher's classes through GetClassUseCase,
 * filters a loaded list locally by name and toggles a class's status. It also runs three lookups:
 * course segments for a class, classroom courses for a class, and invite messages for the teacher.
 * Results come back asynchronously through use-case callbacks or RevisedAsyncTask listeners, and
 * their success and failure callbacks check mView.isActive() before touching the view. Failures
 * reach the view as integer codes such as 1000, 1001 and 1002. The constructor hands the presenter
 * to the view, and start() triggers the first class load.
 */
package com.zenritec.chatui.courseGenerator.presentation.presenter;

import android.text.TextUtils;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.courseGenerator.domain.entity.ClassEntityWrapper;
import com.zenritec.chatui.courseGenerator.domain.usecase.GetClassUseCase;
import com.zenritec.chatui.courseGenerator.domain.usecase.GetCourseSegmentUseCase;
import com.zenritec.chatui.courseGenerator.domain.usecase.ModifyClassStatusUseCase;
import com.zenritec.chatui.courseGenerator.model.ClassDataSource;
import com.zenritec.chatui.courseGenerator.model.CourseSegmentDataSource;
import com.zenritec.chatui.courseGenerator.presentation.contract.ClassListContract;
import com.zenritec.chatui.courseGenerator.presentation.converter.ClassConverter;
import com.zenritec.chatui.courseGenerator.presentation.model.ClassModel;
import com.zenritec.chatui.discover.courseOnLine.base.UseCase;
import com.zenritec.chatui.model.CourseModel;
import com.zenritec.mvp.BasePresenter;
import com.velnoro.util.RevisedAsyncTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.util.HanziToPinyin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ClassListPresenter extends BasePresenter implements ClassListContract.IClassListPresenter {
    private ClassListContract.IClassListView mView;
    private GetClassUseCase getClassUseCase;
    private ModifyClassStatusUseCase modifyClassStatusUseCase;
    private GetCourseSegmentUseCase getCourseSegmentUseCase;
    private int teacherId;
    /**
     * Sent as pageNumber; the value -1 makes fetchClass report code 1003 at once, without any
     * request.
     */
    private int currentPage = 1;

    public ClassListPresenter(ClassListContract.IClassListView mView, int teacherId) {
        this.mView = mView;
        this.teacherId = teacherId;
        // The view gets its presenter reference here, before the use cases are built, so it can
        // route user actions back into this object.
        mView.setPresenter(this);
        ClassDataSource dataSource = new ClassDataSource();
        getClassUseCase = new GetClassUseCase(new ClassDataSource());
        modifyClassStatusUseCase = new ModifyClassStatusUseCase(dataSource);
        getCourseSegmentUseCase = new GetCourseSegmentUseCase(new CourseSegmentDataSource());
    }

    @Override
    public void start() {
        fetchClass(teacherId);
    }

    @Override
    public void cancel() {

    }

    /**
     * Requests one page of the teacher's classes. The converted list is sorted and passed to
     * onLoadClassSuccess; a null or empty result becomes code 1002.
     */
    public void fetchClass(int teacherId) {
            if (currentPage == -1) {
                mView.onLoadClassFail(1003);
                return;
            }
            List<UseCase.RequestParameter> requestParameters = new ArrayList<>();
            requestParameters.add(new UseCase.RequestParameter("classTeacherId", String.valueOf(teacherId)));
            requestParameters.add(new UseCase.RequestParameter("pageNumber", String.valueOf(currentPage)));
            // A page size of 10000 means a single request returns the teacher's whole list in
            // practice.
            requestParameters.add(new UseCase.RequestParameter("pageSize", "10000"));
            getClassUseCase.interact(requestParameters, new GetClassUseCase.GetClassCallBack() {
                @Override
                public void onStart() {
                    mView.onLoadingClass();
                }

                @Override
                public void onFail(String errorType) {
                    // Only the three known error strings map to a code (1001, 1000, 1002 in that
                    // order); any other string matches no case and the view gets no callback.
                    if (mView.isActive())
                        switch (errorType) {
                            case "\u8bf7\u68c0\u67e5\u7f51\u7edc\u662f\u5426\u53ef\u7528":
                                mView.onLoadClassFail(1001);
                                break;
                            case "\u670d\u52a1\u5668\u5f02\u5e38,\u8bf7\u7a0d\u540e\u91cd\u8bd5":
                                mView.onLoadClassFail(1000);
                                break;
                            case "\u6ca1\u627e\u5230\u76f8\u5173\u4fe1\u606f":
                                mView.onLoadClassFail(1002);
                                break;
                        }
                }

                @Override
                public void onSuccess(ClassEntityWrapper classEntityWrapper) {
                    if (mView.isActive()) {
                        List<ClassModel> classModels= ClassConverter.convert(classEntityWrapper.classEntities);
                        if (classModels != null && classModels.size() > 0) {

                            // Orders by the first character of gradesType in descending order, so
                            // "B..." comes before "A...". An empty or null gradesType compares as
                            // "", and every non-empty letter is greater than "", so such classes
                            // end up last.
                            Collections.sort(classModels, new Comparator<ClassModel>() {
                                @Override
                                public int compare(ClassModel lhs, ClassModel rhs) {
                                    String l_letter = TextUtils.isEmpty(lhs.gradesType) ? "" : lhs.gradesType.substring(0, 1);
                                    String r_letter = TextUtils.isEmpty(rhs.gradesType) ? "" : rhs.gradesType.substring(0, 1);
                                    return r_letter.compareTo(l_letter);
                                }
                            });

                            mView.onLoadClassSuccess(classModels);
                        } else {
                            mView.onLoadClassFail(1002);
                        }
                    }
                }
            });
    }

    /**
     * Searches only the list the caller passes in, without a network call; onStartRetrievingClass
     * fires first in every case. A null or empty list, or no matches, is reported as code 1002.
     */
    @Override
    public void fetchClassByKeyWord(int teacherId, String keyWord, List<ClassModel> lcoalClassModels) {
        mView.onStartRetrievingClass();
        if(lcoalClassModels!=null&&lcoalClassModels.size()!=0) {
            List<ClassModel> searchedClassModels = new ArrayList<>();
            ClassModel tempClassModel = null;
            for (int i = 0; i < lcoalClassModels.size(); i++) {
                tempClassModel = lcoalClassModels.get(i);
                // Case-sensitive substring match on classGradesName. For example, keyword "3"
                // matches both "Class 3" and "Grade 13", and an empty keyword matches every class
                // because indexOf("") returns 0.
                if (tempClassModel.classGradesName.indexOf(keyWord) != -1)
                    searchedClassModels.add(tempClassModel);
            }

            if (searchedClassModels.size() == 0) mView.onRetrieveClassFail(1002);
            else  mView.onRetrieveClassSuccess(searchedClassModels);
        }else{
            mView.onRetrieveClassFail(1002);
        }
    }

    @Override
    public void modifyClassStatus(final ClassModel classModel) {
        List<UseCase.RequestParameter> requestParameters = new ArrayList<>();
        requestParameters.add(new UseCase.RequestParameter("id",String.valueOf(classModel.id)));
        // Sends the opposite of the current status: 1 is sent as "0", and any other value, such as
        // 0 or 2, is sent as "1".
        requestParameters.add(new UseCase.RequestParameter("status",classModel.status==1?"0":"1"));
        modifyClassStatusUseCase.interact(requestParameters, new ModifyClassStatusUseCase.ModifyClassStatusCallBack() {
            @Override
            public void onStart() {
                mView.onStartModifyingClassStatus();
            }

            @Override
            public void onFail(String errorType) {
                if(mView.isActive()) {
                    switch (errorType) {
                        case "\u8bf7\u68c0\u67e5\u7f51\u7edc\u662f\u5426\u53ef\u7528":
                            mView.onnModifyClassStatusFail(1001);
                            break;
                        case "\u670d\u52a1\u5668\u5f02\u5e38,\u8bf7\u7a0d\u540e\u91cd\u8bd5":
                            mView.onnModifyClassStatusFail(1000);
                            break;
                        case "\u6ca1\u627e\u5230\u76f8\u5173\u4fe1\u606f":
                            mView.onnModifyClassStatusFail(1002);
                            break;
                    }
                }
            }

            @Override
            public void onSuccess() {
                if(mView.isActive()) {
                    // The model is flipped in place only after the server accepts the change, so
                    // the view's list already shows the new status when onModifyClassStatusSuccess
                    // runs.
                    classModel.status = classModel.status ==1?0:1;
                    mView.onModifyClassStatusSuccess();
                }
            }
        });
    }

    @Override
    public void ifHasValidCourseSchdule(final ClassModel classModel) {
        List<UseCase.RequestParameter> requestParameters = new ArrayList<>();
        requestParameters.add(new UseCase.RequestParameter("classGradesId",String.valueOf(classModel.id)));
        // Fetches course segments for the class. Its outcome is passed to the view together with
        // the same classModel, so the view knows which class the answer is for.
        getCourseSegmentUseCase.interact(requestParameters, new GetCourseSegmentUseCase.GetCourseSegmentCallBack() {
            @Override
            public void onStart() {
                mView.onStartVerifyingCourseSchdule();
            }

            @Override
            public void onFail(String errorType) {
                if(mView.isActive()) {
                    switch (errorType) {
                        case "\u8bf7\u68c0\u67e5\u7f51\u7edc\u662f\u5426\u53ef\u7528":
                            mView.onVerifyingCourseSchduleFail(classModel,1001);
                            break;
                        case "\u670d\u52a1\u5668\u5f02\u5e38,\u8bf7\u7a0d\u540e\u91cd\u8bd5":
                            mView.onVerifyingCourseSchduleFail(classModel,1000);
                            break;
                        case "\u6ca1\u627e\u5230\u76f8\u5173\u4fe1\u606f":
                            mView.onVerifyingCourseSchduleFail(classModel,1002);
                            break;
                    }
                }
            }

            @Override
            public void onSuccess(List<Object> courseSegmentEntities) {
                if(mView.isActive()) {
                    // Success is reported whatever the returned list holds, including an empty
                    // list; the segments themselves are not passed to the view.
                    mView.onVerifyingCourseSchduleSuccess(classModel);
                }
            }
        });

    }

    @Override
    public void ifHasCourseToComment(final ClassModel classModel) {
        List<NameValuePair> parameters = new ArrayList<>();
        parameters.add(new BasicNameValuePair("classGradesId", String.valueOf(classModel.id)));
        parameters.add(new BasicNameValuePair("page", "1"));
        parameters.add(new BasicNameValuePair("pageSize", "10000"));
        // The request goes to a path appended to QuasaraApplication.DOMIAN. Like fetchClass, it
        // asks for page 1 with pageSize 10000 to fetch every classroom of the class at once.
        RevisedAsyncTask task1 = new RevisedAsyncTask(QuasaraApplication.DOMIAN + "wechat/api/getClassRoomListByClassGradesId", parameters, null);
        task1.setonHttpAckListener(new RevisedAsyncTask.onHttpAckListener() {
            @Override
            public void onSuccess(RevisedAsyncTask task, String json) {
                if (!mView.isActive()) return;
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // The response must have success == 1 and data.items as a JSON array of
                    // CourseModel objects; any other success value becomes code 1000.
                    if (jsonObject.getInt("success") == 1) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        List<CourseModel> courses = new Gson().fromJson(data.getJSONArray("items").toString(), new TypeToken<List<CourseModel>>() {
                        }.getType());
                        if (null != courses && courses.size() > 0) {
                            for (CourseModel courseModel : courses) {
                                // Every course gets a tagName before sorting, because the
                                // comparator below calls getTagName() on each one.
                                setTagName(courseModel);
                            }
                            mView.showContent();
                            // Courses tagged "#" go last, the rest in letter order
                            Collections.sort(courses, new Comparator<CourseModel>() {
                                @Override
                                public int compare(CourseModel lhs, CourseModel rhs) {
                                    // Example: tags "#", "C", "A" sort to "A", "C", "#".
                                    if (lhs.getTagName().equals("#")) {
                                        return rhs.getTagName().equals("#") ? 0 : 1;
                                    } else if (rhs.getTagName().equals("#")) {
                                        return -1;
                                    }
                                    return lhs.getTagName().compareTo(rhs.getTagName());
                                }
                            });
                            mView.onRetrievingLearningSuccess(classModel,courses);
                        } else {
                            mView.onRetrievingLearningFail(1002);
                        }
                    } else {
                        mView.onRetrievingLearningFail(1000);
                    }
                } catch (Exception e) {
                    // A malformed body, a missing key or a Gson mapping error all land here as
                    // code 1000, the same code as a non-1 success value. Transport failures arrive
                    // in onFail as 1001 instead.
                    mView.onRetrievingLearningFail(1000);
                }
            }

            @Override
            public void onSending(RevisedAsyncTask task) {

            }

            @Override
            public void onFail(RevisedAsyncTask task, String failreason) {
                if (mView.isActive()) {
                    mView.onRetrievingLearningFail(1001);
                }
            }

            @Override
            public void onCancel(RevisedAsyncTask task) {

            }
        });
        task1.execute();
    }

    /**
     * Derives a one-letter index tag from the course's doTitle, starting from "#". A leading ASCII
     * letter is uppercased, so "apple" gives "A". Any other first character is converted with
     * HanziToPinyin, and the first character of the first result's target is uppercased. A blank
     * title keeps "#".
     */
    private void setTagName(CourseModel course) {
        course.tagName = "#";
        String className = course.doTitle;
        if (!TextUtils.isEmpty(className.trim())) {
            String firstCharacter = className.substring(0, 1);
            if (firstCharacter.matches("[A-Z]") || firstCharacter.matches("[a-z]")) {
                course.tagName = firstCharacter.toUpperCase();
            } else {
                try {
                    // If the conversion throws, for example because get returns an empty list, the
                    // catch leaves tagName at "#". The first character of the result is kept even
                    // when it is not a letter.
                    String firstLetter = HanziToPinyin.getInstance().get(firstCharacter).get(0).target.substring(0, 1).toUpperCase();

                    course.tagName = firstLetter;

                    if (firstLetter.matches("[A-Z]") || firstLetter.matches("[a-z]")) {
                        course.tagName = firstLetter.toUpperCase();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void ifHasApplyingMsg(int teacherId) {
        List<NameValuePair> parameters = new ArrayList<>();
        parameters.add(new BasicNameValuePair("teacherId", String.valueOf(teacherId)));
        // Asks the server about invite messages for the teacher and passes the integer under
        // "data" to the view. A missing or non-integer "data" falls into the catch and is reported
        // the same way as a transport failure.
        RevisedAsyncTask task1 = new RevisedAsyncTask(QuasaraApplication.DOMIAN + "wechat/v2/message/inviteMessage", parameters, null);
        task1.setonHttpAckListener(new RevisedAsyncTask.onHttpAckListener() {
            @Override
            public void onSuccess(RevisedAsyncTask task, String json) {
                if(mView.isActive()) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        mView.onVerifyingApplyingMsgSuccess(jsonObject.getInt("data"));
                    } catch (Exception e) {
                        mView.onVerifyingApplyingMsgStatusFail();
                    }
                }
            }

            @Override
            public void onSending(RevisedAsyncTask task) {

            }

            @Override
            public void onFail(RevisedAsyncTask task, String failreason) {
                if(mView.isActive()) {
                    mView.onVerifyingApplyingMsgStatusFail();
                }
            }

            @Override
            public void onCancel(RevisedAsyncTask task) {

            }
        });
        task1.execute();
    }
}
