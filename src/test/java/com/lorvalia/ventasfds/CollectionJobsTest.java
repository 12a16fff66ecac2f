/*
 * Drives the collections feature end to end under Robolectric. Each test signs in, opens the
 * collections list from the drawer and works sheets through the app's own screens, dialogs and
 * menus, while a back end started before each test and stopped after it answers the app's HTTP
 * calls. The static helpers below turn a user's step into the matching Android call, such as an
 * item click, a long-click listener call, an options-menu selection or a dialog's positive button,
 * and most of them then idle so the next assertion sees the settled screen. Results are checked in
 * three ways: the texts that list rows render, row counts in the app's SQLite database through
 * count, and the rows the back end received, read back through landed. CollectionRulesTest and
 * OrderJobsTest import these helpers statically.
 */
package com.lorvalia.ventasfds;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorvalia.ventasfds.Utils.SharedTools;
import com.lorvalia.ventasfds.io.DbHelper;
import com.lorvalia.ventasfds.ui.BaseActivity;
import com.lorvalia.ventasfds.ui.CollectionActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import static com.lorvalia.ventasfds.AppHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The collections list and the collection sheet, from the launcher against the back-end stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CollectionJobsTest {
    @Before
    public void setUp() throws Exception {
        AppHost.startBackEnd();
    }

    @After
    public void tearDown() {
        AppHost.stopBackEnd();
    }

    @Test
    public void collectionsListShowsTheSyncedSheetsAndOpensThem() throws Exception {
        ActivityController<BaseActivity> base = signIn();
        ListView sheets = collections(base.get());

        // The synced data holds two sheets. 502 is listed first and is pending ("P"), while 501 is
        // closed ("C").
        assertEquals(2, sheets.getAdapter().getCount());
        assertEquals("502|Fecha: 29/02/2016|Total: S/. 300.00|", texts(row(sheets, 0)));
        assertEquals("501|Fecha: 15/02/2016|Total: S/. 500.00|", texts(row(sheets, 1)));
        assertEquals("P", state(sheets, 0));
        assertEquals("C", state(sheets, 1));

        // Tapping the pending sheet starts CollectionActivity, and AppHost.next hands back its
        // controller so the test can bring it back to the front later through back.
        tap(sheets, "502");
        ActivityController<CollectionActivity> sheet = AppHost.next();
        CollectionActivity pending = sheet.get();
        // totals reads the documents total first, then the payments total, so both sides of the
        // synced sheet are 300.00.
        assertEquals("S/.300.00 S/.300.00", totals(pending));
        String invoice = "DISTRIBUIDORA LOS ANDES S.A.C.|F001-004401|29/02/2016|S/ 300.00|S/ 300.00|";
        assertEquals(invoice, texts(row(list(pending, R.id.lvCollections), 0)));
        // Empty TextViews still add a bar in texts, so the cash payment's blank bank and operation
        // number appear as the two empty fields between the payment type and the date.
        assertEquals("DISTRIBUIDORA LOS ANDES S.A.C.|S/ 300.00|Efectivo|||29/02/2016|Pago a cuenta en tienda|",
                texts(row(list(pending, R.id.lvPays), 0)));
        // A pending sheet's toolbar offers three actions; the closed sheet further down has none.
        assertEquals(3, menu(pending).size());

        // a document added on the phone to the synced sheet is edited and deleted, the synced one stays
        Activity documents = documentsOf(pending, "LOS ANDES");
        // Adding 250 to the synced 300 document gives the 550.00 below. Editing it to 200 gives
        // 500.00, and deleting it returns the total to 300.00.
        collect(documents, "LT-000318", "250");
        done(documents, sheet);
        assertEquals("S/.550.00 S/.300.00", totals(pending));
        press(list(pending, R.id.lvCollections), "LT-000318");
        // In the long-press options dialog, position 0 edits the amount and position 1 deletes the
        // row, as the totals after each step show.
        item(0);
        answer("200");
        assertEquals("S/.500.00 S/.300.00", totals(pending));
        // The edited amount is stored as two-decimal text, so the query matches '200.00' rather
        // than 200.
        assertEquals(1, count("collectionsDocuments where coId = 502 and doId = 7001 and coAmount = '200.00'"));
        press(list(pending, R.id.lvCollections), "LT-000318");
        item(1);
        // The delete confirmation needs no text, so answer only presses its positive button.
        answer(null);
        assertEquals("S/.300.00 S/.300.00", totals(pending));
        assertEquals(1, list(pending, R.id.lvCollections).getAdapter().getCount());
        assertEquals(invoice, texts(row(list(pending, R.id.lvCollections), 0)));
        assertEquals(1, count("collectionsDocuments where coId = 502 and doId = 5003 and coAmount = '300.00'"));
        // the synced cash payment, edited and accepted, keeps its date
        press(list(pending, R.id.lvPays), "Efectivo");
        item(0);
        AppHost.click(AppHost.follow(), R.id.btnAccept);
        back(sheet);
        assertEquals(1, count("collectionsPayments where coId = 502 and cpDatePaid = '29/02/2016'"));

        // Sheet 501 is closed. Its deposit row carries a bank and an operation number, and it ends
        // in an empty notes field.
        tap(sheets, "501");
        CollectionActivity closed = AppHost.follow();
        assertEquals("MINIMARKET EL SOL E.I.R.L.|S/ 500.00|Deposito|BCP|0045871|15/02/2016||",
                texts(row(list(closed, R.id.lvPays), 0)));
        // a payment row's view without notes, reused for one with notes, shows them as large as the row's other texts
        ListView pays = list(pending, R.id.lvPays);
        View reused = pays.getAdapter().getView(0, row(list(closed, R.id.lvPays), 0), pays);
        assertEquals(((TextView) reused.findViewById(R.id.tvBank)).getTextSize(), ((TextView) reused.findViewById(R.id.tvNotes)).getTextSize(), 0);
        // A closed sheet has no toolbar actions and hides the validation switch.
        assertEquals(0, menu(closed).size());
        assertEquals(View.INVISIBLE, closed.findViewById(R.id.sw_validar).getVisibility());

        // A new sheet starts with both lists empty and zero totals, yet has the same three actions
        // as a pending one.
        CollectionActivity empty = newSheet(base.get()).get();
        assertEquals("S/.0.00 S/.0.00", totals(empty));
        assertEquals(0, list(empty, R.id.lvCollections).getAdapter().getCount() + list(empty, R.id.lvPays).getAdapter().getCount());
        assertEquals(3, menu(empty).size());
    }

    @Test
    public void newSheetTakesDocumentsAndPaymentsAndIsSent() throws Exception {
        ActivityController<BaseActivity> base = signIn();
        ListView sheets = collections(base.get());
        ActivityController<CollectionActivity> sheet = newSheet(base.get());
        CollectionActivity screen = sheet.get();
        choose(screen, R.id.fab_sync);
        // Sending a sheet with nothing on it is refused with the incomplete-collection message.
        assertEquals(screen.getString(R.string.incomplete_collection), message());

        Activity documents = documentsOf(screen, "MINIMARKET");
        // Collecting with a null amount accepts the proposed amount. The later total 1106.76 =
        // 750.00 + 356.76 shows that for this document it is the row's last column.
        assertEquals("F001-004512|05/01/2016|04/02/2016|26|1250.00|750.00|", texts(row(list(documents, R.id.lvDocuments), 0)));
        // An empty amount is refused with invalid_amount; the retry with null then puts the
        // document on the sheet.
        collect(documents, "F001-004512", "");
        assertEquals(documents.getString(R.string.invalid_amount), message());
        collect(documents, "F001-004512", null);
        collect(documents, "F001-004630", null);
        // Tapping a document that is already on the sheet shows a refusal instead of asking for an
        // amount.
        tap(list(documents, R.id.lvDocuments), "F001-004512");
        assertEquals("El documento ya está en la planilla", message());

        Activity pay = payment(documents, R.id.rbDownPayment);
        // The deposit screen asks for a bank first, then an operation number, and each accept made
        // before the next field is filled shows the matching message.
        AppHost.click(pay, R.id.btnAccept);
        assertEquals(pay.getString(R.string.select_bank), message());
        ((Spinner) pay.findViewById(R.id.spBank)).setSelection(1);
        AppHost.click(pay, R.id.btnAccept);
        assertEquals(pay.getString(R.string.insert_operation), message());
        AppHost.type(pay, R.id.etNumberOperation, "778899");
        // The calculator's result, 400 + 100 = 500, comes back into the amount field through the
        // activity result.
        calculate(pay, "400+100=");
        assertEquals("500", ((TextView) pay.findViewById(R.id.etAmount)).getText().toString());
        AppHost.click(pay, R.id.btnAccept);
        // A saved payment shows the pay_saved toast and finishes the payment screen.
        assertEquals(pay.getString(R.string.pay_saved), ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isFinishing());

        pay = payment(documents, R.id.rbCash);
        // Both "." and "0" are refused as cash amounts; only 300 is accepted.
        AppHost.type(pay, R.id.etAmount, ".");
        AppHost.click(pay, R.id.btnAccept);
        assertEquals(pay.getString(R.string.invalid_amount), message());
        AppHost.type(pay, R.id.etAmount, "0");
        AppHost.click(pay, R.id.btnAccept);
        assertEquals(pay.getString(R.string.invalid_amount), message());
        AppHost.type(pay, R.id.etAmount, "300");
        AppHost.click(pay, R.id.btnAccept);
        done(documents, sheet);

        // Documents 750.00 + 356.76 = 1106.76 stand against payments 500 + 300 = 800.00, so
        // sending is refused with error_amount_collection.
        assertEquals("S/.1106.76 S/.800.00", totals(screen));
        choose(screen, R.id.fab_sync);
        assertEquals(screen.getString(R.string.error_amount_collection), message());

        press(list(screen, R.id.lvCollections), "F001-004512");
        item(0);
        answer(".");
        assertEquals(screen.getString(R.string.invalid_amount), message());
        press(list(screen, R.id.lvCollections), "F001-004512");
        item(0);
        // Lowering the first document to 143.24 and deleting the 300 cash payment brings both
        // sides to 500.00, since 143.24 + 356.76 = 500.00.
        answer("143.24");
        press(list(screen, R.id.lvPays), "Efectivo");
        item(1);
        answer(null);
        assertEquals("S/.500.00 S/.500.00", totals(screen));
        assertEquals(1, list(screen, R.id.lvPays).getAdapter().getCount());

        // This server answers postPlanilla with HTTP 500. The sheet must stay open and show the
        // server error to the user.
        HttpServer front = AppHost.front("postPlanilla", 500, new CountDownLatch(0));   // refused: the user is told
        choose(screen, R.id.fab_sync);
        answer(null);
        AppHost.waitUntil(() -> String.valueOf(SignInTest.message()).startsWith("Error del servidor: 500"));
        assertTrue(!screen.isFinishing());
        front.stop(0);
        // After that server stops, the API address is set back to the back end, so the retry
        // reaches it and the sheet screen finishes with sync_order_finish.
        SharedTools.api_url = AppHost.backEnd.apiUrl();
        choose(screen, R.id.fab_sync);
        answer(null);
        AppHost.waitUntil(screen::isFinishing);
        assertEquals(screen.getString(R.string.sync_order_finish), ShadowToast.getTextOfLatestToast());
        back(base);
        // The sent sheet comes back numbered 504, dated today in dd/MM/yyyy, pending, with a total
        // of 500.00.
        assertEquals("504|Fecha: " + today() + "|Total: S/. 500.00|", texts(row(sheets, 0)));
        assertEquals("P", state(sheets, 0));
        assertEquals(1, count("collections where coId = 504 and coStatus = 'Pendiente'"));
        assertEquals(2, count("collectionsDocuments where coId = 504"));
        assertEquals(1, count("collectionsPayments where coId = 504"));
        assertEquals(2, count("tb_planilla_cobranza_detalle where pcId = 504"));
        // Sending must leave no document row without a sheet number.
        assertEquals(0, count("collectionsDocuments where coId is null"));
        AppHost.assertClosed("AbstractCursor.close", "ListCollectionFragment", "CollectionActivity", "ListDocuments", "DocumentsIO", "PayActivity");
        // Each document's importe splits into cobrado plus percibido, as in 143.24 = 140.43 + 2.81
        // and 356.76 = 349.76 + 7.00, and both rows carry the 500.00 deposit that paid them.
        assertEquals(Arrays.asList("F001-004512 143.24 140.43 2.81 500.00", "F001-004630 356.76 349.76 7.00 500.00"),
                landed("getDocumentos/7", 504, "pcdDocumento", "PCDE_Importe", "PCDE_ImporteCobrado", "PCDE_ImportePercibido", "PCDE_ImporteDeposito"));
        // The single deposit lands as one payment row with the customer, type and bank codes, its
        // operation number and its amount.
        assertEquals(Arrays.asList("3102 004 001 778899 500.00"),
                landed("getPagos/7", 504, "cliente", "TIPO_IdPago", "TIPO_IdBanco", "PCDE_NumeroOperacion", "importe"));
        assertEquals(Arrays.asList("Pendiente 500.00"), landed("getPlanillasCobranza/7", 504, "Estado", "Total"));
    }

    // ---- the user's steps, through the app's screens ----

    /** Signs in through the login form as AppHost.signIn does, keeping BaseActivity's controller to resume it. */
    static ActivityController<BaseActivity> signIn() throws Exception {
        return AppHost.signedIn("aquispe", "ventas7");
    }

    /** Drawer option 2 (row 0 is the drawer's header) and the list the fragment shows. */
    static ListView collections(Activity base) {
        list(base, R.id.listDrawer).performItemClick(null, 2, 2);
        idle();
        // The list lives in the fragment placed in contentFrame rather than in the activity's own
        // layout, so it is looked up through that fragment's view.
        return (ListView) fragment(base).findViewById(R.id.lvCollections);
    }

    static View fragment(Activity base) {
        // findFragmentById gives null until a fragment is placed in contentFrame, so this works
        // only after the drawer has opened a screen there.
        return base.getFragmentManager().findFragmentById(R.id.contentFrame).getView();
    }

    static ActivityController<CollectionActivity> newSheet(Activity base) throws Exception {
        // The new-sheet button belongs to the collections fragment, so collections must have run
        // first.
        fragment(base).findViewById(R.id.btnCollection).performClick();
        return AppHost.next();
    }

    /** Sheet menu "add" → customer list → the customer's documents. */
    static Activity documentsOf(Activity sheet, String customer) throws Exception {
        // The add action opens the customer list and a tapped customer opens its documents;
        // AppHost.follow returns each screen in turn.
        choose(sheet, R.id.fab_add);
        tap(list(AppHost.follow(), R.id.lvCustomers), customer);
        return AppHost.follow();
    }

    /** Picks a document and accepts the amount asked (the proposed debt when amount is null). */
    static void collect(Activity documents, String number, String amount) {
        // An empty string differs from null here: "" types an empty field, while null leaves the
        // proposed amount in place.
        tap(list(documents, R.id.lvDocuments), number);
        answer(amount);
    }

    static Activity payment(Activity documents, int type) throws Exception {
        // type is the id of the radio button for the payment kind, such as cash or deposit,
        // clicked on the newly opened payment screen.
        AppHost.click(documents, R.id.btnAdd);
        Activity pay = AppHost.follow();
        AppHost.click(pay, type);
        return pay;
    }

    static void deposit(Activity documents, int bank, String operation, String amount) throws Exception {
        Activity pay = payment(documents, R.id.rbDownPayment);
        ((Spinner) pay.findViewById(R.id.spBank)).setSelection(bank);
        AppHost.type(pay, R.id.etNumberOperation, operation);
        AppHost.type(pay, R.id.etAmount, amount);
        AppHost.click(pay, R.id.btnAccept);
    }

    static void cash(Activity documents, String amount) throws Exception {
        Activity pay = payment(documents, R.id.rbCash);
        AppHost.type(pay, R.id.etAmount, amount);
        AppHost.click(pay, R.id.btnAccept);
    }

    /** Back from the documents screen to the sheet, which Android resumes. */
    static void done(Activity documents, ActivityController<?> sheet) {
        // The documents screen is finished first, and back then replays the steps that bring the
        // sheet to the front, after which the tests read its updated totals.
        documents.finish();
        back(sheet);
    }

    /** Opens the calculator for a result, keys it in, accepts, and hands the result back as Android does. */
    static void calculate(Activity pay, String keys) {
        AppHost.click(pay, R.id.btnCalc);
        // The calculator is started for a result; the test takes that intent and builds
        // CalcActivity from it itself.
        Intent intent = shadowOf(pay).getNextStartedActivityForResult().intent;
        Activity calc = Robolectric.buildActivity(com.lorvalia.ventasfds.ui.CalcActivity.class, intent).setup().get();
        keys(calc, keys);
        AppHost.click(calc, R.id.btnAccept);
        // Accepting in the calculator raises a dialog that answer confirms, and only after that
        // has the calculator finished.
        answer(null);
        assertTrue(calc.isFinishing());
        // The calculator's result code and intent are delivered to the payment screen as its
        // activity result, which fills the amount field.
        shadowOf(pay).receiveResult(intent, shadowOf(calc).getResultCode(), shadowOf(calc).getResultIntent());
    }

    static void keys(Activity calc, String keys) {
        // Each character of keys picks, by its index here, the button at the same index in ids:
        // "x" multiplies, "%" is percent, "C" is btnC and "E" is btnCE. A character not in names
        // gives index -1 and an ArrayIndexOutOfBoundsException.
        String names = "0123456789+-x/%=.CE";
        int[] ids = {R.id.btn0, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5, R.id.btn6, R.id.btn7, R.id.btn8, R.id.btn9,
                R.id.btnAdd, R.id.btnRest, R.id.btnMultiply, R.id.btnDivide, R.id.btnPercent, R.id.btnResult, R.id.btnPoint, R.id.btnC, R.id.btnCE};
        for (char key : keys.toCharArray()) AppHost.click(calc, ids[names.indexOf(key)]);
    }

    // ---- host helpers: touches, menus, dialogs and results as Android delivers them ----

    static void back(ActivityController<?> activity) {
        // Pause, stop, restart, start and resume is the sequence Android runs when a covered
        // activity comes back, so both its onRestart and onResume code run.
        activity.pause().stop().restart().start().resume();
        idle();
    }

    /** The menu the activity inflated into its toolbar. */
    static Menu menu(Activity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    static void choose(Activity activity, int id) {
        // The activity's own handler is called with the toolbar's item, as a tap on that action
        // would do.
        activity.onOptionsItemSelected(menu(activity).findItem(id));
        idle();
    }

    static ListView list(Activity activity, int id) {
        return (ListView) activity.findViewById(id);
    }

    static View row(ListView list, int position) {
        // A null convertView makes the adapter build a fresh row, so no earlier row's state leaks
        // into what is read.
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Matching is by substring over the row's joined texts, so a trailing bar, as in "50|", pins
     * the match to a whole field. The first matching row wins, and no match fails the test.
     */
    static int find(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (texts(row(list, i)).contains(text)) return i;
        throw new AssertionError("no row with " + text);
    }

    static void tap(ListView list, String text) {
        int i = find(list, text);
        // The row view, position and adapter id are passed as a real tap would pass them.
        list.performItemClick(row(list, i), i, list.getAdapter().getItemId(i));
        idle();
    }

    static void press(ListView list, String text) {
        int i = find(list, text);
        // The long-click listener is called directly with the same arguments; a list without one
        // throws a NullPointerException here.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, i), i, list.getAdapter().getItemId(i));
        idle();
    }

    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // Every TextView adds its text and a bar, even when empty, and children follow
        // depth-first, so "A|B|" means two text views in layout order.
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        return out.toString();
    }

    static String totals(Activity sheet) {
        return ((TextView) sheet.findViewById(R.id.tvAmountCollection)).getText() + " "
                + ((TextView) sheet.findViewById(R.id.tvAmountPay)).getText();
    }

    /** The letter the row's state icon paints. */
    static String state(ListView sheets, int position) {
        // The state icon is a drawable that paints a letter. Drawing it into a 40 x 40 bitmap lets
        // Robolectric's shadow canvas record the text, and the first text drawn is returned.
        Drawable drawable = ((ImageView) row(sheets, position).findViewById(R.id.img_estado)).getDrawable();
        Canvas canvas = new Canvas(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
        drawable.setBounds(0, 0, 40, 40);
        drawable.draw(canvas);
        return shadowOf(canvas).getDrawnTextEvent(0).text;
    }

    static String message() {
        // Reads the message view of the most recent dialog of either AlertDialog kind.
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return message.getText().toString();
    }

    /** Types into the latest dialog's field (when text is given) and presses its positive button. */
    static void answer(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // field finds the first EditText in the dialog's window. If text is given and the dialog
        // has no EditText, setText throws.
        if (text != null) field(dialog.getWindow().getDecorView()).setText(text);
        (dialog instanceof android.app.AlertDialog
                ? ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)).performClick();
        idle();
    }

    /** Picks an option of the latest options dialog. */
    static void item(int position) {
        // Options dialogs here are support-library AlertDialogs; a framework one would fail this
        // cast.
        ListView items = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The position is passed as the item id too.
        items.performItemClick(row(items, position), position, position);
        idle();
    }

    static EditText field(View view) {
        // Depth-first, the first EditText wins; the result is null when the tree has none.
        if (view instanceof EditText) return (EditText) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = field(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    static long count(String from) {
        // The argument is a table name with an optional where clause, passed to SignInTest.count
        // together with a readable database opened through a new DbHelper.
        return SignInTest.count(new DbHelper(AppHost.app()).getReadableDatabase(), from);
    }

    static String today() {
        // Uses the same dd/MM/yyyy form as the sheet list, so a sheet sent today matches.
        return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date());
    }

    /** The back-end's rows of one sheet, read through its REST API: the named fields, space-separated. */
    static List<String> landed(String path, int sheet, String... fields) throws Exception {
        List<String> rows = new ArrayList<>();
        URL url = new URL(AppHost.backEnd.apiUrl() + path);
        for (JsonElement element : new JsonParser().parse(new InputStreamReader(url.openStream(), "UTF-8")).getAsJsonArray()) {
            JsonObject row = element.getAsJsonObject();
            // Rows of other sheets are skipped; a row without PLCO_Id throws.
            if (row.get("PLCO_Id").getAsInt() != sheet) continue;
            StringBuilder out = new StringBuilder();
            // Fields are joined with single spaces in the order given; a field missing from a row
            // throws a NullPointerException.
            for (String field : fields) out.append(out.length() > 0 ? " " : "").append(row.get(field).getAsString());
            rows.add(out.toString());
        }
        return rows;
    }
}
