/*
 * Renders each AvanceProveedorActivity.AvanceObj as a list row with its proveedor name, its venta
 * as a currency amount, and what remains to reach the fixed value 500. The list given to the
 * constructor is kept by reference and read on every getCount and getView call, so changes to it
 * show once the list view is refreshed.
 */
package com.lorvalia.ventasfds.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvalia.ventasfds.R;
import com.lorvalia.ventasfds.ui.AvanceProveedorActivity;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class AvanceProveedorAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<AvanceProveedorActivity.AvanceObj> arrayList;

    public AvanceProveedorAdapter(Context context, ArrayList<AvanceProveedorActivity.AvanceObj> arrayList){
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
        // Only a missing row view is inflated. A recycled one keeps its old text and color, which
        // is why both branches below set the color and the remaining amount.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.layout_list_avance, null);
        }

        // The formatter is rebuilt on each getView call with the es-PE locale, so amounts use that
        // locale's currency symbol and separators.
        Locale localePE =  new Locale("es","pe");
        NumberFormat currencyFormatter =  NumberFormat.getCurrencyInstance(localePE);

        TextView proveedor = (TextView) convertView.findViewById(R.id.proveedor);
        TextView avance = (TextView) convertView.findViewById(R.id.avance);
        TextView restante = (TextView) convertView.findViewById(R.id.restante);

        proveedor.setText( arrayList.get(position).proveedor );
        avance.setText(String.valueOf(currencyFormatter.format(arrayList.get(position).venta)));

        /** Para obtener el Total restante */
        double avc = arrayList.get(position).venta;
        double total = 500;

        // The test is strictly greater. A venta of exactly 500 takes the else branch, gets
        // refused_color and shows 0 remaining, while a venta of 320 shows 180 remaining.
        if (avc>total){
            avance.setTextColor(context.getResources().getColor(R.color.approved_color));
            restante.setText(String.valueOf(currencyFormatter.format(0)));
        }else{
            avance.setTextColor(context.getResources().getColor(R.color.refused_color));
            double totalFalta = total - avc;
            restante.setText(String.valueOf(currencyFormatter.format(totalFalta)));
        }


        return convertView;
    }
}
