/*
 * Edits a list of lesson words and returns it to the caller as JSON. onCreate parses the incoming
 * "data" extra into modelList, or starts empty, and binds that list to the adapter. Results from
 * the create screen append a word. Results for REQUESTCODE_ITEMCLICK overwrite the word at the
 * adapter's recorded click position. Saving serializes the whole list back into the "data" extra
 * of the launching intent and finishes.
 */
package com.zenritec.chatui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.R;
import com.zenritec.chatui.adapter.PrepareLessonWordAdapter;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.model.PrepareLessonWord;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.chatui.view.TipDialog;
import com.zenritec.chatui.view.TipDialogFactory;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 备课单词页面
 * 单词详情算作一个条目
 *
 */
public class PrepareLessonWordActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Request code for the create-word screen; its OK result carries one new word, which is
	 * appended to modelList.
	 */
	public static  final int REQUESTCODE_CREATEWORD = 0;//新建单词requestcode
	
	private ListView lv;//单词条目容器	
	
	/**
	 * This list instance is handed to the adapter in onCreate, so later adds and field changes
	 * followed by notifyDataSetChanged show up in the rows. When incoming JSON is present, it is
	 * replaced by the parsed list before the adapter is built.
	 */
	private List<PrepareLessonWord> modelList/*与listView绑定的数据*/ = new ArrayList<PrepareLessonWord>();//单词模型集合
	
	private PrepareLessonWordAdapter mAdapter;
	
	private final int MSG_LOADFINISH = 0;
	
	/**
	 * Raw JSON received from the previous page; null means the page opened with no words, which
	 * exitWarm uses to decide whether to prompt.
	 */
	private String data;//从上一页传递而来的数据
	
	/**
	 * Request code whose OK result updates the word at mAdapter.getClickPosition() rather than
	 * adding a new one.
	 */
	public static final int REQUESTCODE_ITEMCLICK = 1;//处理单词点击事件的请求码。
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preparelesson_word);
		AutoLayoutConifg.getInstance().init(this);
		
		findViewById(R.id.tv_leftNav).setOnClickListener(this);
		findViewById(R.id.ll_add).setOnClickListener(this);
		findViewById(R.id.ll_save).setOnClickListener(this);
	
		lv = (ListView) findViewById(R.id.lv_preparelesson_word);

		data = getIntent().getStringExtra("data");
		
		if(data != null){
			Gson gson = new Gson();
			// Gson needs the TypeToken to keep the element type; parsing against plain List.class
			// would yield maps instead of PrepareLessonWord objects.
			Type type = new TypeToken<List<PrepareLessonWord>>(){}.getType();
			modelList = gson.fromJson(data, type);
		}
		
		mAdapter = new PrepareLessonWordAdapter(this, modelList);
		lv.setAdapter(mAdapter);
	
	}


	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.ll_add){//新建单词
			Intent intent = new Intent(this, PrepareLessonCreateWordActivity.class);
			startActivityForResult(intent, REQUESTCODE_CREATEWORD);
		}else if(v.getId() == R.id.tv_leftNav){
			finish();
		}else if(v.getId() == R.id.ll_save){
			// An empty list is never returned: a toast is shown and the page stays open.
			if(modelList.size() == 0){
				GlobalToast.showFailureToast(this, "请添加单词", Toast.LENGTH_SHORT);
				return;
			}
			
			//将编辑的数据返回
			Gson gson = new Gson();
			String data = gson.toJson(modelList);
			// The result reuses the launching intent, so any other extras it carried go back too,
			// while "data" is overwritten with the edited JSON.
			setResult(RESULT_OK, getIntent().putExtra("data", data));
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(requestCode == REQUESTCODE_CREATEWORD 
				&& resultCode == RESULT_OK){
			
			// Unlike the list passed between pages, a single word comes back as a Serializable
			// extra, not JSON.
			PrepareLessonWord model = (PrepareLessonWord) data.getSerializableExtra("data");
			modelList.add(model);
			mAdapter.notifyDataSetChanged();
		}else if(requestCode == PrepareLessonWordActivity.REQUESTCODE_ITEMCLICK 
				&& resultCode == RESULT_OK){
			
			// Fields are copied onto the existing entry instead of swapping the object, so the
			// list and adapter keep the same instance; only key, cnKey, audioPath and
			// pronouncePath are taken over.
			PrepareLessonWord model1 = modelList.get(mAdapter.getClickPosition());
			PrepareLessonWord model2 = (PrepareLessonWord) data.getSerializableExtra("data");
			model1.key = model2.key;
			model1.cnKey = model2.cnKey;
			model1.audioPath = model2.audioPath;
			model1.pronouncePath = model2.pronouncePath;
			mAdapter.notifyDataSetChanged();
		}
	
	}
	/**
	 * 退出提醒
	 */
	private void exitWarm(){
		// Prompts only when there are words and the page started without incoming data; label 0
		// quits without a result, and label 1 returns the list exactly as the save button does. In
		// any other case the page simply finishes.
		if(modelList!=null && modelList.size() != 0 && data == null){
			final TipDialog td = TipDialogFactory.createExtraDialog(this);
			td.setActionName("退出","保存" );
			td.setOnActionClickListener(new TipDialog.onActionClickListener() {
				@Override
				public void onDismissAction() {
				}
				@Override
				public void onClickAction(int label) {
					if(label == 0){
						finish();
					}else if(label == 1){
						//将新建的单词返回
						Gson gson = new Gson();
						String wordJson = gson.toJson(modelList);
						setResult(RESULT_OK, getIntent().putExtra("data", wordJson));
						finish();
					}
				}
			});
			td.show("还没有保存单词，是否保存");
		}else {
			finish();
		}
	}
}
