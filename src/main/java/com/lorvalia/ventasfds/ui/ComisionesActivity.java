/*
 * Shows the commission standing of the zone held in SharedTools.zoneId. It downloads a list of
 * tier scales, then the commission record, and writes amounts, percentages, tier ranges and totals
 * into the screen. onCreate binds every view, sets up the toolbar and calls getEscalas, whose
 * success callback stores the scales in escalas and only then calls init, because init indexes
 * into that list. Both requests share one progress dialog, which stays open across the two calls
 * and is closed by whichever callback ends the chain. A second route, AsyncComisiones with
 * LoadData, reads a JSON payload from SchemeWebService on a background thread, turns it into
 * display strings in a ContentValues and writes them into a separate set of views.
 */
package com.lorvalia.ventasfds.ui;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lorvalia.ventasfds.Objects.ComisionObject;
import com.lorvalia.ventasfds.Objects.EscalaObject;
import com.lorvalia.ventasfds.R;
import com.lorvalia.ventasfds.Utils.RestClient;
import com.lorvalia.ventasfds.Utils.RestInterface;
import com.lorvalia.ventasfds.Utils.SharedTools;
import com.lorvalia.ventasfds.io.SchemeWebService;
import com.lorvalia.ventasfds.model.ExceptionsResult;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Retrofit delivers enqueue callbacks on the Android main thread, which is why the callbacks below
 * can write into these view fields directly.
 */
public class ComisionesActivity extends AppCompatActivity {
    /**
     * Set once by the getEscalas callback and read only by init. init expects at least twelve
     * entries: indexes 0 to 3 for the sales tiers, 4 to 7 for the lines tiers and 8 to 11 for the
     * morosidad tiers. get throws IndexOutOfBoundsException on a shorter list.
     */
    private List<EscalaObject> escalas;
    /**
     * Opened by getEscalas and kept open until init's callback or an error path dismisses it, so
     * every exit from either request has to dismiss it.
     */
    private MaterialDialog progress;
    /**
     * Header and total labels. The header ones receive HTML text so that only their values are
     * bold, while the basico and total labels get plain money strings.
     */
    private TextView lbl_zona, lbl_cuota_ventas, lbl_cuota_lineas, lbl_avance, lbl_cobertura, lbl_cobranza, lbl_basico, lbl_total_comisiones, lbl_total_remuneracion;
    private TextView resumen_ventas, resumen_lineas, resumen_morosidad, comision_ventas, comision_lineas, comision_morosidad;
    /**
     * These TextViews act as coloured boxes. init sets a background colour on each box whose tier
     * range contains the matching percentage and leaves the others unchanged.
     */
    private TextView img_ventas_escala_1, img_ventas_escala_2, img_ventas_escala_3, img_ventas_escala_4;
    private TextView img_lineas_escala_1, img_lineas_escala_2, img_lineas_escala_3, img_lineas_escala_4;
    private TextView img_morosidad_escala_1, img_morosidad_escala_2, img_morosidad_escala_3, img_morosidad_escala_4;
    /**
     * Range caption ("De x% A y%") and commission rate for each tier, numbered like the boxes
     * above.
     */
    private TextView lbl_ventas_escala_1_percent, lbl_ventas_escala_1_valor;
    private TextView lbl_ventas_escala_2_percent, lbl_ventas_escala_2_valor;
    private TextView lbl_ventas_escala_3_percent, lbl_ventas_escala_3_valor;
    private TextView lbl_ventas_escala_4_percent, lbl_ventas_escala_4_valor;
    private TextView lbl_lineas_escala_1_percent, lbl_lineas_escala_1_valor;
    private TextView lbl_lineas_escala_2_percent, lbl_lineas_escala_2_valor;
    private TextView lbl_lineas_escala_3_percent, lbl_lineas_escala_3_valor;
    private TextView lbl_lineas_escala_4_percent, lbl_lineas_escala_4_valor;
    private TextView lbl_morosidad_escala_1_percent, lbl_morosidad_escala_1_valor;
    private TextView lbl_morosidad_escala_2_percent, lbl_morosidad_escala_2_valor;
    private TextView lbl_morosidad_escala_3_percent, lbl_morosidad_escala_3_valor;
    private TextView lbl_morosidad_escala_4_percent, lbl_morosidad_escala_4_valor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every id looked up below must exist in this layout. findViewById returns null otherwise,
        // and the later setText or setBackgroundColor call in init throws NullPointerException.
        setContentView(R.layout.activity_comisiones_new);

