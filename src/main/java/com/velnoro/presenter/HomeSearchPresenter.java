/*
 * Runs a paged book search against the server and keeps the results for a list view. search raises
 * the shared page counter and starts an AsyncTask that posts the name, label and page.
 * onPostExecute either replaces the model list and builds a new adapter for page 1, or appends to
 * the list and refreshes the adapter for later pages. Failed or empty responses lower page again,
 * so the same page number is requested on the next try, and pageCount from the last good response
 * caps further searches.
 */
package com.velnoro.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenritec.chatui.view.GlobalToast;
import com.velnoro.activity.bookinfo.BookInfoActivity;
import com.velnoro.adapter.GlobalBlurbInfoAdapter;
import com.velnoro.constant.C;
import com.velnoro.model.BlurbModel;
import com.velnoro.presenterinterface.IHomeSearchPresenter;
import com.velnoro.util.HttpUtil;
import com.velnoro.viewinterface.IHomeSearchView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class HomeSearchPresenter implements IHomeSearchPresenter{

	private GetHomeSearchResultTask mTask;
	/**
	 * Starts at 0 so the first search asks for page 1; doInBackground reads it on the worker
	 * thread when it builds the request.
	 */
	private int page = 0;
	/**
	 * -1 means no page count is known yet, which turns off the limit check in search.
	 */
	private int pageCount = -1;
	//搜索结果的数据集合
	private List<BlurbModel> mModels;
	//搜索的数据适配器
	private GlobalBlurbInfoAdapter mAdapter;
	private IHomeSearchView mView;
	private Activity activity;
	
	public HomeSearchPresenter(Activity activity) {
		// The activity must implement IHomeSearchView or this cast throws ClassCastException.
		this.mView = (IHomeSearchView) activity;
		this.activity = activity;
	}
	
	@Override
	public void toItemIntent(int position) {
		// mModels is only set once a first page has loaded, and position must lie within it.
		String cateId = mModels.get(position).getCateId();
		
		Intent toBookInfoIntent = new Intent(activity,BookInfoActivity.class);
		toBookInfoIntent.putExtra("EXTRA_CATAID", cateId);
		activity.startActivity(toBookInfoIntent);
	}

	@Override
	public void cancel() {
		if (mTask != null){
			// page is lowered whether or not a task was running, so the page the cancelled task
			// asked for is requested again next time.
			mTask.cancel(true);
		}
		page--;
	}

	@Override
	public void search(String bookName,String labelId) {
		// page is raised before the request and lowered again on failure or empty result. With
		// pageCount 3, the call after page 3 raises page to 4, lowers it again and returns with the
		// toast without a request.
		page++;
		if (page > pageCount && pageCount != -1){
			GlobalToast.showFailureToast(activity,"抱歉，没有更多信息了",Toast.LENGTH_LONG);
			page--;
			return;
		}
		// A new task is created on every call because an AsyncTask instance can run only once.
		mTask = new GetHomeSearchResultTask();
		mTask.execute(bookName,labelId);
	}

	@Override
	public int getCurrentPagePosition() {
		return page;
	}
	
	private class GetHomeSearchResultTask extends AsyncTask<String,Void,String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mView.loading();
		}

		@Override
		protected String doInBackground(String... str) {
			List<NameValuePair> values = new ArrayList<>();
			// A null or empty name or label is left out of the request, so either one can be
			// omitted.
			if (!TextUtils.isEmpty(str[0])){
				values.add(new BasicNameValuePair("bookName", str[0]));
			}
			if (!TextUtils.isEmpty(str[1])) {
				String labelId = str[1];
				values.add(new BasicNameValuePair("labelId", labelId));
			}
			values.add(new BasicNameValuePair("page", page+""));
			// The body is returned as a string; onPostExecute treats any text containing EXCEPTION
			// as a failed request.
			String data = HttpUtil.doPost(C.HTTP_HOME_SEARCH, values);
			return data;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			mView.endLoading();
			if (result.contains("EXCEPTION")) {
				// A failure on page 1 replaces the view with a tip; on later pages it only shows a
				// toast, so the results already shown stay on screen.
				if (page == 1) {
					mView.showTip("抱歉,访问失败，请稍后重试");
				}else{
					GlobalToast.showFailureToast(activity,"抱歉,访问失败，请再试", Toast.LENGTH_SHORT);
				}
				page--;
			}else{
				try {
					JSONObject jsonObj = new JSONObject(result);
					// getJSONArray throws when infoList is missing or not an array, which lands in
					// the catch below and is handled as a failure.
					String infoList = jsonObj.getJSONArray("infoList").toString();
					if (infoList == null || infoList.isEmpty() || infoList.equals("[]")) {
						if (page == 1)
							mView.showTip("抱歉,搜索不到任何内容");
						else
							GlobalToast.showFailureToast(activity,"抱歉,访问失败，请再试",Toast.LENGTH_SHORT);
						page--;
					}else {
						// pageCount is only updated from a non-empty response.
						pageCount = jsonObj.getInt("pageCount");
						Gson gson = new Gson();
						List<BlurbModel> tempList = gson.fromJson(infoList, new TypeToken<List<BlurbModel>>(){}.getType());
						
						// Page 1 builds a new adapter over the new list; later pages add to that
						// same list, so the existing adapter only needs a refresh.
						if (page == 1) {
							mModels = tempList;
							mAdapter = new GlobalBlurbInfoAdapter(activity,mModels);
							mView.showSearchResult(mAdapter);
						}else{
							mModels.addAll(tempList);
							mAdapter.notifyDataSetChanged();
						}
					}
				} catch (Exception e) {
					if (page == 1)
						mView.showTip("抱歉,访问失败，请稍后重试");
					else
						GlobalToast.showFailureToast(activity,"抱歉,访问失败，请再试",Toast.LENGTH_SHORT);
					page--;
				}
			}
		}
		
	}

}
