/*
 * Checks the rules underneath the collection flows. They are the validate switch refusing short or
 * mismatched sheets, how validated and unvalidated sheets spread deposits over invoices when sent,
 * matching a sheet by its whole number, PlanillaHelper's bank and payment-type code maps both
 * ways, and the calculator's arithmetic. The sheet tests reuse CollectionJobsTest's helpers
 * through a static import and read results from the back end with landed and from the local
 * database with count.
 */
package com.lorvalia.ventasfds;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.lorvalia.ventasfds.Utils.PlanillaHelper;
import com.lorvalia.ventasfds.io.DbHelper;
import com.lorvalia.ventasfds.ui.CalcActivity;
import com.lorvalia.ventasfds.ui.CollectionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static com.lorvalia.ventasfds.CollectionJobsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/** The rules the collection jobs rest on: validation, how deposits are spread over invoices, codes, the calculator. */
@RunWith(RobolectricTestRunner.class)
public class CollectionRulesTest {
    @Before
    public void setUp() throws Exception {
        AppHost.startBackEnd();
    }

    @After
    public void tearDown() {
        AppHost.stopBackEnd();
    }

    /**
     * With "validate" on, each customer's payments must cover its documents, and the customers must be the same, in
     * whatever order the documents (by the name they carry) and the payments (by the customer's name) come.
     */
    @Test
    public void validationRefusesShortAmountsAndCustomersThatDoNotMatch() throws Exception {
        ActivityController<CollectionActivity> sheet = newSheet(opened());
        CollectionActivity screen = sheet.get();
        // Turning the switch on makes sending check each customer's coverage and that the
        // customers match.
        screen.findViewById(R.id.sw_validar).performClick();
        // Renaming the documents of customer 3103 makes the name those documents carry differ from
        // the customer name its payments carry.
        new DbHelper(screen).getWritableDatabase().execSQL("update documents set cuName = 'TIENDAS LOS ANDES' where cuId = 3103");
        Activity documents = documentsOf(screen, "MINIMARKET");
        collect(documents, "F001-004630", null);
        cash(documents, "100");
        done(documents, sheet);
        documents = documentsOf(screen, "DISTRIBUIDORA");
        collect(documents, "F001-004401", "100");
        cash(documents, "500");
        done(documents, sheet);
        // Documents 356.76 + 100 = 456.76 stand against payments 100 + 500 = 600.00.
        assertEquals("S/.456.76 S/.600.00", totals(screen));

        choose(screen, R.id.fab_sync);
        answer(null);
        // The first customer's 100.00 in cash cannot cover its 356.76 document, so the amounts are
        // refused.
        assertEquals("Corrija los importes", message());

        // With that payment deleted, one customer has documents and no payment, and the send is
        // refused because the customers do not match.
        press(list(screen, R.id.lvPays), "S/ 100.00");
        item(1);
        answer(null);
        choose(screen, R.id.fab_send);
        answer(null);
        assertEquals("Los clientes no coinciden", message());
        // Nothing reached the back end, and both documents stay on the unsent sheet.
        assertEquals(0, landed("getPlanillasCobranza/7", 504).size());
        assertEquals(2, count("collectionsDocuments where coId is null"));
    }

    /**
     * Per customer, invoices take the deposits in turn: a deposit left over after one invoice pays the next one (whole
     * or in part), and an invoice paid by two deposits is two rows (the second with importe 0.00), each with the
     * cobrado/percibido of its own part.
     */
    @Test
    public void validatedSheetSpreadsDepositsOverInvoices() throws Exception {
        ActivityController<CollectionActivity> sheet = newSheet(opened());
        CollectionActivity screen = sheet.get();
        screen.findViewById(R.id.sw_validar).performClick();
        Activity documents = documentsOf(screen, "MINIMARKET");
        collect(documents, "F001-004630", "100");
        collect(documents, "F001-004512", "500");
        // Two deposits of 300 each, operations 111 and 222, are made at bank position 1.
        deposit(documents, 1, "111", "300");
        deposit(documents, 1, "222", "300");
        done(documents, sheet);
        documents = documentsOf(screen, "DISTRIBUIDORA");
        collect(documents, "F001-004401", null);
        collect(documents, "LT-000318", null);
        deposit(documents, 2, "333", "1500");
        done(documents, sheet);

        choose(screen, R.id.fab_sync);
        answer(null);
        // With validation on, a second confirmation is asked before syncing.
        assertEquals(screen.getString(R.string.sync_collection), message());
        answer(null);
        AppHost.waitUntil(screen::isFinishing);

        // For the second customer, 900 + 600 = 1500 uses deposit 333 exactly. For the first, the
        // 100 invoice takes 100 of deposit 111, leaving 200 for the 500 invoice, and deposit 222
        // pays its other 300. That invoice therefore lands twice, with 196.08 + 3.92 = 200 and
        // 294.12 + 5.88 = 300.
        assertEquals(Arrays.asList(
                "F001-004401 900.00 900.00 0.00 333 1500.00",
                "LT-000318 600.00 600.00 0.00 333 1500.00",
                "F001-004630 100.00 98.04 1.96 111 300.00",
                "F001-004512 500.00 196.08 3.92 111 300.00",
                "F001-004512 0.00 294.12 5.88 222 300.00"),
                landed("getDocumentos/7", 504, "pcdDocumento", "PCDE_Importe", "PCDE_ImporteCobrado",
                        "PCDE_ImportePercibido", "PCDE_NumeroOperacion", "PCDE_ImporteDeposito"));
        assertEquals(Arrays.asList("3103 004 002 333 1500.00", "3102 004 001 111 300.00", "3102 004 001 222 300.00"),
                landed("getPagos/7", 504, "cliente", "TIPO_IdPago", "TIPO_IdBanco", "PCDE_NumeroOperacion", "importe"));
        // Locally there are four rows, one per document, while the back end holds five, one per
        // document and deposit part.
        assertEquals(4, count("collectionsDocuments where coId = 504"));
    }

