/*
 * Shows one chat contact's profile (id, nickname, remark and avatar) and lets the user edit the
 * remark locally or, for the bound machine, rename it over HTTP. onCreate reads the "username" and
 * "isCouldModifyNick" extras and picks between the logged-in user's own profile and another
 * contact's. Both edit dialogs write the new text into the ContacterModel held by
 * QuasaraApplication, then save the whole contact list through UserDao. The rename request is kept
 * in simpleAsyncTask so that onDestroy can cancel it.
 */
package com.zenritec.chatui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.db.UserDao;
import com.zenritec.chatui.model.ContacterModel;
import com.zenritec.chatui.view.GlobalToast;
import com.velnoro.util.NatureSimpleAsyncTask;
import com.sydedex.utils.UserUtils;
import com.hyphenate.chat.EMClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * The activity is the click listener for both edit icons, and onClick tells them apart by view id.
 */
public class UserProfileActivity extends BaseActivity implements View.OnClickListener{

	private TextView tvUsername;
	private TextView tvNickName;
	private TextView tvUserRemarks;
	private ImageView modify_nickname;
	private ImageView modify_remarks;
	/**
	 * Defaults to false, so a missing intent extra keeps the settings row hidden.
	 */
	private boolean couldModifyNick=false;
	/**
	 * Holds the text last confirmed in either dialog; the rename success callback reads this field
	 * when the response arrives instead of keeping its own copy.
	 */
	private String nickString;
	/**
	 * Id of the profile being viewed, or null for the logged-in user; it is the key for remark,
	 * nickname and model lookups in QuasaraApplication.
	 */
	private String username;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.user_profile);
		AutoLayoutConifg.getInstance().init(this);

		Intent intent = getIntent();

        // headAvatar is declared further down the class but must be bound here, before any branch
        // below loads an avatar into it.
        headAvatar = (ImageView) findViewById(R.id.iv_head);
        tvUsername = (TextView) findViewById(R.id.tv_user_id);
        tvNickName = (TextView) findViewById(R.id.tv_nickname);
		tvUserRemarks = (TextView) findViewById(R.id.tv_nickname_remarks);
		modify_nickname = (ImageView)findViewById(R.id.modify_nickname);
		modify_remarks = (ImageView)findViewById(R.id.modify_remarks);
        modify_nickname.setOnClickListener(this);
        modify_remarks.setOnClickListener(this);
		couldModifyNick = intent.getBooleanExtra("isCouldModifyNick",false);
		// The settings row is hidden here, and the own-profile branches below hide it again
		// whatever the flag says.
		if(!couldModifyNick){
			findViewById(R.id.ll_setting).setVisibility(View.GONE);
		}

		username = intent.getStringExtra("username");
		// A null username means the own profile, so the id, nickname and avatar come from the
		// current EMClient login and not from the contact maps.
		if(username == null){
			findViewById(R.id.ll_setting).setVisibility(View.GONE);
			findViewById(R.id.line).setVisibility(View.GONE);
			tvUsername.setText( EMClient.getInstance().getCurrentUser() );
			UserUtils.setCurrentUserNick(tvNickName);
			UserUtils.setCurrentUserAvatar(UserProfileActivity.this,headAvatar);
		}else if( username.equals(EMClient.getInstance().getCurrentUser() ) ) {
			findViewById(R.id.ll_setting).setVisibility(View.GONE);
			findViewById(R.id.line).setVisibility(View.GONE);
			tvUsername.setText( EMClient.getInstance().getCurrentUser() );
			UserUtils.setCurrentUserNick(tvNickName);
			UserUtils.setCurrentUserAvatar(UserProfileActivity.this,headAvatar);
		}else{
			// Any other contact: the remark and nickname come from the app-level maps keyed by
			// username, and an absent entry is whatever those lookups return.
			tvUserRemarks.setText(QuasaraApplication.getInstance().getRemarks(username));
			tvUsername.setText(username);
            tvNickName.setText(QuasaraApplication.getInstance().getNickName(username));
			UserUtils.setUserAvatar(UserProfileActivity.this, username, headAvatar);
			// The nickname edit button is shown only when the viewed user is the bound machine,
			// because the nickname request always sends QuasaraApplication.boundmachine as epalId,
			// not username.
			if(username.equals(QuasaraApplication.boundmachine)){
				modify_nickname.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * back
	 * 
	 * @param view
	 */
	public void back(View view) {
		// The public signature with a View parameter is the shape an android:onClick handler
		// needs.
		this.finish();
	}

	/**
	 * Opens a dialog prefilled with the current remark. Empty input only shows a toast; otherwise
	 * the label, the shared contact model and the stored contact list all take the new remark. No
	 * network call is made.
	 */
	public void modify() {
		final EditText editText = new EditText(this);
		editText.setText(tvUserRemarks.getText());
		AlertDialog.Builder inputDialog = new AlertDialog.Builder(this);
		inputDialog.setTitle("修改备注").setIcon(android.R.drawable.ic_dialog_info)
				.setView(editText)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								nickString = editText.getText().toString();
								if (TextUtils.isEmpty(nickString)) {
									Toast.makeText(
											UserProfileActivity.this,
											"请输入有效的备注",
											Toast.LENGTH_SHORT).show();
								} else {
									tvUserRemarks.setText(nickString);
									ContacterModel contacterModel = QuasaraApplication.getInstance().getContacterModel(username);
									contacterModel.setRemarks(nickString);
									UserDao dao = new UserDao(UserProfileActivity.this);
									// saveContactList takes a List, so every contact in the app
									// map is copied into one and saved, not just the edited
									// contact.
									List<ContacterModel> users =new ArrayList<>(QuasaraApplication.getInstance().getContactList().values());
									dao.saveContactList(users);
								}
							}
						}).setNegativeButton("取消", null).show();
	}

    @Override
    public void onClick(View v) {
        // The dispatch uses the view ids, so the icons must keep the ids modify_nickname and
        // modify_remarks.
        switch (v.getId()) {
            case R.id.modify_nickname:
                modifyRobotNickName();
                break;
            case R.id.modify_remarks:
                modify();
                break;
            default:
                break;
        }
    }

    /**
     * Only the most recently started rename request is tracked; starting another replaces the
     * reference.
     */
    private NatureSimpleAsyncTask simpleAsyncTask;
    private ImageView headAvatar;
    /**
     * Renames the bound machine through a server call. The label and the local model change only
     * after the server confirms, unlike the remark edit, which is saved at once.
     */
    private void modifyRobotNickName() {
        final EditText editText = new EditText(this);
        editText.setText(tvNickName.getText());
        AlertDialog.Builder inputDialog = new AlertDialog.Builder(this);
        inputDialog.setTitle("修改机器人昵称").setIcon(android.R.drawable.ic_dialog_info)
                .setView(editText)
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                nickString = editText.getText().toString();
                                if (TextUtils.isEmpty(nickString)) {
                                    GlobalToast.showFailureToast(UserProfileActivity.this, "请输入有效的昵称");
                                } else {
                                    // onFail and onSuccess both call endloading first, so the
                                    // indicator clears on every reply before any toast or update.
                                    loading();
                                    List<NameValuePair> params = new ArrayList<>();
                                    params.add(new BasicNameValuePair("epalId", QuasaraApplication.boundmachine));
                                    params.add(new BasicNameValuePair("nickName", nickString));
                                    NatureSimpleAsyncTask task1 = new NatureSimpleAsyncTask("https://service.example/wechat/api/registDevice", params, null, null);
                                    task1.setonHttpAckListener(new NatureSimpleAsyncTask.onHttpAckListener() {
                                        @Override
                                        public void onFail(NatureSimpleAsyncTask task, String failreason) {
                                            endloading();
                                            GlobalToast.showFailureToast(UserProfileActivity.this, "修改失败，请检查网络");
                                        }
                                        @Override
                                        public void onSuccess(NatureSimpleAsyncTask task, String body) {
                                            endloading();
                                            // An empty body counts as a network failure. A JSON
                                            // body such as {"success":1} applies the new nickname;
                                            // {"success":0}, a missing key or unparsable text each
                                            // show the failure toast.
                                            if (!TextUtils.isEmpty(body)) {
                                                try {
                                                    JSONObject jsonObject = new JSONObject(body);
                                                    int result = jsonObject.getInt("success");
                                                    if (result == 1) {
                                                        tvNickName.setText(nickString);
                                                        ContacterModel contacterModel = QuasaraApplication.getInstance().getContacterModel(username);
                                                        // The nickname is set on the shared model object, so
                                                        // the save below persists it along with every other
                                                        // contact.
                                                        contacterModel.setNick(nickString);
                                                        UserDao dao = new UserDao(UserProfileActivity.this);
                                                        List<ContacterModel> users =new ArrayList<>(QuasaraApplication.getInstance().getContactList().values());
                                                        dao.saveContactList(users);
                                                    }else{
                                                        GlobalToast.showFailureToast(UserProfileActivity.this, "修改失败", Toast.LENGTH_SHORT);
                                                    }
                                                }catch (Exception e){
                                                    GlobalToast.showFailureToast(UserProfileActivity.this, "修改失败", Toast.LENGTH_SHORT);
                                                }
                                            }else{
                                                GlobalToast.showFailureToast(UserProfileActivity.this, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT);
                                            }
                                        }
                                        // onSending and onCancel are left empty, so cancelling a
                                        // request changes no screen state.
                                        @Override
                                        public void onSending(NatureSimpleAsyncTask task) {

                                        }
                                        @Override
                                        public void onCancel(NatureSimpleAsyncTask task) {

                                        }
                                    });
                                    task1.execute();
                                    // The task is stored after execute so that onDestroy can reach
                                    // it later.
                                    simpleAsyncTask = task1;
                                }
                            }
                        }).setNegativeButton("取消", null).show();

    }

    @Override
    protected void onDestroy() {
        // A request still in flight is cancelled with interrupt allowed, and the reference is
        // cleared before the activity is torn down.
        if (simpleAsyncTask != null) {
            simpleAsyncTask.cancel(true);
            simpleAsyncTask = null;
        }
        super.onDestroy();
    }

}
