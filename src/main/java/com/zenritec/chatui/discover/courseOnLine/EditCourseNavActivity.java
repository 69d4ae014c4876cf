/*
 * Builds a new online course from a cover image, a course name, a summary and up to five checked
 * audio volumes. The volumes come from two sources. The presenter pages the full list into
 * displayCourseVolumes, and searchBykeyWord fetches keyword matches over HTTP. Both feed
 * ShowVolumes, which the adapter draws, while allVolumes keeps every volume the presenter
 * delivered and checkedVolumes holds the selection shared by both modes. A cover goes from camera
 * or gallery to a crop step, then to a bitmap that a background thread writes to iconFile. Tapping
 * next waits for that thread, then hands the file, the fields and the selection to the presenter.
 * When launched from the find page, a single volume built from the intent replaces the list.
 */
package com.zenritec.chatui.discover.courseOnLine;

import android.content.Context;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.adapter.MyBaseAdapter;
import com.zenritec.chatui.contract.ObtainCourseVolumesContract;
import com.zenritec.chatui.presenter.concretes.ObtainCourseVolumesPresenter;
import com.zenritec.chatui.utils.ImageUtils;
import com.zenritec.chatui.utils.KeyBoardUtil;
import com.zenritec.chatui.view.GlobalToast;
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
 * 编辑课程导航页面
 * 负责编辑课程内容（封面；课程名；声音列表）
 */
public class EditCourseNavActivity extends StapleActivity implements ObtainCourseVolumesContract.IDisplayCourseVolumesView, View.OnClickListener, SwipeRefreshLayout.OnLoadListener {

    private ListView lv_volumes;
    private ImageView iv_cover;
    private EditText et_courseName;
    private EditText et_summary;
    private InputMethodManager imm;
    private PopupWindow pw_gatherPhoto;
    private Uri uri;
    private SwipeRefreshLayout refresh;
    private ObtainCourseVolumesContract.IObtainCourseVolumesPresenter obtainCourseVolumesPresenter;
    private MyBaseAdapter<ObtainCourseVolumesPresenter.CourseVolumeModel> mAdapter;

    private String teacherId;
    private String teacherName;
    /**
     * Volumes the user has ticked, capped at five by the row click handler. Incoming pages and
     * search results get their isChecked set by id against this list, so the selection survives
     * switching between search and the full list.
     */
    private List<ObtainCourseVolumesPresenter.CourseVolumeModel> checkedVolumes = new ArrayList<>();
    /**
     * Named from the time the activity instance was built, on external storage. The camera writes
     * here directly through EXTRA_OUTPUT, the cropped bitmap later overwrites it, and onDestroy
     * deletes it.
     */
    private final File iconFile = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");
    /**
     * Next search page to request, starting at 1. After the last page it becomes -1, which
     * searchBykeyWord treats as "no more".
     */
    private int currentPage = 1;
    private EditText et_search;
    /**
     * Decides what onLoad pages in: keyword results when true, the presenter's default list when
     * false.
     */
    private boolean isSearchByKeyWord = false;
    private String keyWord;
    /**
     * Backing list of the adapter, read directly in getView. It is only ever cleared and refilled
     * in place, never reassigned, so the adapter keeps seeing the same list.
     */
    private List<ObtainCourseVolumesPresenter.CourseVolumeModel> ShowVolumes = new ArrayList<>();
    /**
     * Every volume the presenter has delivered, unfiltered. It restores ShowVolumes when the
     * search is cleared, and search hits reuse its objects so their check state carries over.
     */
    private List<ObtainCourseVolumesPresenter.CourseVolumeModel> allVolumes = new ArrayList<>();
    private ImageButton im_clear;
    /**
     * Set by the first non-empty search, so that emptying the search box restores the full list
     * only after a search has run.
     */
    private boolean isHadSearch = false;
    private boolean isFromFindPage = false;
    /**
     * Only set on the find-page path; otherwise it stays null when passed to generateCourseOnLine.
     */
    private ObtainCourseVolumesPresenter.CourseVolumeModel courseVolumeModel;
    /**
     * Most recently started cover-writing thread; the next button joins it so iconFile is fully
     * written before the presenter gets it.
     */
    private Thread coverWriter;

