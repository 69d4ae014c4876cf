/*
 * Sends the signed-in user's binding message to a robot over classic Bluetooth. Tapping the bind
 * button starts a 15-second failure timer, asks for discoverability, resets the chat service to
 * state 0 and starts discovery. The receiver watches found devices for the name "EGGYMINI", stores
 * that device and its address, stops discovery, and 300 ms later calls startConnect, which either
 * starts ListenerThread if the device is already paired or requests pairing. A later bonded
 * broadcast also starts ListenerThread, which waits for the adapter and connects through
 * BluetoothChatService. The service reports back through mHandler, and a state-3 message sends
 * "SS:" plus the user name, cancels the timer and shows success. The states 0, 1 and 3 are
 * compared as plain numbers against BluetoothChatService.getState.
 */
package com.zenritec.chatui.linkfandou;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.view.GlobalToast;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 通过蓝牙向机器人发送绑定信息的界面
 */
public class BindOOByBTActivity extends BaseActivity {
    private TextView tv_toBind;
    /**
     * Stays empty until the target device is found. The bonded branch checks it, so pairing events
     * that arrive before then start nothing.
     */
    private String TargettoConnectAddr = ""; // 目标设备的蓝牙地址
    private BluetoothAdapter mBluetoothAdapter;
    private String TAG = "Bluetooth_activity";
    /**
     * The bind-failure timer. It is cancelled when the handler sees state 3, and also in
     * onDestroy.
     */
    private Timer timer;
    public ListenerThread StartListenThread;
    private BluetoothChatService mChatService = null;
    private BluetoothDevice mBluetoothDevice;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bindoo_by_bt);
        configSideBar("返回", "绑定蛋蛋Ⅱ机器人(Oo)");
        QuasaraApplication.getInstance().addConfigNetWorkActivities(this);
        tv_toBind = findViewById(R.id.tv_toBind);
        tv_toBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter is null when the device has no Bluetooth. onCreate returns early in
                // that case, so the button does nothing.
                if (mBluetoothAdapter == null) return;
                loadingNoCancel("正在绑定");
                timer = new Timer();
                // This fires after 15000 ms unless it is cancelled first. Timer runs on its own
                // thread, so the toast is posted back to the UI thread.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                endloading();
                                GlobalToast.showFailureToast(BindOOByBTActivity.this,"绑定失败");
                            }
                        });
                    }
                },15*1000);
                // Discoverability is requested for 120 seconds, and only when the adapter is not
                // already connectable and discoverable.
                if (mBluetoothAdapter.getScanMode() !=
                        BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
                    Intent DiscoverableIntent = new
                            Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
                    DiscoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 120);
                    startActivity(DiscoverableIntent);
                }
                if (mChatService !=null)
                mChatService.setState(0);
                startDiscovery();
            }
        });
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        // The receiver is registered before the adapter check, so unregisterReceiver in onDestroy
        // always has a matching registration, even when onCreate returns early.
        registerReceiver(mBroadcastReceiver,filter);
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        //初始化
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, "Bluetooth is not available", Toast.LENGTH_LONG).show();
            return;
        }
        if ((mBluetoothAdapter != null) && (mBluetoothAdapter.isEnabled() == false)) {
            // enable turns Bluetooth on without prompting and finishes later, so ListenerThread
            // polls for STATE_ON instead of assuming it.
            mBluetoothAdapter.enable();
        }
        if (mBluetoothAdapter.getScanMode() !=
                BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
            Intent DiscoverableIntent = new
                    Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
            DiscoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 120);
            startActivity(DiscoverableIntent);
        }
        //初始化 蓝牙
        mChatService = new BluetoothChatService(BindOOByBTActivity.this, mHandler);
        initSendMessageManager();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
        // Stopping the service and cancelling the timer keep a pending failure toast or an open
        // link from outliving the screen.
        if (mChatService != null) mChatService.stop();
        if (timer!=null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 广播接收器：发现设备，设备状态信息改变等广播信息
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BluetoothDevice BTDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            switch (intent.getAction()) {
                //获得类型为ACTION_FOUND的Intent，带来的数据
                case BluetoothDevice.ACTION_FOUND: {
                    Log.e("TAG", "LQ BluetoothDevice.ACTION_FOUND");

                    // 确保对象有效，确保对象有name值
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
                        if (deviceClassType == 0) {
                            Log.e(TAG, "deviceclasstype = 0");
                            return;
                        }

                        Log.e(TAG, "onReceive = BTname: " + BTDevice.getName() + "  ,BTtype: " + deviceClassType + "UUID:  " + BTDevice.getUuids() + "   Addr= " + BTDevice.getAddress());
                        // 按设备名查找目标设备
                         try {
                        // The name match is exact and case-sensitive. Discovery is stopped once
                        // the target is found, so the scan no longer runs during the connection
                        // attempt.
                        if (BTDevice.getName().equals("EGGYMINI")) {

                            TargettoConnectAddr = BTDevice.getAddress(); //get addr
                                mBluetoothAdapter.cancelDiscovery();
                                Log.e(TAG, "aborted discovery");

                            mBluetoothDevice = BTDevice;
                            // 延迟后开始连接
                            final Timer t = new Timer();
                            t.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    startConnect();
                                    t.cancel();
                                }
                            }, 300);
                        }} catch (Exception e) {
                        Log.e("Err", "Bond err!");
                    }
                    break;
                }
                //蓝牙设备状态改变
                case BluetoothDevice.ACTION_BOND_STATE_CHANGED: {
                    Log.e("device状态信息改变", "BluetoothDevice.ACTION_BOND_STATE_CHANGED");
                    // A missing bond-state extra is read as BOND_NONE.
                    int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);
                    switch (bondState) {
                        case BluetoothDevice.BOND_NONE:
                            Log.e(TAG, "Device:" + BTDevice.getName() + " not bonded.");
                            // bond a new device, unless the user or the device just refused it
                            if (mBluetoothDevice != null && mBluetoothDevice.equals(BTDevice)
                                    && intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.BOND_NONE) != BluetoothDevice.BOND_BONDING)
                                createBond();
                            break;
                        case BluetoothDevice.BOND_BONDING:
                            Log.e(TAG, "Device:" + BTDevice.getName() + " bonding.");
                            break;
                        case BluetoothDevice.BOND_BONDED:
                            Log.e(TAG, "Device: " + BTDevice.getName() + "  bonded.");
                            // A bond that completes before a target address is known is ignored.
                            if (TargettoConnectAddr.isEmpty()) break;
                            //Stop discovery here
                            mBluetoothAdapter.cancelDiscovery();
                            //Bonded =>start Listen:
                            StartListenThread = new ListenerThread();
                            StartListenThread.start();
                            break;
                        default:
                            break;
                    }
                    break;
                }
            }
        }
    };

    private void startConnect() {
        if (mChatService != null) {
            Log.e(TAG, "BluetoothChatService State= " + mChatService.getState());
            // State 0 leads to listening if the device is already bonded, or to pairing otherwise.
            // State 1 is only logged, and any other state does nothing.
            if (mChatService.getState() == 0) {
                if (mBluetoothDevice != null) {
                    if (mBluetoothDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
                        Log.e(TAG, "already bonded Start listenthread()");
                        StartListenThread = new ListenerThread();
                        StartListenThread.start();
                    } else {
                        createBond();
                    }
                }
            } else if (mChatService.getState() == 1) {
                Log.e(TAG, "listenthread, state = listen");
            }
        }
    }

    /**
     * 配对操作
     */
    private void createBond() {
        // mBluetoothDevice is set only when a device named "EGGYMINI" is found, and both callers
        // of this method run after that.
        mBluetoothDevice.createBond();
        Log.e("Change bond mode", "Lq createBond");
    }

    /**
     * 等待蓝牙开启后连接目标设备
     */
    private class ListenerThread extends Thread implements Runnable {
        @Override
        public void run() {
            // The loop checks up to 100 times and sleeps 100 ms after each check while the adapter
            // is off, so it waits about 10 seconds at most. Once the adapter is on, it connects
            // unless the state is 3. If the state is already 3, it runs through its remaining
            // checks without sleeping and ends without connecting.
            for (int i = 0; i < 100; i++) {
                if (mBluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
                    String address = TargettoConnectAddr;
                    System.out.println(address);
                    if (mChatService.getState() != 3) {
                        Log.e(TAG, "ListenerThread Try to connect to " + address);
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

    //根据mac 连接

    private void connectDevice(String address) {
        // The device is rebuilt from the stored address, so the connection goes to whatever
        // address the receiver recorded last.
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        mChatService.connect(device, true);
    }
 /**
     * 蓝牙设备发送消息
     */

    private void sendMessage1(String message) {
        // 请先判断设备是否已经连接好
        Log.e("sendMessage", "sendMessage = " + mChatService.getState() + ", msg = " + message);
        // The message is written only in state 3, and an empty message is skipped. getBytes
        // encodes with the platform default charset.
        if (mChatService.getState() == 3) {
            if (message.length() > 0) {
                byte[] send;
                String msg = message;
                send = msg.getBytes();
                // 发送设备
                mChatService.write(send);
            }
        } else {

            Toast.makeText(this,"未连接",Toast.LENGTH_SHORT).show();
        }
    }


    private void startDiscovery() {
        Log.e(TAG, "mBluetoothAdapter startDiscovery.");
        if (mBluetoothAdapter != null) {
            if (mBluetoothAdapter.isEnabled()) {
                // Discovery is started only when the adapter is on and not already scanning.
                // Otherwise this does nothing.
                if (!mBluetoothAdapter.isDiscovering()) {
                    mBluetoothAdapter.startDiscovery();
                }
            }
        }
    }

    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // For what 1, arg1 holds the service's new state. For what 2, obj holds the bytes read
            // and arg1 their count.
            switch (msg.what) {
                case 1:
                    switch (msg.arg1) {
                        case 1:
                            System.out.println("+dddddddddddddddddd +" + msg.arg1);
                            break;
                        case 2:
                            System.out.println("+ccccccccccccccccccccc +" + msg.arg1);
                            break;
                        case 3:
                            // State 3 ends the loading view and sends the bind message. Cancelling
                            // the timer keeps the 15-second failure toast from showing after the
                            // success toast.
                            endloading();

                            String messages = "SS:" + QuasaraApplication.getInstance().getUserName();
                            System.out.println(messages);
                            sendMessage1(messages);

                            if (timer!=null){
                                timer.cancel();
                            }
                            GlobalToast.showSuccessToast(BindOOByBTActivity.this,"发送绑定信息成功");
                            break;
                    }
                    break;
                case 2:
                    byte[] readBuf = (byte[]) msg.obj;
                    // Only the first arg1 bytes are decoded, with the default charset. The text is
                    // printed and not used otherwise.
                    String readMessage = new String(readBuf, 0, msg.arg1);
                    String result = readMessage + "\n";
                    System.out.println("rev :" + readMessage);
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initSendMessageManager()
    {
    }

}
