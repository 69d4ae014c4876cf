/*
 * Shows lesson command types in a RecyclerView. Each row is a data-bound item whose background
 * color comes from the model's group and whose icon comes from its numeric id. The list and the
 * click callback are given once in the constructor. onCreateViewHolder inflates the binding,
 * onBindViewHolder fills it for one position, and a tap hands the bound model to the callback.
 * Rows whose id has no matching icon keep the icon's space but hide it.
 */
package com.zenritec.chatui.maincmddialog;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zenritec.chatui.R;
import com.zenritec.chatui.databinding.ItemMaincmdSubcommandModifyBinding;
import com.zenritec.chatui.model.NewPrepareLessonTypeModel;
import com.zenritec.newfeatures.recycleview.DBindingRecycleViewOnItemClickListener;

import java.util.List;

import videoclip.BindingViewHolder;

public class MainSubCmdAdapter extends RecyclerView.Adapter<BindingViewHolder> {

    /**
     * Held by reference, not copied, so changes to the caller's list show only after the adapter
     * is notified.
     */
    private List<NewPrepareLessonTypeModel.Type> datas;
    private DBindingRecycleViewOnItemClickListener<NewPrepareLessonTypeModel.Type> listener;

    /**
     * Background colors for each command group, parsed once per adapter. A group not matched in
     * onBindViewHolder falls back to colorOthers.
     */
    private int colorVideo = Color.parseColor("#FFE7E7");
    private int colorAudio = Color.parseColor("#FFFACC");
    private int colorExcersice = Color.parseColor("#DDF4D3");
    private int colorStudentInput = Color.parseColor("#DCEFFF");
    private int colorOthers = Color.parseColor("#E5E8FF");


    public MainSubCmdAdapter(List<NewPrepareLessonTypeModel.Type> datas, DBindingRecycleViewOnItemClickListener<NewPrepareLessonTypeModel.Type> listener) {
        this.datas = datas;
        this.listener = listener;
    }

    @NonNull
    @Override
    public BindingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself. The holder keeps both
        // the binding and its root view.
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.item_maincmd_subcommand_modify, parent, false);
        return new BindingViewHolder(binding, binding.getRoot());

    }

    @Override
    public void onBindViewHolder(@NonNull BindingViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder always inflates
        // item_maincmd_subcommand_modify, so every holder carries this binding type.
        ItemMaincmdSubcommandModifyBinding binding = (ItemMaincmdSubcommandModifyBinding) holder.binding;
        NewPrepareLessonTypeModel.Type model = datas.get(position);

        int color;

        // belongGroup must not be null, since a switch on a null String throws
        // NullPointerException. Any text other than the four cases, including an empty string,
        // gets colorOthers.
        switch (model.belongGroup) {
            case "视频":
                color = colorVideo;
                break;
            case "语音":
                color = colorAudio;
                break;
            case "练习":
                color = colorExcersice;
                break;
            case "学生输入":
                color = colorStudentInput;
                break;
            default:
                color = colorOthers;
        }

        int iconResource;
        // Maps the command id to its line-drawing icon. For example, id 212 selects the course
        // video resource drawable, while an unlisted id such as 999 leaves -1 as the no-icon
        // marker.
        switch (model.id) {
            //  学生拍摄
            case 226:
                iconResource = R.drawable.ic_cmd_student_shoot_line_drawing;
                break;
            //  课程视频资源
            case 212:
                iconResource = R.drawable.ic_cmd_course_video_resource_line_drawing;
                break;
            //  学生录像
            case 216:
                iconResource = R.drawable.ic_cmd_student_film_line_drawing;
                break;
            // 老师发起AI录像
            case 218:
                iconResource = R.drawable.ic_cmd_ai_film_line_drawing;
                break;

            //    语音合成
            case 203:
                iconResource = R.drawable.ic_cmd_speech_synthesis_line_drawing;
                break;
            //    老师录音
            case 201:
                iconResource = R.drawable.ic_cmd_teacher_record_line_drawing;
                break;
            //    Q语音回答
            case 207:
                iconResource = R.drawable.ic_cmd_q_audio_response_line_drawing;
                break;
            //    课程声音资源
            case 202:
                iconResource = R.drawable.ic_cmd_course_audio_resource_line_drawing;
                break;
            //    配音
            case 302:
                iconResource = R.drawable.dubbing_record;
                break;
            //    老师发起视频
            case 211:
                iconResource = R.drawable.ic_cmd_teacher_film_line_drawing;
                break;

            //    跟读模式
            case 301:
                iconResource = R.drawable.ic_cmd_read_after_line_drawing;
                break;
            //    填空题
            case 402:
                iconResource = R.drawable.ic_cmd_fill_blanks_line_drawing;
                break;
            //    选择题
            case 401:
                iconResource = R.drawable.ic_cmd_multiple_choice_line_drawing;
                break;
            //    问答题
            case 403:
                iconResource = R.drawable.ic_cmd_q_and_a_line_drawing;
                break;

            //    学生备忘
            case 232:
                iconResource = R.drawable.ic_cmd_memo_line_drawing;
                break;
            //    学生打卡
            case 805:
                iconResource = R.drawable.ic_cmd_student_punch_line_drawing;
                break;

            case 221:
                iconResource = R.drawable.ic_cmd_display_image_line_drawing;
                break;
            case 241:
                iconResource = R.drawable.ic_cmd_document_line_drawing;
                break;
            case 801:
                iconResource = R.drawable.ic_cmd_pause_line_drawing;
                break;
            //    打开网页
            case 804:
                iconResource = R.drawable.ic_cmd_web_line_drawing;
                break;
            //    打开软件
            case 803:
                iconResource = R.drawable.ic_cmd_launch_app_line_drawing;
                break;
            //   购买课程
            case 902:
                iconResource = R.drawable.ic_cmd_purchase_line_drawing;
                break;

            default:
                iconResource = -1;
        }

        // -1 means no icon was chosen. INVISIBLE rather than GONE keeps the icon's space in the
        // row. Glide scales the drawable to the icon view's current width and height.
        if (iconResource != -1) {
            Glide.with(holder.itemView.getContext())
                    .load(iconResource)
                    .apply(RequestOptions.overrideOf(binding.ivCmdIcon.getWidth(), binding.ivCmdIcon.getHeight()))
                    .into(binding.ivCmdIcon);
            binding.ivCmdIcon.setVisibility(View.VISIBLE);
        } else {
            binding.ivCmdIcon.setVisibility(View.INVISIBLE);
        }

        binding.title.setText(model.name);
        binding.container.setBackgroundColor(color);

        // The listener is replaced on every bind, so a recycled row reports the model captured
        // here for its current position. The null check lets the adapter be built without a
        // callback.
        binding.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.OnItemClickListener(view, model);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never reached for it.
        return datas == null ? 0 : datas.size();
    }
}
