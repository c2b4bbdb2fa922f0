package com.sydanex.listening;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.drasato.ielts.tools.CodeUtil;
import com.sydanex.listening.activity.main.MainActivity;
import com.sydanex.listening.activity.main.PreWelcomeActivity;
import com.sydanex.listening.server.ApiServer;
import com.sydanex.listening.server.Json;
import com.sydanex.listening.server.User;
import com.sydanex.listening.upgrade.UpgradeManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs the app as Android would under Robolectric: starts the backend replacement, lets the main
 * looper's timers run in step with the network threads, and builds each activity and service the
 * app starts, keeping a back stack whose top is the screen the user sees.
 */
public class AppDriver {

    private static ApiServer server;

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    /** The screens of the stack that a screen above covers (paused and stopped). */
    private final Set<ActivityController<? extends Activity>> stopped = new HashSet<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    /** Starts the backend replacement once per sandbox and points the HTTP proxy setting at it. */
    public static synchronized ApiServer server() {
        if (server == null) {
            server = ApiServer.start(0);
        }
        // Each Robolectric sandbox has its own server, so the JVM-wide proxy setting is pointed
        // at this one on every call.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        return server;
    }

    public AppDriver() {
        server();
        // The host's part: Robolectric's MediaPlayer plays any path the app gives it as 10 s of audio.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        // The host keeps the app's statics between tests: the update manager (and the dialogs of
        // its last screen) as after a new start, and the FileProvider's roots, which lie in each
        // test's own folder.
        ReflectionHelpers.setStaticField(UpgradeManager.class, "manager", null);
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /**
     * An account made on the server with the given password, whose login this install already
     * holds (as after a login on an earlier run): the next start goes to the main screen.
     */
    public User loggedIn(String phone, String password) {
        User u = server().store.createPhoneUser(phone, CodeUtil.Encode(password));
        IELTSPreferences p = IELTSPreferences.getInstance();
        p.setFirstLaunch(false);
        p.setLogin(true);
        p.setmCurrTokenAndmmCurrUid(u.token(), u.uid);
        return u;
    }

    /**
     * The app from its launcher up to the main screen (needs a login, see loggedIn), once settled:
     * a second after it opens, the main screen closes the screens before it.
     */
    public MainActivity startToMain() {
        launch(PreWelcomeActivity.class, null);
        MainActivity main = waitFor(MainActivity.class, 15000);
        run(1500);
        return main;
    }

    /** Builds the given activity as the launcher would, then follows the app for a while. */
    public <T extends Activity> T launch(Class<T> cls, Intent intent) {
        push(cls, intent == null ? new Intent(app, cls) : intent, -1);
        return cls.cast(top());
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Lets the app run for the given time of its clock, following what it starts. */
    public AppDriver run(long millis) {
        for (long t = 0; t < millis; t += 50) {
            step(50);
        }
        return this;
    }

    /** Runs until the top screen is of the given class, or fails after the given time. */
    public <T extends Activity> T waitFor(Class<T> cls, long millis) {
        for (long t = 0; t < millis; t += 50) {
            Activity top = top();
            if (cls.isInstance(top)) {
                run(200);
                return cls.cast(top);
            }
            step(50);
        }
        throw new AssertionError("expected " + cls.getSimpleName() + " on top, found " + describe());
    }

    /** Runs until the condition holds, or fails after the given time. */
    public void until(String what, long millis, java.util.function.BooleanSupplier condition) {
        for (long t = 0; t < millis; t += 50) {
            if (condition.getAsBoolean()) {
                return;
            }
            step(50);
        }
        throw new AssertionError("timed out waiting for " + what + " on " + describe());
    }

    /** Clicks a view of the top screen by id and lets the app react. */
    public AppDriver click(int id) {
        View v = top().findViewById(id);
        if (v == null) {
            throw new AssertionError("no view " + app.getResources().getResourceEntryName(id) + " on " + describe());
        }
        v.performClick();
        return run(300);
    }

    /**
     * Taps the middle of a view as a finger would: through its window, so a view drawn over it
     * (such as the title bar) takes the tap instead.
     */
    public AppDriver touch(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        return run(300);
    }

    public void pressBack() {
        top().onBackPressed();
        run(300);
    }

    private void step(long millis) {
        try {
            Thread.sleep(15);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        follow();
    }

    private void follow() {
        boolean changed = true;
        while (changed) {
            changed = false;
            Activity top = top();
            // Robolectric logs each start in two lists (with and without its request code): take it from both.
            Intent started = shadowOf(app).getNextStartedActivity();
            ShadowActivity.IntentForResult next = top == null || started == null ? null
                    : shadowOf(top).getNextStartedActivityForResult();
            if (started != null) {
                changed = true;
                Class<?> cls = classOf(started.getComponent());
                if (cls != null && Activity.class.isAssignableFrom(cls)) {
                    push(cls.asSubclass(Activity.class), started, next == null ? -1 : next.requestCode);
                }
            }
            Intent service;
            while ((service = shadowOf(app).getNextStartedService()) != null) {
                startService(service);
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> c = stack.get(i);
                if (c.get().isFinishing()) {
                    changed = true;
                    finish(i);
                }
            }
        }
    }

    private void push(Class<? extends Activity> cls, Intent intent, int requestCode) {
        if (!stack.isEmpty() && !top().isFinishing()) {
            ActivityController<? extends Activity> covered = stack.get(stack.size() - 1);
            covered.pause().stop();
            stopped.add(covered);
        }
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
        stack.add(c);
        requestCodes.add(requestCode);
        c.setup();
    }

    private void finish(int index) {
        ActivityController<? extends Activity> c = stack.remove(index);
        int requestCode = requestCodes.remove(index);
        boolean wasTop = index == stack.size();
        Activity gone = c.get();
        if (!stopped.remove(c)) {
            c.pause().stop();
        }
        c.destroy();
        if (wasTop && !stack.isEmpty()) {
            ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
            if (!below.get().isFinishing()) {
                if (requestCode >= 0) {
                    shadowOf(below.get()).callOnActivityResult(requestCode, shadowOf(gone).getResultCode(),
                            shadowOf(gone).getResultIntent());
                }
                below.restart().resume();
                stopped.remove(below);
            }
        }
    }

    private void startService(Intent intent) {
        Class<?> cls = classOf(intent.getComponent());
        if (cls == null || !Service.class.isAssignableFrom(cls)) {
            return;
        }
        ServiceController<? extends Service> c = services.get(cls.getName());
        if (c == null) {
            c = Robolectric.buildService(cls.asSubclass(Service.class), intent).create();
            services.put(cls.getName(), c);
        }
        c.withIntent(intent).startCommand(0, 0);
    }

    public <T extends Service> T service(Class<T> cls) {
        ServiceController<? extends Service> c = services.get(cls.getName());
        return c == null ? null : cls.cast(c.get());
    }

    private static Class<?> classOf(ComponentName component) {
        if (component == null) {
            return null;
        }
        try {
            return Class.forName(component.getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** The visible texts of the top screen, in layout order. */
    public List<String> texts() {
        return top() == null ? new ArrayList<>() : texts(top().getWindow().getDecorView());
    }

    /** The visible texts of a view and the views in it, in layout order. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence s = ((TextView) v).getText();
            if (s != null && s.toString().trim().length() > 0) {
                out.add(s.toString().trim());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** Runs until the top screen shows the text, or fails after 8 s. */
    public void waitText(String text) {
        until("text " + text, 8000, () -> texts().contains(text));
    }

    /** Runs until the last toast says the text, or fails after 5 s. */
    public void waitToast(String text) {
        until("toast " + text, 5000, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The text of a view of the top screen. */
    public String text(int id) {
        return text(top(), id);
    }

    /** The text of a view in an activity, a dialog or a view. */
    public static String text(Object in, int id) {
        View v = in instanceof Activity ? ((Activity) in).findViewById(id)
                : in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((View) in).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /** Types into an EditText of the top screen and lets the app react. */
    public void type(int id, String text) {
        ((EditText) top().findViewById(id)).setText(text);
        run(500);
    }

    /** The view of a fragment of the top screen. */
    public View fragmentView(int fragmentId) {
        return ((FragmentActivity) top()).getSupportFragmentManager().findFragmentById(fragmentId).getView();
    }

    /** Data rows of a list or grid (without its headers and load footer). */
    public static int rows(AbsListView list) {
        ListAdapter a = list.getAdapter();
        if (a instanceof HeaderViewListAdapter) {
            a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        }
        return a == null ? 0 : a.getCount();
    }

    /** The last shown dialog of the class, showing or not, or null. */
    public static <T extends Dialog> T lastDialog(Class<T> cls) {
        T found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (cls.isInstance(d)) {
                found = cls.cast(d);
            }
        }
        return found;
    }

    /** After the app ran 300 ms: the last shown dialog of the class that still shows. */
    public <T extends Dialog> T dialog(Class<T> cls) {
        run(300);
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (cls.isInstance(shown.get(i)) && shown.get(i).isShowing()) {
                return cls.cast(shown.get(i));
            }
        }
        throw new AssertionError("no " + cls.getSimpleName() + " on " + describe());
    }

    /** Taps a view of the dialog and lets the app react. */
    public void tap(Dialog d, int id) {
        d.findViewById(id).performClick();
        run(500);
    }

    /** Taps a view of the latest dialog, which shows, and lets the app react. */
    public void tapDialog(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) {
            throw new AssertionError("no dialog showing on " + describe());
        }
        d.findViewById(id).performClick();
        run(300);
    }

    /** A field of an object, declared in its class or a class above it. */
    public static Object field(Object o, String name) {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                continue;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name + " in " + o.getClass().getName());
    }

    /** A new mobile number (with a random part). */
    public static String phone() {
        return String.format("136%08d", new Random().nextInt(100000000));
    }

    /** The URL of a path under ApiServer.BASE on the backend replacement. */
    public static String apiUrl(String path) {
        return "http://127.0.0.1:" + server().getPort() + ApiServer.BASE + path;
    }

    /** The same with the user's uid and token in its query, as the app sends them. */
    public static String apiUrl(String path, User u) {
        return apiUrl(path) + (path.contains("?") ? "&" : "?") + "uid=" + u.uid + "&token=" + u.token();
    }

    /** One call as the app makes it: a GET when form is null, else a POST of it; the answer, or null if not 200. */
    public static String http(String url, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        if (c.getResponseCode() != 200) {
            return null;
        }
        try (InputStream in = c.getInputStream()) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        }
    }

    /** All the bytes of a stream. */
    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Submits the answers to a paper as the app does, 42 s after it began; the new exId. */
    public static String submit(User u, String pid, String answers) throws IOException {
        Map<?, ?> reply = (Map<?, ?>) Json.parse(http(apiUrl("/loadQuestion/EvaluateThePaper", u),
                "pid=" + pid + "&duration=42&params=" + URLEncoder.encode(answers, "UTF-8")));
        if (((Number) reply.get("status")).intValue() != 1) {
            throw new AssertionError("submit " + pid + ": " + reply.get("info"));
        }
        return String.valueOf(((Map<?, ?>) reply.get("result")).get("exId"));
    }

    public String describe() {
        return (top() == null ? "no screen" : top().getClass().getSimpleName()) + " " + texts();
    }
}
