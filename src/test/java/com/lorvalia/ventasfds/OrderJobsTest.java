/*
 * Exercises the orders screens under Robolectric. It covers the orders list with refresh and
 * delete, building an order from customer and product pickers and an amount keypad, sending it and
 * finishing it with a location fix, the tracking steps, and the representatives' orders. setUp
 * signs in through the login form and keeps BaseActivity's controller in base. open and close then
 * move controllers through the lifecycle steps Android runs when one activity starts or finishes
 * another, and the tests pair them so the screen underneath comes back. Results are read from
 * rendered rows, toasts, dialogs and the local database through count.
 */
package com.lorvalia.ventasfds;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvalia.ventasfds.ui.BaseActivity;
import com.lorvalia.ventasfds.ui.ListOrderFragment;
import com.lorvalia.ventasfds.ui.OrderActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.lorvalia.ventasfds.AppHost.idle;
import static com.lorvalia.ventasfds.AppHost.next;
import static com.lorvalia.ventasfds.CollectionJobsTest.count;
import static com.lorvalia.ventasfds.SessionJobsTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The orders list, new order, send / finish, tracking, representatives' orders. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {
    /**
     * Controller of the main screen, set in setUp after sign-in and used as the screen under each
     * first-level screen.
     */
    private ActivityController<BaseActivity> base;

    @Before
    public void setUp() throws Exception {
        AppHost.startBackEnd();
        // This first BaseActivity is only created: with no user it starts the login, and its
        // controller is dropped.
        Robolectric.buildActivity(BaseActivity.class).create();           // no user yet: it opens the login
        ActivityController<Activity> login = next();
        AppHost.type(login.get(), R.id.etUser, "aquispe");
        AppHost.type(login.get(), R.id.etPassword, "ventas7");
        AppHost.click(login.get(), R.id.btnSingIn);
        // Sign-in runs against the back end, and the login finishes once it succeeds.
        AppHost.waitUntil(login.get()::isFinishing);
        // The login pauses before the BaseActivity it started comes up, and is stopped and
        // destroyed only afterwards, in the order Android uses.
        login.pause();
        base = next();
        login.stop().destroy();
    }

    @After
    public void tearDown() {
        AppHost.stopBackEnd();
    }

    @Test
    public void ordersListRefreshKeepsUnsyncedOrdersAndDeletesOnlyPendingUnsyncedOnes() throws Exception {
        ListView list = (ListView) base.get().findViewById(R.id.lvOrder);
        // The synced data gives three orders with 1001 first.
        assertEquals(3, list.getCount());
        assertTrue(rows(list).get(0), rows(list).get(0).startsWith("BODEGA SANTA ROSA | N° Pedido: 1001 | LIMA NORTE - COMAS"));

        ActivityController<OrderActivity> order = newOrder("SANTA");   // begun, left without lines
        order.get().onBackPressed();
        close(order, base);
        // A new order begun and left without lines adds a fourth row, listed first and with no
        // server number.
        assertEquals(4, list.getCount());
        assertTrue(rows(list).get(0).contains("N° Pedido: NO SINC."));

        ((ListOrderFragment) base.get().getFragmentManager().findFragmentById(R.id.contentFrame)).onRefresh(); // pull to refresh
        AppHost.waitUntil(() -> base.get().getString(R.string.finish_orders_sync).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(4, list.getCount());
        assertEquals(1, count("orders where orId is null and cuId = 3101"));

        // Long-press option 0 asks to delete, and confirming removes the unsynced order.
        longPress(list, 0);                                 // the unsynced order: deleted
        clickItem(0);
        confirm();
        assertEquals(base.get().getString(R.string.order_delete), ShadowToast.getTextOfLatestToast());
        assertEquals(3, list.getCount());
        assertEquals(0, count("orders where orId is null"));

        // For 1001 the same question is asked, but confirming is refused with a toast because the
        // order was synced.
        longPress(list, 0);                                 // 1001, pending but synced: refused
        clickItem(0);
        assertEquals("¿Desea eliminar el pedido?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        confirm();
        assertEquals("Solo se pueden eliminar los pedidos pendientes que aún no se han enviado", ShadowToast.getTextOfLatestToast());
        assertEquals(3, list.getCount());
        assertEquals(1, count("orders where orId = 1001"));
    }

    @Test
    public void newOrderTakesACustomerByFilterAndProductsByLineNameOrCodeWithKeypadAmounts() throws Exception {
        base.get().findViewById(R.id.btnAdd).performClick();
        ActivityController<Activity> customers = open(base);
        ListView lv = (ListView) customers.get().findViewById(R.id.lvCustomers);
        assertEquals(3, lv.getCount());
        // The filter matches the customer code as well as the name, and "el sol" matches
        // regardless of case.
        AppHost.type(customers.get(), R.id.etCustomerFilter, "3103");
        assertEquals("[DISTRIBUIDORA LOS ANDES S.A.C. | Código: 3103 | RUC: 20598765432 | CREDITO 15 DIAS | DEUDA VENCIDA]", rows(lv).toString());
        AppHost.type(customers.get(), R.id.etCustomerFilter, "el sol");
        pick(lv, 0);
        // The pick finishes the customer list, which is simply destroyed; the order screen it
        // started comes next.
        customers.pause().stop().destroy();
        ActivityController<OrderActivity> order = next();
        assertEquals("MINIMARKET EL SOL E.I.R.L.", text(order.get(), R.id.tvCustomerName));
        assertEquals("Pendiente", text(order.get(), R.id.tvStatusOrder));
        assertEquals("4", text(order.get(), R.id.tvOrIdLocal));
        // The new order gets local number 4 and the customer's credit condition, with no server
        // number yet.
        assertEquals(1, count("orders where orIdLocal = 4 and cuId = 3102 and orCondition = 'CREDITO 30 DIAS' and orId is null"));

        ActivityController<Activity> products = open(order);
        ListView pl = (ListView) products.get().findViewById(R.id.lvProducts);
        assertEquals(6, pl.getCount());
        ((Toolbar) products.get().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_filter_stock, 0);
        // Of 6 products, 4 have stock, and the line filter "beb" keeps 2 of those.
        assertEquals(4, pl.getCount());                                      // the stock toggle: only with stock
        AppHost.type(products.get(), R.id.etLineFilter, "beb");
        assertEquals(2, pl.getCount());
        assertTrue(rows(pl).get(0), rows(pl).get(0).startsWith("20035 - AGUA MINERAL SIN GAS 625ML | BEBIDAS | S/.12.50 | Stock: 60"));
        // Clearing the line filter brings back the stock-filtered list before products are added
        // by name and code.
        AppHost.click(products.get(), R.id.btnCancelLineEditText);
        // Keys 1 then 2 type 12 on the keypad.
        addProduct(products, "leche evap", R.id.btn1, R.id.btn2);             // by words: only ENTERA has stock
        addProduct(products, "2003", R.id.btn5);                             // by code without its check digit
        pick(pl, 0);                                                         // the same product again
        // Picking a product already on the order shows repeat_product with the quantity given
        // earlier, 5, instead of the keypad.
        assertEquals(order.get().getString(R.string.repeat_product) + "\n\nCantidad: 5", SignInTest.message());
        AppHost.type(products.get(), R.id.etProductFilter, "2");              // shortened to one letter, then cleared:
        AppHost.type(products.get(), R.id.etProductFilter, "");               // the whole list again, and a tap takes its row
        // The fourth row of the refilled list opens the keypad, and the name it receives as the
        // "prName" extra must be that row's.
        String last = rows(pl).get(3);
        pick(pl, 3);
        ActivityController<Activity> other = open(products);
        assertTrue(last, last.startsWith(other.get().getIntent().getStringExtra("prName") + " | "));
        // The keypad is left without accepting, so that product is not added.
        other.get().finish();
        close(other, products);
        products.get().onBackPressed();
        close(products, order);

        ListView detail = (ListView) order.get().findViewById(R.id.lvOrderDetail);
        // Two lines: 12 of the first product and 5 of the second.
        assertEquals(2, detail.getCount());
        assertTrue(rows(detail).get(0), rows(detail).get(0).startsWith("10012-LECHE EVAPORADA ENTERA 400G | LECHES | Cant. Solicitada: 12"));
        longPress(detail, 0);
        clickItem(0);                                                        // change amount
        ActivityController<Activity> amount = open(order);
        // CE clears the 12, and keys 2 and 0 type 20.
        AppHost.click(amount.get(), R.id.btnCE);
        AppHost.click(amount.get(), R.id.btn2);
        AppHost.click(amount.get(), R.id.btn0);
        AppHost.click(amount.get(), R.id.btnAccept);
        assertEquals(order.get().getString(R.string.amount_changed), ShadowToast.getTextOfLatestToast());
        close(amount, order);
        longPress(detail, 1);
        // Option 1 deletes the second line at once, with no confirmation.
        clickItem(1);                                                        // delete
        assertEquals(1, detail.getCount());
        assertTrue(rows(detail).get(0), rows(detail).get(0).contains("Cant. Solicitada: 20"));
        assertEquals(1, count("ordersDetail where orIdLocal = 4"));
        AppHost.assertClosed("AbstractCursor.close", "ListCustomerActivity", "ListProductsActivity", "OrderActivity", "OrderIO.saveOrder");
        AppHost.assertClosed("close", "ListCustomerActivity");
    }

    @Test
    public void orderSyncGetsServerNumberAndPricesAndFinishWithLocationMakesItReadOnly() throws Exception {
        ActivityController<OrderActivity> order = newOrder("EL SOL");
        tap(order, R.id.btnSync);
        // Sending an order with no lines is refused with incomplete_order.
        assertEquals(order.get().getString(R.string.incomplete_order), SignInTest.message());
        tap(order, R.id.btnProducts);
        ActivityController<Activity> products = open(order);
        addProduct(products, "1001", R.id.btn3);
        // 40 are asked while 35 are in stock; after sending, the line keeps 40 requested and 35
        // attended.
        addProduct(products, "1003", R.id.btn4, R.id.btn0);                  // 40 asked, 35 in stock
        products.get().onBackPressed();
        close(products, order);
        // This adapter, taken before sending, still holds the unsent lines for the reuse check
        // further down.
        ListAdapter unsent = ((ListView) order.get().findViewById(R.id.lvOrderDetail)).getAdapter();

        // With the back end stopped the send fails with the web service error, and the wake lock
        // must not be left held.
        AppHost.stopBackEnd();                                               // a failed send lets the screen lock go
        tap(order, R.id.btnSync);
        confirm();
        AppHost.waitUntil(() -> String.valueOf(SignInTest.message()).startsWith("Error en [Esquema Web Service]"));
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        AppHost.startBackEnd();
        tap(order, R.id.btnSync);
        confirm();
        AppHost.waitUntil(() -> order.get().getString(R.string.sync_order_finish).equals(ShadowToast.getTextOfLatestToast()));
        // The server numbers the order 1005 and prices it: 3 x 142.80 = 428.40 and 35 x 51.60 =
        // 1806.00 give 2234.40, and adding 8.57 gives 2242.97.
        assertEquals("1005", text(order.get(), R.id.tvOrId));
        assertEquals("2234.40 8.57 2242.97", text(order.get(), R.id.tvPrice) + " " + text(order.get(), R.id.tvPricePerception)
                + " " + text(order.get(), R.id.tvPriceC1));
        List<String> lines = rows((ListView) order.get().findViewById(R.id.lvOrderDetail));
        assertTrue(lines.toString(), lines.get(0).contains("3 CJA x 48 | Stock: 120 | S/.142.80 | S/.428.40")
                && lines.get(1).contains("Cant. Solicitada: 40 | 35 CJA x 12 | Stock: 35 | S/.51.60 | S/.1806.00"));
        ListView detail = (ListView) order.get().findViewById(R.id.lvOrderDetail);
        View short35 = detail.getAdapter().getView(1, null, detail);          // red, then reused for a line not yet dressed
        // A row built for the short line is red. Passed as the view to reuse for a row of the
        // earlier unsent adapter, its text must no longer be red.
        assertEquals(Color.RED, ((TextView) short35.findViewById(R.id.tvDressed)).getCurrentTextColor());
        assertFalse(Color.RED == ((TextView) unsent.getView(0, short35, detail).findViewById(R.id.tvDressed)).getCurrentTextColor());
        assertEquals(2, count("ordersDetail where orId = 1005 and orIdLocal = 4"));

        // Finishing needs a location. Granting the permissions and enabling GPS let the app
        // register for updates, which deliverFix then answers.
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) AppHost.app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        tap(order, R.id.btnFinish);
        deliverFix(manager, -11.95, -77.07);
        // The fix is announced and then the finish question is asked. Confirming saves the order
        // with a finish date and disables sending, finishing and the billing gloss.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Ubicación Obtenida: (-11.95, -77.07)"));
        assertEquals(order.get().getString(R.string.question_finish_order), SignInTest.message());
        confirm();
        AppHost.waitUntil(() -> "Guardado".equals(text(order.get(), R.id.tvStatusOrder)));
        AppHost.assertClosed("AbstractCursor.close", "OrderActivity");
        assertFalse(text(order.get(), R.id.tvDateFinish).isEmpty());
        assertFalse(order.get().findViewById(R.id.btnSync).isEnabled() || order.get().findViewById(R.id.btnFinish).isEnabled()
                || order.get().findViewById(R.id.etGlossBilling).isEnabled());
        // The latest dialog is kept so the test can show that a long-press on a finished order's
        // line opens no new one.
        AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
        longPress((ListView) order.get().findViewById(R.id.lvOrderDetail), 0);
        assertTrue(last == ShadowAlertDialog.getLatestAlertDialog());         // no options on a finished order

        order.get().onBackPressed();
        close(order, base);
        ((ListOrderFragment) base.get().getFragmentManager().findFragmentById(R.id.contentFrame)).onRefresh();
        AppHost.waitUntil(() -> base.get().getString(R.string.finish_orders_sync).equals(ShadowToast.getTextOfLatestToast()));
        // After a refresh, the stored order keeps its saved status and the priced total.
        assertEquals(1, count("orders where orId = 1005 and orStatus = 'Guardado' and orPriceC1 = '2242.97'"));
    }

    @Test
    public void stateIconOpensTheOrdersTrackingSteps() throws Exception {
        ListView list = (ListView) base.get().findViewById(R.id.lvOrder);
        assertTrue(rows(list).get(1).contains("N° Pedido: 1002"));
        // Row 1 is order 1002; tapping its state icon opens the tracking screen, whose steps load
        // asynchronously, so the test waits for the adapter.
        list.getAdapter().getView(1, null, list).findViewById(R.id.img_status).performClick();
        ActivityController<Activity> tracking = open(base);
        RecyclerView steps = (RecyclerView) tracking.get().findViewById(R.id.lista);
        AppHost.waitUntil(() -> steps.getAdapter() != null);
        // RecyclerView creates child views only in a layout pass, so the list is measured and laid
        // out before its children are read.
        steps.measure(0, 0);
        steps.layout(0, 0, 480, 1600);
        assertEquals("Seguimiento pedido 1002", ((Toolbar) tracking.get().findViewById(R.id.toolbar)).getTitle());
        assertEquals(3, steps.getChildCount());
        assertEquals("Pedido enviado por el vendedor | Pendiente | 26/02/2016 11:40 | aquispe | 0 min", texts(steps.getChildAt(0)));
        assertEquals("Pedido aprobado | Aprobado | 26/02/2016 12:02 | rvargas | 4 min", texts(steps.getChildAt(2)));

        // After tracking is closed, an unsent order is begun, and tapping its state icon must
        // start no activity.
        tracking.get().finish();                                             // an unsent order has no tracking to open
        close(tracking, base);
        ActivityController<OrderActivity> order = newOrder("EL SOL");
        order.get().onBackPressed();
        close(order, base);
        assertTrue(rows(list).get(0).contains("N° Pedido: NO SINC."));
        list.getAdapter().getView(0, null, list).findViewById(R.id.img_status).performClick();
        assertEquals(null, shadowOf(AppHost.app()).getNextStartedActivity());
    }

    @Test
    public void representativesOrdersOfTheZoneAndARowsLines() throws Exception {
        ((Toolbar) base.get().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_pedidos_representantes, 0);
        ActivityController<Activity> reps = open(base);
        ListView lv = (ListView) reps.get().findViewById(R.id.lvPedidos);
        AppHost.waitUntil(() -> lv.getAdapter() != null);
        assertEquals(3, lv.getCount());
        assertEquals("DISTRIBUIDORA LOS ANDES S.A.C. | N° Pedido: 88011 | Total: S/. 422.00 | Fecha: 27/02/2016", rows(lv).get(1));
        pick(lv, 1);
        ActivityController<Activity> lines = open(reps);
        ListView dl = (ListView) lines.get().findViewById(R.id.lvPedidoDetalle);
        AppHost.waitUntil(() -> dl.getAdapter() != null);
        assertEquals(3, dl.getCount());
        // 10 attended x 12.50 = 125.00, out of 12 requested.
        assertEquals("20035-AGUA MINERAL SIN GAS 625ML | BEBIDAS | Cant. Solicitada: 12 | 10 PAQ x 15 | - | S/.12.50 | S/.125.00",
                rows(dl).get(1));
        // This row is kept and handed below as the view to reuse for the first line of order row
        // 2, whose text must lose the red.
        View short10 = dl.getAdapter().getView(1, null, dl);                  // red, then reused for a line with none attended
        lines.get().finish();
        close(lines, reps);
        pick(lv, 2);
        ListView none = (ListView) open(reps).get().findViewById(R.id.lvPedidoDetalle);
        AppHost.waitUntil(() -> none.getAdapter() != null);
        assertFalse(Color.RED == ((TextView) none.getAdapter().getView(0, short10, none).findViewById(R.id.tvDressed)).getCurrentTextColor());
    }

    // ---- host helpers ----

    /** orders → + → customer chosen by filter: the order screen, with the product list it opens closed again. */
    ActivityController<OrderActivity> newOrder(String customer) throws Exception {
        // The customer filter must leave exactly one match. The order screen opens the product
        // list at once, which is backed out of so the order screen ends up on top.
        base.get().findViewById(R.id.btnAdd).performClick();
        ActivityController<Activity> customers = open(base);
        AppHost.type(customers.get(), R.id.etCustomerFilter, customer);
        ListView lv = (ListView) customers.get().findViewById(R.id.lvCustomers);
        assertEquals(1, lv.getCount());
        pick(lv, 0);
        customers.pause().stop().destroy();
        ActivityController<OrderActivity> order = next();
        ActivityController<Activity> products = open(order);
        products.get().onBackPressed();
        close(products, order);
        return order;
    }

    /** The activity `from` started: `from` pauses, the new one comes up, `from` stops under it. */
    static <T extends Activity> ActivityController<T> open(ActivityController<?> from) throws Exception {
        // from pauses, the activity it started comes up through next, and only then does from
        // stop, as Android orders it.
        from.pause();
        ActivityController<T> top = next();
        from.stop();
        return top;
    }

    /** `top` has finished: `under` comes back and `top` goes. */
    static void close(ActivityController<?> top, ActivityController<?> under) {
        // Only a finishing activity may be closed. under restarts and resumes before top is
        // stopped and destroyed.
        assertTrue(top.get().isFinishing());
        top.pause();
        under.restart().resume();
        top.stop().destroy();
        idle();
    }

    /** A tap on a button of the order screen: the user sees it. */
    static void tap(ActivityController<OrderActivity> order, int id) {
        // An invisible button fails the test here instead of being clicked.
        assertEquals(View.VISIBLE, order.get().findViewById(id).getVisibility());
        AppHost.click(order.get(), id);
    }

    /** Filters the products, picks the first and types its amount on the keypad. */
    static void addProduct(ActivityController<Activity> products, String filter, int... keys) throws Exception {
        AppHost.type(products.get(), R.id.etProductFilter, filter);
        ListView list = (ListView) products.get().findViewById(R.id.lvProducts);
        // The filter must leave exactly one product, and accepting on the keypad must show the
        // product_add toast.
        assertEquals(1, list.getCount());
        pick(list, 0);
        ActivityController<Activity> amount = open(products);
        for (int key : keys) AppHost.click(amount.get(), key);
        AppHost.click(amount.get(), R.id.btnAccept);
        assertEquals(amount.get().getString(R.string.product_add), ShadowToast.getTextOfLatestToast());
        close(amount, products);
    }

    /** The location provider's part: a fix for whatever provider the app asked. */
    static void deliverFix(LocationManager manager, double latitude, double longitude) {
        ShadowLocationManager shadow = shadowOf(manager);
        for (String provider : manager.getAllProviders()) {
            // Only providers the app has registered a listener with get a fix, with 12 m accuracy
            // and the current time.
            if (shadow.getLocationUpdateListeners(provider).isEmpty()) continue;
            Location fix = new Location(provider);
            fix.setLatitude(latitude);
            fix.setLongitude(longitude);
            fix.setAccuracy(12);
            fix.setTime(System.currentTimeMillis());
            shadow.simulateLocation(fix);
        }
        idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void longPress(ListView list, int position) {
        // The row view is built fresh, and the position is passed as the id.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    static void clickItem(int index) {
        // Picks an option of the latest framework AlertDialog.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
        idle();
    }

    static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        // Each row is built fresh from the adapter with a null convertView.
        for (int i = 0; i < list.getAdapter().getCount(); i++) rows.add(texts(list.getAdapter().getView(i, null, list)));
        return rows;
    }

    static String texts(View view) {
        // Unlike CollectionJobsTest.texts, empty texts are dropped and the rest are joined with "
        // | " with no trailing separator, so "A | B" means two non-empty text views.
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = texts(((ViewGroup) view).getChildAt(i));
                if (!text.isEmpty()) out.append(out.length() > 0 ? " | " : "").append(text);
            }
        return out.toString();
    }
}
