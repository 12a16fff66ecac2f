/*
 * Robolectric tests for the rules the order screens rely on: product search through ProductsIO,
 * local order numbering and the pending-order check through OrderIO, and the AmountProductActivity
 * keypad. The two database tests start the back end, sign in, work through the IO class that
 * session returns, and stop the back end in a finally block, so a failed assertion still shuts it
 * down. The keypad test presses buttons through keys and checks the display after each group of
 * presses.
 */
package com.lorvalia.ventasfds;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;

import com.lorvalia.ventasfds.io.DbHelper;
import com.lorvalia.ventasfds.io.OrderIO;
import com.lorvalia.ventasfds.io.ProductsIO;
import com.lorvalia.ventasfds.ui.AmountProductActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the order jobs rest on: product search, order numbering and the unsynced-order check, the amount keypad. */
@RunWith(RobolectricTestRunner.class)
public class OrderRulesTest {

    @Test
    public void productSearchByCodeWithoutCheckDigitOrByWordsWithAndWithoutStock() throws Exception {
        AppHost.startBackEnd();
        try {
            ProductsIO products = new ProductsIO(AppHost.signIn("aquispe", "ventas7"));
            // A code query matches on the code without its last digit, so "1001" finds 10012.
            assertEquals("[10012]", codes(products.loadProductsFilterLine("1001", "", true)));
            assertEquals("[]", codes(products.loadProductsFilterLine("10012", "", true)));    // the last digit is a check digit
            // Spaces around the query are ignored.
            assertEquals("[10023]", codes(products.loadProductsFilterLine(" 1002 ", "", true)));
            assertEquals("[]", codes(products.loadProductsFilterLine("1002", "", false)));      // no stock
            assertEquals("[10012, 10023]", codes(products.loadProductsFilterLine("leche 400", "", true)));
            assertEquals("[10012]", codes(products.loadProductsFilterLine("leche 400", "", false)));
            // The second argument narrows by a further text: "beb" keeps both gaseosas, while
            // "lech" leaves none.
            assertEquals("[20013, 20024]", codes(products.loadProductsFilterLine("gaseosa", "beb", true)));
            assertEquals("[]", codes(products.loadProductsFilterLine("gaseosa", "lech", true)));
            // An empty search with the stock flag true returns all six products.
            assertEquals(6, products.loadProductsFilterLine("", "", true).getCount());
        } finally {
            AppHost.stopBackEnd();
        }
    }

    @Test
    public void localNumbersFollowTheHighestAndUnsyncedOrdersAreFound() throws Exception {
        AppHost.startBackEnd();
        try {
            OrderIO orders = new OrderIO(AppHost.signIn("aquispe", "ventas7"));
            assertFalse(orders.hasPendingOrders());                               // all three came from the server
            ContentValues header = new ContentValues();
            header.put("cuId", 3101);
            header.put("orStatus", "Pendiente");
            // The returned local id is one above the highest already stored: the server brought
            // orders up to 3, so this one gets 4.
            assertEquals(4, orders.saveOrder(header, "orders", "orIdLocal"));
            assertTrue(orders.hasPendingOrders());
            ContentValues line = new ContentValues();
            line.put("orIdLocal", 4);
            line.put("prId", 101);
            assertEquals(8, orders.saveOrder(line, "ordersDetail", "ordIdLocal"));  // 7 lines came from the server
            // With 4 now the highest, a copy of the same header gets 5.
            assertEquals(5, orders.saveOrder(new ContentValues(header), "orders", "orIdLocal"));
            orders.deleteOrder("4");
            orders.deleteOrder("5");
            assertFalse(orders.hasPendingOrders());
            assertEquals(0, orders.getListOrderDetail(4).getCount());
            // Only the three server orders remain.
            assertEquals(3, orders.getListOrder().getCount());
        } finally {
            AppHost.stopBackEnd();
        }
    }

    @Test
    public void amountKeypadTypesDigitsAndClearsStepsAndRefusesZero() {
        // The extras carry the local order id, the product's display text and the product id.
        Intent intent = new Intent(AppHost.app(), AmountProductActivity.class)
                .putExtra("orIdLocal", 4).putExtra("prName", "10012 - LECHE EVAPORADA ENTERA 400G").putExtra("prId", 101);
        Activity pad = Robolectric.buildActivity(AmountProductActivity.class, intent).setup().get();
        // Typing 0 on an empty display leaves a single "0", not a leading zero.
        assertEquals("0", keys(pad, R.id.btn0));
        assertEquals("120", keys(pad, R.id.btn1, R.id.btn2, R.id.btn0));
        assertEquals("12", keys(pad, R.id.btnC));
        assertEquals("13", keys(pad, R.id.btnAddOne));
        assertEquals("11", keys(pad, R.id.btnRemoveOne, R.id.btnRemoveOne));
        assertEquals("0", keys(pad, R.id.btnCE));
        assertEquals("0", keys(pad, R.id.btnRemoveOne));                        // never below zero
        assertEquals("0", keys(pad, R.id.btn7, R.id.btnC));
        keys(pad, R.id.btnAccept);                                            // zero is not taken
        assertFalse(pad.isFinishing());
        keys(pad, R.id.btn4, R.id.btnCancel);                                 // cancelling a typed amount asks first
        assertEquals(pad.getString(R.string.cancel_amount_product), SignInTest.message());
        assertFalse(pad.isFinishing());
        OrderJobsTest.confirm();
        assertTrue(pad.isFinishing());
        assertEquals(0, SignInTest.count(new DbHelper(pad).getReadableDatabase(), "ordersDetail"));
    }

    /**
     * Clicks each button id in the given order, then returns the display text.
     */
    private static String keys(Activity pad, int... ids) {
        for (int id : ids) AppHost.click(pad, id);
        return OrderJobsTest.text(pad, R.id.tvScream);
    }

    /**
     * Reads column index 1 of every row as the product code, leaving the cursor past its last row.
     */
    private static String codes(Cursor cursor) {
        List<String> codes = new ArrayList<>();
        while (cursor.moveToNext()) codes.add(cursor.getString(1));
        return codes.toString();
    }
}
