/*
 * Shows book search results for the "searchKey" extra and opens a book's detail screen when a row
 * is tapped. The key is URL-encoded into a GET request run by SimpleAsyncTask, whose listener
 * manages a loading dialog and handles the reply. On success, the JSON "data.dataList" array is
 * parsed by Gson into the shared books list, and an inline adapter renders that list. The item
 * click listener reads the same list by row position. The task handle is stored only after the
 * listener is attached and execute() is called, and the dialog's back-key handler cancels the
 * request through that stored handle.
 */
package com.velnoro.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.view.GlobalToast;
import com.velnoro.util.SimpleAsyncTask;
import com.zenritec.chatui.utils.ViewUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchBookResultActivity extends BaseActivity {

    /**
     * Handle returned by execute(), used by the back-key handler to cancel the running request.
     */
    private SimpleAsyncTask searchBookTask;
    /**
     * Stays null until a successful response is parsed; the adapter and the click listener both
     * index into it by list position.
     */
    private List<BookModel> books;
    private ListView lv_content;

    /**
     * Gson fills these public fields by matching the JSON keys author, name and cateId in each
     * dataList entry.
     */
    static class BookModel{
        public String author;
        public String name;
        public String cateId;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_book_result);
        AutoLayoutConifg.getInstance().init(this);
        configSideBar("搜索结果", "返回");
        lv_content = (ListView) findViewById(R.id.lv_content);
        // Rows map one to one onto books in order, so position indexes straight into the list;
        // clicks can only happen once an adapter exists, which needs a non-empty list.
        lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String cateId = books.get(position).cateId;
                Intent intent = new Intent(SearchBookResultActivity.this,BookInfoActivity.class);
                // The detail activity reads this key to pick which book to load.
                intent.putExtra("EXTRA_CATAID",cateId);
                intent.putExtra("EXTRA_PREVIOUS","返回");
                startActivity(intent);
            }
        });
        // Uri.encode percent-escapes the text so spaces and non-ASCII characters survive in the
        // query, e.g. "a b" becomes "a%20b".
        String searchKey = getIntent().getStringExtra("searchKey");
        SimpleAsyncTask task = new SimpleAsyncTask("https://shop-api.example/wechat/bookApi/searchBook?name="+Uri.encode(searchKey)+"&searchType=0",null,null);
        task.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSending(SimpleAsyncTask task) {
                loadingNoCancel();
                // The loading dialog cannot be dismissed normally, so this key listener is the
                // only way for the user to back out of the request.
                setOnKeyListener(new DialogInterface.OnKeyListener() {
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        // Checking the repeat count makes a held back key act only once rather
                        // than for every auto-repeat event.
                        if (keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount() == 0) {
                            endLoading();
                            searchBookTask.cancel(true);
                            GlobalToast.showFailureToast(QuasaraApplication.applicationContext,"加载失败",Toast.LENGTH_SHORT);
                            // Returning true consumes the back press so the dialog's default
                            // handling does not also run.
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
            }

            @Override
            public void onCancel(SimpleAsyncTask task) {

            }

            @Override
            public void onFail(SimpleAsyncTask task, String failreason) {
                // The failure reason is not shown; the user only sees a generic check-your-network
                // toast.
                endLoading();
                GlobalToast.showFailureToast(QuasaraApplication.applicationContext,"请检查网络是否可用",Toast.LENGTH_SHORT);
            }

            @Override
            public void onSuccess(SimpleAsyncTask task, String s) {
                // Closing the dialog before parsing means it closes even if parsing throws below.
                endLoading();
                try {
                    JSONObject object = new JSONObject(s);
                    JSONObject data = object.getJSONObject("data");
                    // Expected reply shape is {"data":{"success":1,"dataList":[...]}}; any other
                    // success value leaves the list unchanged and shows nothing.
                    if(data.getInt("success")==1){
                        JSONArray dataList = data.getJSONArray("dataList");
                        // The TypeToken subclass keeps the List<BookModel> element type that
                        // erasure would otherwise lose, so Gson builds BookModel objects.
                        books = new Gson().fromJson(dataList.toString(),new TypeToken<List<BookModel>>(){}.getType());
                        // An empty or missing result sets no adapter, so the list stays blank with
                        // no message.
                        if(books!=null&&books.size()>0){
                            lv_content.setAdapter(new BaseAdapter() {
                                @Override
                                public View getView(int position, View convertView, ViewGroup parent) {
                                    BookModel bookModel = books.get(position);
                                    ViewHolder viewHolder;
                                    // A new row is inflated and its views are looked up once, then
                                    // cached in the tag; recycled rows reuse the holder.
                                    if(convertView==null){
                                         viewHolder = new ViewHolder();
                                        convertView = LayoutInflater.from(SearchBookResultActivity.this).inflate(R.layout.fs_item_global_blurb_listview_content, parent, false);
                                        viewHolder.container = convertView.findViewById(R.id.layout);
                                        // Each row is full width and 26% of the screen
                                        // height. For example, 1920 px × 0.26 = 499.2, which
                                        // rounds to 499 px.
                                        viewHolder.container.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) Math.round(ViewUtil.getScreenHeight() * 0.26)));
                                        viewHolder.IV_cover = (ImageView) convertView.findViewById(R.id.iv_blFrag_avatar);
                                        // The shared row layout carries widgets this screen does
                                        // not use, so they are hidden once when the row is
                                        // created.
                                        convertView.findViewById(R.id.topLine).setVisibility(View.GONE);
                                        viewHolder.TV_name = (TextView) convertView.findViewById(R.id.tv_bookName);
                                        viewHolder.TV_author = (TextView) convertView.findViewById(R.id.tv_author);
                                        convertView.findViewById(R.id.tv_star).setVisibility(View.GONE);
                                        convertView.findViewById(R.id.tv_publish).setVisibility(View.GONE);
                                        convertView.findViewById(R.id.cb_collect).setVisibility(View.GONE);
                                        convertView.setTag(viewHolder);
                                    }else{
                                        viewHolder = (ViewHolder) convertView.getTag();
                                    }

                                    // Null or empty names fall back to "N/A", and missing authors
                                    // fall back to a placeholder meaning anonymous.
                                    viewHolder.TV_name.setText(!TextUtils.isEmpty(bookModel.name)?bookModel.name:"N/A");
                                    viewHolder.TV_author.setText(!TextUtils.isEmpty(bookModel.author)?bookModel.author:"佚名");


                                    return convertView;
                                }

                                @Override
                                public long getItemId(int position) {
                                    return 0;
                                }

                                @Override
                                public Object getItem(int position) {
                                    return null;
                                }

                                @Override
                                public int getCount() {
                                    // Guards against the list being null, although the adapter is
                                    // only installed after a non-empty parse.
                                    return books==null?0:books.size();
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    GlobalToast.showFailureToast(QuasaraApplication.applicationContext,"请检查网络是否可用",Toast.LENGTH_SHORT);
                }
            }
        });
        // Assigned only after the listener is attached, so the back-key handler can reach the
        // running task.
        searchBookTask = task.execute();
    }

    /**
     * Per-row cache of looked-up views, attached to each row through setTag.
     */
    class ViewHolder{
        View container;
        ImageView IV_cover;
        TextView TV_name;
        TextView TV_author;
    }
}
