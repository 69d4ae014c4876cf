/*
 * Lists the bound machine's behaviours with their times and lets the user change a behaviour's
 * time through an hour and minute picker popup shown at the bottom. onCreate builds the picker and
 * a FetchBehavioursPresenter for QuasaraApplication.boundmachine, and passes this activity as the
 * view. displayBehaviours fills the list and also sets the fetched behaviours as the activity
 * result. Tapping a row's edit icon preselects the picker from that behaviour's time, stores the
 * behaviour in clickedBehaviour and opens the popup. Confirming sends a modified Behaviour to the
 * presenter, and onModifyBehaviourSuccess closes the popup and writes the new time into the stored
 * behaviour. The presenter's message manager is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.zenritec.chatui.discover.courseOnLine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.adapter.MyBaseAdapter;
import com.zenritec.chatui.contract.BehaviourContract;
import com.zenritec.chatui.presenter.concretes.FetchBehavioursPresenter;
import com.zenritec.chatui.view.PickerView;
import com.velnoro.activity.StapleActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditBehaviourActivity extends StapleActivity implements BehaviourContract.IDiaplayBehavioursView {

    /**
     * Caches a row's views in the row's tag, so a recycled row skips findViewById.
     */
    static class ViewHolder {
        public TextView tv_time;
        public TextView tv_moment;
        public ImageView iv_edit;
    }

    private ListView lv_behaviours;


    private PickerView pv_hour;
    private PickerView pv_minute;
    private PopupWindow pop_timePicker;

  private String selectedHour=null;
  private String selectedMin=null;

  private BehaviourContract.IFetchBehavioursPresenter fetchBehavioursPresenter;

  /**
   * Zero-padded strings, filled once by initTimePicker, used both as picker data and to check a
   * time before it is preselected.
   */
  private List<String> hours = new ArrayList<>();
  private List<String> minutes = new ArrayList<>();

  /**
   * Set when an edit icon is tapped; both the confirm click and onModifyBehaviourSuccess read it,
   * so they assume an edit tap came first.
   */
  private BehaviourContract.Behaviour clickedBehaviour;


  @Override
  public View createContentView() {
        // The whole screen is one ListView, kept in lv_behaviours so displayBehaviours can attach
        // the adapter to it.
        return  lv_behaviours=new ListView(this);
    }
  //  预览页面显示一个列表 列表的每个item 都要有 时间  动作  和编辑按钮
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initTimePicker();
    configSideBar("行为时间");

    initTimePicker();
    Map<String, String> params = new HashMap<>();
    // Behaviours are fetched for the machine in QuasaraApplication.boundmachine.
    params.put("epalId", QuasaraApplication.boundmachine);
    mPresenter = fetchBehavioursPresenter = new FetchBehavioursPresenter(true, params, this);
    // Registered here and unregistered in onDestroy; the two calls form a pair.
    fetchBehavioursPresenter.registerSendMessageManager();

  }

  private void initTimePicker() {
    // The null check means the popup and the lists are built only once; without it, the second
    // call in onCreate would append every hour and minute again.
    if (pop_timePicker == null) {
      View view = LayoutInflater.from(this).inflate(R.layout.window_time_piker, null);
      pop_timePicker = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      pop_timePicker.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      pop_timePicker.setFocusable(true);
      pop_timePicker.setOutsideTouchable(true);
      pop_timePicker.setOnDismissListener(new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
          backgroundAlpaha(EditBehaviourActivity.this, 1f);
        }
      });

      // Confirm builds the time as hour:minute:00, so "07" and "35" become "07:35:00". It keeps
      // doSlot, id and name from clickedBehaviour, and the popup stays open until
      // onModifyBehaviourSuccess closes it.
      pop_timePicker.getContentView().findViewById(R.id.tv_guangbo).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          selectedHour = pv_hour.getCurrentSelected();
          selectedMin = pv_minute.getCurrentSelected();
          BehaviourContract.Behaviour behaviour = new BehaviourContract.Behaviour
              (clickedBehaviour.doSlot, selectedHour + ":" + selectedMin + ":00", QuasaraApplication.boundmachine, clickedBehaviour.id, clickedBehaviour.name);
          fetchBehavioursPresenter.modifyBehavious(behaviour);
        }
      });
      pop_timePicker.getContentView().findViewById(R.id.tv_jiaocai).setVisibility(View.GONE);
      pop_timePicker.getContentView().findViewById(R.id.tv_qita).setVisibility(View.GONE);
      pop_timePicker.getContentView().findViewById(R.id.btn_play).setVisibility(View.VISIBLE);
      pop_timePicker.getContentView().findViewById(R.id.btn_volunme).setVisibility(View.VISIBLE);

      pv_hour = (PickerView) pop_timePicker.getContentView().findViewById(R.id.pv_hour);
      pv_minute = (PickerView) pop_timePicker.getContentView().findViewById(R.id.pv_minute);

      // This gives 24 entries from "00" to "23", padded so they match the hour part split from a
      // stored time.
      for (int i = 0; i <= 23; i++) {
        hours.add(i < 10 ? "0" + i : "" + i);
      }
      // This gives 12 entries from "00" to "55" in steps of 5, so a stored minute such as "32" is
      // not in the list.
      for (int i = 0; i <= 55; i += 5) {
        minutes.add(i < 10 ? "0" + i : "" + i);
      }
      pv_hour.setData(hours);
      pv_minute.setData(minutes);

    }

  }

  /**
   * Used with 0.5f when the picker opens and with 1f when it closes; it also adds FLAG_DIM_BEHIND
   * to the activity window.
   */
  public void backgroundAlpaha(Activity context, float bgAlpha) {
    WindowManager.LayoutParams lp = context.getWindow().getAttributes();
    lp.alpha = bgAlpha;
    context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    context.getWindow().setAttributes(lp);
  }

  private MyBaseAdapter<BehaviourContract.Behaviour> mAdapter;

  @Override
  public void displayBehaviours(List<BehaviourContract.Behaviour> behaviours) {
    // The result is set only for a non-empty list, and the cast requires the list to be
    // Serializable or a ClassCastException is thrown.
    if (behaviours != null && behaviours.size() > 0) {
      Intent data = new Intent();
      Bundle bundle = new Bundle();
      bundle.putSerializable("EXTRA", (Serializable) behaviours);
      data.putExtras(bundle);
      setResult(RESULT_OK, data);
    }
    // Each call builds a new adapter, which replaces the one set before.
    mAdapter = new MyBaseAdapter<BehaviourContract.Behaviour>(behaviours) {
      @Override
      public View getView(int i, View view, ViewGroup viewGroup) {
        final BehaviourContract.Behaviour behaviour = behaviours.get(i);
        ViewHolder holder;
        if (view == null) {
          holder = new ViewHolder();
          view = LayoutInflater.from(EditBehaviourActivity.this).inflate(R.layout.item_behaviour, viewGroup, false);
          holder.iv_edit = (ImageView) view.findViewById(R.id.iv_edit);
          holder.tv_moment = (TextView) view.findViewById(R.id.tv_moment);
          holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
          view.setTag(holder);
        } else {
          holder = (ViewHolder) view.getTag();
        }
        // The listener is set again on every bind, so a recycled row's icon always points at the
        // behaviour it shows now.
        holder.iv_edit.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // a missing or malformed time falls back to "00"
            String[] s = TextUtils.isEmpty(behaviour.doTime) ? new String[0] : behaviour.doTime.split(":");
            // For "08:30:00", s is ["08","30","00"], giving hour "08" and minute "30"; for "8:3",
            // neither value is in the lists, so both pickers fall back to "00".
            String hour = s.length > 0 ? s[0] : "00";
            String min = s.length > 1 ? s[1] : "00";

            pv_hour.setSelected(hours.contains(hour) ? hour : "00");
            pv_minute.setSelected(minutes.contains(min) ? min : "00");

            pop_timePicker.showAtLocation(EditBehaviourActivity.this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            backgroundAlpaha(EditBehaviourActivity.this, 0.5f);
            clickedBehaviour = behaviour;
          }
        });

        // An empty or null time or name is shown as "N/A".
        holder.tv_time.setText(TextUtils.isEmpty(behaviour.doTime) ? "N/A" : behaviour.doTime);
        holder.tv_moment.setText(TextUtils.isEmpty(behaviour.name) ? "N/A" : behaviour.name);
        return view;
      }
    };
    lv_behaviours.setAdapter(mAdapter);
  }


  @Override
  public void onModifyBehaviourSuccess(String newTime) {
    // The popup is closed only if it is showing; closing it also brings the window alpha back
    // through the dismiss listener.
    if (pop_timePicker.isShowing()) {
      pop_timePicker.dismiss();
    }
    // clickedBehaviour is the same object that getView reads through behaviours.get(i), so the
    // refresh shows the new time on that row.
    clickedBehaviour.doTime = newTime;
    mAdapter.notifyDataSetChanged();

  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    fetchBehavioursPresenter.unregisterSendMessageManager();
  }
}
