/*
 * Loads the course templates shown to the user in two chained requests and groups them by teacher
 * for display. editTask and obtainExhibitedCourseTemplates both start with the script-type
 * request. Only when that request succeeds does its callback fire the template request, so script
 * types are stored before any template list reaches the view. A successful template response is
 * kept whole in courseTemplates for local keyword search, and is also regrouped into items, one
 * per teacher, for the view. Each finished path of either request, success or failure, calls
 * setHasLoaded(true), while the cancel callbacks leave that flag alone.
 */
package com.zenritec.chatui.presenter.concretes;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.contract.ExhibitedCourseTemplatesContract;
import com.zenritec.chatui.contract.ExhibitedCourseTemplatesContract.CourseTemplateModel;
import com.zenritec.chatui.contract.ExhibitedCourseTemplatesContract.IDisplayExhibitedCourseTemplatesView;
import com.zenritec.chatui.model.BasicModel;
import com.zenritec.chatui.presenter.ObtainAddedCoursePresenter;
import com.zenritec.chatui.view.GlobalToast;
import com.velnoro.constant.C;
import com.velnoro.presenter.BasePresenter;
import com.velnoro.util.SimpleAsyncTask;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ObtainExhibitedCourseTemplatesPresenter extends BasePresenter implements ExhibitedCourseTemplatesContract.IObtainExhibitedCourseTemplatesPresenter {
   /**
    * Full, ungrouped template list from the last successful response. It is null before then, and
    * searchCourseTemplatesAtLocal searches it.
    */
   List<CourseTemplateModel> courseTemplates;
    /**
     * Teacher groups built by group() and handed to the view; they are rebuilt from scratch on
     * each successful load.
     */
    private List<Item> items;
    private IDisplayExhibitedCourseTemplatesView mView;
    /**
     * Handle returned by execute(), held so cancel() can stop the template request while it is
     * still running.
     */
    private SimpleAsyncTask obtainExhibitedCoursesTask;
    /**
     * Script types from the first request. This stays null until that request succeeds and is
     * returned as is by getCourseScriptTypes.
     */
    private ArrayList<ObtainAddedCoursePresenter.CourseScriptType> courseScriptTypes;
    /**
     * Handle of the script-type request, also stopped by cancel().
     */
    private SimpleAsyncTask gatherCourseScriptTypeTask;

    public ObtainExhibitedCourseTemplatesPresenter(IDisplayExhibitedCourseTemplatesView view, boolean isLoadTask, Map<String, String> taskParams) {
        super(isLoadTask, taskParams);
        mView = view;
    }

    @Override
    public void cancel() {
        // Either handle is null until its request has been started, hence the separate checks.
        if (obtainExhibitedCoursesTask != null) {
         obtainExhibitedCoursesTask.cancel();
        }

        if (gatherCourseScriptTypeTask != null) {
            gatherCourseScriptTypeTask.cancel();
        }

    }

    @Override
    public void editTask() {
        obtainExhibitedCourseTemplates();
    }

    /**
     * Runs the script-type request first, and its success callback then starts the template
     * request.
     */
    public void obtainExhibitedCourseTemplates() {
        gatherCourseScriptType();
    }

    private void obtainExhibitedCourses() {
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        // Asks for page 1 with Integer.MAX_VALUE as the page size, so the whole template list
        // comes back in one response and no paging state is needed.
        parameters.add(new BasicNameValuePair("page", "1"));
        parameters.add(new BasicNameValuePair("pageSize", String.valueOf(Integer.MAX_VALUE)));

        SimpleAsyncTask exhibitedTask = new SimpleAsyncTask(C.REST_API_COURSE_TEMPLATE, parameters, null, mView);
        exhibitedTask.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSending(SimpleAsyncTask simpleAsyncTask) {

            }

            @Override
            public void onSuccess(SimpleAsyncTask simpleAsyncTask, String s) {
                try {
                    // Gson maps the body onto BasicModel, whose success flag and data list decide
                    // which of three view states follows: grouped list, empty page or failure
                    // indicator.
                    BasicModel<List<CourseTemplateModel>> baseModel = new Gson().fromJson(s, new TypeToken<BasicModel<List<CourseTemplateModel>>>() {
                    }.getType());
                    if (baseModel.success == 1) {
                        courseTemplates = baseModel.data;
                        // A null or empty data list shows the empty page instead of a grouped
                        // list.
                        if (courseTemplates != null && courseTemplates.size() > 0) {
                            // group() must run before the display call, since it is what fills
                            // items.
                            group(courseTemplates);
                            mView.showContent();
                            mView.displayExhibitedCourseTemplates(items);
                        } else {
                            mView.displayLoadEmptyPage();
                        }

                    } else {
                        mView.displayLoadFailIndicator("服务器异常,请稍候重试");
                    }
                } catch (JsonSyntaxException e) {
                    // Malformed JSON is reported with the same network-failure message that onFail
                    // uses.
                    e.printStackTrace();
                    mView.displayLoadFailIndicator("请检查网络是否可用");
                }


                // Reached after the success, empty and server-error branches alike, so the
                // presenter counts as loaded whatever the outcome.
                setHasLoaded(true);
            }

            @Override
            public void onFail(SimpleAsyncTask simpleAsyncTask, String s) {
                mView.displayLoadFailIndicator("请检查网络是否可用");
                setHasLoaded(true);

            }

            @Override
            public void onCancel(SimpleAsyncTask simpleAsyncTask) {

            }
        });
        obtainExhibitedCoursesTask = exhibitedTask.execute();
    }

    private void gatherCourseScriptType() {
        SimpleAsyncTask scriptTypeTask = new SimpleAsyncTask(C.REST_API_COURSE_SCRIPT_TYPE, null, null, mView);

        scriptTypeTask.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSending(SimpleAsyncTask task) {

            }

            @Override
            public void onSuccess(SimpleAsyncTask task, String jsonStr) {
                try {
                    // Parsed by hand with org.json so the success flag and the data array can be
                    // checked before Gson maps the array into script types.
                    JSONObject object = new JSONObject(jsonStr);
                    if (object.getInt("success") == 1) {
                        JSONArray dataArr = object.getJSONArray("data");
                        courseScriptTypes = new Gson().fromJson(dataArr.toString(), new TypeToken<ArrayList<ObtainAddedCoursePresenter.CourseScriptType>>() {
                        }.getType());
                        // Chains the second request. Any failure here never reaches
                        // obtainExhibitedCourses, so templates are never fetched without script
                        // types.
                        obtainExhibitedCourses();


                    } else {
                        mView.displayLoadFailIndicator("服务器异常,请稍候重试");
                        setHasLoaded(true);

                    }
                } catch (Exception e) {
                    // Catches JSON errors, such as a missing success or data key, as well as Gson
                    // mapping errors, and shows them all as a network failure.
                    mView.displayLoadFailIndicator("请检查网络是否可用");
                    setHasLoaded(true);

                }
            }

            @Override
            public void onFail(SimpleAsyncTask task, String failreason) {
                mView.displayLoadFailIndicator("请检查网络是否可用");
                setHasLoaded(true);

            }

            @Override
            public void onCancel(SimpleAsyncTask task) {

            }
        });
        gatherCourseScriptTypeTask = scriptTypeTask.execute();
    }

    /**
     * Groups templates by teacher in two passes: first it buckets them in a map keyed by
     * TeacherModel, then it copies each bucket into an Item. TeacherModel equality uses teacherId
     * only, so templates with id 7 and names A and B land in one group whose key keeps name A, the
     * first one seen. Templates keep their response order inside a group, but the groups come out
     * in HashMap iteration order, not in the order teachers first appear.
     */
    private void group(List<CourseTemplateModel> data) {
        Map<TeacherModel, List<CourseTemplateModel>> temp = new HashMap<>();
        for (CourseTemplateModel courseTemplate : data) {
            TeacherModel teacherModel = new TeacherModel(courseTemplate.teacherId, courseTemplate.teacherName);
            // A new teacher starts a one-element list, and later templates with the same id append
            // to it.
            if (!temp.containsKey(teacherModel)) {
                Item item = new Item();
                item.teacher = teacherModel;
                List<CourseTemplateModel> templates = new ArrayList<>();
                templates.add(courseTemplate);
                temp.put(teacherModel, templates);

            } else {
                List<CourseTemplateModel> list = temp.get(teacherModel);
                list.add(courseTemplate);

            }
        }

        // Replaced rather than cleared, so a list handed to the view earlier is not changed by a
        // reload.
        items = new ArrayList<>();
        Set<TeacherModel> keySet = temp.keySet();
        for (TeacherModel teacherModel : keySet) {
            Item item = new Item();
            item.teacher = teacherModel;
            item.courseTemplates = temp.get(teacherModel);
            items.add(item);
        }
    }

    @Override
    public ArrayList<ObtainAddedCoursePresenter.CourseScriptType> getCourseScriptTypes() {
        return courseScriptTypes;
    }

    @Override
    public void searchCourseTemplatesAtLocal(String keyWord) {
        // Matches className against keyWord with a case-sensitive substring test over the full
        // ungrouped list. An empty keyWord matches every template, because indexOf of an empty
        // string returns 0. Having no loaded templates or finding no match both end in the failure
        // toast.
        if (courseTemplates != null && courseTemplates.size() > 0) {
            List<ExhibitedCourseTemplatesContract.CourseTemplateModel> searchResultTemplates = new ArrayList<>();
            for (int i = 0; i < courseTemplates.size(); i++) {
                ExhibitedCourseTemplatesContract.CourseTemplateModel courseTemplate = courseTemplates.get(i);
                int index = courseTemplate.className.indexOf(keyWord);
                if (index != -1) {
                    searchResultTemplates.add(courseTemplate);
                }
            }

            if (searchResultTemplates.size() > 0) {
                mView.displaySearchedCourseTemplates(searchResultTemplates);
                return;
            }
        }

        GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "没找到相关课程");

    }

    /**
     * One display group: a teacher and that teacher's templates in response order.
     */
    public static class Item {
        public TeacherModel teacher;
        public List<CourseTemplateModel> courseTemplates;
    }

    /**
     * Non-static inner class, so each instance is tied to the presenter that made it. hashCode and
     * equals use that outer presenter and teacherId, and teacherName plays no part.
     */
    public class TeacherModel {
        public int teacherId;
        public String teacherName;

        public TeacherModel(int teacherId, String teacherName) {
            this.teacherId = teacherId;
            this.teacherName = teacherName;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            // Mixing in the outer presenter's hash keeps hashCode consistent with equals, which
            // also compares outer instances.
            result = prime * result + getOuterType().hashCode();
            result = prime * result + teacherId;
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            TeacherModel other = (TeacherModel) obj;
            if (!getOuterType().equals(other.getOuterType()))
                return false;
            if (teacherId != other.teacherId)
                return false;
            return true;
        }

        private ObtainExhibitedCourseTemplatesPresenter getOuterType() {
            return ObtainExhibitedCourseTemplatesPresenter.this;
        }
    }


}
