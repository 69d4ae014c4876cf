/*
 * Renders a question thread as a list in which position 0 is the bulletin question and each later
 * position is one entry of data.answers, so the row count is the answer count plus one. Each bind
 * picks a name, avatar, text, date and ScriptOption attachment from either the question or the
 * answer. showFunctionBar then sets the picture, audio and video icons from that option and hides
 * the bar when it has none of them. The row and all three icons get click handlers that capture
 * the same option: the icons open a photo preview, video player or audio player activity, or show
 * a failure toast when that attachment is missing. One SimpleDateFormat is shared by every bind.
 */
package com.zenritec.function.questioncenter.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.R;
import com.zenritec.chatui.activity.PreviewPhotoActivity;
import com.zenritec.chatui.activity.VideoPlayActivity;
import com.zenritec.chatui.model.TemporaryMusicModel;
import com.zenritec.chatui.utils.ImageUtils;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.function.audioPlay.TemporaryPlayerActivity;
import com.zenritec.function.questioncenter.model.Answer;
import com.zenritec.function.questioncenter.model.BulletinQuestion;
import com.zenritec.function.questioncenter.model.QuestionDetailModel;
import com.zenritec.function.questioncenter.model.ScriptOption;
import com.velnoro.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.List;

public class QuestionDetailAdapter extends RecyclerView.Adapter<QuestionDetailAdapter.MyViewHolder> {

    private QuestionDetailModel data;
    /**
     * Only the day is formatted, so the time of day in createTime never appears.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    private Context context;

    /**
     * The model is kept by reference, and getItemCount reads data.answers on every call.
     */
    public QuestionDetailAdapter(Context context, QuestionDetailModel data, int serviceCode) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 marks the question row at the top. Both types inflate the same layout in
        // onCreateViewHolder, so the type only steers which branch onBindViewHolder takes.
        return position == 0 ? 0 : 1;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_questiondetail, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        // Fallbacks for null or empty fields are a blank name, blank text and a null icon, which
        // the avatar check below turns into the placeholder drawable.
        String username = "";
        String usericon = null;
        String details_ = "";
        String date = "";
        ScriptOption option =null;
        if (getItemViewType(position) == 0) {
            BulletinQuestion info = data.bulletinQuestion;
            username = (info.studentName == null || info.studentName.isEmpty()) ? username : info.studentName;
            usericon = info.avatar;
            details_ = (info.content == null || info.content.isEmpty()) ? details_ : info.content;
            date = format.format(info.createTime);
            option = info.questionScriptContent;
            // This must run on every bind because holders are recycled, and the previous row's
            // icons and bar visibility would otherwise stay on screen.
            showFunctionBar(option,holder);
        } else {
            // The index is shifted by one for the question row, so position 3 reads
            // answers.get(2). The name chooser below prefers teacherName, then studentName, then
            // blank. Because replace removes every occurrence of the suffix before one is
            // appended, a name that holds it twice still ends with exactly one.
            Answer answer = data.answers.get(position - 1);
            // Teacher names always end with a single "老师" suffix
            username = (answer.teacherName == null || answer.teacherName.isEmpty()) ?
                    ((answer.studentName == null || answer.studentName.isEmpty()) ? username : answer.studentName) :
                    (answer.teacherName.contains("老师") ? answer.teacherName.replace("老师", "") + "老师" : answer.teacherName + "老师");

            // The teacher avatar wins when present; otherwise answer.avatar is taken even if it is
            // null, and the check below then shows the placeholder.
            usericon = (answer.teacherAvatar == null || answer.teacherAvatar.isEmpty()) ? answer.avatar : answer.teacherAvatar;
            details_ = (answer.content == null || answer.content.isEmpty()) ? details_ : answer.content;
            date = format.format(answer.createTime);
            option = answer.answerScript;
            showFunctionBar(option,holder);
        }

        holder.tv_username.setText(username);
        holder.tv_detail.setText(details_);
        // An empty URL is treated like null, so ImageLoader is only called with real URLs. The
        // placeholder also overwrites any avatar left over from a recycled holder.
        if (usericon != null && !usericon.isEmpty()) {
            ImageLoader.getInstance().displayImage(usericon, holder.iv_, ImageUtils.displayoptions);
        } else {
            holder.iv_.setImageResource(R.drawable.address_name_icon);
        }
        holder.tv_date.setText(date);


