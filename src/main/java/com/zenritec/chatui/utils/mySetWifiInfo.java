/*
 * Screen that hands Wi-Fi credentials to a device over FTP. onCreate lists scanned networks, with
 * the phone's current one first, in a dropdown, and picking an entry sets AP. The set button
 * checks the password and the choice, then a worker thread writes an AP/PWD/mode line to a cache
 * file. It uploads that file to the device's FTP server and deletes the local copy. The outcome
 * goes to mLogHandler on the main thread. That handler shows a tip, opens MainActivity on success,
 * and calls wifigoback, which re-adds a saved network and closes the screen.
 */
package com.zenritec.chatui.utils;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.R;
import com.zenritec.chatui.activity.MainActivity;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.linkfandou.SpinerAdapter;
import com.zenritec.chatui.linkfandou.SpinerPopWindow;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

public class mySetWifiInfo extends BaseActivity implements View.OnClickListener ,SpinerAdapter.IOnItemSelectListener{

    private EditText wifiPwd;
    private Toast mToast;
    private WifiConnect myWifi;
    private String AP;
    private String Pwd;
    private String PwdType ;
    private String toyWifiIp;
    private String UsingAp;
    /**
     * Set in onCreate to a temp folder under the app cache directory.
     */
    private String localPath;
    private String remotePath = "/";
    /**
     * The same name is used for the local file and for the file stored on the device.
     */
    private String filename = "netinfo";


    private TextView tv_value;
    private RelativeLayout bt_dropdown;

    private List<String> wifiList;
    private SpinerAdapter mAdapter;
    private SpinerPopWindow mSpinerPopWindow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        localPath = getCacheDir().getAbsolutePath() + "/temp/";
        setContentView(R.layout.activity_setwifi);
        AutoLayoutConifg.getInstance().init(this);

        configSideBar("返回", "机器人网络设置");

        Button btset = (Button)findViewById(R.id.bt_set);
        btset.setOnClickListener(this);

        wifiPwd = (EditText) findViewById(R.id.et_pwd);

        mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        myWifi = new WifiConnect(this);

        bt_dropdown = (RelativeLayout)findViewById(R.id.bt_dropdown);
        tv_value = (TextView)findViewById(R.id.tv_dropdown);
        bt_dropdown.setOnClickListener(this);

        wifiList = new ArrayList<String>();
        // Scanned SSIDs other than the current one are added in scan order, and duplicates among
        // them are kept.
        List<ScanResult> mWifiList = myWifi.getWifiList();
        String currentWifiName = myWifi.getCurrentWifiName();
        for(int i=0;i<mWifiList.size();i++){
            ScanResult mapping = mWifiList.get(i);
            String iWifiname = mapping.SSID;
            if(!iWifiname.equals(currentWifiName)){
                wifiList.add(mapping.SSID);
            }
        }
        // Puts the current network at index 0, so it is the first entry shown.
        wifiList.add(0,currentWifiName);
        mAdapter = new SpinerAdapter(this);
        // This only fills the list. AP is assigned when an entry is picked in onItemClick.
        mAdapter.refreshData(wifiList, 0);
        mSpinerPopWindow = new SpinerPopWindow(this);
        mSpinerPopWindow.setAdatper(mAdapter);
        mSpinerPopWindow.setItemListener(this);

