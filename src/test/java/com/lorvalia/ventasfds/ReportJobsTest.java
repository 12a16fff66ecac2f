/*
 * Robolectric tests that open each report the way a user does, from the signed-in activity's
 * drawer and reports list, and check what the screen shows. setUp starts the back end and signs in
 * before every test, and tearDown stops it after. Each test waits for the report's data to arrive,
 * for example until a list has an adapter, before reading it. The helpers below act out the user's
 * moves (report, pick, search, filter) and flatten views into '|'-joined strings (rows, texts,
 * collect), so each assertion compares plain text.
 */
package com.lorvalia.ventasfds;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvalia.ventasfds.Activities.AvancePorLineaActivity;
import com.lorvalia.ventasfds.Activities.HistorialFacturasActivity;
import com.lorvalia.ventasfds.Utils.SharedTools;
import com.lorvalia.ventasfds.ui.AvanceProveedorActivity;
import com.lorvalia.ventasfds.ui.ComisionesActivity;
import com.lorvalia.ventasfds.ui.DetalleVentas;
import com.lorvalia.ventasfds.ui.DocumentosMorosidad;
import com.lorvalia.ventasfds.ui.HistoryReportActivity;
import com.lorvalia.ventasfds.ui.ListCustomerActivity;
import com.lorvalia.ventasfds.ui.ListProductsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.lorvalia.ventasfds.AppHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each report, reached from the drawer's reports list after signing in. */
@RunWith(RobolectricTestRunner.class)
public class ReportJobsTest {
    /**
     * The activity returned by signIn, from which every report is opened.
     */
    Activity base;

    @Before
    public void setUp() throws Exception {
        AppHost.startBackEnd();
        base = AppHost.signIn("aquispe", "ventas7");
    }

    @After
    public void tearDown() {
        AppHost.stopBackEnd();
    }

    @Test
    public void commissionsShowTheZonesScalesHighlightedAndTotals() throws Exception {
        // Waits on the total remuneration label because it stays empty until the report's data has
        // been filled in.
        ComisionesActivity screen = report(0);
        AppHost.waitUntil(() -> text(screen, R.id.lbl_total_remuneracion).length() > 0);

        assertEquals("De 0.0% A 79.99%", text(screen, R.id.lbl_ventas_escala_1_percent));
        assertEquals("Comision: 1.5%", text(screen, R.id.lbl_ventas_escala_2_valor));
        assertEquals("De 120.0%", text(screen, R.id.lbl_ventas_escala_4_percent));
        assertEquals("De 60.0% A 79.99%", text(screen, R.id.lbl_lineas_escala_2_percent));
        assertEquals("De 6.01%", text(screen, R.id.lbl_morosidad_escala_1_percent));
        assertEquals("De 0.0% A 2.0%", text(screen, R.id.lbl_morosidad_escala_4_percent));
        // 90.46 % of sales, 77.78 % of lines, 5.98 % overdue: the second scale of each
        assertEquals(Arrays.asList(R.id.img_ventas_escala_2, R.id.img_lineas_escala_2, R.id.img_morosidad_escala_2),
                highlighted(screen));
        assertEquals("Cuota Ventas: S/ 50,000.00", text(screen, R.id.lbl_cuota_ventas));
        assertEquals("S/ 678.46", text(screen, R.id.comision_ventas));
        assertEquals("S/ 190.60", text(screen, R.id.comision_morosidad));
        assertEquals("S/ 1,208.29", text(screen, R.id.lbl_total_comisiones));
        // The total remuneration is 500.00 above the total commissions (1,708.29 against
        // 1,208.29).
        assertEquals("S/ 1,708.29", text(screen, R.id.lbl_total_remuneracion));
    }

    @Test
    public void supplierProgressListsSuppliersAndCountsThoseAbove500() throws Exception {
        // The progress bar counts suppliers: its maximum is all 4 rows, and its progress is the 3
        // above 500; the last row, at 180.00, falls below.
        AvanceProveedorActivity screen = report(1);
        ListView list = screen.findViewById(R.id.lvAvanceProveedor);
        AppHost.waitUntil(() -> list.getAdapter() != null);

        List<String> rows = rows(list);
        assertEquals(4, rows.size());
        // Rows start with the supplier name followed by '|', because texts joins a row's texts in
        // view order.
        assertTrue(rows.get(0), rows.get(0).startsWith("LACTEOS DEL SUR S.A.C.|") && rows.get(0).contains("18,450.30"));
        assertTrue(rows.get(3), rows.get(3).startsWith("CONSERVAS DEL PACIFICO S.A.C.|") && rows.get(3).contains("180.00"));
        ProgressBar bar = screen.findViewById(R.id.progressBar);
        assertEquals(4, bar.getMax());
        assertEquals(3, bar.getProgress());
        assertEquals("3/4", text(screen, R.id.txt_progreso));
    }

