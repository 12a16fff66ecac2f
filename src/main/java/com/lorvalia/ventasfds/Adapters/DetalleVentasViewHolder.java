/*
 * Fills one sales-detail row with a client's initial icon, name, code, total sales and a
 * percentage ring. The constructor only caches the views, and DetalleVentasAdapter calls bind for
 * each position it shows.
 */
package com.lorvalia.ventasfds.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.lorvalia.ventasfds.Objects.DetalleVentaObject;
import com.lorvalia.ventasfds.R;
import com.lorvalia.ventasfds.Utils.SharedTools;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Timer;

public class DetalleVentasViewHolder extends RecyclerView.ViewHolder {

    private final Context ctx;
    private final TextView lbl_cliente;
    private final ImageView img_cliente;
    private final TextView lbl_codigo;
    private final TextView lbl_monto;
    private final DonutProgress progreso;
    private Timer timer;
    private ColorGenerator generator = ColorGenerator.MATERIAL;
    private final DecimalFormat precision = new DecimalFormat("0.00", new DecimalFormatSymbols(new Locale("en", "US")));

    public DetalleVentasViewHolder(final View itemView, final Context context){
        super(itemView);
        this.ctx = context;
        lbl_cliente = (TextView) itemView.findViewById(R.id.lbl_cliente);
        img_cliente = (ImageView) itemView.findViewById(R.id.img_cliente);
        lbl_codigo = (TextView) itemView.findViewById(R.id.lbl_codcliente);
        lbl_monto = (TextView) itemView.findViewById(R.id.lbl_monto);
        progreso = (DonutProgress) itemView.findViewById(R.id.progreso);
    }

    public void bind(DetalleVentaObject model){
        // The color is keyed by the client code rather than the name, so a given code always gets
        // the same color.
        int color = generator.getColor(model.getcodigo());

        try{
            // Taking the first character throws for a null or empty name, which is why this runs
            // inside try; on a recycled row the earlier client's icon remains.
            TextDrawable drawable = TextDrawable.builder().buildRound(String.valueOf(model.getcliente().substring(0, 1)), color);
            img_cliente.setImageDrawable(drawable);
        }catch (Exception e){
            // no initial available (missing or empty client name): keep the image unchanged
        }

        lbl_cliente.setText(model.getcliente());
        lbl_codigo.setText("Código: " + model.getcodigo());
        // The sales total goes through SharedTools.formatMoney, unlike the percentage below.
        lbl_monto.setText("Total de Ventas: " + SharedTools.formatMoney(model.getventa()));
        // The ring takes the integer part, so 75.8 draws 75 while the label reads 75.8%.
        progreso.setProgress(model.getporcentajeventa().intValue());
        progreso.setText(String.valueOf(model.getporcentajeventa()+"%"));
    }
}
