/*
 * Robolectric tests of sync and session edge cases. SyncIntentService is run directly with intents
 * built by step, and its result is read from the last broadcast through last, to check when
 * unsynced orders and table rows survive. Other tests stop the back-end, drop the network or serve
 * a broken answer. They check that the error is reported and the tables stay as they were. A final
 * test checks that cancelling the local-server dialog leaves the switch off.
 */
package com.lorvalia.ventasfds;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.Switch;

import com.lorvalia.ventasfds.Utils.SharedTools;
import com.lorvalia.ventasfds.io.DbHelper;
import com.lorvalia.ventasfds.io.SyncIntentService;
import com.lorvalia.ventasfds.model.ExceptionsResult;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import static com.lorvalia.ventasfds.SessionJobsTest.alertAfter;
import static com.lorvalia.ventasfds.SessionJobsTest.choose;
import static com.lorvalia.ventasfds.AppHost.loginScreen;
import static com.lorvalia.ventasfds.SessionJobsTest.newOrder;
import static com.lorvalia.ventasfds.SessionJobsTest.pick;
import static com.lorvalia.ventasfds.AppHost.signIn;
import static com.lorvalia.ventasfds.SignInTest.count;
import static com.lorvalia.ventasfds.SignInTest.message;
import static com.lorvalia.ventasfds.AppHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the session jobs rest on: what SyncIntentService keeps, and the error paths. */
@RunWith(RobolectricTestRunner.class)
public class SessionRulesTest {
    @Before
    public void setUp() throws Exception {
        AppHost.startBackEnd();
    }

    @After
    public void tearDown() {
        AppHost.stopBackEnd();
    }

    @Test
    public void syncKeepsUnsyncedOrdersOnlyWhenAskedAndAnEmptyAnswerKeepsTheTable() throws Exception {
        Activity base = signIn("aquispe", "ventas7");
        SQLiteDatabase db = new DbHelper(base).getWritableDatabase();
        newOrder(base);
        // newOrder leaves exactly one order without an orId.
        assertEquals(1, count(db, "orders where orId is null"));

        // the orders step as the sign-in sends it (no pendingOrders) replaces every order
        AppHost.runService(step(4, "usId", "7"));
        assertEquals(0, count(db, "orders where orId is null"));
        // All 3 remaining orders are the ones the back-end returned; the local one is gone.
        assertEquals(3, count(db, "orders"));

        // a zone with no customers: the table stays, the step still finishes
        AppHost.runService(step(2, "zoneId", "99"));
        // Still the 3 customers stored at sign-in.
        assertEquals(3, count(db, "customers"));
        // The finish broadcast carries the customers message even though no rows came back.
        assertEquals(SyncIntentService.actionFinish, last().getAction());
        assertEquals(base.getString(R.string.finish_customers_sync), last().getStringExtra("message"));
    }

    @Test
    public void anUnreachableBackEndOrNoNetworkIsReportedAndChangesNothing() throws Exception {
        Activity base = signIn("aquispe", "ventas7");
        SQLiteDatabase db = new DbHelper(base).getWritableDatabase();
        choose(base, 3);
        ListView options = (ListView) base.findViewById(R.id.lvSync);
        // Stopped after the sync list is shown, so the screen works but every request fails.
        AppHost.stopBackEnd();

        // Row 0 is the customers option, whose error carries the SOAP prefix and the
        // ConnectException.
        String soap = alertAfter(() -> pick(options, 0));
        assertTrue(soap, soap.startsWith("Error en [Esquema Web Service] - java.net.ConnectException"));
        assertEquals(3, count(db, "customers"));
        // Row 4 is the collections option; its error text is not fixed here, so only the success
        // message is ruled out.
        String rest = alertAfter(() -> pick(options, 4));
        assertFalse(rest.equals("Planillas de cobranza sincronizadas"));
        // Still the 2 collections stored at sign-in.
        assertEquals(2, count(db, "collections"));

        ConnectivityManager network = (ConnectivityManager) base.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the screen refuse before any service is started.
        shadowOf(network).setActiveNetworkInfo(null);
        pick(options, 1);
        assertEquals(base.getString(R.string.no_connection), message());
        // Nothing was queued for the service.
        assertNull(shadowOf(AppHost.app()).getNextStartedService());
    }

