/*
 * Lets the user add a book to a stack: photograph a cover, settle on a title, and optionally
 * attach audio, then return everything to the calling screen. A barcode passed in the starting
 * intent triggers a lookup on the app's own server, then an external book-search page if that
 * finds nothing. A QR-code value is used directly as the title. Audio comes from ISBNActivity or
 * VolumeRecordActivity through onActivityResult. Image and audio choices are kept as
 * two-letter-tagged strings, which the confirm handler in onClick checks and strips before calling
 * setResult and finishing.
 */
package com.zenritec.chatui.me.bookstack;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.me.bookstack.record.VolumeRecordActivity;
import com.zenritec.chatui.model.BasicModel;
import com.zenritec.chatui.view.GlobalToast;
import com.velnoro.activity.BaseActivity;
import com.velnoro.activity.ISBNActivity;
import com.velnoro.constant.C;
import com.velnoro.model.LocalISBNModel;
import com.velnoro.util.HttpUtil;
import com.zenritec.chatui.utils.ViewUtil;
import com.velnoro.view.TipDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Receives clicks from the cover button, the underlined "choose" link and the confirm button, and
 * dispatches them by view id.
 */
public class AddBookToStackActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shows the compressed cover image once a photo has been taken.
     */
    private ImageView iv_bookCover;
    /**
     * The book title field, filled from a lookup, a chosen series entry or the QR-code extra; a
     * non-empty value is required before confirming.
     */
    private TextView et_inputBookName;
    /**
     * Shows the chosen audio as "音频: <name>", or "音频: 无" when there is none.
     */
    private TextView tv_volumeName;
    private TextView tv_assign;
    /**
     * Built once in configAddVolumeWindow and reused each time the link is tapped.
     */
    private PopupWindow pw_methodAddVolume;
    private ListView lv_bookSeriesNames;
    /**
     * Created lazily by configPop on the first multi-result lookup and reused after that;
     * lv_bookSeriesNames lives inside it.
     */
    private PopupWindow pw_seriesBookNames;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Set only after a successful camera result; the confirm button rejects the form until it is
     * true.
     */
    private boolean hasTakePhoto = false;
    private File thumbFile;
    private File originalFile;
    /**
     * Absolute path of the full-size camera file; set by generateTemporaryImageFile and read back
     * when request code 1 returns.
     */
    private String mCurrentPhotoPath;
    /**
     * Same file as mCurrentPhotoPath, as the file URI passed to the camera as its output target.
     */
    private Uri uri;
    private String currentVolumePath = "EV";// EV代表空音频,NV代表网络音频,LV代表本地音频.
    /**
     * Holds "LI" plus the path of the compressed cover once a photo succeeds; the confirm handler
     * strips the first two characters to recover the path.
     */
    private String currentImageFilePath = "EV";
    /**
     * Kept in fields so the back-key handler installed in onPreExecute can cancel the task that is
     * running.
     */
    private AsyncTask<String, Integer, String> queryBookNameTask;
    private AsyncTask<String, Integer, String> queryInLocalServer;
    /**
     * ISBN taken from the "EXTRA" extra when codeClassify is "barCode"; appended to both lookup
     * URLs.
     */
    private String bookCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_book_to_stack);
        AutoLayoutConifg.getInstance().init(this);
        configSideBar("添加图书", "返回");
        iv_bookCover = ((ImageView) findViewById(R.id.card_front_pic));
        et_inputBookName = ((TextView) findViewById(R.id.edit_up_bar_section_nav_title));
        tv_volumeName = ((TextView) findViewById(R.id.rl_imRequest_label));
        tv_assign = ((TextView) findViewById(R.id.accountname));
        // Underlines the whole "选择" text across its full length so it reads as a link.
        SpannableString content = new SpannableString("选择");
        UnderlineSpan underlineSpan = new UnderlineSpan();
        content.setSpan(underlineSpan, 0, content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_assign.setText(content);
        tv_assign.setOnClickListener(this);
        findViewById(R.id.to_player).setOnClickListener(this);

        findViewById(R.id.right).setOnClickListener(this);
        // "barCode" means EXTRA holds an ISBN to look up; "qrCode" means EXTRA already holds the
        // title. Any other or missing value leaves the form empty.
        Intent starter = getIntent();
        String codeClassify = starter.getStringExtra("codeClassify");
        if (!TextUtils.isEmpty(codeClassify)) {
            if (codeClassify.equals("barCode")) {
                bookCode = starter.getStringExtra("EXTRA");
                if (!TextUtils.isEmpty(bookCode)) {
                    queryInLocalServer();
                }
            } else if (codeClassify.equals("qrCode")) {
                String bookName = starter.getStringExtra("EXTRA");
                if (!TextUtils.isEmpty(bookName)) {
                    et_inputBookName.setText(bookName);
                }
            }
        }
        // Built here, after the intent is handled, so the audio menu is ready before the first tap
        // on tv_assign.
        configAddVolumeWindow();
    }

    /**
     * Builds the centred popup that lists ways to attach audio; its item clicks start the other
     * activities whose results come back through onActivityResult.
     */
    private void configAddVolumeWindow() {
        View inflate = LayoutInflater.from(this).inflate(R.layout.fs_view_list, null,false);
        ListView lv_view_list = (ListView) inflate.findViewById(R.id.lv_view_list);
        TextView tv_viewListTitle = (TextView) inflate.findViewById(R.id.tv_viewListTitle);
        tv_viewListTitle.setText("请选择添加方式");
        // Width is 25/36 of the screen; on a 1080-pixel-wide screen that is round(750.0) = 750
        // pixels.
        pw_methodAddVolume = new PopupWindow(inflate, Math.round(ViewUtil.getScreenWidth() * 25 / 36f), ViewGroup.LayoutParams.WRAP_CONTENT);
        pw_methodAddVolume.setAnimationStyle(R.style.animation_tipdialog);
        pw_methodAddVolume.setOutsideTouchable(true);
        pw_methodAddVolume.setFocusable(true);
        // A background drawable is set, here a fully transparent one, together with
        // outside-touchable so that tapping outside the popup dismisses it.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        pw_methodAddVolume.setBackgroundDrawable(dw);

        // Array positions are the menu positions: 1 searches by keyword, 2 records, 3 clears the
        // audio. Positions 0 and 4 have no case below and only dismiss the popup.
        final String[] msgs = {"输入外部链接", "关键字搜索", "录音", "不指定音频", "取消"};
        BaseAdapter baseAdapter = new BaseAdapter() {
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
            public View getView(final int position, View convertView, ViewGroup parent) {
                View inflate = LayoutInflater.from(AddBookToStackActivity.this).inflate(R.layout.fs_item_view_list_textview, parent, false);
                // Each row is 5/64 of the screen height, e.g. 1920 * 5 / 64 = 150 pixels.
                AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Math.round(ViewUtil.getScreenHeight() * 5 / 64f));
                inflate.setLayoutParams(layoutParams);
                TextView tv_itemViewListTxt = (TextView) inflate.findViewById(R.id.tv_itemViewListTxt);
                tv_itemViewListTxt.setText(msgs[position]);
                return inflate;
            }
        };
        lv_view_list.setAdapter(baseAdapter);
        lv_view_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent toVolume;
                switch (position) {
                    case 1:
                        //关键字搜索时输入框不能为空
                        String bookName = et_inputBookName.getText().toString();
                        if (TextUtils.isEmpty(bookName)) {
                            GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "请输入图书名称", Toast.LENGTH_SHORT);
                        } else {
                            toVolume = new Intent(AddBookToStackActivity.this, ISBNActivity.class);
                            toVolume.putExtra("mode", 0);
                            toVolume.putExtra("from", "AddBookToStackActivity");
                            toVolume.putExtra("EXTRA", et_inputBookName.getText().toString());
                            startActivityForResult(toVolume, 0);
                        }
                        break;
                    case 2:
                        // Request code 2 routes the result to the recorded-audio branch of
                        // onActivityResult.
                        Intent toRecord = new Intent(AddBookToStackActivity.this, VolumeRecordActivity.class);
                        startActivityForResult(toRecord, 2);
                        break;
                    case 3:
                        // Resets to the empty-audio tag, so confirming sends type 1 with no
                        // musicUrl.
                        currentVolumePath = "EV";
                        tv_volumeName.setText("音频: 无");
                        break;
                }
                // Runs for every position, so each choice also closes the menu.
                pw_methodAddVolume.dismiss();
            }
        });
    }

    /**
     * Looks up bookCode on the app's server. One non-empty name fills the title; several names
     * open a picker. An empty result, a blank single name or a non-success response falls back to
     * queryViaDouban.
     */
    private void queryInLocalServer() {
        queryInLocalServer = new AsyncTask<String, Integer, String>() {
            @Override
            protected void onPreExecute() {
                loadingNoCancel();
                // Pressing back during the blocking loading dialog cancels the request and closes
                // the whole screen instead of just hiding the dialog.
                setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            endLoading();
                            queryInLocalServer.cancel(true);
                            GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "操作取消", Toast.LENGTH_SHORT);
                            finish();
                            return true;
                        }
                        return false;
                    }
                });
            }

            @Override
            protected String doInBackground(String... strings) {
                // The ISBN travels in the query string, so the body passed to doPost is null.
                String s = HttpUtil.doPost(strings[0], null);
                return s;
            }

            @Override
            protected void onPostExecute(String s) {
                endLoading();
                BasicModel<List<LocalISBNModel>> bm;
                try {
                    Gson gson = new Gson();
                    // A response that Gson cannot parse is treated as a network failure: the user
                    // gets a toast and the screen closes.
                    bm = gson.fromJson(s, new TypeToken<BasicModel<List<LocalISBNModel>>>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                    GlobalToast.showFailureToast(AddBookToStackActivity.this, "请检查网络是否可用", Toast.LENGTH_SHORT);
                    finish();
                    return;
                }
                // Only success == 1 counts as a hit; any other value falls through to the external
                // search.
                if (bm.success == 1) {
                    List<LocalISBNModel> list = bm.data;
                    if (list != null && list.size() > 0) {
                        if (list.size() > 1) {
                            List<String> bookNames = new ArrayList<>();
                            for (LocalISBNModel lm : list) {
                                bookNames.add(lm.bookName);
                            }
                            // Wraps the names with "手动输入" at index 0 and "取消" at the end. For
                            // names A and B the list becomes [手动输入, A, B, 取消], and configPop
                            // treats the two ends as non-title choices.
                            bookNames.add(0, "手动输入");
                            bookNames.add(bookNames.size(), "取消");
                            configPop(bookCode, bookNames);
                            if (pw_seriesBookNames != null && !pw_seriesBookNames.isShowing()) {
                                pw_seriesBookNames.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                            }
                        } else {
                            // Exactly one result: its name is used directly, or the external
                            // search runs when that name is empty.
                            String bookName = bm.data.get(0).bookName;
                            if (!TextUtils.isEmpty(bookName)) {
                                et_inputBookName.setText(bookName);
                            } else {
                                queryViaDouban();
                            }
                        }
                    } else {
                        queryViaDouban();
                    }
                } else {
                    queryViaDouban();
                }
            }
        };
        // Sends the ISBN and version=2 as query parameters; the request runs on the task's
        // background thread.
        queryInLocalServer.execute(new String[]{C.REST_API_QUERY_BOOK_IN_LOCAL_SERVER + "?isbn=" + bookCode + "&version=2"});
    }

    /**
     * Rebinds the series picker to a new list each call while the popup view itself is built only
     * once; the bookCode parameter is not read here.
     */
    private void configPop(String bookCode, final List<String> bookNames) {
        if (pw_seriesBookNames == null) {
            View inflate = LayoutInflater.from(this).inflate(R.layout.fs_view_list, null,false);
            lv_bookSeriesNames = (ListView) inflate.findViewById(R.id.lv_view_list);
            TextView tv_viewListTitle = (TextView) inflate.findViewById(R.id.tv_viewListTitle);
            tv_viewListTitle.setText("请选择书名");
            // Width is 25/36 of the screen width and height 35% of the screen height, e.g. 0.35 *
            // 1920 = 672 pixels.
            pw_seriesBookNames = new PopupWindow(inflate, Math.round(ViewUtil.getScreenWidth() * 25 / 36f), Math.round(ViewUtil.getScreenHeight() * 0.35f));
            pw_seriesBookNames.setAnimationStyle(R.style.animation_tipdialog);
            pw_seriesBookNames.setOutsideTouchable(true);
            pw_seriesBookNames.setFocusable(true);
            ColorDrawable dw = new ColorDrawable(0x00000000);
            pw_seriesBookNames.setBackgroundDrawable(dw);
        }

        BaseAdapter baseAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return bookNames == null ? 0 : bookNames.size();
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
            public View getView(final int position, View convertView, ViewGroup parent) {
                View inflate = LayoutInflater.from(AddBookToStackActivity.this).inflate(R.layout.fs_item_view_list_textview, parent, false);
                AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Math.round(ViewUtil.getScreenHeight() * 5 / 64f));
                inflate.setLayoutParams(layoutParams);
                TextView tv_itemViewListTxt = (TextView) inflate.findViewById(R.id.tv_itemViewListTxt);
                tv_itemViewListTxt.setText(bookNames.get(position));
                return inflate;
            }
        };
        lv_bookSeriesNames.setAdapter(baseAdapter);
        lv_bookSeriesNames.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores the first and last rows (manual entry and cancel) and blank names. With
                // [手动输入, A, B, 取消], only positions 1 and 2 change the title, and every tap closes
                // the picker.
                if (position != bookNames.size() - 1 && position != 0 && !TextUtils.isEmpty(bookNames.get(position))) {
                    et_inputBookName.setText(bookNames.get(position));
                }
                pw_seriesBookNames.dismiss();
            }
        });
    }

    /**
     * Fallback title lookup that requests an HTML book-search page for bookCode and scrapes the
     * first result's title. If none is found it shows a toast and closes the screen.
     */
    private void queryViaDouban() {
        queryBookNameTask = new AsyncTask<String, Integer, String>() {
            @Override
            protected void onPreExecute() {
                loadingNoCancel();
                setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            endLoading();
                            queryBookNameTask.cancel(true);
                            GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "操作取消", Toast.LENGTH_SHORT);
                            finish();
                            return true;
                        }
                        return false;
                    }
                });
            }

            @Override
            protected String doInBackground(String... strings) {
                String s = HttpUtil.doPost(strings[0], null);
                return s;
            }

            @Override
            protected void onPostExecute(String s) {
                endLoading();
                String bookName = "";

                // Takes the markup after the first '<div class="info">' and cuts it at the first
                // '</a>'. The lazy regex then captures the first title attribute, so '<a href="x"
                // title="Book">' yields "Book".
                String[] s1 = s.split("<div class=\"info\">");
                if (s1.length >= 2) {
                    String sx = s1[1];
                    String patternx = "title=\"(.*?)\"";
                    Pattern rx = Pattern.compile(patternx);
                    Matcher mx = rx.matcher(sx.split("</a>")[0]);
                    if (mx.find()) {
                        bookName = mx.group(1);
                    } else {
                        bookName = "";
                    }
                }
                // An empty title here means nothing usable was scraped, so the screen closes
                // rather than leaving an empty form.
                if (TextUtils.isEmpty(bookName)) {
                    GlobalToast.showFailureToast(AddBookToStackActivity.this, "没找到图书信息", Toast.LENGTH_SHORT);
                    finish();
                } else {
                    et_inputBookName.setText(bookName);
                }
            }
        };
        // The ISBN is placed unencoded into the search_text parameter.
        queryBookNameTask.execute(new String[]{"http://book.douban.com/subject_search?search_text=" + bookCode});
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 comes from toPictureToken. thumbFile and mCurrentPhotoPath must already
        // have been set by generateTemporaryImageFile, which runs before the camera starts.
        if (requestCode == 1) {//拍摄图片结果
            if (resultCode != RESULT_OK) {
                GlobalToast.showFailureToast(this, "操作失败", Toast.LENGTH_SHORT);
            } else {
                //拍照成功的文件,mCurrentPhotoPath原始照片路径.
                currentImageFilePath = thumbFile.getAbsolutePath() + File.separator + mCurrentPhotoPath.substring(mCurrentPhotoPath.lastIndexOf(File.separator) + 1, mCurrentPhotoPath.length());
                // The compressed copy gets the original's file name inside thumbFile, e.g.
                // originalFile/JPEG_x.jpg becomes thumbFile/JPEG_x.jpg.
                compressPicture(mCurrentPhotoPath, currentImageFilePath);
                iv_bookCover.setImageBitmap(BitmapFactory.decodeFile(currentImageFilePath));
                // The tag is added only after the image has been decoded for display, since the
                // tagged string is no longer a usable path.
                currentImageFilePath = "LI" + currentImageFilePath;
                hasTakePhoto = true;
            }
        } else if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                // Both audio activities return their data in a Bundle under "EXTRA"; only the keys
                // differ.
                Bundle bundleExtra = data.getBundleExtra("EXTRA");
                String volumeName = bundleExtra.getString("volumeName");
                String volumeUrl = bundleExtra.getString("volumeUrl");
                if (!TextUtils.isEmpty(volumeName)) {
                    tv_volumeName.setText("音频: " + volumeName);
                } else {
                    tv_volumeName.setText("音频: 无");
                }
                // Tags the URL as network audio; on confirm it is sent as "musicUrl" with type 1.
                currentVolumePath = "NV" + volumeUrl;
            }
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                Bundle bundleExtra = data.getBundleExtra("EXTRA");
                String volumeName = bundleExtra.getString("volumeName");
                String recordLocalPath = bundleExtra.getString("recordLocalPath");
                if (!TextUtils.isEmpty(volumeName)) {
                    tv_volumeName.setText("音频: " + volumeName + "(录制)");
                } else {
                    tv_volumeName.setText("音频: 无");
                }
                // Tags the recording as local audio; on confirm it is sent as "recordLocalPath"
                // with type 2.
                currentVolumePath = "LV" + recordLocalPath;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Starts the camera with a pre-created output file. Each failure path, whether no camera app,
     * a file error or a null file, shows the same "拍照失败" toast and starts nothing.
     */
    private void toPictureToken() {
        Intent toPictureTokenIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (toPictureTokenIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = generateTemporaryImageFile();
            } catch (IOException e) {
                e.printStackTrace();
                GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "拍照失败", Toast.LENGTH_SHORT);
                return;
            }
            if (photoFile != null) {//指定临时药存放的位置.
                // EXTRA_OUTPUT makes the camera write the full-size image to this file instead of
                // returning a thumbnail in the result intent.
                uri = Uri.fromFile(photoFile);
                toPictureTokenIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(toPictureTokenIntent, 1);
            } else {
                GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "拍照失败", Toast.LENGTH_SHORT);
            }
        } else {
            GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "拍照失败", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Creates the thumbFile and originalFile folders under the app's external Pictures directory
     * and a uniquely named JPEG in originalFile. It also records thumbFile and mCurrentPhotoPath,
     * which the camera result depends on.
     */
    private File generateTemporaryImageFile() throws IOException {
        // A seconds-resolution timestamp prefix; createTempFile adds its own unique part, so two
        // photos in the same second still get different names.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        thumbFile = new File(storageDir.getAbsolutePath(), "thumbFile");
        if (!thumbFile.exists() && !thumbFile.isDirectory()) {
            thumbFile.mkdirs();
        }
        originalFile = new File(storageDir.getAbsolutePath(), "originalFile");
        if (!originalFile.exists() && !originalFile.isDirectory()) {
            originalFile.mkdirs();
        }
        // The name becomes "JPEG_<timestamp>_<unique>.jpg" inside originalFile.
        File image = File.createTempFile(imageFileName, ".jpg", originalFile);
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    //android压缩图片
    private void compressPicture(String srcPath, String desPath) {
        // First decode reads only the image size without allocating pixels; the second decode
        // loads a subsampled bitmap. The result is scaled to fit 600 wide for landscape or 800
        // high for portrait and written to desPath as JPEG.
        BitmapFactory.Options op = new BitmapFactory.Options();
        op.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, op);
        op.inJustDecodeBounds = false;
        float desWidth = 600;
        float desHeight = 800;
        float scale = 1f;
        float realWidth = op.outWidth;
        float realHeight = op.outHeight;
        // For a 3000x4000 portrait photo, 4000 > 800 gives scale 5.0, and the target becomes
        // 600x800. A square image matches neither branch, so its scale stays 1 and it is
        // re-encoded at full size.
        if (realWidth > realHeight) {
            if (realWidth > desWidth) {
                scale = realWidth / desWidth;
            }
        } else if (realWidth < realHeight) {
            if (realHeight > desHeight) {
                scale = realHeight / desHeight;
            }
        }
        // A failed size read gives 0 dimensions, and the scale then stays 1; this check keeps
        // inSampleSize from dropping below 1.
        if (scale <= 0) {
            scale = 1;
        }
        // The cast truncates: 1000x900 gives scale 1.67, which samples at 1. createScaledBitmap
        // then produces exactly 600x540 from the real dimensions.
        op.inSampleSize = (int) scale;
        bitmap = BitmapFactory.decodeFile(srcPath, op);
        desWidth = realWidth / scale;
        desHeight = realHeight / scale;
        if (bitmap != null) {
            bitmap = Bitmap.createScaledBitmap(bitmap, (int) desWidth, (int) desHeight, true);
        }
        try {
            FileOutputStream fos = new FileOutputStream(desPath);
            if (bitmap != null) {
                // The original is deleted only when a bitmap was written, so a failed decode keeps
                // the camera file and leaves an empty file at desPath.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                (new File(srcPath)).delete();
            }
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // R.id.to_player starts the camera, R.id.accountname opens the audio menu, and R.id.right
        // validates the form and asks for confirmation.
        switch (v.getId()) {
            case R.id.to_player:
                toPictureToken();
                break;
            case R.id.accountname:
                if (pw_methodAddVolume != null && !pw_methodAddVolume.isShowing()) {
                    pw_methodAddVolume.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                }
                break;
            case R.id.right:
                // Checks run in order: cover photo first, then a non-empty title, and only then
                // the confirmation dialog.
                if (!hasTakePhoto) {
                    GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "请先拍封面", Toast.LENGTH_SHORT);
                } else if (TextUtils.isEmpty(et_inputBookName.getText().toString())) {
                    GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "请输入图书名称", Toast.LENGTH_SHORT);
                } else {
                    showExtraTip("取消", "确定", "图书名称确认无误", new TipDialog.onActionClickListener() {
                        @Override
                        public void onClickAction(int actionCode) {
                            // Only action code 1 proceeds; any other action, or dismissing the
                            // dialog, leaves the form unchanged.
                            if (actionCode == 1) {
                                Intent extraData = new Intent(AddBookToStackActivity.this, RobotStackActivity.class);
                                Bundle extraBundleData = new Bundle();
                                extraBundleData.putString("coverName", et_inputBookName.getText().toString());
                                //判断currentVolumePath和currentImageFilePath是否合适.
                                String volumePath = currentVolumePath.substring(0, 2);
                                // Both tags are read from their first two characters, so every
                                // stored value must carry its prefix: "EV" or "NV" or "LV" for
                                // audio, and "LI" for an image after a photo.
                                String imagePath = currentImageFilePath.substring(0, 2);
                                // Empty and network audio both produce type 1. Empty audio is just
                                // "EV", whose length is 2, so no musicUrl key is added.
                                if (volumePath.equals("EV") || volumePath.equals("NV")) {//空音频或网络音频
                                    if (imagePath.equals("EI")) {//空图片.
                                        GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "请指定图书封面", Toast.LENGTH_SHORT);
                                    } else if (imagePath.equals("LI")) {
                                        extraBundleData.putString("coverPath", currentImageFilePath.substring(2, currentImageFilePath.length()));
                                        if (currentVolumePath != null && currentVolumePath.length() > 2) {
                                            extraBundleData.putString("musicUrl", currentVolumePath.substring(2, currentVolumePath.length()));
                                        }
                                        // The result intent carries the bundle under "task" and
                                        // goes back to the caller via setResult; the class set on
                                        // the intent is not started here.
                                        extraBundleData.putInt("type", 1);
                                        extraData.putExtra("task", extraBundleData);
                                        setResult(RESULT_OK, extraData);
                                        finish();
                                    }

                                } else if (volumePath.equals("LV")) {//本地音频
                                    if (imagePath.equals("EI")) {//空图片.
                                        GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "请指定图书封面", Toast.LENGTH_SHORT);
                                    } else if (imagePath.equals("LI")) {
                                        extraBundleData.putString("coverPath", currentImageFilePath.substring(2, currentImageFilePath.length()));
                                        if (currentVolumePath != null && currentVolumePath.length() > 2) {
                                            extraBundleData.putString("recordLocalPath", currentVolumePath.substring(2, currentVolumePath.length()));
                                        }
                                        extraBundleData.putInt("type", 2);
                                        extraData.putExtra("task", extraBundleData);
                                        setResult(RESULT_OK, extraData);
                                        finish();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onDismissAction() {

                        }
                    });

                }
                break;
        }
    }
}
