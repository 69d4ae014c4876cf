/*
 * Runs one Wi-Fi setup session for a Bluetooth device: the user picks an SSID and types a
 * password, and the app finds the device, bonds with it, connects and sends the Wi-Fi settings.
 * The SSID list is built once in onCreate from a Wi-Fi scan, with the current network placed
 * first. Pressing the set button starts a 15-second failure timer and Bluetooth discovery. After
 * that, ACTION_FOUND and ACTION_BOND_STATE_CHANGED broadcasts lead through startConnect,
 * createBond and ListenerThread to connectDevice. When mHandler gets state 3 from
 * BluetoothChatService, it builds the settings string, writes it, cancels the timer and shows
 * success. The AP, TargettoConnectAddr, mBluetoothDevice and timer fields carry the session
 * between these callbacks.
 */
package com.zenritec.function.configrobot.view;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.activity.MainActivity;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.linkfandou.BluetoothChatService;
import com.zenritec.chatui.linkfandou.SpinerAdapter;
import com.zenritec.chatui.linkfandou.SpinerPopWindow;
import com.zenritec.chatui.utils.WifiConnect;
import com.zenritec.chatui.view.GlobalToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings("all")
public  class ConfigOONetWorkByBluetooth2Activity extends BaseActivity implements View.OnClickListener, SpinerAdapter.IOnItemSelectListener {
    private EditText frmSetToyWifi_Pwd;
    private SpinerPopWindow mSpinerPopWindow;
    private SpinerAdapter  mAdapter;
    /**
     * SSIDs shown in the dropdown, with the current network at index 0; onItemClick reads it by
     * adapter position, so its order must match what refreshData received.
     */
    private List<String> wifi_list;
    private CheckBox ck;
    /**
     * SSID that will be sent, first the current network name and then replaced by each dropdown
     * choice; when it is empty the set button does nothing but show a toast.
     */
    private String AP;
    private ImageButton bt_dropdown;
    private EditText et_value;
    private  BluetoothAdapter mBluetoothAdapter;
    private  BluetoothDevice mBluetoothDevice;    //连接设备
    private BluetoothChatService mChatService = null;  // 成员对象 BluetoothChatService
    /**
     * Address of the device matched by name in ACTION_FOUND; while it is empty, a BOND_BONDED
     * broadcast does not start a ListenerThread.
     */
    private  String TargettoConnectAddr="";
    private String TAG = "Bluetooth_activity";
    private Button frmSetToyWifi_btnSet;
    private WifiConnect myWifi;
    public ListenerThread StartListenThread ;
    /**
     * Holds the 15-second failure timeout; it is cancelled once the Wi-Fi string is sent and again
     * in onDestroy.
     */
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.erweima_connect_for_oo);
        AutoLayoutConifg.getInstance().init(this);
        QuasaraApplication.getInstance().addConfigNetWorkActivities(this);

        myWifi = new WifiConnect(this);
        bt_dropdown = (ImageButton) this.findViewById(R.id.bt_dropdown);
        et_value = (EditText) this.findViewById(R.id.et_value);
        ck = (CheckBox) this.findViewById(R.id.ck);
        ((TextView) this.findViewById(R.id.introductionOfOperation)).setText("长按下图的按键，直到听到“啵”的声音");
        ((ImageView) this.findViewById(R.id.pictureOfOperation)).setImageResource(R.drawable.config_by_bt);

        bt_dropdown.setOnClickListener(this);
        wifi_list = new ArrayList<String>();
        List<ScanResult> scan_ret_list = myWifi.getWifiList();
        String currentWifiName = myWifi.getCurrentWifiName();
        et_value.setText(currentWifiName);
        AP = currentWifiName;
        // Skips scan entries equal to the current name so that network appears once, inserted at
        // index 0 below; for example current "A" and scan [B, A, C] give [A, B, C]; other repeated
        // SSIDs are kept.
        for (int i = 0; i < scan_ret_list.size(); i++) {
            ScanResult scanRet = scan_ret_list.get(i);
            String wifiName = scanRet.SSID;
            if (!wifiName.equals(currentWifiName)) {
                wifi_list.add(scanRet.SSID);
            }
        }
        wifi_list.add(0, currentWifiName);
        /**
         * 初始化下拉框
         * 初始化adapter和PopupWindow
         */
        mAdapter = new SpinerAdapter(this);
        mAdapter.refreshData(wifi_list, 0);
        mSpinerPopWindow = new SpinerPopWindow(this);
        mSpinerPopWindow.setAdatper(mAdapter);
        mSpinerPopWindow.setItemListener(this);
        frmSetToyWifi_Pwd = (EditText) this.findViewById(R.id.frmSetToyWifi_Pwd);
        frmSetToyWifi_btnSet = (Button) this.findViewById(R.id.frmSetToyWifi_btnSet);
        frmSetToyWifi_btnSet.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if(TextUtils.isEmpty(AP)) {
                    GlobalToast.showFailureToast(ConfigOONetWorkByBluetooth2Activity.this, "请选择有效WiFi");
                    return;
                }
                // Each press shows a non-cancellable loading dialog and starts a fresh Timer that
                // ends loading and shows a failure toast after 15000 ms, unless mHandler cancels
                // it first.
                loadingNoCancel("正在配置网络");
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // TimerTask runs on the Timer's own thread, so the UI work is posted to
                        // the main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                endloading();
                                GlobalToast.showFailureToast(ConfigOONetWorkByBluetooth2Activity.this, "配置失败");
                            }
                        });
                    }
                }, 15000);
                // Asks the system again to make this phone discoverable for 120 seconds if it is
                // not already connectable and discoverable.
                if (mBluetoothAdapter != null && mBluetoothAdapter.getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
                    Intent DiscoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
                    DiscoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 120);
                    startActivity(DiscoverableIntent);
                }
                // startConnect acts only in service state 0, so the state is reset here before
                // discovery can lead to it.
                if (mChatService != null) mChatService.setState(0);
                // Results come back as ACTION_FOUND broadcasts to mBroadcastReceiver.
                startDiscovery();
            }
        });


        // The receiver is registered before the adapter lookup, so it is registered even on the
        // early return below, which matches the unconditional unregister in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);  //搜索发现设备
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);//状态改变
        this.registerReceiver(mBroadcastReceiver, filter);    //registerReceiver()方法注册

        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();  //初始化本地蓝牙适配器
        // Returning here leaves mChatService null; the set button then only shows loading and the
        // timeout, since startDiscovery and the null checks skip Bluetooth work.
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, "Bluetooth is not available", Toast.LENGTH_LONG).show();
            return;
        }
        if (!mBluetoothAdapter.isEnabled()) {
            // enable() does not wait for the adapter to turn on; ListenerThread later polls the
            // adapter state before connecting.
            mBluetoothAdapter.enable();
        }    // If BT is not on, enable it
        if (mBluetoothAdapter.getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
            Intent DiscoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
            DiscoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 120);
            startActivity(DiscoverableIntent);
        }
        //设置Device为可发现
        mChatService = new BluetoothChatService (this, mHandler);    //初始化 BluetoothChatService
    }

    public void cancel(View v) {
        this.finish();
    }
    private BroadcastReceiver mBroadcastReceiver= new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            BluetoothDevice BTDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            switch (action) {
                case BluetoothDevice.ACTION_FOUND:
                    Log.e("TAG", "LQ BluetoothDevice.ACTION_FOUND");
                    // Devices with no name, no class or a class value of 0 are ignored, because
                    // name matching and the log line below need them.
                    if(BTDevice == null || BTDevice.getName() == null){
                        Log.e (TAG,"无效蓝牙 返回");
                        return;
                    }
                    BluetoothClass tempBTclass = BTDevice.getBluetoothClass ();
                    if(tempBTclass == null){
                        Log.e(TAG,"BTclass = null return");
                        return;
                    }
                    int deviceclasstype = tempBTclass.getDeviceClass ();
                    if(deviceclasstype == 0){
                        Log.e(TAG,"deviceclasstype = 0");
                        return;
                    }
                    Log.e(TAG,"onReceive = BTname: " + BTDevice.getName()+"  ,BTtype: "+deviceclasstype+"UUID:  "+BTDevice.getUuids()+"   Addr= "+ BTDevice.getAddress ());

                    try {
                        // Exact name match picks the target. Discovery stops, the device and its
                        // address are kept, and startConnect runs 300 ms later on a Timer thread,
                        // not the main thread; the timer cancels itself after that one run.
                        if(BTDevice.getName().equals("EGGYMINI") ){
                            TargettoConnectAddr = BTDevice.getAddress ();
                            mBluetoothAdapter.cancelDiscovery();
                            Log.e(TAG,"aborted discovery");
                            mBluetoothDevice = BTDevice;
                            final Timer t = new Timer ();
                            t.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    startConnect();
                                    t.cancel();
                                }
                            },300);
                        }
                    } catch (Exception e) {
                        Log.e("Err", "Bond err!");
                    }
                    break;
                case BluetoothDevice.ACTION_BOND_STATE_CHANGED:
                    Log.e("device状态信息改变", "BluetoothDevice.ACTION_BOND_STATE_CHANGED");
                    int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);
                    switch (bondState) {
                        case BluetoothDevice.BOND_NONE:
                            Log.e(TAG, "Device:" + BTDevice.getName() + " not bonded.");
                            // Bonding is requested again only when the previous state was not
                            // BONDING, so a failed bonding attempt (BONDING to NONE) is not
                            // retried here.
                            if (mBluetoothDevice != null && intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.BOND_NONE) != BluetoothDevice.BOND_BONDING) {
                                createBond();
                            }
                            break;
                        case BluetoothDevice.BOND_BONDING:
                            Log.e(TAG, "Device:" + BTDevice.getName() + " bonding.");
                            break;
                        case BluetoothDevice.BOND_BONDED:
                            Log.e(TAG, "Device: " + BTDevice.getName() + "  bonded.");
                            // Any bonded broadcast after a device has matched starts a
                            // ListenerThread, and so does the bond that createBond started.
                            mBluetoothAdapter.cancelDiscovery();
                            if (!TextUtils.isEmpty(TargettoConnectAddr)) {
                                StartListenThread = new ListenerThread();
                                StartListenThread.start();
                            }
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    };
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_dropdown:
                // The popup is as wide as the SSID field and 1.5 times as tall as that width; a
                // 400 px field gives a 600 px high popup.
                mSpinerPopWindow.setWidth(et_value.getWidth());
                mSpinerPopWindow.setHeight((int) (et_value.getWidth() * 1.5));
                mSpinerPopWindow.showAsDropDown(et_value);
                break;
        }
    }
    @Override
    public void onItemClick(int pos) {
        String value = wifi_list.get(pos);
        AP = value;
        et_value.setText(value);
    }
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver, stops the chat service and cancels any pending timeout, so no
        // failure toast fires after the screen is gone.
        unregisterReceiver(mBroadcastReceiver);
        if (mChatService != null) mChatService.stop();
        if(timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Handles messages from BluetoothChatService: what 1 carries a service state in arg1, and what
     * 2 carries received bytes in obj with their length in arg1.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case 1:
                    int state = msg.arg1;
                    System.out.println("+aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa +"+state);
                    switch (state) {
                        case 1:
                            System.out.println("+dddddddddddddddddd +"+state);
                            break;
                        case 2:
                            System.out.println("+ccccccccccccccccccccc +"+state);
                            break;
                        // In state 3 the settings string is built and sent; BIND gets the user
                        // name only when the checkbox is ticked. With the box unticked, AP "Home"
                        // and password "abc" it reads
                        // FD_SET_WIFI:[{BIND=,AP=Home,PWD=abc,mode=0}].
                        case 3:
                            endloading();
                            String userNumber = "";
                            if(ck.isChecked()) {
                                userNumber = QuasaraApplication.getInstance().getUserName();
                            } else {
                                userNumber = "";
                            }
                            String msg1 = "FD_SET_WIFI:[{" + "BIND=" + userNumber + "," +
                                    "AP=" + AP + "," + "PWD=" + frmSetToyWifi_Pwd.getText().toString() + ",mode=0}]";
                            sendMessage1(msg1);
                            if(timer != null) {
                                timer.cancel();
                            }
                            GlobalToast.showSuccessToast(ConfigOONetWorkByBluetooth2Activity.this, "发送WiFi成功");
                            break;
                    }
                    break;
                case 2:
                    byte[] readBuf = (byte[])msg.obj;
                    // Decodes only the first arg1 bytes using the platform default charset; the
                    // text is printed and not used further.
                    String readMessage = new String(readBuf, 0, msg.arg1);
                    String mConversationArrayAdapter = readMessage + "\n";
                    System.out.println("rev :" + readMessage  );
                    break;
            }
        }
    };
    /**
     * Polls for up to 100 rounds. While the adapter state is not 12 it sleeps 100 ms per round,
     * about 10 s in all. Once the state is 12 and the service is not in state 3, it connects to
     * TargettoConnectAddr and ends. If the service is already in state 3, the rounds run without
     * sleeping.
     */
    private class ListenerThread extends Thread{
        public void run(){
            for(int i=0; i<100; i++) {
                if(mBluetoothAdapter.getState() == 12) {
                    String TNum = TargettoConnectAddr;
                    System.out.println(TNum);
                    if(mChatService.getState() != 3  ){
                        Log.e(TAG, "ListenerThread Try to connect to " + TNum);
                        connectDevice(TNum);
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

    /**
     * In service state 0, a device that is already bonded goes straight to ListenerThread;
     * otherwise createBond starts bonding and the BOND_BONDED broadcast starts the thread later.
     * State 1 is only logged.
     */
    private void startConnect(){
        if(mChatService != null) {
            Log.e (TAG, "BluetoothChatService State= " + mChatService.getState ());
            if(mChatService.getState() == 0){
                if(mBluetoothDevice != null){
                    if(mBluetoothDevice.getBondState()== BluetoothDevice.BOND_BONDED){
                        Log.e (TAG, "already bonded Start listenthread()");
                        StartListenThread = new ListenerThread();
                        StartListenThread.start();
                    }else{
                        createBond();
                    }
                }
            }else if(mChatService.getState() == 1){
                Log.e (TAG, "listenthread, state = listen");
            }
        }
    }

    /**
     * Needs mBluetoothDevice to be non-null; every caller checks this before calling.
     */
    private void createBond(){
        mBluetoothDevice.createBond();
        Log.e("Change bond mode", "Lq createBond");
    }

    /**
     * Looks up the device again by its saved address and hands it to the chat service to connect.
     */
    private void connectDevice(String address) {
        BluetoothDevice device =mBluetoothAdapter.getRemoteDevice(address);
        mChatService.connect(device, true);
    }
    /**
     * Shows a toast and writes nothing unless the service is in state 3; an empty string is
     * skipped, and the bytes use the platform default charset.
     */
    private void sendMessage1(String message) {
        Log.e("sendMessage", "sendMessage = " + mChatService.getState() + ", msg length = " + message.length());
        if (mChatService.getState() != 3) {
            Toast.makeText(this, "未连接", Toast.LENGTH_SHORT).show();
            return;
        }
        if (message.length() > 0) {
            byte[] send = message.getBytes();
            mChatService.write(send);
        }
    }
    /**
     * Does nothing when the adapter is missing, turned off or already discovering, so pressing
     * again during a scan does not restart it.
     */
    private void startDiscovery(){
        Log.e(TAG, "mBluetoothAdapter startDiscovery.");
        if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()){
            if (!mBluetoothAdapter.isDiscovering()){
                mBluetoothAdapter.startDiscovery();
            }
        }
    }
    public void cancle(View v) {
        this.finish();
    }

    /**
     * Opens MainActivity before finishing, instead of simply returning to the previous screen.
     */
    public void back(View v) {
        Intent intent = new Intent(ConfigOONetWorkByBluetooth2Activity.this, MainActivity.class);
        startActivity(intent);
        this.finish();
    }
}
