/*
 * Displays the signed-in user's account as a QR code. The user name from the application
 * singleton, prefixed with FD_USER_ACCOUNT:, is encoded by the ZXing helper into a bitmap sized to
 * the display width. A blank user name shows nothing, and an encoding failure shows a one-button
 * tip instead.
 */
package com.zenritec.chatui.me;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.ImageView;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.base.BaseActivity;
import com.google.zxing.WriterException;
import com.zxing.util.EncodingHandler;

public class ShowQRCodeActivity extends BaseActivity{

    private int qrCodeSize;
    private ImageView iv_mQRCode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_my_qrcode);
        AutoLayoutConifg
                .getInstance().init(this);
        configSideBar("返回","我的二维码");

        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        // The size in pixels equals the default display's width, so on a 1080-pixel-wide screen
        // the code is requested at 1080.
        qrCodeSize =width ;

        iv_mQRCode = (ImageView)findViewById(R.id.iv_mQRCode);

        String userName = QuasaraApplication.getInstance().getUserName();
        if(!TextUtils.isEmpty(userName.trim())) {
            Bitmap bitmap = null;
            try {
                bitmap = EncodingHandler.createQRCode("FD_USER_ACCOUNT:"+userName, qrCodeSize);
            } catch (WriterException e) {
                e.printStackTrace();
            }
            if(bitmap!=null){
                iv_mQRCode.setImageBitmap(bitmap);
            }else{
                showSimpleTip("确定","二维码生成失败,请重试",new onFinishActionListener());
            }
        }
    }



}
