/*
 * Fills a history list row from each ModelHistory: document number, emission date, quantity, three
 * discount percentages, lot, unit price and sale value. Values are joined to Spanish labels
 * exactly as the getters return them, with no number formatting.
 */
package com.lorvalia.ventasfds.model;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvalia.ventasfds.R;

import java.util.ArrayList;

public class HistoryReportAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ModelHistory> arrayList;

    public HistoryReportAdapter(Context context, ArrayList<ModelHistory> arrayList){
        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position){return arrayList.get(position);}

    @Override
    public long getItemId(int position){return position;}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is. Every label is overwritten below, so no text from the
        // previous item remains.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.layout_list_history, null);
        }

        TextView lbl_documento = (TextView) convertView.findViewById(R.id.lbl_documento);
        TextView lbl_emision = (TextView) convertView.findViewById(R.id.lbl_emision);
        TextView lbl_cantidad = (TextView) convertView.findViewById(R.id.lbl_cantidad);
        TextView lbl_dcto_fin = (TextView) convertView.findViewById(R.id.lbl_dscto_fin);
        TextView lbl_dcto_item = (TextView) convertView.findViewById(R.id.lbl_dscto_item);
        TextView lbl_dcto_adic = (TextView) convertView.findViewById(R.id.lbl_dscto_adic);
        TextView lbl_lote = (TextView) convertView.findViewById(R.id.lbl_lote);
        TextView lbl_valor_unitario = (TextView) convertView.findViewById(R.id.lbl_valor_unitario);
        TextView lbl_valor_venta = (TextView) convertView.findViewById(R.id.lbl_valor_venta);

        lbl_documento.setText(arrayList.get(position).getDOVE_NumeroSunat());
        lbl_emision.setText("Emisión: "+arrayList.get(position).getDOVE_FechaEmision());
        lbl_cantidad.setText("Cantidad: "+arrayList.get(position).getDVDE_Cantidad());
        // Each discount is shown as the getter's value followed by "%", so a value of 5 reads
        // "Dcto. Fin. 5%".
        lbl_dcto_fin.setText("Dcto. Fin. "+arrayList.get(position).getDVDE_DescuentoFinanciero()+"%");
        lbl_dcto_item.setText("Dcto. Item. "+arrayList.get(position).getDVDE_DescuentoItem()+"%");
        lbl_dcto_adic.setText("Dcto Adic. "+arrayList.get(position).getDVDE_DescuentoAdicional()+"%");
        lbl_lote.setText("Lote: "+arrayList.get(position).getDVDE_NumeroLote());
        // Html.fromHtml turns the markup into styled text, so the amount appears bold after "S/.
        // ". Any HTML characters in the value are parsed as markup too.
        lbl_valor_unitario.setText(Html.fromHtml("V. Unitario: <b>S/. "+arrayList.get(position).getDVDE_PrecioUnitario()+"</b>"));
        // Built like the unit price, but the sale value is also colored through a font tag.
        lbl_valor_venta.setText(Html.fromHtml("V. Venta: <font color='#7a2667'><b>S/. "+arrayList.get(position).getDVDE_SubTotal()+"</b></font>"));


        return convertView;
    }
}
