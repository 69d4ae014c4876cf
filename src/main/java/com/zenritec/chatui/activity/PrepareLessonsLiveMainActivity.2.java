package com.zenritec.chatui.activity;

import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.Toast;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.discover.OnStartDragListener;
import com.zenritec.chatui.me.QiNiuUploadManager;
import com.zenritec.chatui.model.PrepareLessonCmdOption;
import com.zenritec.chatui.model.PrepareLessonMainModel;
import com.zenritec.chatui.model.PrepareLessonOptionModel;
import com.zenritec.chatui.model.PrepareLessonResultMissonCmd;
import com.zenritec.chatui.model.PrepareLessonResultModel;
import com.zenritec.chatui.view.GlobalToast;
import com.velnoro.util.AppUtil;
import com.velnoro.util.HttpUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class PrepareLessonsLiveMainActivity extends BaseActivity implements View.OnClickListener, OnStartDragListener {

    public static String classRoomId;
    private List<PrepareLessonMainModel> mModelList = new ArrayList<PrepareLessonMainModel>();
    private PopupWindow popEmptyCourseMaterialReminder;
    public static final String saveAllItemsUrl = QuasaraApplication.DOMIAN+"wechat/v2/lesson/saveClassScriptNormal";  //保存classScriptNormal指令
    /**
     * The worker thread reads this, so it must be set before uploadItem runs; service_id is used
     * both in the request body and in each entry.
     */
    public static PrepareLessonResultModel mLessonModel;
    /**
     * This is the wait limit in milliseconds for each upload loop. At 0 the loops don't wait and
     * uploadFileUri is read at once.
     */
    private int timeout;
    private int clickPosition;
    private boolean isInsertScript = false;
    private boolean isUploading;
    private String uploadFileUri;


    /**
     * This is the body of one entry of classScriptNormalList. The fields are boxed so unset ones
     * can be null.
     */
    private static class UploadBean{
        public Integer id;
        public Integer classRoomId;
        public Integer classScriptTypeId;
        public Integer sort;
        public String classScriptContent;
        public Integer totalTime;
    }


    /**
     * This holds one translated command; a serialized list of these becomes an item's
     * classScriptContent.
     */
    public static class NewScriptModel{
        //掉过来收集在一起 传给服务器
        public int command;
        public int priority;
        public String name;
        public int instructionTime;
        public String content;
        public int offset;
        public PrepareLessonsLiveMainActivity.NewScriptModel.Ext ext = new PrepareLessonsLiveMainActivity.NewScriptModel.Ext();
    
        /**
         * These defaults are sent when a command sets nothing else: speed 100, tryAgain 1 and
         * showIn "".
         */
        private static class Ext{
            public int speed = 100;
            public boolean pauseEnd = false;
            public int tryAgain = 1;
            public boolean bScore;
            public List<Integer> playIndex = new ArrayList<Integer>();

            public List<Integer> readIndex = new ArrayList<Integer>();
            public List<String> background = new ArrayList<String>();
            public int percent;
            public String picUrl;
            public PrepareLessonQuestionActivity.Practice practice;
            public int emotionId;
            public boolean needMatch;
            public int timeLast;
            public List<PrepareLessonOptionModel> option = new ArrayList<PrepareLessonOptionModel>();
            public String expressionName;
            public int facial;
            public String resourcesName;
            public String appName;
            public String actionCmd;
            public boolean bReplay;
            public int loopAll;
            public String showIn;

            /**
             * showIn starts as "" so it is never null unless assigned.
             */
            public Ext() {
                this.showIn = "";
            }
        }
    }
    private void initEmptyCourseMaterialReminder() {
        View contentView = LayoutInflater.from(PrepareLessonsLiveMainActivity.this).inflate(
                R.layout.popup_empty_course_material_reminder, null);

        popEmptyCourseMaterialReminder = new PopupWindow(contentView,
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        //设置窗体外部可点击 和 背景
        popEmptyCourseMaterialReminder.setOutsideTouchable(true);
        popEmptyCourseMaterialReminder.setFocusable(true);
        // A background drawable is set so touches outside can dismiss the popup, and the
        // transparent color adds no visible frame.
        popEmptyCourseMaterialReminder.setBackgroundDrawable(new ColorDrawable(0));


    }
    private void initSendMessageManager(){

    }
    private void uploadItem(PrepareLessonMainModel prepareLessonMainModel){
        // Without a network the method stops here, before any loading dialog is shown or any state
        // changes.
        if (!AppUtil.isNetWorkAvaible()){
            GlobalToast.showFailureToast(PrepareLessonsLiveMainActivity.this,"网络访问失败，请联网后重试",Toast.LENGTH_SHORT);
            return;
        }
        // This is cleared before the worker starts so a cancel left over from an earlier submit
        // does not stop this one.
        isCancel = false;
        loadingNoCancel("正在提交指令");
        // The copy leaves mModelList's own order unchanged, but it holds the same model objects.
        // The sort renumbering and every URL replaced below therefore also change the models in
        // mModelList.
        final List<PrepareLessonMainModel> tempList = new ArrayList<>(mModelList);
        //把插入指令提到控件的位置
        if (isInsertScript){
            // clickPosition must be between 0 and the list size, or add throws
            // IndexOutOfBoundsException.
            tempList.add(clickPosition,prepareLessonMainModel);
        }
        else
            tempList.add(prepareLessonMainModel);

        new Thread() {
            public void run() {
                for (int positionIndex = 0; positionIndex < tempList.size(); positionIndex++) {
                    PrepareLessonMainModel prepareLessonMainModel = tempList.get(positionIndex);
                    // sort is rewritten from the position in the combined list, so an inserted
                    // item moves every later item's sort up by one. For example, inserting at
                    // clickPosition 2 into a list of 4 gives the new item sort 2, and the old
                    // items at 2 and 3 get sorts 3 and 4.
                    prepareLessonMainModel.sort = positionIndex;
                    List<PrepareLessonResultMissonCmd> cmdList = prepareLessonMainModel.cmdList;
                    if (cmdList!=null && cmdList.size() > 0){
                        PrepareLessonResultMissonCmd prepareLessonResultMissonCmd = prepareLessonMainModel.cmdList.get(0);
                        int command = prepareLessonResultMissonCmd.command;
                        // Only the first command of each item is touched. Its priority becomes 1
                        // unless it is command 221 or 231, which keep their own value.
                        if (command != 221 && command != 231){
                            prepareLessonResultMissonCmd.priority = 1;
                        }
                    }
                }
                List<UploadBean> uploadBeanList = new ArrayList<>();
                List<NewScriptModel> list = new ArrayList<NewScriptModel>();
                for (int j = 0; j < tempList.size(); j++) {
                    PrepareLessonMainModel prepareLessonMainModel = tempList.get(j);
                    UploadBean mUploadBean = new UploadBean();
                    // One list is reused for all items. It is cleared here and serialized at the
                    // end of each item, before the next clear.
                    list.clear();
                    // 2.把对应的指令集合上传到七牛
                    for (int m = 0; m < prepareLessonMainModel.cmdList.size(); m++) {
                        // The flag is reset when seen so a later submit starts uncancelled. This
                        // check runs between commands, while the wait loops below also cancel the
                        // running upload.
                        if (isCancel) {
                            isCancel = false;
                            return;
                        }
                        PrepareLessonResultMissonCmd resultCmdModel = prepareLessonMainModel.cmdList.get(m);
                        switch (resultCmdModel.command) {
                            case 201:
                            case 221:
                            case 211:
                                //取出以前保存的路径
                                if (resultCmdModel.srcUrl != null && !resultCmdModel.srcUrl.startsWith("http") && !TextUtils.isEmpty(resultCmdModel.srcUrl)) {
                                    long startUploadMp3Tik = System.currentTimeMillis();
                                    resultCmdModel.srcUrl = resultCmdModel.srcUrl.replace("file://", "");
                                    uploadMp3(resultCmdModel.srcUrl);
                                    // This busy-waits on the worker thread until isUploading goes
                                    // false or timeout milliseconds pass. The result is then read
                                    // from uploadFileUri; an empty value counts as a failed
                                    // upload, which sends message 3 and ends the whole submit.
                                    while (isUploading && System.currentTimeMillis() - startUploadMp3Tik < timeout) {
                                        if (isCancel) {
                                            isUploading = false;
                                            QiNiuUploadManager.getInstance().cancel();
                                            return ;
                                        }
                                    }
                                    if (TextUtils.isEmpty(uploadFileUri)) {
                                        sendHandlerMessage(3);
                                        return ;
                                    } else {
                                        resultCmdModel.srcUrl = uploadFileUri;
                                    }
                                }
                                break;
                            case 218:
                            {
                                // The start time is taken once for the command, so all local
                                // background paths in it share one timeout window rather than
                                // getting one each.
                                long startUploadMp3Tik = System.currentTimeMillis();
                                if (resultCmdModel.background != null && !resultCmdModel.background.isEmpty()){
                                    List<String> temp = new ArrayList<>();
                                    // Null or empty entries, and entries already starting with
                                    // "http", are kept as they are. Only the other paths are
                                    // uploaded and replaced by the returned address, and the
                                    // rebuilt list replaces background.
                                    for (String path : resultCmdModel.background){
                                        if(path!=null && !path.isEmpty()){
                                            if (path.startsWith("http")){
                                                temp.add(path);
                                                continue;
                                            }
                                        }else {
                                            temp.add(path);
                                            continue;
                                        }

                                        uploadMp3(path);
                                        while (isUploading && System.currentTimeMillis() - startUploadMp3Tik < timeout) {
                                            if (isCancel) {
                                                isUploading = false;
                                                QiNiuUploadManager.getInstance().cancel();
                                                break;
                                            }
                                        }
                                        if (TextUtils.isEmpty(uploadFileUri)) {
                                            sendHandlerMessage(3);
                                        } else {
                                            temp.add(uploadFileUri);
                                        }
                                    }
                                    resultCmdModel.background = temp;
                                }
                            }
                            break;

                            case 401:
                            case 403:
                            case 402:{
                                List<String> ptlist = new ArrayList<>();
                                // pratice and its question must be non-null for commands 401, 402
                                // and 403, since they are read without a check.
                                ptlist.add(resultCmdModel.pratice.question.videoUrl);
                                ptlist.add(resultCmdModel.pratice.question.audioUrl);
                                ptlist.add(resultCmdModel.pratice.question.picUrl);
                                for(int i = 0;i<ptlist.size();i++){
                                    String path = ptlist.get(i);
                                    if (path!=null && !path.isEmpty() && !path.startsWith("http")){
                                        long startUploadMp3Tik = System.currentTimeMillis();
                                        uploadMp3(path);
                                        while (isUploading && System.currentTimeMillis() - startUploadMp3Tik < timeout) {
                                            if (isCancel) {
                                                isUploading = false;
                                                QiNiuUploadManager.getInstance().cancel();
                                                return ;
                                            }
                                        }
                                        if (TextUtils.isEmpty(uploadFileUri)) {
                                            sendHandlerMessage(3);
                                            return ;
                                        } else {
                                            // The index ties each upload back to its field: 0 is
                                            // videoUrl, 1 is audioUrl and 2 is picUrl, in the
                                            // order ptlist was filled.
                                            switch (i){
                                                case 0:{
                                                    resultCmdModel.pratice.question.videoUrl = uploadFileUri;
                                                }
                                                break;
                                                case 1:{
                                                    resultCmdModel.pratice.question.audioUrl = uploadFileUri;
                                                }
                                                break;
                                                case 2:{
                                                    resultCmdModel.pratice.question.picUrl = uploadFileUri;
                                                }
                                                break;
                                            }

                                        }
                                    }
                                }
                                if (resultCmdModel.pratice.options != null && !resultCmdModel.pratice.options.isEmpty()){
                                    for (int i = 0; i < resultCmdModel.pratice.options.size(); i++) {
                                        PrepareLessonQuestionActivity.Question question = resultCmdModel.pratice.options.get(i);
                                        List<String> temp = new ArrayList<>();
                                        temp.add(question.videoUrl);
                                        temp.add(question.audioUrl);
                                        temp.add(question.picUrl);
                                        // The bound is ptlist.size(), which is 3 like temp, so the
                                        // same mapping applies to each option: 0 video, 1 audio, 2
                                        // pic.
                                        for(int ndx = 0;ndx<ptlist.size();ndx++){
                                            String path = temp.get(ndx);
                                            if ((path!=null && !path.isEmpty())){
                                                if(path.startsWith("http")){
                                                    continue;
                                                }
                                            }else {
                                                continue;
                                            }
                                            long startUploadMp3Tik = System.currentTimeMillis();
                                            uploadMp3(path);
                                            while (isUploading && System.currentTimeMillis() - startUploadMp3Tik < timeout) {
                                                if (isCancel) {
                                                    isUploading = false;
                                                    QiNiuUploadManager.getInstance().cancel();
                                                    return ;
                                                }
                                            }
                                            if (TextUtils.isEmpty(uploadFileUri)) {
                                                sendHandlerMessage(3);
                                                return ;
                                            } else {
                                                switch (ndx){
                                                    case 0:{
                                                        question.videoUrl = uploadFileUri;
                                                    }
                                                    break;
                                                    case 1:{
                                                        question.audioUrl = uploadFileUri;
                                                    }
                                                    break;
                                                    case 2:{
                                                        question.picUrl = uploadFileUri;
                                                    }
                                                    break;
                                                }

                                            }

                                        }
                                    }
                                }
                            }
                            break;
                            case 301:
                            case 207:{
                                if (resultCmdModel.option != null && resultCmdModel.option.size() > 0){
                                    for(PrepareLessonCmdOption option : resultCmdModel.option){
                                        String path = option.action;
                                        // Null and already remote actions are skipped, and the
                                        // empty check below also skips "".
                                        if ((path!=null && !path.startsWith("http"))){
                                            if(!TextUtils.isEmpty(option.action)){
                                                uploadMp3(option.action);
                                                // Here the start time is taken after uploadMp3 is
                                                // called, unlike the other cases.
                                                long startUploadMp3Tik = System.currentTimeMillis();
                                                while (isUploading && System.currentTimeMillis() - startUploadMp3Tik < timeout) {
                                                    if (isCancel) {
                                                        isUploading = false;
                                                        QiNiuUploadManager.getInstance().cancel();
                                                        return;
                                                    }
                                                }
                                                if (TextUtils.isEmpty(uploadFileUri)) {
                                                    sendHandlerMessage(3);
                                                    return ;
                                                }
                                                else {
                                                    option.action = uploadFileUri;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        {
                            // This runs for every command after its case, so any local picUrl is
                            // uploaded whatever the command type.
                            if(resultCmdModel.picUrl!=null && !resultCmdModel.picUrl.startsWith("http") && !TextUtils.isEmpty(resultCmdModel.picUrl)){
                                long startUploadMp3Tik = System.currentTimeMillis();
                                uploadMp3(resultCmdModel.picUrl);
                                while (isUploading && System.currentTimeMillis() - startUploadMp3Tik < timeout) {
                                    if (isCancel) {
                                        isUploading = false;
                                        QiNiuUploadManager.getInstance().cancel();
                                        return ;
                                    }
                                }
                                if (TextUtils.isEmpty(uploadFileUri)) {
                                    sendHandlerMessage(3);
                                    return ;
                                } else {
                                    resultCmdModel.picUrl = uploadFileUri;
                                }
                            }

                            // Every command, uploaded or not, is translated and collected into
                            // this item's script content.
                            list.add(translate(resultCmdModel));
                        }
                        continue;
                    }
                    // 3.组装要上传的数据
                    mUploadBean.id = prepareLessonMainModel.id;
                    // service_id must be a decimal integer string, because it is parsed here
                    // outside the try block below.
                    mUploadBean.classRoomId = Integer.parseInt(mLessonModel.service_id);
                    if (list.size()>0){
                        // With no translated commands, classScriptTypeId stays null and is sent as
                        // JSON null.
                        mUploadBean.classScriptTypeId = list.get(0).command;
                    }
                    mUploadBean.sort = prepareLessonMainModel.sort;
                    mUploadBean.classScriptContent = getExcHandlerAdapterGson().toJson(list);
                    // cmdList must hold at least one command, and totalTime comes only from the
                    // first one.
                    mUploadBean.totalTime = prepareLessonMainModel.cmdList.get(0).conumeTime;
                    uploadBeanList.add(mUploadBean);
                    continue;

                }
                String url = saveAllItemsUrl;
                // serializeNulls makes Integer fields left null, such as id or classScriptTypeId,
                // appear as explicit nulls instead of being dropped.
                Gson gsonx = new GsonBuilder().serializeNulls().create();
                String modelListJson = gsonx.toJson(uploadBeanList);
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("classRoomId", mLessonModel.service_id));
                params.add(new BasicNameValuePair("classScriptNormalList", modelListJson));
                String result = HttpUtil.doPost(url, params);
                Log.i("tag", "提交服务器后的JSON返回:" + result);
                try {
                    // A reply containing "EXCEPTION" counts as failure before any parsing. A null
                    // reply throws here and is caught below, which also sends message 3.
                    if (result.contains("EXCEPTION")) {
                        sendHandlerMessage(3);
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(result);
                    int ok = jsonObject.getInt("code");
                    // Only code 200 goes on to reload the scripts. A failed reload sends 13, a
                    // successful one sends 24, and any other code sends 3.
                    if (ok == 200) {
                        if (!getClassScriptNormalList(mLessonModel.service_id)) {
                            sendHandlerMessage(13);
                            return;
                        } else {
                            sendHandlerMessage(24);
                        }
                    } else {
                        sendHandlerMessage(3);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    sendHandlerMessage(3);
                }
            }
        }.start();


    }


}
