/*
 * Shows the signed-in member's shipping addresses, fetched from a shop server, and lets the user
 * add, edit, multi-select and delete them. When started with flag 0, tapping a row picks that
 * address and returns it to the caller. Every network call follows the same sequence: show a
 * progress dialog, arm a timeout Timer, run dopost on a background thread, then post a message
 * code to handler. The handler hides the dialog, cancels the timer and acts on the code. The
 * fields list, listId, deleteId and get carry state between the click listeners, the worker thread
 * and handler. list is the same object the adapter displays, so removing from it and notifying the
 * adapter updates the screen.
 */
package com.zenritec.chatui.mall;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.Chat_C;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.utils.APISignUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrotix.fdmall.ui.CustomProgressDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class ManageAddressActivity extends BaseActivity {
    private RelativeLayout rela2;
    /**
     * Read from the launching intent in onCreate; 0, which is also the default when the extra is
     * absent, makes tapping a row return that address to the caller.
     */
    private int flag;
    private ConnectivityManager cm;
    private Timer timer;
    private CustomProgressDialog progress;
    /**
     * Created afresh by each successful load in handler, and null until the first one.
     */
    private List<AddressModel> list;
    private TextView add;
    private ListView listView;
    /**
     * Query endpoint; dopost strips the trailing "?" and sends the parameters as a POST form body
     * rather than in the URL.
     */
    private String request = "https://shop.example/wechat/api/addressManager?";
    private String deleteParameter = "https://shop.example/wechat/api/deleteAddress?";
    private ManageAddressAdapter adapter;
    private CheckBox ckAll;
    private ImageView delete;
    /**
     * Ids of the checked rows, collected when the delete icon is tapped and reused by handler case
     * 3 to remove those rows locally.
     */
    private List<Integer> listId;
    /**
     * Comma-joined form of listId, sent as the userAddressId parameter.
     */
    private String deleteId;
    /**
     * Response body handed from the worker thread to handler case 1; it is written before the
     * message is sent.
     */
    private String get;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manage_address);
        AutoLayoutConifg.getInstance().init(this);
        configSideBar("返回", "我的收货地址");
        QuasaraApplication.addShopActivities(this);
        flag = getIntent().getIntExtra("flag", 0);
        listView = (ListView) findViewById(R.id.mlistview);
        rela2 = (RelativeLayout) findViewById(R.id.rela2);
        cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        ckAll = (CheckBox) findViewById(R.id.ck_all);
        delete = (ImageView) findViewById(R.id.delete);
        // Everything below, including wiring the buttons, happens only with an active connection;
        // offline the screen shows just a toast and its buttons get no listeners.
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            if (progress == null) {
                progress = new CustomProgressDialog(this);
                progress.showProgressDialog(this, "");
            }
            // If no reply cancels this timer within Chat_C.TIMER_V milliseconds, the timeout hides
            // the dialog and shows a failure toast; handler cancels the timer on any reply.
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progress.hideProgressDialog();
                            Toast.makeText(ManageAddressActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
                        }
                    });

                }
            }, Chat_C.TIMER_V);
            // dopost blocks on network I/O, so it runs on AsyncTask's executor, and its result
            // reaches the UI thread only through handler.
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    // The local get shadows the field, hence the qualified assignment on the next
                    // line.
                    String get = dopost(request, 1);
                    if (get != null) {
                        ManageAddressActivity.this.get = get;
                        handler.sendEmptyMessage(1);
                    } else {
                        handler.sendEmptyMessage(2);
                    }
                }
            });
            add = (TextView) findViewById(R.id.add);
            add.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ManageAddressActivity.this, EditAddressActivity.class);
                    // Request code 1; onActivityResult reloads the list when the editor returns
                    // result code 1 or 2.
                    startActivityForResult(intent, 1);
                }
            });
            ckAll.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CheckBox ck = (CheckBox) v;
                    // Copies the select-all state onto every model and redraws; each row reads its
                    // checked state from its model.
                    if (ck.isChecked()) {
                        for (AddressModel s : list) {
                            s.setFlag(true);
                        }
                    } else {
                        for (AddressModel s : list) {
                            s.setFlag(false);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            });
            delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Rebuilt on every tap, so it holds only the rows checked at this moment.
                    listId = new ArrayList<Integer>();
                    for (AddressModel s : list) {
                        if (s.isFlag()) {
                            listId.add(s.getId());
                        }
                    }
                    if (listId.size() != 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(ManageAddressActivity.this);
                        builder.setMessage("确定删除这些地址吗？");
                        // The cancel label sits on the positive button and the confirm label on
                        // the negative one, so the deletion runs from the negative listener.
                        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Joins the ids with commas and then drops the final comma; for
                                // example, ids 5 and 9 give "5,9". listId is non-empty here
                                // because the dialog is only built when it has entries.
                                deleteId = "";
                                for (int i = 0; i < listId.size(); i++) {
                                    deleteId = deleteId + listId.get(i) + ",";
                                }
                                deleteId = deleteId.substring(0, deleteId.length() - 1);
                                // Connectivity is checked again at confirm time, not just when the
                                // screen opened.
                                NetworkInfo info = cm.getActiveNetworkInfo();
                                if (info != null && info.isConnected()) {
                                    if (progress == null) {
                                        progress = new CustomProgressDialog(ManageAddressActivity.this);
                                    }
                                    progress.showProgressDialog(ManageAddressActivity.this, "正在删除");
                                    timer = new Timer();
                                    timer.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    progress.hideProgressDialog();
                                                    Toast.makeText(ManageAddressActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        }
                                    }, Chat_C.TIMER_V);
                                    AsyncTask.execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            String get = dopost(deleteParameter, 2);
                                            // Success is judged only by the body containing "ok";
                                            // a null body or any other text leads to code 4.
                                            if (get != null && get.contains("ok")) {
                                                handler.sendEmptyMessage(3);
                                            } else {
                                                handler.sendEmptyMessage(4);
                                            }
                                        }
                                    });
                                } else {
                                    Toast.makeText(getApplicationContext(), "请检查网络设置", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        builder.create().show();
                    } else {
                        showSimpleTip("确定", "请选择您要删除的地址", null);
                    }
                }
            });
            // Only when flag is 0 does tapping a row pick it: the launching intent is filled with
            // the row's phone, name, area joined to address, and id, then returned with result
            // code 3.
            if (flag == 0) {
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        Intent intent = getIntent();
                        intent.putExtra("phone", list.get(position).getMobile());
                        intent.putExtra("name", list.get(position).getUserName());
                        intent.putExtra("address", list.get(position).getArea()+list.get(position).getAddress());
                        intent.putExtra("userAddressId",list.get(position).getId());
                        ManageAddressActivity.this.setResult(3, intent);
                        ManageAddressActivity.this.finish();
                    }

                });
            }
        } else {
            Toast.makeText(getApplicationContext(), "请检查网络设置", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Created as a field while the activity is built on the main thread, so handleMessage runs on
     * the UI thread. Codes: 1 fetched list, 2 fetch failed, 3 delete succeeded, 4 delete failed.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Every code ends the pending request, so the dialog is hidden and the timeout timer
            // cancelled before branching.
            if(progress!=null)
                progress.hideProgressDialog();
            if (timer != null) {
                timer.cancel();
            }
            switch (msg.what) {
                case 1:
                    // 有值
                    list = new ArrayList<AddressModel>();
                    try {
                        Gson gson =new Gson();
                        Type type = new TypeToken<AddressListResponse>() {}.getType();
                        // A malformed body, or one without an info list, throws here or in the
                        // loop; the catch then shows the connection tip instead of the list.
                        AddressListResponse listss = gson.fromJson(get, type);
                        for (AddressModel s : listss.getInfoList()) {
                            list.add(s);
                        }
                        // A new adapter is bound over the fresh list on each load, and rela2 is
                        // made visible only after a successful parse.
                        adapter = new ManageAddressAdapter(
                        		ManageAddressActivity.this,list);
                        listView.setAdapter(adapter);
                        rela2.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        showVerifyWifiTip();
                    }
                    break;
                case 2:
                    Toast.makeText(getApplicationContext(), "获取失败，请重试", Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    // The server reported success, so the same ids are removed from the local list
                    // instead of refetching; the adapter shares that list.
                    for(int i=0;i<listId.size();i++){
                        deleteAddress(listId.get(i));
                    }
                    adapter.notifyDataSetChanged();
                    Toast.makeText(getApplicationContext(), "删除成功", Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    Toast.makeText(getApplicationContext(), "删除失败", Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Removes every entry whose id matches, through the iterator, which avoids the
     * ConcurrentModificationException a for-each removal would throw; an id not present leaves the
     * list unchanged.
     */
    public void deleteAddress(int id){
        Iterator it = list.iterator();
        while(it.hasNext()){
            AddressModel stuVO = (AddressModel) it.next();
            if (stuVO.getId()==id){
                it.remove();
            }
        }
    }

    /**
     * Posts a UTF-8 form to url and returns the response body on HTTP 200, or null on any other
     * status or any exception. btn picks the payload: 1 sends the member id, 2 sends deleteId, and
     * other values send no payload parameter.
     */
    public String dopost(String url, int btn) {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        if (btn == 1) {
            pairs.add(new BasicNameValuePair("memberId", QuasaraApplication.getInstance().getMemberId()+""));
        } else if(btn == 2) {
            pairs.add(new BasicNameValuePair("userAddressId", deleteId));
        }
        if(url.endsWith("?")){
            url = url.substring(0,url.length()-1);
        }
        // Endpoints under /wechat/, except /wechatImages/, also get a signature over the path
        // after the last "/wechat/" with its leading slash, plus a message id and a timestamp in
        // seconds. For the query endpoint, _api becomes "/api/addressManager".
        if(!url.contains("/wechatImages/")&&url.contains("/wechat/")){
            final String path = "/wechat/";
            int pathIndex = url.lastIndexOf(path);
            // the signed api path keeps its leading slash
            String _api = url.substring(pathIndex+path.length()-1,url.length());
            pairs.add(new BasicNameValuePair("_sign",APISignUtil.validateSignApi(_api)));
            pairs.add(new BasicNameValuePair("_msgId","Android"+System.currentTimeMillis()));
            pairs.add(new BasicNameValuePair("_time",(System.currentTimeMillis()/1000L)+""));
        }

        HttpPost httpRequest = new HttpPost(url);
        HttpClient httpclient = new DefaultHttpClient();
        try {
            HttpEntity httpentity = new UrlEncodedFormEntity(pairs, HTTP.UTF_8);
            httpRequest.setEntity(httpentity);
            HttpResponse httpResponse = httpclient.execute(httpRequest);
            httpResponse.getStatusLine().getStatusCode();
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                String strResult = EntityUtils.toString(httpResponse.getEntity());
                return strResult;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on both success and failure so each call's client releases its connections; the
            // body has already been read into a string by then.
            httpclient.getConnectionManager().shutdown();
        }
        return null;
    }

    /**
     * requestCode is not checked; result codes 1 and 2 both reload, and any other result leaves
     * the list as it is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1) {
            refresh();
        } else if (resultCode == 2){
            refresh();
        }
    }

    /**
     * Same fetch as onCreate. A new dialog is created only if none exists yet; it is shown on
     * every call.
     */
    public void refresh() {
        if (progress == null) {
            progress = new CustomProgressDialog(this);
        }
        progress.showProgressDialog(this, "");
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress.hideProgressDialog();
                        Toast.makeText(ManageAddressActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }, Chat_C.TIMER_V);
        // Reuses handler codes 1 and 2, so a successful reload replaces list and binds a new
        // adapter over it.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
            String get = dopost(request, 1);
            if (get != null) {
                ManageAddressActivity.this.get = get;
                handler.sendEmptyMessage(1);
            } else {
                handler.sendEmptyMessage(2);
            }
            }
        });
    }
}
