package galleDex;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;

/**
 * 带封面图和播放按钮的播放控件：未播放时显示封面，播放时隐藏；按钮在播放/暂停间切换
 */
public class JZVideoPlayerStandard extends JZVideoPlayer {
    public ImageView thumbImageView;
    private ImageView startButton;

    public JZVideoPlayerStandard(Context context) {
        this(context, null);
    }

    public JZVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbImageView = new ImageView(context);
        thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(thumbImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        startButton = new ImageView(context);
        startButton.setImageResource(android.R.drawable.ic_media_play);
        startButton.setOnClickListener(this);
        addView(startButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    @Override
    protected void setState(int state) {
        super.setState(state);
        boolean started = state == CURRENT_STATE_PLAYING || state == CURRENT_STATE_PAUSE;
        thumbImageView.setVisibility(started ? GONE : VISIBLE);
        startButton.setImageResource(state == CURRENT_STATE_PLAYING ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }
}
