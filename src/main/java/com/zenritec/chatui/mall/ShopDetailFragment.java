package com.zenritec.chatui.mall;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

/**
 * 商品详情页的“详情”选项卡：显示参数 web 中的 HTML 详情
 */
public class ShopDetailFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		WebView webView = new WebView(getActivity());
		String web = getArguments() == null ? null : getArguments().getString("web");
		webView.loadDataWithBaseURL(null, web == null ? "" : web, "text/html", "UTF-8", null);
		return webView;
	}
}
