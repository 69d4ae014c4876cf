/*
 * Lists the shared play list from PlayListManager as numbered rows, each with a track name and
 * album cover, and starts playback of a tapped row. A tap hands a copy of the list and the tapped
 * index back to the manager. The track the manager returns goes to BackgroundPlayService, and then
 * the screen closes.
 */
package com.zenritec.globalplayer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenritec.chatui.adapter.MyBaseAdapter;
import com.zenritec.chatui.utils.ImageUtils;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.globalplayer.bean.CommonMusicBean;
import com.zenritec.globalplayer.service.BackgroundPlayService;
import com.zenritec.globalplayer.utils.PlayListManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Arrays;
import java.util.List;

public class PlayListActivity extends Activity {
    private ListView lv_musics;

    private MyBaseAdapter<CommonMusicBean> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        lv_musics = new ListView(this);
        lv_musics.setBackground(new ColorDrawable(Color.WHITE));
        lv_musics.setPadding(10, 10, 10, 10);
        lv_musics.setDividerHeight(1);
        lv_musics.setDivider(new ColorDrawable(getResources().getColor(android.R.color.darker_gray)));
        setContentView(lv_musics);

        final List<CommonMusicBean> playList = PlayListManager.getInstance().getPlayList();
        // Only the toast depends on this check; the adapter is still built on the same list, so an
        // empty list gives an empty screen.
        if (playList == null || playList.size() == 0)
            GlobalToast.showFailureToast(this, "播放列表为空");
        mAdapter = new MyBaseAdapter<CommonMusicBean>(playList) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder vh;
                final CommonMusicBean commonMusicBean = getItem(position);
                // Rows are recycled: a new row inflates the layout and caches its views in a
                // ViewHolder tag, and a reused row reads them back.
                if (convertView == null) {
                    vh = new ViewHolder();
                    convertView = LayoutInflater.from(parent.getContext()).inflate(com.zenritec.chatui.R.layout.item_isbnlist, parent, false);
                    vh.TV_no = (TextView) convertView.findViewById(com.zenritec.chatui.R.id.no);
                    vh.TV_name = (TextView) convertView.findViewById(com.zenritec.chatui.R.id.name);
                    vh.TV_author = (TextView) convertView.findViewById(com.zenritec.chatui.R.id.author);
                    vh.IV_cover = (ImageView) convertView.findViewById(com.zenritec.chatui.R.id.cover);
                    convertView.setTag(vh);
                } else vh = (ViewHolder) convertView.getTag();
                // Evaluated left to right, so position + 1 is added as numbers before the string
                // join; position 0 shows "1".
                vh.TV_no.setText(position + 1 + "");
                // Null or empty names show N/A.
                vh.TV_name.setText(!TextUtils.isEmpty(commonMusicBean.getMusicName()) ? commonMusicBean.getMusicName() : "N/A");
                // The album URL goes to the shared image loader, which fills the cover using the
                // app's display options.
                ImageLoader.getInstance().displayImage(commonMusicBean.getMusicAlbum(), vh.IV_cover, ImageUtils.displayoptions);
                return convertView;
            }
        };
        lv_musics.setAdapter(mAdapter);
        lv_musics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The manager receives a new fixed-size list copied through toArray, not the list
                // it returned. The returned bean is the one sent to the service.
                CommonMusicBean commonMusicBean = PlayListManager.getInstance().setPlayList(Arrays.asList(playList.toArray(new CommonMusicBean[0])), position);
                // The service is started with the chosen track, then this screen closes.
                Intent intent = new Intent(PlayListActivity.this, BackgroundPlayService.class);
                intent.putExtra("music", commonMusicBean);
                startService(intent);
                finish();
            }
        });
    }

    /**
     * Holds a row's looked-up views so recycled rows skip findViewById.
     */
    public static class ViewHolder {
        TextView TV_no;
        TextView TV_name;
        TextView TV_author;
        ImageView IV_cover;
    }
}