        myWifi.getIPAddress();
    }


    public void cancel(View view) {
        finish();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_set:
                String pwd = wifiPwd.getText().toString().trim();
                // Trimmed length must be at least 8: "abc12345" passes but "abc1234" does not. The
                // upload later re-reads the field without trimming.
                if (pwd.length() < 8) {
                    Toast.makeText(getApplicationContext(), "请输入有效密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(AP)){
                    Toast.makeText(getApplicationContext(), "请选择有效WiFi", Toast.LENGTH_SHORT).show();
                    return;
                }
                showTip("正在设置，请耐心等待几秒钟.....");
                // The FTP upload runs off the main thread, and its result comes back through
                // mLogHandler.
                Thread mySetwifi = new Thread(new SetwifiThread());
                mySetwifi.start();
                break;
            case R.id.bt_dropdown:
                mSpinerPopWindow.setWidth(tv_value.getWidth());
                // The popup matches the text view's width and is 1.5 times as tall, for example
                // 400 px wide gives 600 px high.
                mSpinerPopWindow.setHeight((int)(tv_value.getWidth()*1.5));
                mSpinerPopWindow.showAsDropDown(tv_value);
                break;

            default:
                break;

        }

    }

    /**
     * Built on the main thread, so its cases may show tips and start activities. The worker thread
     * sends 3 after a successful upload and 4 after a failed one.
     */
    private Handler mLogHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    showTip("请选择可用wifi的名称和密码类型，并输入密码(注意大小写，确保正确)");
                    break;
                case 2:
                    showTip("连接异常，请按一下玩具的密码设置键，5秒钟后重新连接");
                    break;
                case 3:
                    showTip("设置成功!");
                    Intent intent = new Intent(mySetWifiInfo.this, MainActivity.class);
                    startActivity(intent);
                    // wifigoback sleeps for 1 s on the main thread before finishing this screen.
                    wifigoback();
                    break;
                case 4:
                    showTip("设置错误，请按一下玩具的密码设置键，5秒钟后重新设置");
                    wifigoback();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Reuses a single Toast so a new tip replaces the previous one instead of queueing.
     * runOnUiThread lets worker threads call this.
     */
    private void showTip(final String str) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mToast.setText(str);
                mToast.show();
            }
        });
    }

    class SetwifiThread implements Runnable {
        public void run() {
            // The device address comes from the voicebox.address system property, or from a
            // built-in default when that property is unset.
            toyWifiIp = System.getProperty("voicebox.address", "192.168.43.1");
            Pwd = wifiPwd.getText().toString();

            // Produces one comma-separated line, for example
            // AP=Home,PWD=abcd1234,mode=<PwdType>,server= with the server value left empty.
            String tmpConent = "AP=" + AP + "," + "PWD=" + Pwd + "," + "mode=" + PwdType + "," + "server=";
            try {
                // A write failure is only logged. The upload then cannot open the file, catches
                // the IOException and returns "0".
                creatDirsFiles(tmpConent, localPath, filename );
            } catch (IOException e) {
                e.printStackTrace();
            }
            String re = ftpUpload(toyWifiIp, "2221", "admin", "admin", remotePath, localPath, filename);
            // The local copy is deleted whether or not the upload worked.
            new File(localPath + filename).delete();
            // ftpUpload returns only "1" or "0", so contains("1") means storeFile succeeded.
            if (re.contains("1"))
                mLogHandler.sendEmptyMessage(3);
            else
                mLogHandler.sendEmptyMessage(4);
        }
    }

    /**
     * Makes sure the folder exists, then overwrites DIR+FileName with the content's bytes in the
     * platform default charset. The permission request is asynchronous, so the write goes ahead
     * without waiting for the user's answer.
     */
    private void creatDirsFiles(String content, String DIR, String FileName) throws IOException {
        FileOutputStream fout = null;
        isFolderExists(DIR);
        File tmpf = new File(DIR + FileName);
        try {
            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
                int REQUEST_EXTERNAL_STORAGE = 1;
                String[] PERMISSIONS_STORAGE = {
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                };
                int permission = ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);

                if (permission != PackageManager.PERMISSION_GRANTED) {
                    // We don't have permission so prompt the user
                    ActivityCompat.requestPermissions(
                            this,
                            PERMISSIONS_STORAGE,
                            REQUEST_EXTERNAL_STORAGE
                    );
                }
            }
            fout = new FileOutputStream(tmpf);
            byte[] bytes = content.getBytes();
            fout.write(bytes);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }finally {
            if (null != fout) {
                fout.close();
            }
        }
    }

    /**
     * Returns true if the folder already exists or mkdirs created it. Its caller here ignores the
     * result.
     */
    boolean isFolderExists(String strFolder) {
        File file = new File(strFolder);

        if (!file.exists()) {
            if (file.mkdirs()) {
                file.setReadable(true);
                file.setWritable(true);
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Returns "1" only when login succeeds with a positive reply code and storeFile succeeds. A
     * refused login or any IOException gives "0". The input stream and the connection are closed
     * in finally even after errors.
     */
    public String ftpUpload(String ServerIP, String ServerPort, String user, String pwd, String ServerPath, String LocalPath, String filename) {
        String returnMessage = "0";
        FTPClient ftpClient = new FTPClient();
        FileInputStream fis = null;
        try {
            ftpClient.connect(ServerIP, Integer.parseInt(ServerPort));
            boolean flag = ftpClient.login(user, pwd);
            int reply = ftpClient.getReplyCode();
            if (flag && FTPReply.isPositiveCompletion(reply)) {
                // Its result is ignored, so an already existing directory does not stop the
                // upload.
                ftpClient.makeDirectory(ServerPath);
                ftpClient.changeWorkingDirectory(ServerPath);
                ftpClient.setBufferSize(1024);
                ftpClient.setControlEncoding("UTF-8");
                // Passive mode has the client open the data connection to the server instead of
                // waiting for the server to connect back.
                ftpClient.enterLocalPassiveMode();
                fis = new FileInputStream(LocalPath + filename);
                returnMessage = ftpClient.storeFile(filename, fis) ? "1" : "0";
            } else {
                returnMessage = "0";
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                ftpClient.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return returnMessage;
    }

    public boolean onKeyDown(int keyCode, KeyEvent msg)
    {
        // Back is consumed and routed through wifigoback instead of the default handling, so the 1
        // s pause applies here too.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            AP = UsingAp;
            Pwd = wifiPwd.getText().toString();
            wifigoback();
            return true;
        }
        return super.onKeyDown(keyCode, msg);
    }

    /**
     * Sleeps 1 s on the calling thread, which is the main thread for both callers. It then asks
     * WifiConnect for a saved configuration named by UsingAp, re-adds it if one is found, and
     * closes the screen.
     */
    private void wifigoback() {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        WifiConfiguration config = myWifi.IsExsits(UsingAp);
        if(config != null) {
            myWifi.addNetwork(config);
        }
        finish();
    }

    @Override
    public void onItemClick(int pos) {
        // pos indexes wifiList, where entry 0 is the network the phone was on when the screen
        // opened.
        String value = wifiList.get(pos);
        AP = value;
        tv_value.setText(value);
    }

}
