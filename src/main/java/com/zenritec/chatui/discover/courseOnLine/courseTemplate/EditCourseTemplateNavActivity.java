/*
 * Lets a teacher build a course template by entering a name and summary, choosing a cover image,
 * picking at most one course volume from a paged list, and submitting everything to the presenter.
 * Volumes arrive through displayCourseVolumes when the presenter's obtainCourseVolumes runs, or
 * from a keyword search that requests pages itself; both append to ShowVolumes, which backs the
 * list adapter. The cover comes from the camera or the gallery, then the system crop screen, and
 * is written to iconFile on a background thread that submit waits for. displayEditScriptNav opens
 * a template picker that starts PrepareLessonsMainActivity with the lesson model and a chosen
 * operate code.
 */
package com.zenritec.chatui.discover.courseOnLine.courseTemplate;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zenritec.chatui.R;
import com.zenritec.chatui.activity.PrepareLessonsMainActivity;
import com.zenritec.chatui.adapter.MyBaseAdapter;
import com.zenritec.chatui.contract.GenerateCourseTemplateContract;
import com.zenritec.chatui.discover.courseOnLine.GalleryActivity;
import com.zenritec.chatui.model.PrepareLessonResultModel;
import com.zenritec.chatui.presenter.concretes.GenerateCourseTemplatePresenter;
import com.zenritec.chatui.utils.ImageUtils;
import com.zenritec.chatui.utils.KeyBoardUtil;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.chatui.view.PickTagDialog;
import com.velnoro.activity.StapleActivity;
import com.velnoro.util.SimpleAsyncTask;
import com.zenritec.chatui.utils.ViewUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Acts as the presenter's volumes view, as the click handler for cover, clear, submit and
 * navigation, and as the pull-to-load listener of the refresh layout.
 */
