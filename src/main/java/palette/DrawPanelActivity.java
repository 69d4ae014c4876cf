/*
 * Hosts a drawing screen around a PaletteView and returns its output to the caller as an activity
 * result. In picture mode the finished canvas is saved as a JPEG in the public Pictures folder and
 * its path goes back under "picUrl". In the other mode ScreenCapHelper records the screen and the
 * video path goes back under "data". Both results carry any Payload extra from the launching
 * intent. Backgrounds come from the camera, the gallery, a bundled drawable list or the launching
 * intent, and each photo is recompressed by JpgCompress before decoding; three RecyclerView
 * adapters share the picker lists and their isSelected flags.
 */
package palette;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.R;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.utils.ImageUtils;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.chatui.view.TipDialog;
import com.velnoro.util.AppUtil;

import filePicker.Payload;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import palette.screencap.ScreenCapHelper;

/**
 * Acts as its own click listener for the toolbar, popup and action buttons, and as the
 * Handler.Callback behind mHandler, so result and recording messages land in handleMessage.
 */
public class DrawPanelActivity extends BaseActivity implements View.OnClickListener, Handler.Callback {

    private PaletteView mPaletteView;
    private View mUndoView;
    private View mRedoView;
    private View mClearView;
    private PopupWindow mPopupWindow;
    private ImageView mEraserView;
    /**
     * Paint colours in strip order; the first entry starts selected and is also the colour given
     * to the palette in onCreate, so strip and palette agree on first display.
     */
    private List<ColorPicker> mPaintColors = new ArrayList<>();
    /**
     * Bundled background drawables shown by MyAdapter3; none starts selected, so no tick shows
     * until the user picks one.
     */
    private List<BackgroundPicker> mBg = new ArrayList<>();
    /**
     * Drawing tools shown by MyAdapter2; only the DRAW entry starts selected, and selection stays
     * single because each click clears every flag before setting one.
     */
    private List<Tool> mTools = new ArrayList<>();
    private View bottomBar;
    /**
     * True while the bottom bar is slid up into view. It starts false because onWindowFocusChanged
     * pushes the bar down once at startup, and each toggle flips it after starting an animation in
     * the matching direction.
     */
    private boolean isShow = false;
    private RecyclerView rv;
    private RecyclerView rv_tool;
    private SeekBar seekBar;
    private TextView tv_record;
    /**
     * Set in onActivityResult once capture permission is granted and cleared by message 222; it
     * decides whether the record button starts or stops capture and whether cancel asks for
     * confirmation.
     */
    private boolean isRecording = false;
    private ScreenCapHelper mScreenCapHelper;
    private Handler mHandler;
    private View addphoto;
    /**
     * Shared path slot: the camera output target before request 2, the compressed background file
     * after a photo loads, and the saved canvas file when sending.
     */
    private String picUrl;
    /**
     * One instance is kept so the same background list is put back each time iv_switch swaps it
     * into rv.
     */
    private MyAdapter3 adapter3 = new MyAdapter3();
    private ImageView iv_bg;
    /**
     * Guards the one-time slide-down of the bottom bar on first window focus.
     */
    private boolean hasHide = false;
    /**
     * Written by the capture listener's onFinish and read when message 333 builds the result
     * intent.
     */
    private String videoPath;


