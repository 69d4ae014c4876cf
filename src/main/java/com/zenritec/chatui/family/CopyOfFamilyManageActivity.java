/*
 * Shows the family contacts in a two-category list, fetched and edited by sending text commands
 * and reading replies that arrive as MusicEvent objects over EventBus. onCreate sends a fetch
 * request and arms a timer that shows a failure tip unless a reply cancels it first, and the reply
 * builds the categories and the adapter. Tapping a contact opens its detail screen, and a long
 * press asks to delete it, sends a delete command and prepares a Handler that removes the row
 * locally once a reply arrives. The flag field tells onEvent which request is pending, and list1
 * must keep the displayed row order for the row-to-contact arithmetic to hold.
 */
package com.zenritec.chatui.family;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.Chat_C;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.event.MusicEvent;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.chatui.view.TipDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CopyOfFamilyManageActivity extends BaseActivity implements DialogInterface.OnDismissListener {
    /**
     * Contacts exactly as parsed from the fetch reply, in reply order.
     */
    private List<Family> list;
    /**
     * Contacts in display order (the signed-in user's guardian entry, other guardians, then
     * everyone else), so a row position minus its header count indexes this list.
     */
    private List<Family> list1;
    private ListView listView;
    /**
     * Holds the pending timeout for the current request; replies and dialog dismissal cancel it.
     */
    private Timer timer;
    private Gson gson;
    private ArrayList<Category> listData;
    private CategoryAdapter mCustomBaseAdapter;
    /**
     * 1 while the fetch is pending, 2 while a delete is pending, 0 once a delete has been
     * answered; onEvent ignores replies whose branch needs another value.
     */
    private int flag = 1;
    /**
     * Entry chosen by the last long press, serialized into the delete command.
     */
    private Family friends;
    /**
     * Created on each delete confirmation; onEvent sends it a message when the delete is answered
     * without a failure.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.friendmanage);
        AutoLayoutConifg.getInstance().init(this);
        QuasaraApplication.addScheduleActivities(this);
        EventBus.getDefault().register(this);
        list = new ArrayList<>();
        listView = (ListView) findViewById(R.id.friendmana_list);
        loading();
        // The activity itself is the dismiss listener, so closing the loading dialog runs
        // onDismiss and drops the timeout.
        loadingOnDismissListener(this);
        flag = 1;
        timer = new Timer();
        // The request goes out before the timeout is armed; if no reply cancels the timer within
        // Chat_C.TIMER_V milliseconds, the loading dialog closes and a failure tip is shown.
        sendMessage("friend_get");
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's background thread, so dialog work is posted to the
                // UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        endloading();
                        showSimpleTip("确定", "获取失败,请稍后再试", null);
                    }
                });
            }
        }, Chat_C.TIMER_V);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent i = new Intent(CopyOfFamilyManageActivity.this,
                        CantactDetailActivity.class);
                // Rows carry one header per category and each count includes its header, so rows 0
                // and count are headers, category-one items sit at 1..count-1 and later rows are
                // offset by a second header.
                // Example: with 2 guardians, row 4 maps to list1 index 2.
                if (position == 0 || position == listData.get(0).getItemCount()) {
                    return;
                }
                if (position <= listData.get(0).getItemCount()) {
                    i.putExtra("userId", list1.get(position - 1).getUsername());
                    i.putExtra("nickname", list1.get(position - 1).getName());
                    i.putExtra("role", list1.get(position - 1).getRole());

                } else {
                    i.putExtra("userId", list1.get(position - 2).getUsername());
                    i.putExtra("nickname", list1.get(position - 2).getName());
                    i.putExtra("role", list1.get(position - 2).getRole());

                }
                i.putExtra("flag", 0);
                startActivity(i);
            }

        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           final int position, long id) {
                // Header rows are not deletable; returning false leaves the press unconsumed.
                if (position == 0 || position == listData.get(0).getItemCount()) {
                    return false;
                }
                if (position <= listData.get(0).getItemCount()) {
                    // A new Family with an empty first field and the row's role, username and
                    // name, picked with the same header offsets as a tap.
                    friends = new Family("", list1.get(position - 1).getRole(), list1.get(position - 1).getUsername(), list1.get(position - 1).getName());
                } else {
                    friends = new Family("", list1.get(position - 2).getRole(), list1.get(position - 2).getUsername(), list1.get(position - 2).getName());
                }

                // Row 1 holds list1's first entry, which the fetch puts first when a guardian
                // matches the signed-in user; that row is always refused.
                if (position == 1) {
                    showSimpleTip("确定", "绑定帐号不能删除", null);
                } else {
                    showExtraTip("取消", "确定", "是否删除该好友", new TipDialog.onActionClickListener() {
                        // t keeps the pressed row, m accumulates category sizes and n receives the
                        // index of the category holding that row.
                        int t = position, m = 0;
                        int n = 0;

                        @Override
                        public void onDismissAction() {
                        }

                        @Override
                        public void onClickAction(int which) {
                            // Only which == 1 starts a delete; any other value does nothing.
                            switch (which) {
                                case 1:
                                    loading();
                                    timer = new Timer();
                                    gson = new Gson();
                                    sendMessage("friend_delete:" + gson.toJson(friends));
                                    timer.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    endloading();
                                                    showSimpleTip("确定", "删除失败", null);
                                                }
                                            });
                                        }
                                    }, Chat_C.TIMER_V);
                                    // Find the category that holds the long-pressed row
                                    for (int i = 0; i < listData.size(); i++) {
                                        // Example: counts 3 and 4 with t = 5 give m = 3, not above
                                        // 5, then m = 7 > 5, so n = 1.
                                        m = m + listData.get(i).getItemCount();
                                        if (m > t) {
                                            n = i;
                                            break;
                                        }
                                    }
                                    // The removal runs only when onEvent messages this Handler, so
                                    // local lists change only after a reply that is not a delete
                                    // failure.
                                    handler = new Handler() {
                                        @Override
                                        public void handleMessage(Message msg) {
                                            super.handleMessage(msg);
                                            // m equals the first count only when the loop stopped
                                            // in category one; otherwise t is reduced by earlier
                                            // categories' counts, so with the numbers above t
                                            // becomes 5 - 3 = 2 and remove receives 1.
                                            if (m == listData.get(0).getItemCount()) {
                                                listData.get(0).remove(t - 1);
                                            } else {
                                                for (int i = 0; i < n; i++) {
                                                    t = t - listData.get(i).getItemCount();
                                                }
                                                listData.get(n).remove(t - 1);
                                            }
                                            // list1 uses the tap's offsets: row 5 with a first
                                            // count of 3 removes list1 index 3.
                                            if (position <= listData.get(0).getItemCount()) {
                                                list1.remove(position - 1);
                                            } else {
                                                list1.remove(position - 2);
                                            }
                                            if (timer != null) {
                                                timer.cancel();
                                            }
                                            endloading();
                                            mCustomBaseAdapter.notifyDataSetChanged();
                                        }
                                    };
                                    // Set last so onEvent treats the following replies as answers
                                    // to this delete.
                                    flag = 2;
                                    break;
                            }
                        }
                    });
                }
                return true;
            }

        });
    }

    public void back(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus delivering replies to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called by EventBus for each MusicEvent; both the fetch checks and the delete checks run on
     * every event, gated by flag.
     */
    public void onEvent(MusicEvent event) {
        String Msg = event.getMsg();
        if (Msg.contains("friend_get_fail") && flag == 1) {
            if (timer != null) {
                timer.cancel();
            }
            endloading();
            Toast.makeText(CopyOfFamilyManageActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
        } else if (flag == 1 && Msg.contains("friend_result:")) {
            // The prefix is stripped and the remainder parsed as a JSON array of Family.
            Msg = Msg.replace("friend_result:", "");
            gson = new Gson();
            Type type = new TypeToken<List<Family>>() {
            }.getType();
            // Categories are rebuilt from scratch on every fetch result.
            listData = new ArrayList<Category>();
            Category categoryOne = new Category("监护人");
            Category categoryTwo = new Category("亲戚朋友");

            list = gson.fromJson(Msg, type);
            list1 = new ArrayList<Family>();
            for (Family l : list) {
                // Three passes over the same list fix the order: guardians whose username equals
                // the signed-in user, other guardians, then non-guardians; each pass adds the name
                // to a category and the entry to list1 in step.
                if (l.getRole().equals("guardian") && l.getUsername().equals(QuasaraApplication.getInstance().getUserName())) {
                    categoryOne.addItem(l.getName());
                    list1.add(l);
                }
            }

            for (Family l : list) {
                if (l.getRole().equals("guardian") && !l.getUsername().equals(QuasaraApplication.getInstance().getUserName())) {
                    categoryOne.addItem(l.getName());
                    list1.add(l);
                }
            }


            for (Family l : list) {
                if (!l.getRole().equals("guardian")) {
                    categoryTwo.addItem(l.getName());
                    list1.add(l);
                }
            }


            listData.add(categoryOne);
            listData.add(categoryTwo);

            // A new adapter replaces any previous one before the timeout is cancelled.
            mCustomBaseAdapter = new CategoryAdapter(getBaseContext(), listData);
            listView.setAdapter(mCustomBaseAdapter);
            if (timer != null) {
                timer.cancel();
            }
            endloading();
        }
        // A delete failure resets flag to 0, so later events skip both delete branches until
        // another delete.
        if (Msg.contains("friend_delete_fail") && flag == 2) {
            if (timer != null) {
                timer.cancel();
            }
            endloading();
            flag = 0;
            showSimpleTip("确定", "操作失败,请稍后再试", null);
        } else if (flag == 2) {
            flag = 0;
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Takes a View so it can serve as a click handler; opens CantactActivity with no extras.
     */
    public void add(View v) {
        Intent intent = new Intent(this, CantactActivity.class);
        startActivity(intent);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Cancelling and clearing the timer here means closing the loading dialog also drops the
        // pending timeout, so no late failure tip appears.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // isCancel comes from the superclass; when set, a cancelled-operation toast is shown and
        // the field is reset for the next dialog.
        if (isCancel == true) {
            GlobalToast.showFailureToast(getApplicationContext(), "已取消操作", Toast.LENGTH_SHORT);
            isCancel = false;
        }
    }
}
