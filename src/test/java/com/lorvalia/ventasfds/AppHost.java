package com.lorvalia.ventasfds;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvalia.ventasfds.Utils.SharedTools;
import com.lorvalia.ventasfds.backend.BackEndStandIn;
import com.lorvalia.ventasfds.io.SyncIntentService;
import com.lorvalia.ventasfds.ui.BaseActivity;
import com.lorvalia.ventasfds.ui.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCloseGuard;

import com.sun.net.httpserver.HttpServer;

import okio.Okio;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/** The host's part, as Android does it: starts services, delivers broadcasts and results, follows started activities. */
public class AppHost {
    public static BackEndStandIn backEnd;

    /** Starts the back-end stand-in and points the app at it, as its connection switch does. */
    public static void startBackEnd() throws Exception {
        backEnd = BackEndStandIn.start();
        SharedTools.server = backEnd.server();
        SharedTools.api_url = backEnd.apiUrl();
    }

    public static void stopBackEnd() {
        if (backEnd != null) backEnd.stop();
        backEnd = null;
    }

    /**
     * Puts a server between the app and the stand-in's REST API: a path that contains `broken` waits for `gate`, then
     * gets `status` (0: the connection is cut with no answer); every other request is handed on to the stand-in.
     */
    public static HttpServer front(String broken, int status, CountDownLatch gate) throws Exception {
        // Port 0 lets the system pick a free port; only loopback is bound.
        HttpServer front = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        front.createContext("/", exchange -> {
            if (exchange.getRequestURI().getPath().contains(broken)) {
                try {
                    // The matching request waits here, so the test decides when the failure
                    // happens.
                    gate.await();
                } catch (InterruptedException ignored) {
                }
                // Length -1 sends the status with no body; with status 0 no headers are sent at
                // all before the close.
                if (status > 0) exchange.sendResponseHeaders(status, -1);
                exchange.close();
                return;
            }
            // Everything else is forwarded as a GET with the same path and query, and answered
            // 200.
            byte[] body = Okio.buffer(Okio.source(new URL("http://" + backEnd.server() + exchange.getRequestURI()).openStream())).readByteArray();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        front.start();
        SharedTools.api_url = backEnd.apiUrl().replace(backEnd.server(), "127.0.0.1:" + front.getAddress().getPort());
        return front;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs started services and main-looper work (broadcasts, AsyncTask results, Retrofit callbacks) until done holds. */
    public static void waitUntil(Callable<Boolean> done) throws Exception {
        // Twenty seconds in all before the wait fails.
        long deadline = System.currentTimeMillis() + 20000;
        while (true) {
            // Looper work runs first, since a callback may start the next service.
            idle();
            Intent service = shadowOf(app()).getNextStartedService();
            if (service != null) {
                runService(service);
                // After a service, the looper is drained again before done is asked.
                continue;
            }
            if (done.call()) return;
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out waiting");
            // Gives background threads (AsyncTask, HTTP calls) time to deliver their results to
            // the looper.
            Thread.sleep(20);
        }
    }

    public static void runService(Intent intent) throws Exception {
        // Robolectric builds the service without handling the intent, so onHandleIntent is called
        // here through reflection, synchronously on the test thread.
        SyncIntentService service = Robolectric.buildService(SyncIntentService.class, intent).create().get();
        Method handle = SyncIntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        handle.invoke(service, intent);
    }

    /** The launcher as Android starts it: a finishing BaseActivity stops after onCreate. */
    public static Activity launch() throws Exception {
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class).create();
        // A BaseActivity that finishes in onCreate has started another activity, and that one is
        // returned instead.
        if (controller.get().isFinishing()) return follow();
        return controller.start().postCreate(null).resume().visible().get();
    }

    /** Opens the activity that was started last, with its intent. */
    public static <T extends Activity> T follow() throws Exception {
        return AppHost.<T>next().get();
    }

    /** Opens the activity that was started last, with its intent, and returns its controller. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> next() throws Exception {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        if (intent == null) throw new AssertionError("no activity was started");
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup takes the activity through create, start, postCreate, resume and visible.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller;
    }

    /** Signs in through the login form and waits for the first sync to open BaseActivity. */
    public static BaseActivity signIn(String user, String password) throws Exception {
        return signedIn(user, password).get();
    }

    /** Signs in as signIn does, and returns BaseActivity with its controller. */
    public static ActivityController<BaseActivity> signedIn(String user, String password) throws Exception {
        ActivityController<LoginActivity> login = loginScreen();
        type(login.get(), R.id.etUser, user);
        type(login.get(), R.id.etPassword, password);
        click(login.get(), R.id.btnSingIn);
        waitUntil(() -> login.get().isFinishing());
        // Login is torn down fully so that only BaseActivity stays live.
        login.pause().stop().destroy();
        return next();
    }

    /** The login screen as the launcher opens it for a signed-out user, with its controller. */
    public static ActivityController<LoginActivity> loginScreen() throws Exception {
        // Built only so it starts LoginActivity for a signed-out user; this BaseActivity is not
        // kept.
        Robolectric.buildActivity(BaseActivity.class).create();
        Intent next = shadowOf(app()).getNextStartedActivity();
        return Robolectric.buildActivity(LoginActivity.class, next).setup();
    }

    /**
     * Fails if CloseGuard still holds open what its closer (as "AbstractCursor.close", or "close" for a database) was
     * not called on, where a frame that opened it (class and method) matches one of the places.
     */
    public static void assertClosed(String closer, String... places) {
        for (Throwable open : ShadowCloseGuard.getErrors()) {
            // String.valueOf guards a null message; the closer is matched with its quotes so
            // "close" does not match "AbstractCursor.close".
            if (!String.valueOf(open.getMessage()).contains("'" + closer + "'")) continue;
            for (StackTraceElement frame : open.getStackTrace())
                for (String place : places)
                    if (Pattern.compile(place).matcher(frame.getClassName() + "." + frame.getMethodName()).find())
                        throw new AssertionError(closer + " not called on what " + frame + " opened");
        }
    }

    /** Runs what is queued on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** What the screen shows: the texts of its visible views, one a line. */
    public static String screen(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // Views that are not VISIBLE are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            // EditText and Button are both TextView, so they are tested before falling back to
            // "text".
            String kind = view instanceof EditText ? "field" : view instanceof Button ? "button" : "text";
            CharSequence text = ((TextView) view).getText();
            // An empty field is listed by its resource entry name, so the field still shows up.
            if (view instanceof EditText && text.length() == 0)
                text = view.getResources().getResourceEntryName(view.getId());
            if (text != null && text.length() > 0) out.append('[').append(kind).append("] ").append(text).append('\n');
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
    }
}
