/*
 * Robolectric tests of the session screens: password change on the login screen, the local-server
 * switch on login and in the drawer footer, the drawer's menu and back key, the sync options and
 * log out. A back-end is started before each test and stopped after it. The static helpers at the
 * end act as a user would, and each one idles the main looper after its click so the work the
 * click posted is done before the next assertion. SessionRulesTest also imports alertAfter,
 * choose, pick and newOrder from here.
 */
package com.lorvalia.ventasfds;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.Switch;

import com.lorvalia.ventasfds.Utils.SharedTools;
import com.lorvalia.ventasfds.io.DbHelper;
import com.lorvalia.ventasfds.ui.BaseActivity;
import com.lorvalia.ventasfds.ui.ListCollectionFragment;
import com.lorvalia.ventasfds.ui.ListOrderFragment;
import com.lorvalia.ventasfds.ui.ListReportsFragment;
import com.lorvalia.ventasfds.ui.LoginActivity;
import com.lorvalia.ventasfds.ui.SyncFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.lorvalia.ventasfds.AppHost.idle;
import static com.lorvalia.ventasfds.AppHost.loginScreen;
import static com.lorvalia.ventasfds.AppHost.signIn;
import static com.lorvalia.ventasfds.SignInTest.count;
import static com.lorvalia.ventasfds.SignInTest.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Change password, server switch, main menu, sync screen and log out. */
@RunWith(RobolectricTestRunner.class)
public class SessionJobsTest {
    @Before
    public void setUp() throws Exception {
        AppHost.startBackEnd();
    }

    @After
    public void tearDown() {
        AppHost.stopBackEnd();
    }

    @Test
    public void changePasswordNeedsTheOldOneThenOnlyTheNewOneSignsIn() throws Exception {
        ActivityController<LoginActivity> screen = loginScreen();
        Activity login = screen.get();
        AppHost.click(login, R.id.btnChangePassword);
        AppHost.type(login, R.id.etUser, "aquispe");
        AppHost.type(login, R.id.etNewPassword, "clave77");
        AppHost.click(login, R.id.btnChangePassword);
        // With the old password still empty, the request is refused locally with the required-data
        // message.
        assertEquals(login.getString(R.string.enter_data_required), message());

        AppHost.type(login, R.id.etOldPassword, "otra");
        // A wrong old password is only known after the server answers, so the alert is awaited
        // rather than read at once.
        assertEquals(login.getString(R.string.sign_fail), alertAfter(() -> AppHost.click(login, R.id.btnChangePassword)));
        AppHost.type(login, R.id.etOldPassword, "ventas7");
        AppHost.click(login, R.id.btnChangePassword);
        AppHost.waitUntil(() -> login.getString(R.string.update_password).equals(ShadowToast.getTextOfLatestToast()));

        // Back on the sign-in form, the old password must now fail and only the new one may
        // succeed.
        AppHost.click(login, R.id.btnSingIn);
        AppHost.type(login, R.id.etUser, "aquispe");
        AppHost.type(login, R.id.etPassword, "ventas7");
        assertEquals(login.getString(R.string.sign_fail), alertAfter(() -> AppHost.click(login, R.id.btnSingIn)));
        // The refused sign-in must leave the login screen open.
        assertFalse(login.isFinishing());
        // The login screen is destroyed before signing in again with the new password.
        screen.pause().stop().destroy();
        assertTrue(signIn("aquispe", "clave77") instanceof BaseActivity);
    }

    @Test
    public void serverSwitchOnLoginAndInDrawerMovesBothAddresses() throws Exception {
        ActivityController<LoginActivity> screen = loginScreen();
        Activity login = screen.get();
        Switch loginSwitch = (Switch) login.findViewById(R.id.swLocalConection);
        // Turning the switch on goes through the confirm dialog in toggle. Both addresses move
        // together, and on each host the api_url uses a different port from the server value.
        toggle(loginSwitch, true);
        assertEquals("192.168.1.2:8081", SharedTools.server);
        assertEquals("http://192.168.1.2:8080/api/planillacobranza/", SharedTools.api_url);
        toggle(loginSwitch, false);
        assertEquals("203.0.113.10:8081", SharedTools.server);
        assertEquals("http://203.0.113.10:8082/api/planillacobranza/", SharedTools.api_url);

        screen.pause().stop().destroy();
        // Started again after the switch rewrote the shared addresses, before the sign-in below.
        AppHost.startBackEnd();
        Activity base = signIn("aquispe", "ventas7");
        Switch drawerSwitch = footerSwitch(base);
        // After sign-in the footer switch is already on, so the first flick turns it off.
        assertTrue(drawerSwitch.isChecked());
        toggle(drawerSwitch, false);
        assertEquals("203.0.113.10:8081", SharedTools.server);
        assertEquals("http://203.0.113.10:8082/api/planillacobranza/", SharedTools.api_url);
        toggle(drawerSwitch, true);
        assertEquals("192.168.1.2:8081", SharedTools.server);
        assertEquals("http://192.168.1.2:8080/api/planillacobranza/", SharedTools.api_url);
    }

