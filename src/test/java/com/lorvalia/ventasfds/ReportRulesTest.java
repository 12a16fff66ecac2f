/*
 * Robolectric tests that sign in before each test, with the back-end started before each test and
 * stopped after, then open report screens through the ReportJobsTest helpers. One test sets and
 * clears a filter on the line-progress report and compares the list rows and the count label. The
 * other makes the back-end unreachable in three ways: it is stopped, a call's connection is cut,
 * or an answer is held until its screen is destroyed. Each report must show the error, leave its
 * list without an adapter, drop its loading dialog, and show nothing new once its screen is gone.
 */
package com.lorvalia.ventasfds;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lorvalia.ventasfds.Activities.AvancePorLineaActivity;
import com.lorvalia.ventasfds.ui.AvanceProveedorActivity;
import com.lorvalia.ventasfds.ui.DetalleVentas;
import com.lorvalia.ventasfds.ui.DocumentosMorosidad;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import static com.lorvalia.ventasfds.ReportJobsTest.filter;
import static com.lorvalia.ventasfds.ReportJobsTest.report;
import static com.lorvalia.ventasfds.ReportJobsTest.rows;
import static com.lorvalia.ventasfds.ReportJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the reports rest on: AvancePorLineaActivity's filters and section totals, and a back-end out of reach. */
@RunWith(RobolectricTestRunner.class)
public class ReportRulesTest {
    /**
     * Signed-in activity from which every report screen in these tests is opened.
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
    public void lineFiltersKeepOnlyTheLinesTheyNameAndRemovingThemRestoresSectionsAndTotals() throws Exception {
        AvancePorLineaActivity screen = report(base, 3);
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.lista_avance_por_linea);
        // The adapter is set only once the answer has loaded, and the filter assertions below read
        // its item count, so they must wait for it.
        AppHost.waitUntil(() -> list.getAdapter() != null);

        // no line reaches 100 %: nothing is left, not even a section header
        filter(screen, "Alcanzadas");
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals("Lineas Alcanzadas: 0", text(screen, R.id.lbl_lines_coberturadas));

        filter(screen, "Quitar filtro");
        // Supplier header rows come before their lines. Each header's totals are the sums of its
        // lines: 18,000.00 + 6,000.00 = 24,000.00 cuota and 14,230.30 + 4,220.00 = 18,450.30
        // avance. Each line's Restante is Cuota minus Avance, e.g. 18,000.00 − 14,230.30 =
        // 3,769.70.
        assertEquals(Arrays.asList(
                "LACTEOS DEL SUR S.A.C.|T.Cuota: S/ 24,000.00     T.Avance: S/ 18,450.30",
                "LECHES|Cuota: S/ 18,000.00|Avance: S/ 14,230.30|Restante: S/ 3,769.70|2",
                "YOGURES|Cuota: S/ 6,000.00|Avance: S/ 4,220.00|Restante: S/ 1,780.00|1",
                "BEBIDAS ANDINAS S.A.|T.Cuota: S/ 15,000.00     T.Avance: S/ 9,820.00",
                "BEBIDAS|Cuota: S/ 15,000.00|Avance: S/ 9,820.00|Restante: S/ 5,180.00|3"), rows(list));
        // Counts only the three line rows, not the two supplier headers.
        assertEquals("Lineas: 3", text(screen, R.id.lbl_lines_coberturadas));
    }

    @Test
    public void reportsTellTheUserWhenTheBackEndCannotBeReached() throws Exception {
        // Stopped before any report opens, so the requests of the first two reports cannot
        // connect.
        AppHost.stopBackEnd();

        AvancePorLineaActivity lines = report(base, 3);
        AppHost.waitUntil(() -> String.valueOf(SignInTest.message()).startsWith("Error de conexión"));
        // A failed load leaves the list with no adapter at all, not an empty one.
        assertEquals(null, ((RecyclerView) lines.findViewById(R.id.lista_avance_por_linea)).getAdapter());

        AvanceProveedorActivity suppliers = report(base, 1);
        // The supplier report uses a different error prefix from the line report, so each waits
        // for its own text.
        AppHost.waitUntil(() -> String.valueOf(SignInTest.message()).startsWith("Error en [Esquema Web Service]"));
        assertEquals(null, ((ListView) suppliers.findViewById(R.id.lvAvanceProveedor)).getAdapter());

        // the scales come, then the commissions' connection is cut: the loading dialog goes with the error
        AppHost.startBackEnd();
        // The zero-count latch lets this front act at once, unlike the loop below, where a latch
        // of one holds the answer back.
        HttpServer cut = AppHost.front("getComisionesVendedor", 0, new CountDownLatch(0));
        report(base, 0);
        AppHost.waitUntil(() -> String.valueOf(SignInTest.message()).startsWith("Error de conexión"));
        // Only a loading MaterialDialog still showing fails the test; the error alert itself is an
        // ordinary dialog and passes.
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            assertFalse(dialog instanceof MaterialDialog && dialog.isShowing());
        cut.stop(0);
        AppHost.stopBackEnd();

        // a report left before its request ends says nothing more: the request goes with the screen
        for (Class<? extends Activity> type : Arrays.asList(DetalleVentas.class, DocumentosMorosidad.class)) {
            AppHost.startBackEnd();
            CountDownLatch gate = new CountDownLatch(1);
            // The latch keeps the /get answer back until the screen has been destroyed, so the
            // reply can only arrive after the activity is gone.
            HttpServer front = AppHost.front("/get", 500, gate);
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(type).setup();
            // Dialog shown while the screen was set up; any dialog raised by the late reply would
            // replace it as the latest.
            Dialog before = ShadowDialog.getLatestDialog();
            screen.get().finish();
            screen.pause().stop().destroy();
            gate.countDown();
            // Gives the released answer up to 5000 ms to post work to the main looper, stopping
            // early once the looper has something queued.
            for (long until = System.currentTimeMillis() + 5000; shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < until; )
                Thread.sleep(10);
            AppHost.idle();
            // Same instance means the destroyed screen raised no dialog for the late reply.
            assertSame(before, ShadowDialog.getLatestDialog());
            front.stop(0);
            AppHost.stopBackEnd();
        }
    }
}
