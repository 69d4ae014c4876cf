/*
 * Shows a lesson's script rows in a RecyclerView for the live lesson screen. Each row model holds
 * an ordered cmdList: its first command is the main command shown in the title, and every command
 * is listed in a nested ListView. Commands are added by tapping a row's add icon, or by choosing
 * the insert action on a nested command. Either path opens MainCMDListDialog, and the chosen type
 * builds a command at once, opens a duration popup, opens a picture or video helper, or starts an
 * activity whose result returns through onActivityResult. Every new command ends in addNewScript,
 * which targets the row at clickPosition, appends or inserts at childPosition depending on
 * isInsertScript, stores the row as JSON and calls the hosting PrepareLessonsLiveMainActivity, so
 * the context must be that activity. Copy, paste, delete and the pause toggle go through
 * modifyScript, which also recomputes the lesson's total time.
 */
package com.zenritec.chatui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.R;
import com.zenritec.chatui.activity.PrepareLessonAIActivity;
import com.zenritec.chatui.activity.PrepareLessonDubbingActivity;
import com.zenritec.chatui.activity.PrepareLessonExpressionActivity;
import com.zenritec.chatui.activity.PrepareLessonPlayAudioActivity00;
import com.zenritec.chatui.activity.PrepareLessonQAActivity;
import com.zenritec.chatui.activity.PrepareLessonQuestionActivity;
import com.zenritec.chatui.activity.PrepareLessonRecordActivity;
import com.zenritec.chatui.activity.PrepareLessonShowPictureFunListHelper;
import com.zenritec.chatui.activity.PrepareLessonShowVideoFunListHelper;
import com.zenritec.chatui.activity.PrepareLessonSpeechComposeActivity;
import com.zenritec.chatui.activity.PrepareLessonsLiveMainActivity;
import com.zenritec.chatui.activity.PrepareLessonsMainActivity;
import com.zenritec.chatui.courseGenerator.presentation.model.ExpressionModel;
import com.zenritec.chatui.discover.ItemTouchHelperAdapter;
import com.zenritec.chatui.discover.OnStartDragListener;
import com.zenritec.chatui.maincmddialog.MainCMDListDialog;
import com.zenritec.chatui.model.NewPrepareLessonTypeModel;
import com.zenritec.chatui.model.PrepareLessonMainModel;
import com.zenritec.chatui.model.PrepareLessonResultMissonCmd;
import com.zenritec.chatui.model.PrepareLessonResultModel;
import com.zenritec.chatui.model.PrepareLessonTypeModel;
import com.zenritec.chatui.presenter.concretes.ObtainCourseVolumesPresenter;
import com.zenritec.chatui.utils.ViewUtil;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.chatui.view.TipDialog;
import com.zenritec.chatui.view.TipDialogFactory;
import com.zenritec.newfeatures.recycleview.DBindingRecycleViewOnItemClickListener;
import com.zenritec.preparelesson.main.view.PrepareLessonAppListActivity;
import com.zenritec.preparelesson.main.view.PrepareLessonDocumentListActivity;
import com.zenritec.preparelesson.main.view.PrepareLessonGoodsActivity;
import com.zenritec.preparelesson.main.view.PrepareLessonVoiceResponseActivity;
import com.zenritec.utils.MediaMetaUtils;
import com.velnoro.util.HttpUtil;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Implements ItemTouchHelperAdapter, so drag and swipe gestures edit mItems directly through
 * onItemMove and onItemDismiss.
 */
public class PrepareLessonLiveMainAdapter  extends RecyclerView.Adapter<PrepareLessonLiveMainAdapter.ItemViewHolder>  implements ItemTouchHelperAdapter {


    /**
     * Anchor view passed to the picture and video helpers when they show their pickers.
     */
    private RecyclerView mView;
    /**
     * List of rows the caller passes in; it is not copied, so moves, dismissals and deletions here
     * change the caller's list until notifyItemsChanged swaps in another reference.
     */
    private List<PrepareLessonMainModel> mItems;
    private final OnStartDragListener dragStartListener;
    /**
     * Passed to every nested adapter, and its service_id is sent as classRoomId when a row is
     * deleted on the server.
     */
    private PrepareLessonResultModel mResultModel;
    private OnItemPushListener onItemPushListener;
    private OnItemEditListener onItemEditListener;
    private MainCMDListDialog mainCMDListDialog;
    /**
     * Options for the duration popup; showChoose clears and refills it, and the grid's click
     * handler keeps exactly one entry marked chosen.
     */
    private List<PrepareLessonsMainActivity.ChooseModel> chooseModelList = new ArrayList<>();
    private PrepareLessonChooseAdapter mChooseAdapter;
    private PopupWindow mPopupWindow;
    /**
     * Duration popup, built on the first showChoose call and reused after that.
     */
    private PopupWindow mPopupWindow3;
    private View btn_choose_sure;
    private GridView gv;
    private CheckBox chkbox_choose;
    /**
     * Clipboard for nested commands; the paste action appears in the nested menu only while this
     * is non-null.
     */
    private PrepareLessonResultMissonCmd mCopyMc;
    /**
     * Index of the row that addNewScript writes into; set by the add icon and by a tap on a nested
     * command, before any dialog opens.
     */
    private int clickPosition;
    /**
     * False appends a new command to the row (add icon); true inserts it at childPosition (insert
     * action in the nested menu).
     */
    private boolean isInsertScript;
    /**
     * Index of the tapped nested command; insert uses it directly, paste uses the index after it,
     * and copy and delete use it as the target.
     */
    private int childPosition;
    private ListView lv_child_type;
    private Context context;
    /**
     * Choose mode: when true, every row is disabled apart from its cart icon, and the cart shows
     * whether the row is picked.
     */
    private boolean isChoosed;
    private List<PrepareLessonPlayAudioActivity00.AudioListModel> mAudioListModelList;
    private OnItemClickListener mListener;
    private List<NewPrepareLessonTypeModel> newTypeModelList;
    /**
     * Set on long press and returned from onLongClick, so the long press is reported as consumed.
     */
    private boolean isMoveItem;