    @Test
    public void productHistoryShowsTheCustomersPurchasesOfTheProduct() throws Exception {
        // This report first asks for a customer, then a product, and only then opens the history.
        ListCustomerActivity customers = report(2);
        pick((ListView) customers.findViewById(R.id.lvCustomers), "MINIMARKET EL SOL");
        // follow returns the activity that the click just started.
        ListProductsActivity products = AppHost.follow();
        pick((ListView) products.findViewById(R.id.lvProducts), "LECHE EVAPORADA ENTERA");
        HistoryReportActivity screen = AppHost.follow();
        ListView list = screen.findViewById(R.id.lvHistory);
        AppHost.waitUntil(() -> list.getAdapter() != null);

        List<String> rows = rows(list);
        assertEquals(2, rows.size());
        assertTrue(rows.get(0), rows.get(0).startsWith("F001-004630|Emisión: 26/02/2016|Cantidad: 1|")
                && rows.get(0).contains("Lote: LE160110"));
        assertTrue(rows.get(1), rows.get(1).startsWith("F001-004512|Emisión: 05/01/2016|Cantidad: 6|")
                && rows.get(1).contains("V. Unitario: S/. 142.80") && rows.get(1).contains("V. Venta: S/. 853.49"));
    }

    @Test
    public void progressByLineShowsSectionsFilterSearchAndWeeklyDetail() throws Exception {
        AvancePorLineaActivity screen = report(3);
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.lista_avance_por_linea);
        AppHost.waitUntil(() -> list.getAdapter() != null);

        // Supplier header rows, with their totals, come before that supplier's line rows.
        List<String> rows = rows(list);
        assertEquals(Arrays.asList(
                "LACTEOS DEL SUR S.A.C.|T.Cuota: S/ 24,000.00     T.Avance: S/ 18,450.30",
                "LECHES|Cuota: S/ 18,000.00|Avance: S/ 14,230.30|Restante: S/ 3,769.70|2",
                "YOGURES|Cuota: S/ 6,000.00|Avance: S/ 4,220.00|Restante: S/ 1,780.00|1",
                "BEBIDAS ANDINAS S.A.|T.Cuota: S/ 15,000.00     T.Avance: S/ 9,820.00",
                "BEBIDAS|Cuota: S/ 15,000.00|Avance: S/ 9,820.00|Restante: S/ 5,180.00|3"), rows);
        assertEquals("Lineas coberturadas: 2", text(screen, R.id.lbl_lines_coberturadas));

        // After the filter only the first supplier's section remains; the label now reads with a
        // capital "C", unlike before.
        filter(screen, "Coberturadas");
        assertEquals(Arrays.asList("LACTEOS DEL SUR S.A.C.", "LECHES", "YOGURES"), firsts(rows(list)));
        assertEquals("Lineas Coberturadas: 2", text(screen, R.id.lbl_lines_coberturadas));

        // search narrows the list; the section totals add up the lines shown
        search(screen, "leches");
        // The section total drops from 24,000.00 to 18,000.00 because only the LECHES line is
        // shown.
        assertEquals(Arrays.asList("LACTEOS DEL SUR S.A.C.|T.Cuota: S/ 18,000.00     T.Avance: S/ 14,230.30",
                "LECHES|Cuota: S/ 18,000.00|Avance: S/ 14,230.30|Restante: S/ 3,769.70|2"), rows(list));

