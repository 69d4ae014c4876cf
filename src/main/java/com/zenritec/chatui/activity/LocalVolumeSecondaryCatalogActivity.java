/*
 * Shows the tracks of one folder and uploads a chosen track to cloud storage, then records it with
 * the server. The list comes from the "volumes" intent extra. Tapping a row asks for confirmation,
 * and on label 1 it stores the file in fileUploaded and calls uploadFile. uploadFile builds a
 * storage key, asks the server for an upload token for that key, and uploads the file with
 * QiNiuUploadManager using the token. On a successful upload it calls saveFileMsg, which posts the
 * file's name, URL and time to the server and reports the result. fileUploaded is shared between
 * the click handler and these callbacks, so each new upload replaces it.
 */
package com.zenritec.chatui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.me.QiNiuUploadManager;
import com.zenritec.chatui.me.UploadedResActivity;
import com.zenritec.chatui.model.BasicModel;
import com.zenritec.chatui.model.VolumeFileModel;
import com.zenritec.chatui.view.GlobalToast;
import com.velnoro.activity.BaseActivity;
import com.velnoro.constant.C;
import com.velnoro.model.UploadedVolumeModel;
import com.velnoro.util.SimpleAsyncTask;
import com.velnoro.view.TipDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class LocalVolumeSecondaryCatalogActivity extends BaseActivity {
	private ListView lv_volumes;
	private List<VolumeFileModel> volumeModels;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_volume);
		AutoLayoutConifg.getInstance().init(this);
		configSideBar("请选择音频", "返回");
		// May be null when the extra is absent; getCount then reports zero rows.
		volumeModels=getIntent().getParcelableArrayListExtra("volumes");
		lv_volumes=(ListView) findViewById(R.id.lv_localRes);
		lv_volumes.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return volumeModels==null?0:volumeModels.size();
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				VolumeFileModel volumeModel = volumeModels.get(position);
				ViewHolder viewHolder;
				if(convertView==null){
					// Reuses the folder row layout; inflating with the parent and false takes
					// ListView layout params without attaching the row.
					convertView= LayoutInflater.from(LocalVolumeSecondaryCatalogActivity.this).inflate(R.layout.item_local_volume_folder, parent, false);
					viewHolder =new ViewHolder();
					viewHolder.iv_volumeIcon=(ImageView) convertView.findViewById(R.id.iv_volumeImg);
					// Every row shows the same fixed icon, set once when the row is first created.
					viewHolder.iv_volumeIcon.setImageResource(R.drawable.ic_trial);
					viewHolder.tv_volumeName=(TextView)convertView.findViewById(R.id.tv_folderName);
					convertView.setTag(viewHolder);
				}else{
					viewHolder=(ViewHolder)convertView.getTag();
				}
				// Null or empty titles show N/A.
				if(!TextUtils.isEmpty(volumeModel.title))
					viewHolder.tv_volumeName.setText(volumeModel.title);
				else
					viewHolder.tv_volumeName.setText("N/A");
				return convertView;
			}
		});
		lv_volumes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				showExtraTip("取消", "上传", "是否上传该音频", new TipDialog.onActionClickListener() {
					@Override
					public void onDismissAction() {

					}

					@Override
					public void onClickAction(int label) {
						if(label==1){
							// These fields are read later by uploadFile and its asynchronous
							// callbacks, so they must be set before uploadFile runs.
							fileUploaded =new File(volumeModels.get(position).path);
							volumeDuration =String.valueOf(volumeModels.get(position).duration/1000);
							uploadFile();
						}
					}
				});
			}
		});
	}
	class ViewHolder{
		ImageView iv_volumeIcon;
		TextView tv_volumeName;
	}
	private File fileUploaded;
	private String volumeDuration;

	private SimpleAsyncTask getTokenTask;
	/**
	 * Produces the createTime text sent by saveFileMsg.
	 */
	private SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private SimpleDateFormat toFomartVolumeDuraiton=new SimpleDateFormat("mm:ss");
	/**
	 * Requires fileUploaded to be set and a user to be logged in, because the key includes the
	 * user's mobile number.
	 */
	public void uploadFile(){
		String uploadFileName = fileUploaded.getName();
		// The key takes the extension from the last dot; a name without a dot gets none. E.g.
		// "song.mp3" at time 123 gives app/musicFile/<user mobile>/123.mp3, and "song" gives
		// app/musicFile/<user mobile>/123.
		final String key = "app/musicFile/" + QuasaraApplication.user.getMobile() + "/" + System.currentTimeMillis() + (uploadFileName.contains(".") ? uploadFileName.substring(uploadFileName.lastIndexOf("."), uploadFileName.length()) : "");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("bucketName", "word"));
		params.add(new BasicNameValuePair("fileName", key));
		// First step: the server issues a token for bucket word and this exact key, so the later
		// upload must use the same key.
		SimpleAsyncTask tokenTask = new SimpleAsyncTask(QuasaraApplication.DOMIAN + "wechat/api/getUptoken", params, null);
		tokenTask.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
			@Override
			public void onSuccess(SimpleAsyncTask task, String json) {
				// Hides the loader from onSending before the upload shows its own, and the key
				// listener below replaces the one that cancelled the token task.
				endLoading();
				try {
					JSONObject jsonObject = new JSONObject(json);
					// getString throws when uptoken is absent; the catch below turns that, and
					// malformed JSON, into a failure toast.
					String uptoken = jsonObject.getString("uptoken");
					loadingNoCancel();
					setOnKeyListener(new DialogInterface.OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
							// Cancels only when the event's repeat count is exactly 1, as on a
							// held key; any other press returns false and is not consumed.
							if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 1) {
								endLoading();
								QiNiuUploadManager.getInstance().cancel();
								return true;
							}
							return false;
						}
					});
					QiNiuUploadManager.getInstance().uploadFile(fileUploaded, key, uptoken, new UpCompletionHandler() {
						@Override
						public void complete(String key, ResponseInfo rinfo, JSONObject response) {
							endLoading();
							// The stored file's URL is the storage base address plus the key, and
							// that URL is what saveFileMsg records.
							if (rinfo.isOK()) {
								String url = "http://files.example/" + key;
								saveFileMsg(fileUploaded, url);
							} else {
								GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "服务器异常,请稍候重试", Toast.LENGTH_SHORT);
							}
						}
					}
					);
				} catch (Exception e) {
					e.printStackTrace();
					GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "服务器异常,请稍候重试", Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onSending(SimpleAsyncTask task) {
				// Shows the loader before the token request and lets the back key cancel that
				// request through getTokenTask.
				loadingNoCancel();
				setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 1) {
							endLoading();
							getTokenTask.cancel(true);
							return true;
						}
						return false;
					}
				});
			}

			@Override
			public void onFail(SimpleAsyncTask task, String failreason) {
				endLoading();
				GlobalToast.showFailureToast(LocalVolumeSecondaryCatalogActivity.this, "请检查网络是否可用", Toast.LENGTH_SHORT);
			}

			@Override
			public void onCancel(SimpleAsyncTask task) {

			}
		});
		// The task returned by execute is kept so the back-key handler in onSending can cancel the
		// token request.
		getTokenTask=tokenTask.execute();
	}

	private AsyncTask<String, Integer, String> addVolumeTask;
	private AsyncTask<String, Integer, String> uploadFileTask;
	/**
	 * Second step: records the uploaded file with the server; fileName is the local file name,
	 * while fileUrl carries the generated storage key.
	 */
	private void saveFileMsg(File file,String fileUrl){
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("createTime",simpleDateFormat.format(new Date(System.currentTimeMillis()))));
		parameters.add(new BasicNameValuePair("epalId", QuasaraApplication.user.getMobile()));
		parameters.add(new BasicNameValuePair("fileName", file.getName()));
		parameters.add(new BasicNameValuePair("filePath","musicFile"));
		parameters.add(new BasicNameValuePair("fileUrl",fileUrl));
		parameters.add(new BasicNameValuePair("source", "musicFile"));
		SimpleAsyncTask task=new SimpleAsyncTask(C.REST_API_UPDATE_UPLOADED_FILE, parameters, null);
		task.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
			@Override
			public void onSuccess(SimpleAsyncTask task, String json) {
				endLoading();
				// An empty body is a failure, as are a success value other than 1 and JSON that
				// Gson cannot parse.
				if(TextUtils.isEmpty(json)){
					GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "添加失败", Toast.LENGTH_SHORT);
				}else{
					try {
						BasicModel<UploadedVolumeModel> baseModel = new Gson().fromJson(json,new TypeToken<BasicModel<UploadedVolumeModel>>() {}.getType());
						if(baseModel.success==1){
							GlobalToast.showSuccessToast(QuasaraApplication.applicationContext, "上传成功", Toast.LENGTH_SHORT);
							// After a saved upload the user is asked whether to continue; label 0
							// opens UploadedResActivity, and any other label stays here so another
							// file can be picked.
							showExtraTip("取消", "继续", "继续上传文件?", new TipDialog.onActionClickListener() {
								@Override
								public void onDismissAction() {

								}

								@Override
								public void onClickAction(int label) {
									if(label==0){
										Intent intent = new Intent(LocalVolumeSecondaryCatalogActivity.this, UploadedResActivity.class);
										startActivity(intent);
									}
								}
							});
						}else{
							GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "添加失败", Toast.LENGTH_SHORT);
						}
					} catch (Exception e) {
						e.printStackTrace();
						GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "添加失败", Toast.LENGTH_SHORT);
					}
				}
			}

			@Override
			public void onSending(SimpleAsyncTask task) {
				loadingNoCancel();
			}

			@Override
			public void onFail(SimpleAsyncTask task, String failreason) {
				endLoading();
				GlobalToast.showFailureToast(LocalVolumeSecondaryCatalogActivity.this, "请检查网络是否可用");
			}

			@Override
			public void onCancel(SimpleAsyncTask task) {

			}
		});
		task.execute();
	}
}
