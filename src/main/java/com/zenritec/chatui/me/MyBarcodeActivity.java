/*
 * Shows a QR code that encodes "FRIEND:" followed by the current user name, drawn at the display's
 * width so the square fills the screen across.
 */
package com.zenritec.chatui.me;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.base.BaseActivity;
import com.google.zxing.WriterException;
import com.zxing.util.EncodingHandler;

public class MyBarcodeActivity extends BaseActivity {

	private ImageView imageView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mybarcode);
		AutoLayoutConifg.getInstance().init(this);
		configSideBar("返回", "我的二维码");
		imageView=(ImageView) findViewById(R.id.photo_big);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// The display width in pixels becomes the QR size.
		int width = wm.getDefaultDisplay().getWidth();
		try {
			Bitmap	bitMap = EncodingHandler.createQRCode("FRIEND:"+ QuasaraApplication.getInstance().getUserName(), width);
			imageView.setImageBitmap(bitMap);
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

}