    /**
     * Stores the shared lists and models by reference and builds the command dialog and both media
     * helpers once. The helpers' result callbacks call addNewScript, so they write into whatever
     * row and mode are set when the result arrives.
     */
    public PrepareLessonLiveMainAdapter(RecyclerView recyclerView,Context context, OnStartDragListener dragListener,
                                        List<PrepareLessonMainModel> items,
                                        List<PrepareLessonPlayAudioActivity00.AudioListModel> audioListModelList,
                                        PrepareLessonResultModel resultModel,
                                        List<NewPrepareLessonTypeModel> newTypeModelList,
                                        boolean isTemplateClass) {
        this.mView=recyclerView;
        this.context = context;
        dragStartListener = dragListener;
        mItems = items;
        mResultModel = resultModel;
        mAudioListModelList = audioListModelList;
        this.newTypeModelList = newTypeModelList;
        mainCMDListDialog = new MainCMDListDialog(context);
        mShowPictureFunListHelper = new PrepareLessonShowPictureFunListHelper(context);
        mShowPictureFunListHelper.setResultListener(new PrepareLessonShowPictureFunListHelper.onResultListener() {
            @Override
            public void onResult(String selectPicUrl) {
                // A picked picture becomes command 221, marked locked and holding the selected
                // URL.
                PrepareLessonResultMissonCmd temp = new PrepareLessonResultMissonCmd();
                temp.name = "展示图片";
                temp.isLock = true;
                temp.command = 221;
                temp.srcUrl = selectPicUrl;
                addNewScript(temp);
            }
        });
        mShowVideoFunListHelper = new PrepareLessonShowVideoFunListHelper(context);
        mShowVideoFunListHelper.setResultListener(new PrepareLessonShowVideoFunListHelper.onResultListener() {
            @Override
            public void onResult(String selectVideoUrl,int mode) {

                // A picked video becomes command 211; a thumbnail frame is saved to a local file
                // for picUrl. The duration goes through integer division by 1000, so 65400 becomes
                // 65.
                PrepareLessonResultMissonCmd temp = new PrepareLessonResultMissonCmd();
                temp.command = 211;
                temp.srcUrl = selectVideoUrl;
                Bitmap bitmap = MediaMetaUtils.getVideoThumbnail(selectVideoUrl, 1);
                String bitmapLocalPath =MediaMetaUtils.savePicture(bitmap);
                temp.picUrl = bitmapLocalPath;
                temp.conumeTime=MediaMetaUtils.getRingDuringByMediaPlayer(temp.srcUrl)/1000;
                addNewScript(temp);
            }
        });
    }
    /**
     * Declared after the constructor but assigned in it, so they are set before any binding or
     * click can use them.
     */
    private PrepareLessonShowPictureFunListHelper mShowPictureFunListHelper;
    private PrepareLessonShowVideoFunListHelper mShowVideoFunListHelper;
    //the method used to set listener
    public void setOnItemPushListener(OnItemPushListener listener) {
        this.onItemPushListener = listener;
    }
    /**
     * Edit callback; an edit click does nothing while it is null.
     */
    public void setOnItemEditListener(OnItemEditListener listener) {
        this.onItemEditListener = listener;
    }
    /**
     * Row click callback, called with the bound adapter position.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_prepare_lesson_main, parent, false);
        final ItemViewHolder itemViewHolder = new ItemViewHolder(view);
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        // Every listener below captures this model and this position, so clicks act on the row as
        // it was when bound.
        final PrepareLessonMainModel model = mItems.get(position);

        // Rows without teacher permission lose the add icon, so they cannot start adding commands.
        if(!PrepareLessonsLiveMainActivity.isTeacherPermission) {
            holder.iv_add.setVisibility(View.GONE);
        }

        holder.iv_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the pick flag that getCopyedList and getPickedList read, and switches
                // the cart icon to match.
                model.isPickCopyed = !model.isPickCopyed;
                ((ImageView)v).setImageResource(model.isPickCopyed?R.drawable.a_cart_20:R.drawable.a_cart_15);
            }
        });

        holder.container.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Long press hands the holder to the drag listener; returning true keeps the click
                // listener from also firing.
                isMoveItem = true;
                dragStartListener.onStartDrag(holder);
                return isMoveItem;
            }
        });

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Row clicks are dropped when no click listener is set.
                if(mListener!=null)
                mListener.onItemClick(position);
            }
        });
        // Display the 1-based index of the item

        holder.tv_tag.setText("" + (position + 1));

        holder.iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Targets this row in append mode before the dialog opens, so addNewScript later
                // knows where to write.
                clickPosition = position;
                isInsertScript = false;
                show(mItems.get(position));
            }
        });

        // A fresh nested adapter is built on every bind. It gets this adapter, so nested commands
        // can reach back into it.
        holder.lv.setAdapter(new PrepareLessonLiveMainSubAdapter(context, model, mAudioListModelList,mResultModel,this));
        holder.lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // Records both the row and the nested command index before opening the menu; copy,
                // paste, delete and insert all rely on these values.
                clickPosition = position;
                childPosition = pos;
                showChildList(view, model, (BaseAdapter) holder.lv.getAdapter());
            }
        });
        // When the last row is bound, the hosting activity's handler receives message 21.
        if(position==mItems.size()-1){
            ((PrepareLessonsLiveMainActivity)context).handler.sendEmptyMessage(21);
        }

        List<PrepareLessonResultMissonCmd> cmdList = model.cmdList;
        if (cmdList!=null&&cmdList.size()>0) {
            // The first command of a non-empty row is its main command; the pause icon and the
            // title are both taken from it.
            final PrepareLessonResultMissonCmd mc = model.cmdList.get(0);

            if (PrepareLessonsLiveMainActivity.isTeacherPermission) {
                holder.iv_pause.setVisibility(View.VISIBLE);
            } else {
                holder.iv_pause.setVisibility(View.GONE);
            }
            // The pause icon reflects the main command's pauseEnd flag.
            holder.iv_pause.setImageResource(mc.pauseEnd ? R.drawable.pause_open : R.drawable.pause_close);
            holder.iv_pause.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips pauseEnd on the shared command object, then runs modifyScript so the
                    // row's JSON is rebuilt and the activity is told.
                    mc.pauseEnd = !mc.pauseEnd;
                    holder.iv_pause.setImageResource(mc.pauseEnd ? R.drawable.pause_open : R.drawable.pause_close);

                    modifyScript(model);
                }
            });
            // Commands 221 and 231 get a red warning title; the texts say a picture command or an
            // action command cannot serve as the main command.
            if (mc.command == 221) {
                holder.tv_title.setTextColor(Color.RED);
                holder.tv_title.setText("展示图片指令不能作为主指令");

            }else if (mc.command == 231) {
                holder.tv_title.setTextColor(Color.RED);
                holder.tv_title.setText("动作指令不能作为主指令");

            }
            else {
                // Black is set again here because a recycled holder may still carry red from a
                // warning row.
                holder.tv_title.setTextColor(Color.BLACK);
                String tip;
                // Teachers see the main command's title with a main-command prefix; others see the
                // bare title.
                if(PrepareLessonsLiveMainActivity.isTeacherPermission){
                    tip = "主指令:"+PrepareLessonMainSubAdapter.getScriptOnlyTitle(mc);
                }else{
                    tip = PrepareLessonMainSubAdapter.getScriptOnlyTitle(mc);
                }
                holder.tv_title.setText(tip);
            }

        } else {
            // Rows with no commands show an empty title, so text from a recycled holder does not
            // remain.
            holder.tv_title.setText("");
        }


        holder.tv_push.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemPushListener != null) {
                    // Push is ignored while no listener is set; otherwise it gets the bound
                    // position and model.
                    onItemPushListener.onPush(position, model);
                }
            }
        });

        holder.tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemEditListener != null) {
                    onItemEditListener.onEdit(position, model);
                }
            }
        });
        // Tags of three or more characters, meaning item 100 and later, get a size from the screen
        // width: on a 1080 px screen, 1080 × 0.025 = 27.
        String tagText = holder.tv_tag.getText().toString();
        if(tagText!=null&&tagText.length()>=3){
            holder.tv_tag.setTextSize(ViewUtil.getScreenWidth()*0.025f);
        }
        // A row is interactive only outside choose mode and when its liveStatus is -1. In that
        // case the container, every child except the title, and all nested commands are enabled.
        if(isChoosed == false&&model.liveStatus==-1){
            holder.container.setEnabled(true);
            for (int i = 0; i < holder.container.getChildCount(); i++) {
                View child = holder.container.getChildAt(i);
                if(child.getId()!=R.id.tv_title){
                    child.setEnabled(true);
                }
            }
            PrepareLessonLiveMainSubAdapter handlerAdapter = (PrepareLessonLiveMainSubAdapter) holder.lv.getAdapter();
            if(handlerAdapter!=null){
                handlerAdapter.setAllEnable(true);
            }
            // The cart icon is hidden whenever the row is interactive.
            holder.iv_choose.setVisibility(View.GONE);

        }else {
            // Otherwise everything is disabled except the cart icon, which stays tappable so rows
            // can still be picked in choose mode.
            holder.container.setEnabled(false);
            for (int i = 0; i < holder.container.getChildCount(); i++) {
                View child = holder.container.getChildAt(i);
                if(child.getId()!=R.id.iv_choose){
                    child.setEnabled(false);
                }
            }
            PrepareLessonLiveMainSubAdapter handlerAdapter = (PrepareLessonLiveMainSubAdapter) holder.lv.getAdapter();
            if(handlerAdapter!=null){
                handlerAdapter.setAllEnable(false);
            }
            // The cart shows only in choose mode; a row disabled only by its liveStatus does not
            // change the cart's visibility.
            if(isChoosed) {
                holder.iv_choose.setVisibility(View.VISIBLE);
                holder.iv_choose.setImageResource(model.isPickCopyed?R.drawable.a_cart_20:R.drawable.a_cart_15);
            }
        }
        // The push label is grey when liveStatus is not -1 and orange when it is -1.
        if(model.liveStatus!=-1){
            holder.tv_push.setTextColor(Color.parseColor("#646668"));
        }else{
            holder.tv_push.setTextColor(Color.parseColor("#ff9d1C"));
        }
        //行内的ListView高度不定时只量出第一条指令：按屏宽量整行，把列表高定为全部指令的高
        holder.lv.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The height limit is ten screen heights with AT_MOST, so on a 1920 px screen the row can
        // be measured up to 19200 px.
        holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(ViewUtil.getScreenWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(ViewUtil.getScreenHeight() * 10, View.MeasureSpec.AT_MOST));
        // Pins the nested list's height to the value just measured, so the whole list of commands
        // shows inside the row.
        holder.lv.getLayoutParams().height = holder.lv.getMeasuredHeight();
    }
    /**
     * Turning choose mode off clears every row's pick flag; either way every row is rebound so the
     * enabled state and cart icons are refreshed.
     */
    public void setChooseMode(boolean isChoose){
        this.isChoosed = isChoose;
        if(isChoose == false){
            for (PrepareLessonMainModel model : mItems) {
                model.isPickCopyed=false;
            }
        }
        notifyDataSetChanged();
    }
    /**
     * Replaces the list reference, so later edits act on the new list; all rows are rebound.
     */
    public void notifyItemsChanged(List<PrepareLessonMainModel> items){
        mItems = items;
        notifyDataSetChanged();
    }