    /**
     * The lists are filled in the constructor, so they already hold their entries when onCreate
     * and the adapters read them.
     */
    public DrawPanelActivity() {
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
        findViewById(R.id.cancle).setOnClickListener(this);
        findViewById(R.id.sendPicture).setOnClickListener(this);
        findViewById(R.id.iv_switch).setOnClickListener(this);
        iv_bg = findViewById(R.id.iv_bg);
        // The isPicture extra picks the mode: picture mode shows the send button and hides
        // recording, and the other mode does the reverse.
        if (getIntent().getBooleanExtra("isPicture", false)) {
            findViewById(R.id.sendPicture).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_record).setVisibility(View.GONE);
        } else {
            findViewById(R.id.sendPicture).setVisibility(View.GONE);
            findViewById(R.id.tv_record).setVisibility(View.VISIBLE);
        }
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
                // Progress is passed straight through as the stroke size, so the SeekBar's range
                // is the size range.
                mPaletteView.setPaintSize(progress);
            }

            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {

            }
        });

        tv_record = (TextView) findViewById(R.id.tv_record);
        tv_record.setOnClickListener(this);

        mPaletteView = (PaletteView) findViewById(R.id.palette);
        mPaletteView.setPanitColor(mPaintColors.get(0).colorRes);
        mUndoView = findViewById(R.id.btn_undo);
        mRedoView = findViewById(R.id.btn_redo);
        mEraserView = (ImageView) findViewById(R.id.btn_eraser);
        mClearView = findViewById(R.id.btn_clear);
        bottomBar = findViewById(R.id.bottom_bar);
        findViewById(R.id.iv_switch2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bar moves by exactly its own height from its current y: down to hide when
                // shown, up to reveal when hidden.
                if (isShow) {
                    ObjectAnimator.ofFloat(bottomBar, "y", bottomBar.getY(), bottomBar.getY() + bottomBar.getHeight()).setDuration(800).start();
                } else {
                    ObjectAnimator.ofFloat(bottomBar, "y", bottomBar.getY(), bottomBar.getY() - bottomBar.getHeight()).setDuration(800).start();
                }
                isShow = !isShow;
            }
        });
        mUndoView.setOnClickListener(this);
        mRedoView.setOnClickListener(this);
        mEraserView.setOnClickListener(this);
        mClearView.setOnClickListener(this);
        mScreenCapHelper = new ScreenCapHelper(this);
        addphoto = findViewById(R.id.addphoto);
        addphoto.setOnClickListener(this);
        // Handler(this) binds to the looper of the thread running onCreate, which is the main
        // thread, so handleMessage can update views whichever thread sends a message.
        mHandler = new Handler(this);
        colorToolInit();
        if (getIntent().getBooleanExtra("isPicture", false)) {
            String defaultBg = getIntent().getStringExtra("imageLocalPath");
            if (!TextUtils.isEmpty(defaultBg)) {
                // The launch image is recompressed first; picUrl then points at the smaller copy,
                // or at the original path if JpgCompress fell back.
                picUrl = JpgCompress(defaultBg);
                Bitmap bm = BitmapFactory.decodeFile(picUrl);
                mPaletteView.setBackground(bm);
            }
        }
    }

    /**
     * The slide-down runs here rather than in onCreate because the bar's height and y are known
     * once the window first gains focus; hasHide keeps later focus changes from moving it again.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && !hasHide) {
            ObjectAnimator.ofFloat(bottomBar, "y", bottomBar.getY(), bottomBar.getY() + bottomBar.getHeight()).setDuration(800).start();
            hasHide = true;
        }
    }

    /**
     * Both strips scroll horizontally: rv starts with the colour adapter and can be swapped to
     * backgrounds, while rv_tool keeps the tool adapter.
     */
    private void colorToolInit() {
        rv = (RecyclerView) findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        rv.setAdapter(new MyAdapter());
        rv_tool = (RecyclerView) findViewById(R.id.rv_tool);
        rv_tool.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        rv_tool.setAdapter(new MyAdapter2());
    }


    /**
     * Handles three results: screen-capture permission, recognised by the helper itself, request 2
     * from the camera and request 3 from the gallery.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A true return means capture may begin, so the button switches to its stop label, the
        // listener is attached and capture starts through the helper's thread.
        if (mScreenCapHelper.onActivityForResult(requestCode, resultCode, data)) {
            tv_record.setText("停止并保存");
            tv_record.setTextColor(Color.RED);
            isRecording = true;
            mScreenCapHelper.setOnCapListener(new ScreenCapHelper.OnCapListener() {
                @Override
                public void onMerge() {
                    // The loading indicator is posted through runOnUiThread so it is shown on the
                    // main thread whichever thread calls onMerge.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loading();
                        }
                    });
                }

                @Override
                public void onFinish(final String path) {
                    endloading();
                    videoPath = path;
                    // Instead of finishing here, message 333 is posted after 10 ms so the result
                    // intent is built and the activity finished on mHandler's thread.
                    mHandler.sendEmptyMessageDelayed(333, 10);
                }

                @Override
                public void onError(final Throwable t) {
                    // A failed recording closes the screen after the toast without setting a
                    // result.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            endloading();
                            Log.i("tag", "onError: " + t.getMessage());
                            GlobalToast.showFailureToast(getApplicationContext(), "录制失败", Toast.LENGTH_SHORT);
                            finish();
                        }
                    });
                }
            });

            mScreenCapHelper.startWithThread();
        }
        // For request 2 the camera wrote to the path stored in picUrl before launch, so that path
        // is recompressed and decoded; a null bitmap leaves the old background in place.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            picUrl = JpgCompress(picUrl);
            Bitmap bm;
            bm = BitmapFactory.decodeFile(picUrl);
            if (bm != null) {
                mPaletteView.setBackground(bm);
            }
        } else if (requestCode == 3 && resultCode == RESULT_OK) {
            // Request 3 is the gallery. The picked URI is resolved to a file path through the
            // media DATA column. On any failure the current background stays and a toast says so.
            try {
                // Any exception in this block, such as from a missing URI or cursor, ends in the
                // catch and its failure toast.
                Uri originalUri = data.getData();        //获得图片的uri
                String[] proj = {MediaStore.Images.Media.DATA};

                //查询图片的文件路径
                Cursor cursor = managedQuery(originalUri, proj, null, null, null);
                //获取路径所在列的索引
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                //将光标移至开头 ，这个很重要，不小心很容易引起越界
                cursor.moveToFirst();
                //最后根据索引值获取图片路径
                picUrl = cursor.getString(column_index);
                // Same steps as the camera path: compress into a new file, then decode that copy.
                picUrl = JpgCompress(picUrl);
                Bitmap bm = BitmapFactory.decodeFile(picUrl);
                if (bm != null) {
                    mPaletteView.setBackground(bm);
                } else {
                    GlobalToast.showFailureToast(DrawPanelActivity.this, "图片加载失败");
                }
            } catch (Exception e) {
                e.printStackTrace();
                GlobalToast.showFailureToast(DrawPanelActivity.this, "图片加载失败");
            }
        }
    }

    /**
     * 计算压缩尺寸
     *
     * @param path      图片path
     * @param reqWidth  目标宽
     * @param reqHeight 目标高
     * @return 压缩后的图片
     */
    public static Bitmap getScaledImg(String path, int reqWidth, int reqHeight) {
        // The bounds-only decode fills outWidth and outHeight without allocating pixels.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        int bWidth = options.outWidth;
        int bHeight = options.outHeight;

        // The sample size is the larger integer ratio. Example: 3000x4000 against 600x800 gives
        // ratios 5 and 5, so 5; 1200x1000 gives 2 and 1, so 2. For 700x500 the ratios are 1 and 0,
        // so 1 and no downscaling. The decoder may round the value down to a power of two.
        if (bWidth > reqWidth || bHeight > reqHeight) {
            int ratioW = bWidth / reqWidth;
            int ratioH = bHeight / reqHeight;
            options.inSampleSize = ratioH >= ratioW ? ratioH : ratioW;
        }

        // The second pass decodes the pixels with the chosen sample size; a path that cannot be
        // decoded gives null.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Downscales to about 600x800, recompresses and writes a new time-stamped file in the external
     * storage root. The returned path is that new file, or oldOne when decoding or writing fails.
     */
    private String JpgCompress(String oldOne) {
        // The name carries the current millisecond time, so repeated calls write separate files in
        // the root of external storage.
        String newOne = Environment.getExternalStorageDirectory() + File.separator + "fd" + System.currentTimeMillis() + ".jpg";
        Bitmap src = getScaledImg(oldOne, 600, 800);
        // When decoding gives null the input path comes back unchanged, so callers still receive a
        // path string.
        if (src == null) {
            return oldOne;
        }
        FileOutputStream fout = null;
        File file = new File(newOne);
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        // Quality steps down by 10 from 100 until the JPEG is at most 200 KB by integer division,
        // so up to 205,823 bytes passes. If even quality 0 is over the limit, the loop re-encodes
        // once at 10 and stops, so that case ends at quality 10.
        int beginRate = 100;
        src.compress(Bitmap.CompressFormat.JPEG, beginRate, bOut);
        while (true) {
            if (bOut.size() / 1024 > 200) {
                if (beginRate > 0) {
                    beginRate -= 10;
                    // Resetting before each encode keeps only the latest attempt's bytes in the
                    // buffer.
                    bOut.reset();
                    src.compress(Bitmap.CompressFormat.JPEG, beginRate, bOut);
                } else {
                    beginRate = 10;
                    bOut.reset();
                    src.compress(Bitmap.CompressFormat.JPEG, beginRate, bOut);
                    break;
                }
            } else {
                break;
            }
        }
        // On a write failure the partial file is deleted and the original path returned instead of
        // newOne.
        try {
            fout = new FileOutputStream(file);

            fout.write(bOut.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
            return oldOne;
        } finally {
            try {
                bOut.close();

                if (fout != null) {
                    fout.close();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return newOne;
    }

    @Override
    protected void onDestroy() {
        // Pending save-status messages 1 and 2 are dropped so they do not toast on a destroyed
        // screen, and then the capture helper's release is called.
        super.onDestroy();
        mHandler.removeMessages(2);
        mHandler.removeMessages(1);
        mScreenCapHelper.release();
    }

    @Override
    public boolean handleMessage(final Message msg) {
        endloading();
        switch (msg.what) {
            case 1:
                Toast.makeText(this, "画板已保存", Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
                break;
            case 222:
                tv_record.setText("录屏");
                tv_record.setTextColor(Color.WHITE);
                isRecording = false;
                break;
            case 333:
                endloading();
                Intent doodleIntent = new Intent();
                // The Payload extra from the launching intent is copied back under the same key,
                // next to the video path in "data".
                Serializable serializable = getIntent().getSerializableExtra("payload");
                if (serializable != null && serializable instanceof Payload) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("payload", serializable);
                    doodleIntent.putExtras(bundle);
                }
                doodleIntent.putExtra("data", videoPath);
                setResult(RESULT_OK, doodleIntent);
                finish();
                break;
        }
        return true;
    }


    /**
     * Writes the bitmap at the given quality into the public Pictures folder under a time-stamped
     * name and returns its absolute path. It returns null for a null bitmap, a missing folder, or
     * an open or write failure, and the stream is closed in each case.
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
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }


    /**
     * One switch serves the toolbar, the photo popup buttons and the action buttons.
     */
    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.cancle:
                // While recording, leaving needs confirmation: label 0 from the dialog stops
                // capture before finishing, and other labels keep the screen open.
                if (isRecording) {
                    showSeriousTip("确定", "取消", "当前正在录制视频，是否确定退出", new TipDialog.onActionClickListener() {
                        @Override
                        public void onClickAction(int label) {
                            if (label == 0) {
                                mScreenCapHelper.stop();
                                finish();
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
            case R.id.addphoto:
                showPhoto();
                break;
            case R.id.takephoto:
                Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // picUrl must hold the target before launch, because request 2 in onActivityResult
                // reads this field to find the photo.
                picUrl = AppUtil.getExterlCachePath("fd" + System.currentTimeMillis() + ".jpg");
                intent2.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("file:///" + picUrl));

                startActivityForResult(intent2, 2);    // 采用ForResult打开
                // mPopupWindow is non-null here because these two buttons exist only inside the
                // popup built by showPhoto.
                mPopupWindow.dismiss();
                break;
            case R.id.getphoto:
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, 3);
                mPopupWindow.dismiss();
                break;
            case R.id.btn_undo: {
                mPaletteView.undo();
                break;
            }
            case R.id.btn_redo: {
                mPaletteView.redo();
                break;
            }
            case R.id.btn_clear: {
                mPaletteView.clear();
                break;
            }
            case R.id.btn_eraser: {
                // The eraser sits outside the tool list, so every tool flag is cleared and the
                // list redrawn with no tool highlighted.
                for (Tool tool : mTools) {
                    tool.isSelected = false;
                }
                mEraserView.setImageResource(R.drawable.ic_eraser_selected);
                rv_tool.getAdapter().notifyDataSetChanged();
                mPaletteView.setMode(PaletteView.Mode.ERASER);
                break;
            }
            case R.id.sendPicture:
                // This path always returns RESULT_OK; when saveImage gives null, the "picUrl"
                // extra is null.
                picUrl = saveImage(mPaletteView.buildBitmap(), 100);
                Intent doodleIntent = new Intent();
                Serializable serializable = getIntent().getSerializableExtra("payload");
                if (serializable != null && serializable instanceof Payload) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("payload", serializable);
                    doodleIntent.putExtras(bundle);
                }
                doodleIntent.putExtra("picUrl", picUrl);
                setResult(RESULT_OK, doodleIntent);
                finish();
                break;
            case R.id.tv_record:
                // The first tap asks for capture permission, and recording starts only once
                // onActivityResult sees the grant; a tap while recording stops and merges, ending
                // in onFinish or onError.
                if (!isRecording) {
                    mScreenCapHelper.requestToCap();
                } else {
                    mScreenCapHelper.stopWithMerge();
                }
                break;
            case R.id.iv_switch:
                // Switching shows the background list in rv and toggles the bottom bar the same
                // way iv_switch2 does; picking a drawing tool later puts a fresh colour adapter
                // back.
                rv.setAdapter(adapter3);
                if (isShow) {
                    ObjectAnimator.ofFloat(bottomBar, "y", bottomBar.getY(), bottomBar.getY() + bottomBar.getHeight()).setDuration(800).start();
                } else {
                    ObjectAnimator.ofFloat(bottomBar, "y", bottomBar.getY(), bottomBar.getY() - bottomBar.getHeight()).setDuration(800).start();
                }
                isShow = !isShow;
                break;
        }
    }

    /**
     * The popup is inflated once and reused; the empty ColorDrawable together with
     * setOutsideTouchable lets a touch outside dismiss it.
     */
    private void showPhoto() {
        if (mPopupWindow == null) {
            View v = LayoutInflater.from(this).inflate(R.layout.pop_draw_photo, null);
            v.findViewById(R.id.getphoto).setOnClickListener(this);
            v.findViewById(R.id.takephoto).setOnClickListener(this);
            mPopupWindow = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        }
        mPopupWindow.showAsDropDown(addphoto, -50, 0, Gravity.BOTTOM);
    }

    /**
     * Pairs a drawable resource id with whether it is the chosen background.
     */
    private static class BackgroundPicker {
        public int res;
        public boolean isSelected;

        public BackgroundPicker(final int res, final boolean isSelected) {
            this.res = res;
            this.isSelected = isSelected;
        }
    }

    /**
     * Pairs a colour resource id, which setPanitColor receives as-is, with its selection flag.
     */
    private static class ColorPicker {
        public int colorRes;
        public boolean isSelected;

        public ColorPicker(final int colorRes, final boolean isSelected) {
            this.colorRes = colorRes;
            this.isSelected = isSelected;
        }
    }

    /**
     * The drawable argument is accepted but not stored; only title, mode and selection are kept.
     */
    private static class Tool {
        public String title;
        public PaletteView.Mode mode;
        public boolean isSelected;

        public Tool(final String title, final PaletteView.Mode mode, final int drawable, final boolean isSelected) {
            this.title = title;
            this.mode = mode;
            this.isSelected = isSelected;
        }
    }

    /**
     * Lists the bundled backgrounds; tapping one makes it the only selected entry and decodes the
     * full-size drawable as the palette background.
     */
    private class MyAdapter3 extends RecyclerView.Adapter<MyAdapter3.MyViewHolder3> {
        @Override
        public MyViewHolder3 onCreateViewHolder(final ViewGroup parent, final int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pattle_bg, parent, false);
            return new MyViewHolder3(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder3 holder, final int position) {
            final BackgroundPicker pc = mBg.get(position);
            // Thumbnails are decoded at the scaled x80 by x160 dimension sizes in pixels; the full
            // drawable is decoded only on click.
            int reqWidth = (int) getResources().getDimension(R.dimen.x80);
            int reqHeight = (int) getResources().getDimension(R.dimen.x160);
            ImageView iv = ((ImageView) holder.itemView.findViewById(R.id.iv));
            iv.setImageBitmap(ImageUtils.getScaledImg(getResources(), pc.res, reqWidth, reqHeight));
            if (pc.isSelected) {
                holder.itemView.findViewById(R.id.iv_showselected).setVisibility(View.VISIBLE);
            } else {
                holder.itemView.findViewById(R.id.iv_showselected).setVisibility(View.GONE);
            }
            holder.itemView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            for (BackgroundPicker item : mBg) {
                                item.isSelected = false;
                            }
                            pc.isSelected = true;
                            notifyDataSetChanged();
                            Bitmap bm = BitmapFactory.decodeResource(getResources(), pc.res);
                            mPaletteView.setBackground(bm);
                        }
                    }
            );
        }


        @Override
        public int getItemCount() {
            return mBg.size();
        }

        class MyViewHolder3 extends RecyclerView.ViewHolder {

            public MyViewHolder3(final View itemView) {
                super(itemView);
            }

        }
    }

    /**
     * Colour strip: each swatch is a rounded GradientDrawable filled with its colour, and the
     * selected one gets an 8-pixel stroke.
     */
    private class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {

        @Override
        public MyViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_color, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            final ColorPicker pc = mPaintColors.get(position);
            GradientDrawable gd = new GradientDrawable();
            gd.setColor(getResources().getColor(pc.colorRes));
            gd.setCornerRadius(10);
            if (pc.isSelected) {
                gd.setStroke(8, getResources().getColor(R.color.mediumslateblue));
            } else {
                // A zero-width stroke draws no border for unselected swatches.
                gd.setStroke(0, getResources().getColor(R.color.mediumslateblue));
            }

            holder.itemView.setBackgroundDrawable(gd);
            holder.itemView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            // Every flag is cleared and the tapped one set, and the whole list is
                            // rebound before the colour reaches the palette.
                            for (ColorPicker item : mPaintColors) {
                                item.isSelected = false;
                            }
                            pc.isSelected = true;
                            notifyDataSetChanged();
                            mPaletteView.setPanitColor(pc.colorRes);
                        }
                    }
            );
        }


        @Override
        public int getItemCount() {
            return mPaintColors.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {

            public MyViewHolder(final View itemView) {
                super(itemView);
            }

        }
    }

    /**
     * Tool strip: the selected title is tinted violet and the others white.
     */
    private class MyAdapter2 extends RecyclerView.Adapter<MyAdapter2.MyViewHolder2> {

        @Override
        public MyViewHolder2 onCreateViewHolder(final ViewGroup parent, final int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text, parent, false);
            return new MyViewHolder2(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder2 holder, final int position) {
            final Tool t = mTools.get(position);
            if (t.isSelected) {
                holder.tv.setTextColor(getResources().getColor(R.color.violet));
            } else {
                holder.tv.setTextColor(getResources().getColor(R.color.white));
            }
            holder.tv.setText(t.title);

            holder.itemView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            for (Tool item : mTools) {
                                item.isSelected = false;
                            }
                            // Picking a tool puts a new colour adapter in rv, replacing the
                            // background list if it was showing, and the eraser icon is reset to
                            // its disabled image.
                            if (t.mode != PaletteView.Mode.ERASER) {
                                rv.setAdapter(new MyAdapter());
                            }

                            mEraserView.setImageResource(R.drawable.ic_eraser_disable);
                            t.isSelected = true;
                            notifyDataSetChanged();
                            mPaletteView.setMode(t.mode);
                        }
                    }
            );
        }


        @Override
        public int getItemCount() {
            return mTools.size();
        }

        class MyViewHolder2 extends RecyclerView.ViewHolder {
            public TextView tv;

            public MyViewHolder2(final View itemView) {
                super(itemView);
                tv = ((TextView) itemView.findViewById(R.id.tv));
            }

        }
    }
}
