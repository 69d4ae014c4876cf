/*
 * Shows the words of one word-card group fetched from the server by group id, plays any word's
 * audio files, and sends a chosen range of those words as a command. onCreate reads the intent
 * extras, starts the fetch and builds the push-range popup in advance. The fetch callback fills
 * words, which the list adapter and both range watchers read. Tapping a row's play icon sets
 * currentWord and opens a popup of that word's audio files, and picking one plays it through the
 * single shared MediaPlayer. The OK button checks the typed 1-based range and passes it on as
 * 0-based indices.
 */
package com.zenritec.chatui.discover;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.model.BasicModel;
import com.zenritec.chatui.model.WordCardDetaiModel;
import com.zenritec.chatui.utils.SceneTransitionAnimationBundleHelperKt;
import com.zenritec.chatui.utils.im.CommandGeneratorKt;
import com.zenritec.chatui.utils.im.SendCommandActivity;
import com.zenritec.chatui.view.GlobalToast;
import com.velnoro.activity.BaseActivity;
import com.velnoro.util.SimpleAsyncTask;
import com.zenritec.chatui.utils.ViewUtil;
import com.velnoro.view.TipDialog;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class WordCardDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Group id from the intent extras, or -1 when the extra is absent; it is used for both the
     * fetch URL and the pushed command.
     */
    private int groupId;
    private TextView tv_word;
    private ListView lv_words;
    /**
     * Words of the first group in the server reply; null until the fetch succeeds, and every
     * reader treats null as zero words.
     */
    private List<WordCardDetaiModel.Word> words;
    /**
     * Audio files of the word whose play icon was tapped last; the audio popup's adapter reads
     * this field on each call, so reassigning it changes what the popup shows.
     */
    private List<WordCardDetaiModel.WordVolueFile> wordVoluemFiles;
    private MediaPlayer mediaPlayer;
    private PopupWindow pop_audition_nav;
    private PopupWindow pop_push_wordList_nav;
    private BaseAdapter auditionNavAdapter;
    /**
     * Word whose play icon was tapped last; its text prefixes the name shown while one of its
     * audio files plays.
     */
    private WordCardDetaiModel.Word currentWord;
    /**
     * Its name is passed into the push command.
     */
    private String wordCardImage;
    private String cnName;
    private ImageView iv_wordImage;
    private TextView tv_push;
    private EditText et_startIndex;
    private EditText et_endIndex;
    /**
     * Handle of the running fetch, kept so the Back key can cancel it while the loading dialog is
     * up.
     */
    private SimpleAsyncTask obtainWordsTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_card_detail);
        AutoLayoutConifg.getInstance().init(this);
        configSideBar("单词", "返回");
        // With no groupId extra, no request is sent and only a failure toast is shown.
        groupId = getIntent().getIntExtra("groupId", -1);
        wordCardImage = getIntent().getStringExtra("wordCardImage");
        lv_words = (ListView) findViewById(R.id.lv_words);
        iv_wordImage = (ImageView) findViewById(R.id.iv_wordImage);
        tv_word = (TextView) findViewById(R.id.tv_word);
        tv_push = (TextView) findViewById(R.id.tv_push);
        tv_push.setOnClickListener(this);
        if (groupId != -1) {
            obtainWords();
        } else {
            GlobalToast.showFailureToast(this, "获取单词失败", Toast.LENGTH_SHORT);
        }

        // The adapter is attached even before data arrives; it reports zero rows while words is
        // null.
        lv_words.setAdapter(mAdapter);
        initMediaPlayer();
        // The push popup is built here in advance so that a tap on tv_push only needs to show it.
        initPopPushWordList();
    }

    /**
     * Stores the tapped word's file list, builds the audio popup on first use only, and then
     * refreshes and shows it over the whole window each time it is called.
     */
    private void configPop(List<WordCardDetaiModel.WordVolueFile> wordVoluemFiles) {
        this.wordVoluemFiles = wordVoluemFiles;
        if (null == pop_audition_nav) {
            View view = LayoutInflater.from(this).inflate(R.layout.fs_view_list, null);
            ListView lv_view_list = (ListView) view.findViewById(R.id.lv_view_list);
            TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_title.setText("请选择以下操作");
            // Popup width is 25/36 of the screen width; on a 1080-pixel-wide screen that is
            // Math.round(750.0) = 750 pixels.
            pop_audition_nav = new PopupWindow(view, Math.round(ViewUtil.getScreenWidth() * 25 / 36f), LinearLayout.LayoutParams.WRAP_CONTENT);
            pop_audition_nav.setAnimationStyle(R.style.animation_tipdialog);
            pop_audition_nav.setOutsideTouchable(false);
            pop_audition_nav.setFocusable(true);
            pop_audition_nav.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            lv_view_list.setAdapter(auditionNavAdapter = new BaseAdapter() {
                @Override
                public int getCount() {
                    return WordCardDetailActivity.this.wordVoluemFiles.size();
                }

                @Override
                public WordCardDetaiModel.WordVolueFile getItem(int position) {
                    return WordCardDetailActivity.this.wordVoluemFiles.get(position);
                }

                @Override
                public long getItemId(int position) {
                    return 0;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View view = LayoutInflater.from(WordCardDetailActivity.this).inflate(R.layout.fs_item_view_list_textview, parent, false);
                    // Each row is 5/64 of the screen height tall; a 1920-pixel-high screen gives
                    // 150 pixels per row.
                    view.setLayoutParams(new AbsListView.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Math.round(ViewUtil.getScreenHeight() * 5 / 64f)));
                    ((TextView) view.findViewById(R.id.tv_item)).setText(this.getItem(position).audioName);
                    return view;
                }
            });
            lv_view_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The name shown while playing is the word followed directly by the file's
                    // audio name, for example "apple" plus "UK" gives "appleUK".
                    play(currentWord.word + WordCardDetailActivity.this.wordVoluemFiles.get(position).audioName, ((WordCardDetaiModel.WordVolueFile) auditionNavAdapter.getItem(position)).playUrl);
                }
            });
        }
        // The popup and adapter are created only once, so this refresh is what makes a reused
        // popup show the newly tapped word's files.
        auditionNavAdapter.notifyDataSetChanged();
        pop_audition_nav.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Builds the start/end index popup once. Both fields are clamped as the user types, and both
     * are cleared whenever the popup is dismissed.
     */
    private void initPopPushWordList() {
        if (null == pop_push_wordList_nav) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.window_push_word, null);
            et_startIndex = (EditText) contentView.findViewById(R.id.et_startIndex);
            et_startIndex.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // 起始序号不能超过单词数量
                    if (!TextUtils.isEmpty(s.toString())) {
                        int startIndex = Integer.parseInt(s.toString());
                        // With exactly one word, any start other than 1 is replaced by "1".
                        if ((wordCount() <= 1) && (wordCount() > 0)) {
                            if (startIndex != 1) {
                                et_startIndex.setText(String.valueOf(1));
                            }
                        } else {
                            // Otherwise the start is capped at the word count: with 10 words,
                            // typing "15" becomes "10". With zero words, any positive entry
                            // becomes "0". The replacement triggers this watcher again, but the
                            // new value no longer exceeds the limit, so it does not loop.
                            if (startIndex > wordCount()) {
                                et_startIndex.setText(String.valueOf(wordCount()));
                            }
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            et_endIndex = (EditText) contentView.findViewById(R.id.et_endIndex);
            et_endIndex.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (!TextUtils.isEmpty(s.toString())) {
                        int endIndex = Integer.parseInt(s.toString());
                        // Same cap for the end index: with 10 words, "12" becomes "10".
                        if (endIndex > wordCount()) {
                            et_endIndex.setText(String.valueOf(wordCount()));
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            pop_push_wordList_nav = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            pop_push_wordList_nav.setAnimationStyle(R.style.animation_tipdialog);
            pop_push_wordList_nav.setOutsideTouchable(false);
            pop_push_wordList_nav.setFocusable(true);
            pop_push_wordList_nav.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // OK and Cancel share the activity's onClick with tv_push, which tells them apart by
            // view id.
            pop_push_wordList_nav.getContentView().findViewById(R.id.tv_ok).setOnClickListener(this);
            pop_push_wordList_nav.getContentView().findViewById(R.id.tv_cancel).setOnClickListener(this);
            pop_push_wordList_nav.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Clearing on dismiss means each opening of the popup starts with empty
                    // fields, whether it closed by OK or Cancel.
                    et_startIndex.getText().clear();
                    et_endIndex.getText().clear();
                }
            });
        }
    }

    /**
     * Requests the word list for groupId, showing a loading dialog that only the Back key can
     * close. Back cancels the request and reports failure.
     */
    private void obtainWords() {
        SimpleAsyncTask task = new SimpleAsyncTask(QuasaraApplication.DOMIAN + "wechat/api/getWordSourceList" + "?groupId=" + groupId, null, null);
        task.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSending(SimpleAsyncTask task) {
                loadingNoCancel();
                setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK
                                && event.getRepeatCount() == 0) {
                            obtainWordsTask.cancel(true);
                            endLoading();
                            GlobalToast.showFailureToast(WordCardDetailActivity.this, "获取单词失败", Toast.LENGTH_SHORT);
                            return true;
                        }
                        return false;
                    }
                });
            }

            @Override
            public void onSuccess(SimpleAsyncTask task, String data) {
                endLoading();
                try {
                    // The reply is expected to wrap a list of card details; only the first
                    // detail's first group is used, giving both the word list and the title.
                    BasicModel<List<WordCardDetaiModel>> baseModel = new Gson().fromJson(data, new TypeToken<BasicModel<List<WordCardDetaiModel>>>() {
                    }.getType());
                    List<WordCardDetaiModel.WordCardDetail> wordCardDetail = baseModel.data.get(0).groupList;
                    words = wordCardDetail.get(0).wordList;
                    cnName = wordCardDetail.get(0).key;
                    tv_word.setText(cnName);
                    if (!TextUtils.isEmpty(wordCardImage)) {
                        ImageLoader.getInstance().displayImage(wordCardImage, iv_wordImage);
                    }
                    mAdapter.notifyDataSetChanged();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    GlobalToast.showFailureToast(WordCardDetailActivity.this, "获取单词失败", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFail(SimpleAsyncTask task, String failreason) {
                endLoading();
                GlobalToast.showFailureToast(WordCardDetailActivity.this, "获取单词失败", Toast.LENGTH_SHORT);
            }

            @Override
            public void onCancel(SimpleAsyncTask task) {

            }
        });
        // The task handle is stored only after execute returns, and the Back-key handler uses it
        // to cancel.
        obtainWordsTask = task.execute();
    }

    /**
     * Word-list adapter reading words directly; rows reuse their views through ViewHolder.
     */
    private BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return words == null ? 0 : words.size();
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
            final ViewHolder viewHolder;
            final WordCardDetaiModel.Word word = words.get(position);
            if (null == convertView) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(WordCardDetailActivity.this).inflate(R.layout.item_word_msg, parent, false);
                viewHolder.tv_wordName = (TextView) convertView.findViewById(R.id.tv_word);
                viewHolder.iv_wordImg = (ImageView) convertView.findViewById(R.id.iv_wordImg);
                viewHolder.iv_play = (ImageView) convertView.findViewById(R.id.iv_play);
                viewHolder.tv_wordIndex = (TextView) convertView.findViewById(R.id.tv_wordIndex);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            String showedWord = "";
            // A recycled row would otherwise keep the previous word's picture until the new image
            // loads.
            viewHolder.iv_wordImg.setImageResource(R.drawable.blank);
            // The label joins word and Chinese meaning with a dash: "apple" and "苹果" give
            // "apple-苹果". An empty word gives "-苹果", and an empty meaning gives just "apple".
            if (!TextUtils.isEmpty(word.word)) {
                showedWord += word.word;
            }
            if (!TextUtils.isEmpty(word.chinese)) {
                showedWord += ("-" + word.chinese);
            }

            viewHolder.tv_wordName.setText(showedWord);
            ImageLoader.getInstance().displayImage(word.image, viewHolder.iv_wordImg);
            // Row numbers are 1-based; these are the numbers the user types into the push popup.
            viewHolder.tv_wordIndex.setText(String.valueOf(position + 1));
            // A new listener is set on every bind so that a recycled row plays the word now bound
            // to it, not the one from its earlier position.
            viewHolder.iv_play.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            currentWord = word;
                            configPop(word.fileList);
                        }
                    }
            );
            return convertView;
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //开始推送
            case R.id.tv_push:
                // Only opens the popup if it exists and is not already on screen.
                if (null != pop_push_wordList_nav && !pop_push_wordList_nav.isShowing()) {
                    pop_push_wordList_nav.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                }
                break;

            // Checks run in order: start present, end present, start not greater than end, both
            // positive. Each failed check shows its own toast and leaves the popup open.
            case R.id.tv_ok:
                if (!TextUtils.isEmpty(et_startIndex.getText().toString())) {
                    if (!TextUtils.isEmpty(et_endIndex.getText().toString())) {
                        int startIndex = Integer.parseInt(et_startIndex.getText().toString());
                        int endIndex = Integer.parseInt(et_endIndex.getText().toString());
                        if (startIndex <= endIndex) {
                            if (startIndex > 0 && endIndex > 0) {
                                // Typed numbers are 1-based and the command takes 0-based indices:
                                // start 3 and end 5 become 2 and 4.
                                String cmd = CommandGeneratorKt.wordCardCommand(groupId, cnName, startIndex - 1, endIndex - 1);
                                SendCommandActivity.Companion.navigate(this, null, cmd, SceneTransitionAnimationBundleHelperKt.sceneTransitionAnimationBundle(this));
                                pop_push_wordList_nav.dismiss();
                            } else {
                                GlobalToast.showFailureToast(this, "序号必须大于零", Toast.LENGTH_SHORT);
                            }
                        } else {
                            GlobalToast.showFailureToast(this, "起始序号不能大于终止序号", Toast.LENGTH_SHORT);
                        }
                    } else {
                        GlobalToast.showFailureToast(this, "请输入最后单词的序号", Toast.LENGTH_SHORT);
                    }
                } else {
                    GlobalToast.showFailureToast(this, "请输入起始单词的序号", Toast.LENGTH_SHORT);
                }

                break;
            case R.id.tv_cancel:
                pop_push_wordList_nav.dismiss();
                break;
        }
    }

    /**
     * Holds a row's child views so that recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView tv_wordName;
        TextView tv_wordIndex;
        ImageView iv_wordImg;
        ImageView iv_play;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player's native resources once the activity is gone.
        releaseMediaPlayer();
    }

    /**
     * Creates the shared player once. Completion closes the "now playing" tip, and an error closes
     * both the loading dialog and the tip.
     */
    private void initMediaPlayer() {
        if (null == mediaPlayer) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    hideSimpleDialog();
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    endLoading();
                    hideSimpleDialog();
                    GlobalToast.showFailureToast(WordCardDetailActivity.this, "播放失败", Toast.LENGTH_SHORT);
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the completion listener.
                    return true;
                }
            });
        }
    }

    /**
     * Plays url under the given display name. Only non-empty URLs starting with "http" are tried,
     * and anything else shows an invalid-audio toast.
     */
    private void play(final String volumeName, String url) {
        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            // setDataSource is only allowed in MediaPlayer's idle state, so the player is reset
            // first; this also stops any clip still playing.
            mediaPlayer.reset();
            try {
                mediaPlayer.setDataSource(url);
            } catch (Exception e) {
                e.printStackTrace();
                GlobalToast.showFailureToast(this, "播放失败", Toast.LENGTH_SHORT);
                return;
            }
            loadingNoCancel();
            setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    // Back during preparation closes the loading dialog and resets the player,
                    // which abandons the pending prepare.
                    if (keyCode == KeyEvent.KEYCODE_BACK
                            && event.getRepeatCount() == 0) {
                        endLoading();
                        mediaPlayer.reset();
                        GlobalToast.showFailureToast(WordCardDetailActivity.this, "取消播放", Toast.LENGTH_SHORT);
                        return true;
                    }
                    return false;
                }
            });
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    endLoading();
                    mediaPlayer.start();
                    // The tip's cancel action stops playback; if the clip finishes first, the
                    // completion listener closes the tip.
                    showSimpleTip("取消", "正在播放" + volumeName, new TipDialog.onActionClickListener() {
                        @Override
                        public void onDismissAction() {
                            stop();
                        }

                        @Override
                        public void onClickAction(int label) {
                        }
                    });
                }
            });
        } else {
            GlobalToast.showFailureToast(this, "无效音频", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Stops only an active clip; a prepared but paused or finished player is left as is.
     */
    private void stop() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }

    private void releaseMediaPlayer() {
        if (null != mediaPlayer) {
            mediaPlayer.release();
        }
    }

    /**
     * Number of loaded words, 0 before the fetch succeeds; the limit used by both index watchers.
     */
    private int wordCount() {
        return words == null ? 0 : words.size();
    }
}
