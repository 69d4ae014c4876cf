package com.zenritec.chatui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.adapter.PrepareLessonTypeAdapter;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.discover.OnStartDragListener;
import com.zenritec.chatui.maincmddialog.MainCMDListDialog;
import com.zenritec.chatui.model.NewPrepareLessonTypeModel;
import com.zenritec.chatui.model.PrepareLessonMainModel;
import com.zenritec.chatui.model.PrepareLessonResultMissonCmd;
import com.zenritec.chatui.model.PrepareLessonTypeModel;
import com.zenritec.newfeatures.recycleview.DBindingRecycleViewOnItemClickListener;
import com.zenritec.preparelesson.main.view.PrepareLessonAppListActivity;
import com.zenritec.preparelesson.main.view.PrepareLessonDocumentListActivity;
import com.zenritec.preparelesson.main.view.PrepareLessonGoodsActivity;
import com.zenritec.preparelesson.main.view.PrepareLessonVoiceResponseActivity;
import com.zenritec.preparelesson.main.view.PrepareLessonWebActivity;
import com.velnoro.util.HttpUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class PrepareLessonsLiveMainActivity extends BaseActivity implements View.OnClickListener, OnStartDragListener {

    public final static String getScriptTypesUrl= QuasaraApplication.DOMIAN+"wechat/v2/lesson/findClassScriptGroupList";
    public  final static  String findClassScriptTypesMutexUrl=QuasaraApplication.DOMIAN+"wechat/v2/lesson/findClassScriptTypesMutex";
    private  PrepareLessonShowPictureFunListHelper mShowPictureFunListHelper;
    private  PrepareLessonShowVideoFunListHelper mShowVideoFunListHelper;
    private MainCMDListDialog mainCMDListDialog;
    private PrepareLessonTypeAdapter mTypeAdapter;
    private RecyclerView mView;
    private TextView tv_date;
    private List<PrepareLessonTypeModel> mTypeModellist=new ArrayList<>();
    private List<PrepareLessonPlayAudioActivity00.AudioListModel> mAudioListModelList=new ArrayList<>(5);
    private List<NewPrepareLessonTypeModel> newTypeModel;
    private String mutexGson;
    private List<PrepareLessonTypeModel.ClassScriptType> classScriptTypeList;

    /**
     * Fetches the script groups, tags each type with its group name, and fills the command dialog
     * with copies that leave out picture and action groups. Returns true only when the reply has
     * code 200 and the dialog received its data.
     */
    private boolean getScriptTypeInfo(){
        List<NameValuePair> params = new ArrayList<>();
        String result=HttpUtil.doPost(getScriptTypesUrl,params);
        // Any reply that contains "EXCEPTION" anywhere counts as a failed request. This check runs
        // outside the try block, so a null result is not turned into false.
        if(result.contains("EXCEPTION")){
            return false;
        }else{
            try {
                JSONObject jsonObj=new JSONObject(result);
                int code= jsonObj.getInt("code");
                // Any other code returns false and leaves newTypeModel and the dialog as they
                // were.
                if(code==200 ){
                    JSONArray jsonArray=jsonObj.getJSONArray("data");
                    List<NewPrepareLessonTypeModel> typelist;
                    String typelistJson=jsonArray.toString();

                    typelist=new Gson().fromJson(typelistJson,new TypeToken<List<NewPrepareLessonTypeModel>>() {
                    }.getType());
                    // The field keeps the full parsed list, picture and action groups included.
                    // Only the copies below are filtered.
                    newTypeModel = typelist;
                    // The loop variable shadows the field newTypeModel, so inside the loop the
                    // name means the current element.
                    for (NewPrepareLessonTypeModel newTypeModel : typelist) {
                        for(int i = newTypeModel.classScriptTypeList.size() - 1; i >= 0; i--){
                            NewPrepareLessonTypeModel.NewClassScriptType newClassScriptType = newTypeModel.classScriptTypeList.get(i);
                            //设置type对象的所属类groupname为该group对象的
                            for(NewPrepareLessonTypeModel.Type type : newClassScriptType.typeList){
                                // Tagging happens before cloning, so the copies are made from
                                // models that already carry belongGroup.
                                type.belongGroup = newClassScriptType.groupName;
                            }
                        }
                    }

                    //clone
                    List<NewPrepareLessonTypeModel> newTypeModelListTemp = new ArrayList<>();
                    // A model whose clone throws is only logged and is left out of the dialog
                    // list.
                    for (NewPrepareLessonTypeModel lessonTypeModel : newTypeModel) {
                        try {
                            newTypeModelListTemp.add((NewPrepareLessonTypeModel)lessonTypeModel.clone());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    for (NewPrepareLessonTypeModel newTypeModel : newTypeModelListTemp) {
                        // Walks backwards so that removing index i does not shift entries that
                        // have not been visited yet.
                        for(int i = newTypeModel.classScriptTypeList.size() - 1; i >= 0; i--){
                            NewPrepareLessonTypeModel.NewClassScriptType newClassScriptType = newTypeModel.classScriptTypeList.get(i);
                            if(newClassScriptType.groupName.contains("图片") || newClassScriptType.groupName.contains("动作")){
                                newTypeModel.classScriptTypeList.remove(i);
                            }
                        }
                    }
                    // Each type id either uploads a command directly, opens a helper or chooser,
                    // or starts a screen for a result. The request code passed to
                    // startActivityForResult is what the result comes back under, so each screen
                    // needs its own code.
                    mainCMDListDialog.setDatasAndListener(newTypeModelListTemp, new DBindingRecycleViewOnItemClickListener<NewPrepareLessonTypeModel.Type>() {
                        @Override
                        public void OnItemClickListener(View v, NewPrepareLessonTypeModel.Type data) {
                            Intent intent=new Intent();
                            // Stays -1 in branches that start no screen for a result.
                            int requestCode = -1;
                            boolean isUpdate=false;
                            PrepareLessonResultMissonCmd preCmd=null;
                            PrepareLessonResultMissonCmd mc=new PrepareLessonResultMissonCmd();
                            // An id that matches no case falls to default and only closes the
                            // dialog.
                            switch (data.id) {
                                case -302321:
                                    // show the type list with a cancel entry appended
                                    List<PrepareLessonTypeModel> t_typeList=new ArrayList<>();
                                    // Works on a copy, so the appended cancel entry never enters
                                    // mTypeModellist.
                                    t_typeList.addAll(mTypeModellist);
                                    // Id -1 marks the appended cancel entry.
                                    t_typeList.add(new PrepareLessonTypeModel(-1,"取消",""));
                                    mTypeAdapter.setData(t_typeList);
                                    break;
                                case 101://点头
                                    // Ids 101 and 102 both send command 231. They differ only in
                                    // content, "101" versus "102".
                                    mc.command=231;
                                    mc.content="101";
                                    mc.name="动作:点头";
                                    uploadItem(configMainModel(mc));
                                    break;
                                case 102://摇头
                                    mc.command=231;
                                    mc.content="102";
                                    mc.name="动作:摇头";
                                    uploadItem(configMainModel(mc));
                                    break;

                                case 105:
                                    intent.setClass(PrepareLessonsLiveMainActivity.this, PrepareLessonWordActivity.class);
                                    break;

                                case 232:
                                    intent.setClass(PrepareLessonsLiveMainActivity.this, PrepareLessonExpressionActivity.class);
                                    requestCode = 21;
                                    startActivityForResult(intent,requestCode);
                                    break;

                                case 202:
                                case 301:
                                case 212:
                                    intent.setClass(PrepareLessonsLiveMainActivity.this, PrepareLessonPlayAudioActivity00.class);
                                    if(isUpdate==true){
                                        intent.putExtra("resId",preCmd.resId);
                                        intent.putExtra("content",preCmd.content);
                                    }
                                    Bundle bundle_ = new Bundle();
                                    // The cast holds because the field is built as an ArrayList,
                                    // which is Serializable. A non-serializable List assigned
                                    // there would fail at this cast.
                                    bundle_.putSerializable("data", (Serializable) mAudioListModelList);
                                    intent.putExtras(bundle_);
                                    // One screen serves three ids. The command extra tells it
                                    // which one, and the request codes keep the results apart: 202
                                    // gives 1, 301 gives 2, 212 gives 14.
                                    if(data.id==202) {
                                        intent.putExtra("command",202);
                                        requestCode=1;
                                    }else   if(data.id==301) {
                                        intent.putExtra("command",301);
                                        requestCode=2;
                                    }else   if(data.id==212) {
                                        intent.putExtra("command",212);
                                        requestCode=14;
                                    }
                                    startActivityForResult(intent,requestCode);
                                    break;
                                case 302:
                                    intent.setClass(PrepareLessonsLiveMainActivity.this, PrepareLessonDubbingActivity.class);
                                    if(isUpdate==true){
                                        intent.putExtra("resId",preCmd.resId);
                                        intent.putExtra("content",preCmd.content);
                                    }
                                    Bundle bundle3 = new Bundle();
                                    bundle3.putSerializable("data", (Serializable) mAudioListModelList);
                                    intent.putExtras(bundle3);
                                    requestCode=12;
                                    startActivityForResult(intent,requestCode);
                                    break;
                                case 207:

                                    intent.setClass(PrepareLessonsLiveMainActivity.this, PrepareLessonVoiceResponseActivity.class);
                                    if(isUpdate==true){
                                        intent.putExtra("resId",preCmd.resId);
                                        intent.putExtra("content",preCmd.content);
                                    }
                                    intent.putExtra("title", data.name);
                                    Bundle bundle2 = new Bundle();
                                    // This screen gets the audio list under the key "data2", not
                                    // "data" as the other audio screens do.
                                    bundle2.putSerializable("data2", (Serializable) mAudioListModelList);
                                    intent.putExtras(bundle2);
                                    requestCode = 7;
                                    startActivityForResult(intent,requestCode);

                                    break;
                                case 201:

                                    intent.setClass(PrepareLessonsLiveMainActivity.this, PrepareLessonRecordActivity.class);
                                    requestCode = 0;
                                    startActivityForResult(intent,requestCode);

                                    break;
                                case 203:

                                    intent.setClass(PrepareLessonsLiveMainActivity.this, PrepareLessonSpeechComposeActivity.class);
                                    requestCode = 15;
                                    startActivityForResult(intent,requestCode);

                                    break;
                                case 401:

                                    requestCode = 17;
                                    intent.setClass(PrepareLessonsLiveMainActivity.this, PrepareLessonQuestionActivity.class);
                                    startActivityForResult(intent,requestCode);

                                    break;
                                case 403:

                                    requestCode = 18;
                                    intent.setClass(PrepareLessonsLiveMainActivity.this, PrepareLessonQAActivity.class);
                                    startActivityForResult(intent,requestCode);

                                    break;
                                case 402:
                                    requestCode = 24;
                                    intent.setClass(PrepareLessonsLiveMainActivity.this, PrepareLessonTianKongtiActivity.class);
                                    startActivityForResult(intent,requestCode);

                                    break;
                                case 206:
                                    showChoose(0);
                                    break;
                                case 211:
                                    mShowVideoFunListHelper.show(mView);
                                    setShadeAlpha();
                                    break;
                                case 218:
                                    intent.setClass(PrepareLessonsLiveMainActivity.this, PrepareLessonAIActivity.class);
                                    requestCode = 23;
                                    startActivityForResult(intent,requestCode);
                                    break;
                                case 216:
                                    showChoose(1);
                                    break;
                                case 221:
                                    mShowPictureFunListHelper.show(tv_date);
                                    break;
                                case 226:
                                    showChoose(3);
                                    break;
                                case 231:
                                    List<PrepareLessonTypeModel.ClassScriptType> temp=new ArrayList<>();
                                    PrepareLessonTypeModel.ClassScriptType typeItem=new PrepareLessonTypeModel.ClassScriptType(101,"控制机器人点头","动作:点头");
                                    temp.add(typeItem);
                                    typeItem=new PrepareLessonTypeModel.ClassScriptType(102,"控制机器人摇头","动作:摇头");
                                    temp.add(typeItem);
                                    // Returns instead of breaking, so the dismiss below is skipped
                                    // and the dialog stays open for this id.
                                    return;
                                case 241://课件
                                    requestCode = 25;
                                    Bundle bundle_document = new Bundle();
                                    bundle_document.putSerializable("data", (Serializable) mAudioListModelList);
                                    // Builds its own Intent, so the shared intent is not used
                                    // here.
                                    startActivityForResult(new Intent(PrepareLessonsLiveMainActivity.this, PrepareLessonDocumentListActivity.class).putExtras(bundle_document), requestCode);
                                    break;
                                case 901:
                                    mc.command=901;
                                    mc.name="支付指令";
                                    PrepareLessonMainModel model=configMainModel(mc);
                                    uploadItem(model);
                                    break;
                                case 902:
                                    requestCode = 19;
                                    intent.setClass(PrepareLessonsLiveMainActivity.this, PrepareLessonGoodsActivity.class);
                                    startActivityForResult(intent,requestCode);
                                    break;

                                case 801:
                                    mc.command=801;
                                    mc.name="自动暂停";
                                    uploadItem(configMainModel(mc));
                                    break;
                                case 802:
                                    showChoose(2);
                                    break;
                                case 803:

                                    requestCode = 20;
                                    intent.setClass(PrepareLessonsLiveMainActivity.this, PrepareLessonAppListActivity.class);
                                    startActivityForResult(intent,requestCode);
                                    break;
                                case 804:
                                    intent.setClass(PrepareLessonsLiveMainActivity.this, PrepareLessonWebActivity.class);
                                    requestCode = 22;
                                    startActivityForResult(intent,requestCode);
                                    break;
                                default:
                                    break;

                            }


                            // Runs after every branch except id 231, which returns early.
                            mainCMDListDialog.dismiss();


                        }
                    });
                    return  true;
                }else {
                    return false;
                }



            } catch (Exception e) {
                // Malformed JSON or a missing "code" or "data" field ends here and returns false.
                e.printStackTrace();
                return false;
            }



        }

    }
    /**
     * Loads the mutex table once and caches the raw reply in mutexGson. While that cache is
     * non-empty, the method returns true without sending a request. The cache is only set on code
     * 200, so a failed call is retried next time. A parse exception is logged and falls through to
     * the final return false.
     */
    private  boolean  findClassScriptTypesMutexInfo(){
        if(mutexGson==null||mutexGson.isEmpty()==true){
            List<NameValuePair> params = new ArrayList<>();
            String result=HttpUtil.doPost(findClassScriptTypesMutexUrl,params);
            if(result.contains("EXCEPTION")){
                return false;
            }else{
                try {
                    JSONObject jsonObj=new JSONObject(result);
                    int code= jsonObj.getInt("code");
                    if(code==200 ){
                        // Stores the whole reply text, not just "data". getSpecialMutexList reads
                        // "data" from it on every call.
                        mutexGson=result;
                        return true;
                    }else {
                        return false;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }else {
            return true;
        }
        return  false;
    }

    /**
     * Returns the ids stored under key ids in the cached mutex data, as strings. It depends on
     * findClassScriptTypesMutexInfo having filled mutexGson; any exception while parsing is
     * caught. Entries read before an exception are kept, so the list can be partial. Example: data
     * {"12":[5,7]} with ids "12" gives ["5","7"].
     */
    public List<String> getSpecialMutexList(String ids){
        List<String> result=new ArrayList<>();
        try {
            JSONObject jsonObj=new JSONObject(mutexGson).getJSONObject("data");
            // True both for a missing key and for an explicit JSON null. Either way the caller
            // gets an empty list, never null.
            if(jsonObj.isNull(ids)==true){
                return result;
            }
            JSONArray jsonArry=jsonObj.getJSONArray(ids);
            for(int i=0;i<jsonArry.length();i++){
                String txt= jsonArry.getString(i);
                result.add(txt);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  result;
    }


}
