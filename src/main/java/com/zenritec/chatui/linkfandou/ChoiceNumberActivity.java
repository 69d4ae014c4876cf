/*
 * Lists the account's robots whose device type is "qy", taken from the application-wide robot map,
 * and lets the user open a popup grid of remote functions for one of them, rename it, or unbind
 * it. Tapping a row writes that robot's id into the global QuasaraApplication.boundmachine, and
 * the popup actions read it from there. The value held when the screen was created is saved and
 * written back on destroy. Unbinding calls a server endpoint and sends a command message to the
 * robot over the chat client. It then prunes the student list, the current student, the persisted
 * robot map and the visible list. Renaming goes to a server and updates the cached contact list.
 */
package com.zenritec.chatui.linkfandou;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.activity.MainActivity;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.courseGenerator.presentation.view.popuopwindow.CommonOptionPickerWindow;
import com.zenritec.chatui.db.UserDao;
import com.zenritec.chatui.event.BindRobotEvent;
import com.zenritec.chatui.login.EpalInfo;
import com.zenritec.chatui.model.ContacterModel;
import com.zenritec.chatui.model.ITextData;
import com.zenritec.chatui.model.UserModel;
import com.zenritec.chatui.utils.ViewUtil;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.chatui.view.TipDialog;
import com.zenritec.function.main.SelectedStudentLiveData;
import com.zenritec.function.robot.view.RobotFuncSetsActivity;
import com.velnoro.util.NatureSimpleAsyncTask;
import com.velnoro.util.SimpleAsyncTask;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ChoiceNumberActivity extends BaseActivity {
	private TextView tv_pop_title;
	/**
	 * Rebuilt from scratch on every onResume and shared with the list adapter. Unbinding removes
	 * entries from it in place.
	 */
	private List<EpalInfo> robotList = new ArrayList<EpalInfo>();;
	private ListView listView;
	private EpalListAdapter adapter;
	/**
	 * Snapshot of the global bound machine taken in onCreate. onDestroy restores it, so row taps
	 * here do not leave a different robot selected. A successful unbind empties it.
	 */
	private String keepBoundMachine = "";
	private RelativeLayout ll_devices,ll_devices_oo;
	private PopupWindow popupWindow;
	/**
	 * Holds the same map object the application exposes. Unbinding removes entries from it, saves
	 * it, and assigns it back to the application.
	 */
	private Map<String, EpalInfo> map;

	/**
	 * The order of this list is the grid order. The grid adapter and the grid click handler both
	 * index it by position, and each entry's id picks the branch in the click switch.
	 */
	private List<RobotFunction> functions = new ArrayList<RobotFunction>();

	private CommonOptionPickerWindow commonOptionPickerWindow;
	private List<DeviceTypeOption> deviceTypeOptions;
	/**
	 * Codes 1 and 2 are the values the option-pick listener in onCreate switches on. They lead to
	 * the ePAL and Oo activation screens respectively.
	 */
	private void initDeviceTypeOptions(){
		deviceTypeOptions=new ArrayList<>();
		deviceTypeOptions.add(new DeviceTypeOption (1, "蛋蛋机器人(ePAL)"));
		deviceTypeOptions.add(new DeviceTypeOption(2, "蛋蛋II机器人(Oo)"));
	}
	/**
	 * Picker entry; getText returns the label that the option picker shows.
	 */
	private static class DeviceTypeOption implements ITextData{
		public int code;
		public String lable;
		public DeviceTypeOption(int theCode,String theLable){
			code=theCode;
			lable=theLable;
		}
		@Override
		public String getText() {
			return lable;
		}
	}
	private class RobotFunction{
		public int drawable;
		public String name;
		public int id;
		public RobotFunction(int pic,String text,int identifier){
			drawable=pic;
			name=text;
			id=identifier;
		}
	}
	/**
	 * Runs before onCreate, so the grid adapter already has all five entries when the popup is
	 * built. The ids are 1, 2, 3, 5 and 7.
	 */
	public ChoiceNumberActivity() {
		super();
		functions.add(new RobotFunction(R.drawable.poweroff_robotmgr,"远程关机",1));
		functions.add(new RobotFunction(R.drawable.sleep_robotmgr,"休眠",2));
		functions.add(new RobotFunction(R.drawable.reboot_robotmgr,"重启",3));

		functions.add(new RobotFunction(R.drawable.functionswitch_robotmgr,"功能开关",5));
		functions.add(new RobotFunction(R.drawable.robot_unbind,"解绑",7));

	}
	/**
	 * Must run before any list row can be tapped, because it sets tv_pop_title, which the row
	 * click handler writes to. The listeners below refer to the popupWindow field, which onCreate
	 * fills with this method's return value.
	 */
	private PopupWindow initPop(){

		View contentView = LayoutInflater.from(this).inflate(R.layout.pop_robotfunctionchoose, null);
		GridView gv=contentView.findViewById(R.id.gv_selects);
		tv_pop_title=contentView.findViewById(R.id.tv_pop_title);
		gv.setAdapter(gridViewAdapter);
		contentView.findViewById(R.id.iv_pop_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position maps straight into functions, in the same order the grid adapter
				// used to draw the cells.
				RobotFunction function = functions.get(position);
				switch (function.id){
					case 1:
						sendDialogMessage("是否关闭机器人", "system_poweroff");
						break;

					case 2:
						sendDialogMessage("是否让机器人休眠", "state_to:sleep");
						break;

					case 3:
						sendDialogMessage("是否重启机器人", "system_reboot");
						break;

					case 4:
						startActivity(new Intent(ChoiceNumberActivity.this, ConfigePalNetWorkActivity.class));
						break;

					case 5:
						startActivity(new Intent(ChoiceNumberActivity.this, RobotFuncSetsActivity.class)
						.putExtra("epalId",QuasaraApplication.boundmachine));
						break;

					case 7:
						unBundNumber(QuasaraApplication.boundmachine);
				}
				// Runs after every branch, including unbind, which only opens a confirmation
				// dialog first.
				popupWindow.dismiss();
			}
		});
		// For example, a 1080x1920 screen gives a popup of 756x864 pixels.
		int width = (int) (ViewUtil.getScreenWidth() * 0.7);
		int height = (int) (ViewUtil.getScreenHeight() * 0.45);
		PopupWindow popupWindow = new PopupWindow(contentView, width, height);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable());
		popupWindow.setFocusable(true);
		// Row taps dim the window to alpha 0.5. This restores full opacity however the popup is
		// closed, whether by the close icon, a grid tap or an outside touch.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
		return popupWindow;
	}
	@Override
	protected void onResume() {
		super.onResume();

		// Clearing first keeps entries from being duplicated when the screen resumes repeatedly.
		robotList.clear();
		map = QuasaraApplication.getInstance().robotList;
		if(map!=null){
			// Entries whose device type is not "qy" stay in the application map but are left out
			// of this list.
			Set<String> set = QuasaraApplication.getInstance().robotList.keySet();

			Iterator<String> iter = set.iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				if (map.get(key).getDeviceType().equals("qy")) {
					robotList.add(map.get(key));
				}
			}
		}
		// The viewFifth view is shown only while at least one robot is listed.
		if (robotList.size() == 0) {


			findViewById(R.id.viewFifth).setVisibility(View.GONE);

		} else {
			findViewById(R.id.viewFifth).setVisibility(View.VISIBLE);

		}

			// The adapter is created in onCreate, which always runs before the first onResume.
			adapter.setAndNotifyDatasChanged(robotList);

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.numberchoice_layout);
		AutoLayoutConifg.getInstance().init(this);
		configSideBar("返回", "机器人管理");
		findViewById(R.id.title_rightarea_txt).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both refresh flags are set before routing to MainActivity, which receives the
				// routeToCourseAlive extra.
				QuasaraApplication.isNeedUpdateSchedule = true;
				MainActivity.isNeedUpdate = true;
				Intent intent = new Intent(ChoiceNumberActivity.this, MainActivity.class);
				intent.putExtra("routeToCourseAlive", true);
				startActivity(intent);
			}
		});

		// Hands this instance to the application, which keeps it alongside other
		// network-configuration screens.
		QuasaraApplication.getInstance().addConfigNetWorkActivities(this);

		listView = (ListView) findViewById(R.id.numberchoice_listview);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Sets the global selection before the popup opens, because every popup action
				// reads QuasaraApplication.boundmachine rather than a position.
				QuasaraApplication.boundmachine = robotList.get(position).getEpalId();

				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 0.5f;
				getWindow().setAttributes(lp);

				tv_pop_title.setText("选择功能(" + QuasaraApplication.boundmachine + ")");
				// ll_devices is assigned later in onCreate, but always before any row can be
				// tapped.
				popupWindow.showAtLocation(ll_devices, Gravity.CENTER, 0, 0);
			}
		});

		findViewById(R.id.checkBox1).setVisibility(View.GONE);

		findViewById(R.id.tv_add).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChoiceNumberActivity.this, IsEpalActiveActivity.class);
				startActivity(intent);
			}
		});

		initDeviceTypeOptions();
		// Captured before any row tap can change the global value.
		keepBoundMachine = QuasaraApplication.boundmachine;
		// Built before the list adapter, so tv_pop_title and the field are ready by the time rows
		// are clickable.
		popupWindow=initPop();

		adapter = new EpalListAdapter(this, robotList);
		adapter.modifyInterface = new EpalListAdapter.ModifyInterface() {

			@Override
			public void modify(int positon) {
				// The adapter reports a row position, which is resolved against the same robotList
				// it displays.
				modifyNickName(robotList.get(positon));
			}
		};
		listView.setAdapter(adapter);

		ll_devices = (RelativeLayout) findViewById(R.id.ll_devices);
		ll_devices_oo = (RelativeLayout) findViewById(R.id.ll_devices_oo);
		ll_devices.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChoiceNumberActivity.this, IsEpalActiveActivity.class);
				startActivity(intent);
			}
		});
		ll_devices_oo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChoiceNumberActivity.this, IsOOActiveActivity.class);
				startActivity(intent);
			}
		});
		commonOptionPickerWindow=new CommonOptionPickerWindow(this);
		commonOptionPickerWindow.setOnOptionPickListener(new CommonOptionPickerWindow.OnOptionPickListener() {
			@Override
			public void onOptionPick(ITextData option, CommonOptionPickerWindow.Param param) {
				// Each option given to this picker is a DeviceTypeOption, which makes the cast
				// hold. An unmatched code simply does nothing.
				DeviceTypeOption deviceTypeOption = (DeviceTypeOption) option;
				switch (deviceTypeOption.code){
					case 1:
						startActivity(new Intent(ChoiceNumberActivity.this, IsEpalActiveActivity.class));
						break;
					case 2:
						startActivity(new Intent(ChoiceNumberActivity.this, IsOOActiveActivity.class));
						break;
				}
			}
		});
	}

	/**
	 * Renders the function grid from functions. It inflates a new cell on every call and does not
	 * reuse convertView.
	 */
	private BaseAdapter gridViewAdapter=new BaseAdapter() {
		@Override
		public int getCount() {
			return functions.size();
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
			convertView= LayoutInflater.from(ChoiceNumberActivity.this).inflate(R.layout.item_robotfunctionchoose,parent,false);
			TextView tv_func_name=convertView.findViewById(R.id.tv_func_name);
			ImageView iv_func_ico=convertView.findViewById(R.id.iv_func_ico);
			tv_func_name.setText(functions.get(position).name);
			iv_func_ico.setImageResource(functions.get(position).drawable);
			return convertView;
		}
	};

	public void cancel(View v) {
		finish();
	}

	public void next(View v) {
		Intent intent = new Intent(this, BindEpalActivity.class);
		// Opens the bind screen with request code 1.
		startActivityForResult(intent,1);
	}

	// 根据设备序列号进行解绑
	public void unBundNumber(final String epalId) {
		// Only action index 1, the confirm button, goes on to the server call. Dismissing or
		// cancelling leaves the binding untouched.
		showExtraTip("取消","确定", "确定要解绑设备吗?", new TipDialog.onActionClickListener(){

			@Override
			public void onDismissAction() {

			}

			@Override
			public void onClickAction(int i) {
				if (i == 1) {
					unbandEpal(epalId);
				}
			}
		}
		);
	}

	/**
	 * Sends a hidden command message whose body is content, addressed to the chat user id to. The
	 * attribute sendtime holds the current epoch milliseconds as a decimal string.
	 */
	public void sendMessage(String content, String to) {

		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);
		EMCmdMessageBody cmdBody = new EMCmdMessageBody(content);
		message.setTo(to);
		message.setAttribute("sendtime", System.currentTimeMillis() + "");
		message.addBody(cmdBody);
		EMClient.getInstance().chatManager().sendMessage(message);
	}

	/**
	 * Posts isBind=0 for this robot and the logged-in user id. The loading indicator is ended on
	 * success, failure and cancel alike.
	 */
	private void unbandEpal(final String epalId) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("epalId", epalId));
		params.add(new BasicNameValuePair("userId", QuasaraApplication.getInstance().getUserName()));
		params.add(new BasicNameValuePair("isBind", "0"));
		loading();



		NatureSimpleAsyncTask task = new NatureSimpleAsyncTask(QuasaraApplication.DOMIAN + "wechat/api/updateDeviceBindRelation", params, null,
				null);
		task.setonHttpAckListener(new NatureSimpleAsyncTask.onHttpAckListener() {

			@Override
			public void onSuccess(NatureSimpleAsyncTask task, String json) {
				endloading();
				// The robot receives the su_unset command as soon as any response arrives, before
				// the body is parsed or checked for success.
				sendMessage("su_unset", epalId);
				if (!TextUtils.isEmpty(json)) {
					try {
						JSONObject object = new JSONObject(json);
						if (object.getInt("success") == 1) {
							// The saved ePalname preference and the global selection are cleared
							// only when the removed robot is the one currently selected.
							if (epalId.equals(QuasaraApplication.boundmachine)) {

								SharedPreferences.Editor edit = getSharedPreferences(QuasaraApplication.getInstance().getUserName(), Context.MODE_PRIVATE).edit();
								edit.putString("ePalname", "");
								edit.commit();

									QuasaraApplication.boundmachine = "";

							}
							UserModel.Student unbound = null;
							if(QuasaraApplication.user.studentList!=null)
							for(UserModel.Student student:QuasaraApplication.user.studentList)
							{
								if(epalId.equals(student.epalId)){
									QuasaraApplication.user.studentList.remove(student);
									unbound = student;
									if(QuasaraApplication.curStudent==student){
										QuasaraApplication.curStudent=null;
										SelectedStudentLiveData.Companion.getInstance().setValue(null);
									}
									break;
								}
							}
							//重设当前选中学生——比如只有两个孩子,正好是被解绑的那个，切换到另一个孩子
							if(QuasaraApplication.user.studentList!=null&&!QuasaraApplication.user.studentList.isEmpty()&&QuasaraApplication.curStudent==null){
								QuasaraApplication.curStudent=QuasaraApplication.user.studentList.get(0);
								SelectedStudentLiveData.Companion.getInstance().setValue(QuasaraApplication.user.studentList.get(0));
							}
							GlobalToast.showSuccessToast(getApplicationContext(), "解绑成功", Toast.LENGTH_SHORT);
							keepBoundMachine = "";
							List<UserModel.Student> stuList = QuasaraApplication.user.studentList;
							// Starts from the student already removed and searches again for any
							// other student still tied to this robot. In the two-student example
							// nothing more is found, so the event is posted for A, and remove() on
							// the already-removed A just returns false.
							UserModel.Student temp = unbound;
							for (int i = 0; stuList != null && i < stuList.size(); i++) {
								UserModel.Student student = stuList.get(i);
								if (TextUtils.isEmpty(student.epalId)) continue;
								if (student.epalId.equals(epalId)) {
									temp = student;
									break;
								}
							}
							if (temp != null) {
								QuasaraApplication.user.studentList.remove(temp);
								EventBus.getDefault().post(new BindRobotEvent(BindRobotEvent.Operation.UNBIND, temp));
							}
							adapter.notifyDataSetChanged();
							map.remove(epalId);
							// Removes at most one matching row, breaking at once for the same
							// iteration reason as the student loop.
							for (EpalInfo info : robotList) {
								if (info.getEpalId().equals(epalId)) {
									robotList.remove(info);
									break;
								}
							}
							// The pruned map is persisted and reassigned, so later screens and
							// onResume see the robot gone.
							QuasaraApplication.getInstance().saveRobotList(map);
							QuasaraApplication.getInstance().robotList = map;
							// Failures while adjusting the default schedule are only printed, so a
							// schedule problem does not undo or interrupt the unbind.
							try {
								QuasaraApplication.getInstance().modifyDefaultSchedule();
							} catch (Exception e) {
								e.printStackTrace();
							}
							MainActivity.isNeedUpdate=true;
						} else {
							GlobalToast.showFailureToast(ChoiceNumberActivity.this, "解绑失败，请重试", Toast.LENGTH_SHORT);
						}
					} catch (Exception e) {
						GlobalToast.showFailureToast(ChoiceNumberActivity.this, "解绑失败，请重试", Toast.LENGTH_SHORT);
					}

				} else {
					GlobalToast.showFailureToast(ChoiceNumberActivity.this, "解绑失败，请重试", Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onSending(NatureSimpleAsyncTask task) {

			}

			@Override
			public void onFail(NatureSimpleAsyncTask task, String failreason) {
				endloading();
				GlobalToast.showFailureToast(ChoiceNumberActivity.this, "解绑失败，请重试", Toast.LENGTH_SHORT);
			}

			@Override
			public void onCancel(NatureSimpleAsyncTask task) {
				endloading();
			}
		});
		task.execute();
	}

	/**
	 * Opens a dialog prefilled with the robot's current nickname. Empty input shows a toast and
	 * sends nothing. Otherwise it posts epalId and nickName to the device registration endpoint.
	 */
	private void modifyNickName(final EpalInfo epalinfo) {
		final String epalId = epalinfo.getEpalId();
		final EditText editText = new EditText(this);
		editText.setText(QuasaraApplication.getInstance().getNickName(epalId));
		new AlertDialog.Builder(this).setTitle("修改机器人昵称").setIcon(android.R.drawable.ic_dialog_info).setView(editText)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						final String nickString = editText.getText().toString();
						if (TextUtils.isEmpty(nickString)) {
							GlobalToast.showFailureToast(ChoiceNumberActivity.this, "请输入有效的昵称");
							return;
						}
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("epalId", epalId));
						params.add(new BasicNameValuePair("nickName", nickString));
						SimpleAsyncTask task = new SimpleAsyncTask("https://service.example/wechat/api/registDevice", params, null);
						task.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {

							@Override
							public void onSuccess(SimpleAsyncTask task, String json) {
								endloading();
								try {
									JSONObject object = new JSONObject(json);
									if (object.getInt("success") == 1) {
										GlobalToast.showSuccessToast(ChoiceNumberActivity.this, "修改成功");
										// 更新环信数据
										ContacterModel contactModel = QuasaraApplication.getInstance().getContacterModel(epalId);
										contactModel.setNick(nickString);
										UserDao userDao = new UserDao(ChoiceNumberActivity.this);
										List<ContacterModel> userList = new ArrayList<ContacterModel>(QuasaraApplication.getInstance()
												.getContactList().values());
										userDao.saveContactList(userList);
										epalinfo.setNickName(nickString);
										adapter.notifyDataSetChanged();

									} else {
										GlobalToast.showFailureToast(ChoiceNumberActivity.this, "修改失败", Toast.LENGTH_SHORT);
									}
								} catch (Exception e) {
									GlobalToast.showFailureToast(ChoiceNumberActivity.this, "修改失败", Toast.LENGTH_SHORT);
								}
							}

							@Override
							public void onSending(SimpleAsyncTask task) {
								// The loading indicator starts when the request begins sending.
								// Success and failure both end it.
								loading();
							}

							@Override
							public void onFail(SimpleAsyncTask task, String failreason) {
								endloading();
								GlobalToast.showFailureToast(ChoiceNumberActivity.this, "请检查网络是否可用", Toast.LENGTH_SHORT);
							}

							@Override
							public void onCancel(SimpleAsyncTask task) {

							}
						});
						task.execute();

					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * Shows a cancel/confirm tip whose question is tip.
	 */
	private void sendDialogMessage(String tip, final String cmd) {

		showExtraTip("取消", "确定", tip, new TipDialog.onActionClickListener(){

			@Override
			public void onDismissAction() {

			}

			@Override
			public void onClickAction(int i) {

			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Restores the bound machine captured in onCreate, or the empty string if a robot was
		// unbound successfully while this screen was open.
		QuasaraApplication.boundmachine = keepBoundMachine;
	}

}