    @Override
    public View createContentView() {
        // contentView is the inherited field, not a local; onCreate reads it later to hide
        // tv_location.
        contentView = LayoutInflater.from(this).inflate(R.layout.activity_edit_course_nav, null);
        lv_volumes = (ListView) contentView.findViewById(R.id.lv_volumes);
        iv_cover = (ImageView) contentView.findViewById(R.id.iv_courseCover);
        iv_cover.setOnClickListener(this);
        et_courseName = (EditText) contentView.findViewById(R.id.et_courseName);
        et_summary = (EditText) contentView.findViewById(R.id.et_summary);
        contentView.findViewById(R.id.courseName_v).setOnClickListener(this);
        contentView.findViewById(R.id.im_edit_summary).setOnClickListener(this);
        im_clear = (ImageButton) contentView.findViewById(R.id.im_clear);
        im_clear.setOnClickListener(this);
        et_search = (EditText) contentView.findViewById(R.id.et_search);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A search resets paging to page 1 and empties the visible list before fetching,
                // because searchBykeyWord appends results. With an empty keyword the list is still
                // cleared, and only a toast follows.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    isSearchByKeyWord = true;
                    currentPage = 1;
                    ShowVolumes.clear();
                    if (mAdapter != null) mAdapter.notifyDataSetChanged();
                    keyWord = et_search.getText().toString().trim();
                    if (keyWord.length() != 0) {
                        isHadSearch = true;
                        searchBykeyWord(keyWord);
                    } else {
                        GlobalToast.showFailureToast(EditCourseNavActivity.this, "请输入关键字搜索", Toast.LENGTH_SHORT);
                    }
                    KeyBoardUtil.hideKeyboard(et_search);
                    // The keyboard is hidden on both branches; returning true consumes the search
                    // action.
                    return true;
                }
                return false;
            }
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button shows only while there is text. Once the box is emptied after a
                // search, search mode ends and ShowVolumes is refilled from allVolumes.
                if (s.length() > 0) {
                    im_clear.setVisibility(View.VISIBLE);
                } else {
                    im_clear.setVisibility(View.INVISIBLE);
                    if (isHadSearch) {
                        isSearchByKeyWord = false;
                        if (allVolumes != null && mAdapter != null) {
                            ShowVolumes.clear();
                            ShowVolumes.addAll(allVolumes);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        refresh = (SwipeRefreshLayout) contentView.findViewById(R.id.refresh);
        // PULL_FROM_END enables only the load-more gesture at the bottom, so onLoad is the single
        // paging entry point.
        refresh.setMode(SwipeRefreshLayout.Mode.PULL_FROM_END);
        refresh.setOnLoadListener(this);
        refresh.setColor(android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_orange_light);

        contentView.findViewById(R.id.tv_next).setOnClickListener(this);
        contentView.findViewById(R.id.back).setOnClickListener(this);
        return contentView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera app may cause this activity to be recreated. Restoring uri keeps request 1 in
        // onActivityResult cropping the right file.
        if (savedInstanceState != null) {
            uri = savedInstanceState.getParcelable("uri");
        }
        hideSideBar();
        Intent intent = getIntent();
        teacherId = intent.getStringExtra("teacherId");
        teacherName = intent.getStringExtra("teacherName");
        isFromFindPage = intent.getBooleanExtra("isFromFindPage", false);
        // Find-page path: builds a single volume from the extras, pre-fills the course name, and
        // hides the volume list and the location label.
        if (isFromFindPage) {
            QuasaraApplication.getInstance().addCreateCourseFromFindActivities(this);
            String courseId = intent.getStringExtra("courseId");
            String courseName = intent.getStringExtra("courseName");
            String mediainfo = intent.getStringExtra("mediainfo");
            String src = intent.getStringExtra("src");
            courseVolumeModel = new ObtainCourseVolumesPresenter.CourseVolumeModel();
            courseVolumeModel.id = courseId;
            courseVolumeModel.name = courseName;
            courseVolumeModel.mediainfo = mediainfo;
            courseVolumeModel.src = src;
            et_courseName.setText(courseName);
            lv_volumes.setVisibility(View.GONE);
            contentView.findViewById(R.id.tv_location).setVisibility(View.GONE);
        }
        // The presenter is kept both in the base class's mPresenter and in a field typed to the
        // contract interface, so this class can call generateCourseOnLine and obtainCourseVolumes.
        mPresenter = obtainCourseVolumesPresenter = new ObtainCourseVolumesPresenter(this, true, null);
        configPop();
    }

    @Override
    public void displayCourseVolumes(List<ObtainCourseVolumesPresenter.CourseVolumeModel> volumes) {
        boolean _flag = false;
        for (int i = 0; i < volumes.size(); i++) {
            ObtainCourseVolumesPresenter.CourseVolumeModel searchedVolume = volumes.get(i);
            for (int k = 0; k < checkedVolumes.size(); k++) {
                // Ids are compared rather than objects, because each page brings freshly parsed
                // instances.
                if (searchedVolume.id.equals(checkedVolumes.get(k).id)) {
                    searchedVolume.isChecked = true;
                    _flag = true;
                    break;
                }
            }
            if (!_flag) searchedVolume.isChecked = false;
        }
        ShowVolumes.addAll(volumes);
        allVolumes.addAll(volumes);
        if (mAdapter == null) {
            // Bound to ShowVolumes, which getView also indexes directly by position.
            mAdapter = new MyBaseAdapter<ObtainCourseVolumesPresenter.CourseVolumeModel>(ShowVolumes) {
                @Override
                public View getView(final int position, View convertView, ViewGroup parent) {
                    final ViewHolder viewHolder;
                    final ObtainCourseVolumesPresenter.CourseVolumeModel courseVolume = ShowVolumes.get(position);
                    // Rows are recycled: a new row is inflated only when none is offered, and its
                    // child views are cached in a ViewHolder tag.
                    if (convertView == null) {
                        convertView = LayoutInflater.from(EditCourseNavActivity.this).inflate(R.layout.item_course_volume, parent, false);
                        viewHolder = new ViewHolder();
                        viewHolder.iv_cover = (ImageView) convertView.findViewById(R.id.iv_cover);
                        viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                        viewHolder.iv_checkStatus = (ImageView) convertView.findViewById(R.id.iv_checkStatus);
                        convertView.setTag(viewHolder);
                    } else {
                        viewHolder = (ViewHolder) convertView.getTag();
                    }
                    ImageLoader.getInstance().displayImage(courseVolume.cover, viewHolder.iv_cover, ImageUtils.displayoptions);
                    // A null or empty name shows as "N/A".
                    viewHolder.tv_name.setText(TextUtils.isEmpty(courseVolume.name) ? "N/A" : courseVolume.name);
                    viewHolder.iv_checkStatus.setImageResource(courseVolume.isChecked ? R.drawable.ic_radio_button_checked : R.drawable.ic_radio_button_unchecked);
                    final ViewHolder holder = viewHolder;
                    // The listener is reattached on every bind, so a recycled row always toggles
                    // the volume currently at its position.
                    viewHolder.iv_checkStatus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Unchecking clears the flag and removes the entry through
                            // List.remove(Object), which matches by equals; the printed boolean
                            // reports whether an entry was removed. Checking succeeds only while
                            // fewer than five are selected. At five, a toast appears and nothing
                            // changes.
                            if (courseVolume.isChecked) {
                                courseVolume.isChecked = false;
                                boolean isTure = checkedVolumes.remove(courseVolume);
                                System.out.println(isTure);
                            } else {
                                // at most five volumes can be checked
                                if (checkedVolumes.size() < 5) {
                                    courseVolume.isChecked = true;
                                    checkedVolumes.add(courseVolume);
                                } else {
                                    GlobalToast.showFailureToast(EditCourseNavActivity.this, "最多选择五个音频");
                                }
                            }
                            // Only this row's icon is updated; the adapter is not notified.
                            holder.iv_checkStatus.setImageResource(courseVolume.isChecked ? R.drawable.ic_radio_button_checked : R.drawable.ic_radio_button_unchecked);
                        }
                    });
                    return convertView;
                }
            };
            lv_volumes.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_edit_summary:
            case R.id.courseName_v:
                // Both edit targets share one branch: focus the matching field, then toggle the
                // soft keyboard with HIDE_NOT_ALWAYS.
                if (v.getId() == R.id.im_edit_summary) {
                    et_summary.requestFocus();
                    imm = (InputMethodManager) et_summary.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);                                             //得到InputMethodManager的实例
                } else {
                    et_courseName.requestFocus();
                    imm = (InputMethodManager) et_courseName.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);                                             //得到InputMethodManager的实例
                }
                // 切换软键盘的开启与关闭状态
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            case R.id.iv_courseCover:
                // The photo-source popup is centred over the whole window.
                pw_gatherPhoto.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                break;
            case R.id.im_clear:
                // Clearing the text also fires onTextChanged. The explicit restore here also
                // covers the case where no search has run, since that listener only restores when
                // isHadSearch is set.
                et_search.getText().clear();
                isSearchByKeyWord = false;
                if (allVolumes != null && mAdapter != null) {
                    ShowVolumes.clear();
                    ShowVolumes.addAll(allVolumes);
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.back:
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_next:
                // Name and summary must both be non-empty; each check shows its own toast and
                // returns early. The cover is not checked.
                String courseName = et_courseName.getText().toString();
                String summary = et_summary.getText().toString();
                if (TextUtils.isEmpty(courseName)) {
                    GlobalToast.showFailureToast(this, "请输入课程名称", Toast.LENGTH_SHORT);
                    return;
                }
                if (TextUtils.isEmpty(summary)) {
                    GlobalToast.showFailureToast(this, "请输入课程简介", Toast.LENGTH_SHORT);
                    return;
                }
                // join blocks the UI thread until the cover bytes are on disk. If interrupted, it
                // restores the interrupt flag and submits anyway.
                if (coverWriter != null) {
                    try {
                        coverWriter.join();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
                obtainCourseVolumesPresenter.generateCourseOnLine(iconFile, teacherId, teacherName, courseName, summary, checkedVolumes, courseVolumeModel,isFromFindPage);
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoad() {
        // The loading indicator is cleared at once, before the request starts, so results arrive
        // without a spinner.
        refresh.setLoading(false);
        if (isSearchByKeyWord) {
            searchBykeyWord(keyWord);
        } else {
            obtainCourseVolumesPresenter.obtainCourseVolumes();
        }
    }

    private void configPop() {
        View view = LayoutInflater.from(this).inflate(R.layout.fs_view_list, null);
        ListView lv_view_list = (ListView) view.findViewById(R.id.lv_view_list);
        ((TextView) view.findViewById(R.id.tv_tabName)).setText("请选择图片来源");
        // Width is 25/36 of the screen width; for example, 1080 px wide gives round(750.0) = 750
        // px.
        pw_gatherPhoto = new PopupWindow(view, Math.round(25 * ViewUtil.getScreenWidth() / 36f), ViewGroup.LayoutParams.WRAP_CONTENT);
        pw_gatherPhoto.setAnimationStyle(R.style.animation_tipdialog);
        pw_gatherPhoto.setOutsideTouchable(true);
        pw_gatherPhoto.setFocusable(true);
        // The popup is focusable and closes on outside touch, and gets a transparent background.
        pw_gatherPhoto.setBackgroundDrawable(new ColorDrawable(0));

        // Positions 0 and 1 launch the camera or the gallery; position 2 only dismisses the popup,
        // as every click does.
        final String[] msgs = new String[]{"拍照", "相册", "取消"};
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
                View view = LayoutInflater.from(EditCourseNavActivity.this).inflate(R.layout.fs_item_view_list_textview, parent, false);
                // Each row is 5/64 of the screen height tall; for example, 1920 px high gives 150
                // px.
                view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(5 * ViewUtil.getScreenHeight() / 64f)));
                ((TextView) view.findViewById(R.id.tv_item_name)).setText(msgs[position]);
                return view;
            }
        });
        lv_view_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        // The camera target is fixed to iconFile before launching; this uri is
                        // saved in onSaveInstanceState and cropped later.
                        uri = Uri.fromFile(iconFile);
                        toPictureToken();
                        break;
                    case 1:
                        toPictureCatch();
                        break;
                    default:
                        break;
                }
                pw_gatherPhoto.dismiss();
            }
        });
    }

    /**
     * Request code 1: camera capture written straight to uri.
     */
    private void toPictureToken() {
        Intent toPictureTokenIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        toPictureTokenIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(toPictureTokenIntent, 1);
    }

    /**
     * Request code 0: GalleryActivity is expected to return the picked image's Uri in the result
     * data.
     */
    private void toPictureCatch() {
        Intent toPictureCatchIntent = new Intent(this, GalleryActivity.class);
        startActivityForResult(toPictureCatchIntent, 0);
    }

    /**
     * Request code 2: the crop result comes back as a bitmap in the "data" extra because
     * return-data is true.
     */
    private void cropImageUri(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        setScropMode(intent);
        intent.putExtra("return-data", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, 2);
    }

    /**
     * Asks for a square 1:1 crop scaled to 200 × 200 pixels.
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
     * Compresses the bitmap as JPEG at quality 90 into iconFile off the UI thread. A missing file
     * is only printed, and the stream is closed in finally whenever it was opened.
     */
    private void writeBitmap2Store(final Bitmap bitmap) {
        coverWriter = new Thread() {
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
        // Gallery (0) and camera (1) results both lead into cropping; a crop result (2) is shown
        // in the cover view and written to disk. Results that are not RESULT_OK are ignored.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            if (data != null) {
                // This local uri shadows the field; the gallery path never touches the camera
                // target.
                Uri uri = data.getData();
                if (uri != null) {
                    cropImageUri(uri);
                } else {
                    GlobalToast.showFailureToast(this, "操作失败", Toast.LENGTH_SHORT);
                }
            } else {
                GlobalToast.showFailureToast(this, "操作失败", Toast.LENGTH_SHORT);
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK) {//拍照成功
            // Uses the field uri set before capture, which may have been restored after
            // recreation.
            cropImageUri(uri);
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            if (data != null) {
                if (data.getExtras() != null && data.getExtras().get("data") != null) {
                    Bitmap mBitmap = (Bitmap) data.getExtras().get("data");
                    iv_cover.setImageBitmap(mBitmap);
                    writeBitmap2Store(mBitmap);
                } else {
                    GlobalToast.showFailureToast(this, "操作失败", Toast.LENGTH_SHORT);
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("uri", uri);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the cover file when the activity ends; the presenter has already received the
        // File by then.
        if (iconFile.exists()) iconFile.delete();
    }

    /**
     * Caches one row's cover, name and check icon views for reuse in getView.
     */
    class ViewHolder {
        TextView tv_name;
        ImageView iv_cover, iv_checkStatus;

    }

    private void searchBykeyWord(String keyWord) {
        // -1 means the last page was already loaded, so only a "no more" indicator is shown and no
        // request is sent.
        if (currentPage == -1) {
            displayLoadFailIndicator("没有更多了");
            return;
        }
        List<NameValuePair> params = new ArrayList<>();
        // Requests pages of ten volumes whose name matches the keyword.
        params.add(new BasicNameValuePair("page", currentPage + ""));
        params.add(new BasicNameValuePair("pageSize", "10"));
        params.add(new BasicNameValuePair("name", keyWord));
        SimpleAsyncTask task = new SimpleAsyncTask("https://courses.example/wechat/app/audioManager", params, null, EditCourseNavActivity.this);
        task.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSending(SimpleAsyncTask task) {


            }

            @Override
            public void onSuccess(SimpleAsyncTask task, String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int success = jsonObject.getInt("success");
                    // Expects success == 1 and a data object holding pageCount and an infoList
                    // array that Gson parses into volumes.
                    if (success == 1) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        int pageCount = data.getInt("pageCount");
                        List<ObtainCourseVolumesPresenter.CourseVolumeModel> courseVolumes = new Gson().fromJson(data.getJSONArray("infoList").toString(), new TypeToken<List<ObtainCourseVolumesPresenter.CourseVolumeModel>>() {
                        }.getType());
                        if (courseVolumes != null && courseVolumes.size() > 0) {
                            for (int i = 0; i < courseVolumes.size(); i++) {
                                ObtainCourseVolumesPresenter.CourseVolumeModel searchedVolume = courseVolumes.get(i);
                                boolean flag = false;
                                // A hit already in allVolumes is shown as that same object,
                                // keeping its check state; new hits get isChecked from
                                // checkedVolumes by id.
                                for (int j = 0; j < allVolumes.size(); j++) {
                                    if (searchedVolume.id.equals(allVolumes.get(j).id)) {
                                        ShowVolumes.add(allVolumes.get(j));
                                        flag = true;
                                        break;
                                    }
                                }
                                if (!flag) {
                                    ShowVolumes.add(searchedVolume);
                                    boolean _flag = false;
                                    for (int k = 0; k < checkedVolumes.size(); k++) {
                                        if (searchedVolume.id.equals(checkedVolumes.get(k).id)) {
                                            searchedVolume.isChecked = true;
                                            _flag = true;
                                            break;
                                        }
                                    }
                                    if (!_flag) searchedVolume.isChecked = false;
                                }
                            }
                            // Advances the page, or marks the end: page 1 of 3 becomes 2, and page
                            // 3 of 3 becomes -1.
                            currentPage = currentPage >= pageCount ? -1 : currentPage + 1;
                            if (mAdapter != null) mAdapter.notifyDataSetChanged();
                        } else {
                            // An empty page leaves currentPage unchanged and shows a "nothing
                            // found" indicator.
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
            public void onCancel(SimpleAsyncTask task) {

            }
        });
        task.execute();
    }

}
