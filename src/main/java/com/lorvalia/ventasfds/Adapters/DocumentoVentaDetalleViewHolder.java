/*
 * Displays one product line of a sales document: code and name, line, lot, expiry date, quantity,
 * three discount percentages, unit price, gross value and subtotal. The constructor looks up the
 * eleven labels once, and bind only writes text into them.
 */
package com.lorvalia.ventasfds.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.lorvalia.ventasfds.Objects.DocumentoVentaDetalleModel;
import com.lorvalia.ventasfds.R;

public class DocumentoVentaDetalleViewHolder extends RecyclerView.ViewHolder {

    private final Context ctx;

    private final TextView lbl_producto;
    private final TextView lbl_linea;
    private final TextView lbl_lote;
    private final TextView lbl_fecha_vencimiento;
    private final TextView lbl_cantidad;
    private final TextView lbl_dscto_fin;
    private final TextView lbl_dscto_item;
    private final TextView lbl_dscto_adic;
    private final TextView lbl_precio_unitario;
    private final TextView lbl_valor_bruto;
    private final TextView lbl_subtotal;

    public DocumentoVentaDetalleViewHolder(final View itemView, final Context context){
        super(itemView);
        this.ctx = context;
        lbl_producto = (TextView) itemView.findViewById(R.id.lbl_producto);
        lbl_linea = (TextView) itemView.findViewById(R.id.lbl_linea);
        lbl_lote = (TextView) itemView.findViewById(R.id.lbl_lote);

        lbl_fecha_vencimiento = (TextView) itemView.findViewById(R.id.lbl_fecha_vencimiento);
        lbl_cantidad = (TextView) itemView.findViewById(R.id.lbl_cantidad);
        lbl_dscto_fin = (TextView) itemView.findViewById(R.id.lbl_dscto_fin);

        lbl_dscto_item = (TextView) itemView.findViewById(R.id.lbl_dscto_item);
        lbl_dscto_adic = (TextView) itemView.findViewById(R.id.lbl_dscto_adic);
        lbl_precio_unitario = (TextView) itemView.findViewById(R.id.lbl_precio_unitario);

        lbl_valor_bruto = (TextView) itemView.findViewById(R.id.lbl_valor_bruto);
        lbl_subtotal = (TextView) itemView.findViewById(R.id.lbl_subtotal);

    }

    /**
     * Values are printed as their getters return them, without SharedTools.formatMoney, so each
     * amount shows whatever digits the model holds after the S/. prefix.
     */
    public void bind(DocumentoVentaDetalleModel model){
        lbl_producto.setText(model.getPROD_Codigo() + " - " + model.getPROD_Nombre());
        lbl_linea.setText(model.getLIPR_Nombre());
        lbl_lote.setText("Lote Nº: " + model.getDVDE_NumeroLote());

        // The expiry date is printed exactly as the model returns it, with no parsing or
        // reformatting here.
        lbl_fecha_vencimiento.setText("F/V: " + model.getDVDE_FechaVencimiento());
        lbl_cantidad.setText(String.valueOf(model.getDVDE_Cantidad()));
        // Each discount gets a percent sign appended without any scaling, so a stored 5 reads 5%.
        lbl_dscto_fin.setText("Dcto. Fin. " + model.getDVDE_DescuentoFinanciero() + "%");

        lbl_dscto_item.setText("Dcto. Item. " + model.getDVDE_DescuentoItem() + "%");
        lbl_dscto_adic.setText("Dcto. Adic. " + model.getDVDE_DescuentoAdicional() + "%");
        // The price fields go through Html.fromHtml so that only the amount is bold.
        lbl_precio_unitario.setText(Html.fromHtml("P. Unitario: <b>S/." + model.getDVDE_PrecioUnitario() + "</b>"));

        lbl_valor_bruto.setText(Html.fromHtml("V. Bruto: <b>S/." + model.getDVDE_ValorBruto() + "</b>"));
        // Only the subtotal has a font color tag as well as bold, and here a space follows S/.,
        // unlike the two price lines above.
        lbl_subtotal.setText(Html.fromHtml("Sub Total: <font color='#8E105A'><b>S/. " + model.getDVDE_SubTotal() + "</b></font>"));
    }
}
