// Stand-in for the base screen of the province/city/district picker demo (com.mrwujay.cascade, not served by a
// registry), on top of the app's BaseActivity: initProvinceDatas reads assets/province_data.xml
// (<root><province name><city name><district name zipcode/></city></province></root>) into the lists the wheels show.
package com.mrwujay.cascade.activity;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseActivity extends com.zenritec.chatui.base.BaseActivity {
    /** 所有省 */
    protected String[] mProvinceDatas;
    /** 省 -> 市 */
    protected Map<String, String[]> mCitisDatasMap = new HashMap<>();
    /** 市 -> 区 */
    protected Map<String, String[]> mDistrictDatasMap = new HashMap<>();
    /** 区 -> 邮编 */
    protected Map<String, String> mZipcodeDatasMap = new HashMap<>();

    protected String mCurrentProviceName;
    protected String mCurrentCityName;
    protected String mCurrentDistrictName = "";

    protected void initProvinceDatas() {
        List<String> provinces = new ArrayList<>();
        try (InputStream in = getAssets().open("province_data.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            String province = null;
            String city = null;
            List<String> cities = new ArrayList<>();
            List<String> districts = new ArrayList<>();
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                String tag = parser.getName();
                if (event == XmlPullParser.START_TAG) {
                    String name = parser.getAttributeValue(null, "name");
                    if ("province".equals(tag)) {
                        province = name;
                        cities = new ArrayList<>();
                    } else if ("city".equals(tag)) {
                        city = name;
                        districts = new ArrayList<>();
                    } else if ("district".equals(tag)) {
                        districts.add(name);
                        mZipcodeDatasMap.put(name, parser.getAttributeValue(null, "zipcode"));
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    if ("city".equals(tag)) {
                        cities.add(city);
                        mDistrictDatasMap.put(city, districts.toArray(new String[0]));
                    } else if ("province".equals(tag)) {
                        provinces.add(province);
                        mCitisDatasMap.put(province, cities.toArray(new String[0]));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mProvinceDatas = provinces.toArray(new String[0]);
        if (mProvinceDatas.length > 0) {
            mCurrentProviceName = mProvinceDatas[0];
            String[] cities = mCitisDatasMap.get(mCurrentProviceName);
            if (cities != null && cities.length > 0) {
                mCurrentCityName = cities[0];
                String[] districts = mDistrictDatasMap.get(mCurrentCityName);
                if (districts != null && districts.length > 0) mCurrentDistrictName = districts[0];
            }
        }
    }
}