    /**
     * Without "validate", a deposit used up by two invoices leaves the list: the invoices after them take the next
     * deposits, whichever customer made them.
     */
    @Test
    public void aDepositUsedUpIsNotSpreadAgain() throws Exception {
        ActivityController<CollectionActivity> sheet = newSheet(opened());
        CollectionActivity screen = sheet.get();
        Activity documents = documentsOf(screen, "BODEGA");
        // The first deposit, 150, comes from a customer with no documents on the sheet.
        deposit(documents, 1, "111", "150");
        done(documents, sheet);
        documents = documentsOf(screen, "DISTRIBUIDORA");
        collect(documents, "F001-004401", "100");
        collect(documents, "LT-000318", "50");
        deposit(documents, 2, "222", "30");
        done(documents, sheet);
        documents = documentsOf(screen, "MINIMARKET");
        collect(documents, "F001-004630", "30");
        collect(documents, "F001-004512", "30");
        deposit(documents, 1, "333", "30");
        done(documents, sheet);

        choose(screen, R.id.fab_sync);
        answer(null);
        AppHost.waitUntil(screen::isFinishing);
        // The invoices of 100 + 50 use up deposit 111. The next two invoices of 30 each then take
        // deposit 222 from the other customer and deposit 333.
        assertEquals(Arrays.asList("111 150.00", "111 150.00", "222 30.00", "333 30.00"),
                landed("getDocumentos/7", 504, "PCDE_NumeroOperacion", "PCDE_ImporteDeposito"));
    }

    /** A sheet shows its own rows only: sheet 50 takes none of sheets 501 and 502's documents and payments. */
    @Test
    public void aSheetIsFoundByItsWholeNumber() throws Exception {
        Activity base = signIn().get();
        // Sheet 50's number is a prefix of 501 and 502, so a lookup by prefix would pull their
        // rows into it.
        new DbHelper(base).getWritableDatabase().execSQL("insert into collections values (50, '10/01/2016', 'Cerrado', '50')");
        // The trailing bar keeps find from stopping at rows 501 or 502.
        tap(collections(base), "50|");
        CollectionActivity fifty = AppHost.follow();
        assertEquals("S/.0.00 S/.0.00", totals(fifty));
        assertEquals(0, list(fifty, R.id.lvCollections).getCount() + list(fifty, R.id.lvPays).getCount());
    }

    @Test
    public void planillaHelperMapsBanksAndPaymentTypesBothWays() {
        String[] banks = AppHost.app().getResources().getStringArray(R.array.list_bank);
        // Codes follow the positions of the list_bank array. Position 0 has code "" and maps back
        // to "" rather than to its own label.
        String[] bankIds = {"", "001", "002", "005", "007", "011", "016"};
        for (int i = 0; i < banks.length; i++) {
            assertEquals(banks[i], bankIds[i], PlanillaHelper.getBancoId(banks[i]));
            assertEquals(i == 0 ? "" : banks[i], PlanillaHelper.getBanco(bankIds[i]));
        }
        // null and the unknown code both give "", and joining them lets one assert cover all
        // three.
        assertEquals("", PlanillaHelper.getBancoId(null) + PlanillaHelper.getBanco(null) + PlanillaHelper.getBanco("999"));

        String[] types = {AppHost.app().getString(R.string.cash), AppHost.app().getString(R.string.down_payment),
                AppHost.app().getString(R.string.check), "Transferencia", "Otro"};
        // "Otro" has no code, and the empty code maps back to "".
        String[] typeIds = {"001", "004", "002", "005", ""};
        for (int i = 0; i < types.length; i++) {
            assertEquals(types[i], typeIds[i], PlanillaHelper.getTipoPagoId(types[i]));
            assertEquals(i == 4 ? "" : types[i], PlanillaHelper.getTipoPago(typeIds[i]));
        }
    }

    @Test
    public void calculatorWorksOutTheAmount() {
        Activity calc = Robolectric.buildActivity(CalcActivity.class).setup().get();
        // Each case pairs keys with the expected display. "4+5x2=" gives 18, so operations apply
        // left to right, and "200+10%" adds 10 % of 200. "C" drops the last digit, down to "0",
        // and clears a result. After 5/0=, a new 3+2= still gives 5.
        String[][] cases = {{"12x3=", "36"}, {"10/4=", "2.5"}, {"9-12=", "-3"}, {"4+5x2=", "18"},
                {"200+10%", "220"}, {"50x10%", "5"}, {"1.5x3=", "4.5"}, {"123C", "12"}, {"5C", "0"}, {"9-12=C", "0"}, {"7.", "7."},
                {"5/0=3+2=", "5"}};
        for (String[] c : cases) {
            // The leading "E" presses CE, so each case starts from a cleared calculator.
            keys(calc, "E" + c[0]);
            assertEquals(c[0], c[1], ((TextView) calc.findViewById(R.id.tvScream)).getText().toString());
        }

        // With a cleared display, accepting opens no new dialog, unlike accepting a result in
        // CollectionJobsTest.calculate.
        keys(calc, "E");
        Dialog before = ShadowDialog.getLatestDialog();
        AppHost.click(calc, R.id.btnAccept);
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    /** Signs in and opens the collections list. */
    private static Activity opened() throws Exception {
        Activity base = signIn().get();
        collections(base);
        return base;
    }
}
