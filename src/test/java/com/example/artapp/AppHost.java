package com.example.artapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.example.constant.Global;
import com.example.model.DataManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import server.LocalServer;

/**
 * The host's part, as a phone does it (a JUnit rule: one fresh host per test): starts the replacement server and points the JVM's proxy at
 * it, launches the manifest's launcher activity, creates and shows each activity the app starts,
 * finishes and resumes them as the app asks, and lets time pass so that replies and delayed
 * messages arrive.
 */
public class AppHost extends ExternalResource {

    private LocalServer server;
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<ActivityController<? extends Activity>>();
    /** Activities started for a result, with the activity that asked. */
    private final Map<Activity, Activity> callers = new HashMap<Activity, Activity>();
    /** What activities asked of other apps (the gallery, a crop, the dialer): the asking activity and the intent, newest first. */
    private final Deque<Object[]> asks = new ArrayDeque<Object[]>();

    @Override
    protected void before() throws IOException {
        // a freshly installed app: no database left by an earlier run (RrmsDbManager's relative
        // folder lands in the working directory here)
        deleteAll(new File("data"));
        cn.sharesdk.onekeyshare.OnekeyShare.lastShown = null;
        server = new LocalServer(new File("stubs/server/data.json"));
        int port = server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.setProperty("http.nonProxyHosts", "");
    }

    @Override
    protected void after() {
        while (!stack.isEmpty()) {
            stack.pop().pause().stop().destroy();
        }
        server.stop();
    }

