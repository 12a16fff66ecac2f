/*
 * Shows one sales line's quota progress as a list row and, when the row is tapped, opens a dialog
 * with that line's weekly breakdown fetched from the server. bind fills the row from an
 * AvancePorLineaObject and keeps it in avance. onClick reads that field, so a row must be bound
 * before it can be clicked. The click shows a blocking progress dialog and calls
 * getAvancePorLineaDetalle asynchronously with the shared zone id and the line id. On success it
 * copies the rows into mModels, wraps them in AvancePorLineaDetalleAdapter and shows them in a
 * second dialog with a header and a totals footer.
 */
package com.lorvalia.ventasfds.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.lorvalia.ventasfds.Objects.AvancePorLineaDetalleObject;
import com.lorvalia.ventasfds.Objects.AvancePorLineaObject;
import com.lorvalia.ventasfds.R;
import com.lorvalia.ventasfds.Utils.Divider;
import com.lorvalia.ventasfds.Utils.RestClient;
import com.lorvalia.ventasfds.Utils.RestInterface;
import com.lorvalia.ventasfds.Utils.SharedTools;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class AvancePorLineaViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final Context ctx;
    private final AppCompatActivity activity;
    private final ImageView img_linea;
    private final TextView lbl_linea;
    private final TextView lbl_cuota;
    private final TextView lbl_avance;
    private final TextView lbl_restante;
    private final DonutProgress progreso;
    private final TextView badge;
    private Timer timer;
    private ColorGenerator generator = ColorGenerator.MATERIAL;
    /**
     * Row currently bound; set by bind and read by onClick to choose which line to query.
     */
    private AvancePorLineaObject avance;
    private final DecimalFormat precision = new DecimalFormat("0.00", new DecimalFormatSymbols(new Locale("en", "US")));
    /**
     * Rebuilt on each successful query and handed to the list inside the detail dialog.
     */
    private AvancePorLineaDetalleAdapter mAdapter;
    private List<AvancePorLineaDetalleObject> mModels;
    private RecyclerView mRecyclerView;

    public AvancePorLineaViewHolder(final View itemView, final Context context){
        super(itemView);
        // The context must be an AppCompatActivity, otherwise this cast throws ClassCastException;
        // the activity supplies the layout inflater and hosts the dialogs.
        this.activity = (AppCompatActivity) context;
        this.ctx = context;
        img_linea = (ImageView) itemView.findViewById(R.id.img_linea);
        lbl_linea = (TextView) itemView.findViewById(R.id.lbl_linea);
        lbl_cuota = (TextView) itemView.findViewById(R.id.lbl_cuota);
        lbl_avance = (TextView) itemView.findViewById(R.id.lbl_avance);
        lbl_restante = (TextView) itemView.findViewById(R.id.lbl_restante);
        progreso = (DonutProgress) itemView.findViewById(R.id.progreso);
        badge = (TextView) itemView.findViewById(R.id.badge);
        // The whole row is the click target, handled by onClick below.
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(final View view) {
        // The spinner cannot be dismissed by the user while the request runs; every callback
        // branch dismisses it.
        final MaterialDialog progress = new MaterialDialog.Builder(this.activity)
                .title("Consultando")
                .content("Espere por favor")
                .cancelable(false)
                .progress(true,0).show();

        Log.e("Linea:", String.valueOf(this.avance.getLIPR_Nombre()));
        // A new list on each tap, so rows from an earlier query are not carried into this dialog.
        mModels = new ArrayList<AvancePorLineaDetalleObject>();
        mModels.clear();
        final RestInterface api = RestClient.build();
        // The query is keyed by the zone id held in SharedTools and the id of the line bound to
        // this row.
        Call<List<AvancePorLineaDetalleObject>> call = api.getAvancePorLineaDetalle(SharedTools.zoneId,this.avance.getLIPR_Id());
        // enqueue returns immediately and the request runs in the background; the detail dialog is
        // built only inside the callbacks.
        call.enqueue(new Callback<List<AvancePorLineaDetalleObject>>() {
            @Override
            public void onResponse(Response<List<AvancePorLineaDetalleObject>> response, Retrofit retrofit) {
                // isSuccess covers HTTP 2xx codes; any other status goes to the else branch and
                // RestClient's error display.
                if (response.isSuccess()) {
                    progress.dismiss();
                    // Footer totals: weekly advances are summed as doubles and monthly percentages
                    // as ints. For example, advances 100.50 and 200.00 with percentages 20 and 35
                    // give 300.50 and 55%.
                    Double avance_total = 0.00;
                    int porcentaje_total = 0;
                    for(int i=0;i<response.body().size();i++){
                        avance_total = avance_total + response.body().get(i).getAvanceSemanal();
                        porcentaje_total = porcentaje_total + response.body().get(i).getPorcentajeMensual();
                        // Each response row is copied field by field into a new detail object
                        // before it is added to mModels.
                        AvancePorLineaDetalleObject item = new AvancePorLineaDetalleObject(response.body().get(i).getLineaId(),
                                response.body().get(i).getProveedor(),
                                response.body().get(i).getLinea(),
                                response.body().get(i).getCuota(),
                                response.body().get(i).getSemana(),
                                response.body().get(i).getObjetivoSemanal(),
                                response.body().get(i).getAvanceSemanal(),
                                response.body().get(i).getPorcentajeSemanal(),
                                response.body().get(i).getPorcentajeMensual());
                        mModels.add(item);
                        mAdapter = new AvancePorLineaDetalleAdapter(ctx,mModels);
                    }
                    // The dialog layout is inflated against the clicked row's parent for layout
                    // parameters but not attached to it, since the dialog takes the view as its
                    // custom content.
                    View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_avance_por_linea_detalle, (ViewGroup) view.getParent(),false);
                    final MaterialDialog detalle_dialog = new MaterialDialog.Builder(ctx)
                            .title("Avance Semanal")
                            .customView(dialogView,false)
                            .positiveText("Cerrar")
                            .build();
                    // The list inside the dialog uses a vertical layout with Divider lines between
                    // rows and the adapter built from mModels.
                    mRecyclerView = (RecyclerView)  dialogView.findViewById(R.id.listaAvancePorLineaDetalle);
                    mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
                    mRecyclerView.setHasFixedSize(true);
                    RecyclerView.ItemDecoration itemDecoration = new Divider(activity);
                    mRecyclerView.addItemDecoration(itemDecoration);
                    mRecyclerView.setAdapter(mAdapter);

                    TextView lbl_header = (TextView) dialogView.findViewById(R.id.header);
                    TextView lbl_footer = (TextView) dialogView.findViewById(R.id.footer);

                    // Header and quota come from the first row only; with an empty body, get(0)
                    // throws IndexOutOfBoundsException at this point.
                    lbl_header.setText(Html.fromHtml("<b>"+response.body().get(0).getProveedor()+"</b>"));
                    // The footer shows the first row's quota, the summed advance and the summed
                    // percentage, separated by runs of non-breaking spaces.
                    lbl_footer.setText(Html.fromHtml("T.CUOTA: <b>"+ SharedTools.formatMoney(response.body().get(0).getCuota())+"</b>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;T.AVANCE: <b>"+ SharedTools.formatMoney(avance_total) + "</b>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;T.PORCENTAJE: <b>"+ porcentaje_total + "%</b>"));

                    detalle_dialog.show();
                } else {
                    // Error status: the spinner is dismissed and RestClient shows the server's
                    // error response.
                    progress.dismiss();
                    Log.e("Error", "Bad Response");
                    RestClient.showResponseError(response, activity);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Network or conversion failure: the spinner is dismissed and RestClient shows the
                // throwable.
                progress.dismiss();
                Log.e("Error", "Network Error");
                RestClient.showError(activity, t);
            }
        });
    }

    /**
     * Stores the model for onClick and fills the row: round initial icon, name, quota, advance,
     * remaining amount, progress ring and coverage badge.
     */
    public void bind(AvancePorLineaObject model){
        this.avance = model;
        // The color is derived from the line name, so a given name gets the same color on every
        // rebind.
        int color = generator.getColor(model.getLIPR_Nombre());
        // Uses the first character of the name; nothing catches the exception that substring
        // throws for an empty name.
        TextDrawable drawable = TextDrawable.builder().buildRound(String.valueOf(model.getLIPR_Nombre().substring(0, 1)), color);
        img_linea.setImageDrawable(drawable);
        lbl_linea.setText(String.valueOf(model.getLIPR_Nombre()));
        lbl_cuota.setText(Html.fromHtml("Cuota: <b>"+ SharedTools.formatMoney(model.getPRVE_Cuota()) + "</b>"));
        lbl_avance.setText(Html.fromHtml("Avance: <b>"+ SharedTools.formatMoney(model.getAvance()) +"</b>"));

        // Remaining is quota minus advance, floored at zero: quota 1000 and advance 1200 give
        // -200, which is shown as 0.00.
        Double restante  = (model.getPRVE_Cuota() - model.getAvance());
        restante = (restante > 0.00) ? restante : 0.00;
        lbl_restante.setText(Html.fromHtml("Restante: <b>"+ SharedTools.formatMoney(restante) +"</b>"));

        // The ring is capped at 100 while its label keeps the real percentage, so 130 draws a full
        // ring labeled 130%.
        int value = (model.getPorcentaje() > 100) ? 100 : model.getPorcentaje();
        // The stroke color follows the band of the capped value: below 50, 50 to 89, and 90 or
        // more each get their own color.
        if(value < 50){
            progreso.setFinishedStrokeColor(Color.parseColor("#FF5468"));
        }else if(value < 90){
            progreso.setFinishedStrokeColor(Color.parseColor("#FABE4D"));
        }else{
            progreso.setFinishedStrokeColor(Color.parseColor("#4DFA90"));
        }
        progreso.setProgress(value);
        progreso.setText(String.valueOf(model.getPorcentaje()) + "%");
        // The badge shows the coverage value as a plain number.
        badge.setText(String.valueOf(model.getCobertura()));
    }
}
