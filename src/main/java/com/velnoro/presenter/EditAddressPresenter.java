package com.velnoro.presenter;

import android.app.Activity;
import android.util.Xml;

import com.zenritec.chatui.QuasaraApplication;
import com.velnoro.constant.C;
import com.velnoro.listener.DefaultHttpAckListener;
import com.velnoro.listener.DefaultHttpExceptionListener;
import com.velnoro.presenterinterface.IEditAddressPresenter;
import com.velnoro.queue.QueueManager;
import com.velnoro.util.SimpleAsyncTask;
import com.velnoro.viewinterface.IEditAddressView;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * 收货地址编辑：省市区三级联动数据读自 assets/province_data.xml
 * (&lt;root&gt;&lt;province name&gt;&lt;city name&gt;&lt;district name/&gt;...)，保存、修改、删除走地址接口
 */
public class EditAddressPresenter implements IEditAddressPresenter {

	private Activity mContext;
	private IEditAddressView mView;

	/** 省 -> (市 -> 区) */
	private Map<String, Map<String, List<String>>> mAreaData;
	private String[] mProvinces;
	private String[] mCities;
	private String[] mDistricts;
	private String mProvince;
	private String mCity;
	private String mDistrict;

	public EditAddressPresenter(Activity context) {
		mContext = context;
		mView = (IEditAddressView) context;
	}

	@Override
	public void initAreaData() {
		mAreaData = new LinkedHashMap<String, Map<String, List<String>>>();
		try {
			InputStream in = mContext.getAssets().open("province_data.xml");
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			Map<String, List<String>> cities = null;
			List<String> districts = null;
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event != XmlPullParser.START_TAG) continue;
				String name = parser.getAttributeValue(null, "name");
				if ("province".equals(parser.getName())) {
					cities = new LinkedHashMap<String, List<String>>();
					mAreaData.put(name, cities);
				} else if ("city".equals(parser.getName()) && cities != null) {
					districts = new ArrayList<String>();
					cities.put(name, districts);
				} else if ("district".equals(parser.getName()) && districts != null) {
					districts.add(name);
				}
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		mProvinces = mAreaData.keySet().toArray(new String[0]);
		mView.showLinkageLevelData(0, new ArrayWheelAdapter<String>(mContext, mProvinces));
		updataProvinceData(0);
	}

	@Override
	public String getAreaInfo() {
		// 未打开过选择框时为空，调用方保留原来的地区
		if (mProvince == null) {
			return "";
		}
		return mProvince + (mCity == null ? "" : mCity) + (mDistrict == null ? "" : mDistrict);
	}

	@Override
	public void updataProvinceData(int province) {
		if (mProvinces == null || province >= mProvinces.length) return;
		mProvince = mProvinces[province];
		mCities = mAreaData.get(mProvince).keySet().toArray(new String[0]);
		mView.showLinkageLevelData(1, new ArrayWheelAdapter<String>(mContext, mCities));
		updataCityData(0);
	}

	@Override
	public void updataCityData(int city) {
		if (mCities == null || city >= mCities.length) {
			mCity = null;
			mDistricts = new String[0];
		} else {
			mCity = mCities[city];
			mDistricts = mAreaData.get(mProvince).get(mCity).toArray(new String[0]);
		}
		mView.showLinkageLevelData(2, new ArrayWheelAdapter<String>(mContext, mDistricts));
		updataDistrictValue(0);
	}

	@Override
	public void updataDistrictValue(int district) {
		mDistrict = mDistricts != null && district < mDistricts.length ? mDistricts[district] : null;
	}

	/**
	 * @param status C.ADDRESS_DEFAULT 或 C.ADDRESS_NOMAL
	 */
	@Override
	public void saveNewAddress(String name, String phone, String area, String address, int status) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("memberId", QuasaraApplication.user.getId() + ""));
		params.add(new BasicNameValuePair("userName", name));
		params.add(new BasicNameValuePair("mobile", phone));
		params.add(new BasicNameValuePair("area", area));
		params.add(new BasicNameValuePair("address", address));
		params.add(new BasicNameValuePair("status", status + ""));
		send(C.HTTP_ADDRESS_ADD, params);
	}

	@Override
	public void modifyAddress(String id, String name, String phone, String area, String address, int status) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("memberId", QuasaraApplication.user.getId() + ""));
		params.add(new BasicNameValuePair("userAddressId", id));
		params.add(new BasicNameValuePair("userName", name));
		params.add(new BasicNameValuePair("mobile", phone));
		params.add(new BasicNameValuePair("area", area));
		params.add(new BasicNameValuePair("address", address));
		params.add(new BasicNameValuePair("status", status + ""));
		send(C.HTTP_ADDRESS_GET, params);
	}

	@Override
	public void deleteAddress(int id) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userAddressId", id + ""));
		send(C.HTTP_ADDRESS_DEL, params);
	}

	/**
	 * 服务器返回 "ok" 即成功，关闭编辑页面
	 */
	private void send(String url, List<NameValuePair> params) {
		SimpleAsyncTask task = new SimpleAsyncTask(url, params, new DefaultHttpExceptionListener(mView, null));
		task.setonHttpAckListener(new DefaultHttpAckListener(mView) {
			@Override
			public void onSuccess(SimpleAsyncTask task, String result) {
				super.onSuccess(task, result);
				if ("ok".equals(result)) {
					mContext.finish();
				} else {
					mView.showTip("保存失败", null);
				}
			}
		});
		QueueManager.getInstance().push(task.execute());
	}
}
