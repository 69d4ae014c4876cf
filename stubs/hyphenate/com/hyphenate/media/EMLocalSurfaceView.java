// Stand-in for Easemob's (Hyphenate SDK) view of the local camera picture in a video call (no media here).
package com.hyphenate.media;

import android.content.Context;
import android.util.AttributeSet;

import com.superrtc.sdk.VideoView;

public class EMLocalSurfaceView extends VideoView {
    public EMLocalSurfaceView(Context context) {
        super(context);
    }

    public EMLocalSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
