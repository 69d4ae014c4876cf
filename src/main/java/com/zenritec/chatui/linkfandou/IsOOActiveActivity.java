/*
 * Binds an "oo" robot over Bluetooth by sending it the current user name. Tapping bind (after the
 * checkbox) shows a loading dialog, starts a 15 s failure timer and begins discovery. The receiver
 * picks the first found device named "EGGYMINI", stops discovery, and 300 ms later calls
 * startConnect. That either starts ListenerThread right away for a bonded device, or requests a
 * bond and starts the thread when the bonded broadcast arrives. The thread connects through
 * BluetoothChatService. When mHandler then sees state 3, it sends "SS:" plus the user name and
 * cancels the timer. onDestroy unregisters the receiver, stops the service and cancels the timer.
 */
package com.zenritec.chatui.linkfandou;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.activity.MainActivity;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.function.configrobot.view.ConfigOONetWorkByBluetooth1Activity;

import java.util.Timer;
import java.util.TimerTask;

public class IsOOActiveActivity extends BaseActivity {
	private BluetoothAdapter mBluetoothAdapter;
	private Timer timer;
	public ListenerThread StartListenThread;
	private BluetoothDevice mBluetoothDevice;
	private TextView hint1,hint2,hint3;
	private ImageView iv_bindepal_tip;
	private TextView tv;
	private TextView tv_toBind;
	private CheckBox box;
	/**
	 * Holds the matched device's address. It stays empty until a device is found, and
	 * ListenerThread reads it from a background thread.
	 */
	private String TargettoConnectAddr = "";
	private String TAG = "Bluetooth_activity";
	private BluetoothChatService mChatService = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_oo_one);
		AutoLayoutConifg.getInstance().init(this);
		configSideBar("返回", "绑定蛋蛋Ⅱ机器人(Oo)");
		QuasaraApplication.getInstance().addConfigNetWorkActivities(this);
		box=(CheckBox)findViewById(R.id.cb);
		tv=(TextView)findViewById(R.id.tv_tip3);
		hint1=(TextView)findViewById(R.id.tv_hint1);
		hint2=(TextView)findViewById(R.id.tv_hint2);
		hint3=(TextView)findViewById(R.id.tv_phrase);
		iv_bindepal_tip=(ImageView)findViewById(R.id.iv_bindepal_tip2);
		tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
		tv.getPaint().setAntiAlias(true);//抗锯齿
		tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MainActivity.deviceType="oo";
				Intent intent = new Intent(IsOOActiveActivity.this,ConfigOONetWorkByBluetooth1Activity.class);
				startActivity(intent);
			}
		});
		hint1.setVisibility(View.GONE);
		hint2.setVisibility(View.GONE);
		hint3.setText("长按上图的按键，直到听到“嘟”的声音");
		box.setText("确认蛋蛋II说“可以用手机给我设置了噢”");
		iv_bindepal_tip.setImageResource(R.drawable.config_by_bt);
		tv_toBind=(TextView)findViewById(R.id.tv_bind);
		tv_toBind.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!box.isChecked()) {
					showSimpleTip("确定", "请确保机器人已经连接服务器", null);
					return;
				}
				loadingNoCancel("正在绑定");
				// The TimerTask runs on the timer's own thread, so the UI work is posted with
				// runOnUiThread. It fires once after 15,000 ms unless mHandler cancels the timer
				// on state 3 first.
				timer=new Timer();
				timer.schedule(new TimerTask() {
					
					@Override
					public void run() {
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								endloading();
								GlobalToast.showFailureToast(IsOOActiveActivity.this, "绑定失败");
							}
						});
					}
				}, 15*1000);
				// Asks to make the phone discoverable for 120 seconds, but only if it is not
				// already discoverable.
				if (mBluetoothAdapter != null && mBluetoothAdapter.getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
					Intent DiscoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
					DiscoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 120);
					startActivity(DiscoverableIntent);
				}
				if (mChatService != null) {
					// Resetting the service to state 0 makes startConnect take its connect-or-bond
					// branch for the next device found.
					mChatService.setState(0);
				}
				startDiscovery();
			}
		});
		IntentFilter filter = new IntentFilter();
		// 筛选器，即广播接受器接收到的消息类型
		// 找到设备
		filter.addAction(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		// Registration happens before the adapter check, so onDestroy's unregister always has a
		// matching registration, even when the early return below is taken.
		registerReceiver(mBroadcastReceiver, filter);
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// With no adapter, the early return leaves mChatService null. A bind tap then only shows
		// the loading dialog, and the failure toast appears after 15 s.
		if (mBluetoothAdapter == null) {
			// 本地设备不支持蓝牙
			Toast.makeText(this, "Bluetooth is not available", Toast.LENGTH_LONG).show();
			return;
		}
		// enable() returns before Bluetooth is actually on, so ListenerThread polls the adapter
		// state instead of assuming it.
		if (!mBluetoothAdapter.isEnabled()) {
			// 开启蓝牙。注意，一定要配置权限
			mBluetoothAdapter.enable();
		}
		if (mBluetoothAdapter.getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
			Intent DiscoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
			DiscoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 120);
			startActivity(DiscoverableIntent);
		}
		// 核心服务，BluetoothChatService 连接、发收数据
		mChatService = new BluetoothChatService(this, mHandler);
		initSendMessageManager();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
		if (mChatService != null)
			mChatService.stop();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	// 启动连接流程
	private void startConnect() {
		// Acts only in state 0: a bonded device starts ListenerThread, and an unbonded one is
		// asked to bond. State 1 only logs, and any other state does nothing. With no device found
		// yet, nothing happens.
		if (mChatService == null)
			return;
		Log.e(TAG, "BluetoothChatService State= " + mChatService.getState());
		if (mChatService.getState() == 0) {
			if (mBluetoothDevice != null) {
				if (mBluetoothDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
					Log.e(TAG, "already bonded Start listenthread()");
					StartListenThread = new ListenerThread();
					StartListenThread.start();
				} else
					createBond();
			}
		}
		// We're already listening
		else if (mChatService.getState() == 1) {
			Log.e(TAG, "listenthread, state = listen");
		}
	}

	private void createBond() {
		mBluetoothDevice.createBond();
		Log.e("Change bond mode", "Lq createBond");
	}

	// 主动连接
	private void connectDevice(String address) {
		// Get the BluetoothDevice object
		BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
		// Attempt to connect to the device
		mChatService.connect(device, true);
	}

	/**
	 * Runs at most 100 passes. While the adapter is not on, each pass sleeps 100 ms, giving about
	 * 10 s of waiting. Once it is on and the service is not in state 3, it connects once to
	 * TargettoConnectAddr and exits. If the service is already in state 3, the passes run without
	 * sleeping and the thread ends without connecting.
	 */
	private class ListenerThread extends Thread {
		public void run() {
			for (int i = 0; i < 100; i++) {
				if (mBluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
					String address = TargettoConnectAddr;
					System.out.println(address);
					if (mChatService.getState() != 3) {
						Log.e(TAG, "ListenerThread Try to connect to " + address + "");
						connectDevice(address);
						return;
					}
				} else {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	// 发送蓝牙消息
	private void sendMessage1(String msg) {
		Log.e("sendMessage", "sendMessage = " + mChatService.getState() + ", msg = " + msg);
		// Writes only in state 3; otherwise it shows a short toast. An empty message is skipped,
		// and getBytes uses the platform default charset.
		if (mChatService.getState() != 3) {

			Toast.makeText(this, "未连接", Toast.LENGTH_SHORT).show();
			return;
		} else {
			if (msg.length() > 0) {

				byte[] send = msg.getBytes();
				mChatService.write(send);
			}
		}
	}

	private void startDiscovery() {
		Log.e(TAG, "mBluetoothAdapter startDiscovery.");

		// Skips the call while a scan is already running, so a repeated tap does not restart
		// discovery.
		if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled() && !mBluetoothAdapter.isDiscovering())
			mBluetoothAdapter.startDiscovery();
	}

	/**
	 * Runs on the main thread for each found-device and bond-change broadcast registered in
	 * onCreate.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		// 此方法处理接收到的广播
		@Override
		public void onReceive(Context context, Intent intent) {
			BluetoothDevice BTDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			switch (intent.getAction()) {
			// 设备找到
			case BluetoothDevice.ACTION_FOUND: {
				Log.e("TAG", "LQ " + "BluetoothDevice.ACTION_FOUND");
				// Devices with no name, no class or device class 0 are ignored before the name
				// match.
				if (BTDevice == null || BTDevice.getName() == null) {
					Log.e(TAG, "无效蓝牙 返回");
					return;
				}
				BluetoothClass tempBTclass = BTDevice.getBluetoothClass();
				if (tempBTclass == null) {
					Log.e(TAG, "BTclass = null return");
					return;
				}
				int deviceClassType = tempBTclass.getDeviceClass();
				if (deviceClassType == 0)// 返回无效蓝牙
				{
					Log.e(TAG, "deviceclasstype = 0");
					return;
				}

				Log.e(TAG, "onReceive = BTname: " + BTDevice.getName() + "  ,BTtype: " + deviceClassType + "UUID:  " + BTDevice.getUuids() + "   Addr= " + BTDevice.getAddress());

				try {
					// Matches on the exact advertised name. Discovery is cancelled first so it
					// does not compete with bonding or connecting.
					if (BTDevice.getName().equals("EGGYMINI")) {
						TargettoConnectAddr = BTDevice.getAddress();
						mBluetoothAdapter.cancelDiscovery();// 确保设备配对前停止扫描
						Log.e(TAG, "aborted discovery");
						mBluetoothDevice = BTDevice;

						// 连接机器人
						final Timer t = new Timer();
						// After 300 ms the task cancels its own Timer, ending that timer thread,
						// and then runs startConnect on it.
						t.schedule(new TimerTask() {

							@Override
							public void run() {
								t.cancel();
								startConnect();
							}
						}, 300);
					}
				} catch (Exception e) {
					Log.e("Err", "Bond err!");
				}
			}
				break;
			// 设备配对状态改变
			case BluetoothDevice.ACTION_BOND_STATE_CHANGED: {
				Log.e("device状态信息改变", "BluetoothDevice.ACTION_BOND_STATE_CHANGED");
				// If the extra is missing, the state falls back to BOND_NONE.
				int bondstate = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);
				switch (bondstate) {
				// 未绑定
				case BluetoothDevice.BOND_NONE:
					Log.e(TAG, "Device:" + BTDevice.getName() + " not bonded.");
					// Re-requests a bond only when the saved target itself dropped to none, and not
					// after a refused pairing.
					if (mBluetoothDevice != null && mBluetoothDevice.equals(BTDevice)
							&& intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.BOND_NONE) != BluetoothDevice.BOND_BONDING)
						createBond();
					break;
				// 绑定中
				case BluetoothDevice.BOND_BONDING:
					Log.e(TAG, "Device:" + BTDevice.getName() + " bonding.");
					break;
				// 绑定成功
				case BluetoothDevice.BOND_BONDED:
					Log.e(TAG, "Device: " + BTDevice.getName() + "  bonded.");
					// Bond events for any device other than the saved target are ignored.
					if (mBluetoothDevice == null || !mBluetoothDevice.equals(BTDevice))
						break;
					mBluetoothAdapter.cancelDiscovery();

					StartListenThread = new ListenerThread();
					StartListenThread.start();
					break;
				default:
					break;
				}
				break;
			}
			default:
				break;
			}

		}
	};

	private void initSendMessageManager() {

	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	/**
	 * A Handler built with no arguments uses the looper of the thread that creates the activity,
	 * so these messages are handled on that thread. what 1 carries a new service state in arg1;
	 * what 2 carries received bytes in obj with their length in arg1.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 蓝牙连接状态改变
			case 1:
				System.out.println("+aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa +" + msg.arg1);
				switch (msg.arg1) {
				// In state 3 the loading dialog closes and "SS:" plus the user name is sent; for
				// example, user "user1" sends "SS:user1". The pending failure timer is then
				// cancelled before the success toast.
				case 3:
					endloading();
					
					String m="SS:"+QuasaraApplication.getInstance().getUserName();
					System.out.println(m);
					sendMessage1(m);
					if(timer != null){
						timer.cancel();
					}
					GlobalToast.showSuccessToast(IsOOActiveActivity.this, "发送绑定信息成功");
					break;
				case 1:
					System.out.println("+dddddddddddddddddd +" + msg.arg1);
					break;
				case 2:
					System.out.println("+ccccccccccccccccccccc +" + msg.arg1);
					break;
				}
				break;

			case 2:// 接收到信息
				byte[] readBuf = (byte[]) msg.obj;
				// construct a string from the valid bytes in the buffer
				String readMessage = new String(readBuf, 0, msg.arg1);
				String s = readMessage + "\n";
				System.out.println("rev :" + readMessage);
				break;

			}
		}
	};

}
