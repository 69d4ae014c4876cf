/*
 * Hosts a reading screen made of a read-history list, entry points for scanning a code or typing a
 * book name, and a small now-playing bar bound to BackgroundPlayService. A ReadPresenter reloads
 * the history on each onResume and reports back through the IReadView callbacks: showReadHistory,
 * the two empty-tip methods, displaySearchedKeyIndicator and displaySeriesBookNames. Tapping a
 * history row stores its index in clickPosition and opens pw_pushMethod, whose chosen option
 * builds a play list from the current adapter's data. The playback bar is first synced from the
 * bound IMusicController when the service connects, and after that it follows EventBus status and
 * track events.
 */
package com.velnoro.fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.zenritec.chatui.R;
import com.zenritec.chatui.activity.searchInterator.Book;
import com.zenritec.chatui.activity.searchInterator.BookCode;
import com.zenritec.chatui.courseGenerator.presentation.view.popuopwindow.CommonOptionPickerWindow;
import com.zenritec.chatui.event.RefreshPlayHistoryEvent;
import com.zenritec.chatui.model.ITextData;
import com.zenritec.chatui.model.MusicBean;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.globalplayer.PlayerActivity;
import com.zenritec.globalplayer.bean.BaseMusciBean;
import com.zenritec.globalplayer.bean.CommonMusicBean;
import com.zenritec.globalplayer.event.MusicChangeEvent;
import com.zenritec.globalplayer.event.PlayStatusEvent;
import com.zenritec.globalplayer.service.BackgroundPlayService;
import com.zenritec.globalplayer.service.IMusicController;
import com.zenritec.globalplayer.utils.MediaPlayerHelper;
import com.zenritec.globalplayer.utils.PlayListManager;
import com.velnoro.adapter.ReadHistoryInfoAdapter;
import com.velnoro.model.HimalayaISBNModel;
import com.velnoro.model.ReadHistoryModel;
import com.velnoro.presenter.ReadPresenter;
import com.velnoro.presenterinterface.IReadPresenter;
import com.velnoro.search.activities.SearchComprehensiveVolumeActivity;
import com.zenritec.chatui.utils.ViewUtil;
import com.velnoro.view.InputTxtDialog;
import com.velnoro.view.TipDialog;
import com.velnoro.viewinterface.IReadView;
import com.google.gson.Gson;
import com.zxing.view.CaptureActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReadFragment extends BaseFragment implements IReadView, View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener, TipDialog.onActionClickListener {
	private IReadPresenter mPresenter;
	private ListView LV_readhistory;
	private ImageView IV_recyclebin;
	private View V_readstatus;
	private BaseAdapter mAapter;
	/**
	 * Index of the last tapped history row. The push-method popup reads it to pick the track, so
	 * onItemClick must set it before showing that popup.
	 */
	private int clickPosition = 0;
	private PopupWindow pw_pushMethod;
	private PopupWindow POP_audio;
	private InputTxtDialog inputTxtDialog;
	/**
	 * Code for the current name lookup. onClick clears it for a manual search, and the presenter
	 * callbacks set it. On confirm it is sent with the typed name to the search screen and to
	 * saveBookName_CodeMappingInLocalServer.
	 */
	private String isbn;
	private CommonOptionPickerWindow<BookCode> seriesBookWindow;
	private TextView tv_read_reading_audioname;
	private ImageView iv_playStatus;
	private ProgressBar pb_BufferingIndicator;
	/**
	 * Stays null until the service connection reports in, so the play/pause click checks it before
	 * use.
	 */
	private IMusicController musicController;
	private ServiceConnection serviceConnection;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fs_fragment_read, null);
		view.findViewById(R.id.tv_read_scan).setOnClickListener(this);
		view.findViewById(R.id.iv_read_ramdonread).setOnClickListener(this);
		view.findViewById(R.id.iv_read_nReadHistory).setOnClickListener(this);
		view.findViewById(R.id.tv_read_search).setOnClickListener(this);
		((CheckBox) view.findViewById(R.id.cb_read_settings)).setOnCheckedChangeListener(this);
		// Builds pw_pushMethod here, before any row click can try to show it.
		configPop();
		tv_read_reading_audioname = (TextView) view.findViewById(R.id.tv_read_reading_audioname);
		iv_playStatus = (ImageView) view.findViewById(R.id.iv_read_playstatus);
		iv_playStatus.setOnClickListener(this);
		pb_BufferingIndicator = (ProgressBar) view.findViewById(R.id.pb_read_audiobufferingindicator);
		LV_readhistory = (ListView) view.findViewById(R.id.lv_read_readhistory);
		IV_recyclebin = (ImageView) view.findViewById(R.id.iv_read_recyclebin);
		V_readstatus = view.findViewById(R.id.v_read_readstatus);
		LV_readhistory.setOnItemClickListener(this);
		V_readstatus.setOnClickListener(this);
		IV_recyclebin.setOnClickListener(this);
		mPresenter = new ReadPresenter(getActivity(), this);
		inputTxtDialog = new InputTxtDialog(getActivity());
		inputTxtDialog.setTitle("图书名称");
		inputTxtDialog.setOnActionClickListener(new InputTxtDialog.onActionClickListener() {
			@Override
			public void onClickAction(int label, String txt) {
				// Label 1 starts the search and label 0 only hides the dialog. With label 1 and an
				// empty name, the dialog stays open and a failure toast is shown.
				if(label==1){
					if (!TextUtils.isEmpty(txt)) {
						inputTxtDialog.hide();
						Intent intent = new Intent(getActivity(), SearchComprehensiveVolumeActivity.class);
						intent.putExtra("isbn", isbn);
						intent.putExtra("bookName", txt);
						// The name is saved against the current isbn before the search screen
						// starts. After a manual search, isbn is the empty string set in onClick.
						mPresenter.saveBookName_CodeMappingInLocalServer(isbn, txt);
						startActivity(intent);
					}else{
						GlobalToast.showFailureToast(getActivity(), "请输入搜索内容", Toast.LENGTH_SHORT);
					}
				}else if(label==0){
					inputTxtDialog.hide();
				}
			}

			@Override public void onDismissAction() { }
		});
		// Guarded because onCreateView can run again for the same fragment instance, while
		// registration only ends in onDestroy.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		serviceConnection = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// The binder is cast directly to IMusicController, so BackgroundPlayService must
				// return a binder that implements it.
				musicController = (IMusicController) service;
				// Syncs the bar with whatever is already playing, because status events only reach
				// this fragment after it registers.
				MediaPlayerHelper.Status status = musicController.getCurrentStatus();
				handlerPlayStatusChange(status);
				BaseMusciBean musciBean = musicController.getCurrentPlayMusic();
				if (musciBean != null) {
					// Treats the current track as a CommonMusicBean; an empty music name is shown
					// as N/A.
					CommonMusicBean commonMusicBean = (CommonMusicBean) musciBean;
					tv_read_reading_audioname.setText(TextUtils.isEmpty(commonMusicBean.getMusicName()) ? "N/A" : commonMusicBean.getMusicName());
				}
			}
		};
		// BIND_AUTO_CREATE creates the service if it is not running. The matching unbind is in
		// onDestroyView.
		getActivity().bindService(new Intent(getActivity(), BackgroundPlayService.class), serviceConnection, Context.BIND_AUTO_CREATE);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// displaySeriesBookNames relies on this picker, so it must exist before the presenter
		// delivers series names.
		seriesBookWindow = new CommonOptionPickerWindow<>(getActivity());
		seriesBookWindow.setOnOptionPickListener(new CommonOptionPickerWindow.OnOptionPickListener<BookCode>() {
			@Override
			public void onOptionPick(ITextData txt, BookCode bookCode) {
				// Picking a Book opens the search screen with the stored code and that title. The
				// other entry, the non-Book item that displaySeriesBookNames puts first, reopens
				// the name dialog with the code and an empty name.
				if (txt instanceof Book) {
					Book book = (Book) txt;
					Intent intent = new Intent(getActivity(), SearchComprehensiveVolumeActivity.class);
					intent.putExtra("isbn", bookCode.code);
					intent.putExtra("bookName", book.bookName);
					getActivity().startActivity(intent);
				} else {
					displaySearchedKeyIndicator(bookCode.code, "");
				}
			}
		});
	}


	@Override
	public void onResume() {
		super.onResume();
		// Reloads history on every return to the screen, so plays made elsewhere show up in the
		// list.
		mPresenter.getReadHistory();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_read_scan:
				Intent scanBookIntent = new Intent(getActivity(), CaptureActivity.class);
				scanBookIntent.putExtra("needToCallBack", true);
				// Request code 1 is the one onActivityResult treats as a scan result.
				startActivityForResult(scanBookIntent, 1);
				break;
			case R.id.iv_read_nReadHistory:
				ramdonRead();
				break;

			case R.id.tv_read_search:
				// A manual search has no code, so isbn is reset before the name dialog opens.
				isbn = "";
				inputTxtDialog.show();
				break;
			case R.id.iv_read_recyclebin:
				// This fragment is the tip's listener; onClickAction with label 1 then clears the
				// history.
				showExtraTip("取消", "确定", "是否清空所有记录", this);
				break;
			case R.id.v_read_readstatus:
				Intent toReadDetailIntent = new Intent(getActivity(), PlayerActivity.class);
				startActivity(toReadDetailIntent);
				break;
			case R.id.iv_read_playstatus:
				if (musicController != null) {
					musicController.switchPlayStatus();
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
			data.getStringExtra("EXTRA");
			POP_audio.showAtLocation(IV_recyclebin, Gravity.CENTER, 0, 0);
		} else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			// The scanner returns a bundle under "data": "code" holds the kind of code and
			// "result" holds the scanned text. A QR code fills the name dialog directly with an
			// empty isbn, while a barcode goes to the presenter to look up the book name.
			Bundle bundle = data.getBundleExtra("data");
			String codeType = bundle.getString("code");
			String code = bundle.getString("result");
			if (codeType.equals("qrCode")) {
				displaySearchedKeyIndicator("", code);
			} else if (codeType.equals("barCode")) {
				mPresenter.getBookName(code);
			}
		}
	}

	@Override
	public void onTrigger() {


	}

	@Override
	public void showReadHistory(BaseAdapter adapter) {
		// Kept so the push-method popup can read the rows back, where it is cast to
		// ReadHistoryInfoAdapter.
		mAapter = adapter;
		LV_readhistory.setAdapter(adapter);
	}

	@Override
	public void showNoMoreInfoTip() {
		// Used when the history is empty: the clear button is hidden and the random-read prompt is
		// shown.
		IV_recyclebin.setVisibility(View.GONE);
		getView().findViewById(R.id.tv_read_ramdonread).setVisibility(View.VISIBLE);
		getView().findViewById(R.id.iv_read_nReadHistory).setOnClickListener(this);

	}

	@Override
	public void hidNomoreInfoTip() {
		IV_recyclebin.setVisibility(View.VISIBLE);
		getView().findViewById(R.id.tv_read_ramdonread).setVisibility(View.GONE);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}

	private void configPop() {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fs_view_list, null);
		final ListView lv_view_list = (ListView) view.findViewById(R.id.lv_view_list);
		((TextView) view.findViewById(R.id.tv_viewlist_name)).setText("请选择试听方式");
		// The popup width is 25/36 of the screen width. For example, a 720 px wide screen gives
		// round(500.0) = 500 px.
		pw_pushMethod = new PopupWindow(view, Math.round(ViewUtil.getScreenWidth() * 25 / 36f), ViewGroup.LayoutParams.WRAP_CONTENT);
		pw_pushMethod.setAnimationStyle(R.style.animation_tipdialog);
		pw_pushMethod.setOutsideTouchable(true);
		pw_pushMethod.setFocusable(true);
		pw_pushMethod.setBackgroundDrawable(new ColorDrawable(0));
		final String[] msgs = {"推送到机器人", "手机试听", "取消"};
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
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.fs_item_view_list_textview, parent, false);
				// Each row is 5/64 of the screen height. For example, 1280 px gives 100 px.
				convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						Math.round(ViewUtil.getScreenHeight() * 5 / 64f)));
				((TextView) convertView.findViewById(R.id.tv_viewlist_item)).setText(msgs[position]);
				return convertView;
			}
		});
		lv_view_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//阅读历史
				ReadHistoryInfoAdapter adatper = ((ReadHistoryInfoAdapter) mAapter);
				List<ReadHistoryModel> list =adatper.getData();
				//要播放的列表
				List<MusicBean> playList = new ArrayList<>();
				// The whole history is turned into MusicBean tracks in list order, so
				// clickPosition indexes the tapped row's track.
				for(ReadHistoryModel model:list){
					MusicBean musicBean = new MusicBean(model.getBid(), model.getName(),
							model.getXmlymp3(), model.getImg());
					playList.add(musicBean);
				}
				switch(position){
					case 0:
						MusicBean musicBean = playList.get(clickPosition);
						HimalayaISBNModel  isbnModel= new HimalayaISBNModel();
						HimalayaISBNModel.BookDataModel bookDataModel = isbnModel.new BookDataModel(musicBean.albumn, musicBean.id, musicBean.musicName, musicBean.musicPath);
						String content = "\"content\":"+"\""+new Gson().toJson(bookDataModel).replace("\"","\\\"");
						String commandStr ="epal_play:{\"source\":\"xmly\","+content+"\"}";
						// TODO: 推送到机器人

						break;
					case 1:
						// Option 1 makes the full list the play list, starting at clickPosition.
						// The returned track is passed to the service in the "music" extra, and
						// then the player screen opens.
						CommonMusicBean result = PlayListManager.getInstance().setPlayList(
								Arrays.asList(playList.toArray(new CommonMusicBean[0])),clickPosition);
						Intent intent = new Intent(getActivity(), BackgroundPlayService.class);
						intent.putExtra("music", result);
						getActivity().startService(intent);
						Intent toPlayer = new Intent(getActivity(),PlayerActivity.class);
						getActivity().startActivity(toPlayer);
						break;

				}
				// Every choice closes the popup, including position 2, which matches no case.
				pw_pushMethod.dismiss();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		clickPosition = position;
		// The popup is shown centered on the activity's decor view rather than beside the tapped
		// row.
		pw_pushMethod.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);

	}

	@Override
	public void onClickAction(int label) {
		// Label 1 is the confirm action of the clear-history tip; other labels do nothing.
		if (label == 1) {
			mPresenter.delReadHistory();
		}
	}

	@Override
	public void onDismissAction() {
	}

	private void ramdonRead() {
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the bindService call in onCreateView.
		getActivity().unbindService(serviceConnection);
	}


	/**
	 * Under EventBus's onEvent naming, this runs on the thread that posted the event.
	 */
	public void onEvent(PlayStatusEvent playStatusEvent) {
		handlerPlayStatusChange(playStatusEvent.playStatus);
	}

	private void handlerPlayStatusChange(MediaPlayerHelper.Status status) {
		// IDLE and COMPLETE hide the bar. PREPARE shows the bar with the spinner in place of the
		// button, and it returns early so the final call does not hide the spinner again. Every
		// other case ends by showing the button: PLAY sets the stop icon, and PAUSE, FAIL and
		// TERMINAL set the play icon.
		switch (status) {
			case IDLE:
			case COMPLETE:
				V_readstatus.setVisibility(View.GONE);
				break;
			case PREPARE:
				V_readstatus.setVisibility(View.VISIBLE);
				disPlayBufferingIndicator(true);
				return;
			case PLAY:
				V_readstatus.setVisibility(View.VISIBLE);
				iv_playStatus.setImageResource(R.drawable.fs_stop);
				break;
			case PAUSE:
			case FAIL:
			case TERMINAL:
				V_readstatus.setVisibility(View.VISIBLE);
				iv_playStatus.setImageResource(R.drawable.fs_play);
				break;
			default:
				break;
		}
		disPlayBufferingIndicator(false);
	}

	public void onEvent(MusicChangeEvent musicChangeEvent) {
		BaseMusciBean musicBean = musicChangeEvent.musciBean;
		// Other bean types are ignored, so the old name stays on screen.
		if (musicBean instanceof CommonMusicBean) {
			tv_read_reading_audioname.setText(((CommonMusicBean) musicBean).getMusicName());
		}
	}

	public void onEvent(RefreshPlayHistoryEvent event){
		// Moved to the UI thread because the event may be posted from another thread and the
		// reload ends in view updates.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mPresenter.getReadHistory();
			}
		});
	}
	private void disPlayBufferingIndicator(boolean isBuffering) {
		// The spinner and the play button swap places, so exactly one of them is visible at a
		// time.
		if (isBuffering) {
			pb_BufferingIndicator.setVisibility(View.VISIBLE);
			iv_playStatus.setVisibility(View.INVISIBLE);
		} else {
			pb_BufferingIndicator.setVisibility(View.INVISIBLE);
			iv_playStatus.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void displaySearchedKeyIndicator(String isbn, final String bookName) {
		// Stores the code for the later confirm in the name dialog, prefills the dialog with
		// bookName and resets its title.
		this.isbn = isbn;
		inputTxtDialog.setTextContent(bookName);
		inputTxtDialog.setTitle("图书名称");
		inputTxtDialog.show();
	}

	@Override
	public void displaySeriesBookNames(String isbn, List<String> bookNames) {
		this.isbn = isbn;
		// Each title is wrapped as a Book entry, then a non-Book item is put first. Picking that
		// item leads back to displaySearchedKeyIndicator through the picker listener.
		List<Book> searchedBooks = new ArrayList<>();
		for (int i = 0; i < bookNames.size(); i++) {
			searchedBooks.add(new Book(bookNames.get(i)));

		}
		ArrayList<ITextData> books = new ArrayList<>(Arrays.asList(searchedBooks.toArray(new ITextData[0])));
		books.add(0, new ITextData() {
			@Override
			public String getText() {
				return "手动输入";
			}
		});
		// The BookCode carries the isbn so the pick listener can read it back as bookCode.code.
		seriesBookWindow.display(getActivity().getWindow().getDecorView(), new BookCode(isbn), books);

	}
}