public class EditCourseTemplateNavActivity extends StapleActivity implements GenerateCourseTemplateContract.ICourseTemplateVolumesView, View.OnClickListener, SwipeRefreshLayout.OnLoadListener{
    /**
     * Every presenter call in this class goes through this field; onCreate also builds a separate
     * instance into mPresenter.
     */
    private GenerateCourseTemplateContract.IGenerateCourseTemplatePresenter generateCourseTemplatePresenter;
    private ImageView iv_cover;
    private ListView lv_volumes;
    private EditText et_courseName, et_summary,et_search;
    private ImageButton im_clear;
    private PopupWindow pw_gatherPhoto;
    /**
     * The name is fixed from the clock when the activity is constructed, so the camera output, the
     * cropped cover and the submitted file are all this one file; onDestroy deletes it.
     */
    private final File iconFile = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");
    /**
     * Camera output location, kept in the saved state so the camera result (request code 1) can
     * still be cropped if the activity was recreated while the camera ran.
     */
    private Uri uri;
    /**
     * Last started cover writer; submit joins it so the JPEG is complete before the file is handed
     * on.
     */
    private Thread coverWriter;
    private SwipeRefreshLayout refresh;
    private boolean isSearchByKeyWord = false;//默认不使用关键字进行搜索
    /**
     * Next page to request in keyword search; -1 marks that the last page was already loaded.
     */
    private int currentPage = 1;//默认起始页数是1
    private String keyWord;//关键字搜索时必须不为空
    private MyBaseAdapter<GenerateCourseTemplatePresenter.CourseVolumeModel> mAdapter;
    /**
     * Backing list of the adapter; search results and presenter results are both appended here.
     */
    private List<GenerateCourseTemplatePresenter.CourseVolumeModel> ShowVolumes= new ArrayList<GenerateCourseTemplatePresenter.CourseVolumeModel>();
    /**
     * Holds only the volumes delivered by the presenter, so clearing a search can restore them;
     * search results never enter it.
     */
    private List<GenerateCourseTemplatePresenter.CourseVolumeModel> allVolumes= new ArrayList<GenerateCourseTemplatePresenter.CourseVolumeModel>();
    /**
     * Set once a non-blank search runs and never reset, so every later emptying of the search box
     * restores the full list.
     */
    private boolean isHadSearch = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera URI written in onSaveInstanceState.
        if (savedInstanceState != null) {
            uri = savedInstanceState.getParcelable("uri");
        }
        hideSideBar();
        Intent intent = getIntent();
        teacherId = intent.getStringExtra("teacherId");
        teacherName = intent.getStringExtra("teacherName");
        mPresenter = new GenerateCourseTemplatePresenter(this,true,null);
        generateCourseTemplatePresenter = new GenerateCourseTemplatePresenter(this,true,null);
        // Builds the photo-source popup once, before the cover can be clicked.
        configPop();
    }
    @Override
    public View createContentView() {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_edit_course_nav, null);
        lv_volumes = (ListView)view.findViewById(R.id.lv_volumes);
        iv_cover = (ImageView)view.findViewById(R.id.iv_cover);
        iv_cover.setOnClickListener(this);
        et_courseName = (EditText)view.findViewById(R.id.et_courseName);
        et_summary = (EditText)view.findViewById(R.id.et_summary);
        im_clear = (ImageButton)view.findViewById(R.id.im_clear);
        im_clear.setOnClickListener(this);
        et_search = (EditText)view.findViewById(R.id.et_search);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A search action restarts paging at page 1 and empties the shown list before the
                // request, so results replace rather than extend the old list; a blank keyword
                // shows a toast and leaves the list empty.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ) {
                    isSearchByKeyWord = true;
                    currentPage = 1;
                    ShowVolumes.clear();
                    if(mAdapter!=null){
                        mAdapter.notifyDataSetChanged();
                    }
                    keyWord = et_search.getText().toString().trim();
                    if(keyWord.length()!=0){
                        isHadSearch = true;
                        searchBykeyWord(keyWord);
                    }else{
                        GlobalToast.showFailureToast(EditCourseTemplateNavActivity.this,"请输入关键字搜索",Toast.LENGTH_SHORT);
                    }
                    KeyBoardUtil.hideKeyboard(et_search);//隐藏软键盘
                    // Returning true consumes the search action so the keyboard does not handle it
                    // again.
                    return true;
                }
                return false;
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button shows only while there is text; when the text becomes empty
                // after any earlier search, search mode is switched off and the full presenter
                // list comes back.
                if(s.length()>0){
                   im_clear.setVisibility(View.VISIBLE);
                }else{
                     im_clear.setVisibility(View.INVISIBLE);
                    if(isHadSearch){//来自于搜索内容的清空
                        isSearchByKeyWord = false;
                        if(allVolumes!=null&&mAdapter!=null){
                            ShowVolumes.clear();
                            ShowVolumes.addAll(allVolumes);
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        refresh = (SwipeRefreshLayout)view.findViewById(R.id.refresh);
        // PULL_FROM_END makes a pull at the bottom of the list call onLoad to fetch the next page.
        refresh.setMode(SwipeRefreshLayout.Mode.PULL_FROM_END);
        refresh.setOnLoadListener(this);
        refresh.setColor(android.R.color.holo_blue_bright, android.R.color.holo_orange_light, android.R.color.holo_orange_light, android.R.color.holo_orange_light);
        view.findViewById(R.id.tv_submit).setOnClickListener(this);
        view.findViewById(R.id.iv_return).setOnClickListener(this);
        view.findViewById(R.id.iv_home).setOnClickListener(this);
        return view;
    }

      private PickTagDialog pickTagDialog;
    private PrepareLessonResultModel pickTagLessonModel;
    private String teacherId;
    private String teacherName;

    @Override
    public void displayCourseVolumes(List<GenerateCourseTemplatePresenter.CourseVolumeModel> volumes) {
        ShowVolumes.addAll(volumes);
        allVolumes.addAll(volumes);
        if(mAdapter==null){
            mAdapter = new MyBaseAdapter<GenerateCourseTemplatePresenter.CourseVolumeModel>(ShowVolumes) {
                @Override
                public View getView(final int position,  View convertView, ViewGroup parent) {
                    // position indexes ShowVolumes, the same list the adapter was built on.
                    final GenerateCourseTemplatePresenter.CourseVolumeModel courseVolume = ShowVolumes.get(position);
                    ViewHolder viewHolder = null;
                    // Recycled rows keep their ViewHolder in the tag, so findViewById runs only
                    // when a row is first inflated.
                    if (convertView == null) {
                        viewHolder = new ViewHolder();
                        convertView = LayoutInflater.from(EditCourseTemplateNavActivity.this).inflate(R.layout.item_course_volume, parent, false);
                        viewHolder.iv_cover = (ImageView) convertView.findViewById(R.id.iv_icon);
                        viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                        viewHolder.iv_checkStatus = (ImageView) convertView.findViewById(R.id.iv_checkStatus);
                        convertView.setTag(viewHolder);
                    } else {
                        viewHolder = (ViewHolder) convertView.getTag();
                    }
                    ImageLoader.getInstance().displayImage(courseVolume.cover, viewHolder.iv_cover, ImageUtils.displayoptions);
                    viewHolder.tv_name.setText(!TextUtils.isEmpty(courseVolume.name)?courseVolume.name:"N/A");
                    viewHolder.iv_checkStatus.setImageResource(courseVolume.isChecked?R.drawable.ic_radio_button_checked:R.drawable.ic_radio_button_unchecked);
                    // The listener is set on every bind because recycled rows must capture the
                    // current row's model and position.
                    viewHolder.iv_checkStatus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping a checked row unchecks it; tapping an unchecked row checks
                            // it and clears every other row in the shown list, so at most one
                            // shown volume is checked, e.g. row 0 checked then tap row 2 leaves
                            // only row 2 checked.
                            if(courseVolume.isChecked){
                                courseVolume.isChecked = false;
                            }else{
                                courseVolume.isChecked = true;
                                for(int i = 0 ; i<ShowVolumes.size();i++){
                                    if(i !=position){
                                        ShowVolumes.get(i).isChecked = false;
                                    }
                                }
                            }
                            notifyDataSetChanged();
                        }
                    });
                    return convertView;
                }
            };
            lv_volumes.setAdapter(mAdapter);
        }else{
            mAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_cover:
                // Shows the camera/gallery/cancel popup centred over the whole window.
                pw_gatherPhoto.showAtLocation(getWindow().getDecorView(), Gravity.CENTER,0,0);
                break;
            case R.id.iv_return:
            case R.id.iv_home:
                finish();
                break;
            case R.id.tv_submit:
                // TextUtils.isEmpty does not trim, so a name or summary of only spaces passes
                // these checks.
                String courseName = et_courseName.getText().toString();
                String summary = et_summary.getText().toString();
                if(TextUtils.isEmpty(courseName)){
                    GlobalToast.showFailureToast(EditCourseTemplateNavActivity.this,"请输入课程名称",Toast.LENGTH_SHORT);
                    return;
                }
                if(TextUtils.isEmpty(summary)){
                    GlobalToast.showFailureToast(EditCourseTemplateNavActivity.this,"请输入课程简介",Toast.LENGTH_SHORT);
                    return;
                }
                // Waits for the cover writer to finish so iconFile is fully written; if
                // interrupted, the interrupt flag is restored and submission goes ahead.
                if (coverWriter != null) {
                    try {
                        coverWriter.join();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
                // Passes the whole shown list with each volume's isChecked flag, not only the
                // checked one.
                generateCourseTemplatePresenter.generateCourseTemplate(iconFile,teacherId,teacherName,courseName,summary,ShowVolumes);
                break;
            case R.id.im_clear:
                // Clearing the text also fires the text watcher, which restores the list when a
                // search had run.
                et_search.getText().clear();
                isSearchByKeyWord = false;
                if(allVolumes!=null&&mAdapter!=null){
                    ShowVolumes.clear();
                    ShowVolumes.addAll(allVolumes);
                    mAdapter.notifyDataSetChanged();
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onLoad() {
        // Stops the loading indicator at once; results show up later through the adapter.
        refresh.setLoading(false);
        // In search mode the next page of the current keyword is fetched; otherwise the presenter
        // is asked for more volumes.
        if(isSearchByKeyWord){
            searchBykeyWord(keyWord);
        }else{
          generateCourseTemplatePresenter.obtainCourseVolumes();
      }
    }
    private void configPop(){
        View view = LayoutInflater.from(this).inflate(R.layout.fs_view_list,null);
        ListView lv_view_list = (ListView) view.findViewById(R.id.lv_view_list);
        ((TextView) view.findViewById(R.id.tv_title)).setText("请选择图片来源");
        // Popup width is 25/36 of the screen width, e.g. 1080 px wide gives 750 px.
        pw_gatherPhoto = new PopupWindow(view, Math.round(ViewUtil.getScreenWidth() * 25 / 36f), LinearLayout.LayoutParams.WRAP_CONTENT);
        pw_gatherPhoto.setAnimationStyle(R.style.animation_tipdialog);
        pw_gatherPhoto.setOutsideTouchable(true);
        pw_gatherPhoto.setFocusable(true);
        // A transparent background is set so the popup draws only its own layout and outside
        // touches can dismiss it.
        pw_gatherPhoto.setBackgroundDrawable(new ColorDrawable(0));
        // Only positions 0 and 1 have actions below; "取消" at position 2 just dismisses the popup.
        final String[] msgs = {"拍照", "相册","取消"};
        lv_view_list.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return msgs.length;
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
                View itemView = LayoutInflater.from(EditCourseTemplateNavActivity.this).inflate(R.layout.fs_item_view_list_textview, parent, false);
                // Each row is 5/64 of the screen height, e.g. 1920 px tall gives 150 px rows.
                itemView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(ViewUtil.getScreenHeight() * 5 / 64f)));
                ((TextView) itemView.findViewById(R.id.tv_content)).setText(msgs[position]);
                return itemView;
            }
        });
        lv_view_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        // 拍照
                        uri = Uri.fromFile(iconFile);
                        toPictureToken();
                        break;
                    case 1:
                        // 相册
                        toPictureCatch();
                        break;
                }
                pw_gatherPhoto.dismiss();
            }
        });
    }
    private void toPictureToken() {
        // Request code 1; the camera saves the full image to uri instead of returning it in the
        // result.
        Intent toPictureTokenIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        toPictureTokenIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        this.startActivityForResult(toPictureTokenIntent, 1);
    }
    private void toPictureCatch() {
        // Request code 0; the gallery screen's result must carry the picked image as the intent
        // data.
        Intent toPictureCatchIntent = new Intent(EditCourseTemplateNavActivity.this, GalleryActivity.class);
        this.startActivityForResult(toPictureCatchIntent, 0);
    }
    private void cropImageUri(Uri uri) {
        // Request code 2; with return-data true the cropped bitmap comes back in the "data" extra
        // rather than as a file.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        setScropMode(intent);
        intent.putExtra("return-data", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, 2);
    }
    /**
     * Asks for a square 1:1 crop scaled to 200 by 200 pixels.
     */
    private void setScropMode(Intent intent) {
        intent.putExtra("crop", "true");
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("scale", true);
    }
    /**
     * Compresses the bitmap as JPEG at quality 90 into iconFile off the UI thread; each call
     * replaces coverWriter, and write errors are only printed.
     */
    private void writeBitmap2Store(final Bitmap bitmap) {
        coverWriter = new Thread() {
            @Override
            public void run() {
                FileOutputStream fout = null;
                try {
                    fout = new FileOutputStream(iconFile);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fout);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    if (fout != null) {
                        try {
                            fout.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        coverWriter.start();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results chain the steps: gallery (0) and camera (1) both go to the crop screen, and the
        // crop result (2) sets the preview and writes the file; cancelled results are ignored.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            if (data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    cropImageUri(uri);
                } else {
                    GlobalToast.showFailureToast(this,"操作失败",Toast.LENGTH_SHORT);
                }
            } else {
                GlobalToast.showFailureToast(this,"操作失败",Toast.LENGTH_SHORT);
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            // Uses the uri field, not intent data, since the camera was told where to save.
            cropImageUri(uri);
        } else if (requestCode == 2 && resultCode == RESULT_OK && data != null) {
            if (data.getExtras() != null && data.getExtras().get("data") != null) {
                Bitmap mBitmap = (Bitmap) data.getExtras().get("data");
                iv_cover.setImageBitmap(mBitmap);
                writeBitmap2Store(mBitmap);
            } else {
                GlobalToast.showFailureToast(this,"操作失败",Toast.LENGTH_SHORT);
            }
        }
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera URI across recreation; see onCreate.
        outState.putParcelable("uri", uri);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the temporary cover file when the screen is destroyed.
        if(iconFile.exists()){
            iconFile.delete();
        }
    }
    class ViewHolder {
        ImageView iv_cover;
        TextView tv_name;
        ImageView iv_checkStatus;
    }
    @Override
      public void displayEditScriptNav(final PrepareLessonResultModel prepareLessonResultModel, final GenerateCourseTemplatePresenter.CourseVolumeModel courseVolumeModel) {
          pickTagLessonModel = prepareLessonResultModel;
          if (pickTagDialog == null) {
              List<String> datas = new ArrayList<>();
              datas.add(new String("空模板"));
              datas.add(new String("儿歌课堂"));
              datas.add(new String("儿歌课堂Part2"));
              datas.add(new String("故事课堂(初级)"));
              datas.add(new String("故事课堂(高级)"));
              datas.add(new String("自然拼读课堂"));
              datas.add(new String("Roly play(初级)"));
              datas.add(new String("Roly play Part3(初级)"));
              datas.add(new String("原典课堂"));
              datas.add(new String("王晓晓模板一"));
              datas.add(new String("王晓晓模板二"));
              datas.add(new String("王晓晓模板三"));
              datas.add(new String("TeacherLin Let`s Learn"));
              datas.add(new String("TeacherLin Let`s Talk"));
              datas.add(new String("周明活动1"));
              datas.add(new String("周明活动2"));
              datas.add(new String("周明七年级模板一"));
              datas.add(new String("周明七年级模板二"));
              datas.add(new String("周明七年级模板三（语法部分）"));
              datas.add(new String("周明七年级模板四（单词，共分为三或四个部分进行学习并听写）"));
              pickTagDialog = new PickTagDialog(this, datas);
              // The dialog cannot be cancelled by back or outside touch; choosing an entry hides
              // it.
              pickTagDialog.setCancelable(false);
              pickTagDialog.setOnActionClickListener(new PickTagDialog.OnActionClickListener() {
                  @Override
                  public void onDismissAction() {

                  }

                  @Override
                  public void onClickAction(String txt,  int index) {
                      // hide rather than dismiss keeps the dialog for reuse on the next call.
                      pickTagDialog.hide();
                      Intent intent = new Intent(EditCourseTemplateNavActivity.this, PrepareLessonsMainActivity.class);
                      Bundle bundle = new Bundle();
                      bundle.putSerializable("data", pickTagLessonModel);
                      intent.putExtras(bundle);
                      // The operate extra is 0x1000000 plus the picked index for indices 0 to 19,
                      // e.g. index 12 gives 0x100000c; any other index adds no operate extra.
                      switch (index) {
                          case 0:
                              intent.putExtra("operate", 0x1000000);
                              break;
                          case 1:
                              intent.putExtra("operate", 0x1000001);
                              break;
                          case 2:
                              intent.putExtra("operate", 0x1000002);
                              break;
                          case 3:
                              intent.putExtra("operate", 0x1000003);
                              break;
                          case 4:
                              intent.putExtra("operate", 0x1000004);
                              break;
                          case 5:
                              intent.putExtra("operate", 0x1000005);
                              break;
                          case 6:
                              intent.putExtra("operate", 0x1000006);
                              break;
                          case 7:
                              intent.putExtra("operate", 0x1000007);
                              break;
                          case 8:
                              intent.putExtra("operate", 0x1000008);
                              break;
                          case 9:
                              intent.putExtra("operate", 0x1000009);
                              break;
                          case 10:
                              intent.putExtra("operate", 0x100000a);
                              break;
                          case 11:
                              intent.putExtra("operate", 0x100000b);
                              break;
                          case 12:
                              intent.putExtra("operate", 0x100000c);
                              break;
                          case 13:
                              intent.putExtra("operate", 0x100000d);
                              break;
                          case 14:
                              intent.putExtra("operate", 0x100000e);
                              break;
                          case 15:
                              intent.putExtra("operate", 0x100000f);
                              break;
                          case 16:
                              intent.putExtra("operate", 0x1000010);
                              break;
                          case 17:
                              intent.putExtra("operate", 0x1000011);
                              break;
                          case 18:
                              intent.putExtra("operate", 0x1000012);
                              break;
                          case 19:
                              intent.putExtra("operate", 0x1000013);
                              break;
                          default:
                              break;
                      }
                      EditCourseTemplateNavActivity.this.startActivity(intent);
                  }
              });

          }
          pickTagDialog.show("请选择");

      }
    // 按关键字分页搜索，结果追加到当前展示的列表中
    private void searchBykeyWord(String name) {
        // -1 means the last page was already loaded, so no request is sent.
        if(currentPage==-1){
            displayLoadFailIndicator("没有更多了");
            return;
        }
        List<NameValuePair> params = new ArrayList<>();
        // Requests pages of 10 items matching the name, starting from currentPage.
        params.add(new BasicNameValuePair("page", "" + currentPage));
        params.add(new BasicNameValuePair("pageSize", "10"));
        params.add(new BasicNameValuePair("name", name));
        SimpleAsyncTask task = new SimpleAsyncTask("https://course.example/wechat/app/audioManager", params, null, this);
        // Only success and failure update the screen; sending and cancel are ignored.
        task.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSending(SimpleAsyncTask task) {}

            @Override
            public void onSuccess(SimpleAsyncTask task, String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // A success value of 1 means the data object holds pageCount and infoList.
                    if (jsonObject.getInt("success") == 1) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        int pageCount = data.getInt("pageCount");
                        List<GenerateCourseTemplatePresenter.CourseVolumeModel> courseVolumeModels = new Gson().fromJson(data.getJSONArray("infoList").toString(), new TypeToken<List<GenerateCourseTemplatePresenter.CourseVolumeModel>>() {
                        }.getType());
                        if(courseVolumeModels!=null&&courseVolumeModels.size()>0){
                            ShowVolumes.addAll(courseVolumeModels);
                            // Advances the page or marks the end, e.g. page 1 of 3 becomes 2,
                            // while page 3 of 3 becomes -1.
                            currentPage = currentPage>=pageCount?-1:currentPage+1;
                            if(mAdapter!=null){
                                mAdapter.notifyDataSetChanged();
                            }
                        }else{
                            // An empty page shows a message and leaves currentPage unchanged, so
                            // the next pull asks for the same page.
                            displayLoadFailIndicator("没有搜索到内容");
                        }
                    } else {
                        displayLoadFailIndicator("服务器异常,请稍候重试");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    displayLoadFailIndicator("请检查网络是否可用");
                }
            }

            @Override
            public void onFail(SimpleAsyncTask task, String failreason) {
               displayLoadFailIndicator("请检查网络是否可用");
            }

            @Override
            public void onCancel(SimpleAsyncTask task) {}
        });
        task.execute();
    }
}
