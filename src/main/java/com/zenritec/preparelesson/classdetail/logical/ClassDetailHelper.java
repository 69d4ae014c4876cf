/*
 * Loads and labels the script steps of one class, and quotes that class for the logged-in teacher,
 * reporting back through the view. get runs two requests in parallel on io threads: one for the
 * class's script type ids and one for the full type catalogue. It flattens the catalogue, maps
 * each id to a display name, and builds a ClassDetailAdapter on the main thread. quote posts the
 * teacher and class ids, then shows success or a message. setCourseOnLineModel must run before get
 * and quote, because both read detailModel.
 */
package com.zenritec.preparelesson.classdetail.logical;

import android.content.Context;
import android.text.TextUtils;

import com.data.network.api.preprelesson.ResultModel;
import com.data.network.model.ClassScriptTypeIdModel;
import com.data.network.model.ClassTypeModel;
import com.data.network.model.Model;
import com.domain.preparelesson.GetClassDetailUnit;
import com.domain.preparelesson.GetClassQuoteUnit;
import com.domain.preparelesson.GetClassTypeUnit;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.model.CourseOnLineModel;
import com.zenritec.preparelesson.classdetail.view.ClassDetailAdapter;
import com.zenritec.preparelesson.classdetail.view.IClassDetailView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ClassDetailHelper implements IClassDetailHelper {
    private IClassDetailView mView;
    /**
     * Holds the subscription of the latest get call so aborted can cancel it; each get call
     * overwrites it.
     */
    private Disposable scriptDisposable;
    /**
     * The class on screen; it is passed into every adapter built here, and its id is what quote
     * sends.
     */
    private CourseOnLineModel detailModel;
    private GetClassQuoteUnit mGetClassQuoteUnit = new GetClassQuoteUnit();
    /**
     * The view must also be a Context, because onNext casts it to one when building the adapter.
     */
    public ClassDetailHelper(IClassDetailView mView) {
        this.mView = mView;
    }
    public void setCourseOnLineModel(CourseOnLineModel model) {
        detailModel = model;
    }

    @Override
    public void get(String classId) {
        mView.loading();
        // Each request subscribes on io, so zip runs both at once and combines the first item from
        // each.
        Observable<Model<List<ClassScriptTypeIdModel>>> classDetailObservable = new GetClassDetailUnit(classId).doObservable().subscribeOn(Schedulers.io());
        Observable<Model<List<ClassTypeModel>>> typeObservable = new GetClassTypeUnit().doObservable().subscribeOn(Schedulers.io());
        Observable.zip(classDetailObservable, typeObservable, new BiFunction<Model<List<ClassScriptTypeIdModel>>, Model<List<ClassTypeModel>>, List<String>>() {
            @Override
            public List<String> apply(Model<List<ClassScriptTypeIdModel>> classScriptTypeIdModelModelLessonExtendedModels, Model<List<ClassTypeModel>> ClassTypeModels) throws Exception {
                // If either code is not 200, the result is the shared empty list (zip may not emit
                // null). onNext then only hides loading, with no adapter set and no error shown.
                if(classScriptTypeIdModelModelLessonExtendedModels.code==200&&ClassTypeModels.code==200){
                    List<String> resultList = new ArrayList<>();
                    List<ClassScriptTypeIdModel> classScriptTypeIdModels=classScriptTypeIdModelModelLessonExtendedModels.data;
                    List<ClassTypeModel> ClassTypeModelsList=ClassTypeModels.data;
                    // Lookup table holding every Type of every NewClassScriptType of every
                    // ClassTypeModel, in catalogue order.
                    List<ClassTypeModel.Type> typeList=new ArrayList<>(8);
                    //这里把内层list解开
                    if(ClassTypeModelsList!=null&&ClassTypeModelsList.size()>0){
                        for(ClassTypeModel classTypeModel:ClassTypeModelsList){
                            List<ClassTypeModel.NewClassScriptType> tempList=classTypeModel.classScriptTypeList;
                            if(tempList!=null&&tempList.size()>0){
                                for(ClassTypeModel.NewClassScriptType model:classTypeModel.classScriptTypeList){
                                    typeList.addAll(model.typeList);
                                }
                            }
                        }
                    }


                    // Output keeps the order of the class's script ids. An id with neither a
                    // built-in label nor a catalogue match is dropped. If an id matches several
                    // types, the first one wins. Example: ids [102, 7] with a catalogue type of id
                    // 7 named X give [the fixed label for 102, X].
                    for(ClassScriptTypeIdModel classScriptTypeIdModel:classScriptTypeIdModels){
                        boolean findOut=false;
                        // The switch sits inside this loop, so a built-in id gets its label only
                        // when typeList holds at least one type. It is then added once, on the
                        // first pass, and the loop is left.
                        for(ClassTypeModel.Type type:typeList){
                            // built-in command types have fixed names
                            switch (classScriptTypeIdModel.classScriptTypeId){
                                case 102:{
                                    resultList.add("老师录音");
                                    findOut=true;
                                    break;
                                }
                                case 108:{
                                    resultList.add("语音回复");
                                    findOut=true;
                                    break;
                                }
                                case 104:{
                                    resultList.add("逐句跟读");
                                    findOut=true;
                                    break;
                                }
                                case 106:{
                                    resultList.add("播放原音");
                                    findOut=true;
                                    break;
                                }
                            }
                            if(findOut){
                                break;
                            }
                            if(classScriptTypeIdModel.classScriptTypeId==type.id){
                                resultList.add(type.name);
                                break;
                            }
                        }

                    }
                    return resultList;
                }
                return Collections.emptyList();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<String>>() {
            @Override
            public void onSubscribe(Disposable d) {
                scriptDisposable = d;
            }

            @Override
            public void onNext(List<String> resultList) {
                mView.endloading();
                // This is an identity check, so only the shared list returned for a non-200 code
                // matches it. An empty ArrayList built from a 200 response does not match.
                if(resultList==Collections.<String>emptyList()){
                    return;
                }
                // A successful load with no matched script shows one placeholder row, so the list
                // still has one numbered item under its two headers.
                if(resultList.isEmpty()){
                    resultList.add("暂无脚本");
                    mView.show(new ClassDetailAdapter((Context) mView,detailModel,resultList));
                }else{
                    mView.show(new ClassDetailAdapter((Context) mView,detailModel,resultList));
                }
            }

            @Override
            public void onError(Throwable e) {
                // Reached when either request fails, since zip passes on the first error.
                mView.endloading();
                mView.showRequestFail(e);
            }

            @Override
            public void onComplete() {

            }
        });

    }

    @Override
    public void quote() {
        mView.loading();
        // Reads the logged-in teacher from QuasaraApplication.user, so both user and teacher must
        // be set before quoting.
        String teacherId = QuasaraApplication.user.teacher.id+"";
        String teacherName = QuasaraApplication.user.teacher.name;
        // The returned subscription is not kept, so aborted has no handle to this request.
        mGetClassQuoteUnit.set(teacherName, detailModel.id+"", teacherId).mySubscribe(new Consumer<ResultModel<Object>>() {
            @Override
            public void accept(ResultModel<Object> dataModel) throws Exception {
                mView.endloading();
                // Success needs a non-null result whose code is 200. A null result, a null code or
                // any other code goes to the message branch.
                if(dataModel!=null&&dataModel.getCode()!=null&&dataModel.getCode()==200){
                    mView.quoteSuccess();
                }else{
                    // The server message is used when present; a null result or an empty message
                    // falls back to the fixed text, shown in a one-button tip with no listener.
                    String msg = dataModel!=null?dataModel.getMsg():null;
                    if(TextUtils.isEmpty(msg)){
                        msg = "引用失败，请稍后重试";
                    }
                    mView.tip("确定", msg,null);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                mView.endloading();
                mView.showRequestFail(throwable);
            }
        });
    }

    @Override
    public void aborted() {
        // Does nothing if get has not subscribed yet.
        if(scriptDisposable!=null){
            scriptDisposable.dispose();
        }
    }
}
