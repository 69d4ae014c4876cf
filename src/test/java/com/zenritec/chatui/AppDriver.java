package com.zenritec.chatui;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.domain.RxBus2;
import com.zenritec.globalplayer.service.BackgroundPlayService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.reactivex.subjects.PublishSubject;
import stubserver.UserApi;

import static org.robolectric.Shadows.shadowOf;

/** Drives the app from its start, as a person would: the launcher activity, the login form, the screens it opens. */
public final class AppDriver {
    private static int accounts;

    private AppDriver() {
    }

    /** A new account on the stand-in server; returns its mobile number. */
    public static String newAccount(String password) {
        String mobile = "139" + String.format("%08d", (System.nanoTime() / 1000 + accounts++) % 100000000);
        UserApi.addUser(mobile, password, "tester" + accounts);
        return mobile;
    }

    /** Opens the activity the manifest's MAIN/LAUNCHER intent names, through that intent. */
    public static ActivityController<? extends Activity> start() throws ClassNotFoundException {
        bindServices();
        java.util.Map<String, ?> providers = ReflectionHelpers.getStaticField(org.robolectric.shadows.ShadowContentResolver.class, "providers");
        if (providers.get(android.provider.MediaStore.AUTHORITY) instanceof org.robolectric.fakes.FakeMediaProvider) { // unless a test gave its own
            Robolectric.setupContentProvider(MediaStoreStandIn.class, android.provider.MediaStore.AUTHORITY);
        }
        // FileProvider keeps the roots it has read in a static map, but each test gets new app folders
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        // RxBus2 outlives a test: a new subject keeps screens of earlier tests from hearing this test's events
        ReflectionHelpers.setField(RxBus2.instance(), "mBus", PublishSubject.create().toSerialized());
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        String name = found.get(0).activityInfo.name;
        launch.setClassName(found.get(0).activityInfo.packageName, name);
        return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), launch).setup();
    }

    /** As the system does, hands the app's bound services' binders to bindService. */
    private static void bindServices() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Service player = Robolectric.setupService(BackgroundPlayService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BackgroundPlayService.class),
                player.onBind(new Intent(app, BackgroundPlayService.class)));
    }

    /**
     * The device's media store, as far as the app's camera intents need it: an app that targets 28 has the system
     * hand each file:// capture address to the media scanner (Intent.maybeConvertFileToContentUri), which indexes
     * the file and gives the camera a content:// address of it to write to.
     */
    public static class MediaStoreStandIn extends android.content.ContentProvider {
        private final List<String> files = new java.util.ArrayList<>();

        @Override public boolean onCreate() { return true; }
        @Override public android.os.Bundle call(String method, String path, android.os.Bundle extras) {
            if (!files.contains(path)) files.add(path);
            android.os.Bundle out = new android.os.Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, android.net.Uri.parse("content://media/external/file/" + files.indexOf(path)));
            return out;
        }
        @Override public android.os.ParcelFileDescriptor openFile(android.net.Uri uri, String mode) throws java.io.FileNotFoundException {
            return android.os.ParcelFileDescriptor.open(new java.io.File(files.get(Integer.parseInt(uri.getLastPathSegment()))),
                    android.os.ParcelFileDescriptor.parseMode(mode));
        }
        @Override public android.database.Cursor query(android.net.Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(android.net.Uri uri) { return null; }
        @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) { return null; }
        @Override public int delete(android.net.Uri uri, String s, String[] a) { return 0; }
        @Override public int update(android.net.Uri uri, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    /** Types the account into the login form and taps the login button; returns the login screen. */
    public static Activity typeLogin(String mobile, String password) throws Exception {
        Activity login = start().get();
        ((EditText) login.findViewById(R.id.edt_login_username)).setText(mobile);
        ((EditText) login.findViewById(R.id.edt_login_pwd)).setText(password);
        login.findViewById(R.id.btn_login_login).performClick();
        return login;
    }

    /** Logs in from the start and opens the screen the login screen starts (MainActivity). */
    public static Activity login(String mobile, String password) throws Exception {
        Activity login = typeLogin(mobile, password);
        Intent next = waitForStarted(login, "com.zenritec.chatui.activity.MainActivity");
        return open(next);
    }

    /** Opens the activity that an intent names, as the system would. */
    public static Activity open(Intent intent) throws ClassNotFoundException {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
    }

    /** Waits (running the main looper) until the activity starts the named activity; returns the intent. */
    public static Intent waitForStarted(Activity from, String className) {
        Intent[] found = new Intent[1];
        idleUntil(() -> {
            Intent i;
            while ((i = shadowOf(from).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && className.equals(i.getComponent().getClassName())) found[0] = i;
            }
            return found[0] != null;
        }, 20000);
        return found[0];
    }

    /** Whether a TextView in the view tree shows exactly this text. */
    public static boolean showsText(View view, String text) {
        return withText(view, text) != null;
    }

    /** The stand-in server's answer to a GET of this path and query, as text. */
    public static String get(String pathAndQuery) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1" + pathAndQuery).openConnection();
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The row the list has laid out (a shown row) that shows this text, or null. */
    public static View shownRow(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) if (showsText(list.getChildAt(i), text)) return list.getChildAt(i);
        return null;
    }

    /** The first TextView in the view tree (depth first) that shows exactly this text, or null. */
    public static TextView withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps a control as a person does: it must be shown, have a size to tap, and show a word or a picture. */
    public static void tap(View control) {
        String name = touchable(control);
        if (control.getParent() instanceof android.widget.AdapterView && !control.hasOnClickListeners()) {
            // a list's row: the list takes the tap, as it does a finger's, unless the row holds a focusable view
            android.widget.AdapterView<?> list = pickable(control, name);
            int position = list.getPositionForView(control);
            list.performItemClick(control, position, list.getItemIdAtPosition(position));
        } else control.performClick();
    }

    /** A finger's long-press on a list's row: the list takes it, as it takes a tap. */
    public static void longPress(View row) {
        android.widget.AdapterView<?> list = pickable(row, touchable(row));
        int position = list.getPositionForView(row);
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
    }

    private static String touchable(View control) {
        shadowOf(Looper.getMainLooper()).idle();
        String name = control.getId() > 0 ? control.getResources().getResourceEntryName(control.getId()) : control.toString();
        if (!control.isShown() || control.getWidth() == 0 || control.getHeight() == 0) {
            throw new AssertionError(name + " is not shown with a size to tap: " + control.getWidth() + "x" + control.getHeight());
        }
        if (!showsWordOrPicture(control)) throw new AssertionError(name + " shows no word or picture");
        // its middle must show inside its window and parents, unless a list or page around it can scroll it in
        View window = control.getRootView(), p = control;
        while (p != window && !p.canScrollVertically(1) && !p.canScrollVertically(-1) && !p.canScrollHorizontally(1) && !p.canScrollHorizontally(-1)) {
            p = (View) p.getParent();
        }
        android.graphics.Rect shown = new android.graphics.Rect();
        android.graphics.Point at = new android.graphics.Point();
        if (p == window && !(control.getGlobalVisibleRect(shown, at) && shown.contains(at.x + control.getWidth() / 2, at.y + control.getHeight() / 2))) {
            throw new AssertionError(name + " at " + at + " is cut off by its window of " + window.getWidth() + "x" + window.getHeight());
        }
        return name;
    }

    private static android.widget.AdapterView<?> pickable(View row, String name) {
        if (row.getParent() instanceof android.widget.AbsListView && row.hasExplicitFocusable()) {
            throw new AssertionError(name + " holds a focusable view, so its list takes no finger on it");
        }
        return (android.widget.AdapterView<?>) row.getParent();
    }

    private static boolean showsWordOrPicture(View v) {
        if (v.getVisibility() != View.VISIBLE) return false;
        if (v instanceof TextView && (((TextView) v).getText().length() > 0 || ((TextView) v).getHint() != null)) return true;
        if (v instanceof TextView) for (android.graphics.drawable.Drawable d : ((TextView) v).getCompoundDrawables()) if (d != null) return true;
        if (v instanceof android.widget.ImageView && ((android.widget.ImageView) v).getDrawable() != null) return true;
        if (v instanceof android.widget.CompoundButton && ((android.widget.CompoundButton) v).getButtonDrawable() != null) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (showsWordOrPicture(((ViewGroup) v).getChildAt(i))) return true;
            }
        }
        return false;
    }

    /** The view of a list's row at position, bound to its data. */
    @SuppressWarnings("unchecked")
    public static View bound(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The first view of the given type in v's tree (depth first), or null. */
    public static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds (background threads of the app go on meanwhile). */
    public static void idleUntil(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
