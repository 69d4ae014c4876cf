/*
 * Lets the user pick one of their videos to replace an entry in a video competition. The caller
 * passes the competition id, a serialized list of VedioInfoModel, and the changePosition of the
 * entry being replaced. Each row shows the title, edit time, thumbnail and an inline player.
 * Tapping a row stores clickPosition and asks for confirmation. Confirming posts the competition
 * id and the chosen video id; on success the chosen video's fields and changePosition go back to
 * the caller through setResult. The row click handlers and modifyVedio share clickPosition, so it
 * must be set before showHint runs.
 */
package com.zenritec.chatui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenritec.chatui.R;
import com.zenritec.chatui.adapter.MyBaseAdapter;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.model.VedioInfoModel;
import com.zenritec.chatui.utils.ImageUtils;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.chatui.view.TipDialog;
import com.velnoro.util.NatureSimpleAsyncTask;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

public class ChangeCompetitinoVedioActivity extends BaseActivity{
    private ListView  listView;
    /**
     * Defaults to 0 when the caller does not pass videoActivityId.
     */
    private int videoActivityId;
    private List<VedioInfoModel> vedioInfoModels;
    private NatureSimpleAsyncTask simpleAsyncTask;
    /**
     * Renders createTime as year, month and day with Chinese markers, followed by 24-hour time.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH:mm:ss");
    private MyBaseAdapter<VedioInfoModel> baseAdapter;
    /**
     * Index into vedioInfoModels of the video last tapped. Row listeners write it, and modifyVedio
     * reads it.
     */
    private int clickPosition=0;
    /**
     * Position of the entry being replaced in the caller's list. It is only echoed back in the
     * result intent.
     */
    private int changePosition=0;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_competition_vedio_layout);
        configSideBar("返回", "更换参赛视频");
        listView=(ListView)findViewById(R.id.listview);
        Intent intent = getIntent();
        videoActivityId=intent.getIntExtra("videoActivityId",0);
        // The adapter is built over this same list, so a ListView position indexes it directly.
        vedioInfoModels = (List<VedioInfoModel>)intent.getSerializableExtra("list");
        changePosition=intent.getIntExtra("changePosition",0);
        baseAdapter=new MyBaseAdapter<VedioInfoModel>(vedioInfoModels) {
            @Override public View getView(int position, View convertView, ViewGroup parent) {
                final ViewHolder holder;
                // Reuses recycled row views, inflating and looking up children only for new rows.
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(ChangeCompetitinoVedioActivity.this).inflate(R.layout.vedio_info_item, null);
                    holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                    holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                    holder.rl_right=(RelativeLayout) convertView.findViewById(R.id.rl_right);
                    holder.videoplayer = (JZVideoPlayerStandard) convertView.findViewById(R.id.vedio_palyer);
                    holder.text_parent=(RelativeLayout)convertView.findViewById(R.id.text_parent);
                    holder.ll_parent=(LinearLayout)convertView.findViewById(R.id.ll_parent);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                VedioInfoModel vedioInfoModel = vedioInfoModels.get(position);
                // createTime is used as milliseconds since the epoch.
                Date date = new Date(vedioInfoModel.createTime);
                holder.tv_time.setText("编辑时间" + sdf.format(date));
                holder.tv_title.setText(vedioInfoModel.vTitle);
                ImageLoader.getInstance().displayImage(vedioInfoModel.picUrl,holder.videoplayer.thumbImageView, ImageUtils.displayoptions);
                // localfileId is used as a file path on the device, so the player can prefer a
                // local copy.
                File file = new File(vedioInfoModel.localfileId);
                // 本地文件存在时优先播放本地视频
                if(file.exists()){
                    holder.videoplayer.setUp(
                            vedioInfoModel.localfileId, 1,
                            "");
                }else{
                    holder.videoplayer.setUp(
                            vedioInfoModel.vUrl, 1,
                            "");
                } holder.rl_right.setVisibility(View.GONE);
                // Listeners are reattached on every bind, so a recycled row always captures its
                // current position.
                holder.videoplayer.textureViewContainer.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        // 播放中点击不弹出更换提示
                        if(holder.videoplayer.currentState==JZVideoPlayer.CURRENT_STATE_PLAYING){
                            return;
                        }else{
                            clickPosition=position;
                            showHint();
                        }
                    }
                });
                // The text area opens the prompt regardless of whether the video is playing.
                holder.text_parent.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        clickPosition=position;
                        showHint();
                    }
                });
                return convertView;
            }

        };
        listView.setAdapter(baseAdapter);
    }

    private void showHint() {
        // Only btn value 1 starts the save; any other value, or dismissing the dialog, does
        // nothing.
        showExtraTip("取消", "确定", "是否更换为这条视频", new TipDialog.onActionClickListener() {
            @Override public void onDismissAction() {
            }
            @Override public void onClickAction(int btn) {
                if(btn==1){
                    modifyVedio();
                }
            }
        });
    }

    private void modifyVedio() {
        loading();
        List<NameValuePair> valuePairs=new ArrayList<>();
        // Ids are turned into strings by concatenation; the chosen video is read from
        // clickPosition.
        valuePairs.add(new BasicNameValuePair("activityId",""+videoActivityId));
        valuePairs.add(new BasicNameValuePair("vid",""+vedioInfoModels.get(clickPosition).id));
        simpleAsyncTask = new NatureSimpleAsyncTask("https://service.example/wechat/api/saveVideoCompetition",valuePairs,null,null);
        simpleAsyncTask.setonHttpAckListener(new NatureSimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSuccess(NatureSimpleAsyncTask asyncTask, String content) {
                try {
                    // Stops the loading indicator before parsing, so it clears even when the
                    // response is malformed.
                    endloading();
                    JSONObject jsonObject = new JSONObject(content);
                    if (jsonObject.getInt("success") == 1) {
                        GlobalToast.showSuccessToast(ChangeCompetitinoVedioActivity.this,"更换成功");
                        // Reuses the launching intent as the result, so the caller's original
                        // extras return together with the new video fields.
                        Intent intent = getIntent();
                        intent.putExtra("changePosition",changePosition);
                        intent.putExtra("vTitle",vedioInfoModels.get(clickPosition).vTitle);
                        intent.putExtra("vUrl",vedioInfoModels.get(clickPosition).vUrl);
                        intent.putExtra("localfileId",vedioInfoModels.get(clickPosition).localfileId);
                        intent.putExtra("picUrl",vedioInfoModels.get(clickPosition).picUrl);
                        setResult(RESULT_OK,intent);
                        finish();
                    }else{
                        // Covers a well-formed response whose success value is not 1.
                        GlobalToast.showFailureToast(ChangeCompetitinoVedioActivity.this,"更换失败",Toast.LENGTH_SHORT);
                    }
                }catch (Exception e){
                    GlobalToast.showFailureToast(ChangeCompetitinoVedioActivity.this,"更换失败",Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onSending(NatureSimpleAsyncTask asyncTask) {

            }

            @Override
            public void onFail(NatureSimpleAsyncTask asyncTask, String failreason) {
                // Failure stops the loading indicator and shows a generic message; clickPosition
                // is kept, so the user can tap and try again.
                endloading();
                GlobalToast.showFailureToast(ChangeCompetitinoVedioActivity.this,"访问失败",Toast.LENGTH_SHORT);
            }

            @Override
            public void onCancel(NatureSimpleAsyncTask asyncTask) {
                // Cancel only stops the loading indicator, with no message.
                endloading();
            }
        });
        simpleAsyncTask.execute();
    }

    /**
     * Caches a row's child views in the row's tag. rl_right is hidden on every bind.
     */
    class ViewHolder {
        TextView tv_title, tv_time;
        JZVideoPlayerStandard videoplayer;
        RelativeLayout text_parent,rl_right;
        LinearLayout ll_parent;
    }
}