        // The option is copied into a final local so the anonymous listeners can capture it; each
        // listener keeps the option of the row it was bound for.
        final  ScriptOption finalOptionl = option;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener attached, a row tap does nothing.
                if (mListener != null) {
                    mListener.onClick(v, position, finalOptionl );
                }
            }
        });

        holder.iv_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no option at all, the icon tap returns silently without a toast.
                if(finalOptionl ==null) return;

                String picUrl_ = "";
                    List<String> picArray = finalOptionl.question_pic;
                    // Only the first entry of question_pic is previewed; any later pictures are
                    // never shown.
                    if( picArray !=null && !picArray.isEmpty()){
                        picUrl_ = finalOptionl.question_pic.get(0);
                    }
                    if (picUrl_ != null && !picUrl_.isEmpty()) {
                        picUrl_ = picUrl_.startsWith("http") ? picUrl_ :  "file://" +picUrl_ ;
                        context.startActivity(new Intent(context, PreviewPhotoActivity.class).putExtra("imageUrl", picUrl_));
                    } else {
                        GlobalToast.showFailureToast(context, "暂无图片");
                    }
            }
        });

        holder.iv_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(finalOptionl ==null) return;
                    String videoPath = finalOptionl.question_video;
                    if (videoPath != null && !videoPath.isEmpty()) {
                        context.startActivity(new Intent(context, VideoPlayActivity.class).putExtra("src",finalOptionl.question_video));
                    } else {
                        GlobalToast.showFailureToast(context, "暂无视频");
                    }
            }
        });

        holder.iv_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(finalOptionl ==null) return;
                String audioCourseUrl = finalOptionl.question_audio;

                    if (audioCourseUrl != null && !audioCourseUrl.isEmpty()) {
                        // The URL is wrapped in a TemporaryMusicModel and sent as the "audio"
                        // extra, so that model has to be Serializable or Parcelable for putExtra
                        // to accept it.
                        TemporaryMusicModel musicModel_ = new TemporaryMusicModel("", finalOptionl.question_audio);
                        Intent toPlayer = new Intent(context, TemporaryPlayerActivity.class).putExtra("audio", musicModel_);
                        context.startActivity(toPlayer);
                    } else {
                        GlobalToast.showFailureToast(context, "暂无音频");
                    }
            }
        });
    }


    /**
     * Applies the same tests as the click handlers: an attachment counts only when it is non-null
     * and non-empty, and only the first picture is checked. Every missing type gets the forbidden
     * icon, so a recycled holder never keeps another row's icon. For example, an option with only
     * audio shows the bar with the picture and video icons forbidden.
     */
    private void showFunctionBar(ScriptOption option,MyViewHolder holder){
        if(option==null) {
            holder.ll_funbar.setVisibility(View.GONE);
            return;
        }
        String videoPath = "";
        String picUrl = "";
        String audioCourseUrl = "";
        List<String> picArray = option.question_pic;
        if( picArray !=null && !picArray.isEmpty()){
            picUrl = option.question_pic.get(0);
        }
        videoPath = option.question_video;
        audioCourseUrl = option.question_audio;

        boolean show = false;
        if (picUrl != null && !picUrl.isEmpty()) {
            show = true;
            holder.iv_pic.setImageResource(R.drawable.default_pic);
        } else {
            holder.iv_pic.setImageResource(R.drawable.forbidden);
        }

        if (audioCourseUrl != null && !audioCourseUrl.isEmpty()) {
            show = true;
            holder.iv_audio.setImageResource(R.drawable.audio_explanation);
        } else {
            holder.iv_audio.setImageResource(R.drawable.forbidden);
        }

        if (videoPath != null && !videoPath.isEmpty()) {
            show = true;
            holder.iv_video.setImageResource(R.drawable.classroom_video);
        } else {
            holder.iv_video.setImageResource(R.drawable.forbidden);
        }

        // The bar shows when at least one of the three attachments exists; when all three are
        // missing it is hidden, just as for a null option.
        if (show) {
            holder.ll_funbar.setVisibility(View.VISIBLE);
        } else {
            holder.ll_funbar.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Even with null answers, one row remains for the question, and 3 answers give 4 rows.
        return data.answers != null ? 1 + data.answers.size() : 1;
    }

    /**
     * Looks up the item_questiondetail views once per inflated row; both row types share this
     * holder.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_username;
        public TextView tv_detail;
        public TextView tv_date;
        public CircleImageView iv_;

        public View ll_funbar;
        public ImageView iv_audio;
        public ImageView iv_pic;
        public ImageView iv_video;


        public MyViewHolder(View view) {
            super(view);
            tv_username = (TextView) view.findViewById(R.id.tv_username);
            tv_detail = (TextView) view.findViewById(R.id.tv_detail);
            tv_date = (TextView) view.findViewById(R.id.tv_date);
            iv_ = view.findViewById(R.id.iv_);
            ll_funbar = view.findViewById(R.id.ll_funbar);
            iv_audio  = (ImageView) view.findViewById(R.id.iv_audio);
            iv_pic  = (ImageView) view.findViewById(R.id.iv_pic);
            iv_video  = (ImageView) view.findViewById(R.id.iv_video);
        }
    }

    /**
     * Receives row taps along with that row's position and attachment option.
     */
    private OnQuestionMainClickListener mListener;

    public interface OnQuestionMainClickListener {
        void onClick(View view, int position, ScriptOption info);
    }
}