    @Test
    public void drawerOptionsShowTheirScreensAndBackAsksBeforeLeaving() throws Exception {
        BaseActivity base = signIn("aquispe", "ventas7");
        Class<?>[] screens = {ListOrderFragment.class, ListCollectionFragment.class, SyncFragment.class, ListReportsFragment.class};
        String[] titles = {"Lista de Pedidos", "Lista de Cobranza", "Sincronizar", "Reportes"};
        String[] options = base.getResources().getStringArray(R.array.base_drawer_options);
        // Option k pairs with screens[k-1], titles[k-1] and options[k-1] because drawer position 0
        // is the header. Visiting 2, 3, 4 and then 1 shows that every option replaces the
        // fragment, ending back on the orders list.
        for (int option : new int[]{2, 3, 4, 1}) {
            choose(base, option);
            assertTrue(screens[option - 1].isInstance(base.getFragmentManager().findFragmentById(R.id.contentFrame)));
            assertTrue(AppHost.screen(base).contains(titles[option - 1]));
            assertEquals(options[option - 1], base.getTitle().toString());
        }
        assertEquals(AppHost.backEnd.server(), SharedTools.server); // the drawer's relayouts leave its switch alone

        DrawerLayout drawer = (DrawerLayout) base.findViewById(R.id.drawer_layout);
        // The drawer's slide has to be run to its end before its open state can be read.
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // With the drawer closed, the first back press opens it and raises no alert. The second,
        // with the drawer open, asks before leaving.
        back(base);
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        assertTrue(before == ShadowAlertDialog.getLatestAlertDialog());
        back(base);
        AlertDialog leave = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(base.getString(R.string.question_leave), message());
        leave.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(base.isFinishing());
    }

