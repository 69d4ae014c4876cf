/*
 * Fetches a list of course scripts, labels each one with a script type name and passes the list to
 * the view. The constructor's tag picks the endpoint, and start() sends the request with the
 * params inherited from StaplePresenter. The type names come from a list supplied through
 * setCourseScriptTypes. That list must be set before a non-empty response arrives, because the
 * success handler walks it for every script. A response leads to content, an empty page or a
 * failure message.
 */
package com.zenritec.chatui.presenter;

import com.zenritec.chatui.contract.ObtainCourseOnLineDetailContract;
import com.zenritec.chatui.model.BasicModel;
import com.velnoro.constant.C;
import com.velnoro.presenter.StaplePresenter;
import com.velnoro.util.SimpleAsyncTask;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class ObtainCourseOnLineDetailPresenter extends StaplePresenter implements ObtainCourseOnLineDetailContract.IObtainCourseOnLineDetailPresenter {
    private ObtainCourseOnLineDetailContract.IDisplayCourseOnlineDetailView mView;
    /**
     * Keeps the executing task so cancel() can stop it; it is null before start() runs.
     */
    private SimpleAsyncTask obtainCourseOnLineDetaiTask;
    /**
     * Chooses the endpoint in obtainCourseOnLineDetail: 1 selects the normal course script URL,
     * and any other value selects the classroom script URL.
     */
    private int tag=1;


    public ObtainCourseOnLineDetailPresenter(ObtainCourseOnLineDetailContract.IDisplayCourseOnlineDetailView mView, int tag) {
        super(true);
        this.mView = mView;
        this.tag=tag;
    }

    @Override
    public void start() {
        obtainCourseOnLineDetail();
    }

    @Override
    public void cancel() {
        if (obtainCourseOnLineDetaiTask!=null) {
            obtainCourseOnLineDetaiTask.cancel();
        }
    }

    public void obtainCourseOnLineDetail() {
        String url= C.REST_API_NORMAL_COURSE_SCRIPT;
        if (tag==1){
            url=C.REST_API_NORMAL_COURSE_SCRIPT;
        }else {
            url=C.FIND_CLASSROOM_NORMAL_SCRIPT;
        }
        SimpleAsyncTask task=new SimpleAsyncTask(url,params,null);
        task.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSuccess(SimpleAsyncTask task, String json) {
                mView.dismissLoadingIndicator();
                try {
                    Gson gson=new Gson();
                    // Parses the whole response into a BasicModel wrapping a list; malformed JSON
                    // throws JsonSyntaxException, which is handled below as a failure.
                    BasicModel<List<ClassRoomNormalScriptModel>> baseModel=gson.fromJson(json,new TypeToken<BasicModel<List<ClassRoomNormalScriptModel>>>(){}.getType());
                    if (baseModel.success==1){
                        List<ClassRoomNormalScriptModel> data=baseModel.data;
                        if (data!=null&&data.size()>0) {
                            mView.showContent();
                            // For each script, the first type whose id equals classScriptTypeId
                            // supplies the name. For example, a script with id 3 checked against
                            // types with ids 1 and 3 takes the second type's name. A script with
                            // no matching id keeps whatever name was parsed from the response.
                            for (int i=0;i<data.size();i++){
                                ClassRoomNormalScriptModel classRoomNormalScriptModel=data.get(i);
                                // Reads courseScriptTypes on every pass, so setCourseScriptTypes
                                // has to be called before this point is reached.
                                for (int j=0;j<courseScriptTypes.size();j++){
                                    ObtainAddedCoursePresenter.CourseScriptType courseScriptType=courseScriptTypes.get(j);
                                    if (classRoomNormalScriptModel.classScriptTypeId==courseScriptType.id){
                                        classRoomNormalScriptModel.classScriptTypeName=courseScriptType.name;
                                        break;
                                    }
                                }
                            }

                            mView.diaplayCourseOnLineScript(data);
                        }
                        else {
                            mView.loadEmpty();
                        }

                    }else {
                        // A success value other than 1 is shown with the same network message as a
                        // parse error.
                        mView.loadFail("请检查网络是否可用");
                    }


                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    mView.loadFail("请检查网络是否可用");
                }
            }

            @Override
            public void onSending(SimpleAsyncTask task) {
                mView.loadingIndicator(false);
            }

            @Override
            public void onFail(SimpleAsyncTask task, String failreason) {
                mView.dismissLoadingIndicator();
                mView.loadFail("请检查网络是否可用");

            }

            @Override
            public void onCancel(SimpleAsyncTask task) {
                mView.dismissLoadingIndicator();
                // Shows the empty state after cancellation only while currentPage is 1; this class
                // never changes currentPage itself.
                if (currentPage==1)
                    mView.loadEmpty();
            }
        });
        obtainCourseOnLineDetaiTask=task.execute();
    }
    /**
     * Supplied from outside through setCourseScriptTypes and null until then; the success handler
     * reads it.
     */
    private List<ObtainAddedCoursePresenter.CourseScriptType> courseScriptTypes;

    @Override
    public void setCourseScriptTypes(List<ObtainAddedCoursePresenter.CourseScriptType> courseScriptTypes) {
        this.courseScriptTypes=courseScriptTypes;
    }

    /**
     * Gson fills classScriptTypeId from the response; classScriptTypeName is overwritten whenever
     * a type with a matching id is found.
     */
    public static class ClassRoomNormalScriptModel{
        public int classScriptTypeId;
        public String classScriptTypeName;
    }
}
