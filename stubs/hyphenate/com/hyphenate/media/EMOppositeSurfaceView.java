// Stand-in for Easemob's (Hyphenate SDK) view of the other side's picture in a video call (no media here).
package com.hyphenate.media;

import android.content.Context;
import android.util.AttributeSet;

import com.superrtc.sdk.VideoView;

public class EMOppositeSurfaceView extends VideoView {
    public EMOppositeSurfaceView(Context context) {
        super(context);
    }

    public EMOppositeSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
