package com.zenritec.chatui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import stubserver.StubServerRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The README's start command: opens the launcher activity through the MAIN/LAUNCHER intent and saves its screen. */
@RunWith(StubServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {
    @Test
    public void launcherOpensLoginScreen() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        assertEquals(1, found.size());
        launch.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        Activity activity = Robolectric.buildActivity(Activity.class.getClassLoader()
                .loadClass(found.get(0).activityInfo.name).asSubclass(Activity.class), launch).setup().get();
        assertEquals("com.zenritec.function.login.view.LoginActivity", activity.getClass().getName());
        assertNotNull(Screens.save(activity, "start"));
    }
}
