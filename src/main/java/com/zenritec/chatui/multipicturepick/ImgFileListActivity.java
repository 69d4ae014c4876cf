/*
 * Lists the device's image folders and opens the tapped folder's pictures in PhotoGrallyActivity.
 * A background thread scans the folders and fills listdata with one string map per folder, holding
 * the image count, the first image path and the folder name. It then sends message 0 to the
 * main-thread handler, which ends the loading indicator and attaches the adapter and the click
 * listener. The activity is registered in the shared queue on create and removed from it on
 * destroy.
 */
package com.zenritec.chatui.multipicturepick;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.R;
import com.zenritec.chatui.base.BaseActivity;
import com.velnoro.queue.QueueManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImgFileListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
   private ListView listView;
   private ImgFileListAdapter listAdapter;
   private List<FileTraversal> locallist;
   private Util util;
   List<HashMap<String, String>> listdata;
    /**
     * The handler is built during construction on the main thread, so handleMessage runs there and
     * may touch views. Only message 0, sent when scanning ends, is acted on.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 0) {
                ImgFileListActivity.this.endloading();
                listAdapter = new ImgFileListAdapter(ImgFileListActivity.this, listdata);
                listView.setAdapter(listAdapter);
                // The click listener is set only after the adapter, so no tap can index locallist
                // before the scan has filled it.
                listView.setOnItemClickListener(ImgFileListActivity.this);
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imgfilelist);
        AutoLayoutConifg.getInstance().init(this);
        configSideBar("返回","请选择图片册");

        listView=(ListView)findViewById(R.id.activity_imgfilelist_listview);
        getLocalImage();
        //压栈
        QueueManager.getInstance().pushChatuiActivity(this);
    }

    private void getLocalImage() {
        loading("正在获取本地图片");
        // Scanning the file system runs off the main thread so the UI stays responsive. Its
        // results reach the views only through the handler message.
        new Thread() {
            public void run() {
                util = new Util(ImgFileListActivity.this);
                locallist = util.LocalImgFileList();
                listdata = new ArrayList();
                if (locallist != null) {
                    Bitmap[] bitmaps = new Bitmap[ImgFileListActivity.this.locallist.size()];
                    for (int i = 0; i < locallist.size(); i++) {
                        HashMap<String, String> map = new HashMap();
                        // Each row map holds only strings, so the count is turned into text; for
                        // example, a folder of 12 images gives "12".
                        map.put("filecount", locallist.get(i).filecontent.size()+ "");
                        map.put("imgpath", locallist.get(i).filecontent.get(0) == null ? null : ImgFileListActivity.this.locallist.get(i).filecontent.get(0));
                        map.put("filename", locallist.get(i).filename);
                        listdata.add(map);
                    }
                }
                // Sent even when locallist is null, so the loading indicator is still dismissed
                // and an empty list is shown.
                handler.sendEmptyMessage(0);
            }
        }.start();
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent intent=new Intent(this,PhotoGrallyActivity.class);
        Bundle bundle=new Bundle();
        // The position indexes locallist directly, which works because listdata rows were built in
        // the same order. PhotoGrallyActivity reads the folder back from the "data" key.
        bundle.putParcelable("data", locallist.get(position));
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //出栈
        QueueManager.getInstance().popChatuiActivity(this);
    }
}
