/*
 * Shows the Wi-Fi name and password passed in the intent, then draws a screen-wide QR code that
 * carries them along with a bind user name. That name is the application's current user when
 * isBind is true, and empty otherwise. cancle only closes the screen, while back opens
 * MainActivity and then closes.
 */
package com.zenritec.chatui.linkfandou;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.activity.MainActivity;
import com.google.zxing.WriterException;
import com.zxing.util.EncodingHandler;

public class GenerateBarcodeActivity extends Activity {
	private ImageView imageView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.make_erweima);
		AutoLayoutConifg.getInstance().init(this);
		QuasaraApplication.getInstance().addConfigNetWorkActivities(this);
		imageView = (ImageView) findViewById(R.id.imageview);
		Intent intent=getIntent();
		String name=intent.getStringExtra("name");
		String pwd=intent.getStringExtra("pwd");
		// If the extra is absent, isBind defaults to true, so the user name is embedded.
		boolean isBind=intent.getBooleanExtra("isBind", true);
		final TextView tv_name=(TextView)findViewById(R.id.tv_name);
		tv_name.setText("wifi帐号:"+name);
		// A null or empty password gets its own label. The QR text still concatenates pwd as is,
		// and Java turns a null extra into the text "null".
		if(TextUtils.isEmpty(pwd)){
			((TextView)findViewById(R.id.tv_pwd)).setText("wifi密码:无密码");
		}else{
			final TextView tv_pwd=(TextView)findViewById(R.id.tv_pwd);
			tv_pwd.setText("wifi密码:"+pwd);
		}
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // The display width in pixels is passed as the QR bitmap size, so the code fills the
        // screen width.
        int width = wm.getDefaultDisplay().getWidth();
        String bind="";
        if(isBind){
        	bind=QuasaraApplication.getInstance().getUserName();
        }
        try {
			// For example, bind "user1", AP "home" and pwd "1234" give
			// FD_SET_WIFI:[{BIND=user1,AP=home,PWD=1234,mode=0}].
			Bitmap bitmap=EncodingHandler.createQRCode("FD_SET_WIFI:[{BIND="+bind+",AP="+name+",PWD="+pwd+",mode=0}]",width);
			imageView.setImageBitmap(bitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}
	public void cancle(View v){
		finish();
	}
	public void back(View v){
		Intent intent=new Intent(this,MainActivity.class);
		startActivity(intent);
		finish();
	}

}