    /** A step whose answer breaks off keeps its table as it was and reports an error, as the sheets step does for its payments and documents. */
    @Test
    public void aBrokenAnswerKeepsTheTableAndIsReportedAsAnError() throws Exception {
        Activity base = signIn("aquispe", "ventas7");
        SQLiteDatabase db = new DbHelper(base).getWritableDatabase();

        // a customers answer whose second row lacks the customer's name
        JSONObject answer = new JSONObject("{\"Datos\":[{\"cuId\":3109,\"cuName\":\"BODEGA NUEVA\",\"cuNameZone\":\"COMAS\","
                + "\"cuRuc\":\"10400000001\",\"cuCondition\":\"CONTADO\",\"cuStatus\":\"ACTIVO\"},{\"cuId\":3110}]}");
        // processIntent is private and is reached by reflection. Here it is called with the broken
        // answer, the customers table name and actionType 2, the value SessionJobsTest expects for
        // the customers option.
        Method process = SyncIntentService.class.getDeclaredMethod("processIntent", ExceptionsResult.class, String.class,
                int.class, String.class, boolean.class, int.class);
        process.setAccessible(true);
        // Built and created so processIntent runs on a live service instance with its context.
        process.invoke(Robolectric.buildService(SyncIntentService.class).create().get(), new ExceptionsResult(answer), "customers", 2, "", false, 0);
        assertEquals(SyncIntentService.actionError, last().getAction());
        // The valid first row was not stored either: the table keeps its 3 customers.
        assertEquals(3, count(db, "customers"));
        // A normal customers step afterwards still ends with actionFinish.
        AppHost.runService(step(2, "zoneId", "12"));
        assertEquals(SyncIntentService.actionFinish, last().getAction());

        // the payments refused by the server, then the documents cut off: the sheets step does not finish
        for (int status : new int[]{500, 0}) {
            HttpServer front = AppHost.front(status > 0 ? "getPagos" : "getDocumentos", status, new CountDownLatch(0));
            AppHost.runService(step(7, "usId", "7"));
            assertEquals(SyncIntentService.actionError, last().getAction());
            front.stop(0);
        }
    }

    /**
     * Last broadcast sent by the service; an empty list makes get(-1) throw
     * IndexOutOfBoundsException.
     */
    static Intent last() {
        List<Intent> sent = shadowOf(AppHost.app()).getBroadcastIntents();
        return sent.get(sent.size() - 1);
    }

    @Test
    public void changePasswordReportsAnUnreachableBackEnd() throws Exception {
        Activity login = loginScreen().get();
        AppHost.stopBackEnd();
        AppHost.click(login, R.id.btnChangePassword);
        AppHost.type(login, R.id.etUser, "aquispe");
        AppHost.type(login, R.id.etOldPassword, "ventas7");
        AppHost.type(login, R.id.etNewPassword, "clave77");
        String error = alertAfter(() -> AppHost.click(login, R.id.btnChangePassword));
        // Here the prefix and the exception are separated by a newline, unlike the sync error's "
        // - ".
        assertTrue(error, error.startsWith("Error en [Esquema Web Service]\njava.net.ConnectException"));

        // a server that answers without the data is reported as an error, not as an empty alert
        HttpServer soap = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        soap.createContext("/", exchange -> {
            byte[] body = ("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                    + "<setChangePasswordResponse><setChangePasswordResult>{}</setChangePasswordResult>"
                    + "</setChangePasswordResponse></soap:Body></soap:Envelope>").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        soap.start();
        // Sends the next password change to this server instead of the stopped back-end.
        SharedTools.server = "127.0.0.1:" + soap.getAddress().getPort();
        error = alertAfter(() -> AppHost.click(login, R.id.btnChangePassword));
        // Stopped before the assertion so a failure does not leave the server running.
        soap.stop(0);
        // The {} result lacks what the app reads from it, so parsing fails with a JSONException
        // under the change-password prefix.
        assertTrue(error, error.startsWith("Error en [Cambiar contraseña]\norg.json.JSONException"));
    }

    @Test
    public void cancellingTheLocalServerLeavesTheSwitchOffOnTheRemoteAddresses() throws Exception {
        Activity login = loginScreen().get();
        Switch local = (Switch) login.findViewById(R.id.swLocalConection);
        local.performClick();
        idle();
        // The negative button cancels the confirm dialog that turning the switch on shows.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(local.isChecked());
        assertEquals("203.0.113.10:8081", SharedTools.server);
        assertEquals("http://203.0.113.10:8082/api/planillacobranza/", SharedTools.api_url);
    }

    /**
     * Builds an explicit SyncIntentService intent with the given actionType and one extra. The
     * intent has no pendingOrders, like the one sign-in sends.
     */
    static Intent step(int actionType, String key, String value) {
        return new Intent(AppHost.app(), SyncIntentService.class).putExtra("actionType", actionType).putExtra(key, value);
    }
}
