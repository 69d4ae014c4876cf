package com.zenritec.chatui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/** Draws an activity's (or a dialog's) window into target/screens/NAME.png. */
public final class Screens {
    private Screens() {
    }

    public static File save(Activity activity, String name) throws Exception {
        return save(activity.getWindow().getDecorView(), name);
    }

    /** Draws a dialog's window (it stands over its activity's) into target/screens/NAME.png as a person first sees it:
     *  after the frame that lays it out, where a centred one-line input scrolls to its text (before it, off the box). */
    public static File save(Dialog dialog, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        return saveWindow(dialog.getWindow().getDecorView(), name);
    }

    /** Draws a pop-up's window (it stands over its activity's) into target/screens/NAME.png. */
    public static File save(PopupWindow popup, String name) throws Exception {
        return saveWindow(popup.getContentView().getRootView(), name);
    }

    /** Draws a dialog's or pop-up's window at the size it has, as its window laid it out (after the frame it waits
     *  for, which alone runs here: not the main looper's other work), and leaves that layout as it was. */
    private static File saveWindow(View root, String name) throws Exception {
        if (root.getParent() != null) ReflectionHelpers.callInstanceMethod(root.getParent(), "doTraversal"); // its ViewRootImpl
        return draw(root, root.getWidth(), root.getHeight(), name);
    }

    private static File save(View root, String name) throws Exception {
        int w = 720, h = 1280;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        return draw(root, w, h, name);
    }

    private static File draw(View root, int w, int h, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
