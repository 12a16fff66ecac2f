/*
 * Fills one row with a line's weekly quota, progress, shortfall and surplus, plus a round week
 * badge and a donut chart. bind works out the shortfall and surplus from the quota and progress
 * amounts, caps the percentage for the chart and picks the chart colour from three bands.
 */
package com.lorvalia.ventasfds.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.lorvalia.ventasfds.Objects.AvancePorLineaDetalleObject;
import com.lorvalia.ventasfds.R;
import com.lorvalia.ventasfds.Utils.SharedTools;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Timer;

public class AvancePorLineaDetalleViewHolder extends RecyclerView.ViewHolder {
    private final TextView lbl_linea, lbl_cuota, lbl_avance, lbl_restante, lbl_sobrante;
    private final ImageView img_linea;
    private final Context ctx;
    private final DonutProgress progreso;

    private Timer timer;

    /**
     * Material palette; the same week number always yields the same badge colour.
     */
    private ColorGenerator generator = ColorGenerator.MATERIAL;
    /**
     * Two-decimal format that always uses '.' as the decimal separator, whatever the device
     * locale.
     */
    private final DecimalFormat precision = new DecimalFormat("0.00",
            new DecimalFormatSymbols(Locale.US));

    public AvancePorLineaDetalleViewHolder(View itemView, Context context) {
        super(itemView);
        ctx = context;
        img_linea = (ImageView) itemView.findViewById(R.id.img_linea);
        lbl_linea = (TextView) itemView.findViewById(R.id.lbl_linea);
        lbl_cuota = (TextView) itemView.findViewById(R.id.lbl_cuota);
        lbl_avance = (TextView) itemView.findViewById(R.id.lbl_avance);
        lbl_restante = (TextView) itemView.findViewById(R.id.lbl_restante);
        lbl_sobrante = (TextView) itemView.findViewById(R.id.lbl_sobrante);
        progreso = (DonutProgress) itemView.findViewById(R.id.progreso);
    }

    public void bind(final AvancePorLineaDetalleObject model) {

        // The badge shows the week number on a colour keyed to that number.
        int color = generator.getColor(model.getSemana());
        TextDrawable drawable = TextDrawable.builder().buildRound(String.valueOf(model.getSemana()), color);
        img_linea.setImageDrawable(drawable);
        lbl_linea.setText(String.valueOf(model.getLinea()));

        lbl_cuota.setText(Html.fromHtml("Couta Semanal: <b>"+SharedTools.formatMoney(model.getObjetivoSemanal())+"</b>"));
        lbl_avance.setText(Html.fromHtml("Avance Semanal: <b>" + SharedTools.formatMoney(model.getAvanceSemanal())+"</b>"));

        // Shortfall and surplus are both clamped at zero, so at most one is positive. A quota of
        // 1000 with progress 750 gives shortfall 250 and surplus 0; progress 1200 gives shortfall
        // 0 and surplus 200.
        Double restante = model.getObjetivoSemanal() - model.getAvanceSemanal();
        Double restante_value = restante > 0 ? restante : 0;
        Double sobrante_value = model.getAvanceSemanal() > model.getObjetivoSemanal() ? model.getAvanceSemanal() - model.getObjetivoSemanal() : 0;

        lbl_restante.setText(Html.fromHtml("Faltante: <b>" + SharedTools.formatMoney(restante_value)+"</b>"));
        lbl_sobrante.setText(Html.fromHtml("Sobrante: <b>" +SharedTools.formatMoney(sobrante_value)+"</b>"));

        // The chart value is capped at 100 so a line above quota still draws a full ring; for
        // example, 130 becomes 100.
        final int value = model.getPorcentajeSemanal() > 100 ? 100 : model.getPorcentajeSemanal();

        // Below 50, from 50 to 89, and 90 or more each get their own stroke colour, and the band
        // is chosen from the capped value.
        if(value < 50){
            progreso.setFinishedStrokeColor(Color.parseColor("#FF5468"));
        }else if(value < 90){
            progreso.setFinishedStrokeColor(Color.parseColor("#FABE4D"));
        }else{
            progreso.setFinishedStrokeColor(Color.parseColor("#4DFA90"));
        }

        progreso.setProgress(value);
        // The label uses the uncapped percentage, so 130 reads "130%" while the ring is full.
        progreso.setText(String.valueOf(model.getPorcentajeSemanal())+"%");

    }
}
