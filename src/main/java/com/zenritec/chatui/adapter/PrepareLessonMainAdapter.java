/*
 * Shows a lesson's main commands as rows of a RecyclerView, each with a nested ListView of its
 * sub-commands, and adds new sub-commands to a chosen row. Tapping a row's add button records that
 * row in clickPosition and opens a command dialog filtered by the row's first command. The dialog
 * then either builds a command at once, opens a choice popup or a helper, or starts an activity
 * for a result. Results come back only when the host passes them to this adapter's
 * onActivityResult, which builds the command and hands it to addNewScript. addNewScript writes
 * into the row at clickPosition, re-serializes its commands to JSON, rebinds the row and saves it
 * through the database helper. The adapter also supports drag reordering and a choose mode in
 * which rows are ticked for copying.
 */
package com.zenritec.chatui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.R;
import com.zenritec.chatui.activity.LessonCommandStudentPunchActivity;
import com.zenritec.chatui.activity.MultiMediaType;
import com.zenritec.chatui.activity.PrepareLessonAIActivity;
import com.zenritec.chatui.activity.PrepareLessonDubbingActivity;
import com.zenritec.chatui.activity.PrepareLessonExpressionActivity;
import com.zenritec.chatui.activity.PrepareLessonPlayAudioActivity00;
import com.zenritec.chatui.activity.PrepareLessonQAActivity;
import com.zenritec.chatui.activity.PrepareLessonQuestionActivity;
import com.zenritec.chatui.activity.PrepareLessonQuestionActivity.Practice;
import com.zenritec.chatui.activity.PrepareLessonRecordActivity;
import com.zenritec.chatui.activity.PrepareLessonShowPictureFunListHelper;
import com.zenritec.chatui.activity.PrepareLessonShowVideoFunListHelper;
import com.zenritec.chatui.activity.PrepareLessonSpeechComposeActivity;
import com.zenritec.chatui.activity.PrepareLessonsMainActivity;
import com.zenritec.chatui.activity.PrepareLessonsMainActivity.ChooseModel;
import com.zenritec.chatui.courseGenerator.presentation.model.ExpressionModel;
import com.zenritec.chatui.db.PrepareLessonMainDBHelper;
import com.zenritec.chatui.discover.ItemTouchHelperAdapter;
import com.zenritec.chatui.discover.OnStartDragListener;
import com.zenritec.chatui.maincmddialog.MainCMDListDialog;
import com.zenritec.chatui.model.NewPrepareLessonTypeModel;
import com.zenritec.chatui.model.PrepareLessonMainModel;
import com.zenritec.chatui.model.PrepareLessonResultMissonCmd;
import com.zenritec.chatui.model.PrepareLessonResultModel;
import com.zenritec.chatui.presenter.concretes.ObtainCourseVolumesPresenter;
import com.zenritec.chatui.utils.ViewUtil;
import com.zenritec.newfeatures.recycleview.DBindingRecycleViewOnItemClickListener;
import com.zenritec.preparelesson.main.view.PrepareLessonAppListActivity;
import com.zenritec.preparelesson.main.view.PrepareLessonDocumentListActivity;
import com.zenritec.preparelesson.main.view.PrepareLessonGoodsActivity;
import com.zenritec.preparelesson.main.view.PrepareLessonVoiceResponseActivity;
import com.zenritec.utils.MediaMetaUtils;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements ItemTouchHelperAdapter so a touch helper can reorder or remove rows through
 * onItemMove and onItemDismiss, which change mItems directly.
 */
public class PrepareLessonMainAdapter extends RecyclerView.Adapter<PrepareLessonMainAdapter.ItemViewHolder> implements ItemTouchHelperAdapter {
    private Context context;
    /**
     * Holds the constructor's list object itself, so every swap, removal or command insertion made
     * here changes the caller's list as well.
     */
    private List<PrepareLessonMainModel> mItems;
    private final OnStartDragListener dragStartListener;
    /**
     * Set to true by a long press that starts a drag. Only clearMoveItemTag resets it; callers
     * read it through isMoveItem().
     */
    private boolean isMoveItem;
    private OnItemEditListener onItemEditListener;
    /**
     * Choice options for the popup. The list is cleared and refilled on every showChoose call and
     * passed to mChooseAdapter, so only the options of the latest popup are ever present.
     */
    private List<ChooseModel> chooseModelList = new ArrayList<>();
    private PrepareLessonChooseAdapter mChooseAdapter;
    /**
     * Built on the first showChoose call, together with gv, btn_choose_sure and chkbox_choose, and
     * then reused by every later call.
     */
    private PopupWindow mPopupWindow3;
    private GridView gv;
    private View btn_choose_sure;
    private CheckBox chkbox_choose;
    /**
     * Passed as a Serializable extra to several picker activities and to each row's
     * PrepareLessonMainSubAdapter.
     */
    private List<PrepareLessonPlayAudioActivity00.AudioListModel> mAudioListModelList;
    private PrepareLessonResultModel mResultModel;
    private List<NewPrepareLessonTypeModel> newTypeModelList;
    /**
     * Set by show() to the row whose add button was tapped last.
     */
    PrepareLessonMainModel pickedMainModel;
    private OnItemClickListener mListener;
    /**
     * Created once in the constructor. show() then refills and reopens this same dialog each time.
     */
    private MainCMDListDialog mainCMDListDialog;
    /**
     * 当前点击的主指令的位置
     */
    private int clickPosition;
    /**
     * 是否插入一条指令
     */
    private boolean isInsertScript;
    /**
     * 插入位置
     */
    private int childPosition;
    /**
     * 是否可选择
     */
    private boolean isChoosed;
    /**
     * Serves as the anchor view when the picture and video helpers show their popups.
     */
    private RecyclerView mView;
    private PrepareLessonShowPictureFunListHelper mShowPictureFunListHelper;
    private PrepareLessonShowVideoFunListHelper mShowVideoFunListHelper;

