/*
 * Fills a collection detail row from each PlanillaCobranzaDetalleObject: commercial customer name,
 * a debt field, document number, date and collected amount. Both money fields come from the same
 * getPCDE_Importe value: one is reformatted and one is shown as received.
 */
package com.lorvalia.ventasfds.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvalia.ventasfds.Objects.PlanillaCobranzaDetalleObject;
import com.lorvalia.ventasfds.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class ListCollectionDetailAdapter extends BaseAdapter {
    private Context context;
    private List<PlanillaCobranzaDetalleObject> arrayList;
    /**
     * The "0.00" pattern with US symbols gives two decimals and a dot separator whatever the
     * device locale, so 12.5 becomes "12.50".
     */
    private final DecimalFormat precision = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));

    public ListCollectionDetailAdapter(Context context, List<PlanillaCobranzaDetalleObject> arrayList){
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
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.layout_list_collection_detail, null);
        }

        TextView tvCustomerName = (TextView) convertView.findViewById(R.id.tvCustomerName);
        tvCustomerName.setText(arrayList.get(position).getPERS_NombreComercial());

        TextView tvDebt = (TextView) convertView.findViewById(R.id.tvDebt);
        // Double.parseDouble needs a numeric string. A null value throws NullPointerException and
        // text such as "12,50" throws NumberFormatException, and either one propagates out of
        // getView.
        Double saldo = Double.parseDouble(arrayList.get(position).getPCDE_Importe());
        tvDebt.setText("S/ " + precision.format(saldo));

        TextView tvNumberDocument = (TextView) convertView.findViewById(R.id.tvNumberDocument);
        tvNumberDocument.setText(arrayList.get(position).getPcdDocumento());

        TextView tvDateIssue = (TextView) convertView.findViewById(R.id.tvDateIssue);
        tvDateIssue.setText(arrayList.get(position).getPLCO_FechaPlanilla());

        TextView tvAmountCollection = (TextView) convertView.findViewById(R.id.tvAmountCollection);
        // Unlike tvDebt, this keeps the raw string, so "12.5" shows as "S/ 12.5" here and "S/
        // 12.50" above.
        tvAmountCollection.setText("S/ " + arrayList.get(position).getPCDE_Importe());

        return convertView;
    }
}
