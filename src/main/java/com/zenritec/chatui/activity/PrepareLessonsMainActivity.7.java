package com.zenritec.chatui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.adapter.PrepareLessonMainAdapter;
import com.zenritec.chatui.adapter.PrepareLessonTypeAdapter;
import com.zenritec.chatui.adapter.PrepareLessonTypeRightAdapter;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.db.PrepareLessonMainDBHelper;
import com.zenritec.chatui.discover.OnStartDragListener;
import com.zenritec.chatui.maincmddialog.MainCMDListDialog;
import com.zenritec.chatui.model.NewPrepareLessonTypeModel;
import com.zenritec.chatui.model.PrepareLessonMainModel;
import com.zenritec.chatui.model.PrepareLessonResultMissonCmd;
import com.zenritec.chatui.model.PrepareLessonTypeModel;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.newfeatures.recycleview.DBindingRecycleViewOnItemClickListener;
import com.zenritec.preparelesson.main.view.PrepareLessonAppListActivity;
import com.zenritec.preparelesson.main.view.PrepareLessonDocumentListActivity;
import com.zenritec.preparelesson.main.view.PrepareLessonGoodsActivity;
import com.zenritec.preparelesson.main.view.PrepareLessonVoiceResponseActivity;
import com.zenritec.preparelesson.main.view.PrepareLessonWebActivity;
import com.velnoro.util.HttpUtil;
import com.google.gson.Gson;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class PrepareLessonsMainActivity extends BaseActivity
        implements View.OnClickListener, OnStartDragListener {
    public static final String getScriptTypesUrl = QuasaraApplication.DOMIAN+"wechat/v2/lesson/findClassScriptGroupList";
    //互斥关系
    public static final String findClassScriptTypesMutexUrl = QuasaraApplication.DOMIAN+"wechat/v2/lesson/findClassScriptTypesMutex";
    private MainCMDListDialog mainCMDListDialog;;
    private PrepareLessonMainAdapter mAdapter;
    private PrepareLessonTypeAdapter mTypeAdapter;
    private PrepareLessonTypeRightAdapter mTypeRightAdapter;
    private List<PrepareLessonTypeModel> mTypeModellist = new ArrayList<PrepareLessonTypeModel>();
    /**
     * The capacity of 5 is only a starting size. The same list is passed to several screens under
     * the "data" key, or "data2" for id 207.
     */
    private List<PrepareLessonPlayAudioActivity00.AudioListModel> mAudioListModelList = new ArrayList<PrepareLessonPlayAudioActivity00.AudioListModel>(5);
    private List<PrepareLessonMainModel> mModelList = new ArrayList<PrepareLessonMainModel>();
    private List<PrepareLessonMainModel> copyList = new ArrayList<PrepareLessonMainModel>();
    private PrepareLessonMainModel mCopyyModel;

    private PrepareLessonShowPictureFunListHelper mShowPictureFunListHelper;
    private PrepareLessonShowVideoFunListHelper mShowVideoFunListHelper;
    private TextView tv_date;
    public Handler handler;
    private RecyclerView mView;
    /**
     * Copy uses this as an index into mModelList, while paste inserts at one less than it.
     */
    private int clickPosition;//点击拖动之后复制时的位置


    private List<NewPrepareLessonTypeModel> newTypeModel;

    //互斥关系
    private String mutexGson;
    private List<PrepareLessonTypeModel.ClassScriptType> classScriptTypeList;

    /**
     * Loads the script type groups with a blocking POST and fills the command dialog. Returns true
     * only when the reply has code 200 and the dialog was set. It returns false when the reply
     * contains "EXCEPTION", has another code, fails to parse, or mainCMDListDialog is still null.
     */
    private boolean getScriptTypeInfo(){
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        String result = HttpUtil.doPost(getScriptTypesUrl, params);
        if (result.contains("EXCEPTION")) {
            return false;
        }else{
            try {
                JSONObject jsonObj = new JSONObject(result);
                int code = jsonObj.getInt("code");
                if (code == 200) {
                    String typelistJson = jsonObj.getJSONArray("data").toString();
                    Gson gson = new Gson();
                     newTypeModel = gson.fromJson(typelistJson, new com.google.gson.reflect.TypeToken<List<NewPrepareLessonTypeModel>>() {}.getType());

                     // tag every type with the name of the group it belongs to
                     for(NewPrepareLessonTypeModel model : newTypeModel){
                         // Tags are set on the original groups before they are cloned below.
                         for(int i = model.classScriptTypeList.size()-1; i >= 0; i--){
                             NewPrepareLessonTypeModel.NewClassScriptType newClassScriptType = model.classScriptTypeList.get(i);
                             for(NewPrepareLessonTypeModel.Type type : newClassScriptType.typeList){
                                 type.belongGroup = newClassScriptType.groupName;
                             }
                         }
                     }

                    // Groups whose clone throws are logged and left out of the dialog list.
                    // newTypeModel keeps every group.
                    List<NewPrepareLessonTypeModel> newTypeModelListTemp = new ArrayList<>();
                    for(NewPrepareLessonTypeModel t : newTypeModel){
                        try {
                            newTypeModelListTemp.add((NewPrepareLessonTypeModel)t.clone());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                   // the dialog list leaves out the picture and action groups
                   for(NewPrepareLessonTypeModel model : newTypeModelListTemp){
                       // Walks backwards so that remove(i) only shifts entries already visited.
                       for(int i = model.classScriptTypeList.size()-1; i >= 0; i--){
                           NewPrepareLessonTypeModel.NewClassScriptType newClassScriptType = model.classScriptTypeList.get(i);
                           // A group with a null groupName throws here, and the outer catch then
                           // makes the method return false.
                           if(newClassScriptType.groupName.contains("图片") || newClassScriptType.groupName.contains("动作")){
                               model.classScriptTypeList.remove(i);
                           }
                       }
                   }

                   // Each picked type is dispatched on its id. The request code is what the result
                   // callback gets back to tell these screens apart.
                   mainCMDListDialog.setDatasAndListener(newTypeModelListTemp, new DBindingRecycleViewOnItemClickListener<NewPrepareLessonTypeModel.Type>() {
                         @Override public void OnItemClickListener(View v, NewPrepareLessonTypeModel.Type data) {
                             Intent intent = new Intent();
                             int requestCode = -1;
                             PrepareLessonResultMissonCmd preCmd = null;
                             PrepareLessonResultMissonCmd mc = new PrepareLessonResultMissonCmd();
                             switch (data.id){
                                 case 201:
                                     intent.setClass(PrepareLessonsMainActivity.this, PrepareLessonRecordActivity.class);
                                     requestCode = 0;
                                     startActivityForResult(intent, requestCode);
                                     break;
                                 case 211:
                                     mShowVideoFunListHelper.show(mView, 14);
                                     setShadeAlpha();
                                     break;
                                 case 221:
                                     mShowPictureFunListHelper.show(tv_date);
                                     break;
                                 case 241:
                                     requestCode = 25;
                                     Bundle bundle_document = new Bundle();
                                     bundle_document.putSerializable("data", (Serializable) mAudioListModelList);
                                     startActivityForResult(new Intent(PrepareLessonsMainActivity.this, PrepareLessonDocumentListActivity.class)
                                                     .putExtras(bundle_document),
                                             requestCode);
                                     break;
                                 case 105:
                                     intent.setClass(PrepareLessonsMainActivity.this, PrepareLessonWordActivity.class);
                                     break;
                                 case 902:
                                     requestCode = 19;
                                     intent.setClass(PrepareLessonsMainActivity.this, PrepareLessonGoodsActivity.class);
                                     startActivityForResult(intent, requestCode);
                                     break;
                                 case 203:
                                     intent.setClass(PrepareLessonsMainActivity.this, PrepareLessonSpeechComposeActivity.class);
                                     requestCode = 15;
                                     startActivityForResult(intent, requestCode);
                                     break;
                                 case 401:
                                     requestCode = 17;
                                     intent.setClass(PrepareLessonsMainActivity.this, PrepareLessonQuestionActivity.class);
                                     startActivityForResult(intent, requestCode);
                                     break;
                                 case 402:
                                     requestCode = 24;
                                     intent.setClass(PrepareLessonsMainActivity.this, PrepareLessonTianKongtiActivity.class);
                                     startActivityForResult(intent, requestCode);
                                     break;
                                 case 403:
                                     requestCode = 18;
                                     intent.setClass(PrepareLessonsMainActivity.this, PrepareLessonQAActivity.class);
                                     startActivityForResult(intent, requestCode);
                                     break;
                                 case 803:
                                     requestCode = 20;
                                     intent.setClass(PrepareLessonsMainActivity.this, PrepareLessonAppListActivity.class);
                                     startActivityForResult(intent, requestCode);
                                     break;
                                 case 302:
                                     intent.setClass(PrepareLessonsMainActivity.this, PrepareLessonDubbingActivity.class);
                                     if (preCmd != null) {
                                         intent.putExtra("resId", preCmd.resId);
                                         intent.putExtra("content", preCmd.content);
                                     }
                                     Bundle bundle2 = new Bundle();
                                     bundle2.putSerializable("data", (Serializable) mAudioListModelList);
                                     intent.putExtras(bundle2);
                                     requestCode = 12;
                                     startActivityForResult(intent, requestCode);
                                     break;
                                 case 207:
                                     intent.setClass(PrepareLessonsMainActivity.this, PrepareLessonVoiceResponseActivity.class);
                                     if (preCmd != null) {
                                         intent.putExtra("resId", preCmd.resId);
                                         intent.putExtra("content", preCmd.content);
                                     }
                                     intent.putExtra("title",data.name);
                                     Bundle bundle2_ = new Bundle();
                                     bundle2_.putSerializable("data2", (Serializable) mAudioListModelList);
                                     intent.putExtras(bundle2_);
                                     requestCode = 7;
                                     startActivityForResult(intent, requestCode);
                                     break;
                                 case 202:
                                 case 212:
                                 case 301:
                                     intent.setClass(PrepareLessonsMainActivity.this, PrepareLessonPlayAudioActivity00.class);
                                     if (preCmd != null) {
                                         intent.putExtra("resId", preCmd.resId);
                                         intent.putExtra("content", preCmd.content);
                                     }
                                     Bundle bundle = new Bundle();
                                     bundle.putSerializable("data", (Serializable) mAudioListModelList);
                                     intent.putExtras(bundle);
                                     // These three ids open the same screen. The "command" extra
                                     // and the request code (1, 2 or 14) carry which one was
                                     // picked.
                                     if (data.id == 202) {
                                         intent.putExtra("command", 202);
                                         requestCode = 1;
                                     } else if (data.id == 301) {
                                         intent.putExtra("command", 301);
                                         requestCode = 2;
                                     } else if (data.id == 212) {
                                         intent.putExtra("command", 212);
                                         requestCode = 14;
                                     }
                                     startActivityForResult(intent, requestCode);
                                     break;
                                 case 232:
                                     requestCode = 21;
                                     intent.setClass(PrepareLessonsMainActivity.this, PrepareLessonExpressionActivity.class);
                                     startActivityForResult(intent, requestCode);
                                     break;
                                 // 801 and 901 add a script directly, with no screen to open.
                                 case 801:
                                     mc.command = 801;
                                     mc.name = "自动暂停";
                                     addNewScript(mc);
                                     break;
                                 case 804:
                                     intent.setClass(PrepareLessonsMainActivity.this, PrepareLessonWebActivity.class);
                                     requestCode = 22;
                                     startActivityForResult(intent, requestCode);
                                     break;
                                 // Negative ids are local actions, not server types. This keeps a
                                 // clone of the item at clickPosition, so later edits to the list
                                 // item leave the copy as it was.
                                 case -201231:
                                     GlobalToast.showSuccessToast(getApplicationContext(), "复制成功");
                                     mCopyyModel = (PrepareLessonMainModel) mModelList.get(clickPosition).clone();
                                     break;
                                 case 805:
                                     requestCode = 26;
                                     intent.setClass(PrepareLessonsMainActivity.this, LessonCommandStudentPunchActivity.class);
                                     startActivityForResult(intent, requestCode);
                                     break;
                                 case 901:
                                     mc.command = 901;
                                     mc.name = "支付指令";
                                     addNewScript(mc);
                                     break;
                                 // Paste: each copied item gets id 0 and a fresh dbid from its own
                                 // insert, so it is stored as a new row. The items go in at
                                 // clickPosition - 1, e.g. clickPosition 3 puts the first one at
                                 // index 2. clickPosition must be between 1 and mModelList.size()
                                 // + 1.
                                 case -302322:
                                     // store the copied items again and insert them before the clicked position
                                     for (PrepareLessonMainModel cmodel : copyList) {
                                         cmodel.id = 0;
                                         cmodel.dbid = (int) PrepareLessonMainDBHelper.getInstance().insert(cmodel);
                                     }
                                     mModelList.addAll(clickPosition - 1, copyList);
                                     mAdapter.notifyDataSetChanged();
                                     sort();
                                     break;
                                 // Nod and shake are both sent as command 231, with the choice's
                                 // id in content.
                                 case 101:
                                     mc.command = 231;
                                     mc.content = "101";
                                     mc.name = "动作:点头";
                                     addNewScript(mc);
                                     break;

                                 case 102:
                                     mc.command = 231;
                                     mc.content = "102";
                                     mc.name = "动作:摇头";
                                     addNewScript(mc);
                                     break;
                                 case 231:

                                     List<PrepareLessonTypeModel.ClassScriptType> temp = new ArrayList<>();
                                     temp.add(new PrepareLessonTypeModel.ClassScriptType(101, "控制机器人点头", "动作:点头"));
                                     temp.add(new PrepareLessonTypeModel.ClassScriptType(102, "控制机器人摇头", "动作:摇头"));
                                     mTypeRightAdapter.setData(temp);
                                     throw null;
                                 case 218:
                                     requestCode = 23;
                                     intent.setClass(PrepareLessonsMainActivity.this, PrepareLessonAIActivity.class);
                                     startActivityForResult(intent, requestCode);
                                     break;
                                 // Builds a new list so mTypeModellist itself never gets the extra
                                 // "取消" entry with id -1.
                                 case -302321:
                                     List<PrepareLessonTypeModel> t_typeList = new ArrayList<>();;
                                     t_typeList.addAll(mTypeModellist);
                                     t_typeList.add(new PrepareLessonTypeModel(-1, "取消", ""));
                                     mTypeAdapter.setData(t_typeList);
                                     break;
                                 // Ids 206, 216, 802 and 226 map in that order to choices 0 to 3.
                                 case 206:
                                     showChoose(0);
                                     break;
                                 case 216:
                                     showChoose(1);
                                     break;
                                 case 802:
                                     showChoose(2);
                                     break;
                                 case 226:
                                     showChoose(3);
                                     break;
                                 default:
                                     break;
                             }
                             // The dialog closes after every pick, including ids that match no
                             // case.
                             mainCMDListDialog.dismiss();
                         }
                     });
                     return true;
                } else {
                    return false;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }



    //互斥关系
    private boolean findClassScriptTypesMutexInfo(){
        // The mutex reply is fetched at most once. Later calls return true without a request while
        // mutexGson holds a non-empty value. The whole response body is kept, not only its data
        // part.
        if(mutexGson == null || mutexGson.isEmpty()){
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            String result = HttpUtil.doPost(findClassScriptTypesMutexUrl, params);
            if (result.contains("EXCEPTION")) {
                return false;
            }
            try {
                JSONObject jsonObj = new JSONObject(result);
                int code = jsonObj.getInt("code");
                if (code == 200) {
                    mutexGson = result;
                    return true;
                } else {
                    return false;
                }

            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * ids is used as a key of the "data" object in the cached mutex reply. A missing or null key
     * gives an empty list. The list is also empty if the mutex reply was never loaded or does not
     * parse. If parsing fails midway, the entries read so far are returned.
     */
    public List<String> getSpecialMutexList(String ids){
        List<String> result = new ArrayList<>();
        try {
            JSONObject jsonObj = new JSONObject(mutexGson).getJSONObject("data");
            if(jsonObj.isNull(ids)){
                return result;
            }
            JSONArray jsonArry = jsonObj.getJSONArray(ids);
            for(int i=0; i<jsonArry.length(); i++){
                String txt = jsonArry.getString(i);
                result.add(txt);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * With no handler set, the message is dropped.
     */
    private void sendHandlerMessage(Message msg) {
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }




}