    public void setOnItemPushListener(OnItemPushListener listener) {
    }

    public interface OnItemEditListener {
        void onEdit(int position, PrepareLessonMainModel model);
    }

    public void setOnItemEditListener(OnItemEditListener listener) {
        this.onItemEditListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    public interface OnItemPushListener {
    }

    /**
     * Stores the shared lists and models and builds the command dialog and the two media helpers.
     * Each helper's result callback builds a command and calls addNewScript, so it writes into the
     * row at clickPosition, which is the row whose add button was tapped last.
     */
    public PrepareLessonMainAdapter(RecyclerView mView, Context context, OnStartDragListener dragStartListener,
                                    List<PrepareLessonMainModel> items,
                                    List<PrepareLessonPlayAudioActivity00.AudioListModel> mAudioListModelList,
                                    PrepareLessonResultModel mResultModel,
                                    List<NewPrepareLessonTypeModel> newTypeModelList,
                                    boolean isTemplateClass) {

        this.mView = mView;
        this.context = context;
        this.dragStartListener = dragStartListener;
        this.mItems = items;
        this.mResultModel = mResultModel;
        this.mAudioListModelList = mAudioListModelList;
        this.newTypeModelList = newTypeModelList;
        mainCMDListDialog = new MainCMDListDialog(context);
        mShowPictureFunListHelper = new PrepareLessonShowPictureFunListHelper(context);
        mShowPictureFunListHelper.setResultListener(new PrepareLessonShowPictureFunListHelper.onResultListener() {
            @Override
            public void onResult(String url) {
                // A picture picked through the helper becomes a locked show-picture command (221)
                // that points at the returned url.
                PrepareLessonResultMissonCmd temp = new PrepareLessonResultMissonCmd();
                temp.name = "展示图片";
                temp.isLock = true;
                temp.command = 221;
                temp.srcUrl = url;
                addNewScript(temp);
            }
        });
        mShowVideoFunListHelper = new PrepareLessonShowVideoFunListHelper(context);
        mShowVideoFunListHelper.setResultListener(new PrepareLessonShowVideoFunListHelper.onResultListener() {
            @Override
            public void onResult(String url, int srcVideoMode) {
                PrepareLessonResultMissonCmd temp = new PrepareLessonResultMissonCmd();
                temp.command = 211;
                temp.srcUrl = url;
                // A picked video becomes command 211. Its thumbnail is taken from the video and
                // saved as a picture, and its duration is divided by 1000 with integer division,
                // so 95400 becomes 95.
                Bitmap bitmap = MediaMetaUtils.getVideoThumbnail(url, 1);
                temp.picUrl = MediaMetaUtils.savePicture(bitmap);
                temp.conumeTime = MediaMetaUtils.getRingDuringByMediaPlayer(temp.srcUrl) / 1000;
                temp.teacherVideoMode = srcVideoMode;
                addNewScript(temp);
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClick(int position);

        void onEditMainCmdDescription(int position);

        void onExpandFeatureList(int position);
    }

    /**
     * Caches the row's child views once per inflated row so that binding does not repeat
     * findViewById.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout container;
        public LinearLayout container_preparelesson;
        public TextView tv_tag;
        public TextView tv_title;
        public TextView tv_edit;
        public ImageView iv_add;
        public ImageView iv_choose;
        public ListView lv;
        public TextView tvDescription;
        public View vDescriptionContainer;
        public CardView cursorPay;
        public View breakPoint;
        public View noAnswer;
        public View capsMatters;
        public View vMainCmdAction;
        public View iv_preparelesson_main_more_action;
        private final float defaultTagTextSize;

        public ItemViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.container);
            container_preparelesson = view.findViewById(R.id.container_preparelesson);
            tv_tag = view.findViewById(R.id.tv_tag);
            // Records the tag's original size in pixels before any bind changes it. A recycled row
            // that showed a three-digit number can then go back to this size.
            defaultTagTextSize = tv_tag.getTextSize();
            tv_title = view.findViewById(R.id.tv_title);
            tv_edit = view.findViewById(R.id.tv_edit);
            iv_add = view.findViewById(R.id.iv_add);
            iv_choose = view.findViewById(R.id.iv_choose);
            lv = view.findViewById(R.id.lv);
            tvDescription = view.findViewById(R.id.tvDescription);
            // 指令内指令的说明，不是整套课程的描述
            vDescriptionContainer = view.findViewById(R.id.cardViewDescription);
            cursorPay = view.findViewById(R.id.cursor_pay);
            breakPoint = view.findViewById(R.id.break_point);
            noAnswer = view.findViewById(R.id.no_answer);
            capsMatters = view.findViewById(R.id.caps_matters);
            vMainCmdAction = view.findViewById(R.id.vMainCmdAction);
            iv_preparelesson_main_more_action = view.findViewById(R.id.iv_preparelesson_main_more_action);
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false, because the RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_prepare_lesson__main_modify, parent, false);
        ItemViewHolder itemViewHolder = new ItemViewHolder(v);
        return itemViewHolder;
    }


    @Override
    public void onBindViewHolder(final ItemViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Reads the model at the holder's current adapter position instead of the position
        // parameter.
        PrepareLessonMainModel model = mItems.get(holder.getAdapterPosition());
        if (!PrepareLessonsMainActivity.isTeacherPermission) {
            holder.iv_add.setVisibility(View.GONE);
        }

        List<PrepareLessonResultMissonCmd> cmdList = model.cmdList;

        // 存在主指令且主指令不是展示图片或动作指令
        boolean mainCmdIsNotPictureOrActionCmd = cmdList != null
                && !cmdList.isEmpty()
                && (model.cmdList.get(0).command != 221 && model.cmdList.get(0).command != 231);

        holder.cursorPay.setVisibility((mainCmdIsNotPictureOrActionCmd && model.cmdList.get(0).needPay) ? View.VISIBLE : View.GONE);

        holder.breakPoint.setVisibility((mainCmdIsNotPictureOrActionCmd && model.cmdList.get(0).pauseEnd) ? View.VISIBLE : View.GONE);

        // The no-answer badge shows when the first command has a practice whose hasAnswer is
        // false.
        holder.noAnswer.setVisibility((mainCmdIsNotPictureOrActionCmd && (model.cmdList.get(0).pratice != null && !model.cmdList.get(0).pratice.hasAnswer)) ? View.VISIBLE : View.GONE);

        // The case-sensitivity badge shows only for a first command 402 whose practice has
        // ignoreCase false.
        holder.capsMatters.setVisibility((mainCmdIsNotPictureOrActionCmd && (model.cmdList.get(0).pratice != null && !model.cmdList.get(0).pratice.ignoreCase && model.cmdList.get(0).command == 402)) ? View.VISIBLE : View.GONE);

        // Toggles the row's pick flag and swaps the checkbox image in place without a rebind.
        // getCopyedList and getPickedList later read this same flag.
        holder.iv_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //1.将自己的item的选中状态改变
                model.isPickCopyed = !model.isPickCopyed;
                //2.修改ui
                ((ImageView) v).setImageResource(model.isPickCopyed ? R.drawable.ic_checkbox_checked_light_orange
                        : R.drawable.ic_checkbox_unchecked);
            }
        });
        // Starts a drag through the listener and returns true, so the long press is consumed and
        // no click follows.
        holder.container.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                isMoveItem = true;
                dragStartListener.onStartDrag(holder);
                return isMoveItem;
            }
        });
        // Reports the position the row had when it was bound.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(position);
                }
            }
        });
        // Shows a 1-based number. For example, position 99 shows "100", which has three characters
        // and triggers the size change further down.
        holder.tv_tag.setText(position + 1 + "");
        holder.iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the live adapter position at tap time because the row may have moved since
                // it was bound. isInsertScript false makes addNewScript append the new command to
                // the end of the row.
                clickPosition = holder.getAdapterPosition();
                isInsertScript = false;
                show(mItems.get(clickPosition));
            }
        });

        // Shows the first command's own description, and tapping it asks the listener to edit it.
        // The empty branches also clear the click listener, so a recycled row does not keep the
        // previous row's listener.
        if (cmdList != null && !cmdList.isEmpty()) {
            String description = model.cmdList.get(0).description;
            if (!TextUtils.isEmpty(description)) {
                holder.vDescriptionContainer.setVisibility(View.VISIBLE);
                holder.tvDescription.setText(description);
                holder.vDescriptionContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onEditMainCmdDescription(position);
                    }
                });
            } else {
                holder.vDescriptionContainer.setVisibility(View.GONE);
                holder.vDescriptionContainer.setOnClickListener(null);
            }
        } else {
            holder.vDescriptionContainer.setVisibility(View.GONE);
            holder.vDescriptionContainer.setOnClickListener(null);
        }

        // Builds a new sub-adapter on every bind, with this adapter passed in so the sub-list can
        // call back into it.
        holder.lv.setAdapter(new PrepareLessonMainSubAdapter(context, model, mAudioListModelList,
                mResultModel, this));
        if (!PrepareLessonsMainActivity.isTeacherPermission) {
            holder.lv.setOnItemClickListener(null);
        }

        // When the last row binds, an empty message 21 is sent to the host's handler. This cast
        // requires the context to be a PrepareLessonsMainActivity.
        if (position == mItems.size() - 1) {
            ((PrepareLessonsMainActivity) context).handler.sendEmptyMessage(21);
        }

        // A first command of 221 or 231 gets a red warning that this kind of command cannot be a
        // main command. Any other first command hides the title.
        if (model.cmdList != null && model.cmdList.size() > 0) {
            int command = model.cmdList.get(0).command;
            if (command == 221) {
                holder.tv_title.setTextColor(Color.RED);
                holder.tv_title.setText("展示图片指令不能作为主指令");
                holder.tv_title.setVisibility(View.VISIBLE);
            } else if (command == 231) {
                holder.tv_title.setTextColor(Color.RED);
                holder.tv_title.setText("动作指令不能作为主指令");
                holder.tv_title.setVisibility(View.VISIBLE);
            } else {
                holder.tv_title.setVisibility(View.GONE);
            }
        } else {
            holder.tv_title.setText("");
            holder.tv_title.setVisibility(View.GONE);
        }

        // Passes the bound position and the model to the edit listener, if one is set.
        holder.tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemEditListener != null) {
                    onItemEditListener.onEdit(position, model);
                }
            }
        });

        //如果数字为三位数及以上 那么根据屏幕宽度调整数字的字体大小
        String tag = holder.tv_tag.getText().toString();
        // Tags of three or more characters get a size in sp derived from the screen width: a width
        // of 1080 gives 27. Shorter tags get back the stored size in pixels, which is why
        // COMPLEX_UNIT_PX is used here.
        if (tag != null && tag.length() >= 3) {
            holder.tv_tag.setTextSize(ViewUtil.getScreenWidth() * 0.025f);
        } else {
            holder.tv_tag.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.defaultTagTextSize);
        }

        // In choose mode every direct child of the row is disabled except the checkbox, so taps
        // reach only the checkbox. The nested list is disabled too, and the checkbox image is
        // redrawn from the model's flag.
        if (isChoosed) {
            //1.禁用item的点击  并且将item里面的所有view的禁用
            holder.container.setEnabled(false);
            for (int i = 0; i < holder.container.getChildCount(); i++) {
                View childView = holder.container.getChildAt(i);
                if (childView.getId() != R.id.iv_choose) {
                    childView.setEnabled(false);
                }
            }
            //2.同时将包含的子listview的eable都设置为false
            PrepareLessonMainSubAdapter adapter = (PrepareLessonMainSubAdapter) holder.lv.getAdapter();
            if (adapter != null) {
                adapter.setAllEnable(false);
            }
            //3.显示chooseView
            holder.iv_choose.setVisibility(View.VISIBLE);
            holder.iv_choose.setImageResource(model.isPickCopyed ? R.drawable.ic_checkbox_checked_light_orange
                    : R.drawable.ic_checkbox_unchecked);
            //4.隐藏主指令操作
            holder.vMainCmdAction.setVisibility(View.GONE);
        } else {

            // Outside choose mode every direct child is enabled again except tv_title, which keeps
            // whatever enabled state it already had.
            holder.container.setEnabled(true);
            for (int i = 0; i < holder.container.getChildCount(); i++) {
                View childView = holder.container.getChildAt(i);
                if (childView.getId() != R.id.tv_title) {
                    childView.setEnabled(true);
                }
            }
            PrepareLessonMainSubAdapter adapter = (PrepareLessonMainSubAdapter) holder.lv.getAdapter();
            if (adapter != null) {
                adapter.setAllEnable(true);
            }
            holder.iv_choose.setVisibility(View.GONE);
            holder.vMainCmdAction.setVisibility(View.VISIBLE);
        }

        // Reports the live adapter position, not the bound one, when the more-actions button is
        // tapped.
        holder.iv_preparelesson_main_more_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //直接打开更多功能
                mListener.onExpandFeatureList(holder.getAdapterPosition());
            }
        });
        //行内的ListView高度不定时只量出第一条指令：按屏宽量整行，把列表高定为全部指令的高
        holder.lv.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Measures with the exact screen width and allows up to ten screen heights, so the nested
        // list can report the full height of all its rows.
        holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(ViewUtil.getScreenWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(ViewUtil.getScreenHeight() * 10, View.MeasureSpec.AT_MOST));
        // This height comes from a WRAP_CONTENT measurement. Without the reset above, a recycled
        // row would be measured against the fixed height set on its previous bind.
        holder.lv.getLayoutParams().height = holder.lv.getMeasuredHeight();
    }

    /**
     * Leaving choose mode clears every row's pick flag. notifyDataSetChanged then rebinds all rows
     * so the enable and disable rules above are applied to each of them.
     */
    public void setChooseMode(boolean isChoosed) {
        this.isChoosed = isChoosed;
        if (!isChoosed) {
            //退出选择模式时清除所有item的选中状态
            for (PrepareLessonMainModel mainModel : mItems) {
                mainModel.isPickCopyed = false;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Requires the picked row to have at least one command, because its first command selects the
     * mutually exclusive commands. Filtering runs on clones of each type entry, and an entry whose
     * clone throws is left out of the dialog.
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

        // Asks the host for the ids of commands that cannot be used with this main command. The
        // main command number is passed as a string.
        List<String> commandids = ((PrepareLessonsMainActivity) context).getSpecialMutexList(mainCommand + "");
        for (NewPrepareLessonTypeModel newTypeModl : newTypeModelListTemp) {
            //根据与当前主指令互斥的指令 过滤掉不可用的具体指令
            for (int i = newTypeModl.classScriptTypeList.size() - 1; i >= 0; i--) {
                NewPrepareLessonTypeModel.NewClassScriptType classScriptType = newTypeModl.classScriptTypeList.get(i);
                for (int j = classScriptType.typeList.size() - 1; j >= 0; j--) {
                    NewPrepareLessonTypeModel.Type type = classScriptType.typeList.get(j);
                    for (String command : commandids) {
                        if (command.equals(type.id + "")) {
                            //过滤掉互斥的指令
                            classScriptType.typeList.remove(j);
                        }
                    }
                }
                //表示当前的新的类型中,已经不存在具体的子指令了 删除当前类型的主命令
                if (classScriptType.typeList.isEmpty()) {
                    newTypeModl.classScriptTypeList.remove(i);
                }
            }
        }

        // Picking a type in the dialog closes the dialog and then acts on the type id. Ids 101,
        // 102, 901 and 801 build a command at once. Ids 211 and 221 open the media helpers. Ids
        // 216, 226, 206 and 802 open the choice popup. The remaining ids start activities whose
        // request codes are matched in onActivityResult.
        mainCMDListDialog.setDatasAndListener(newTypeModelListTemp, new DBindingRecycleViewOnItemClickListener<NewPrepareLessonTypeModel.Type>() {
            @Override
            public void OnItemClickListener(View token, NewPrepareLessonTypeModel.Type data) {
                mainCMDListDialog.dismiss();
                Intent intent = new Intent();
                PrepareLessonResultMissonCmd mc = new PrepareLessonResultMissonCmd();
                switch (data.id) {
                    // Both head actions become command 231, and the chosen action is told apart
                    // only by the content string.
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
                    case 201:
                        // Request code 110 returns to the case in onActivityResult that builds
                        // command 201 from the recording bundle.
                        intent.setClass(context, PrepareLessonRecordActivity.class);
                        ((Activity) context).startActivityForResult(intent, 110);
                        break;
                    case 202:
                        // The same audio activity serves ids 202, 301 and 212. It is told which
                        // one through the "command" extra, and they use request codes 111, 112 and
                        // 117.
                        intent.setClass(context, PrepareLessonPlayAudioActivity00.class);
                        intent.putExtra("command", 202);
                        Bundle bundle = new Bundle();
                        // This cast requires the list's runtime class to implement Serializable.
                        bundle.putSerializable("data", (Serializable) mAudioListModelList);
                        intent.putExtras(bundle);
                        ((Activity) context).startActivityForResult(intent, 111);
                        break;
                    case 203:
                        intent.setClass(context, PrepareLessonSpeechComposeActivity.class);
                        ((Activity) context).startActivityForResult(intent, 118);
                        break;
                    case 207:
                        intent.setClass(context, PrepareLessonVoiceResponseActivity.class);
                        intent.putExtra("title", data.name);
                        Bundle bundle2 = new Bundle();
                        bundle2.putSerializable("data2", (Serializable) mAudioListModelList);
                        intent.putExtras(bundle2);
                        ((Activity) context).startActivityForResult(intent, 113);
                        break;
                    case 211://点击了 展示视频指令
                        // The chosen video returns through the video helper's result listener,
                        // after onActivityResult passes the result on to the helper.
                        mShowVideoFunListHelper.show(mView, 14);
                        break;
                    case 221:
                        mShowPictureFunListHelper.show(mView);
                        break;
                    case 232://表情
                        intent.setClass(context, PrepareLessonExpressionActivity.class);
                        ((Activity) context).startActivityForResult(intent, 123);
                        break;
                    case 241://点击了 展示ppt
                        Bundle srcDocumentListBundle = new Bundle();
                        srcDocumentListBundle.putSerializable("data", (Serializable) mAudioListModelList);
                        ((Activity) context).startActivityForResult(
                                new Intent(context, PrepareLessonDocumentListActivity.class).putExtras(srcDocumentListBundle),
                                125);
                        break;
                    case 301:
                        intent.setClass(context, PrepareLessonPlayAudioActivity00.class);
                        Bundle bundle_ = new Bundle();
                        bundle_.putSerializable("data", (Serializable) mAudioListModelList);
                        intent.putExtra("command", 301);
                        intent.putExtras(bundle_);
                        ((Activity) context).startActivityForResult(intent, 112);
                        break;
                    case 302:
                        intent.setClass(context, PrepareLessonDubbingActivity.class);
                        Bundle bundle3 = new Bundle();
                        bundle3.putSerializable("data", (Serializable) mAudioListModelList);
                        intent.putExtras(bundle3);
                        ((Activity) context).startActivityForResult(intent, 115);
                        break;
                    case 401:
                        intent.setClass(context, PrepareLessonQuestionActivity.class);
                        ((Activity) context).startActivityForResult(intent, 119);
                        break;
                    case 403:
                        intent.setClass(context, PrepareLessonQAActivity.class);
                        ((Activity) context).startActivityForResult(intent, 120);
                        break;
                    case 216:
                        // Maps dialog ids to popup types: 216 to 0, 226 to 3, 206 to 1 and 802 to
                        // 2. The popup's confirm button turns each type back into its command.
                        showChoose(0, token);
                        break;
                    case 226:
                        showChoose(3, token);
                        break;
                    case 218:
                        intent.setClass(context, PrepareLessonAIActivity.class);
                        ((Activity) context).startActivityForResult(intent, 124);
                        break;
                    case 206:
                        showChoose(1, token);
                        break;
                    case 802:
                        showChoose(2, token);
                        break;
                    case 901://支付指令
                        mc.command = 901;
                        mc.name = "支付指令";
                        addNewScript(mc);
                        break;
                    case 902://购买指令
                        intent.setClass(context, PrepareLessonGoodsActivity.class);
                        ((Activity) context).startActivityForResult(intent, 121);
                        break;
                    case 803://点击了 从应用商店打开应用指令
                        intent.setClass(context, PrepareLessonAppListActivity.class);
                        ((Activity) context).startActivityForResult(intent, 122);
                        break;
                    case 801:
                        mc.command = 801;
                        mc.name = "暂停";
                        addNewScript(mc);
                        break;
                    case 212:
                        intent.setClass(context, PrepareLessonPlayAudioActivity00.class);
                        intent.putExtra("command", 212);
                        Bundle bundle6 = new Bundle();
                        bundle6.putSerializable("data", (Serializable) mAudioListModelList);
                        intent.putExtras(bundle6);
                        ((Activity) context).startActivityForResult(intent, 117);
                        break;
                    case 805: {//点击 学生打卡 指令
                        ((Activity) context).startActivityForResult(
                                new Intent(context, LessonCommandStudentPunchActivity.class),
                                126
                        );
                    }
                    break;
                    default:
                        break;
                }
            }
        });

        // The dialog is shown only after its data and listener are set, so the first tap already
        // sees the filtered list.
        mainCMDListDialog.show();
    }

    /**
     * Returns clones of the ticked rows, so the caller can change them without touching the
     * adapter's models. getPickedList below returns the same model objects instead.
     */
    public List<PrepareLessonMainModel> getCopyedList() {
        List<PrepareLessonMainModel> modelList = new ArrayList<>();
        for (PrepareLessonMainModel model : mItems) {
            if (model.isPickCopyed) {
                modelList.add((PrepareLessonMainModel) model.clone());
            }
        }
        return modelList;
    }

    public List<PrepareLessonMainModel> getPickedList() {
        List<PrepareLessonMainModel> modelList = new ArrayList<>();
        for (PrepareLessonMainModel model : mItems) {
            if (model.isPickCopyed) {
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
        return mItems.size();
    }

    public boolean isMoveItem() {
        return isMoveItem;
    }

    public void clearMoveItemTag() {
        isMoveItem = false;
    }

    /**
     * Passes every result to both media helpers and to each command's handlerAdapter before
     * checking the result code. This loop requires every row's cmdList to be non-null.
     */
    public void onActivityResult(int requestCode, int answerCode, Intent intent) {
        mShowPictureFunListHelper.onActivityResult(requestCode, answerCode, intent);
        mShowVideoFunListHelper.onActivityResult(requestCode, answerCode, intent);
        for (PrepareLessonMainModel model : mItems) {
            for (PrepareLessonResultMissonCmd cmd : model.cmdList) {
                if (cmd.handlerAdapter != null) {
                    cmd.handlerAdapter.onActivityResult(requestCode, answerCode, intent);
                }
            }
        }

        // Only a RESULT_OK answer builds a command. Each request code fills in one new command
        // object and calls addNewScript, which places it in the row at clickPosition.
        if (answerCode == Activity.RESULT_OK) {
            String volumeName, recordLocalPath, recordDuration;
            int allsecord;
            String selectedNo;
            int times;
            String firstSentence;
            ObtainCourseVolumesPresenter.CourseVolumeModel mCourseModel;
            String sentence;
            String picUrl;
            PrepareLessonResultMissonCmd temp = new PrepareLessonResultMissonCmd();
            switch (requestCode) {
                // A chosen document becomes slide command 241, with priority 1 and an offset of
                // 1000.
                case 125:
                    temp.content = intent.getStringExtra("data");
                    temp.resName = intent.getStringExtra("documentName");
                    temp.command = 241;
                    temp.priority = 1;
                    temp.offset = 1000;
                    temp.name = "幻灯片";
                    addNewScript(temp);
                    break;
                case 117:
                    selectedNo = intent.getStringExtra("data");
                    firstSentence = intent.getStringExtra("firstsentence");
                    // times falls back to 1 when the extra is absent.
                    times = intent.getIntExtra("times", 1);
                    mCourseModel = (ObtainCourseVolumesPresenter.CourseVolumeModel) intent.getSerializableExtra("audioresource");
                    temp.command = 212;
                    // Counts the comma-separated sentence numbers for the label. For example,
                    // "3,4,7" gives 3 sentences.
                    temp.name = "播放课堂视频(共" + selectedNo.split(",").length + "句,时长:" + times + "秒)" + "资源:" + firstSentence;
                    temp.content = selectedNo;
                    temp.mediaInfo = mCourseModel.mediainfo;
                    temp.srcUrl = mCourseModel.src;
                    temp.cnUrl = mCourseModel.cn;
                    temp.resId = mCourseModel.id;
                    temp.resName = mCourseModel.name;
                    temp.conumeTime = times;
                    addNewScript(temp);
                    break;
                case 116://处理拍照、视频录制产生视频资源，命令返回的结果
                    temp.command = 211;
                    temp.srcUrl = intent.getStringExtra("srcUrl");
                    temp.picUrl = intent.getStringExtra("picUrl");
                    addNewScript(temp);
                    break;
                case 126: {
                    // The punch command carries options only when the result returns text or a
                    // media object. Exactly one url field is filled, matching the subtype of that
                    // object.
                    Serializable data = intent.getSerializableExtra("data");
                    String text = intent.getStringExtra("text");
                    if (!TextUtils.isEmpty(text) || data instanceof MultiMediaType) {
                        PrepareLessonsMainActivity.NewScriptModel.MultiMediaFileOptions options = new PrepareLessonsMainActivity.NewScriptModel.MultiMediaFileOptions();
                        options.text = text;
                        if (data instanceof MultiMediaType.Audio) {
                            options.audioUrl = ((MultiMediaType.Audio) data).getUri();
                        } else if (data instanceof MultiMediaType.Image) {
                            options.picUrl = ((MultiMediaType.Image) data).getUri();
                        } else if (data instanceof MultiMediaType.Video) {
                            options.videoUrl = ((MultiMediaType.Video) data).getUri();
                        }
                        temp.multiMediaFileOptions = options;
                    }
                    temp.command = 805;
                    temp.priority = 1;
                    temp.offset = 0;
                    temp.content = "";
                    temp.name = "学生打卡";
                    temp.conumeTime = 0;
                    addNewScript(temp);
                }
                break;
                case 110: //处理录音指令返回的内容
                    // The recording result arrives inside the "EXTRA" bundle. An empty volume name
                    // is replaced by the default label.
                    Bundle bundle = intent.getBundleExtra("EXTRA");
                    volumeName = bundle.getString("volumeName");
                    if (TextUtils.isEmpty(volumeName)) {
                        volumeName = "录音";
                    }
                    recordLocalPath = bundle.getString("recordLocalPath");
                    recordDuration = bundle.getString("recordduration");
                    allsecord = bundle.getInt("allsecord");

                    temp.command = 201;
                    temp.name = volumeName;
                    temp.srcUrl = recordLocalPath;
                    temp.recordTimeStr = recordDuration;
                    temp.conumeTime = allsecord;
                    addNewScript(temp);
                    break;
                case 111: //处理播放指令返回的内容
                    selectedNo = intent.getStringExtra("data");
                    firstSentence = intent.getStringExtra("firstsentence");
                    times = intent.getIntExtra("times", 1);
                    mCourseModel = (ObtainCourseVolumesPresenter.CourseVolumeModel) intent.getSerializableExtra("audioresource");
                    temp.command = 202;
                    temp.name = "播放(共" + selectedNo.split(",").length + "句,时长:" + times + "秒)" + "资源:" + firstSentence;
                    temp.content = selectedNo;
                    temp.mediaInfo = mCourseModel.mediainfo;
                    temp.srcUrl = mCourseModel.src;
                    temp.cnUrl = mCourseModel.cn;
                    temp.resId = mCourseModel.id;
                    temp.resName = mCourseModel.name;
                    temp.conumeTime = times;
                    addNewScript(temp);
                    break;
                case 112: //处理跟读指令返回的内容
                    selectedNo = intent.getStringExtra("data");
                    firstSentence = intent.getStringExtra("firstsentence");
                    mCourseModel = (ObtainCourseVolumesPresenter.CourseVolumeModel) intent.getSerializableExtra("audioresource");
                    times = intent.getIntExtra("times", 1);
                    // Follow-read time is three times the returned seconds. For example, times 5
                    // gives 15 both in the command and in its label. mcTag receives the current
                    // time in milliseconds.
                    int consumeTime = times * 3;
                    temp.conumeTime = consumeTime;
                    temp.command = 301;
                    temp.name = "跟读(共" + selectedNo.split(",").length + "句,时长:" + consumeTime + "秒)" + "资源:" + firstSentence;
                    temp.content = selectedNo;
                    temp.mcTag = System.currentTimeMillis() + "";
                    temp.mediaInfo = mCourseModel.mediainfo;
                    temp.srcUrl = mCourseModel.src;
                    temp.cnUrl = mCourseModel.cn;
                    temp.resId = mCourseModel.id;
                    temp.resName = mCourseModel.name;

                    addNewScript(temp);
                    break;
                case 113: //处理语句指令
                    sentence = intent.getStringExtra("data");
                    // The greedy pattern removes everything from the first "[" to the last "]".
                    // For example, "Hi [a] there [b]" becomes "Hi " in the label, while content
                    // keeps the full sentence. The fixed time of 12 stays unless addNewScript
                    // overrides it.
                    temp.name = "语句(" + sentence.replaceAll("(\\[.*\\])", "") + ")";
                    temp.content = sentence;
                    temp.conumeTime = 12;
                    temp.command = 207;
                    addNewScript(temp);
                    break;
                case 114: //处理展示图片指令
                    picUrl = intent.getStringExtra("picUrl");
                    temp.name = "展示图片";
                    temp.command = 221;
                    temp.srcUrl = picUrl;
                    addNewScript(temp);
                    break;
                case 115: //处理　配音指令
                    temp.command = 302;
                    temp.bReplay = intent.getBooleanExtra("bReplay", false);
                    temp.bScore = intent.getBooleanExtra("bScore", false);
                    // Index lists arrive as serializable extras and are stored through raw casts.
                    // Speed falls back to 100 when the extra is absent.
                    temp.playIndex = (List) intent.getSerializableExtra("playIndex");
                    temp.readIndex = (List) intent.getSerializableExtra("readIndex");
                    temp.speed = intent.getIntExtra("speed", 100);
                    mCourseModel = (ObtainCourseVolumesPresenter.CourseVolumeModel) intent.getSerializableExtra("audioresource");
                    temp.resId = mCourseModel.id;
                    temp.resName = mCourseModel.name;
                    addNewScript(temp);
                    break;
                case 118:   //语音合成指令
                    String result_list = intent.getStringExtra("result");
                    temp.command = 203;
                    temp.content = result_list;
                    temp.name = "语音合成指令(" + temp.content + ")";
                    addNewScript(temp);
                    break;
                case 119:
                    temp.pratice = (Practice) intent.getSerializableExtra("pratice");
                    temp.bScore = intent.getBooleanExtra("isScore", false);
                    temp.command = 401;
                    temp.name = "选择题";
                    addNewScript(temp);
                    break;
                case 120:
                    temp.pratice = (Practice) intent.getSerializableExtra("pratice");
                    temp.bScore = intent.getBooleanExtra("isScore", false);
                    temp.command = 403;
                    temp.name = "问答题";
                    addNewScript(temp);
                    break;
                case 121:
                    temp.resName = intent.getStringExtra("resourcesName");
                    temp.content = intent.getStringExtra("data");
                    // The purchase percentage falls back to 100 when the extra is absent.
                    temp.precent = intent.getIntExtra("percent", 100);
                    temp.command = 902;
                    temp.name = "购买";
                    addNewScript(temp);
                    break;
                case 122:
                    temp.content = intent.getStringExtra("code");
                    temp.resName = intent.getStringExtra("appName");
                    temp.command = 803;
                    temp.name = "打开APP";
                    addNewScript(temp);
                    break;
                case 123:
                    // The expression's name, text and value are copied onto the command, and the
                    // model object itself is kept as well.
                    ExpressionModel serializableExtra = (ExpressionModel) intent.getSerializableExtra("data");
                    temp.expressionModel = serializableExtra;
                    temp.command = 232;
                    temp.name = serializableExtra.name;
                    temp.content = serializableExtra.text;
                    temp.tryAgain = serializableExtra.value;
                    addNewScript(temp);
                    break;
                case 124:
                    // The AI recording result list is cast without a check and stored as the
                    // command's background list.
                    List<String> result = (List<String>) intent.getSerializableExtra("result");
                    temp.command = 218;
                    temp.background = result;
                    temp.name = "AI录像指令";
                    addNewScript(temp);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Inserts at childPosition when isInsertScript is set and otherwise appends, always into the
     * row at clickPosition. A non-zero time from getConsumeTime replaces the caller's value. A
     * zero keeps it, so a statement command keeps its 12.
     */
    private void addNewScript(PrepareLessonResultMissonCmd temp) {
        PrepareLessonMainModel model = mItems.get(clickPosition);
        if (isInsertScript) {
            model.cmdList.add(childPosition, temp);
        } else {
            model.cmdList.add(temp);
        }
        int tempConsuneTime = PrepareLessonsMainActivity.getConsumeTime(temp);
        if (tempConsuneTime != 0) {
            temp.conumeTime = tempConsuneTime;
        }

        // The time is settled before the translation, so the translation sees the final value. The
        // row's full command list is then rebuilt as JSON, the row is rebound, and the model is
        // saved.
        List<PrepareLessonsMainActivity.NewScriptModel> newScriptList = new ArrayList<>();
        for (PrepareLessonResultMissonCmd mc : model.cmdList) {
            newScriptList.add(PrepareLessonsMainActivity.translate(mc));
        }
        model.classScriptContent = getExcHandlerAdapterGson().toJson(newScriptList);
        notifyItemChanged(clickPosition);
        PrepareLessonMainDBHelper.getInstance().updateModelInfo(model);
    }

    /**
     * Builds a new Gson on every call. It skips any field whose name contains one of the listed
     * fragments, so a field like "service_idx" is skipped as well. The non-short-circuit | still
     * checks every fragment.
     */
    public Gson getExcHandlerAdapterGson() {
        Gson gson = new GsonBuilder()
                .setExclusionStrategies(new ExclusionStrategy() {
                    @Override
                    public boolean shouldSkipField(FieldAttributes f) {
                        return f.getName().contains("app_db_id")
                                | f.getName().contains("app_db_preparelessonid")
                                | f.getName().contains("app_db_isupload")
                                | f.getName().contains("service_classRoomId")
                                | f.getName().contains("service_classScriptContent")
                                | f.getName().contains("service_classScriptTypeId")
                                | f.getName().contains("service_createTime")
                                | f.getName().contains("service_id")
                                | f.getName().contains("service_sort")
                                | f.getName().contains("tagPic")
                                | f.getName().contains("handlerAdapter")
                                | f.getName().contains("handlerLiveAdapter");
                    }

                    @Override
                    public boolean shouldSkipClass(Class<?> clazz) {
                        return false;
                    }
                })
                .create();
        return gson;
    }

    /**
     * Builds the popup once, then resets it on every call. Types 0 and 1 offer the same six
     * durations from 10 s to 5 minutes. Type 2 hides the checkbox and offers 2 to 10 s. Type 3
     * hides the grid and adds no options.
     */
    private void showChoose(int type, View token) {
        if (mPopupWindow3 == null) {
            mChooseAdapter = new PrepareLessonChooseAdapter(context);
            View v = LayoutInflater.from(context).inflate(R.layout.pop_preparelesson_main_choose, null);
            gv = v.findViewById(R.id.gv);
            gv.setAdapter(mChooseAdapter);
            btn_choose_sure = v.findViewById(R.id.btn_choose_sure);
            ((View) btn_choose_sure.getParent()).setVisibility(View.VISIBLE);
            chkbox_choose = v.findViewById(R.id.chkbox_choose);
            // Keeps a single selection: every option is cleared first, then the tapped one is
            // marked.
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                    for (ChooseModel model : chooseModelList) {
                        model.isChoose = false;
                    }
                    chooseModelList.get(index).isChoose = true;
                    mChooseAdapter.notifyDataSetChanged();
                }
            });

            // The popup is 80% of the screen width, so 1080 gives 864. The background drawable is
            // set together with outside-touchable and focusable so that a tap outside closes the
            // popup.
            mPopupWindow3 = new PopupWindow(v, (int) (ViewUtil.getScreenWidth() * 0.8), LinearLayout.LayoutParams.WRAP_CONTENT);
            mPopupWindow3.setBackgroundDrawable(new ColorDrawable());
            mPopupWindow3.setOutsideTouchable(true);
            mPopupWindow3.setFocusable(true);


        }

        chkbox_choose.setChecked(false);
        chooseModelList.clear();
        chkbox_choose.setVisibility(View.VISIBLE);
        gv.setVisibility(View.VISIBLE);
        if (type == 0) {
            chooseModelList.add(new ChooseModel(true, "10s", 10));
            chooseModelList.add(new ChooseModel(false, "20s", 20));
            chooseModelList.add(new ChooseModel(false, "30s", 30));
            chooseModelList.add(new ChooseModel(false, "1分钟", 60));
            chooseModelList.add(new ChooseModel(false, "2分钟", 60 * 2));
            chooseModelList.add(new ChooseModel(false, "5分钟", 60 * 5));
        } else if (type == 1) {
            chooseModelList.add(new ChooseModel(true, "10s", 10));
            chooseModelList.add(new ChooseModel(false, "20s", 20));
            chooseModelList.add(new ChooseModel(false, "30s", 30));
            chooseModelList.add(new ChooseModel(false, "1分钟", 60));
            chooseModelList.add(new ChooseModel(false, "2分钟", 60 * 2));
            chooseModelList.add(new ChooseModel(false, "5分钟", 60 * 5));
        } else if (type == 2) {
            chkbox_choose.setVisibility(View.GONE);
            chooseModelList.add(new ChooseModel(true, "2s", 2));
            chooseModelList.add(new ChooseModel(false, "4s", 4));
            chooseModelList.add(new ChooseModel(false, "6s", 6));
            chooseModelList.add(new ChooseModel(false, "8s", 8));
            chooseModelList.add(new ChooseModel(false, "10s", 10));
        } else if (type == 3) {
            gv.setVisibility(View.GONE);
        }
        // The confirm listener is set again on every call so it captures this call's type. It
        // builds the command from the chooser's current value and the checkbox state.
        btn_choose_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow3.dismiss();
                PrepareLessonResultMissonCmd mc2 = new PrepareLessonResultMissonCmd();
                mc2.conumeTime = mChooseAdapter.getValue();
                mc2.bReplay = chkbox_choose.isChecked();
                if (type == 0) {
                    mc2.command = 216;
                    mc2.name = "期待学生录像(定时录像)\n时长:" + mc2.conumeTime;
                } else if (type == 1) {
                    mc2.command = 206;
                    mc2.name = "期待学生录音(定时录音)\n时长:" + mc2.conumeTime;
                } else if (type == 2) {
                    mc2.command = 802;
                    mc2.name = "等待支付" + "\n时长:" + mc2.conumeTime;
                } else if (type == 3) {
                    mc2.command = 226;
                    mc2.name = "期待学生拍照";
                }
                addNewScript(mc2);
            }
        });
        // Sets the data only after the options list has been refilled, so the grid shows the
        // options for the current type.
        mChooseAdapter.setData(chooseModelList);
        // Centers the popup in the window that holds the view that was tapped.
        mPopupWindow3.showAtLocation(token, Gravity.CENTER, 0, 0);
    }
}
