// Stand-in for the video view of Easemob's call engine (com.superrtc, not served by any registry): a SurfaceView that
// keeps its scale mode; no picture is rendered, since the stand-in call carries no media.
package com.superrtc.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class VideoView extends SurfaceView {
    public enum EMCallViewScaleMode {EMCallViewScaleModeAspectFit, EMCallViewScaleModeAspectFill}

    public static class Renderer {
        private boolean disposed;

        public void dispose() {
            disposed = true;
        }
    }

    private final Renderer renderer = new Renderer();
    private EMCallViewScaleMode scaleMode = EMCallViewScaleMode.EMCallViewScaleModeAspectFit;

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScaleMode(EMCallViewScaleMode mode) {
        scaleMode = mode;
    }

    public Renderer getRenderer() {
        return renderer;
    }
}
