package com.sydanex.listening;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drasato.ielts.tools.CodeUtil;
import com.sydanex.listening.activity.main.MainActivity;
import com.sydanex.listening.activity.main.PreWelcomeActivity;
import com.sydanex.listening.server.ApiServer;
import com.sydanex.listening.server.User;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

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

    /** The app from its launcher up to the main screen (needs a login, see loggedIn). */
    public MainActivity startToMain() {
        launch(PreWelcomeActivity.class, null);
        return waitFor(MainActivity.class, 15000);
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
            if (cls.isInstance(top())) {
                run(200);
                return cls.cast(top());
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
            stack.get(stack.size() - 1).pause().stop();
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
        c.pause().stop().destroy();
        if (wasTop && !stack.isEmpty()) {
            ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
            if (!below.get().isFinishing()) {
                if (requestCode >= 0) {
                    shadowOf(below.get()).callOnActivityResult(requestCode, shadowOf(gone).getResultCode(),
                            shadowOf(gone).getResultIntent());
                }
                below.restart().resume();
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
        List<String> out = new ArrayList<>();
        if (top() != null) {
            collect(top().getWindow().getDecorView(), out);
        }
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

    public String describe() {
        return (top() == null ? "no screen" : top().getClass().getSimpleName()) + " " + texts();
    }
}
