package com.telvitix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvitix.app.activity.LoginActivity;
import com.telvitix.app.activity.SplashActivity;
import com.telvitix.app.utils.AppPrefs;
import com.telvitix.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;

/**
 * Starts the stub server in-process, points the app at it with its host setting, and drives the
 * app's real screens: each screen the app starts is created and shown as Android would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StubServer server;
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /** Screens the app started and the test has not shown yet, oldest first. */
    private final List<Intent> started = new ArrayList<>();
    private int toastsSeen;

    @Before
    public void startServer() throws Exception {
        ToastRecorder.SHOWN.clear();
        server = StubServer.start(0);
        System.setProperty("telvitix.apiHost", server.baseUrl());
    }

    @After
    public void stopServer() throws Exception {
        // Replies still on their way land in this test, not in the next one.
        for (int i = 0; i < 100 && server.busy(); i++) Thread.sleep(10);
        Thread.sleep(30);
        shadowOf(Looper.getMainLooper()).idle();
        for (ActivityController<?> c : screens) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // a screen that finished itself may refuse a second destroy
            }
        }
        System.clearProperty("telvitix.apiHost");
        server.stop();
        // EventBus keeps its default instance in a static field; the next test starts clean.
        java.lang.reflect.Field f = EventBus.class.getDeclaredField("defaultInstance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Points the app at a port where nothing answers, as when the network is down, until online(). */
    protected void offline() {
        System.setProperty("telvitix.apiHost", "http://127.0.0.1:1");
    }

    protected void online() {
        System.setProperty("telvitix.apiHost", server.baseUrl());
    }

    protected Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper, letting the clock move, until the condition holds (15 s of wall time at most). */
    protected void waitFor(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) fail("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the server holds this many uploaded files and the app has had time to take in the answer. */
    protected void waitForUploads(int count) {
        waitFor(count + " uploads", () -> server.savedFiles() >= count);
        settle();
    }

    /**
     * Waits until the server answers nothing, then runs the main looper for a moment of wall time, so
     * that the replies already sent reach the screen (for calls whose screen shows nothing to wait for).
     */
    protected void settle() {
        waitFor("the server's replies", () -> !server.busy());
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The first view of this type in the tree under v (v itself included), or null. */
    @SuppressWarnings("unchecked")
    protected static <T extends View> T first(View v, Class<T> type) {
        if (type.isInstance(v)) return (T) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = first(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Every view of this type in the tree under v, in layout order. */
    protected static <T extends View> List<T> all(View v, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(all(((ViewGroup) v).getChildAt(i), type));
        }
        return out;
    }

    /** Lets app time pass on the main looper. */
    protected void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Creates and shows a screen from an intent, as the system would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T show(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        screens.add(c);
        return c.get();
    }

    protected <T extends Activity> T show(Class<T> cls) {
        return show(cls, new Intent(app(), cls));
    }

    /** The controller of a screen the test showed, to move it through its life as the system would. */
    protected ActivityController<?> lifecycle(Activity a) {
        for (ActivityController<?> c : screens) {
            if (c.get() == a) return c;
        }
        throw new AssertionError("not shown: " + a);
    }

    /** Moves the screens the app started into the list, oldest first (Robolectric hands them on newest first). */
    private void collectStarted() {
        List<Intent> batch = new ArrayList<>();
        for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null; ) batch.add(0, i);
        started.addAll(batch);
    }

    /** Waits until the app starts a screen, checks that it is the oldest one not shown yet, and shows it. */
    protected <T extends Activity> T next(Class<T> cls) {
        waitFor("a screen to start", () -> {
            collectStarted();
            return !started.isEmpty();
        });
        Intent intent = started.remove(0);
        assertNotNull(intent.getComponent());
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return show(cls, intent);
    }

    /** Waits until the app starts a screen of this class and shows it; other started screens stay queued. */
    protected <T extends Activity> T nextOf(Class<T> cls) {
        final Intent[] found = new Intent[1];
        waitFor("screen " + cls.getSimpleName(), () -> {
            collectStarted();
            for (Intent i : started) {
                if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        started.remove(found[0]);
        return show(cls, found[0]);
    }

    /** Forgets the screens started so far that the test has not shown. */
    protected void dropStarted() {
        collectStarted();
        started.clear();
    }

    /** A user the platform already holds (as one who registered before). */
    protected Map<String, Object> account(String phone, String pwd) {
        return server.store.addUser(phone, "用户" + phone.substring(phone.length() - 4), pwd);
    }

    /**
     * From the launcher, a returning user signs in with phone and password and reaches the main
     * screen; other screens the login flow opens are dropped.
     */
    protected MainActivity signIn(String phone, String pwd) {
        AppPrefs.markFirstVisit();
        show(SplashActivity.class);
        return login(next(LoginActivity.class), phone, pwd);
    }

    /** Signs in on an open login screen; other screens the login flow opens are dropped. */
    protected MainActivity login(LoginActivity login, String phone, String pwd) {
        type(login, R.id.et_phone_number, phone);
        type(login, R.id.et_password, pwd);
        click(login, R.id.btn_login);
        MainActivity main = nextOf(MainActivity.class);
        // the login flow may open more (e.g. the certification choice for an uncertified user)
        idleFor(100);
        dropStarted();
        return main;
    }

    protected void type(Activity a, int id, String text) {
        acted();
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull("no view " + a.getResources().getResourceEntryName(id), v);
        acted();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the view under root that shows this text (a dialog's button, a list row...). */
    protected void clickText(View root, String label) {
        View v = findText(root, label);
        assertNotNull("nothing shows \"" + label + "\"", v);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        acted();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view under root that shows this text, or null. */
    protected View findText(View root, String label) {
        if (root instanceof TextView && label.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findText(g.getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Hands the result a finished screen set back to the screen that started it for a result. */
    protected void returnResult(Activity from, Activity to) {
        org.junit.Assert.assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a data row of a RecyclerView (rows after the app adapter's header), as a finger would. */
    protected void tapRow(android.support.v7.widget.RecyclerView list, int position) {
        int layoutPosition = position + ((baseadapter.BaseRecyclerAdapter<?, ?>) list.getAdapter()).getHeaderLayoutCount();
        View row = list.findViewHolderForLayoutPosition(layoutPosition).itemView;
        float x = (row.getLeft() + row.getRight()) / 2f;
        float y = (row.getTop() + row.getBottom()) / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        acted();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The root view of the last window the app added itself (a popup over the screen). */
    protected View popup() {
        String[] names = android.view.WindowManagerGlobal.getInstance().getViewRootNames();
        return android.view.WindowManagerGlobal.getInstance().getRootView(names[names.length - 1]);
    }

    /** A showing dialog that holds a view with this id (other dialogs, e.g. the home popup, may be up too). */
    protected android.app.Dialog dialogWith(int id) {
        final android.app.Dialog[] found = new android.app.Dialog[1];
        waitFor("a dialog with " + app().getResources().getResourceEntryName(id), () -> {
            for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(id) != null) found[0] = d;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The dialog shown last, once it is showing. */
    protected android.app.Dialog dialog() {
        waitFor("a dialog", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        return org.robolectric.shadows.ShadowDialog.getLatestDialog();
    }

    protected String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The text of the last toast shown: a plain one, or the app's own toast layout (ToastHelper). */
    protected String lastToast() {
        return ToastRecorder.SHOWN.isEmpty() ? null : ToastRecorder.SHOWN.get(ToastRecorder.SHOWN.size() - 1);
    }

    /**
     * Whether a toast with this text was shown since the test's last click, tap or typing through
     * this base (later toasts do not hide it).
     */
    protected boolean toasted(String text) {
        return ToastRecorder.SHOWN.subList(toastsSeen, ToastRecorder.SHOWN.size()).contains(text);
    }

    /** A user action: toasts from before it no longer count for toasted(). */
    private void acted() {
        toastsSeen = ToastRecorder.SHOWN.size();
    }
}
