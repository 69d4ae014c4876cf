/*
 * Lets the signed-in user view and edit their profile: avatar, nickname, gender and introduction,
 * with links to addresses, the QR code, the teacher profile and a picture picker. New avatar
 * images come from the camera, the gallery or PicturePickedActivity and arrive in
 * onActivityResult, keyed by request code. saveIconToQiNiu then compresses the image on an io
 * thread, asks the server for an upload token and uploads the file to Qiniu. It hands the
 * resulting URL to modifyUserInfo, which posts every profile field and, when the server answers
 * "ok", updates and saves the shared QuasaraApplication.user. The camera output file is created in
 * onCreate and its path is kept through onSaveInstanceState, so a recreated activity still reads
 * the file the camera wrote.
 */
package com.zenritec.chatui.me;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.courseGenerator.presentation.view.activity.TeacherProfileActivity;
import com.zenritec.chatui.discover.courseOnLine.editCourse.presentation.view.FetchPhotoOptionWindow;
import com.zenritec.chatui.discover.courseOnLine.editCourse.presentation.view.PickPictureOption;
import com.zenritec.chatui.model.UserModel;
import com.zenritec.chatui.utils.AppUtils;
import com.zenritec.chatui.utils.ImageUtils;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.chatui.view.TipDialog;
import com.zenritec.function.main.homework.PicturePickedActivity;
import com.velnoro.activity.MyAddressActivity;
import com.velnoro.constant.C;
import com.velnoro.util.NatureSimpleAsyncTask;
import com.velnoro.util.SimpleAsyncTask;
import com.velnoro.view.CircleImageView;
import com.velnoro.view.InputTxtDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import id.zelory.compressor.Compressor;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Handles clicks on the profile rows itself, and acts as the item listener for a photo option list
 * whose position 0 starts the camera and position 1 opens the gallery.
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private CircleImageView mCircleView;
    /**
     * Dismissed at the end of every onClick call whenever it is non-null.
     */
    private PopupWindow POP_seticon;
    /**
     * Target file for the camera flow started with request code 1. Its absolute path is written to
     * the saved state and read back in onCreate, so the result handler looks for the same file
     * after the activity is recreated.
     */
    private File curAvatarFile;
    private Uri curAvatarCoverUri;

    /**
     * Timestamp-named JPEG at the root of external storage, fixed when the activity is built. The
     * onItemClick camera option and the one-argument writeBitmap2Store both use it. It is not put
     * in the saved state, so a recreated activity gets a new name.
     */
    private File filePath = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");
    private TextView TV_username, TV_nick;
    private ProgressDialog dialog;
    /**
     * Directory under external storage that holds the "introduction" file read in onCreate.
     */
    public final static String localPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ZenriTec/";
    /**
     * Set by the onItemClick camera option before the capture starts, and read again when request
     * 4 returns so the same image is cropped.
     */
    private Uri uri;
    private TextView TV_gener;
    private InputTxtDialog inputTxtDialog;
    private TextView introductionTv;
    /**
     * Stays null unless the stored introduction map has an entry for the current user name.
     */
    private String introductionStr = null;
    /**
     * Each option pairs a label with a code. The listener in onCreate sends code 1 to the camera
     * and code 0 to the gallery.
     */
    private List<PickPictureOption> pickPictureOptions;
    private FetchPhotoOptionWindow fetchPhotoOptionWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initViews, because initViews looks up its views and
        // attaches listeners to them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_userinfo);
        AutoLayoutConifg.getInstance().init(this);
        configSideBar("返回", "个人");
        initViews();
        try {
            // A missing file, unreadable JSON or a null map all land in the catch below, which
            // shows the same hint as an empty introduction.
            String json = AppUtils.readFileSdcardFile(localPath + "introduction");
            Map<String, String> maps = QuasaraApplication.getInstance().deSerializationForSchedule(json);
            // Every pass makes the same lookup by user name. With an empty map the body never runs
            // and introductionStr stays null.
            for (int a = 0; a < maps.size(); a++) {
                introductionStr = maps.get(QuasaraApplication.getInstance().getUserName());
            }
            if (!TextUtils.isEmpty(introductionStr)) {
                introductionTv.setText(introductionStr);
            } else {
                introductionTv.setHint("您还未编辑个人说明");
            }
        } catch (Exception e) {
            introductionTv.setHint("您还未编辑个人说明");
        }
        // QuasaraApplication.user is dereferenced without a null check here and in initViews, so
        // the activity needs a loaded user before it starts.
        if (TextUtils.isEmpty(QuasaraApplication.user.getSex())) {
            TV_gener.setHint("请编辑您的性别");
        } else {
            TV_gener.setText(QuasaraApplication.user.getSex());
        }

        // When the activity is recreated, for example after the system kills it while the camera
        // app is open, the camera target path comes back from the key written in
        // onSaveInstanceState.
        String savedAvatarPath = savedInstanceState != null ? savedInstanceState.getString("curAvatarFile") : null;
        curAvatarCoverUri = Uri.fromFile(curAvatarFile = savedAvatarPath != null ? new File(savedAvatarPath) : new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg"));
        pickPictureOptions = new ArrayList<>();
        // The codes given here must match the cases in the listener's switch below.
        pickPictureOptions.add(new PickPictureOption("拍照", 1));
        pickPictureOptions.add(new PickPictureOption("相册", 0));
        fetchPhotoOptionWindow = new FetchPhotoOptionWindow(this, pickPictureOptions);
        fetchPhotoOptionWindow.setOnPickOptionListener(new FetchPhotoOptionWindow.OnPickOptionListener() {
            @Override
            public <T extends FetchPhotoOptionWindow.CallBackModel> void onPickOption(PickPictureOption pickPictureOption, T callBackModel) {
                // Only the option code is used. The callback model is ignored, and codes other
                // than 0 and 1 do nothing.
                switch (pickPictureOption.code) {
                    case 0:
                        toPickPictureInLocalRepository(curAvatarCoverUri);
                        break;
                    case 1:
                        toShoot(curAvatarCoverUri);
                        break;
                }
            }
        });
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera target path so onCreate can rebuild the same file and Uri.
        // curAvatarFile is always non-null once onCreate has run.
        outState.putString("curAvatarFile", curAvatarFile.getAbsolutePath());
    }

    private void toPickPictureInLocalRepository(Uri uri) {
        // The gallery returns a content Uri under request code 0, and onActivityResult resolves it
        // to a file path.
        Intent toPictureCatchIntent = new Intent(Intent.ACTION_PICK);
        toPictureCatchIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(toPictureCatchIntent, 0);
    }

    private void toShoot(Uri uri) {
        // With EXTRA_OUTPUT set, the camera writes the full image to the given Uri. The handler
        // for request 1 therefore reads curAvatarFile instead of the result intent.
        Intent toPictureTokenIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        toPictureTokenIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(toPictureTokenIntent, 1);
    }

    private void initViews() {
        findViewById(R.id.llyt_me_userinfo_gender).setOnClickListener(this);
        findViewById(R.id.llyt_me_userinfo_address).setOnClickListener(this);
        findViewById(R.id.llyt_me_userinfo_introduction).setOnClickListener(this);
        findViewById(R.id.llyt_me_userinfo_nickname).setOnClickListener(this);
        findViewById(R.id.llyt_me_payment).setOnClickListener(this);
        View view_me_teacher_profile = findViewById(R.id.view_me_teacher_profile);

        // The teacher row is shown only when the user, the teacher record and a positive teacher
        // id are all present. onClick repeats the same check before it opens the profile.
        view_me_teacher_profile.setVisibility(QuasaraApplication.user != null && QuasaraApplication.user.teacher != null && QuasaraApplication.user.teacher.id > 0 ? View.VISIBLE : View.GONE);
        view_me_teacher_profile.setOnClickListener(this);

        mCircleView = (CircleImageView) findViewById(R.id.user_head);
        TV_username = (TextView) findViewById(R.id.TV_userinfo_username);

        mCircleView.setOnClickListener(this);
        TV_gener = (TextView) findViewById(R.id.TV_gener);
        // The user name is also sent as the mobile number in modifyUserInfo and as the cellphone
        // number in showMyQRCode.
        TV_username.setText(QuasaraApplication.getInstance().getUserName());
        TV_nick = (TextView) findViewById(R.id.TV_nick);
        introductionTv = (TextView) findViewById(R.id.TV_introduction);
        ImageLoader.getInstance().displayImage(QuasaraApplication.user.getHeadImgUrl(), mCircleView, ImageUtils.displayoptions);
        String nickName = QuasaraApplication.user.getNickName();
        // With no nickname stored, the user name is shown in its place.
        if (TextUtils.isEmpty(nickName)) {
            TV_nick.setText(QuasaraApplication.getInstance().getUserName());
        } else {
            TV_nick.setText(nickName);
        }
    }

    public void showMyQRCode(View view) {
        Intent intent = new Intent(this, ShowQRCodeActivity.class);
        // Passes the current user name under the "cellphoneNumber" extra.
        intent.putExtra("cellphoneNumber", QuasaraApplication.getInstance().getUserName());
        startActivity(intent);
    }


    public void onClick(View v) {
        // Only the address case uses this shared intent. The other cases build their own.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.view_me_teacher_profile:
                // Gives different failure toasts for a missing user and for a user who is not a
                // teacher.
                if (QuasaraApplication.user != null) {
                    if (QuasaraApplication.user.teacher != null && QuasaraApplication.user.teacher.id > 0) {
                        startActivity(new Intent(this, TeacherProfileActivity.class).putExtra("teacherId", QuasaraApplication.user.teacher.id));
                    } else
                        GlobalToast.showFailureToast(this, "你不是老师");
                } else
                    GlobalToast.showFailureToast(this, "帐号异常，请重登录后重试");
                break;
            case R.id.llyt_me_userinfo_address:
                intent.setClass(this, MyAddressActivity.class);
                intent.putExtra("EXTRA_PREVIOUS", "个人");
                startActivity(intent);
                break;
            case R.id.llyt_me_userinfo_introduction:
                // Sends the current introduction text, trimmed, to the editor. The edited text
                // comes back under request code 3.
                Intent editIntroduction = new Intent(this, SetIntroductionActivity.class).putExtra("introduce", introductionTv.getText().toString().trim());
                startActivityForResult(editIntroduction, 3);
                break;
            case R.id.llyt_me_userinfo_gender:
                // showExtraTip reports action id 0 for the first label and 1 for the second. The
                // default sex value covers any other id.
                showExtraTip("女", "男", "您的性别是", new TipDialog.onActionClickListener() {
                    @Override
                    public void onDismissAction() {
                    }

                    @Override
                    public void onClickAction(int actionId) {
                        // Clears the placeholder hint and shows the choice at once, before the
                        // server has confirmed it.
                        TV_gener.setHint(null);
                        String sex = "男";
                        switch (actionId) {
                            case 0:
                                sex = "女";
                                TV_gener.setText("女");
                                break;
                            case 1:
                                sex = "男";
                                TV_gener.setText("男");
                                break;
                        }
                        // Empty avatar and nickname arguments make modifyUserInfo send the stored
                        // values, so only the sex changes. Action 2 picks the local field that is
                        // updated on success.
                        modifyUserInfo("", sex, "", 2);
                    }
                });
                break;
            case R.id.llyt_me_userinfo_nickname:
                inputTxtDialog = new InputTxtDialog(this);
                inputTxtDialog.setTitle("修改昵称");
                inputTxtDialog.setEdittextHint("请输入昵称");
                inputTxtDialog.setOnActionClickListener(new InputTxtDialog.onActionClickListener() {
                    @Override
                    public void onDismissAction() {
                    }

                    @Override
                    public void onClickAction(int actionId, String content) {
                        // Action id 1 is confirm and 0 is cancel. Confirming with empty text keeps
                        // the dialog open and shows a toast.
                        if (actionId == 1) {
                            if (!TextUtils.isEmpty(content)) {
                                inputTxtDialog.hide();
                                // The new nickname is shown right away, while
                                // QuasaraApplication.user only takes it after the server answers
                                // "ok".
                                TV_nick.setText(content);
                                modifyUserInfo("", "", content, 3);
                            } else {
                                GlobalToast.showFailureToast(UserInfoActivity.this, "请输入有效昵称", Toast.LENGTH_SHORT);
                            }
                        } else if (actionId == 0) {
                            inputTxtDialog.hide();
                        }
                    }
                });
                inputTxtDialog.show();
                break;
            case R.id.llyt_me_payment:
                // The picker returns the chosen file path in the "result" extra under request code
                // 10000.
                startActivityForResult(new Intent(this, PicturePickedActivity.class), 10000);
                break;
        }

        // Runs after every click, whichever branch was taken.
        if (POP_seticon != null) {
            POP_seticon.dismiss();
        }
    }


    private String parseFilePath(Uri uri) {
        // Asks the media provider for the DATA column, which holds the file path of a gallery
        // image.
        String[] filePathColumn = {MediaStore.Images.Media.DATA};

        // A null cursor makes the method return null, and the caller shows a failure toast for an
        // empty path.
        Cursor cursor = getContentResolver().query(uri,
                filePathColumn, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();

            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            // Reads the path from the first row, the only one expected for a single picked image.
            String picturePath = cursor.getString(columnIndex);
            cursor.close();
            return picturePath;
        }
        return null;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Picker result: an empty or missing path gives a failure toast instead of an upload.
        if (requestCode == 10000 && resultCode == RESULT_OK) {
            String path = data.getStringExtra("result");
            if (!TextUtils.isEmpty(path)) {
                saveIconToQiNiu(new File(path));
            } else {
                GlobalToast.showFailureToast(this, "操作失败");
            }
        } else if (requestCode == 0 && resultCode == RESULT_OK) {
            if (data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    String avatarFilePath = parseFilePath(uri);
                    if (!TextUtils.isEmpty(avatarFilePath)) {
                        saveIconToQiNiu(new File(avatarFilePath));
                    } else {
                        GlobalToast.showFailureToast(this, "操作失败", Toast.LENGTH_SHORT);
                    }
                } else {
                    GlobalToast.showFailureToast(this, "操作失败", Toast.LENGTH_SHORT);
                }
            } else {
                GlobalToast.showFailureToast(this, "操作失败", Toast.LENGTH_SHORT);
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            URI curAvatarFileUri;
            try {
                // File has no constructor that takes an android Uri, so the Uri is rebuilt as a
                // java.net.URI. Because curAvatarCoverUri came from Uri.fromFile, it has the file
                // scheme that File(URI) requires.
                curAvatarFileUri = new URI(curAvatarCoverUri.toString());
            } catch (URISyntaxException e) {
                e.printStackTrace();
                GlobalToast.showFailureToast(this, "操作失败", Toast.LENGTH_SHORT);
                return;
            }
            saveIconToQiNiu(new File(curAvatarFileUri));
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            if (curAvatarCoverUri != null) {
                Bitmap mBitmap = decodeUriAsBitmap(curAvatarCoverUri);
                if (mBitmap != null) {
                    writeBitmap2Store(mBitmap, curAvatarFile);
                }
            }
        }
        // This switch runs after the if-chain for every result, so requests 3, 4 and 5 are handled
        // separately from the codes above.
        switch (requestCode) {
            case 3:
                // Request 3 does not check resultCode. Any returned intent replaces the
                // introduction shown on screen.
                if (data != null) {
                    introductionTv.setHint(null);
                    introductionTv.setText(data.getStringExtra("result"));
                }
                break;
            case 4://拍照
                if (resultCode == RESULT_OK) {
                    // Crops the image the camera wrote to the Uri that onItemClick set before the
                    // capture.
                    cropImageUri(uri);
                }
                break;
            case 5:
                if (resultCode == RESULT_OK) {
                    // Because the crop intent sets return-data, the cropped bitmap comes back in
                    // the "data" extra instead of a file.
                    if (data.getExtras() != null && data.getExtras().get("data") != null) {
                        Bitmap photo = (Bitmap) data.getExtras().get("data");
                        mCircleView.setImageBitmap(photo);
                        Bitmap2Bytes(photo);
                        // Saves the cropped bitmap to filePath on a background thread. It is shown
                        // locally only and is not uploaded from here.
                        writeBitmap2Store(photo);
                    } else {
                        GlobalToast.showFailureToast(this, "操作失败", Toast.LENGTH_SHORT);
                    }
                }
                break;
        }
        // The base class sees every result after this activity has handled it.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private Bitmap decodeUriAsBitmap(Uri uri) {
        Bitmap bitmap = null;
        // try-with-resources closes the stream. The method returns null on an IOException or when
        // the data cannot be decoded as an image.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private void writeBitmap2Store(final Bitmap bitmap, final File file) {

        // The write runs on a plain thread with no callback, so callers cannot tell when the file
        // is complete. The bitmap must stay usable until the thread finishes.
        new Thread() {
            public void run() {
                FileOutputStream fout = null;
                try {
                    fout = new FileOutputStream(file);
                    // Writes the image as JPEG at quality 90, overwriting any existing file at
                    // that path.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fout);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (fout != null) {
                            fout.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    public byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect on the output.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }


    @Override
    public void finish() {
        super.finish();
        // Dismissing the progress dialog here and in onDestroy stops a showing dialog from
        // outliving the activity window.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0:// 相机
                // The capture target must be stored before launching, because the request 4
                // handler reads this field to start the crop.
                uri = Uri.fromFile(filePath);
                toPictureToken();
                break;
            case 1:// 相册
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                // Opens the gallery under request code 1.
                startActivityForResult(intent, 1);
                break;
        }
    }

    private void toPictureToken() {
        Intent toPictureTokenIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        toPictureTokenIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The camera writes the photo to uri, and the result arrives under request code 4.
        startActivityForResult(toPictureTokenIntent, 4);
    }


    private void cropImageUri(Uri uri) {
        // Sends the image to the system crop action. The result comes back under request code 5
        // with the bitmap in the intent.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        setScropMode(intent);
        intent.putExtra("return-data", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, 5);
    }

    private void setScropMode(Intent intent) {
        // Asks for a 1:1 crop scaled to 200 by 200 pixels.
        intent.putExtra("crop", "true");
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("scale", true);
    }

    /**
     * Same as the two-argument version, but always writes to filePath.
     */
    private void writeBitmap2Store(final Bitmap bitmap) {

        new Thread() {
            public void run() {
                FileOutputStream fout = null;
                try {
                    fout = new FileOutputStream(filePath);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fout);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (fout != null) {
                            fout.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }


    /**
     * Compression and upload run in two stages. The image is compressed on an io thread and
     * delivered to the main thread, where the token request and the Qiniu upload start.
     */
    private void saveIconToQiNiu(final File file) {

        Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> emitter) throws Exception {
                File compressedImageFile;

                try {
                    Compressor compressor = new Compressor(UserInfoActivity.this);
                    // Compressor bounds the output to 640 by 480 pixels, JPEG at quality 75, which
                    // keeps the uploaded avatar small.
                    compressor.setMaxWidth(640);
                    compressor.setMaxHeight(480);
                    compressor.setQuality(75);
                    compressor.setCompressFormat(Bitmap.CompressFormat.JPEG);
                    compressor.setDestinationDirectoryPath(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES).getAbsolutePath());
                    // The compressed copy goes to the public Pictures directory. The source file
                    // is left unchanged.
                    compressedImageFile = compressor.compressToFile(file);
                } catch (IOException e) {
                    e.printStackTrace();
                    // A compression failure reaches onError, which hides the loading view and
                    // shows a failure toast.
                    emitter.onError(e);
                    return;
                }

                emitter.onNext(compressedImageFile);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<File>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Shows a loading view that cannot be cancelled while compression runs.
                loadingNoCancel();
            }

            @Override
            public void onNext(File file) {
                // The loading view is hidden during the token request. It is shown again once the
                // token arrives and the upload starts.
                endloading();
                // The same timestamp key is sent with the token request and used as the upload
                // key, so the token matches the stored file name.
                final String key = System.currentTimeMillis() + ".jpg";
                // 从服务端获取uptoken，再上传到七牛
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("bucketName", "word"));
                params.add(new BasicNameValuePair("fileName", key));
                SimpleAsyncTask simpleAsyncTask1 = new SimpleAsyncTask("https://wechat.example/wechat/api/getUptoken", params, null, null);
                simpleAsyncTask1.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
                    @Override
                    public void onSending(SimpleAsyncTask task) {
                    }

                    @Override
                    public void onSuccess(SimpleAsyncTask task, String reposeJson) {
                        try {
                            JSONObject jsonObject = new JSONObject(reposeJson);
                            // A response without "uptoken" throws here and ends in the catch below
                            // with a server-error toast.
                            final String uptoken = jsonObject.getString("uptoken");
                            loadingNoCancel();
                            QiNiuUploadManager.getInstance().uploadFile(file, key, uptoken, new UpCompletionHandler() {
                                @Override
                                public void complete(String uploadedKey, ResponseInfo info, JSONObject response) {
                                    if (info.isOK()) {
                                        endloading();
                                        // The public image URL is built from the key the upload
                                        // reports.
                                        String imgUrl = "http://word.example/" + uploadedKey;
                                        if (file.exists()) {
                                            // The compressed copy is deleted only after a
                                            // successful upload. A failed upload leaves it on
                                            // disk.
                                            file.delete();
                                        }
                                        // Action 1 sends the new URL as headImgUrl and, on
                                        // success, stores it and shows it in the avatar view.
                                        modifyUserInfo(imgUrl, "", "", 1);
                                    } else {
                                        endloading();
                                        GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "服务器异常,请稍候重试", Toast.LENGTH_SHORT);
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "服务器异常,请稍候重试", Toast.LENGTH_SHORT);
                        }
                    }

                    @Override
                    public void onFail(SimpleAsyncTask task, String failreason) {
                        // No loading view is showing at this point, since it was hidden before the
                        // token request.
                        GlobalToast.showFailureToast(UserInfoActivity.this, "请检查网络是否可用", Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onCancel(SimpleAsyncTask task) {
                    }
                });
                simpleAsyncTask1.execute();
            }

            @Override
            public void onError(Throwable e) {
                endloading();
                GlobalToast.showFailureToast(UserInfoActivity.this, "上传失败");
            }

            @Override
            public void onComplete() {
                System.out.println();
            }
        });
    }

    /**
     * Every profile field is sent on each call. An empty headImgUrl, sex or nickName falls back to
     * the value held in QuasaraApplication.user, so only the edited field changes. action picks
     * which local field is updated on success: 1 avatar, 2 sex, 3 nickname.
     */
    private void modifyUserInfo(String headImgUrl, String sex, String nickName, int action) {
        // The loading view is hidden again in onSuccess, onFail and onCancel.
        loading();
        List<NameValuePair> params = new ArrayList<>();
        // The member id is turned into a string by concatenating it with an empty string.
        params.add(new BasicNameValuePair("memberId", QuasaraApplication.getInstance().getMemberId() + ""));
        params.add(new BasicNameValuePair("mobile", QuasaraApplication.getInstance().getUserName()));
        // Province, city, openId and createDate always come from the stored user, so they are sent
        // back unchanged.
        params.add(new BasicNameValuePair("province", QuasaraApplication.user.getProvince()));
        params.add(new BasicNameValuePair("city", QuasaraApplication.user.getCity()));
        params.add(new BasicNameValuePair("headImgUrl", TextUtils.isEmpty(headImgUrl) ? QuasaraApplication.user.getHeadImgUrl() : headImgUrl));
        params.add(new BasicNameValuePair("openId", QuasaraApplication.user.getOpenId()));
        params.add(new BasicNameValuePair("sex", TextUtils.isEmpty(sex) ? QuasaraApplication.user.getSex() : sex));
        params.add(new BasicNameValuePair("createDate", QuasaraApplication.user.getCreateDate()));
        params.add(new BasicNameValuePair("nickName", TextUtils.isEmpty(nickName) ? QuasaraApplication.user.getNickName() : nickName));
        NatureSimpleAsyncTask task = new NatureSimpleAsyncTask(C.HTTP_MODIFYMEMBERINFO, params, null, null);
        task.setonHttpAckListener(new NatureSimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSending(NatureSimpleAsyncTask task) {
            }

            @Override
            public void onSuccess(NatureSimpleAsyncTask task, String reposeJson) {
                try {
                    endloading();
                    JSONObject jsonObject = new JSONObject(reposeJson);
                    String status = jsonObject.getString("status");
                    // Any status other than "ok" gives a failure toast. A response without a
                    // status throws and reaches the catch, which shows the same toast.
                    if (status.equals("ok")) {
                        if (action == 1) {
                            // The callback uses the arguments captured at call time. Only the
                            // field picked by action is written, so the empty arguments for the
                            // other fields never overwrite stored values.
                            QuasaraApplication.user.setHeadImgUrl(headImgUrl);
                            ImageLoader.getInstance().displayImage(headImgUrl, mCircleView, ImageUtils.displayoptions);
                        } else if (action == 2) {
                            QuasaraApplication.user.setSex(sex);
                        } else if (action == 3) {
                            QuasaraApplication.user.setNickName(nickName);
                        }
                        // Saving the whole user model makes the change persist beyond this
                        // activity.
                        QuasaraApplication.getInstance().saveUserModel(QuasaraApplication.user);
                        GlobalToast.showSuccessToast(QuasaraApplication.applicationContext, "修改成功");
                    } else {
                        // The views changed before the request, such as the nickname and gender
                        // text, keep their new values here.
                        GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "修改失败,请重试", Toast.LENGTH_SHORT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "修改失败,请重试", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFail(NatureSimpleAsyncTask task, String failreason) {
                endloading();
                GlobalToast.showFailureToast(UserInfoActivity.this, "请检查网络是否可用", Toast.LENGTH_SHORT);
            }

            @Override
            public void onCancel(NatureSimpleAsyncTask task) {
                // Cancelling the request hides the loading view without a toast, and no local
                // field changes.
                endloading();
            }
        });
        task.execute();
    }


}
