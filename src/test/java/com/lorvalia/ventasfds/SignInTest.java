/*
 * Robolectric tests of sign-in: a full sign-in whose first sync fills every table, the refusals
 * for an empty field or a wrong password, and a sign-in that carries on after the login screen is
 * recreated and paused mid-sync. The static helpers message and count are shared with the other
 * test classes. message reads the latest alert's text, and count runs select count(*) over a
 * table, optionally followed by a where clause.
 */
package com.lorvalia.ventasfds;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import com.lorvalia.ventasfds.io.DbHelper;
import com.lorvalia.ventasfds.ui.BaseActivity;
import com.lorvalia.ventasfds.ui.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign in and first sync (SyncIntentService steps 1 to 7) against the back-end stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    @Before
    public void setUp() throws Exception {
        AppHost.startBackEnd();
    }

    @After
    public void tearDown() {
        AppHost.stopBackEnd();
    }

    @Test
    public void signInSyncsTheRepresentativesDataAndOpensTheOrders() throws Exception {
        Activity base = AppHost.signIn("aquispe", "ventas7");

        assertTrue(base instanceof BaseActivity);
        assertTrue(AppHost.screen(base).contains("Lista de Pedidos"));
        SQLiteDatabase db = new DbHelper(base).getReadableDatabase();
        // The stored user row carries the zone it was signed in for.
        assertEquals(1, count(db, "users where usUser = 'aquispe' and zoneId = 12"));
        assertEquals(3, count(db, "customers"));
        assertEquals(0, count(db, "customers where cuId = 3201"));
        assertEquals(6, count(db, "products"));
        assertEquals(3, count(db, "orders"));
        assertTrue(count(db, "ordersDetail") > 3);
        assertEquals(5, count(db, "documents"));
        assertEquals(2, count(db, "collections"));
        assertEquals(2, count(db, "collectionsPayments"));
        assertEquals(2, count(db, "collectionsDocuments"));
        // In LIKE, each '_' matches any one character, so this counts the six index names with any
        // character either side of 'idx'.
        assertEquals(6, count(db, "sqlite_master where type = 'index' and name like '%_idx_%'"));
        AppHost.assertClosed("AbstractCursor.close", "BaseActivity.onCreate", "ListOrderFragment.loadList");
        AppHost.assertClosed("close", "BaseActivity.onCreate", "SyncIntentService.processIntent");
    }

    @Test
    public void emptyFieldOrWrongPasswordIsRefused() throws Exception {
        Activity login = AppHost.launch();
        AppHost.type(login, R.id.etUser, "aquispe");
        AppHost.click(login, R.id.btnSingIn);
        // Read at once with no wait, because the empty password is refused locally; the wrong
        // password below waits for the server's answer.
        assertEquals(login.getString(R.string.enter_data_required), message());

        AppHost.type(login, R.id.etPassword, "otra");
        AppHost.click(login, R.id.btnSingIn);
        AppHost.waitUntil(() -> login.getString(R.string.sign_fail).equals(message()));
        assertTrue(!login.isFinishing());
        // A refused sign-in stores no user row.
        assertEquals(0, count(new DbHelper(login).getReadableDatabase(), "users"));
    }

    /** A login screen turned, then left, while the first sync runs goes on through its steps and opens the orders. */
    @Test
    public void signInGoesOnWhileTheScreenIsTurnedOrPaused() throws Exception {
        ActivityController<LoginActivity> login = AppHost.loginScreen();
        AppHost.type(login.get(), R.id.etUser, "aquispe");
        AppHost.type(login.get(), R.id.etPassword, "ventas7");
        AppHost.click(login.get(), R.id.btnSingIn);
        // Recreated and then paused while the sync runs; the first sync must still reach the
        // orders screen.
        login.recreate();
        login.pause();
        AppHost.waitUntil(() -> login.get().isFinishing());
        // The progress alert must not be left showing after the login screen finishes.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(AppHost.follow() instanceof BaseActivity);
    }

    static String message() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null when no alert has been shown; android.R.id.message is the platform's message view
        // inside AlertDialog.
        return dialog == null ? null : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    static long count(SQLiteDatabase db, String from) {
        // The argument is appended after "from", so callers may pass "table where ..."; an empty
        // table gives 0.
        return DatabaseUtils.longForQuery(db, "select count(*) from " + from, null);
    }
}