        lbl_zona = (TextView) findViewById(R.id.lbl_zona);
        lbl_cuota_ventas = (TextView) findViewById(R.id.lbl_cuota_ventas);
        lbl_cuota_lineas = (TextView) findViewById(R.id.lbl_cuota_lineas);
        lbl_avance = (TextView) findViewById(R.id.lbl_avance);
        lbl_cobertura = (TextView) findViewById(R.id.lbl_cobertura_lineas);
        lbl_cobranza = (TextView) findViewById(R.id.lbl_cobranza);
        resumen_ventas = (TextView) findViewById(R.id.resumen_ventas);
        resumen_lineas = (TextView) findViewById(R.id.resumen_lineas);
        resumen_morosidad = (TextView) findViewById(R.id.resumen_morosidad);
        comision_ventas = (TextView) findViewById(R.id.comision_ventas);
        comision_lineas = (TextView) findViewById(R.id.comision_lineas);
        comision_morosidad = (TextView) findViewById(R.id.comision_morosidad);
        lbl_basico = (TextView) findViewById(R.id.lbl_basico);
        lbl_total_comisiones = (TextView) findViewById(R.id.lbl_total_comisiones);
        lbl_total_remuneracion = (TextView) findViewById(R.id.lbl_total_remuneracion);

        img_ventas_escala_1 = (TextView) findViewById(R.id.img_ventas_escala_1);
        img_ventas_escala_2 = (TextView) findViewById(R.id.img_ventas_escala_2);
        img_ventas_escala_3 = (TextView) findViewById(R.id.img_ventas_escala_3);
        img_ventas_escala_4 = (TextView) findViewById(R.id.img_ventas_escala_4);
        img_lineas_escala_1 = (TextView) findViewById(R.id.img_lineas_escala_1);
        img_lineas_escala_2 = (TextView) findViewById(R.id.img_lineas_escala_2);
        img_lineas_escala_3 = (TextView) findViewById(R.id.img_lineas_escala_3);
        img_lineas_escala_4 = (TextView) findViewById(R.id.img_lineas_escala_4);
        img_morosidad_escala_1 = (TextView) findViewById(R.id.img_morosidad_escala_1);
        img_morosidad_escala_2 = (TextView) findViewById(R.id.img_morosidad_escala_2);
        img_morosidad_escala_3 = (TextView) findViewById(R.id.img_morosidad_escala_3);
        img_morosidad_escala_4 = (TextView) findViewById(R.id.img_morosidad_escala_4);

        lbl_ventas_escala_1_percent = (TextView) findViewById(R.id.lbl_ventas_escala_1_percent);
        lbl_ventas_escala_1_valor = (TextView) findViewById(R.id.lbl_ventas_escala_1_valor);
        lbl_ventas_escala_2_percent = (TextView) findViewById(R.id.lbl_ventas_escala_2_percent);
        lbl_ventas_escala_2_valor = (TextView) findViewById(R.id.lbl_ventas_escala_2_valor);
        lbl_ventas_escala_3_percent = (TextView) findViewById(R.id.lbl_ventas_escala_3_percent);
        lbl_ventas_escala_3_valor = (TextView) findViewById(R.id.lbl_ventas_escala_3_valor);
        lbl_ventas_escala_4_percent = (TextView) findViewById(R.id.lbl_ventas_escala_4_percent);
        lbl_ventas_escala_4_valor = (TextView) findViewById(R.id.lbl_ventas_escala_4_valor);
        lbl_lineas_escala_1_percent = (TextView) findViewById(R.id.lbl_lineas_escala_1_percent);
        lbl_lineas_escala_1_valor = (TextView) findViewById(R.id.lbl_lineas_escala_1_valor);
        lbl_lineas_escala_2_percent = (TextView) findViewById(R.id.lbl_lineas_escala_2_percent);
        lbl_lineas_escala_2_valor = (TextView) findViewById(R.id.lbl_lineas_escala_2_valor);
        lbl_lineas_escala_3_percent = (TextView) findViewById(R.id.lbl_lineas_escala_3_percent);
        lbl_lineas_escala_3_valor = (TextView) findViewById(R.id.lbl_lineas_escala_3_valor);
        lbl_lineas_escala_4_percent = (TextView) findViewById(R.id.lbl_lineas_escala_4_percent);
        lbl_lineas_escala_4_valor = (TextView) findViewById(R.id.lbl_lineas_escala_4_valor);
        lbl_morosidad_escala_1_percent = (TextView) findViewById(R.id.lbl_morosidad_escala_1_percent);
        lbl_morosidad_escala_1_valor = (TextView) findViewById(R.id.lbl_morosidad_escala_1_valor);
        lbl_morosidad_escala_2_percent = (TextView) findViewById(R.id.lbl_morosidad_escala_2_percent);
        lbl_morosidad_escala_2_valor = (TextView) findViewById(R.id.lbl_morosidad_escala_2_valor);
        lbl_morosidad_escala_3_percent = (TextView) findViewById(R.id.lbl_morosidad_escala_3_percent);
        lbl_morosidad_escala_3_valor = (TextView) findViewById(R.id.lbl_morosidad_escala_3_valor);
        lbl_morosidad_escala_4_percent = (TextView) findViewById(R.id.lbl_morosidad_escala_4_percent);
        lbl_morosidad_escala_4_valor = (TextView) findViewById(R.id.lbl_morosidad_escala_4_valor);

