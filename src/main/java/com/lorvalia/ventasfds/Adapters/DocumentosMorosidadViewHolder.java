/*
 * Fills one overdue-document row with the client and its condition, the document type and number,
 * days overdue, the amount, the overdue balance, the issue date and the days since issue. The
 * constructor caches the views and requires an AppCompatActivity context. bind keeps the last
 * bound model in documentomoroso and writes text into the labels. Money goes through
 * SharedTools.formatMoney, while dates and day counts are printed as the model returns them.
 */
package com.lorvalia.ventasfds.Adapters;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.lorvalia.ventasfds.Objects.DocumentoMorosidadObject;
import com.lorvalia.ventasfds.R;
import com.lorvalia.ventasfds.Utils.SharedTools;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Timer;

public class DocumentosMorosidadViewHolder extends RecyclerView.ViewHolder {

    private final Context ctx;
    private final AppCompatActivity activity;
    private final ImageView img_moroso;
    private final TextView lbl_cliente;
    private final TextView lbl_documento;
    private final TextView lbl_diasmorosidad;
    private final TextView lbl_importe;
    private final TextView lbl_saldomorosidad;

    private final TextView lblFechaEmision;
    private final TextView lblDiasEmision;

    private Timer timer;
    private ColorGenerator generator = ColorGenerator.MATERIAL;
    /**
     * Holds the model most recently passed to bind and is replaced on each rebind.
     */
    private DocumentoMorosidadObject documentomoroso;
    private final DecimalFormat precision = new DecimalFormat("0.00", new DecimalFormatSymbols(new Locale("en", "US")));

    public DocumentosMorosidadViewHolder(final View itemView, final Context context){
        super(itemView);
        // The cast throws ClassCastException unless the context is an AppCompatActivity.
        this.activity = (AppCompatActivity) context;
        this.ctx = context;
        img_moroso = (ImageView) itemView.findViewById(R.id.img_moroso);
        lbl_cliente = (TextView) itemView.findViewById(R.id.lbl_cliente);
        lbl_documento = (TextView) itemView.findViewById(R.id.lbl_documento);
        lbl_diasmorosidad = (TextView) itemView.findViewById(R.id.lbl_diasmorosidad);
        lbl_importe = (TextView) itemView.findViewById(R.id.lbl_importe);
        lbl_saldomorosidad = (TextView) itemView.findViewById(R.id.lbl_saldomorosidad);

        lblFechaEmision = (TextView) itemView.findViewById(R.id.lblFechaEmision);
        lblDiasEmision = (TextView) itemView.findViewById(R.id.lblDiasEmision);
    }

    public void bind(DocumentoMorosidadObject model){
        this.documentomoroso = model;
        SimpleDateFormat date_formart = new SimpleDateFormat("dd/MM/yyyy");

        // The condition follows the client name in parentheses, so client A with condition B reads
        // A (B).
        lbl_cliente.setText(model.getCliente() + " (" + model.getCondicion() + ")");
        lbl_documento.setText(model.getTipodoc() + " " + model.getDocumento());
        // The day count is inserted unchanged between the label and the word Días.
        lbl_diasmorosidad.setText("Días de Morosidad: " + model.getDiasmorosidad() + " Días" );

        // Both amounts are formatted before being embedded in bold markup.
        String importe = SharedTools.formatMoney(model.getImporte());
        String saldomoroso = SharedTools.formatMoney(model.getSaldomorosidad());
        lbl_importe.setText(Html.fromHtml("Importe: <b>" + importe + "</b>"));
        lbl_saldomorosidad.setText(Html.fromHtml("Saldo de Morosidad: <b>" + saldomoroso + "</b>"));

        // The issue date is printed exactly as the model returns it.
        lblFechaEmision.setText("Emisión: " + model.getFechaEmision());
        lblDiasEmision.setText(model.getDiasemision() + " Días");
    }

}
