/*
 * Binds shopping cart rows and keeps allPrice, the running total of checked rows, in step with
 * quantity changes, check toggles and deletes. Each change applies a delta to allPrice and sends
 * the new value as a Double in Message.obj to the caller's handler, so setAllPrice must seed it
 * with the total of the rows already checked. Deleting posts the row's id to the server on a
 * background thread through dopost. handler2 then takes the row's total off if it was checked,
 * removes the row and refreshes. The header checkbox ck_all stays checked only while every row is
 * checked.
 */
package com.zenritec.chatui.mall;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenritec.chatui.R;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.utils.APISignUtil;
import com.zenritec.chatui.utils.ImageUtils;
import com.zenritec.chatui.utils.ViewUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class MyShopCarAdapter extends BaseAdapter {

    /**
     * The caller's list itself, not a copy; quantity, check and delete changes are written
     * straight into it.
     */
    private List<ShopCar> list;
    private Context context ;
    private Handler handler;
    private CheckBox ck_all;
    private ConnectivityManager cm;
    /**
     * Changed only by deltas. Example: a checked row priced 12.5 at count 2 adds 25 when checked,
     * and each plus tap on it adds another 12.5.
     */
    private double allPrice;
    private BaseActivity mActivity;
    /**
     * The trailing question mark is stripped in dopost before the POST.
     */
    private String deleteShop = "https://mall.example/wechat/api/deleteShoppingCart?";

    public MyShopCarAdapter(List<ShopCar> list, BaseActivity mactivity, Handler handler) {
        super();
        this.list = list;
        this.context = mactivity;
        this.mActivity = mactivity;
        this.handler=handler;
        // The activity must be a ShopCarActivity or the cast throws; ck_all is looked up in its
        // layout.
        ck_all = (CheckBox) ((ShopCarActivity)mactivity).findViewById(R.id.ck_all);

    }

    /**
     * True only when every row is checked; an empty list also gives true.
     */
    public boolean flags(){
       boolean flag = true;
        for(ShopCar s:list){
            if(!s.isFlag()){
                flag=false;
            }
        }
        return flag;
    }


    public void setAllPrice(double allPrice) {
        this.allPrice = allPrice;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Row of the latest delete tap. dopost on the background thread and handler2 both read it
     * later, so it must still name that row when they run.
     */
    private int deletePosition = 0;
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.shop_car_item, null);
            holder = new ViewHolder();
            holder.delete = (ImageView) convertView.findViewById(R.id.delete);
            holder.count = (TextView) convertView.findViewById(R.id.count);
            holder.box = (CheckBox) convertView.findViewById(R.id.ck);
            // The checkbox side is 5/72 of the screen width, with margins of 5/144; on a 1080 px
            // wide screen that is 75 px and 37 px after integer division.
            RelativeLayout.LayoutParams layoutParamsChecked=new RelativeLayout.LayoutParams(ViewUtil.getScreenWidth()*5/72, ViewUtil.getScreenWidth()*5/72);
            layoutParamsChecked.addRule(RelativeLayout.CENTER_VERTICAL);
            layoutParamsChecked.setMargins(ViewUtil.getScreenWidth()*5/144,ViewUtil.getScreenWidth()*5/144,ViewUtil.getScreenWidth()*5/144,ViewUtil.getScreenWidth()*5/144);
            holder.box.setLayoutParams(layoutParamsChecked);
            holder.bitmap = (ImageView) convertView.findViewById(R.id.bitmap);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.specifications = (TextView) convertView.findViewById(R.id.specifications);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.minus = (TextView) convertView.findViewById(R.id.minus);
            holder.add = (TextView) convertView.findViewById(R.id.add);
            holder.count.setTag(position);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        ImageLoader.getInstance().displayImage(list.get(position).getProductImg(), holder.bitmap,ImageUtils.displayoptions);
        // Tags are reset on every bind because a recycled row may have been built for another
        // position.
        holder.minus.setTag(position);
        holder.add.setTag(position);
        holder.name.setText(list.get(position).getProductName());
        holder.specifications.setText("规格：" + list.get(position).getSpecifications());
        holder.price.setText(list.get(position).getPrice() + "");
        holder.count.setText(list.get(position).getCount() + "");
        holder.box.setTag(position);
        holder.box.setChecked(list.get(position).isFlag());

        // Listeners capture this holder and this position, so a click acts on the row as it was
        // last bound.
        final ViewHolder boundHolder = holder;
        holder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int number = list.get(position).getCount();
                // Adding re-enables minus, which is disabled at count 1.
                if (!boundHolder.minus.isEnabled()) {
                    boundHolder.minus.setEnabled(true);
                }
                number++;
                boundHolder.count.setText("" + number);
                list.get(position).setCount(number);
                // Only checked rows change the total: one more unit adds one unit price.
                if (list.get(position).isFlag()) {
                    Message msg = new Message();
                    allPrice += list.get(position).getPrice();
                    msg.obj = allPrice;
                    handler.sendMessage(msg);
                }
                notifyDataSetChanged();
            }
        });

        holder.minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int number = list.get(position).getCount();
                // At count 1 the tap only disables minus, so the count does not drop below 1 here;
                // the disabled view gets no further clicks until plus enables it again.
                if (number == 1 && boundHolder.minus.isEnabled()) {
                    boundHolder.minus.setEnabled(false);
                    return;
                }
                number--;
                list.get(position).setCount(number);
                boundHolder.count.setText("" + number);
                // Unchecked rows change their count but not the total.
                if (list.get(position).isFlag()) {
                    Message msg = new Message();
                    allPrice -= list.get(position).getPrice();
                    msg.obj = allPrice;
                    handler.sendMessage(msg);
                    notifyDataSetChanged();
                }
            }
        });
        // The header checkbox is re-synced from flags() on every bind.
        if(flags()){
            ck_all.setChecked(true);
        }else{
            ck_all.setChecked(false);
        }
        holder.box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox checkBtn = (CheckBox) v;
                // Checking adds the whole line total and unchecking takes it off. Example: count 3
                // at price 10 moves allPrice by 30.
                int checkedPosition = (Integer) checkBtn.getTag();
                if (checkBtn.isChecked()) {
                    list.get(checkedPosition).setFlag(true);
                    Message msg = new Message();
                    allPrice += (list.get(position).getCount()) * (list.get(position).getPrice());
                    msg.obj = allPrice;
                    handler.sendMessage(msg);
                } else {
                    list.get(checkedPosition).setFlag(false);
                    Message msg = new Message();
                    allPrice -= (list.get(position).getCount()) * (list.get(position).getPrice());
                    msg.obj = allPrice;
                    handler.sendMessage(msg);

                }
                notifyDataSetChanged();
            }
        });

        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The line total is taken off in handler2 once the server confirms the delete.
                deletePosition = position;
                cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkinfo = cm.getActiveNetworkInfo();
                // Without a connection no request is sent and the row stays.
                if (networkinfo != null && networkinfo.isConnected()) {

                    mActivity.loading();

                    // The POST runs off the main thread and only the outcome comes back: what 1
                    // when the reply contains ok, and what 2 for null or any other reply.
                    AsyncTask.execute(new Runnable() {
                        @Override
                        public void run() {
                            String result = dopost(deleteShop, 1);
                            if (result != null && result.contains("ok")) {
                                handler2.sendEmptyMessage(1);
                            } else {
                                handler2.sendEmptyMessage(2);
                            }
                        }
                    });
                } else {
                    Toast.makeText(context, "请检查网络设置", Toast.LENGTH_SHORT).show();
                }
            }
        });

        notifyDataSetChanged();

        // Minus is disabled whenever the displayed count is 1, matching the check in the minus
        // listener.
        if (holder.count.getText().toString().equals("1")) {
            holder.minus.setEnabled(false);
        } else {
            holder.minus.setEnabled(true);
        }
        if (list.get(position).isFlag()) {
            holder.box.setChecked(true);
        } else {
            holder.box.setChecked(false);
        }
        notifyDataSetChanged();
        return convertView;
    }

    /**
     * Sends a form-encoded POST and returns the body only for status 200; any other status, or an
     * exception, gives null. Type 1 adds the id of the row at deletePosition, while other types
     * send only the signing fields.
     */
    public String dopost(String url, int type) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        if (type == 1) {
            params.add(new BasicNameValuePair("shoppingCartId", list.get(deletePosition).getId() + ""));
        }

        HttpPost httpRequest;
        if(url.endsWith("?")){
            url = url.substring(0,url.length()-1);
        }
        // signed API calls carry a signature, message id and timestamp
        if(!url.contains("/wechatImages/") && url.contains("/wechat/")){
            // Example: for .../wechat/api/deleteShoppingCart, start+7 lands on the slash after
            // wechat, so methodName is /api/deleteShoppingCart, and that is what gets signed.
            int start = url.lastIndexOf("/wechat/");
            String methodName = url.substring(start+7,url.length());
            params.add(new BasicNameValuePair("_sign", APISignUtil.validateSignApi(methodName)));
            params.add(new BasicNameValuePair("_msgId", "Android"+System.currentTimeMillis()));
            // _msgId uses milliseconds, while _time is in seconds.
            params.add(new BasicNameValuePair("_time",System.currentTimeMillis()/1000+""));
        }

        httpRequest = new HttpPost(url);
        DefaultHttpClient httpClient = new DefaultHttpClient();
        try {
            httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            HttpResponse httpResponse = httpClient.execute(httpRequest);
            httpResponse.getStatusLine().getStatusCode();
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                String strResult = EntityUtils.toString(httpResponse.getEntity());
                return strResult;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The client is shut down after every call, success or not, and a new one is built for
            // each request.
            httpClient.getConnectionManager().shutdown();
        }
        return null;
    }


    class ViewHolder {
        ImageView bitmap, delete;
        CheckBox box;
        TextView name, specifications, price, minus, count, add;
    }

    /**
     * Created with the no-argument Handler, so it is bound to the looper of the thread that builds
     * the adapter, and handleMessage runs there rather than on the background thread.
     */
    private Handler handler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mActivity.endloading();
            if (msg.what == 1) {
                // The line total is taken off before the row is removed, while deletePosition
                // still indexes it.
                if (list.get(deletePosition).isFlag()) {
                    Message priceMsg = new Message();
                    allPrice -= (list.get(deletePosition).getCount()) * (list.get(deletePosition).getPrice());
                    priceMsg.obj = allPrice;
                    handler.sendMessage(priceMsg);
                }
                list.remove(deletePosition);
                MyShopCarAdapter.this.notifyDataSetChanged();
                Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "失败", Toast.LENGTH_SHORT).show();
            }
        }

    };

}
