/*
 * Shows each ModelListOrder as a row with customer name, a colored letter badge for the order
 * status, order number, zone and date. Tapping the badge opens SeguimientoPedidoActivity for that
 * order, passing its id as the "pediId" extra. An order with a null id is labeled "NO SINC." and
 * ignores the tap.
 */
package com.lorvalia.ventasfds.model;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.lorvalia.ventasfds.Activities.SeguimientoPedidoActivity;
import com.lorvalia.ventasfds.R;

import java.util.ArrayList;

public class ListOrderAdapter extends BaseAdapter {
    private ColorGenerator generator = ColorGenerator.MATERIAL;

    private Context context;
    private ArrayList<ModelListOrder> arrayList;

    public ListOrderAdapter(Context context, ArrayList<ModelListOrder> arrayList){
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.layout_list_order, null);
        }

        TextView tvCustomerName = convertView.findViewById(R.id.tvCustomerName);
        tvCustomerName.setText(arrayList.get(position).getCU_NAME());

        ImageView img_status = convertView.findViewById(R.id.img_status);

        // Default badge is an empty white rectangle. It stays for any status not matched below,
        // including case variants such as "pendiente".
        TextDrawable drawable = TextDrawable.builder().buildRect("", ContextCompat.getColor(context,R.color.white));
        String status = arrayList.get(position).getOR_STATUS();

        // The status must be non-null because equals is called on it. "Anulado" and "Aprobado"
        // share the letter "A" and differ only by color resource.
        if (status.equals("Pendiente")){
            drawable = TextDrawable.builder().buildRect("P", ContextCompat.getColor(context,R.color.slope_color));
        }else if (status.equals("Cerrado")){
            drawable = TextDrawable.builder().buildRect("C", ContextCompat.getColor(context,R.color.close_color));
        }else if (status.equals("Retenido")){
            drawable = TextDrawable.builder().buildRect("R", ContextCompat.getColor(context,R.color.refused_color));
        }else if (status.equals("Guardado")){
            drawable = TextDrawable.builder().buildRect("G", ContextCompat.getColor(context,R.color.save_color));
        }else if (status.equals("Anulado")){
            drawable = TextDrawable.builder().buildRect("A", ContextCompat.getColor(context,R.color.canceled_color));
        }else if (status.equals("Aprobado")){
            drawable = TextDrawable.builder().buildRect("A", ContextCompat.getColor(context,R.color.approved_color));
        }else if (status.equals("Despachado")){
            drawable = TextDrawable.builder().buildRect("D", ContextCompat.getColor(context,R.color.dispatched_color));
        }

        img_status.setImageDrawable(drawable);

        TextView tvOrId = convertView.findViewById(R.id.tvOrId);
        // A null getOR_ID marks an order that is not synchronized, so the row reads "N° Pedido: NO
        // SINC.".
        if (arrayList.get(position).getOR_ID() != null){
            tvOrId.setText("N° Pedido: " + arrayList.get(position).getOR_ID());
        }else{
            tvOrId.setText("N° Pedido: NO SINC.");
        }

        TextView tvNameZone = convertView.findViewById(R.id.tvNameZone);
        tvNameZone.setText(arrayList.get(position).getCU_NAMEZONE());

        TextView tvDate = convertView.findViewById(R.id.tvDate);
        // Keeps only the first ten characters of the home date, dropping anything after them. A
        // string shorter than ten characters throws StringIndexOutOfBoundsException.
        tvDate.setText("Fecha: " + arrayList.get(position).getOR_DATE_HOME().substring(0,10));

        final int index = position;

        // A new listener is set on every getView call and replaces the one from the view's
        // previous row. A recycled badge therefore always opens the order at its current position.
        img_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (arrayList.get(index).getOR_ID() == null) return; //Un pedido no sincronizado no tiene seguimiento
                Intent i = new Intent(context,SeguimientoPedidoActivity.class);
                // The id is sent as a String through String.valueOf, so the receiving activity
                // must read "pediId" as a String extra.
                i.putExtra("pediId",String.valueOf(arrayList.get(index).getOR_ID()));
                context.startActivity(i);
            }
        });

        return convertView;
    }
}