        setUpToolbar();
        // Starts the two-step load each time onCreate runs; nothing here keeps the result across a
        // recreated activity.
        getEscalas();
    }

    /**
     * Uses the layout's toolbar as the action bar when one is present, and makes its up arrow
     * finish the activity so the user returns to the screen below it in the back stack.
     */
    private void setUpToolbar() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        // If the layout has no toolbar view, no action bar is set here instead of the screen
        // crashing.
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
            assert getSupportActionBar() != null;
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * First step of the load: requests the tier scales for the zone and hands over to init only on
     * a successful, non-empty reply.
     */
    public void getEscalas()
    {
        // Indeterminate spinner. It is not dismissed on the success path here because init's
        // request still runs under it.
        progress = new MaterialDialog.Builder(this)
                .title("Cargando datos")
                .content("Espere por favor")
                .progress(true, 0)
                .show();
        RestInterface api = RestClient.build();
        // The zone comes from the static SharedTools.zoneId, so it must be set before this screen
        // opens. Both requests use the same value.
        Call<List<EscalaObject>> call = api.getEscalasComisiones(SharedTools.zoneId);
        call.enqueue(new Callback<List<EscalaObject>>() {
            @Override
            public void onResponse(Response<List<EscalaObject>> response, Retrofit retrofit) {
                // isSuccess covers HTTP 2xx statuses; any other code goes to showResponseError and
                // the chain stops.
                if (response.isSuccess())
                {
                    // An empty list ends the chain with only a log entry, which leaves the
                    // layout's default texts on screen.
                    if(response.body().size()>0)
                    {
                        // Stored before init runs because init reads escalas inside its own
                        // callback.
                        escalas=response.body();
                        init();
                    }else{
                        progress.dismiss();
                        Log.e("Error", "Empty response");
                    }
                }else{
                    progress.dismiss();
                    // Non-2xx statuses are reported through RestClient.showResponseError with this
                    // activity as context, and init is not called.
                    RestClient.showResponseError(response,ComisionesActivity.this);
                }
            }
            @Override
            public void onFailure(Throwable t) {
                // Network or conversion failures close the dialog and are reported through
                // RestClient.showError; init is never reached.
                progress.dismiss();
                RestClient.showError(ComisionesActivity.this,t);
            }
        });
    }

    /**
     * Second step of the load: fetches the commission record for the zone and fills every label
     * from its first element and from escalas. It must run only after escalas is set, which
     * getEscalas ensures by calling it from its success path.
     */
    public void init()
    {
        RestInterface api = RestClient.build();
        Call<List<ComisionObject>> call = api.getComisionVendedor(SharedTools.zoneId);
        call.enqueue(new Callback<List<ComisionObject>>() {
            @Override
            public void onResponse(Response<List<ComisionObject>> response, Retrofit retrofit) {
                // Dismissed before the status checks, so the dialog closes on success, on an error
                // status and on an empty reply alike.
                progress.dismiss();
                if (response.isSuccess())
                {
                    if(response.body().size()>0)
                    {
                        // Only the first record is used; any further elements in the reply are
                        // ignored.
                        ComisionObject comision=response.body().get(0);
                        // The sales quota is rebuilt as progress plus remainder. For example, 8000
                        // achieved and 2000 remaining give a quota of 10000.
                        Double cuota_ventas=response.body().get(0).getAvanceVenta()+response.body().get(0).getRestanteVenta();
                        String cuota_lineas=String.valueOf(comision.getAvanceCuotaCobertura());
                        String avance_ventas=SharedTools.formatMoney(comision.getAvanceVenta());
                        String restante_ventas=SharedTools.formatMoney(comision.getRestanteVenta());
                        // The percentage is embedded the way Java string concatenation prints it,
                        // wrapped in spaces and parentheses. The same string is reused in the
                        // header and the summary texts.
                        String porcentaje_ventas=" ("+comision.getPorcentajeVenta()+"%) ";
                        String avance_lineas=String.valueOf(comision.getAvanceLinea());
                        String restante_lineas=String.valueOf(comision.getRestanteLinea());
                        String porcentaje_lineas=" ("+comision.getPorcentajeLinea()+"%) ";
                        String avance_morosidad=SharedTools.formatMoney(comision.getAvanceMorosidad());
                        String restante_morosidad=SharedTools.formatMoney(comision.getRestanteMorosidad());
                        String porcentaje_morosidad=" ("+comision.getPorcentajeMorosidad()+"%) ";
                        // Each header text is built as a small HTML string so that only the value
                        // part is bold. The values are parsed by fromHtml together with the tags.
                        lbl_zona.setText(Html.fromHtml("<b>"+SharedTools.zonaName+"</b>"));
                        lbl_cuota_ventas.setText(Html.fromHtml("Cuota Ventas: <b>"+ SharedTools.formatMoney(cuota_ventas)+"</b>"));
                        lbl_cuota_lineas.setText(Html.fromHtml("Cuota Lineas: <b>"+cuota_lineas+"</b>"));
                        lbl_avance.setText(Html.fromHtml("Avance Ventas: <b>"+ SharedTools.formatMoney(response.body().get(0).getAvanceVenta())+porcentaje_ventas+"</b>"));
                        lbl_cobertura.setText(Html.fromHtml("Avance Lineas: <b>"+String.valueOf(response.body().get(0).getAvanceLinea())+porcentaje_lineas+"</b>"));
                        lbl_cobranza.setText(Html.fromHtml("Cobranza: <b>"+avance_morosidad+porcentaje_morosidad+"</b>"));
                        // Sales tiers 1 to 3 match when the percentage lies in the inclusive range
                        // from inicio to fin of scales 0 to 2. Each check is independent, so a
                        // value on a shared boundary highlights both boxes; for example, 80
                        // against tiers 0–80 and 80–100 colours both.
                        if(comision.getPorcentajeVenta()>=escalas.get(0).getObjetivoInicio() && comision.getPorcentajeVenta()<=escalas.get(0).getObjectivoFin())
                        {
                            img_ventas_escala_1.setBackgroundColor(Color.parseColor("#790E4D"));
                        }
                        if(comision.getPorcentajeVenta()>=escalas.get(1).getObjetivoInicio() && comision.getPorcentajeVenta()<=escalas.get(1).getObjectivoFin())
                        {
                            img_ventas_escala_2.setBackgroundColor(Color.parseColor("#790E4D"));
                        }
                        if(comision.getPorcentajeVenta()>=escalas.get(2).getObjetivoInicio() && comision.getPorcentajeVenta()<=escalas.get(2).getObjectivoFin())
                        {
                            img_ventas_escala_3.setBackgroundColor(Color.parseColor("#790E4D"));
                        }
                        // The top sales tier has no upper bound: any percentage at or above the
                        // start of scale 3 highlights box 4.
                        if(comision.getPorcentajeVenta()>=escalas.get(3).getObjetivoInicio())
                        {
                            img_ventas_escala_4.setBackgroundColor(Color.parseColor("#790E4D"));
                        }
                        // The lines tiers follow the same pattern, checking getPorcentajeLinea
                        // against scales 4 to 7.
                        if(comision.getPorcentajeLinea()>=escalas.get(4).getObjetivoInicio() && comision.getPorcentajeLinea()<=escalas.get(4).getObjectivoFin())
                        {
                            img_lineas_escala_1.setBackgroundColor(Color.parseColor("#790E4D"));
                        }
                        if(comision.getPorcentajeLinea()>=escalas.get(5).getObjetivoInicio() && comision.getPorcentajeLinea()<=escalas.get(5).getObjectivoFin())
                        {
                            img_lineas_escala_2.setBackgroundColor(Color.parseColor("#790E4D"));
                        }
                        if(comision.getPorcentajeLinea()>=escalas.get(6).getObjetivoInicio() && comision.getPorcentajeLinea()<=escalas.get(6).getObjectivoFin())
                        {
                            img_lineas_escala_3.setBackgroundColor(Color.parseColor("#790E4D"));
                        }
                        if(comision.getPorcentajeLinea()>=escalas.get(7).getObjetivoInicio())
                        {
                            img_lineas_escala_4.setBackgroundColor(Color.parseColor("#790E4D"));
                        }
                        // The morosidad boxes read the scales in reverse order: box 1 uses scale
                        // 11, box 2 scale 10, box 3 scale 9 and box 4 scale 8.
                        if(comision.getPorcentajeMorosidad()>=escalas.get(11).getObjetivoInicio() && comision.getPorcentajeMorosidad()<=escalas.get(11).getObjectivoFin())
                        {
                            img_morosidad_escala_1.setBackgroundColor(Color.parseColor("#790E4D"));
                        }
                        if(comision.getPorcentajeMorosidad()>=escalas.get(10).getObjetivoInicio() && comision.getPorcentajeMorosidad()<=escalas.get(10).getObjectivoFin())
                        {
                            img_morosidad_escala_2.setBackgroundColor(Color.parseColor("#790E4D"));
                        }
                        if(comision.getPorcentajeMorosidad()>=escalas.get(9).getObjetivoInicio() && comision.getPorcentajeMorosidad()<=escalas.get(9).getObjectivoFin())
                        {
                            img_morosidad_escala_3.setBackgroundColor(Color.parseColor("#790E4D"));
                        }
                        // Box 4 has only an upper bound: any morosidad percentage at or below the
                        // end of scale 8 highlights it.
                        if(comision.getPorcentajeMorosidad()<=escalas.get(8).getObjectivoFin())
                        {
                            img_morosidad_escala_4.setBackgroundColor(Color.parseColor("#790E4D"));
                        }
                        // Tier captions show each scale's range and its commission rate. The
                        // open-ended sales and lines tiers show only their start value.
                        lbl_ventas_escala_1_percent.setText("De "+escalas.get(0).getObjetivoInicio()+"% A "+ escalas.get(0).getObjectivoFin()+"%");
                        lbl_ventas_escala_1_valor.setText("Comision: "+escalas.get(0).getPorcentajeComision()+"%");
                        lbl_ventas_escala_2_percent.setText("De "+escalas.get(1).getObjetivoInicio()+"% A "+ escalas.get(1).getObjectivoFin()+"%");
                        lbl_ventas_escala_2_valor.setText("Comision: "+escalas.get(1).getPorcentajeComision()+"%");
                        lbl_ventas_escala_3_percent.setText("De "+escalas.get(2).getObjetivoInicio()+"% A "+ escalas.get(2).getObjectivoFin()+"%");
                        lbl_ventas_escala_3_valor.setText("Comision: "+escalas.get(2).getPorcentajeComision()+"%");
                        lbl_ventas_escala_4_percent.setText("De "+escalas.get(3).getObjetivoInicio()+"%");
                        lbl_ventas_escala_4_valor.setText("Comision: "+escalas.get(3).getPorcentajeComision()+"%");

                        lbl_lineas_escala_1_percent.setText("De "+escalas.get(4).getObjetivoInicio()+"% A "+ escalas.get(4).getObjectivoFin()+"%");
                        lbl_lineas_escala_1_valor.setText("Comision: "+escalas.get(4).getPorcentajeComision()+"%");
                        lbl_lineas_escala_2_percent.setText("De "+escalas.get(5).getObjetivoInicio()+"% A "+ escalas.get(5).getObjectivoFin()+"%");
                        lbl_lineas_escala_2_valor.setText("Comision: "+escalas.get(5).getPorcentajeComision()+"%");
                        lbl_lineas_escala_3_percent.setText("De "+escalas.get(6).getObjetivoInicio()+"% A "+ escalas.get(6).getObjectivoFin()+"%");
                        lbl_lineas_escala_3_valor.setText("Comision: "+escalas.get(6).getPorcentajeComision()+"%");
                        lbl_lineas_escala_4_percent.setText("De "+escalas.get(7).getObjetivoInicio()+"%");
                        lbl_lineas_escala_4_valor.setText("Comision: "+escalas.get(7).getPorcentajeComision()+"%");

                        // The morosidad captions use the same reversed index order as the
                        // highlight checks. Here box 1 shows only the start of scale 11, while box
                        // 4 shows both ends of scale 8.
                        lbl_morosidad_escala_1_percent.setText("De "+escalas.get(11).getObjetivoInicio()+"%");
                        lbl_morosidad_escala_1_valor.setText("Comision: "+escalas.get(11).getPorcentajeComision()+"%");
                        lbl_morosidad_escala_2_percent.setText("De "+escalas.get(10).getObjetivoInicio()+"% A "+ escalas.get(10).getObjectivoFin()+"%");
                        lbl_morosidad_escala_2_valor.setText("Comision: "+escalas.get(10).getPorcentajeComision()+"%");
                        lbl_morosidad_escala_3_percent.setText("De "+escalas.get(9).getObjetivoInicio()+"% A "+ escalas.get(9).getObjectivoFin()+"%");
                        lbl_morosidad_escala_3_valor.setText("Comision: "+escalas.get(9).getPorcentajeComision()+"%");
                        lbl_morosidad_escala_4_percent.setText("De "+escalas.get(8).getObjetivoInicio()+"% A "+ escalas.get(8).getObjectivoFin()+"%");
                        lbl_morosidad_escala_4_valor.setText("Comision: "+escalas.get(8).getPorcentajeComision()+"%");
                        //Resumen
                        resumen_ventas.setText(Html.fromHtml("Venta: <b>"+avance_ventas + porcentaje_ventas+"</b>&nbsp;&nbsp;"+
                                "Restante: <b>"+restante_ventas+"</b>"));
                        // The lines summary shows the quota value from getAvanceCuotaCobertura,
                        // then the covered count with its percentage, then the remainder,
                        // separated by non-breaking spaces.
                        resumen_lineas.setText(Html.fromHtml("Lineas: <b>"+cuota_lineas + "</b>&nbsp;&nbsp;"+
                                "Coberturadas: <b>"+avance_lineas + porcentaje_lineas+"</b>&nbsp;&nbsp;"+
                                "Restante: <b>"+restante_lineas+"</b>"));
                        // The morosidad summary labels the progress figure as the collected amount
                        // and the remainder as morosidad, both formatted as money.
                        resumen_morosidad.setText(Html.fromHtml("Cobranza: <b>"+avance_morosidad + "</b>&nbsp;&nbsp;"+
                                "Morosidad: <b>"+restante_morosidad+" "+porcentaje_morosidad+"</b>"));
                        //Comisiones
                        comision_ventas.setText(SharedTools.formatMoney(response.body().get(0).getComisionVenta()));
                        // Per-category commission amounts come straight from the record, formatted
                        // as money; the same three values are summed below.
                        comision_lineas.setText(SharedTools.formatMoney(response.body().get(0).getComisionLinea()));
                        comision_morosidad.setText(SharedTools.formatMoney(response.body().get(0).getComisionMorosidad()));

                        // A fixed base of 500.0 is added to the commissions here. AsyncComisiones
                        // instead reads its base from the server payload.
                        Double basico=500.0;
                        // Example: commissions of 120 + 80 + 50 give a total of 250, and adding
                        // the base gives a remuneration of 750.
                        Double total_comisiones=comision.getComisionVenta()+comision.getComisionLinea()+comision.getComisionMorosidad();
                        Double total_remuneracion=basico+total_comisiones;
                        lbl_basico.setText(SharedTools.formatMoney(basico));
                        lbl_total_comisiones.setText(SharedTools.formatMoney(total_comisiones));
                        lbl_total_remuneracion.setText(SharedTools.formatMoney(total_remuneracion));

                    }else{
                        // A successful but empty reply only logs, since the dialog was already
                        // dismissed at the start of onResponse.
                        Log.e("Error", "Empty Response");
                    }
                }else{
                    // No dismiss is needed here because the dialog was closed at the start of
                    // onResponse.
                    RestClient.showResponseError(response,ComisionesActivity.this);
                }
            }
            @Override
            public void onFailure(Throwable t) {
                progress.dismiss();
                RestClient.showError(ComisionesActivity.this,t);
            }
        });
    }


    /**
     * Writes the strings prepared by AsyncComisiones into views looked up by id on each call.
     * Every key read here must match a key put in doInBackground; for example, "tvTotalComision"
     * and "tvTotalRemuneracion" are the names used for the two totals there.
     */
    private void LoadData(ContentValues contentValues)
    {
        TextView tvCuotaVenta = (TextView) findViewById(R.id.tvCuotaVenta);
        tvCuotaVenta.setText(contentValues.getAsString("Cuota"));

        TextView tvComisionVariable = (TextView) findViewById(R.id.tvComisionVariable);
        tvComisionVariable.setText(contentValues.getAsString("ComisionVariable"));

        TextView tvPartiVTPorcentaje = (TextView) findViewById(R.id.tvPartiVTPorcentaje);
        tvPartiVTPorcentaje.setText(contentValues.getAsString("PartVTPorcentaje"));

        TextView tvPartiVTSoles = (TextView) findViewById(R.id.tvPartiVTSoles);
        tvPartiVTSoles.setText(contentValues.getAsString("PartVTSoles"));

        TextView tvPartiVTMetas = (TextView) findViewById(R.id.tvPartiVTMetas);
        tvPartiVTMetas.setText(contentValues.getAsString("PartVTMetas"));

        TextView tvPartiCPocentaje = (TextView) findViewById(R.id.tvPartiCPocentaje);
        tvPartiCPocentaje.setText(contentValues.getAsString("PartCPorcentaje"));

        TextView tvPartiCSoles = (TextView) findViewById(R.id.tvPartiCSoles);
        tvPartiCSoles.setText(contentValues.getAsString("PartCSoles"));

        TextView tvPartiCMetas = (TextView) findViewById(R.id.tvPartiCMetas);
        tvPartiCMetas.setText(contentValues.getAsString("PartCMetas"));

        TextView tvPartiMPorcentaje = (TextView) findViewById(R.id.tvPartiMPorcentaje);
        tvPartiMPorcentaje.setText(contentValues.getAsString("PartMPorcentaje"));

        TextView tvPartiMSoles = (TextView) findViewById(R.id.tvPartiMSoles);
        tvPartiMSoles.setText(contentValues.getAsString("PartMSoles"));

        TextView tvPartiMMetas = (TextView) findViewById(R.id.tvPartiMMetas);
        tvPartiMMetas.setText(contentValues.getAsString("PartMMetas"));

        TextView tvPartiVEPorcentaje = (TextView) findViewById(R.id.tvPartiVEPorcentaje);
        tvPartiVEPorcentaje.setText(contentValues.getAsString("PartVEPorcentaje"));

        TextView tvPartiVESoles = (TextView) findViewById(R.id.tvPartiVESoles);
        tvPartiVESoles.setText(contentValues.getAsString("PartVESoles"));

        TextView tvPartiVEMetas = (TextView) findViewById(R.id.tvPartiVEMetas);
        tvPartiVEMetas.setText(contentValues.getAsString("PartVEMetas"));

        TextView tvParameVTLogro1 = (TextView) findViewById(R.id.tvParameVTLogro1);
        tvParameVTLogro1.setText(contentValues.getAsString("ParaVTLogro1"));

        TextView tvParameVTLogro2 = (TextView) findViewById(R.id.tvParameVTLogro2);
        tvParameVTLogro2.setText(contentValues.getAsString("ParaVTLogro2"));

        TextView tvParameVTPorcentaje = (TextView) findViewById(R.id.tvParameVTPorcentaje);
        tvParameVTPorcentaje.setText(contentValues.getAsString("ParaVTPorcentaje"));

        TextView tvVentaTotalComision = (TextView) findViewById(R.id.tvVentaTotalComision);
        tvVentaTotalComision.setText(contentValues.getAsString("ParaVTComision"));

        TextView tvParameCLogro1 = (TextView) findViewById(R.id.tvParameCLogro1);
        tvParameCLogro1.setText(contentValues.getAsString("ParaCLogro1"));

        TextView tvParameCLogro2 = (TextView) findViewById(R.id.tvParameCLogro2);
        tvParameCLogro2.setText(contentValues.getAsString("ParaCLogro2"));

        TextView tvCoberturaComision = (TextView) findViewById(R.id.tvCoberturaComision);
        tvCoberturaComision.setText(contentValues.getAsString("ParaCComision"));

        TextView tvParameMLogro1 = (TextView) findViewById(R.id.tvParameMLogro1);
        tvParameMLogro1.setText(contentValues.getAsString("ParaMLogro1"));

        TextView tvParameMLogro2 = (TextView) findViewById(R.id.tvParameMLogro2);
        tvParameMLogro2.setText(contentValues.getAsString("ParaMLogro2"));

        TextView tvParameMPorcentaje = (TextView) findViewById(R.id.tvParameMPorcentaje);
        tvParameMPorcentaje.setText(contentValues.getAsString("ParaMPorcentaje"));

        TextView tvMorosidadComision = (TextView) findViewById(R.id.tvMorosidadComision);
        tvMorosidadComision.setText(contentValues.getAsString("ParaMComision"));

        TextView tvParameVELogro1 = (TextView) findViewById(R.id.tvParameVELogro1);
        tvParameVELogro1.setText(contentValues.getAsString("ParaVELogro1"));

        TextView tvParameVELogro2 = (TextView) findViewById(R.id.tvParameVELogro2);
        tvParameVELogro2.setText(contentValues.getAsString("ParaVELogro2"));

        TextView tvParameVEPorcentaje = (TextView) findViewById(R.id.tvParameVEPorcentaje);
        tvParameVEPorcentaje.setText(contentValues.getAsString("ParaVEPorcentaje"));

        TextView tvVentaEstrategicaComision = (TextView) findViewById(R.id.tvVentaEstrategicaComision);
        tvVentaEstrategicaComision.setText(contentValues.getAsString("ParaVEComision"));

        TextView tvTotalComision = (TextView) findViewById(R.id.tvTotalComision);
        tvTotalComision.setText(contentValues.getAsString("tvTotalComision"));

        TextView tvBasico = (TextView) findViewById(R.id.tvBasico);
        tvBasico.setText(contentValues.getAsString("Basico"));

        TextView tvTotalRemuneracion = (TextView) findViewById(R.id.tvTotalRemuneracion);
        tvTotalRemuneracion.setText(contentValues.getAsString("tvTotalRemuneracion"));
    }

    /**
     * Background loader. It calls SchemeWebService for the zone off the main thread and converts
     * the first object of the "Datos" array into display strings. On success it hands them to
     * LoadData from onPostExecute, on the main thread.
     */
    private class AsyncComisiones extends AsyncTask<Void, Void, Boolean>
    {
        private ProgressDialog progressDialog = new ProgressDialog(ComisionesActivity.this);
        /**
         * Holds the service result, or the caught exception when the call or parsing throws, for
         * the alert in onPostExecute.
         */
        private ExceptionsResult exceptionsResult;
        /**
         * Written only in doInBackground and read in onPostExecute; AsyncTask orders the two so
         * the read sees the filled values.
         */
        private ContentValues contentValues;

        public AsyncComisiones()
        {
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Keeps the back key from closing the dialog while the load runs.
            progressDialog.setCancelable(false);
            progressDialog.setTitle(getResources().getString(R.string.wait));
            progressDialog.setMessage(getResources().getString(R.string.load));
            exceptionsResult = new ExceptionsResult();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try
            {
                // Replaces the instance made in the constructor. If the call itself throws, the
                // constructor's instance is the one that receives the exception.
                exceptionsResult = new SchemeWebService().getComisiones(SharedTools.zoneId+"");
                // Any result other than Ok skips parsing and returns false, leaving the service's
                // own error fields for onPostExecute.
                if (exceptionsResult.result == ExceptionsResult.Result.Ok)
                {
                    // "#.##" prints at most two decimals and drops trailing zeros; for example,
                    // 1234.567 becomes "1234.57" and 12.0 becomes "12".
                    DecimalFormat df = new DecimalFormat("#.##");
                    contentValues = new ContentValues();
                    JSONArray jsonArray = exceptionsResult.jsonObject.getJSONArray("Datos");
                    // Only the first object of the array is read. A missing "Datos" key, an empty
                    // array or a missing field throws JSONException, which lands in the catch.
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    // The four commission amounts and the base are kept as doubles because they
                    // are summed for the totals below.
                    double ParaVTComision = jsonObject.getDouble("ParaVTComision");
                    double ParaCComision = jsonObject.getDouble("ParaCComision");
                    double ParaMComision = jsonObject.getDouble("ParaMComision");
                    double ParaVEComision = jsonObject.getDouble("ParaVEComision");
                    double Basico = jsonObject.getDouble("Basico");
                    contentValues.put("Cuota", df.format(jsonObject.getDouble("Cuota")));
                    contentValues.put("ComisionVariable", df.format(jsonObject.getDouble("ComisionVariable")));
                    contentValues.put("PartVTPorcentaje", df.format(jsonObject.getDouble("PartVTPorcentaje")) + "%");
                    contentValues.put("PartVTSoles", "S/ " + df.format(jsonObject.getDouble("PartVTSoles")));
                    // The metas and logro fields are passed through as strings, with no number
                    // formatting.
                    contentValues.put("PartVTMetas", jsonObject.getString("PartVTMetas"));
                    contentValues.put("PartCPorcentaje", df.format(jsonObject.getDouble("PartCPorcentaje")) + "%");
                    contentValues.put("PartCSoles", "S/ " + df.format(jsonObject.getDouble("PartCSoles")));
                    contentValues.put("PartCMetas", jsonObject.getString("PartCMetas"));
                    contentValues.put("PartMPorcentaje", df.format(jsonObject.getDouble("PartMPorcentaje")) + "%");
                    contentValues.put("PartMSoles", "S/ " + df.format(jsonObject.getDouble("PartMSoles")));
                    contentValues.put("PartMMetas", jsonObject.getString("PartMMetas"));
                    contentValues.put("PartVEPorcentaje", df.format(jsonObject.getDouble("PartVEPorcentaje")) + "%");
                    contentValues.put("PartVESoles", "S/ " + df.format(jsonObject.getDouble("PartVESoles")));
                    contentValues.put("PartVEMetas", jsonObject.getString("PartVEMetas"));
                    contentValues.put("ParaVTLogro1", jsonObject.getString("ParaVTLogro1"));
                    contentValues.put("ParaVTLogro2", jsonObject.getString("ParaVTLogro2"));
                    contentValues.put("ParaVTPorcentaje", df.format(jsonObject.getDouble("ParaVTPorcentaje")) + "%");
                    // Commission amounts are concatenated as raw doubles rather than through df,
                    // so 150 shows as "S/ 150.0".
                    contentValues.put("ParaVTComision", "S/ " + ParaVTComision);
                    contentValues.put("ParaCLogro1", jsonObject.getString("ParaCLogro1"));
                    contentValues.put("ParaCLogro2", jsonObject.getString("ParaCLogro2"));
                    contentValues.put("ParaCComision", "S/ " + ParaCComision);
                    contentValues.put("ParaMLogro1", jsonObject.getString("ParaMLogro1"));
                    contentValues.put("ParaMLogro2", jsonObject.getString("ParaMLogro2"));
                    contentValues.put("ParaMPorcentaje", df.format(jsonObject.getDouble("ParaMPorcentaje")) + "%");
                    contentValues.put("ParaMComision", "S/ " + ParaMComision);
                    contentValues.put("ParaVELogro1", jsonObject.getString("ParaVELogro1"));
                    contentValues.put("ParaVELogro2", jsonObject.getString("ParaVELogro2"));
                    contentValues.put("ParaVEPorcentaje", df.format(jsonObject.getDouble("ParaVEPorcentaje")) + "%");
                    contentValues.put("ParaVEComision", "S/ " + ParaVEComision);
                    // Example: 100.0 + 50.0 + 25.5 + 10.0 gives "S/ 185.5". The remuneration entry
                    // adds Basico to the same sum.
                    contentValues.put("tvTotalComision", "S/ " + (ParaVTComision + ParaCComision + ParaMComision + ParaVEComision));
                    contentValues.put("Basico", "S/ " + Basico);
                    contentValues.put("tvTotalRemuneracion", "S/ " + (ParaVTComision + ParaCComision + ParaMComision + ParaVEComision + Basico));
                    return true;
                }
            }catch(Exception ex){
                // Stored so onPostExecute can show it; the method then falls through to return
                // false.
                exceptionsResult.exception = ex;
            }
            return false;
        }

        @Override
        protected void onPreExecute() {
            // With setCancelable(false) the back key does not cancel this dialog, so the listener
            // runs only if something cancels it directly. It then cancels the task with
            // interruption, and AsyncTask calls onCancelled instead of onPostExecute.
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    AsyncComisiones.this.cancel(true);
                }
            });
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Dismissed before either branch so the spinner never outlives the task.
            progressDialog.dismiss();
            // The Boolean is unboxed here; doInBackground only returns true or false.
            if (result) {
                LoadData(contentValues);
            } else {
                // Shows the service's error message and the exception text together in one alert.
                SharedTools.ShowAlertDialog(exceptionsResult.errorMessage.toString()+"\n"+exceptionsResult.exception.toString(), ComisionesActivity.this);
            }
        }
    }

}