    PrepareLessonMainModel pickedMainModel;
    /**
     * Builds the command picker for the add icon. It reads cmdList.get(0), so the row must have at
     * least one command. Type groups are copied through clone() before filtering; a group whose
     * clone throws is logged and left out of the picker.
     */
    private void show(PrepareLessonMainModel localPickedMainModel) {
        pickedMainModel = localPickedMainModel;
        int mainCommand = localPickedMainModel.cmdList.get(0).command;
        List<NewPrepareLessonTypeModel> newTypeModelListTemp = new ArrayList<>();


        for (NewPrepareLessonTypeModel t : newTypeModelList) {
            try {
                newTypeModelListTemp.add((NewPrepareLessonTypeModel) t.clone());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // drop the commands that are mutually exclusive with the main command
        List<String> commandids = ((PrepareLessonsLiveMainActivity)context).getSpecialMutexList(""+mainCommand);
        // Walks groups and types from the end, so remove(j) and remove(i) do not shift entries
        // that have not been visited yet. For example, a mutex list of ["221"] removes type 221
        // from every group, and a group left with no types is dropped as well.
        for (NewPrepareLessonTypeModel newTypeModl : newTypeModelListTemp) {
            for (int i = newTypeModl.classScriptTypeList.size()-1; i >=0; i--) {
                NewPrepareLessonTypeModel.NewClassScriptType classScriptType = newTypeModl.classScriptTypeList.get(i);
                for (int j = classScriptType.typeList.size()-1; j >=0 ; j--) {
                    NewPrepareLessonTypeModel.Type type = classScriptType.typeList.get(j);
                    for (String command : commandids) {
                        if(command.equals(""+type.id)){
                            classScriptType.typeList.remove(j);
                        }
                    }
                }
                if(classScriptType.typeList.isEmpty()){
                    newTypeModl.classScriptTypeList.remove(i);
                }
            }
        }

        // The dialog is dismissed first. Ids 101, 102, 801 and 901 build a command at once; 206,
        // 216, 802 and 226 open the duration popup with types 0, 1, 2 and 3; 211 and 221 open the
        // media helpers; the remaining ids start activities for a result.
        mainCMDListDialog.setDatasAndListener(newTypeModelListTemp, new DBindingRecycleViewOnItemClickListener<NewPrepareLessonTypeModel.Type>() {
            @Override
            public void OnItemClickListener(View token, NewPrepareLessonTypeModel.Type data) {
                mainCMDListDialog.dismiss();
                Intent intent = new Intent();
                final PrepareLessonResultMissonCmd mc = new PrepareLessonResultMissonCmd();
                int requestCode = 0;
                // Launch ids and result codes pair as follows: 201→110, 202→111, 301→112, 207→113,
                // 302→115, 212→117, 203→118, 401→119, 403→120, 902→121, 803→122, 232→123, 218→124,
                // 241→125. onActivityResult must use the same codes.
                switch (data.id) {
                    // Both head actions are stored as command 231, with the picked id kept as text
                    // in content.
                    case 101://点头
                        mc.command = 231;
                        mc.content = "101";
                        mc.name = "动作:点头";
                        addNewScript(mc);
                        break;
                    case 102://摇头
                        mc.command = 231;
                        mc.content = "102";
                        mc.name = "动作:摇头";
                        addNewScript(mc);
                        break;
                    case 206:
                        showChoose(0, token);
                        break;
                    case 207://语音应答
                        requestCode = 113;
                        intent.setClass(context, PrepareLessonVoiceResponseActivity.class);
                        intent.putExtra("title", data.name);
                        Bundle data2 = new Bundle();
                        // The voice response screen receives the audio list under the key "data2";
                        // the other screens receive it under "data".
                        data2.putSerializable("data2", (Serializable) mAudioListModelList);
                        intent.putExtras(data2);
                        ((Activity)context).startActivityForResult(intent, requestCode);
                        break;
                    case 211://播放视频
                        // The video helper reports back through the callback set in the
                        // constructor, not through a request code.
                        mShowVideoFunListHelper.show(mView);
                        break;
                    case 212://播放课堂视频
                        intent.setClass(context, PrepareLessonPlayAudioActivity00.class);
                        intent.putExtra("command", 212);
                        Bundle bundle6 = new Bundle();
                        bundle6.putSerializable("data", (Serializable) mAudioListModelList);
                        intent.putExtras(bundle6);
                        ((Activity)context).startActivityForResult(intent, 117);
                        break;
                    case 216:
                        showChoose(1, token);
                        break;
                    case 218://AI录像指令
                        intent.setClass(context, PrepareLessonAIActivity.class);
                        requestCode = 124;
                        ((Activity)context).startActivityForResult(intent, requestCode);
                        break;
                    case 221://展示图片
                        mShowPictureFunListHelper.show(mView);
                        break;
                    case 226://期待学生拍照
                        showChoose(3, token);
                        break;
                    case 232://课堂表情
                        requestCode = 123;
                        intent.setClass(context, PrepareLessonExpressionActivity.class);
                        ((Activity)context).startActivityForResult(intent, requestCode);
                        break;
                    case 241://幻灯片
                        requestCode = 125;
                        Bundle srcDocumentListBundle = new Bundle();
                        srcDocumentListBundle.putSerializable("data", (Serializable) mAudioListModelList);
                        ((Activity)context).startActivityForResult(new Intent(context, PrepareLessonDocumentListActivity.class).putExtras(srcDocumentListBundle), requestCode);
                        break;
                    case 401://选择题
                        requestCode = 119;
                        intent.setClass(context, PrepareLessonQuestionActivity.class);
                        ((Activity)context).startActivityForResult(intent, requestCode);
                        break;
                    case 403://问答题
                        requestCode = 120;
                        intent.setClass(context, PrepareLessonQAActivity.class);
                        ((Activity)context).startActivityForResult(intent, requestCode);
                        break;
                    case 301://跟读
                        intent.setClass(context, PrepareLessonPlayAudioActivity00.class);
                        intent.putExtra("command", 301);
                        Bundle data_ = new Bundle();
                        data_.putSerializable("data", (Serializable) mAudioListModelList);
                        intent.putExtras(data_);
                        ((Activity)context).startActivityForResult(intent, 112);
                        break;
                    case 302://配音
                        intent.setClass(context, PrepareLessonDubbingActivity.class);
                        Bundle data3 = new Bundle();
                        data3.putSerializable("data", (Serializable) mAudioListModelList);
                        intent.putExtras(data3);
                        ((Activity)context).startActivityForResult(intent, 115);
                        break;
                    case 901://支付指令
                        mc.command = 901;
                        mc.name = "支付指令";
                        addNewScript(mc);
                        break;
                    case 902://购买
                        requestCode = 121;
                        intent.setClass(context, PrepareLessonGoodsActivity.class);
                        ((Activity)context).startActivityForResult(intent, requestCode);
                        break;
                    case 201://录音
                        intent.setClass(context, PrepareLessonRecordActivity.class);
                        ((Activity)context).startActivityForResult(intent, 110);
                        break;
                    case 202://播放语音
                        intent.setClass(context, PrepareLessonPlayAudioActivity00.class);
                        intent.putExtra("command", 202);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", (Serializable) mAudioListModelList);
                        intent.putExtras(bundle);
                        ((Activity)context).startActivityForResult(intent, 111);
                        break;
                    case 203://语音合成指令
                        requestCode = 118;
                        intent.setClass(context, PrepareLessonSpeechComposeActivity.class);
                        ((Activity)context).startActivityForResult(intent, requestCode);
                        break;
                    case 801://暂停
                        mc.command = 801;
                        mc.name = "暂停";
                        addNewScript(mc);
                        break;
                    case 802://等待支付
                        showChoose(2, token);
                        break;
                    case 803://打开APP
                        requestCode = 122;
                        intent.setClass(context, PrepareLessonAppListActivity.class);
                        ((Activity)context).startActivityForResult(intent, requestCode);
                        break;
                    // Type ids not listed here close the dialog and add nothing.
                    default:
                        break;
                }
            }
        });
        mainCMDListDialog.show();

    }


    /**
     * Returns clones of the picked rows, so changes to the result do not reach the displayed rows.
     */
    public List<PrepareLessonMainModel> getCopyedList() {
        List<PrepareLessonMainModel> modelList = new ArrayList<>();
        for (PrepareLessonMainModel model :
                mItems) {
            if(model.isPickCopyed ){
                modelList.add((PrepareLessonMainModel) model.clone());
            }
        }
        return modelList;
    }
    /**
     * Returns the picked row objects themselves, so changes to the result show up in the adapter.
     */
    public List<PrepareLessonMainModel> getPickedList() {
        List<PrepareLessonMainModel> modelList = new ArrayList<>();
        for (PrepareLessonMainModel model :
                mItems) {
            if(model.isPickCopyed ){
                modelList.add(model);
            }
        }
        return modelList;
    }


    @Override
    public void onItemDismiss(int position) {
        mItems.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        Collections.swap(mItems, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public int getItemCount() {
        // Reads the current list, so it follows both in-place edits and notifyItemsChanged.
        return mItems.size();
    }



    /**
     * Receives the adapter position the row had when it was bound.
     */
    public interface OnItemClickListener{
        public void onItemClick(int position);
    }

    public interface OnItemPushListener{
        public void onPush(int position,PrepareLessonMainModel model);
    }
    public interface OnItemEditListener{
        public void onEdit(int position,PrepareLessonMainModel model);
    }



    /**
     * Looks each row view up by id once; the casts assume the layout's views have these widget
     * types.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_tag;
        public TextView tv_title;
        public ImageView iv_pause;
        public ListView lv;
        public TextView tv_push;
        public TextView tv_edit;
        public LinearLayout container_preparelesson;
        public LinearLayout container;
        public ImageView iv_choose;
        public ImageView iv_add;

        public ItemViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.layout_container);
            container_preparelesson = (LinearLayout) itemView.findViewById(R.id.container_preparelesson);
            tv_tag = (TextView) itemView.findViewById(R.id.tv_tag);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_push = (TextView) itemView.findViewById(R.id.tv_push);
            tv_edit = (TextView) itemView.findViewById(R.id.tv_edit);
            iv_add = (ImageView) itemView.findViewById(R.id.iv_add);
            iv_choose = (ImageView) itemView.findViewById(R.id.iv_choose);
            iv_pause = (ImageView) itemView.findViewById(R.id.iv_pause);
            lv = (ListView) itemView.findViewById(R.id.lv);
        }
    }


    /**
     * The hosting activity must forward its results here. Both helpers and every command's
     * handlerLiveAdapter receive every result, cancelled ones included, before the RESULT_OK
     * check. The loop reads m.cmdList for every row, so no row may have a null cmdList.
     */
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        mShowPictureFunListHelper.onActivityResult(requestCode, resultCode, data);
        mShowVideoFunListHelper.onActivityResult(requestCode, resultCode, data);

        for (PrepareLessonMainModel m :
                mItems) {
            for (PrepareLessonResultMissonCmd cmd :
                    m.cmdList) {
                if(cmd.handlerLiveAdapter!=null){
                    cmd.handlerLiveAdapter.onActivityResult(requestCode, resultCode, data);
                }
            }
        }

        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Created before the switch; some cases create a new one, others fill this one in place.
        PrepareLessonResultMissonCmd temp = new PrepareLessonResultMissonCmd();
        switch (requestCode) {


            case 110://录音指令
                // Command 201 takes its fields from the "EXTRA" bundle; an empty volume name falls
                // back to the default recording label.
                Bundle bundle = data.getBundleExtra("EXTRA");
                String volumeName = bundle.getString("volumeName");
                if (TextUtils.isEmpty(volumeName)) {
                    volumeName = "录音";
                }
                String recordLocalPath = bundle.getString("recordLocalPath");
                String recordDuration = bundle.getString("recordduration");
                int allsecord = bundle.getInt("allsecord");
                temp = new PrepareLessonResultMissonCmd();
                temp.command = 201;
                temp.name = volumeName;
                temp.srcUrl = recordLocalPath;
                temp.recordTimeStr = recordDuration;
                temp.conumeTime = allsecord;
                addNewScript(temp);
                break;
            case 111://播放语音
                // Command 202: content keeps the comma-separated selection, and the sentence count
                // comes from it; for example "3,5,8" gives 3. The duration in the name is the
                // returned times value, default 1.
                String selectedNo = data.getStringExtra("data");
                String firstSentence = data.getStringExtra("firstsentence");
                int times = data.getIntExtra("times", 1);
                //绑定资源
                ObtainCourseVolumesPresenter.CourseVolumeModel mCourseModel = (ObtainCourseVolumesPresenter.CourseVolumeModel) data.getSerializableExtra("audioresource");
                temp = new PrepareLessonResultMissonCmd();
                temp.command = 202;// 播放语音
                temp.name = "播放(共" + selectedNo.split(",").length + "句,时长:" + times + "秒)资源:" + firstSentence;
                temp.content = selectedNo;
                temp.mediaInfo = mCourseModel.mediainfo;
                temp.srcUrl = mCourseModel.src;
                temp.cnUrl = mCourseModel.cn;
                temp.resId = mCourseModel.id;
                temp.resName = mCourseModel.name;
                temp.conumeTime = times;
                addNewScript(temp);
                break;
            case 112://跟读
                String selectedNo2 = data.getStringExtra("data");
                String firstSentence2 = data.getStringExtra("firstsentence");
                ObtainCourseVolumesPresenter.CourseVolumeModel mCourseModel2 = (ObtainCourseVolumesPresenter.CourseVolumeModel) data.getSerializableExtra("audioresource");
                int times2 = data.getIntExtra("times", 1);
                temp = new PrepareLessonResultMissonCmd();
                // Command 301 counts three times the returned value, so 4 gives a consumed time of
                // 12 that also appears in the name. mcTag holds the current time in milliseconds
                // as text.
                temp.conumeTime = times2 * 3;
                temp.command = 301;
                temp.name = "跟读(共" + selectedNo2.split(",").length + "句,时长:" + temp.conumeTime + "秒)资源:" + firstSentence2;
                temp.content = selectedNo2;
                temp.mcTag = System.currentTimeMillis() + "";
                temp.mediaInfo = mCourseModel2.mediainfo;
                temp.srcUrl = mCourseModel2.src;
                temp.cnUrl = mCourseModel2.cn;
                temp.resId = mCourseModel2.id;
                temp.resName = mCourseModel2.name;
                addNewScript(temp);
                break;
            case 113://语音应答
                String sentence = data.getStringExtra("data");
                // The greedy pattern removes everything from the first '[' to the last ']', so
                // "hi[a]yo[b]" is shown as "hi". The full sentence stays in content, and the
                // consumed time is fixed at 12.
                temp.name = "语句"+"("+sentence.replaceAll("(\\[.*\\])","")+")" ;
                temp.content = sentence;
                temp.conumeTime = 12;
                temp.command = 207;
                addNewScript(temp);
                break;
            case 114:
                // Request code 114 turns a returned picture URL into command 221, like the picture
                // helper does.
                String picUrl = data.getStringExtra("picUrl");
                temp.name = "展示图片";
                temp.command = 221;
                temp.srcUrl = picUrl;
                addNewScript(temp);
                break;
            case 115://配音
                temp.command = 302;
                // Command 302 keeps the dubbing flags and the play and read index lists, with
                // speed defaulting to 100 when the extra is absent.
                temp.bReplay= data.getBooleanExtra("bReplay", false);
                temp.bScore= data.getBooleanExtra("bScore", false);
                temp.playIndex = (List) data.getSerializableExtra("playIndex");
                temp.readIndex = (List) data.getSerializableExtra("readIndex");
                temp.speed = data.getIntExtra("speed", 100);
                ObtainCourseVolumesPresenter.CourseVolumeModel  mCourseModel5 = (ObtainCourseVolumesPresenter.CourseVolumeModel) data.getSerializableExtra("audioresource");
                temp.resId = mCourseModel5.id;
                temp.resName = mCourseModel5.name;
                addNewScript(temp);
                break;
            case 116://视频
                temp.command = 211;
                // Request code 116 builds command 211 from the returned video and picture URLs.
                temp.srcUrl = data.getStringExtra("srcUrl");
                temp.picUrl = data.getStringExtra("picUrl");
                addNewScript(temp);
                break;
            case 117://课堂视频
                // Command 212 is built the same way as case 111, with the class video label and
                // its own command number.
                String selectedNo4 = data.getStringExtra("data");
                String firstSentence4 = data.getStringExtra("firstsentence");
                int times4 = data.getIntExtra("times", 1);
                //绑定资源
                ObtainCourseVolumesPresenter.CourseVolumeModel mCourseModel4 = (ObtainCourseVolumesPresenter.CourseVolumeModel) data.getSerializableExtra("audioresource");
                temp = new PrepareLessonResultMissonCmd();
                temp.command = 212;// 课堂视频
                temp.name = "播放课堂视频(共" + selectedNo4.split(",").length + "句,时长:" + times4 + "秒)资源:" + firstSentence4;
                temp.content = selectedNo4;
                temp.mediaInfo = mCourseModel4.mediainfo;
                temp.srcUrl = mCourseModel4.src;
                temp.cnUrl = mCourseModel4.cn;
                temp.resId = mCourseModel4.id;
                temp.resName = mCourseModel4.name;
                temp.conumeTime = times4;
                addNewScript(temp);
                break;
            case 118://语音合成指令
                // Command 203 puts the returned text in content and shows it in brackets in the
                // name.
                String result_list = data.getStringExtra("result");
                temp.command = 203;
                temp.content = result_list;
                temp.name = "语音合成指令(" + temp.content + ")";
                addNewScript(temp);
                break;
            case 119:  // 选择题
                // Cases 119 and 120 both read the same Practice extra and scoring flag; only the
                // command number and name differ.
                temp.pratice = ((PrepareLessonQuestionActivity.Practice) data.getSerializableExtra("pratice"));
                temp.bScore = data.getBooleanExtra("isScore", false);
                temp.command = 401;
                temp.name = "选择题";
                addNewScript(temp);
                break;
            case 120:  // 问答题
                temp.pratice = ((PrepareLessonQuestionActivity.Practice) data.getSerializableExtra("pratice"));
                temp.bScore = data.getBooleanExtra("isScore", false);
                temp.command = 403;
                temp.name = "问答题";
                addNewScript(temp);
                break;
            case 121:  // 购买
                temp.resName = data.getStringExtra("resourcesName");
                temp.content = data.getStringExtra("data");
                // The returned percent, default 100, goes into the precent field.
                temp.precent = data.getIntExtra("percent", 100);
                temp.command = 902;
                temp.name = "购买";
                addNewScript(temp);
                break;

            case 122:  // 打开APP
                temp.content = data.getStringExtra("code");
                temp.resName = data.getStringExtra("appName");
                temp.command = 803;
                temp.name = "打开APP";
                addNewScript(temp);
                break;

            case 123:  // 课堂表情
                // Name, content and tryAgain are all taken from the returned ExpressionModel, and
                // the model itself is kept on the command.
                ExpressionModel expressionModel = (ExpressionModel) data.getSerializableExtra("data");
                temp.expressionModel = expressionModel;
                temp.command = 232;
                temp.name = expressionModel.name;
                temp.content = expressionModel.text;
                temp.tryAgain = expressionModel.value;
                addNewScript(temp);
                break;

            case 124:  // AI录像指令
                // The returned string list is stored in background.
                List<String> result = (List<String>) data.getSerializableExtra("result");
                temp.command = 218;
                temp.background = result;
                temp.name = "AI录像指令" ;
                addNewScript(temp);
                break;
            case 125://幻灯片
                // Command 241 keeps the document reference and name, with priority fixed at 1 and
                // offset fixed at 1000.
                temp.content = data.getStringExtra("data");
                temp.resName = data.getStringExtra("documentName");
                temp.command = 241;
                temp.priority = 1;
                temp.offset=1000;
                temp.name = "幻灯片";
                addNewScript(temp);
                break;
            default:
                break;
        }


    }

    /**
     * Single entry point for new commands. It writes into the row at clickPosition; in insert mode
     * the new command goes at childPosition, ahead of the command that was tapped. The whole row
     * is then re-serialised and rebound, and the activity is asked to updateAll. Unlike
     * modifyScript, it does not recompute the lesson's total time.
     */
    private void addNewScript(PrepareLessonResultMissonCmd temp) {
        PrepareLessonMainModel model = mItems.get(clickPosition);
        if(isInsertScript){
            model.cmdList.add(childPosition,temp);
        }else {
            model.cmdList.add(temp);
        }
        // A zero from getConsumeTime keeps the time the caller already set, such as 12 for a voice
        // response. Any other value replaces it.
        int tempConsuneTime = PrepareLessonsLiveMainActivity.getConsumeTime(temp);
        if (tempConsuneTime != 0) {
            temp.conumeTime = tempConsuneTime;
        }
        // Each command is translated and the whole list is serialised again, so classScriptContent
        // always mirrors cmdList in order.
        List<PrepareLessonsLiveMainActivity.NewScriptModel> newScriptList = new ArrayList<>();
        for (PrepareLessonResultMissonCmd mc : model.cmdList) {
            newScriptList.add(PrepareLessonsLiveMainActivity.translate(mc));
        }
        model.classScriptContent = getExcHandlerAdapterGson().toJson(newScriptList);
        notifyItemChanged(clickPosition);
        ((PrepareLessonsLiveMainActivity)context).updateAll();

    }
    /**
     * Builds a new Gson on each call. A field is skipped when its name contains any of the listed
     * substrings, so adapter references, image tags and app or service bookkeeping fields stay out
     * of the JSON. The '|' operator evaluates every check, and shouldSkipClass excludes no class.
     */
    public Gson getExcHandlerAdapterGson(){
        return  new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {

                return f.getName().contains("app_db_id")
                        |f.getName().contains("app_db_preparelessonid")
                        |f.getName().contains("app_db_isupload")
                        |f.getName().contains("service_classRoomId")
                        |f.getName().contains("service_classScriptContent")
                        |f.getName().contains("service_classScriptTypeId")
                        |f.getName().contains("service_createTime")
                        |f.getName().contains("service_id")
                        |f.getName().contains("service_sort")
                        |f.getName().contains("tagPic")
                        |f.getName().contains("handlerAdapter")
                        |f.getName().contains("handlerLiveAdapter");
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        }).create();
    }
    /**
     * Duration popup for commands 206, 216, 802 and 226. Types 0 and 1 offer six options from 10
     * to 300 seconds with 10 preselected; type 2 offers 2 to 10 seconds and hides the checkbox;
     * type 3 hides the grid and adds no options.
     */
    private void showChoose(final int type, View token) {
        if (mPopupWindow3 == null) {
            mChooseAdapter = new PrepareLessonChooseAdapter(context);
            View v = LayoutInflater.from(context).inflate(R.layout.pop_preparelesson_main_choose, null);
            gv = (GridView) v.findViewById(R.id.gv);
            gv.setAdapter(mChooseAdapter);
            btn_choose_sure = v.findViewById(R.id.btn_choose_sure);
            ((View) btn_choose_sure.getParent()).setVisibility(View.VISIBLE);
            chkbox_choose = (CheckBox) v.findViewById(R.id.chkbox_choose);
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Clears every option and then marks the tapped one, so exactly one stays
                    // chosen.
                    for (PrepareLessonsMainActivity.ChooseModel m : chooseModelList) {
                        m.isChoose = false;
                    }
                    chooseModelList.get(position).isChoose = true;
                    mChooseAdapter.notifyDataSetChanged();
                }
            });

            // The popup is 80% of the screen width, so 864 px on a 1080 px screen. With a
            // background drawable set and outside touches enabled, a tap outside dismisses it.
            mPopupWindow3 = new PopupWindow(v, (int) (ViewUtil.getScreenWidth() * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupWindow3.setBackgroundDrawable(new ColorDrawable());
            mPopupWindow3.setOutsideTouchable(true);
            mPopupWindow3.setFocusable(true);
        }
        // The popup is reused, so the checkbox, option list and visibilities are reset before each
        // showing.
        chkbox_choose.setChecked(false);

        chooseModelList.clear();
        chkbox_choose.setVisibility(View.VISIBLE);
        gv.setVisibility(View.VISIBLE);
        if (type == 0) {
            chooseModelList.add(new PrepareLessonsMainActivity.ChooseModel(true, "10s", 10));
            chooseModelList.add(new PrepareLessonsMainActivity.ChooseModel(false, "20s", 20));
            chooseModelList.add(new PrepareLessonsMainActivity.ChooseModel(false, "30s", 30));
            chooseModelList.add(new PrepareLessonsMainActivity.ChooseModel(false, "1分钟", 60));
            chooseModelList.add(new PrepareLessonsMainActivity.ChooseModel(false, "2分钟", 120));
            chooseModelList.add(new PrepareLessonsMainActivity.ChooseModel(false, "5分钟", 300));

        } else if (type == 1) {
            chooseModelList.add(new PrepareLessonsMainActivity.ChooseModel(true, "10s", 10));
            chooseModelList.add(new PrepareLessonsMainActivity.ChooseModel(false, "20s", 20));
            chooseModelList.add(new PrepareLessonsMainActivity.ChooseModel(false, "30s", 30));
            chooseModelList.add(new PrepareLessonsMainActivity.ChooseModel(false, "1分钟", 60));
            chooseModelList.add(new PrepareLessonsMainActivity.ChooseModel(false, "2分钟", 120));
            chooseModelList.add(new PrepareLessonsMainActivity.ChooseModel(false, "5分钟", 300));

        } else if (type == 2) {
            chkbox_choose.setVisibility(View.GONE);
            chooseModelList.add(new PrepareLessonsMainActivity.ChooseModel(true, "2s", 2));
            chooseModelList.add(new PrepareLessonsMainActivity.ChooseModel(false, "4s", 4));
            chooseModelList.add(new PrepareLessonsMainActivity.ChooseModel(false, "6s", 6));
            chooseModelList.add(new PrepareLessonsMainActivity.ChooseModel(false, "8s", 8));
            chooseModelList.add(new PrepareLessonsMainActivity.ChooseModel(false, "10s", 10));
        } else if (type == 3) {
            gv.setVisibility(View.GONE);
        }
        // Set again on every call so the click handler sees this call's type. The chosen value
        // becomes conumeTime and the checkbox becomes bReplay; for example, choosing "1分钟" gives
        // 60 and a name ending in "时长:60".
        btn_choose_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow3.dismiss();
                PrepareLessonResultMissonCmd mc = new PrepareLessonResultMissonCmd();
                mc.conumeTime = mChooseAdapter.getValue();
                mc.bReplay = chkbox_choose.isChecked();
                if (type == 1) {
                    mc.command = 216;
                    mc.name = "期待学生录像(定时录像)\n时长:" + mc.conumeTime;
                } else if (type == 0) {
                    mc.command = 206;
                    mc.name = "期待学生录音(定时录音)\n时长:" + mc.conumeTime;
                } else if (type == 2) {
                    mc.command = 802;
                    mc.name = "等待支付\n时长:" + mc.conumeTime;
                } else if (type == 3) {
                    mc.command = 226;
                    mc.name = "期待学生拍照";
                }
                addNewScript(mc);
            }
        });
        // Gives the adapter the refilled option list before the popup appears in the middle of the
        // screen.
        mChooseAdapter.setData(chooseModelList);
        mPopupWindow3.showAtLocation(token, Gravity.CENTER, 0, 0);
    }

    /**
     * Action menu for one nested command. A new list is built on every call, but the menu adapter
     * is created only on the first call, so later calls pass the new list through setData. The
     * item click listener is set again each time so it captures this call's list, row and nested
     * adapter.
     */
    private void showChildList(View token, final PrepareLessonMainModel mainModel, final BaseAdapter adapter) {
        final List<PrepareLessonTypeModel> mScriptTypes = new ArrayList<>();
        if (mPopupWindow == null) {
            View v = LayoutInflater.from(context).inflate(R.layout.pop_preparelesson_main_3, null);
            v.findViewById(R.id.popwindow_title).setVisibility(View.GONE);
            lv_child_type = (ListView) v.findViewById(R.id.lv_channel);
            v.findViewById(R.id.iv_search).setVisibility(View.GONE);
            v.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();

                }
            });
            mPopupWindow = new PopupWindow(v, (int) (ViewUtil.getScreenWidth() * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setBackgroundDrawable(new ColorDrawable());
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setFocusable(true);

            PrepareLessonTypeAdapter mChildTypeAdapter = new PrepareLessonTypeAdapter(context, mScriptTypes);
            lv_child_type.setAdapter(mChildTypeAdapter);

        }

        // The menu holds insert, copy, paste (only while the clipboard holds a command) and
        // delete, in that order; the negative ids only link each entry to its case below.
        mScriptTypes.add(new PrepareLessonTypeModel(-302324, "插入内容", ""));
        mScriptTypes.add(new PrepareLessonTypeModel(-201231, "复制", ""));
        if(mCopyMc!=null){
            mScriptTypes.add(new PrepareLessonTypeModel(-302322, "粘贴", ""));

        }
        mScriptTypes.add(new PrepareLessonTypeModel(-302320, "删除", ""));
        ((PrepareLessonTypeAdapter) lv_child_type.getAdapter()).setData(mScriptTypes);
        lv_child_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PrepareLessonTypeModel prepareLessonTypeModel = mScriptTypes.get(position);
                switch (prepareLessonTypeModel.id){
                    case -302324: // 插入内容
                        // Insert opens the full command picker; isInsertScript is set at once, so
                        // the command chosen there goes before the tapped one.
                        showSubList();
                        isInsertScript = true;

                        break;
                    case -201231://复制
                        // Copy stores a clone, so later edits to the original do not change the
                        // clipboard; the clipboard stays set across rows.
                        mCopyMc = (PrepareLessonResultMissonCmd) mainModel.cmdList.get(childPosition).clone();
                        GlobalToast.showSuccessToast(context,"复制成功");
                        break;
                    case -302322://粘贴
                        // Paste adds a fresh clone right after the tapped command, so pasting
                        // twice gives two separate objects.
                        mainModel.cmdList.add(childPosition+1,(PrepareLessonResultMissonCmd)mCopyMc.clone());

                        adapter.notifyDataSetChanged();
                        modifyScript(mainModel);


                        break;
                    case -302320://删除
                        // Asks for confirmation first; action index 1, the second button, performs
                        // the delete.
                        final TipDialog td = TipDialogFactory.createExtraDialog(context);
                        td.setActionName("取消","确定");
                        td.setOnActionClickListener(new TipDialog.onActionClickListener() {
                            @Override
                            public void onDismissAction() {

                            }

                            @Override
                            public void onClickAction(int which) {
                                switch(which){
                                    case 1:
                                        // Removes the tapped command. If the row becomes empty,
                                        // the whole row is removed, and a row with a server id
                                        // other than -1 is also deleted on the server; otherwise
                                        // only the row is rebound.
                                        mainModel.cmdList.remove(childPosition);
                                        if (mainModel.cmdList.isEmpty()) {
                                            mItems.remove(mainModel);
                                            notifyDataSetChanged();

                                            if(mainModel.id!=-1){
                                                delServiceScript(mainModel);
                                            }
                                        }else{
                                            notifyItemChanged(clickPosition);
                                        }
                                        adapter.notifyDataSetChanged();
                                        modifyScript(mainModel);
                                        break;
                                    default:
                                }
                            }
                        });
                        td.show("是否确定删除");

                        break;
                }
                // The menu closes after any choice; insert carries on in the separate command
                // dialog.
                mPopupWindow.dismiss();

            }
        });
        mPopupWindow.showAtLocation(token, Gravity.CENTER, 0, 0);

    }

    /**
     * Rebuilds the row's JSON after in-place edits. The lesson total is the sum of each non-empty
     * row's first command time; for example, main commands of 10 and 30 give 40. The activity is
     * sent MSG_UPDATETIME before the JSON is stored and updateAll runs.
     */
    private void modifyScript(PrepareLessonMainModel mainModel) {
        List<PrepareLessonsLiveMainActivity.NewScriptModel> newScriptList = new ArrayList<>();
        for (PrepareLessonResultMissonCmd mc : mainModel.cmdList) {
            newScriptList.add(PrepareLessonsLiveMainActivity.translate(mc));
        }
        PrepareLessonsLiveMainActivity.mLessonModel.totalTime = 0;
        for (PrepareLessonMainModel t : mItems) {
            if(t.cmdList!=null&&!t.cmdList.isEmpty()) {
                PrepareLessonsLiveMainActivity.mLessonModel.totalTime += t.cmdList.get(0).conumeTime;
            }
        }
        ((PrepareLessonsLiveMainActivity)context).sendHandlerMessage(PrepareLessonsLiveMainActivity.MSG_UPDATETIME);
        mainModel.classScriptContent = getExcHandlerAdapterGson().toJson(newScriptList);
        ((PrepareLessonsLiveMainActivity)context).updateAll();
    }

    private void showSubList() {

        // Same picker and dispatch as show, but it passes the unfiltered newTypeModelList, so
        // mutex filtering against the main command does not apply to inserted commands.
        mainCMDListDialog.setDatasAndListener(newTypeModelList, new DBindingRecycleViewOnItemClickListener<NewPrepareLessonTypeModel.Type>() {
            @Override
            public void OnItemClickListener(View token, NewPrepareLessonTypeModel.Type data) {
                mainCMDListDialog.dismiss();
                Intent intent = new Intent();
                final PrepareLessonResultMissonCmd mc = new PrepareLessonResultMissonCmd();
                int requestCode = 0;
                switch (data.id) {
                    case 101://点头
                        mc.command = 231;
                        mc.content = "101";
                        mc.name = "动作:点头";
                        addNewScript(mc);
                        break;
                    case 102://摇头
                        mc.command = 231;
                        mc.content = "102";
                        mc.name = "动作:摇头";
                        addNewScript(mc);
                        break;
                    case 206:
                        showChoose(0, token);
                        break;
                    case 207://语音应答
                        requestCode = 113;
                        intent.setClass(context, PrepareLessonVoiceResponseActivity.class);
                        intent.putExtra("title", data.name);
                        Bundle data2 = new Bundle();
                        data2.putSerializable("data2", (Serializable) mAudioListModelList);
                        intent.putExtras(data2);
                        ((Activity)context).startActivityForResult(intent, requestCode);
                        break;
                    case 211://播放视频
                        mShowVideoFunListHelper.show(mView);
                        break;
                    case 212://播放课堂视频
                        intent.setClass(context, PrepareLessonPlayAudioActivity00.class);
                        intent.putExtra("command", 212);
                        Bundle bundle6 = new Bundle();
                        bundle6.putSerializable("data", (Serializable) mAudioListModelList);
                        intent.putExtras(bundle6);
                        ((Activity)context).startActivityForResult(intent, 117);
                        break;
                    case 216:
                        showChoose(1, token);
                        break;
                    case 218://AI录像指令
                        intent.setClass(context, PrepareLessonAIActivity.class);
                        requestCode = 124;
                        ((Activity)context).startActivityForResult(intent, requestCode);
                        break;
                    case 221://展示图片
                        mShowPictureFunListHelper.show(mView);
                        break;
                    case 226://期待学生拍照
                        showChoose(3, token);
                        break;
                    case 232://课堂表情
                        requestCode = 123;
                        intent.setClass(context, PrepareLessonExpressionActivity.class);
                        ((Activity)context).startActivityForResult(intent, requestCode);
                        break;
                    case 241://幻灯片
                        requestCode = 125;
                        Bundle srcDocumentListBundle = new Bundle();
                        srcDocumentListBundle.putSerializable("data", (Serializable) mAudioListModelList);
                        ((Activity)context).startActivityForResult(new Intent(context, PrepareLessonDocumentListActivity.class).putExtras(srcDocumentListBundle), requestCode);
                        break;
                    case 401://选择题
                        requestCode = 119;
                        intent.setClass(context, PrepareLessonQuestionActivity.class);
                        ((Activity)context).startActivityForResult(intent, requestCode);
                        break;
                    case 403://问答题
                        requestCode = 120;
                        intent.setClass(context, PrepareLessonQAActivity.class);
                        ((Activity)context).startActivityForResult(intent, requestCode);
                        break;
                    case 301://跟读
                        intent.setClass(context, PrepareLessonPlayAudioActivity00.class);
                        intent.putExtra("command", 301);
                        Bundle data_ = new Bundle();
                        data_.putSerializable("data", (Serializable) mAudioListModelList);
                        intent.putExtras(data_);
                        ((Activity)context).startActivityForResult(intent, 112);
                        break;
                    case 302://配音
                        intent.setClass(context, PrepareLessonDubbingActivity.class);
                        Bundle data3 = new Bundle();
                        data3.putSerializable("data", (Serializable) mAudioListModelList);
                        intent.putExtras(data3);
                        ((Activity)context).startActivityForResult(intent, 115);
                        break;
                    case 901://支付指令
                        mc.command = 901;
                        mc.name = "支付指令";
                        addNewScript(mc);
                        break;
                    case 902://购买
                        requestCode = 121;
                        intent.setClass(context, PrepareLessonGoodsActivity.class);
                        ((Activity)context).startActivityForResult(intent, requestCode);
                        break;
                    case 201://录音
                        intent.setClass(context, PrepareLessonRecordActivity.class);
                        ((Activity)context).startActivityForResult(intent, 110);
                        break;
                    case 202://播放语音
                        intent.setClass(context, PrepareLessonPlayAudioActivity00.class);
                        intent.putExtra("command", 202);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", (Serializable) mAudioListModelList);
                        intent.putExtras(bundle);
                        ((Activity)context).startActivityForResult(intent, 111);
                        break;
                    case 203://语音合成指令
                        requestCode = 118;
                        intent.setClass(context, PrepareLessonSpeechComposeActivity.class);
                        ((Activity)context).startActivityForResult(intent, requestCode);
                        break;
                    case 801://暂停
                        mc.command = 801;
                        mc.name = "暂停";
                        addNewScript(mc);
                        break;
                    case 802://等待支付
                        showChoose(2, token);
                        break;
                    case 803://打开APP
                        requestCode = 122;
                        intent.setClass(context, PrepareLessonAppListActivity.class);
                        ((Activity)context).startActivityForResult(intent, requestCode);
                        break;
                    default:
                        break;
                }
            }
        });
        mainCMDListDialog.show();
    }
    /**
     * Posts the delete on a new background thread so the network call does not run on the UI
     * thread. It sends the row id, the "ClassScriptNormal" table name and the classroom id, and
     * the response is not read.
     */
    private void delServiceScript(final PrepareLessonMainModel model) {
        new Thread() {
            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("id", "" + model.id));
                params.add(new BasicNameValuePair("table", "ClassScriptNormal"));
                params.add(new BasicNameValuePair("classRoomId", mResultModel.service_id));
                HttpUtil.doPost(PrepareLessonsLiveMainActivity.delScriptItemUrl, params);
            }
        }.start();
    }
}