    private static void deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }

    /** The replacement server of this run (its state, its log, publishVersion). */
    public LocalServer server() {
        return server;
    }

    /** The rows of a table of the server's state (none when it has no such table). */
    public JsonArray rows(String table) {
        JsonObject tables = server.data.getAsJsonObject("tables");
        return tables.has(table) ? tables.getAsJsonObject(table).getAsJsonArray("rows") : new JsonArray();
    }

    /** The server's user with that Uid or phone, or null. */
    public JsonObject user(String uidOrPhone) {
        for (JsonElement e : server.data.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            if (user.get("Uid").getAsString().equals(uidOrPhone) || user.get("Phone").getAsString().equals(uidOrPhone)) {
                return user;
            }
        }
        return null;
    }

    /** Starts the launcher activity of the manifest. */
    public Activity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return start(intent);
    }

    /** Starts an activity of the app as another app or the launcher would. */
    public Activity start(Intent intent) {
        if (!stack.isEmpty()) {
            stack.peek().pause().stop();
        }
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // As on a phone, the running task's top activity is the one being shown.
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.topActivity = intent.getComponent();
            ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
            shadowOf(am).setTasks(Collections.singletonList(task));
            stack.push(Robolectric.buildActivity(cls, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return top();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    /** Lets the given time pass as the phone would. */
    public void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            follow();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        } while (System.currentTimeMillis() < end);
    }

    /** Runs until the top activity is of the given class, or the time is up. */
    public <T extends Activity> T runUntil(Class<T> cls, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!cls.isInstance(top()) && System.currentTimeMillis() < end) {
            run(50);
        }
        return cls.isInstance(top()) ? cls.cast(top()) : null;
    }

    private void follow() {
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            ShadowActivity.IntentForResult asked = top() == null ? null : shadowOf(top()).getNextStartedActivityForResult();
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                Activity caller = top();
                start(next);
                if (asked != null && asked.requestCode >= 0) {
                    callers.put(top(), caller);
                }
            } else {
                if (top() != null) {
                    asks.push(new Object[]{top(), next});
                }
            }
        }
        // Finished activities go, wherever they stand; the one left on top comes back.
        ActivityController<? extends Activity> shown = stack.peek();
        boolean resume = false;
        for (Iterator<ActivityController<? extends Activity>> it = stack.iterator(); it.hasNext(); ) {
            ActivityController<? extends Activity> c = it.next();
            if (c.get().isFinishing()) {
                // As on a phone, a result is handed back before its caller comes back.
                Activity caller = callers.remove(c.get());
                if (caller != null && !caller.isFinishing()) {
                    shadowOf(caller).receiveResult(c.get().getIntent(), shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
                }
                if (c == shown) {
                    c.pause().stop();
                    resume = true;
                }
                c.destroy();
                it.remove();
            }
        }
        if (resume && !stack.isEmpty()) {
            stack.peek().restart().resume();
        }
    }

    /** Runs until the condition holds, or the time is up; tells whether it holds. */
    public boolean runUntil(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            run(50);
        }
        return condition.getAsBoolean();
    }

    /** Taps the view of the top activity with that id, then lets a moment pass. */
    public void click(int id) {
        click(top().findViewById(id));
    }

    /** Taps that view, then lets a moment pass. */
    public void click(View view) {
        view.performClick();
        run(300);
    }

    /** Taps the shown text of the top activity (or the clickable view that holds it), then lets a moment pass. */
    public void clickText(String text) {
        clickText(top().getWindow().getDecorView(), text);
    }

    /** Taps the shown text within that view (a dialog's or a popup's too), or the list row that holds it. */
    public void clickText(View root, String text) {
        View v = findText(root, text);
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" on " + top().getClass().getName() + ":\n" + screenText(root));
        }
        tap(v);
    }

    /** Taps the text shown in the newest window that shows it (a dialog or popup over the screen too), or the list row that holds it. */
    public void clickShown(String text) {
        for (View root : windows()) {
            View v = findText(root, text);
            if (v != null) {
                tap(v);
                return;
            }
        }
        throw new AssertionError("no \"" + text + "\" shown");
    }

    /** Taps the clickable view that holds v, or the list row that holds it, then lets a moment pass. */
    private void tap(View v) {
        while (!v.isClickable() && v.getParent() instanceof View && !(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        if (!v.isClickable() && v.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int position = list.getPositionForView(v);
            list.performItemClick(v, position, list.getItemIdAtPosition(position));
            run(300);
        } else {
            click(v);
        }
    }

    /** The shown text view within v that shows that text, or null. */
    public static View findText(View v, String text) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = findText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The text of the last toast the app showed, or null. */
    public String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Presses the phone's back key on the top activity, then lets a moment pass. */
    public void back() {
        top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        run(300);
    }

    /** Types into the text field of the top activity with that id. */
    public void type(int id, String text) {
        ((TextView) top().findViewById(id)).setText(text);
    }

    /** Starts the app and signs in through its login screen, as the user does from the Me tab. */
    public MainActivity signIn(String phone, String password) {
        launch();
        runUntil(MainActivity.class, 10000);
        click(R.id.rl_me);
        if (!(top() instanceof com.example.login.LoginActivity)) {
            // an earlier test of this process left a user, whose token this fresh server does not know
            start(new Intent(top(), com.example.login.LoginActivity.class));
        }
        runUntil(com.example.login.LoginActivity.class, 3000);
        type(R.id.txt_username, phone);
        type(R.id.txt_inputPw, password);
        click(R.id.btn_login);
        MainActivity main = runUntil(MainActivity.class, 10000);
        run(1000);
        return main;
    }

    /** The texts the user sees on the top activity, one per line. */
    public String screenText() {
        return screenText(top().getWindow().getDecorView());
    }

    /** The texts the user sees within that view, one per line. */
    public String screenText(View root) {
        StringBuilder sb = new StringBuilder();
        collect(root, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    /** Draws the top activity's window into a PNG file. */
    public void screenshot(File file) throws IOException {
        View root = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /** The dialog or popup window shown over the app last, while it is still showing; else null. */
    public View overlay() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            return dialog.getWindow().getDecorView();
        }
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup.getContentView() : null;
    }

    /** The last thing the app asked of another app (the gallery, a crop, the dialer), or null. */
    public Intent outside() {
        return asks.isEmpty() ? null : (Intent) asks.peek()[1];
    }

    /** Answers that request as the other app does, then lets a moment pass. */
    public void answer(int resultCode, Intent data) {
        Object[] asked = asks.pop();
        shadowOf((Activity) asked[0]).receiveResult((Intent) asked[1], resultCode, data);
        run(300);
    }

    /** Pulls that list or scroll view down from its top and lets go, as the user does to refresh. */
    public void pullDown(View view) {
        long t = android.os.SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 60; y <= 810; y += 50) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, x, 810, 0));
        run(300);
    }

    /** The first view of that class on the top activity, or null. */
    public <T extends View> T find(Class<T> cls) {
        return find(top().getWindow().getDecorView(), cls);
    }

    private static <T extends View> T find(View v, Class<T> cls) {
        for (int i = 0; !cls.isInstance(v) && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), cls);
            if (found != null) {
                return found;
            }
        }
        return cls.isInstance(v) ? cls.cast(v) : null;
    }

    /** Lets time pass with the top window drawn each step, as the phone's frames draw it: what moves only when drawn (a drawer sliding open) moves on. */
    public void runDrawn(long millis) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        long end = System.currentTimeMillis() + millis;
        do {
            run(50);
            top().getWindow().getDecorView().draw(canvas);
        } while (System.currentTimeMillis() < end);
    }

    /** The root views of the windows shown (activities, dialogs, popups), the newest first. */
    public java.util.List<View> windows() {
        java.util.List<View> views = new java.util.ArrayList<View>(org.robolectric.util.ReflectionHelpers.<java.util.List<View>>getField(
                android.view.WindowManagerGlobal.getInstance(), "mViews"));
        Collections.reverse(views);
        return views;
    }

    /** The view with that id in the newest window that has one shown. */
    public View shown(int id) {
        for (View root : windows()) {
            View v = root.findViewById(id);
            if (v != null && v.isShown()) {
                return v;
            }
        }
        throw new AssertionError("no view " + id + " shown");
    }

    /**
     * Clears what the app keeps in memory (the login, the adverts), as a fresh start of its
     * process does: the tests of one class share a process.
     */
    public static void freshProcess() {
        DataManager.getInstance().userInfoVo = null;
        DataManager.getInstance().advertObj.advertMap.clear();
        Global.loginState = 0;
    }
}
