package com.zenritec.chatui;

import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.ViewTreeObserver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTextureView;
import org.robolectric.util.reflector.Accessor;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * The device's TextureView surface, which Robolectric does not draw (it has no hardware renderer): on a device the
 * view's first frame after it is attached makes its SurfaceTexture and hands it to the view's listener
 * (onSurfaceTextureAvailable). Here the frame's pre-draw pass does the same. Registered in robolectric.properties.
 */
@Implements(TextureView.class)
public class TextureViewStandIn extends ShadowTextureView {
    @RealObject private TextureView view;

    @Implementation
    protected void onAttachedToWindow() {
        reflector(TextureViewReflector.class, view).onAttachedToWindow();
        ViewTreeObserver observer = view.getViewTreeObserver();
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override public boolean onPreDraw() {
                if (view.getViewTreeObserver().isAlive()) view.getViewTreeObserver().removeOnPreDrawListener(this);
                TextureViewReflector texture = reflector(TextureViewReflector.class, view);
                if (view.isAttachedToWindow() && texture.getSurface() == null) {
                    SurfaceTexture surface = new SurfaceTexture(false);
                    surface.setDefaultBufferSize(view.getWidth(), view.getHeight());
                    texture.setSurface(surface);
                    if (texture.getListener() != null) {
                        texture.getListener().onSurfaceTextureAvailable(surface, view.getWidth(), view.getHeight());
                    }
                }
                return true;
            }
        });
    }

    @ForType(TextureView.class)
    interface TextureViewReflector {
        @Direct
        void onAttachedToWindow();

        @Accessor("mSurface")
        SurfaceTexture getSurface();

        @Accessor("mSurface")
        void setSurface(SurfaceTexture surface);

        @Accessor("mListener")
        TextureView.SurfaceTextureListener getListener();
    }
}
