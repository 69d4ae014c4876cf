/*
 * Shows the pictures of one folder in a grid, lets the user tick several, and passes the chosen
 * paths to SoundStoryActivity in create mode. The folder arrives as a Parcelable FileTraversal
 * under "data". The adapter reports taps through onItemClickClass, which toggles the checkbox and
 * keeps filelist in step with it. The activity registers itself in the shared queue on create and
 * removes itself on destroy.
 */
package com.zenritec.chatui.multipicturepick;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.R;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.soundstory.SoundStoryActivity;
import com.zenritec.chatui.view.GlobalToast;
import com.velnoro.queue.QueueManager;

import java.util.ArrayList;

public class PhotoGrallyActivity extends BaseActivity implements View.OnClickListener {
    private ImgsAdapter mImgsAdapter;
    private GridView imgGridView;





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photogrally);
        AutoLayoutConifg.getInstance().init(this);
        configSideBar("返回", "请选择图片");
        loading();
        findViewById(R.id.completeBtn).setOnClickListener(this);
        imgGridView = (GridView) findViewById(R.id.activity_img_select_gridview);
        // Expects the extras set by the folder list screen. The FileTraversal stored under "data"
        // supplies the image paths that the grid shows.
        bundle = getIntent().getExtras();
        fileTraversal = bundle.getParcelable("data");
        mImgsAdapter = new ImgsAdapter(this, fileTraversal.filecontent, onItemClickClass);
        imgGridView.setAdapter(mImgsAdapter);
        // Starts empty; each tap adds a path to it or removes one.
        filelist=new ArrayList<String>();
        endloading();

        //压栈
        QueueManager.getInstance().pushChatuiActivity(this);
    }

    private FileTraversal fileTraversal;

    private ArrayList<String> filelist;

    private Bundle bundle;

    @Override
    public void onClick(View v) {
        // With nothing selected, the screen shows a failure toast and stays put instead of opening
        // the story screen.
        if(filelist.size()==0){
            GlobalToast.showFailureToast(getApplicationContext(),"你还没有选中任何图片",Toast.LENGTH_SHORT);
            return;
        }

        //jump to 新建故事
        Intent intent = new Intent(this, SoundStoryActivity.class);
        intent.putExtra("EXTRA_MODE","CREATE");

        Bundle bundle=new Bundle();
        // The paths go in as one Serializable ArrayList under "EXTRA", in the order they were
        // ticked.
        bundle.putSerializable("EXTRA",filelist);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    ImgsAdapter.OnItemClickClass onItemClickClass = new ImgsAdapter.OnItemClickClass(){

        @Override
        public void OnItemClick(View v, int Position, CheckBox checkBox) {
            // The checkbox state stands for the selection. If it is checked, the path is already
            // in filelist, so the tap removes it; otherwise the tap adds it.
            String  filepath=fileTraversal.filecontent.get(Position);
            if(checkBox.isChecked()){
                checkBox.setChecked(false);
              filelist.remove(filepath);
            }else{
                checkBox.setChecked(true);
                filelist.add(filepath);
            }

        }

    };

    /**
     * Sets the delivered bitmap straight onto its ImageView.
     */
    ImgCallBack imgCallBack=new ImgCallBack() {
        @Override
        public void resultImgCall(ImageView imageView, Bitmap bm) {
            imageView.setImageBitmap(bm);
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        //出栈
        QueueManager.getInstance().popChatuiActivity(this);
    }
}
