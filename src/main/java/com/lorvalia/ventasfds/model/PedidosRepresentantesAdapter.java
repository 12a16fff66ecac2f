/*
 * Fills each row of a list of representatives' orders from a list of PedidosRepresentante records
 * held by reference: customer trade name, a colored one-letter status tile, order number, sale
 * total and start date. getCount and getItem read that same list, and getItemId returns the row
 * position itself, so ids shift if the list changes order.
 */
package com.lorvalia.ventasfds.model;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.lorvalia.ventasfds.R;
import com.lorvalia.ventasfds.ui.PedidosRepresentantesActivity;

import java.util.ArrayList;

public class PedidosRepresentantesAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<PedidosRepresentantesActivity.PedidosRepresentante> arrayList;

    public PedidosRepresentantesAdapter(Context context, ArrayList<PedidosRepresentantesActivity.PedidosRepresentante> arrayList) {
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

    /**
     * Reuses convertView when the list hands one back and inflates layout_list_order only when it
     * is null, so every field below must be set on each call or a recycled row would show another
     * order's data.
     */
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.layout_list_order, null);
        }

        TextView tvNameCustomer = (TextView) convertView.findViewById(R.id.tvCustomerName);
        tvNameCustomer.setText(arrayList.get(position).PERS_NombreComercial);


        ImageView img_status=(ImageView)convertView.findViewById(R.id.img_status);
        // Starts from a blank white tile so that a status matching none of the seven strings below
        // still replaces the tile left on a recycled row.
        TextDrawable drawable=TextDrawable.builder().buildRect("", ContextCompat.getColor(context,R.color.white));
        String status=arrayList.get(position).Estado;
        // Matching is exact and case-sensitive; "Anulado" and "Aprobado" both show the letter A
        // and differ only by color, e.g. "Aprobado" gives an A on approved_color.
        if(status.equals("Pendiente")){
            drawable = TextDrawable.builder()
                    .buildRect("P", ContextCompat.getColor(context,R.color.slope_color));
        }else if(status.equals("Cerrado")){
            drawable = TextDrawable.builder()
                    .buildRect("C", ContextCompat.getColor(context,R.color.close_color));
        }else if(status.equals("Retenido")){
            drawable = TextDrawable.builder()
                    .buildRect("R", ContextCompat.getColor(context,R.color.refused_color));
        }else if(status.equals("Guardado")){
            drawable = TextDrawable.builder()
                    .buildRect("G", ContextCompat.getColor(context,R.color.save_color));
        }else if(status.equals("Anulado")){
            drawable = TextDrawable.builder()
                    .buildRect("A", ContextCompat.getColor(context,R.color.canceled_color));
        }else if(status.equals("Aprobado")){
            drawable = TextDrawable.builder()
                    .buildRect("A", ContextCompat.getColor(context,R.color.approved_color));
        }else if(status.equals("Despachado")){
            drawable = TextDrawable.builder()
                    .buildRect("D", ContextCompat.getColor(context,R.color.dispatched_color));
        }
        img_status.setImageDrawable(drawable);

        TextView tvOrId = (TextView) convertView.findViewById(R.id.tvOrId);
        // The order id goes through String.valueOf, and the sale value and date are concatenated
        // as they are, with no number or date formatting here.
        tvOrId.setText("N° Pedido: " + String.valueOf(arrayList.get(position).PEDI_Id));

        TextView tvNameZone = (TextView) convertView.findViewById(R.id.tvNameZone);
        tvNameZone.setText("Total: S/. " + arrayList.get(position).ValorVenta);

        TextView tvDate = (TextView) convertView.findViewById(R.id.tvDate);
        tvDate.setText("Fecha: " + arrayList.get(position).PEDI_FechaInicio);

        return convertView;
    }
}
