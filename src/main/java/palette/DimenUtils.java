package palette;

import android.content.res.Resources;
import android.util.TypedValue;

public class DimenUtils {

    /**
     * dp转px，按屏幕密度
     */
    public static float dp2px(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }
}
