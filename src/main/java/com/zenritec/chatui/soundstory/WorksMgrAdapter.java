/*
 * Binds each sound story to a list row showing its cover, name, date and, for uploaded stories, a
 * send button and upload tip. Rows are recycled through a ViewHolder kept in the view's tag. The
 * list is the activity's own, so changes the activity makes appear after notifyDataSetChanged.
 */
package com.zenritec.chatui.soundstory;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.utils.ViewUtil;
import com.zenritec.chatui.view.GlobalToast;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class WorksMgrAdapter extends BaseAdapter {
    private Activity activity;
    private List<SoundStoryModel> models;

    public WorksMgrAdapter(Activity activity, List<SoundStoryModel> models) {
        this.activity = activity;
        this.models = models;
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder vh;

        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_worksmanager, parent, false);
            // Each row is a fixed 5/32 of the screen height; on a 1920-pixel screen that is 1920 *
            // 5 / 32 = 300 pixels.
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ViewUtil.getScreenHeight() * 5 / 32));

            vh = new ViewHolder();
            vh.IV_cover = (ImageView) convertView.findViewById(R.id.IV_cover);
            vh.TV_name = (TextView) convertView.findViewById(R.id.TV_name);
            vh.TV_updatetime = (TextView) convertView.findViewById(R.id.TV_updatetime);
            vh.TV_send2robot = (TextView) convertView.findViewById(R.id.TV_send2robot);
            vh.TV_uploadtip = (TextView) convertView.findViewById(R.id.TV_uploadtip);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        SoundStoryModel model = models.get(position);
        vh.TV_name.setText(model.name);
        vh.TV_updatetime.setText(model.createDate);
        String img = model.itemlist.get(0).img;
        ImageLoader.getInstance().displayImage(img.startsWith("http") ? img : "file://" + img, vh.IV_cover);

        // Any non-zero isUpload counts as uploaded.
        boolean isUpload = model.isUpload == 0 ? false : true;
        if (isUpload) {
            vh.TV_send2robot.setVisibility(View.VISIBLE);
            vh.TV_uploadtip.setVisibility(View.VISIBLE);
            // A listener is set on each bind because rows are recycled; it checks for a stored
            // user name and shows a login-timeout toast when there is none.
            vh.TV_send2robot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String username = QuasaraApplication.getInstance().getOnlyUserName();
                    if (username == null || username.isEmpty()) {
                        GlobalToast.showFailureToast(activity, "抱歉,登录超时,请退出并重新登录", Toast.LENGTH_LONG);
                        return;
                    }

                }
            });
        } else {
            // Both branches set visibility because a recycled row may still show the previous
            // story's state; INVISIBLE keeps the row layout the same size.
            vh.TV_send2robot.setVisibility(View.INVISIBLE);
            vh.TV_uploadtip.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    public void release() {

    }

    private class ViewHolder {
        public ImageView IV_cover;
        public TextView TV_name;
        public TextView TV_updatetime;
        public TextView TV_send2robot;
        public TextView TV_uploadtip;
    }
}
