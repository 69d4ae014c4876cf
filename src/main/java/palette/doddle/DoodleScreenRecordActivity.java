/*
 * Hosts a drawing screen on a PaletteView that either edits a picture and returns it as a saved
 * JPEG, or records the screen while the user draws and returns the video path; the isPicture extra
 * picks the mode. Three horizontal lists drive the palette: color swatches, tool labels, and
 * background thumbnails that take over the color list's RecyclerView. Tapping any entry clears
 * every flag in its list, sets only its own and refreshes. Photos from the camera or gallery are
 * downscaled and recompressed by JpgCompress before becoming the canvas background. Recording
 * starts lazily through ScreenRecordHelper after a permission request, and its callbacks travel as
 * message codes through a weakly referencing Handler into handleMessage, which relabels the record
 * button, shows errors, or returns the result and finishes.
 */
package palette.doddle;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.R;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.utils.ImageUtils;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.chatui.view.TipDialog;
import com.zenritec.function.utils.DialogUtil;
import com.velnoro.util.AppUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import filePicker.Payload;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import palette.PaletteView;

/**
 * Acts as the single click listener for the toolbar, popup and record views, and onClick
 * dispatches on the view id.
 */
public class DoodleScreenRecordActivity extends BaseActivity implements OnClickListener {

    private PaletteView mPaletteView;
    private View mUndoView, bottomBar;
    private View mRedoView;
    private ImageView mEraserView;
    private View mClearView;
    private View addphoto;
    private PopupWindow mPopupWindow;
    private RecyclerView rv;
    private RecyclerView rv_tool;
    /**
     * Backing data for the three adapters, which read and change these isSelected flags directly,
     * so list order is on-screen order.
     */
    private List<ColorPicker> mPaintColors = new ArrayList<ColorPicker>();
    private List<BackgroundPicker> mBg = new ArrayList<BackgroundPicker>();
    private List<Tool> mTools = new ArrayList<Tool>();
    private SeekBar seekBar;
    /**
     * Tracks whether the bottom bar is slid up into view; the more button and the menu button both
     * flip it and pick the slide direction from it, so it must change once per animation.
     */
    private boolean isShow = false;
    /**
     * One shared instance, so repeated menu taps reuse the same background list and keep its
     * selection.
     */
    private MyAdapter3 adapter3 = new MyAdapter3();
    /**
     * Shared path slot: set before the camera launch, replaced by the compressed copy's path when
     * a photo arrives, and overwritten with the saved drawing's path on confirm.
     */
    private String picUrl;
    private ImageView iv_bg;
    /**
     * The returned video path is rebuilt from these two fields in handleMessage, so they must not
     * change after the helper is created with them.
     */
    private String videoPath;
    private String videoName;
    /**
     * Created lazily on the first granted record request and reused afterwards; null means
     * recording was never started.
     */
    private ScreenRecordHelper screenRecordHelper;
    /**
     * Ensures the first-focus hide of the bottom bar runs only once.
     */
    private boolean hasHide = false;
    private TextView tv_record;

    /**
     * Built during construction on the thread that creates the activity, so recorder callbacks
     * posted here are handled on that thread, whichever thread sends them.
     */
    private SafeHandler safeHandler = new SafeHandler(this);
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Holds only the handler, not the activity, so the recorder keeps no direct reference to this
     * screen.
     */
    private OnVideoRecordListener onVideoRecordListener = new OnVideoRecordListener(safeHandler);

