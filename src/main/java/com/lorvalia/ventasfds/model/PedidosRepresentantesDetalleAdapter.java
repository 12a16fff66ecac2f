/*
 * Renders the lines of one order, one PedidosRepresentanteDetalle per row: product code and name,
 * product line, unit price, subtotal, and requested and served quantities, with bonus lines
 * tinted. Rows are recycled, so each call sets every field and color again.
 */
package com.lorvalia.ventasfds.model;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvalia.ventasfds.R;
import com.lorvalia.ventasfds.ui.PedidosRepresentantesDetalleActivity;

import java.util.ArrayList;

public class PedidosRepresentantesDetalleAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<PedidosRepresentantesDetalleActivity.PedidosRepresentanteDetalle> arrayList;

    public PedidosRepresentantesDetalleAdapter(Context context, ArrayList<PedidosRepresentantesDetalleActivity.PedidosRepresentanteDetalle> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    public int getCount() {
        return arrayList.size();
    }

    public Object getItem(int position) {
        return arrayList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.layout_list_order_detail, null);
        }

        // Both branches set the background because a recycled row may carry the bonus tint from an
        // earlier line; only IsBonificacion equal to 1 counts as a bonus.
        if(arrayList.get(position).IsBonificacion==1){
            convertView.findViewById(R.id.linearLayout1).setBackgroundColor(convertView.getResources().getColor(R.color.blue_clair));
        }else{
            convertView.findViewById(R.id.linearLayout1).setBackgroundColor(convertView.getResources().getColor(R.color.white));
        }

        TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
        tvName.setText(arrayList.get(position).PROD_Codigo + "-" + arrayList.get(position).PROD_Nombre);

        TextView tvDressed = (TextView) convertView.findViewById(R.id.tvDressed);
            int cantAtendida = arrayList.get(position).PEDE_CantidadAtendida;
            // When nothing has been served the row shows just a space and the unit in black;
            // otherwise the served amount turns red whenever it differs from the requested one,
            // e.g. 7 served of 10 requested gives "7 " plus the unit in red, while 10 of 10 stays
            // black.
            if (cantAtendida <= 0) {
                    tvDressed.setTextColor(Color.BLACK);
                    tvDressed.setText(" " + arrayList.get(position).Unidad);
                } else {
                    if (cantAtendida == arrayList.get(position).PEDE_CantidadSolicitada) {
                        tvDressed.setTextColor(Color.BLACK);
                    } else {
                        tvDressed.setTextColor(Color.RED);
                    }
            tvDressed.setText(cantAtendida + " " + arrayList.get(position).Unidad);
        }



        TextView tvLine = (TextView) convertView.findViewById(R.id.tvLine);
        tvLine.setText(arrayList.get(position).LIPR_Nombre);

        TextView tvSubTotal = (TextView) convertView.findViewById(R.id.tvSubTotal);
        // Subtotal and unit price are shown as stored, prefixed with "S/.", with no rounding here.
        tvSubTotal.setText("S/."+arrayList.get(position).PEDE_SubTotal);

        TextView tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
        tvPrice.setText("S/."+arrayList.get(position).PEDE_PrecioUnitario);

        TextView tvRequest = (TextView) convertView.findViewById(R.id.tvRequest);
        tvRequest.setText(String.valueOf("Cant. Solicitada: " + arrayList.get(position).PEDE_CantidadSolicitada));

        TextView tvStock = (TextView) convertView.findViewById(R.id.tvStock);
        // The stock field is always a dash in this row.
        tvStock.setText("-");

        return convertView;
    }
}
