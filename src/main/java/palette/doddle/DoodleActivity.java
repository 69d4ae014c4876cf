package palette.doddle;

import android.app.Activity;
import android.content.Intent;

/**
 * 在一张图片上涂鸦：以图片模式打开涂鸦页，画好后保存到相册目录
 */
public class DoodleActivity extends DoodleScreenRecordActivity {

    public static void startActivity(Activity activity, String picPath) {
        activity.startActivity(new Intent(activity, DoodleActivity.class)
                .putExtra("isPicture", true)
                .putExtra("imageLocalPath", picPath));
    }
}