    @Test
    public void syncOptionsRefillTheirTablesAndKeepAnUnsyncedOrder() throws Exception {
        // This sign-in returns the controller so the screen can be paused and resumed mid-sync.
        ActivityController<BaseActivity> screen = CollectionJobsTest.signIn();
        BaseActivity base = screen.get();
        SQLiteDatabase db = new DbHelper(base).getWritableDatabase();
        // The single unsynced order created here must survive every sync option below.
        newOrder(base);
        choose(base, 3);
        ListView options = (ListView) base.findViewById(R.id.lvSync);
        // Parallel arrays. Entry i gives the sync list row i to pick, its table, the actionType
        // the service must receive, the row count expected afterwards and the toast that ends the
        // step.
        String[] tables = {"customers", "products", "orders", "documents", "collections"};
        int[] steps = {2, 3, 4, 6, 7};
        long[] rows = {3, 6, 4, 5, 2};
        String[] done = {base.getString(R.string.finish_customers_sync), base.getString(R.string.finish_products_sync),
                base.getString(R.string.finish_orders_sync), base.getString(R.string.finish_documents_sync),
                "Planillas de cobranza sincronizadas"};
        for (int i = 0; i < tables.length; i++) {
            // Each table is emptied first so the count afterwards proves the sync refilled it. For
            // orders only rows with an orId go, keeping the unsynced order; their details are
            // cleared separately.
            db.delete(tables[i], i == 2 ? "orId is not null" : null, null);
            if (i == 2) db.delete("ordersDetail", null, null);
            pick(options, i);
            if (i == 4) screen.pause();                                      // the user leaves while the last one runs
            Intent started = shadowOf(AppHost.app()).peekNextStartedService();
            assertEquals(steps[i], started.getIntExtra("actionType", 0));
            // Every option passes the one unsynced order along as pendingOrders.
            assertEquals(1, started.getIntExtra("pendingOrders", 0));
            // Copied to a local because the lambda cannot capture the changing loop index.
            String message = done[i];
            AppHost.waitUntil(() -> message.equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(tables[i], rows[i], count(db, tables[i]));
        }
        // On return from the pause, no alert may still be showing.
        screen.resume();
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The unsynced order is still there and still Pendiente after every table has been
        // resynced.
        assertEquals(1, count(db, "orders where orId is null and orStatus = 'Pendiente'"));
        assertTrue(count(db, "ordersDetail") > 3);
        assertEquals(2, count(db, "collectionsPayments"));
    }

    @Test
    public void logOutIsRefusedWithAnUnsyncedOrderOtherwiseClearsTablesAndOpensLogin() throws Exception {
        BaseActivity base = signIn("aquispe", "ventas7");
        SQLiteDatabase db = new DbHelper(base).getWritableDatabase();
        newOrder(base);
        // Drawer option 5 logs out; with an unsynced order it is refused and the activity stays
        // open.
        choose(base, 5);
        assertEquals(base.getString(R.string.orders_slope_finish), message());
        assertFalse(base.isFinishing());

        choose(base, 1);
        ListView orders = (ListView) base.findViewById(R.id.lvOrder);
        // A long press on the first order opens its menu. Item 0 followed by the positive button
        // leaves no unsynced order.
        orders.getOnItemLongClickListener().onItemLongClick(orders, orders.getAdapter().getView(0, null, orders), 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, count(db, "orders where orId is null"));
        choose(base, 5);
        // With no unsynced order left, log out asks for confirmation instead.
        assertEquals(base.getString(R.string.question_close_session), message());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(base.isFinishing());
        // Confirmed log out empties every one of these tables.
        for (String table : new String[]{"users", "customers", "products", "orders", "ordersDetail", "documents",
                "collectionsDocuments", "collectionsPayments"})
            assertEquals(table, 0, count(db, table));
        AppHost.assertClosed("close", "BaseActivity\\$\\d+\\.onClick");
        // The activity started after log out is the login screen.
        assertTrue(AppHost.follow() instanceof LoginActivity);
    }

    /**
     * Like Runnable, but allowed to throw, so steps can call helpers that declare Exception.
     */
    interface Step { void run() throws Exception; }

    /** Does the step and waits for the alert it brings (progress dialogs aside); returns its message. */
    static String alertAfter(Step step) throws Exception {
        // Captured first so that only an alert raised by the step counts.
        Dialog before = ShadowAlertDialog.getLatestAlertDialog();
        step.run();
        // ProgressDialog extends AlertDialog, so without this check a progress dialog shown while
        // a request runs would be taken for the answer.
        AppHost.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return message();
    }

    /** A user's flick of the switch; turning it on is confirmed in the dialog it shows. */
    static void toggle(Switch sw, boolean on) {
        Dialog before = ShadowAlertDialog.getLatestAlertDialog();
        sw.performClick();
        idle();
        // The checked state changes on the click itself, before any dialog is answered.
        assertEquals(on, sw.isChecked());
        if (on) {
            AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            // Turning the switch on must raise a new dialog; turning it off raises none.
            assertNotSame(before, ask);
            ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        }
    }

    /**
     * The switch lives in the drawer list's last row, built here through the adapter.
     */
    static Switch footerSwitch(Activity base) {
        ListView drawer = (ListView) base.findViewById(R.id.listDrawer);
        int last = drawer.getAdapter().getCount() - 1;
        return (Switch) drawer.getAdapter().getView(last, null, drawer).findViewById(R.id.swLocalConection);
    }

    /** Picks an option of the drawer (position 0 is its header). */
    static void choose(Activity base, int position) {
        pick((ListView) base.findViewById(R.id.listDrawer), position);
    }

    /** Taps a row of a list. */
    static void pick(ListView list, int position) {
        // The row view and id come from the adapter so the list's click listener gets the same
        // arguments as a real tap.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        idle();
    }

    /** Runs the drawer's slide to its end, as the frames a device draws would (Robolectric draws none). */
    static void settle(DrawerLayout drawer) {
        // 50 frames of 20 ms each give one second of main-looper time; computeScroll advances the
        // drawer's scroller after each frame.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
    }

    static void back(Activity activity) {
        // Only a key-down event is sent, and the activity's onKeyDown decides what back does.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /** Orders, +, the first customer: OrderActivity saves the header of a new order, not yet sent. */
    static void newOrder(Activity base) throws Exception {
        choose(base, 1);
        AppHost.click(base, R.id.btnAdd);
        // The customer list belongs to the activity that the add button started.
        pick((ListView) AppHost.follow().findViewById(R.id.lvCustomers), 0);
        AppHost.follow().finish();
        // Clears the activities queued by this flow, so later AppHost.follow calls see only what
        // the test itself starts.
        shadowOf(AppHost.app()).clearNextStartedActivities();
    }
}
