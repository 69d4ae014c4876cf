/*
 * Runs the app's main screen: it keeps five tab fragments in one container and shows exactly one
 * of them at a time, following the selected DockTab held by MainViewModel, while per-tab style
 * LiveData repaints the dock icons and labels. onCreate also sets up the rest of the screen. It
 * rebuilds the bound-robot list from per-user preferences when the application has none. It
 * registers the Hyphenate message, contact and group listeners, an EventBus subscription and a
 * connectivity receiver that starts or stops the robot socket. onEvent binds a newly configured
 * robot, showConflictDialog and loginOut handle a forced sign-out, and onDestroy undoes the
 * registrations and clears the static user. State is shared through static fields of
 * QuasaraApplication (user, boundmachine, robot list, schedule flag) and through the flags of this
 * class.
 */
package com.zenritec.chatui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.autoadapter.config.AutoLayoutConifg;
import com.quasara.chatui.socket.SocketHelper;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.db.InviteMessgeDao;
import com.zenritec.chatui.db.UserDao;
import com.zenritec.chatui.event.CameraCaptureEvent;
import com.zenritec.chatui.event.MusicControlEvent;
import com.zenritec.chatui.logical.AppLogical;
import com.zenritec.chatui.login.EpalInfo;
import com.zenritec.chatui.model.AppVerisonModel;
import com.zenritec.chatui.model.ContacterModel;
import com.zenritec.chatui.model.InviteMessageModel;
import com.zenritec.chatui.utils.CommonUtils;
import com.zenritec.chatui.utils.ForRobotUtil;
import com.zenritec.chatui.utils.InitHelpClass;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.chatui.view.TipDialog;
import com.zenritec.function.login.view.LoginActivity;
import com.zenritec.function.main.CourseGeneratorFragment;
import com.zenritec.function.main.DockTab;
import com.zenritec.function.main.MainViewModel;
import com.zenritec.function.main.ParentClassListFragment;
import com.zenritec.function.main.SelectedStudentLiveData;
import com.zenritec.function.main.TabStyle;
import com.zenritec.function.main.TeacherCourseManageNavFragment;
import com.zenritec.function.main.TextStyle;
import com.zenritec.function.update.DownloadCompleteReceiver;
import com.zenritec.service.KeepAliveService;
import com.velnoro.queue.NotifyManager;
import com.velnoro.queue.QueueManager;
import com.velnoro.service.MediaPlayService;
import com.velnoro.util.NatureSimpleAsyncTask;
import com.zenritec.chatui.utils.ViewUtil;
import com.google.gson.Gson;
import com.sydedex.utils.UserProfileManager;
import com.hyphenate.EMContactListener;
import com.hyphenate.EMGroupChangeListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.util.HanziToPinyin;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class MainActivity extends BaseActivity implements View.OnClickListener  {
	protected static final String TAG = "DrawPanelActivity";
	public static MainActivity instance;
	private MyContactListener myContactListener;
	private MyGroupChangeListener myGroupChangeListener;
	/**
	 * Static flag consumed by onRestart, which refreshes the device fragment's state and resets it
	 * to false; onEvent also resets it after doing the same refresh.
	 */
	public static boolean isNeedUpdate = false;

	/**
	 * Device type recorded for a robot bound through onEvent; the preference-rebuild path in
	 * onCreate writes the literal "eggy" instead of reading this field.
	 */
	public static String deviceType="eggy";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_modify);
		// Scoping the view model to this activity keeps the selected tab across configuration
		// changes; tab clicks write into it and the observers registered below read from it.
		mainViewModel = ViewModelProviders.of(this).get(MainViewModel.class);
        getSharedPreferences("", Context.MODE_PRIVATE);

        // Registered here and unregistered in onDestroy; the two calls must stay paired, since
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        downloadCompleteReceiver = new DownloadCompleteReceiver();
		registerReceiver(downloadCompleteReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

		ivTodoIcon = findViewById(R.id.iv_tab_todo_icon);
		ivResourceIcon = findViewById(R.id.iv_tab_resource_icon);
		ivDeviceIcon = findViewById(R.id.iv_tab_device_icon);
		ivCourseToolIcon = findViewById(R.id.iv_tab_classtool_icon);
		ivMineIcon = findViewById(R.id.iv_tab_mine_icon);
		tvTodoLabel = findViewById(R.id.tv_todo_label);
		tvResourceLabel = findViewById(R.id.tv_resource_label);
		tvDeviceLabel = findViewById(R.id.tv_device_label);
		tvCourseToolLabel = findViewById(R.id.tv_classtool_label);
		tvMineLabel = findViewById(R.id.tv_mine_label);

		// One listener serves all five dock items; it only records the choice in the view model,
		// so fragment switching happens in a single place, the getSelectedDockTab observer. Clicks
		// on any other view id fall through the switch and do nothing.
		View.OnClickListener OnTabClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.ll_tab_todo:
						mainViewModel.setSelectedTab(DockTab.Todo);
						break;
					case R.id.ll_tab_resource:
						mainViewModel.setSelectedTab(DockTab.Resource);
						break;
					case R.id.ll_tab_device:
						mainViewModel.setSelectedTab(DockTab.Device);
						break;
					case R.id.ll_tab_classtool:
						mainViewModel.setSelectedTab(DockTab.CourseTool);
						break;
					case R.id.ll_tab_mine:
						mainViewModel.setSelectedTab(DockTab.Mine);
						break;
				}
			}
		};

		findViewById(R.id.ll_tab_todo).setOnClickListener(OnTabClickListener);
		findViewById(R.id.ll_tab_resource).setOnClickListener(OnTabClickListener);
		findViewById(R.id.ll_tab_device).setOnClickListener(OnTabClickListener);
		findViewById(R.id.ll_tab_classtool).setOnClickListener(OnTabClickListener);
		findViewById(R.id.ll_tab_mine).setOnClickListener(OnTabClickListener);

		// Every fragment is first looked up by its tag because the FragmentManager restores
		// fragments on its own after recreation; creating new ones unconditionally would stack
		// duplicates in the same placeholder. All additions share one transaction, committed once
		// after the five lookups.
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

		Fragment retainedTodoFragment = fragmentManager.findFragmentByTag(TodoFragment2.Companion.getTAG());

		if (retainedTodoFragment == null) {
			todoFragment = new TodoFragment2();
			fragmentTransaction.add(R.id.fl_main_fragment_placeholder, todoFragment, TodoFragment2.Companion.getTAG());
		} else {
			todoFragment = (TodoFragment2) retainedTodoFragment;
		}

		Fragment retainedResourceFragment = fragmentManager.findFragmentByTag(ResourceFragment.TAG);
		if (retainedResourceFragment == null) {
			resourceFragment = new ResourceFragment();
			fragmentTransaction.add(R.id.fl_main_fragment_placeholder, resourceFragment, ResourceFragment.TAG);
		} else {
			resourceFragment = (ResourceFragment) retainedResourceFragment;
		}
	
		Fragment retainedMainFragment = fragmentManager.findFragmentByTag(MainFragment.TAG);
		if (retainedMainFragment == null) {
			mainFragment = new MainFragment();
			fragmentTransaction.add(R.id.fl_main_fragment_placeholder, mainFragment, MainFragment.TAG);
		} else {
			mainFragment = (MainFragment) retainedMainFragment;
		}

		Fragment retainedCourseGeneratorFragment = fragmentManager.findFragmentByTag(CourseGeneratorFragment.Companion.getTAG());

		if (retainedCourseGeneratorFragment == null) {
			// Teachers (a teacher record with id above 0) get the course-management fragment, and
			// everyone else, including a null user, gets the class-list fragment. Both go under
			// the CourseGeneratorFragment tag, so a restored instance is cast to that type
			// whichever subclass it was, and the role is only checked when nothing was restored.
			if (QuasaraApplication.user != null && QuasaraApplication.user.teacher!=null && QuasaraApplication.user.teacher.id>0){
				courseGeneratorFragment = new TeacherCourseManageNavFragment();
			}else{
				courseGeneratorFragment = new ParentClassListFragment();
			}
			fragmentTransaction.add(R.id.fl_main_fragment_placeholder, courseGeneratorFragment, CourseGeneratorFragment.Companion.getTAG());
		} else {
			courseGeneratorFragment = (CourseGeneratorFragment) retainedCourseGeneratorFragment;
		}

        Fragment retainedMeFragment = fragmentManager.findFragmentByTag(MeFragment.TAG);
        if (retainedMeFragment == null) {
            meFragment = new MeFragment();
            fragmentTransaction.add(R.id.fl_main_fragment_placeholder, meFragment, MeFragment.TAG);
        } else {
            meFragment = (MeFragment) retainedMeFragment;
        }

        fragmentTransaction.commit();


		mainViewModel.getSelectedDockTab().observe(this, new Observer<DockTab>() {
			@Override
			public void onChanged(@Nullable DockTab dockTab) {
				if (dockTab == null){
					getSupportFragmentManager().beginTransaction()
							.show(todoFragment)
							.hide(resourceFragment)
							.hide(mainFragment)
							.hide(courseGeneratorFragment)
							.hide(meFragment)
							.commit();
				}else{
					FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
					if (dockTab == DockTab.Todo) {
						fragmentTransaction.show(todoFragment)
								.hide(resourceFragment)
								.hide(mainFragment)
								.hide(courseGeneratorFragment)
								.hide(meFragment)
						;
					}
					else if (dockTab == DockTab.Resource) {
						fragmentTransaction.hide(todoFragment)
								.show(resourceFragment)
								.hide(mainFragment)
								.hide(courseGeneratorFragment)
								.hide(meFragment)
						;
					}
					else if (dockTab == DockTab.Device) {
						fragmentTransaction.hide(todoFragment)
								.hide(resourceFragment)
								.show(mainFragment)
								.hide(courseGeneratorFragment)
								.hide(meFragment)
						;
					}
					else if (dockTab == DockTab.CourseTool) {
						fragmentTransaction.hide(todoFragment)
								.hide(resourceFragment)
								.hide(mainFragment)
								.show(courseGeneratorFragment)
								.hide(meFragment)
						;
					}
					else{
						// Reached for DockTab.Mine and for any value not matched by the branches
						// above, so meFragment is the fallback page.
						fragmentTransaction.hide(todoFragment)
								.hide(resourceFragment)
								.hide(mainFragment)
								.hide(courseGeneratorFragment)
								.show(meFragment)
						;
					}
					fragmentTransaction.commit();

				}

			}
		});

		// Every tab has its own style stream. A non-null TabStyle supplies the icon, label text
		// and label color; a null one restores the default icon, the fixed default label and the
		// unselected color. The four observers that follow repeat this pattern for their own tab.
		mainViewModel.getTabTodoStyleLiveData().observe(this, new Observer<TabStyle>() {
			@Override
			public void onChanged(@Nullable TabStyle tabStyle) {
				if (tabStyle!=null) {
					ivTodoIcon.setImageResource(tabStyle.getIcon());
					tvTodoLabel.setTextColor(tabStyle.getName().getTextColor());
					tvTodoLabel.setText(tabStyle.getName().getText());
				}else{
					ivTodoIcon.setImageResource(R.drawable.ic_todo_default);
					tvTodoLabel.setText("今日任务");
					tvTodoLabel.setTextColor(TextStyle.Companion.getUnselectedColor());
				}
			}
		});

		mainViewModel.getTabResouceStyleLiveData().observe(this, new Observer<TabStyle>() {
			@Override
			public void onChanged(@Nullable TabStyle tabStyle) {
				if (tabStyle!=null) {
					ivResourceIcon.setImageResource(tabStyle.getIcon());
					tvResourceLabel.setTextColor(tabStyle.getName().getTextColor());
					tvResourceLabel.setText(tabStyle.getName().getText());
				}else{
					ivResourceIcon.setImageResource(R.drawable.ic_resource_default);
					tvResourceLabel.setText("资源库");
					tvResourceLabel.setTextColor(TextStyle.Companion.getUnselectedColor());
				}
			}
		});

		mainViewModel.getTabDeviceStyleLiveData().observe(this, new Observer<TabStyle>() {
			@Override
			public void onChanged(@Nullable TabStyle tabStyle) {
				if (tabStyle!=null) {
					ivDeviceIcon.setImageResource(tabStyle.getIcon());
					tvDeviceLabel.setTextColor(tabStyle.getName().getTextColor());
					tvDeviceLabel.setText(tabStyle.getName().getText());
				}else{
					ivDeviceIcon.setImageResource(R.drawable.ic_robot_default);
					tvDeviceLabel.setText("机器人");
					tvDeviceLabel.setTextColor(TextStyle.Companion.getUnselectedColor());
				}
			}
		});

		mainViewModel.getTabCourseToolStyleLiveData().observe(this, new Observer<TabStyle>() {
			@Override
			public void onChanged(@Nullable TabStyle tabStyle) {
				if (tabStyle!=null) {
					ivCourseToolIcon.setImageResource(tabStyle.getIcon());
					tvCourseToolLabel.setTextColor(tabStyle.getName().getTextColor());
					tvCourseToolLabel.setText(tabStyle.getName().getText());
				}else{
					ivCourseToolIcon.setImageResource(R.drawable.ic_diy_default);
					tvCourseToolLabel.setText("课堂");
					tvCourseToolLabel.setTextColor(TextStyle.Companion.getUnselectedColor());
				}
			}
		});

		mainViewModel.getTabMineStyleLiveData().observe(this, new Observer<TabStyle>() {
			@Override
			public void onChanged(@Nullable TabStyle tabStyle) {
				if (tabStyle!=null) {
					ivMineIcon.setImageResource(tabStyle.getIcon());
					tvMineLabel.setTextColor(tabStyle.getName().getTextColor());
					tvMineLabel.setText(tabStyle.getName().getText());
				}else{
					ivMineIcon.setImageResource(R.drawable.ic_mine_default);
					tvMineLabel.setText("我的");
					tvMineLabel.setTextColor(TextStyle.Companion.getUnselectedColor());
				}
			}
		});

		// Also called again in onRestart, so the layout configuration is re-initialised each time
		// the activity comes back.
		AutoLayoutConifg.getInstance().init(this);
		// Rebuild the robot list from the "~"-separated ids saved in preferences
		if (QuasaraApplication.getInstance().robotList==null){
			// The preferences file is named after the current user name, so each account keeps its
			// own list; the default "~" stands for an empty list.
			SharedPreferences sharedPrefere = getSharedPreferences(QuasaraApplication.getInstance().getUserName(),MODE_PRIVATE);
			String bindmachinelist = sharedPrefere.getString("epalList", "~");
			Map<String, EpalInfo> newMap=new HashMap<>();
			// Only a string that contains "~" is parsed. For example "abc~def~" yields ids "abc"
			// and "def", "~abc" yields an empty first segment that the isEmpty check skips, and a
			// lone "abc" with no separator fails the contains check and leaves the map empty.
			if (!bindmachinelist.equals("~")){
				if (bindmachinelist.contains("~")) {
					String bindarray[] = bindmachinelist.split("~");
					for (int i = 0; i < bindarray.length; i++) {
						String epalid = bindarray[i];
						if (!TextUtils.isEmpty(epalid)){
							EpalInfo info=new EpalInfo();
							info.setDeviceType("eggy");
							info.setEpalId(epalid);
							info.setIsbind(1);

							newMap.put(epalid,info);
						}
					}
				}
			}
			// The map is saved even when empty, so this block builds a list once per session;
			// exceptions from modifyRobotList are only printed and creation continues.
			QuasaraApplication.getInstance().saveRobotList(newMap);
			try {
				QuasaraApplication.getInstance().modifyRobotList();
				Map<String, EpalInfo> mmap=QuasaraApplication.getInstance().robotList;
				System.out.println(mmap);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}


		// initView creates the V_blurShow view that onActivityResult later detaches.
		initView();

		// Both DAOs must exist before the Hyphenate listeners are registered below, because the
		// contact callbacks write through userDao and inviteMessgeDao.
		inviteMessgeDao = new InviteMessgeDao(this);
		userDao = new UserDao(this);
		EventBus.getDefault().post(new MusicControlEvent("onCreate"));
		// The message and group listeners added here are removed in onDestroy; the contact
		// listener is installed with a setter rather than added.
		EMClient.getInstance().chatManager().addMessageListener(msgListener);
		myContactListener = new MyContactListener();
		EMClient.getInstance().contactManager().setContactListener(myContactListener);
		myGroupChangeListener = new MyGroupChangeListener();
		EMClient.getInstance().groupManager().addGroupChangeListener(myGroupChangeListener);
		// Asks the bound robot for its default schedule only when a robot id is stored; onResume
		// repeats the request when isNeedUpdateSchedule is set.
		if(!TextUtils.isEmpty(QuasaraApplication.boundmachine)) {
			sendMessage("schedule_default_get");
		}
		checkRobotIsOnline=new CheckRobotIsOnline(this);
		checkRobotIsOnline.showTimer();
		// Greenrobot EventBus delivers posted objects to methods named onEvent, so onEvent(String)
		// below receives String events from this point until the unregister call in onDestroy.
		EventBus.getDefault().register(this);

		// The matching unregisterReceiver is in onDestroy, near the end of teardown.
		IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
		this.registerReceiver(mNetInfoReceiver, filter);
	}

	// Keeps the robot socket connected only while on Wi-Fi with a bound robot
	private BroadcastReceiver mNetInfoReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive (Context context,Intent intent){
			// Decision by network state: Wi-Fi with a stored robot id starts the socket, Wi-Fi
			// without one leaves it untouched, any other network type stops it, and no active
			// network also stops it; the mobile and other branches differ only in what they log.
			ConnectivityManager cm = (ConnectivityManager)getApplicationContext()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
			if (null != activeNetwork) {
				if(activeNetwork.getType()==ConnectivityManager.TYPE_WIFI){
					String boundmachine= QuasaraApplication.boundmachine;
					if(boundmachine!=null && !boundmachine.isEmpty()) {
						Log.i("activeNetwork", "wifi");
						SocketHelper.getInstance().auto();
					}
				}else{
					SocketHelper.getInstance().stop();
					if(activeNetwork.getType()==ConnectivityManager.TYPE_MOBILE){
						Log.i("activeNetwork", "mobile");
					}else{
						Log.i("activeNetwork", "other unknown");
					}
				}
			}else{
				SocketHelper.getInstance().stop();
				Log.i("activeNetwork", "none");
			}

		}
	};
	private View V_blurShow;
	private CheckRobotIsOnline checkRobotIsOnline;
	private InviteMessgeDao inviteMessgeDao;
	private DownloadCompleteReceiver downloadCompleteReceiver;
	private MainViewModel mainViewModel;
	private UserDao userDao;
    private ImageView ivTodoIcon;
    private ImageView ivResourceIcon;
    private ImageView ivDeviceIcon;
    private ImageView ivCourseToolIcon;
    private ImageView ivMineIcon;
    private TextView tvTodoLabel;
    private TextView tvResourceLabel;
    private TextView tvDeviceLabel;
    private TextView tvCourseToolLabel;
    private TextView tvMineLabel;

    /**
     * The usable screen height is measured only once, on the first focus gain, when the window has
     * a real size; 0 means not measured yet, and later focus changes keep the first value.
     */
    @Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(hasFocus && applicationAreaHeight == 0){
			applicationAreaHeight= ViewUtil.getAreaHeight(MainActivity.this);
		}
	}

	private void initView() {
		V_blurShow = new View(MainActivity.this);
		switchTabStytle(0);
	}
	private ArrayList<MyTab> tabs= new ArrayList<>();
	public int selectedIndex = 0;
	class MyTab {
		ImageView tabIcon;
		TextView tabName;

		public MyTab(ImageView tabIcon, TextView tabName) {
			this.tabIcon = tabIcon;
			this.tabName = tabName;
		}
	}

	public void switchTabStytle(int selectedIndex) {
	}

	private MainFragment mainFragment;
	private ResourceFragment resourceFragment;
	private TodoFragment2 todoFragment;
	private MeFragment meFragment;
	private CourseGeneratorFragment courseGeneratorFragment;

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

				
		}
	}

	/**
	 * When the blur overlay is attached to a parent, it is detached and the screenshot bitmap
	 * recycled and released; when it has no parent nothing is done.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ViewGroup vg = (ViewGroup) V_blurShow.getParent();
		if (vg != null) {
			vg.removeView(V_blurShow);
			screenshot.recycle();
			screenshot = null;
		}
	}

	private Bitmap screenshot;
	
	
	
	
	/**
	 * Builder of the sign-out dialog; the OK handler and onDestroy both set it back to null.
	 */
	private AlertDialog.Builder conflictBuilder;
	/**
	 * Set as soon as the sign-out dialog is requested, so onNewIntent shows it only once per
	 * activity instance.
	 */
	private boolean isConflictDialogShow;
	/**
	 * Dialog currently on screen, kept so onDestroy can dismiss it.
	 */
	private DialogInterface dialog;

	
	/**
	 * Reads the unread count of the "item_new_friends" pseudo-contact from the in-memory contact
	 * list, returning 0 when that entry is absent; the entry is looked up twice, once to test and
	 * once to read.
	 */
	public int getUnreadAddressCountTotal() {
		int unreadAddressCountTotal = 0;
		if (QuasaraApplication.getInstance().getContactList().get("item_new_friends") != null)
			unreadAddressCountTotal = QuasaraApplication.getInstance().getContactList().get("item_new_friends").getUnreadMsgCount();
		return unreadAddressCountTotal;
	}

	
	
	private void notifyNewIviteMessage(InviteMessageModel msg) {
		saveInviteMsg(msg);
	}

	/**
	 * The invite is stored first and the pseudo-contact's unread count is bumped afterwards; when
	 * the entry is missing the resulting exception is swallowed, so the message is still saved but
	 * no count changes.
	 */
	private void saveInviteMsg(InviteMessageModel msg) {
		inviteMessgeDao.saveMessage(msg);
		try {
			ContacterModel user = QuasaraApplication.getInstance().getContactList().get("item_new_friends");
			user.setUnreadMsgCount(user.getUnreadMsgCount() + 1);
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * Derives the alphabetic section header for a contact from its nick, or its user name when the
	 * nick is empty. "item_new_friends" gets an empty header, a leading digit gives "#", and
	 * otherwise the first character is converted with HanziToPinyin and its first letter
	 * upper-cased. For example "tom" becomes "T" and "7day" becomes "#"; a first result outside a
	 * to z after lower-casing also becomes "#".
	 */
	ContacterModel setUserHead(String username) {
		ContacterModel user = new ContacterModel(username);
		String headerName = null;
		if (!TextUtils.isEmpty(user.getNick())) {
			headerName = user.getNick();
		} else {
			headerName = user.getUsername();
		}
		if (username.equals("item_new_friends")) {
			user.setHeader("");
		} else if (Character.isDigit(headerName.charAt(0))) {
			user.setHeader("#");
		} else {
			user.setHeader( HanziToPinyin.getInstance().get(headerName.substring(0, 1)).get(0).target.substring(0, 1).toUpperCase());
			char header = user.getHeader().toLowerCase().charAt(0);
			if (header < 'a' || header > 'z') {
				user.setHeader("#");
			}
		}
		return user;
	}

	/**
	 * The device fragment is found by the literal tag "MainFragment" and asked to refresh its
	 * state only while it is visible; the schedule is requested again when a robot is bound and
	 * the update flag is set, and the notifier is reset each time the activity resumes.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Fragment mainFragment = getSupportFragmentManager().findFragmentByTag("MainFragment");
		if (mainFragment!=null && mainFragment.isVisible()){
			sendMessage("state_get");
		}
		NotifyManager.getInstance().notifiyChatFragment();
		if(!TextUtils.isEmpty(QuasaraApplication.boundmachine) && QuasaraApplication.isNeedUpdateSchedule) {
			sendMessage("schedule_default_get");
		}
		InitHelpClass.getInstance().getNotifierUtil().reset();
	}

	/**
	 * Public hooks for attaching and detaching the shared message listener from outside; any
	 * exception from the chat manager is swallowed.
	 */
	public void addMessageListener() {
		try {
			EMClient.getInstance().chatManager().addMessageListener(msgListener);
		} catch (Exception e) {

		}
	}

	public void removeMessageListener() {
		try {
			EMClient.getInstance().chatManager().removeMessageListener(msgListener);
		} catch (Exception e) {

		}
	}

	// Back key sends the app to the home screen instead of finishing this activity
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.MAIN");
			intent.addCategory("android.intent.category.HOME");
			startActivity(intent);

		// Returning true consumes the back press; every other key goes to the default handling.
		return true;
		}
		return super.onKeyDown(keyCode, event);

	}
	
	/**
	 * The shown flag is set before the isFinishing check, so even when no dialog can be shown a
	 * later conflict intent is ignored. The dialog cannot be cancelled, so the only way out is OK,
	 * which signs the user out.
	 */
	private void showConflictDialog() {
		isConflictDialogShow = true;

		if (!isFinishing()) {
			try {
				if (conflictBuilder == null)
					conflictBuilder = new AlertDialog.Builder(MainActivity.this);
				conflictBuilder.setTitle("下线通知");
				conflictBuilder.setMessage(R.string.connect_conflict);
				conflictBuilder.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								MainActivity.this.dialog = dialog;
								conflictBuilder = null;
								loginOut();
							}
						});
				conflictBuilder.setCancelable(false);

                    AlertDialog conflictDialog = conflictBuilder.create();
                    conflictDialog.show();
                    dialog = conflictDialog;
                
				isConflict = true;
			} catch (Exception e) {
				Log.e("###", "---------color conflictBuilder error" + e.getMessage());
			}

		}
	}

	/**
	 * Intent extras choose the action: "conflict" opens the sign-out dialog unless it was already
	 * requested, and "routeToCourseAlive" is forwarded to the device fragment.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent.getBooleanExtra("conflict", false) && !isConflictDialogShow) {
			showConflictDialog();
		}
		if (intent.getBooleanExtra("routeToCourseAlive",false)){
			mainFragment.routeToCourseAlive();
		}
	}
	
	private boolean isConflict = false;

	/**
	 * The current user name is read before logout and clearUser so it can still be handed to the
	 * login screen. Socket, session, user, student, teacher permission and selected student are
	 * all reset before LoginActivity starts; auto-login is switched off with commit, which writes
	 * synchronously, so the login screen reads the new value.
	 */
	private void loginOut() {
		loading();
		SocketHelper.getInstance().stop();
		String currentUser = QuasaraApplication.getInstance().getUserName();
		QuasaraApplication.getInstance().logout(true);
		QuasaraApplication.getInstance().clearUser();
		QuasaraApplication.curStudent=null;
		PrepareLessonsMainActivity.isTeacherPermission=false;
		SelectedStudentLiveData.Companion.getInstance().setValue(null);

		SharedPreferences.Editor editor = getSharedPreferences("latelyLogin", MODE_PRIVATE).edit();
		editor.putBoolean("isAutoLogin", false);
		editor.commit();

		endloading();
		startActivity(new Intent(MainActivity.this, LoginActivity.class).putExtra(
				"currentUser", currentUser));
		QuasaraApplication.getInstance().setPassword("");
		UserProfileManager.getInstance().reset();
		finish();
	}

	/**
	 * Consumes isNeedUpdate set elsewhere: the tab style and device state are refreshed once and
	 * the flag cleared.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (isNeedUpdate) {
			switchTabStytle(selectedIndex);
			if (mainFragment!=null) mainFragment.uploadState();
			isNeedUpdate = false;
		}
		AutoLayoutConifg.getInstance().init(this);
	}


	/**
	 * Shared Hyphenate message listener, added in onCreate or through addMessageListener and
	 * removed in onDestroy or through removeMessageListener.
	 */
	EMMessageListener msgListener = new EMMessageListener() {

		@Override
		public void onMessageReceived(List<EMMessage> messages) {
			// Only image messages whose sender equals the bound robot id are acted on; their
			// remote URL is posted on EventBus as a CameraCaptureEvent and every other received
			// message is ignored here.
			for (int i = 0; i < messages.size(); i++) {
				EMMessage message = messages.get(i);
				String username = message.getFrom();
				if (username.equals(QuasaraApplication.boundmachine) && message.getBody() instanceof EMImageMessageBody ) {
					EMImageMessageBody imgBody = (EMImageMessageBody) message.getBody();
					String remotePath = imgBody.getRemoteUrl();
					EventBus.getDefault().post(new CameraCaptureEvent(remotePath));
				}
			}
		}

		@Override
		public void onMessageRead(List<EMMessage> messages) {
			// For each read receipt, the matching local message is looked up in the sender's
			// conversation and marked acked; receipts whose conversation or message is not stored
			// locally are skipped.
			for (int i = 0; i < messages.size(); i++) {
				EMMessage message=messages.get(i);
				String msgid = message.getMsgId();
				String from = message.getFrom();
				EMConversation conversation = EMClient.getInstance().chatManager().getConversation(from);
				if (conversation != null) {
					EMMessage msg = conversation.getMessage(msgid, false);
					if (msg != null) {
						msg.setAcked(true);
					}
				}
			}
		}

		@Override
		public void onMessageDelivered(List<EMMessage> messages) {
			// Same lookup as onMessageRead, but marks the local copy as delivered.
			for (int i = 0; i < messages.size(); i++) {
				EMMessage message=messages.get(i);
				String msgid = message.getMsgId();
				String from = message.getFrom();
				EMConversation conversation = EMClient.getInstance().chatManager().getConversation(from);
				if (conversation != null) {
					EMMessage msg = conversation.getMessage(msgid, false);
					if (msg != null) {
						msg.setDelivered(true);
					}
				}
			}
		}

		@Override
		public void onMessageChanged(EMMessage message, Object change) {}

		@Override
		public void onCmdMessageReceived(List<EMMessage> messages) {
            // Command messages are not handled here; the whole batch goes to ForRobotUtil together
            // with this activity.
            ForRobotUtil.handleEventBus(MainActivity.this, messages);
		}
	};

	/**
	 * Either button stores the server version code as the last offered one, and only the confirm
	 * button (which == 1) also starts the download. Example: server 12, installed 10 and stored 0
	 * gives a prompt; after any answer the stored code is 12, so the next check of version 12 goes
	 * to checkIfNessaryToUpdate instead of prompting again.
	 */
	private void showUploadTip() {
		if (hasNewEdition) {
			showExtraTip("取消", "确定", "发现新版本，是否更新", new TipDialog.onActionClickListener() {
				@Override
				public void onDismissAction() {

				}

				@Override
				public void onClickAction(int which) {
					if (which == 1) {
						if (newEditionType.equals("testEdition")) {
							QuasaraApplication.getInstance().saveOldCodeForTest(serverVersionCode);
							new AppLogical(MainActivity.this).startDownLoadForTest();
						} else {
							QuasaraApplication.getInstance().saveOldCodeForFormal(serverVersionCode);
							new AppLogical(MainActivity.this).startDownLoadForFormal();
						}
					}
					else if (which == 0) {
						if (!TextUtils.isEmpty(newEditionType)) {
							if (newEditionType.equals("testEdition")) {
								QuasaraApplication.getInstance().saveOldCodeForTest(serverVersionCode);
							} else {
								QuasaraApplication.getInstance().saveOldCodeForFormal(serverVersionCode);
							}
						}
					}
				}
			});

		}
	}


	public int errorcode=0;
	public int applicationAreaHeight = 0;
	private NatureSimpleAsyncTask simpleAsyncTask;
	/**
	 * Set by a version check that found a newer build not yet offered; showUploadTip shows nothing
	 * while it is false.
	 */
	private boolean hasNewEdition=false;
	/**
	 * Either "formalEdition" or "testEdition"; selects which stored version code and which
	 * download the update prompt uses.
	 */
	private String newEditionType = "";
	private int serverVersionCode=0;




	/**
	 * Downloads the version description, parses it with Gson and compares it with the installed
	 * versionCode. Only a server version above both the installed one and the last offered formal
	 * one sets the update fields and shows the prompt; a newer version that was already offered
	 * goes to checkIfNessaryToUpdate. The running task is kept in simpleAsyncTask.
	 */
	private void checkNewEditionForFormal() {
		NatureSimpleAsyncTask versionUpdateAsyncTask = new NatureSimpleAsyncTask("https://downloads.app.example/wechat/wechatImages/res/version/app/version", null, null, null);
		versionUpdateAsyncTask.setonHttpAckListener(new NatureSimpleAsyncTask.onHttpAckListener() {
			@Override
			public void onSending(NatureSimpleAsyncTask simpleAsyncTask) {

			}

			@Override
			public void onSuccess(NatureSimpleAsyncTask simpleAsyncTask, String result) {
				try {
					AppVerisonModel appVersion = new Gson().fromJson(result, AppVerisonModel.class);
					int localVerisonCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
					if (appVersion != null && appVersion.version>localVerisonCode){
						int oldCode = QuasaraApplication.getInstance().getOldCodeForFormal();
						if (appVersion.version>oldCode) {
							hasNewEdition=true;
							newEditionType="formalEdition";
							serverVersionCode=appVersion.version;
							showUploadTip();
						}else{
							QuasaraApplication.getInstance().checkIfNessaryToUpdate(appVersion);
						}

					}
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFail(NatureSimpleAsyncTask simpleAsyncTask, String failreason) {

			}

			@Override
			public void onCancel(NatureSimpleAsyncTask simpleAsyncTask) {

			}
		});
		versionUpdateAsyncTask.execute();
		this.simpleAsyncTask = versionUpdateAsyncTask;
	}


	/**
	 * Same flow as checkNewEditionForFormal, but reads the test version file, compares against the
	 * stored test code and marks the type as "testEdition".
	 */
	private void checkNewEditionForTest() {
		NatureSimpleAsyncTask versionUpdateAsyncTask = new NatureSimpleAsyncTask("https://downloads.app.example/wechat/wechatImages/res/version/app/version_test", null, null, null);
		versionUpdateAsyncTask.setonHttpAckListener(new NatureSimpleAsyncTask.onHttpAckListener() {
			@Override
			public void onSending(NatureSimpleAsyncTask simpleAsyncTask) {

			}

			@Override
			public void onSuccess(NatureSimpleAsyncTask simpleAsyncTask, String result) {
				try {
					AppVerisonModel appVersion = new Gson().fromJson(result, AppVerisonModel.class);
					int localVerisonCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
					if (appVersion != null && appVersion.version>localVerisonCode){
						int oldCode = QuasaraApplication.getInstance().getOldCodeForTest();
						if (appVersion.version>oldCode) {
							hasNewEdition=true;
							newEditionType="testEdition";
							serverVersionCode=appVersion.version;
							showUploadTip();
						}else{
							QuasaraApplication.getInstance().checkIfNessaryToUpdate(appVersion);
						}
					}
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFail(NatureSimpleAsyncTask simpleAsyncTask, String failreason) {

			}

			@Override
			public void onCancel(NatureSimpleAsyncTask simpleAsyncTask) {

			}
		});
		versionUpdateAsyncTask.execute();
		this.simpleAsyncTask = versionUpdateAsyncTask;
	}


	/**
	 * Reacts to group events from the chat SDK. Invitations and accepted join requests are saved
	 * as local text messages in the group conversation, join requests become stored invite
	 * records, and screen refreshes are posted with runOnUiThread and happen only when
	 * GroupsActivity is the top activity.
	 */
	private class MyGroupChangeListener implements EMGroupChangeListener {

		@Override
		public void onInvitationReceived(String groupId, String groupName,
										 String inviter, String reason) {
			// An invitation is recorded only for a group already present in the local group list;
			// for any other group id the callback returns without saving anything.
			boolean hasGroup = false;
			List<EMGroup> groups=EMClient.getInstance().groupManager().getAllGroups();
			for (EMGroup group : groups) {
				if (group.getGroupId().equals(groupId)) {
					hasGroup = true;
					break;
				}
			}
			if (!hasGroup)
				return;

			// The notice is built as a received group-chat text message with a random id and saved
			// locally without being sent.
			EMMessage msg = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
			msg.setChatType(EMMessage.ChatType.GroupChat);
			msg.setFrom(inviter);
			msg.setTo(groupId);
			msg.setMsgId(UUID.randomUUID().toString());
			msg.addBody(new EMTextMessageBody(inviter + "邀请你加入了群聊"));

			EMClient.getInstance().chatManager().saveMessage(msg);
			runOnUiThread(new Runnable() {
				public void run() {
					if (CommonUtils.getTopActivity(MainActivity.this).equals(
							GroupsActivity.class.getName())) {
						GroupsActivity.instance.onResume();

					}
				}
			});

		}

		@Override
		public void onInvitationAccepted(String groupId, String inviter,
				String reason) {
		}

		@Override
		public void onInvitationDeclined(String groupId, String invitee,
				String reason) {
		}

		@Override
		public void onUserRemoved(String groupId, String groupName) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						if (CommonUtils.getTopActivity(MainActivity.this).equals(
								GroupsActivity.class.getName())) {
							GroupsActivity.instance.onResume();

						}
					} catch (Exception e) {
						Log.e("###", "refresh exception " + e.getMessage());
					}

				}
			});
		}

		@Override
		public void onGroupDestroyed(String groupId, String groupName) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (CommonUtils.getTopActivity(MainActivity.this).equals(
							GroupsActivity.class.getName())) {
						GroupsActivity.instance.onResume();

					}
				}
			});
		}

		@Override
		public void onAutoAcceptInvitationFromGroup(String groupId, String inviter, String inviteMessage) {
		}

		@Override
		public void onRequestToJoinReceived(String groupId, String groupName, String applyer, String reason) {
			// Join requests are stored as BEAPPLYED invite records; saving them also bumps the
			// new-friends unread count.
			InviteMessageModel msg = new InviteMessageModel();
			msg.setFrom(applyer);
			msg.setTime(System.currentTimeMillis());
			msg.setGroupId(groupId);
			msg.setGroupName(groupName);
			msg.setReason(reason);
			Log.d("DrawPanelActivity", applyer + " 申请加入群聊：" + groupName);
			msg.setStatus(InviteMessageModel.InviteMesageStatus.BEAPPLYED);
			notifyNewIviteMessage(msg);
		}

		@Override
		public void onRequestToJoinAccepted(String groupId, String groupName, String accepter) {

			EMMessage msg = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
			msg.setChatType(EMMessage.ChatType.GroupChat);
			msg.setFrom(accepter);
			msg.setTo(groupId);
			msg.setMsgId(UUID.randomUUID().toString());
			msg.addBody(new EMTextMessageBody(accepter + "同意了你的群聊申请"));
			EMClient.getInstance().chatManager().saveMessage(msg);

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (CommonUtils.getTopActivity(MainActivity.this).equals(
							GroupsActivity.class.getName())) {
						GroupsActivity.instance.onResume();
					}
				}
			});

		}

		@Override
		public void onRequestToJoinDeclined(String groupId, String groupName, String decliner, String reason) {
		}

	}


	/**
	 * Handles a String posted on EventBus as the id of a newly bound robot. The robot is added to
	 * the shared robot list, which is then saved and rewritten, and the id is stored under
	 * "ePalname" and as boundmachine. isNeedUpdateSchedule is set so the next onResume asks for
	 * the schedule, and the device fragment is routed and refreshed.
	 */
	public void onEvent(String from) {
		QuasaraApplication.getInstance().finishConfigNetWorkActivities();



		Map<String, EpalInfo> map=QuasaraApplication.getInstance().robotList;
		EpalInfo epalInfo=new EpalInfo();
		epalInfo.setEpalId(from);
		epalInfo.setIsbind(1);
		epalInfo.setDeviceType(deviceType);
		epalInfo.setNickName(from);

		map.put(from,epalInfo);
		QuasaraApplication.getInstance().saveRobotList(map);
		try {
			QuasaraApplication.getInstance().modifyRobotList();
		} catch (Exception e) {
			e.printStackTrace();
		}

		SharedPreferences sharedPrefere = getSharedPreferences(QuasaraApplication.getInstance().getUserName(),Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPrefere.edit();
		editor.putString("ePalname",from);
		editor.commit();

		QuasaraApplication.boundmachine=from;
		GlobalToast.showSuccessToast(MainActivity.this,"绑定成功", Toast.LENGTH_SHORT);
		mainFragment.routeToCourseAlive();
		QuasaraApplication.isNeedUpdateSchedule=true;
		switchTabStytle(selectedIndex);
		if (mainFragment!=null) mainFragment.uploadState();
		isNeedUpdate = false;
	}


	/**
	 * Mirrors contact changes from the chat SDK into the in-memory contact list, the contact table
	 * and the invite table.
	 */
	private class MyContactListener implements EMContactListener {
		@Override
		public void onContactAdded(String username) {
			Map<String, ContacterModel> localUsers = QuasaraApplication.getInstance().getContactList();
			Map<String, ContacterModel> toAddUsers = new HashMap<String, ContacterModel>();
			// The contact row is inserted only for a user not yet in memory, and afterwards the
			// whole in-memory list, new entry included, is written back with saveContactList.
			ContacterModel user = setUserHead(username);
			if (!localUsers.containsKey(username)) {
				userDao.saveContact(user);
			}
			toAddUsers.put(username, user);
			localUsers.putAll(toAddUsers);

			List<ContacterModel> users = new ArrayList<>(localUsers.values());
            userDao.saveContactList(users);

    	}

		@Override
		public void onContactDeleted(final String username) {
			// The user is removed from memory, the contact table and the invite table; an open
			// chat with that user is closed on the UI thread after a toast.
			Map<String, ContacterModel> localUsers = QuasaraApplication.getInstance().getContactList();
			System.out.println(">>>>删除onContactDeleted:username:<<<<" + username);
			localUsers.remove(username);
			userDao.deleteContact(username);
			inviteMessgeDao.deleteMessage(username);
			runOnUiThread(new Runnable() {
				public void run() {
					if (ChatActivity.activityInstance != null
							&& username.equals(ChatActivity.activityInstance.getToChatUsername())) {
						Toast.makeText(MainActivity.this,  ChatActivity.activityInstance.getToChatUsername()+"已把你从他好友列表里移除", Toast.LENGTH_SHORT).show();
                        ChatActivity.activityInstance.finish();
					}
				}
			});
		}

		@Override
		public void onContactInvited(String username, String reason) {
			System.out.println(">>>>收到邀请onContactInvited:username:<<<<" + username);
			// Earlier friend (non-group) invites from the same user are deleted first, so only the
			// newest one is kept; the new one is then stored as BEINVITEED.
			List<InviteMessageModel> msgs = inviteMessgeDao.getMessagesList();
			for (InviteMessageModel inviteMessage : msgs) {
				if (inviteMessage.getGroupId() == null && inviteMessage.getFrom().equals(username)) {
					inviteMessgeDao.deleteMessage(username);
				}
			}
			InviteMessageModel msg = new InviteMessageModel();
			msg.setFrom(username);
			msg.setTime(System.currentTimeMillis());
			msg.setReason(reason);
			Log.d("DrawPanelActivity", username + "请求加你为好友,reason: " + reason);
			msg.setStatus(InviteMessageModel.InviteMesageStatus.BEINVITEED);
			notifyNewIviteMessage(msg);

		}

		@Override
		public void onFriendRequestAccepted(String username) {
			// If any stored invite already comes from this user, group ones included, nothing is
			// recorded; otherwise a BEAGREED record is saved and counted as unread.
			List<InviteMessageModel> msgs = inviteMessgeDao.getMessagesList();
			for (InviteMessageModel inviteMessage : msgs) {
				if (inviteMessage.getFrom().equals(username)) {
					return;
				}
			}
			InviteMessageModel msg = new InviteMessageModel();
			msg.setFrom(username);
			msg.setTime(System.currentTimeMillis());
			Log.d("DrawPanelActivity", username + "同意了你的好友请求");
			msg.setStatus(InviteMessageModel.InviteMesageStatus.BEAGREED);
			notifyNewIviteMessage(msg);

			System.out.println(">>>>同意onContactAgreed:username:<<<<" + username);
		}

		@Override
		public void onFriendRequestDeclined(String username) {

		}
	}


    /**
     * Teardown undoes what onCreate set up: the keep-alive service is stopped, the download
     * receiver unregistered, playback paused and queues cleared, chat listeners removed, dialogs
     * dismissed, the static user cleared, and EventBus, the network receiver and the socket
     * released.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
		stopService(new Intent(this, KeepAliveService.class));
        unregisterReceiver(downloadCompleteReceiver);
        // The media binder is fetched through the queue manager by its tag and paused only when
        // present.
        MediaPlayService.MediaPlayerBinder mBinder = (MediaPlayService.MediaPlayerBinder)(QueueManager.getInstance().getBinderByTag("TAG_BINDER_MEDIAPLAYBINDER").getBinder());
		if (mBinder != null){
			mBinder.pause();
		}
		QueueManager.getInstance().clearAllQueue();
        // Listener removal errors are swallowed so the rest of teardown still runs.
        try {
            EMClient.getInstance().chatManager().removeMessageListener(msgListener);
            EMClient.getInstance().groupManager().removeGroupChangeListener(myGroupChangeListener);
        }catch (Exception e){
        }

        if (conflictBuilder != null) {
            conflictBuilder.create().dismiss();
            conflictBuilder = null;
        }
		if (dialog != null) {
			dialog.dismiss();
			dialog=null;
		}
		// The static user is cleared, so anything reading QuasaraApplication.user after this point
		// sees null.
		QuasaraApplication.user=null;

        EventBus.getDefault().unregister(this);
		unregisterReceiver(mNetInfoReceiver);
        SocketHelper.getInstance().stop();
    }

}