    {
        // The first tool and the first color start selected, matching the color applied in
        // onCreate; no background starts selected.
        mTools.add(new Tool("铅笔", PaletteView.Mode.DRAW, 0, true));
        mTools.add(new Tool("矩形", PaletteView.Mode.RECT, 0, false));
        mTools.add(new Tool("圆形", PaletteView.Mode.CIRCLE, 0, false));
        mTools.add(new Tool("箭头", PaletteView.Mode.ARROR, 0, false));

        mPaintColors.add(new ColorPicker(R.color.red, true));
        mPaintColors.add(new ColorPicker(R.color.orange, false));
        mPaintColors.add(new ColorPicker(R.color.yellow, false));
        mPaintColors.add(new ColorPicker(R.color.green, false));
        mPaintColors.add(new ColorPicker(R.color.blue, false));
        mPaintColors.add(new ColorPicker(R.color.orchid, false));
        mPaintColors.add(new ColorPicker(R.color.black, false));
        mPaintColors.add(new ColorPicker(R.color.white, false));

        mBg.add(new BackgroundPicker(R.drawable.huaban_1, false));
        mBg.add(new BackgroundPicker(R.drawable.huaban_2, false));
        mBg.add(new BackgroundPicker(R.drawable.huaban_3, false));
        mBg.add(new BackgroundPicker(R.drawable.huaban_4, false));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawpanel);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.ok).setOnClickListener(this);
        findViewById(R.id.iv_menu).setOnClickListener(this);
        iv_bg = (ImageView) findViewById(R.id.iv_bg);
        // Picture mode shows the confirm button and hides the record label, and video mode does
        // the reverse, so each mode has one way to finish with a result.
        if (getIntent().getBooleanExtra("isPicture", false)) {
            findViewById(R.id.ok).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_record).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ok).setVisibility(View.GONE);
            findViewById(R.id.tv_record).setVisibility(View.VISIBLE);
        }
        seekBar = (SeekBar) findViewById(R.id.seek_bar);
        seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress goes straight through as the stroke size, so the bar's maximum sets the
                // largest brush.
                mPaletteView.setPaintSize(progress);
            }
        });

        tv_record = (TextView) findViewById(R.id.tv_record);
        tv_record.setOnClickListener(this);
        mPaletteView = (PaletteView) findViewById(R.id.palette);
        // Applies the color already flagged as selected so the highlighted swatch matches the
        // brush.
        mPaletteView.setPanitColor(mPaintColors.get(0).colorRes);
        mUndoView = findViewById(R.id.undo);
        mRedoView = findViewById(R.id.redo);
        mEraserView = (ImageView) findViewById(R.id.iv_eraser);
        mClearView = findViewById(R.id.clear);
        bottomBar = findViewById(R.id.bottom);
        findViewById(R.id.iv_more).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isShow) {
                    // Slides the bar down by its own height when shown and up by the same amount
                    // when hidden, always measured from its current y position.
                    ObjectAnimator.ofFloat(bottomBar, "y", new float[]{bottomBar.getY(), bottomBar.getY() + bottomBar.getHeight()}).setDuration(800).start();
                } else {
                    ObjectAnimator.ofFloat(bottomBar, "y", new float[]{bottomBar.getY(), bottomBar.getY() - bottomBar.getHeight()}).setDuration(800).start();
                }
                isShow = !isShow;
            }
        });

        mUndoView.setOnClickListener(this);
        mRedoView.setOnClickListener(this);
        mEraserView.setOnClickListener(this);
        mClearView.setOnClickListener(this);
        addphoto = findViewById(R.id.addphoto);
        addphoto.setOnClickListener(this);
        colorToolInit();

        // The supplied image is compressed into a new file first; the original path is only read,
        // and a failed decode leaves the canvas background unchanged.
        if (getIntent().getBooleanExtra("isPicture", false)) {
            String defaultBg = getIntent().getStringExtra("imageLocalPath");
            if (!TextUtils.isEmpty(defaultBg)) {
                picUrl = JpgCompress(defaultBg);

                Bitmap bm = BitmapFactory.decodeFile(picUrl);
                if (bm != null) {
                    mPaletteView.setBackground(bm);
                }
            }
        }


        // Folder and file name are fixed once per activity instance, so every recording started
        // here uses the same name.
        videoPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "DCIM" + File.separator + "ScreenRecord";
        videoName = "screen_record_" + System.currentTimeMillis();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on the first gain of focus, when the bar has its laid-out height, so it starts
        // hidden below its resting place; isShow stays false, so the next toggle slides it back
        // up.
        if (hasFocus && !hasHide) {
            ObjectAnimator.ofFloat(bottomBar, "y", new float[]{bottomBar.getY(), bottomBar.getY() + bottomBar.getHeight()}).setDuration(800).start();
            hasHide = true;
        }
    }

    private void colorToolInit() {
        // init paint color RecyclerView
        rv = (RecyclerView) findViewById(R.id.rv);
        // Both lists scroll horizontally; rv starts with the color adapter and is later swapped to
        // the background adapter by the menu button.
        rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rv.setAdapter(new MyAdapter());
        // init tool RecyclerView
        rv_tool = (RecyclerView) findViewById(R.id.rv_tool);
        rv_tool.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rv_tool.setAdapter(new MyAdapter2());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 2 is the camera capture launched from the popup; picUrl already holds the file
        // the camera was told to write, and is replaced by the path of its compressed copy.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            picUrl = JpgCompress(picUrl);
            Bitmap bm = BitmapFactory.decodeFile(picUrl);
            if (bm != null) {
                mPaletteView.setBackground(bm);
            }
        } else if (requestCode == 3 && resultCode == RESULT_OK) {
            try {
                Uri originalUri = data.getData(); // 获得图片的uri
                String[] proj = {MediaStore.Images.Media.DATA};
                // Queries the media store for the picked image's file-path column; a null cursor,
                // missing column or empty cursor throws into the catch, which shows the same
                // failure toast as an undecodable image.
                Cursor cursor = managedQuery(originalUri, proj, null, null, null);
                // 获得用户选择的图片的索引值
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                // 将光标移至开头 ，这个很重要，不小心很容易引起越界
                cursor.moveToFirst();
                // 最后根据索引值获取图片路径
                picUrl = cursor.getString(column_index);
                picUrl = JpgCompress(picUrl);

                Bitmap bm = BitmapFactory.decodeFile(picUrl);
                if (bm != null) {
                    mPaletteView.setBackground(bm);
                } else {
                    GlobalToast.showFailureToast(DoodleScreenRecordActivity.this, "图片加载失败");
                }

            } catch (Exception e) {
                e.printStackTrace();
                GlobalToast.showFailureToast(DoodleScreenRecordActivity.this, "图片加载失败");
            }


        } else {
            // Any other request code is forwarded to the recorder helper, only on Lollipop and up,
            // and only when the helper exists and a result intent came back.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (data != null && screenRecordHelper != null) {
                    screenRecordHelper.onActivityResult(requestCode, resultCode, data);
                }
            }
        }

    }

    /**
     * First pass decodes bounds only, to read the image size; the sample factor is the larger
     * integer ratio of image side to target side. Example: 3000x4000 against 600x800 gives 5 and
     * 5, so 5; 1300x700 gives 2 and 0, so 2. An image within the target on both sides keeps factor
     * 1.
     */
    public static Bitmap getScaledImg(String filePath, int targetW,
                                      int targetH) {
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, bmOptions);

        int photoW = bmOptions.outWidth;
        int photoH = bmOptions.outHeight;
        int scaleFactor = 1;
        if (photoW > targetW || photoH > targetH) {
            int factorW = photoW / targetW;
            int factorH = photoH / targetH;
            if (factorH >= factorW) {
                scaleFactor = factorH;
            } else {
                scaleFactor = factorW;
            }
        }

        // Second pass decodes pixels at the chosen sample size, yielding null when the file cannot
        // be decoded.
        bmOptions.inJustDecodeBounds = false;
        bmOptions.inSampleSize = scaleFactor;

        return BitmapFactory.decodeFile(filePath, bmOptions);
    }

    /**
     * Writes a downscaled JPEG copy (at most about 600x800 after sampling) to fd<millis>.jpg in
     * the external storage root and returns that new path, or null when the source cannot be
     * decoded or the copy cannot be written. The caller's file is never modified.
     */
    private String JpgCompress(String oldOne) {
        Bitmap src;
        // Named by millisecond timestamp, so each call writes a new file beside any earlier
        // copies.
        String newOne = Environment.getExternalStorageDirectory() + File.separator + "fd" + System.currentTimeMillis()
                + ".jpg";
        src = getScaledImg(oldOne, 600, 800);
        if (src == null) {
            return null;
        }
        File file = new File(newOne);
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        int beginRate = 100;
        src.compress(Bitmap.CompressFormat.JPEG, beginRate, bOut);
        int kbOffset = 200;//文件大小偏移值
        // 逐步降低质量，直到文件不超过 kbOffset KB
        while ((bOut.size() / 1024) > kbOffset) {
            if (beginRate > 0) {
                beginRate -= 10;
                bOut.reset();
                src.compress(Bitmap.CompressFormat.JPEG, beginRate, bOut);
            } else {
                beginRate = 10;
                bOut.reset();
                src.compress(Bitmap.CompressFormat.JPEG, beginRate, bOut);
                break;
            }
        }
        // Writes the buffered bytes in one call; a failure returns null, and the finally block
        // closes both streams on either path.
        FileOutputStream fout = null;
        try {
            fout = new FileOutputStream(file);
            fout.write(bOut.toByteArray());
        } catch (Exception e1) {
            e1.printStackTrace();
            return null;
        } finally {
            try {
                bOut.close();
                if (fout != null) {
                    fout.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return newOne;
    }

    @Override
    protected void onDestroy() {
        // Pending recorder messages are dropped first so none reaches handleMessage after teardown
        // begins.
        safeHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        // Lets the helper release what it holds; skipped when no recording was ever started.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (screenRecordHelper != null) {
                screenRecordHelper.clearAll();
            }
        }

        // Disposes any permission request still outstanding so its callback cannot act on the
        // destroyed activity.
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            compositeDisposable.dispose();
        }
    }

    /**
     * Writes the bitmap as a timestamp-named JPEG into the public Pictures directory and returns
     * its absolute path; a null bitmap, a null directory or a write error returns null, and the
     * stream is closed on every path.
     */
    private static String saveImage(Bitmap bmp, int quality) {
        if (bmp == null) {
            return null;
        }
        File appDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (appDir == null) {
            return null;
        }
        String fileName = "fd" + System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            fos.flush();
            return file.getAbsolutePath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            if (null != fos) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.undo:
                mPaletteView.undo();
                break;
            case R.id.redo:
                mPaletteView.redo();
                break;
            case R.id.iv_eraser:
                // Eraser and drawing tools are exclusive: clearing every tool flag and refreshing
                // leaves no tool highlighted while the eraser icon shows selected.
                for (Tool t : mTools) {
                    t.isSelected = false;
                }
                mEraserView.setImageResource(R.drawable.ic_eraser_selected);
                rv_tool.getAdapter().notifyDataSetChanged();
                mPaletteView.setMode(PaletteView.Mode.ERASER);
                break;
            case R.id.clear:
                mPaletteView.clear();
                break;

            case R.id.addphoto:
                showPhoto();
                break;
            case R.id.photograph:
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // picUrl is set before launch because the request-2 branch of onActivityResult
                // reads the captured file from this field.
                picUrl = AppUtil.getExterlCachePath("fd" + System.currentTimeMillis() + ".jpg");
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("file:///" + picUrl));
                startActivityForResult(intent, 2);
                mPopupWindow.dismiss();
                break;
            case R.id.img:
                // The picked image comes back as a URI in request 3's result intent.
                Intent intent2 = new Intent(Intent.ACTION_PICK, null);
                intent2.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent2, 3);
                mPopupWindow.dismiss();
                break;
            case R.id.ok:
                // Flattens the drawing to a bitmap, saves it and returns its path as picUrl, which
                // is null if saving failed; the caller's payload is echoed back only when it is a
                // Payload.
                Bitmap b = mPaletteView.buildBitmap();
                picUrl = saveImage(b, 100);
                Intent data = new Intent();
                Serializable payload = getIntent().getSerializableExtra("payload");
                if (payload != null && payload instanceof Payload) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("payload", payload);
                    data.putExtras(bundle);
                }
                data.putExtra("picUrl", picUrl);
                setResult(RESULT_OK, data);
                finish();
                break;
            case R.id.iv_back:
                // While recording, leaving needs confirmation; label 0 only stops the recorder,
                // and this branch never calls finish itself.
                if (isRecording()) {
                    showSeriousTip("确定", "取消", "当前正在录制视频，是否确定退出", new TipDialog.onActionClickListener() {
                        @Override
                        public void onClickAction(int label) {
                            if (label == 0) {
                                stopRecord();
                            }
                        }

                        @Override
                        public void onDismissAction() {

                        }
                    });
                } else {
                    finish();
                }
                break;
            case R.id.iv_menu:
                // Replaces the color swatches in rv with background thumbnails; picking a drawing
                // tool later swaps colors back in.
                rv.setAdapter(adapter3);
                if (isShow) {
                    ObjectAnimator.ofFloat(bottomBar, "y", new float[]{bottomBar.getY(), bottomBar.getY() + bottomBar.getHeight()}).setDuration(800).start();
                } else {
                    ObjectAnimator.ofFloat(bottomBar, "y", new float[]{bottomBar.getY(), bottomBar.getY() - bottomBar.getHeight()}).setDuration(800).start();
                }

                isShow = !isShow;
                break;
            case R.id.tv_record:
                toggleRecord();
                break;
        }
    }

    /**
     * Inflated once and reused; both entries route to this activity's onClick, whose photograph
     * and img cases dismiss the popup.
     */
    private void showPhoto() {
        if (mPopupWindow == null) {
            View v = LayoutInflater.from(this).inflate(R.layout.pop_draw_photo, null);
            v.findViewById(R.id.img).setOnClickListener(this);
            v.findViewById(R.id.photograph).setOnClickListener(this);
            mPopupWindow = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setOutsideTouchable(true);
            // A background drawable is set so touches outside can dismiss the popup.
            mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        }
        // Shows the popup below the add-photo button, shifted 50 pixels to the left.
        mPopupWindow.showAsDropDown(addphoto, -50, 0, Gravity.BOTTOM);
    }

    /**
     * False whenever no helper exists, so callers need no separate null check.
     */
    private boolean isRecording() {
        return screenRecordHelper != null && screenRecordHelper.isRecording();
    }

    private void stopRecord() {
        if (screenRecordHelper != null && screenRecordHelper.isRecording()) {
            screenRecordHelper.stopRecord(0, 0, null);
        }
    }

    //切换录制状态
    private void toggleRecord() {
        // Does nothing below Lollipop; otherwise stops an active recording, or requests storage
        // and audio permission before starting one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (isRecording()) {
                if (screenRecordHelper != null) {
                    screenRecordHelper.stopRecord(0, 0, null);
                }
            } else {
                RxPermissions rxPermissions = new RxPermissions(this);
                // RxPermissions emits a single true only when every requested permission is
                // granted, so a partial grant falls through to the warning dialog.
                Disposable subscribe = rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                // Built once with the current display metrics and the application
                                // context, so later starts reuse the first screen size and the
                                // same output name.
                                if (screenRecordHelper == null) {
                                    DisplayMetrics displayMetrics = new DisplayMetrics();
                                    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                                    screenRecordHelper = new ScreenRecordHelper(onVideoRecordListener, videoPath, videoName, displayMetrics, DoodleScreenRecordActivity.this.getApplicationContext());
                                }
                                screenRecordHelper.startRecord(DoodleScreenRecordActivity.this);
                            } else {
                                Toast.makeText(getApplicationContext(), "sorry,your phone does not support recording screen", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            DialogUtil.Companion.showPermissionWarmDialog(DoodleScreenRecordActivity.this, "相机/储存权限");
                        }
                    }
                });
                // Tracked so onDestroy can cancel a request still waiting on the user.
                compositeDisposable.add(subscribe);
            }
        }
    }

    /**
     * Lists drawing tools as text, violet when selected and white otherwise; tapping one selects
     * it alone, shows the eraser icon as disabled and sets the palette mode.
     */
    private class MyAdapter2 extends RecyclerView.Adapter<MyAdapter2.MyViewHolder2> {

        @Override
        public MyViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text, parent, false);
            return new MyViewHolder2(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder2 holder, int position) {
            final Tool t = mTools.get(position);
            if (t.isSelected)
                holder.tv.setTextColor(getResources().getColor(R.color.violet));
            else
                holder.tv.setTextColor(getResources().getColor(R.color.white));
            holder.tv.setText(t.title);
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (Tool t : mTools) {
                        t.isSelected = false;
                    }
                    if (t.mode != PaletteView.Mode.ERASER) {
                        // Brings the color swatches back into rv in case the background list was
                        // showing.
                        rv.setAdapter(new MyAdapter());
                    }
                    mEraserView.setImageResource(R.drawable.ic_eraser_disable);
                    t.isSelected = true;
                    notifyDataSetChanged();
                    mPaletteView.setMode(t.mode);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mTools.size();
        }

        class MyViewHolder2 extends RecyclerView.ViewHolder {

            public TextView tv;

            public MyViewHolder2(View itemView) {
                super(itemView);
                tv = (TextView) itemView.findViewById(R.id.tv_tool);
            }
        }
    }

    /**
     * Draws each swatch as a rounded rectangle filled with its color, outlined with an 8-pixel
     * stroke only when selected; a tap selects it alone and sets the brush color.
     */
    private class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_color, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            final ColorPicker pc = mPaintColors.get(position);
            GradientDrawable gd = new GradientDrawable();
            gd.setColor(getResources().getColor(pc.colorRes));
            gd.setCornerRadius(10);
            if (pc.isSelected) {
                gd.setStroke(8, getResources().getColor(R.color.mediumslateblue));
            } else {
                gd.setStroke(0, getResources().getColor(R.color.mediumslateblue));
            }
            holder.itemView.setBackgroundDrawable(gd);
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (ColorPicker p : mPaintColors) {
                        p.isSelected = false;
                    }
                    pc.isSelected = true;
                    notifyDataSetChanged();
                    mPaletteView.setPanitColor(pc.colorRes);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mPaintColors.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {

            public MyViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    /**
     * Shows background images as thumbnails sampled to the x80 by x160 dimension sizes, with the
     * mask view visible only on the selected one; a tap selects it alone and sets its image as the
     * canvas background, replacing any photo.
     */
    private class MyAdapter3 extends RecyclerView.Adapter<MyAdapter3.MyViewHolder3> {

        @Override
        public MyViewHolder3 onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pattle_bg, parent, false);
            return new MyViewHolder3(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder3 holder, int position) {
            final BackgroundPicker pc = mBg.get(position);
            int reqWidth = (int) getResources().getDimension(R.dimen.x80);
            int reqHeight = (int) getResources().getDimension(R.dimen.x160);
            ImageView iv = (ImageView) holder.itemView.findViewById(R.id.iv_pattle_bg);
            iv.setImageBitmap(ImageUtils.getScaledImg(getResources(), pc.res, reqWidth, reqHeight));
            if (pc.isSelected) {
                holder.itemView.findViewById(R.id.mask).setVisibility(View.VISIBLE);
            } else {
                holder.itemView.findViewById(R.id.mask).setVisibility(View.GONE);
            }
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (BackgroundPicker p : mBg) {
                        p.isSelected = false;
                    }
                    pc.isSelected = true;
                    notifyDataSetChanged();
                    // Decodes the resource at full size for the canvas, unlike the sampled
                    // thumbnail bound above.
                    Bitmap bm = BitmapFactory.decodeResource(getResources(), pc.res);
                    mPaletteView.setBackground(bm);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mBg.size();
        }

        class MyViewHolder3 extends RecyclerView.ViewHolder {

            public MyViewHolder3(View itemView) {
                super(itemView);
            }
        }
    }

    /**
     * Pairs a color resource id with its selection flag; the id is resolved to a color only when a
     * swatch is bound.
     */
    private static class ColorPicker {
        public int colorRes;
        public boolean isSelected;

        public ColorPicker(int c, boolean s) {
            colorRes = c;
            isSelected = s;
        }
    }

    /**
     * Pairs a drawable resource id with its selection flag for the background list.
     */
    private static class BackgroundPicker {
        public int res;
        public boolean isSelected;

        public BackgroundPicker(int c, boolean s) {
            res = c;
            isSelected = s;
        }
    }

    /**
     * Label, palette mode and selection flag for one drawing tool.
     */
    private static class Tool {
        public String title;
        public PaletteView.Mode mode;
        public boolean isSelected;

        public Tool(String title, PaletteView.Mode mode, int res, boolean isSelected) {
            this.title = title;
            this.mode = mode;
            this.isSelected = isSelected;
        }
    }

    /**
     * Maps recorder callbacks to handler codes: start sends 3, end sends 0, and failure sends 2
     * with the error text as obj; onBeforeRecord sends nothing.
     */
    private static class OnVideoRecordListener implements ScreenRecordHelper.OnVideoRecordListener {
        private Handler handler;

        private OnVideoRecordListener(Handler handler) {
            super();
            this.handler = handler;
        }

        @Override
        public void onBeforeRecord() {

        }

        @Override
        public void onStartRecord() {
            handler.sendEmptyMessage(3);
        }

        @Override
        public void onEndRecord() {
            handler.sendEmptyMessage(0);
        }

        @Override
        public void onRecordFail(@NotNull String msg) {
            Message.obtain(handler, 2, msg).sendToTarget();
        }
    }

    /**
     * Holds the activity weakly so queued messages do not keep a finished activity alive; a
     * message arriving after it is collected is dropped.
     */
    private static class SafeHandler extends Handler {
        private WeakReference<DoodleScreenRecordActivity> ref;

        SafeHandler(DoodleScreenRecordActivity ref) {
            this.ref = new WeakReference<>(ref);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            DoodleScreenRecordActivity activity = ref.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

    /**
     * Code 0 returns the video path, rebuilt from videoPath and videoName plus .mp4, with the
     * echoed Payload, then finishes; 1 only finishes; 2 shows the failure text from obj; 3 changes
     * the record label's text once recording starts.
     */
    void handleMessage(@NonNull Message msg) {
        switch (msg.what) {
            case 0:
                Intent data = new Intent();
                Serializable payload = getIntent().getSerializableExtra("payload");
                if (payload != null && payload instanceof Payload) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("payload", payload);
                    data.putExtras(bundle);
                }
                data.putExtra("data", videoPath + File.separator + videoName + ".mp4");
                setResult(RESULT_OK, data);
                finish();
                break;
            case 1:
                finish();
                break;
            case 2:
                GlobalToast.showFailureToast(DoodleScreenRecordActivity.this, msg.obj.toString());
                break;
            case 3:
                tv_record.setText("录屏结束");
                break;
        }
    }

}