        // Clears the search so the full list is back before a row is clicked.
        search(screen, "");
        rowContaining(list, "LECHES|").performClick();
        AppHost.waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.footer) != null);
        Dialog detail = ShadowDialog.getLatestDialog();
        assertEquals("LACTEOS DEL SUR S.A.C.", ((TextView) detail.findViewById(R.id.header)).getText().toString());
        // Each week's shortfall and surplus are the difference between quota and progress, floored
        // at zero: 5,120.30 against 4,500.00 gives a surplus of 620.30, and 4,220.00 gives a
        // shortfall of 280.00.
        assertEquals(Arrays.asList("LECHES|Couta Semanal: S/ 4,500.00|Avance Semanal: S/ 5,120.30|Faltante: S/ 0.00|Sobrante: S/ 620.30",
                "LECHES|Couta Semanal: S/ 4,500.00|Avance Semanal: S/ 4,890.00|Faltante: S/ 0.00|Sobrante: S/ 390.00",
                "LECHES|Couta Semanal: S/ 4,500.00|Avance Semanal: S/ 4,220.00|Faltante: S/ 280.00|Sobrante: S/ 0.00"),
                rows(detail.findViewById(R.id.listaAvancePorLineaDetalle)));
        // 14,230.30 / 18,000.00 is about 79.06 %, shown as 79%. Non-breaking spaces are turned
        // into plain ones before comparing.
        assertEquals("T.CUOTA: S/ 18,000.00     T.AVANCE: S/ 14,230.30     T.PORCENTAJE: 79%",
                ((TextView) detail.findViewById(R.id.footer)).getText().toString().replace('\u00a0', ' '));
    }

    @Test
    public void invoiceHistoryListsSearchesAndOpensAnInvoice() throws Exception {
        ListCustomerActivity customers = report(4);
        pick((ListView) customers.findViewById(R.id.lvCustomers), "MINIMARKET EL SOL");
        HistorialFacturasActivity screen = AppHost.follow();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.lista_facturas);
        AppHost.waitUntil(() -> list.getAdapter() != null);

        assertEquals(Arrays.asList("FACTURA F001-004630|Emisión: 26/02/2016|Total: S/. 356.76",
                "FACTURA F001-004512|Emisión: 05/01/2016|Total: S/. 1250.00"), rows(list));
        // Searching "4512" keeps only the invoice whose number contains it.
        search(screen, "4512");
        assertEquals(Arrays.asList("FACTURA F001-004512|Emisión: 05/01/2016|Total: S/. 1250.00"), rows(list));

        // Clicking the row opens the invoice detail in a dialog, which is waited on through its
        // footer.
        list.getChildAt(0).performClick();
        AppHost.waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.footer) != null);
        Dialog detail = ShadowDialog.getLatestDialog();
        assertEquals("FACTURA F001-004512 CREDITO 30 DIAS", ((TextView) detail.findViewById(R.id.header)).getText().toString());
        List<String> lines = rows(detail.findViewById(R.id.lista_documento_venta_detalle));
        assertEquals(3, lines.size());
        assertTrue(lines.get(0), lines.get(0).startsWith("10012 - LECHE EVAPORADA ENTERA 400G|LECHES|Lote Nº: LE151120|")
                && lines.get(0).endsWith("Sub Total: S/. 853.49"));
        assertTrue(lines.get(2), lines.get(2).startsWith("20035 - AGUA MINERAL SIN GAS 625ML|BEBIDAS|"));
        assertTrue(((TextView) detail.findViewById(R.id.footer)).getText().toString().contains("PERCEPCIÓN: S/. 24.51"));
    }

    @Test
    public void salesByCustomerShowsAmountsAndShares() throws Exception {
        DetalleVentas screen = report(5);
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.lista);
        AppHost.waitUntil(() -> list.getAdapter() != null);

        assertEquals(Arrays.asList("MINIMARKET EL SOL E.I.R.L.|Código: 3102|Total de Ventas: S/ 12,840.50",
                "DISTRIBUIDORA LOS ANDES S.A.C.|Código: 3103|Total de Ventas: S/ 9,870.00",
                "BODEGA SANTA ROSA|Código: 3101|Total de Ventas: S/ 5,720.10"), rows(list));

        SharedTools.zoneId = 99;                                             // a refresh that brings nothing clears the rows
        screen.onRefresh();
        AppHost.waitUntil(() -> "No hay datos".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, rows(list).size());
    }

    @Test
    public void overdueDocumentsShowOneSectionPerDueDate() throws Exception {
        DocumentosMorosidad screen = report(6);
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.lista);
        AppHost.waitUntil(() -> list.getAdapter() != null);

        List<String> rows = rows(list);
        // A due-date section row comes before each overdue document, in ascending date order.
        assertEquals(Arrays.asList("04/01/2016", "DISTRIBUIDORA LOS ANDES S.A.C. (CREDITO 15 DIAS)", "04/02/2016",
                "MINIMARKET EL SOL E.I.R.L. (CREDITO 30 DIAS)", "20/02/2016", "DISTRIBUIDORA LOS ANDES S.A.C. (LETRA 15 DIAS)",
                "28/02/2016", "BODEGA SANTA ROSA (CONTADO)"), firsts(rows));
        // The date row also shows how many documents fall due on that date.
        assertEquals("04/02/2016|1 documentos", rows.get(2));
        // The two day counts differ by 30, the length of this document's credit term.
        assertEquals("MINIMARKET EL SOL E.I.R.L. (CREDITO 30 DIAS)|FACTURA F001-004512|Días de Morosidad: 26 Días|"
                + "Importe: S/ 1,250.00|Saldo de Morosidad: S/ 750.00|Emisión: 05/01/2016|56 Días", rows.get(3));
    }

    // ---- the user's moves and what the screen shows ----

    /** Drawer option 4 (reports), then the report at that position of the reports list. */
    <T extends Activity> T report(int position) throws Exception {
        return report(base, position);
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T report(Activity base, int position) throws Exception {
        // Builds a fresh row view for drawer position 4 and clicks it, then lets pending work run
        // so the reports list exists before it is looked up.
        ListView drawer = base.findViewById(R.id.listDrawer);
        drawer.performItemClick(drawer.getAdapter().getView(4, null, drawer), 4, 4);
        idle();
        ListView reports = base.findViewById(R.id.lvResports);
        reports.performItemClick(reports.getAdapter().getView(position, null, reports), position, position);
        // The cast is unchecked, so a report that opens an activity of the wrong type fails with a
        // ClassCastException where the caller assigns the result.
        return (T) AppHost.follow();
    }

    /**
     * Builds each row from the adapter and clicks the first one whose joined texts contain the
     * given text as a substring, so part of a name is enough. It fails if no row matches.
     */
    static void pick(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(text)) {
                list.performItemClick(row, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * Sets the query without submitting it, so the screen reacts to the text change; idle lets
     * that filtering run.
     */
    static void search(Activity screen, String query) {
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        SearchView view = (SearchView) MenuItemCompat.getActionView(toolbar.getMenu().findItem(R.id.action_search));
        view.setQuery(query, false);
        idle();
    }

    /** The filter button's popup menu, then the item with that title. */
    static void filter(Activity screen, String title) {
        AppHost.click(screen, R.id.btn_filter);
        // The popup is the latest one the application shadow recorded, and its items are found in
        // the first ListView inside its content.
        PopupWindow popup = shadowOf(AppHost.app()).getLatestPopupWindow();
        pick(listIn(popup.getContentView()), title);
    }

    /**
     * Depth-first search that returns the first ListView found, or null when there is none.
     */
    static ListView listIn(View view) {
        if (view instanceof ListView) return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            if (listIn(((ViewGroup) view).getChildAt(i)) != null) return listIn(((ViewGroup) view).getChildAt(i));
        return null;
    }

    /**
     * Looks up the four scale images for each of sales, lines and overdue by resource name. It
     * keeps the ids whose background is a plain colour matching the highlight colour, in
     * kind-then-scale order.
     */
    static List<Integer> highlighted(Activity screen) {
        List<Integer> ids = new ArrayList<>();
        for (String kind : new String[]{"ventas", "lineas", "morosidad"})
            for (int i = 1; i <= 4; i++) {
                int id = screen.getResources().getIdentifier("img_" + kind + "_escala_" + i, "id", screen.getPackageName());
                View view = screen.findViewById(id);
                if (view.getBackground() instanceof ColorDrawable
                        && ((ColorDrawable) view.getBackground()).getColor() == Color.parseColor("#790E4D")) ids.add(id);
            }
        return ids;
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Each row's texts joined by '|', the list laid out tall enough to show them all. */
    static List<String> rows(ViewGroup list) {
        // Lays the list out at 1080 by 20000 pixels so a RecyclerView creates a child view for
        // every item. A ListView's rows are instead built straight from its adapter, so all of its
        // items are counted.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<String> rows = new ArrayList<>();
        if (list instanceof ListView)
            for (int i = 0; i < ((ListView) list).getAdapter().getCount(); i++)
                rows.add(texts(((ListView) list).getAdapter().getView(i, null, list)));
        else
            for (int i = 0; i < list.getChildCount(); i++) rows.add(texts(list.getChildAt(i)));
        return rows;
    }

    static View rowContaining(RecyclerView list, String text) {
        // Calls rows only to force a layout; prefix matching lets "LECHES|" pick the line row
        // rather than the supplier header.
        rows(list);
        for (int i = 0; i < list.getChildCount(); i++)
            if (texts(list.getChildAt(i)).startsWith(text)) return list.getChildAt(i);
        throw new AssertionError("no row " + text);
    }

    static List<String> firsts(List<String> rows) {
        List<String> out = new ArrayList<>();
        // The bar is escaped because split takes a regular expression.
        for (String row : rows) out.add(row.split("\\|")[0]);
        return out;
    }

    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        // Drops the '|' that collect puts before the first text; a view with no text gives "".
        return out.length() == 0 ? "" : out.substring(1);
    }

    private static void collect(View view, StringBuilder out) {
        // Walks the view tree depth-first, parents before children. It skips EditText fields and
        // empty texts, and turns non-breaking spaces into plain ones so expected strings can use
        // ordinary spaces.
        if (view instanceof TextView && !(view instanceof EditText) && ((TextView) view).getText().length() > 0)
            out.append('|').append(((TextView) view).getText().toString().replace('\u00a0', ' '));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
    }
}
