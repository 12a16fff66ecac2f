/*
 * Fills rows of layout_list_product from a list of ModelListProduct records for an Android list
 * view, keeping the caller's ArrayList rather than a copy. getView reuses a recycled row when one
 * is passed in. It then writes the code and name, price, line, promotion with an optional bonus,
 * and stock into that row's text views.
 */
package com.lorvalia.ventasfds.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvalia.ventasfds.R;

import java.util.ArrayList;

public class ListProductAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ModelListProduct> arrayList;

    public ListProductAdapter(Context context, ArrayList<ModelListProduct> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids are stable only while the list order stays the same.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.layout_list_product, null);
        }

        TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
        // Code and name are joined with a dash, so code "A01" and name "Item" give "A01 - Item".
        tvName.setText(arrayList.get(position).getPrCode() + " - " + arrayList.get(position).getPrName());

        TextView tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
        // The price string is shown as is after the prefix, so "12.50" becomes "S/.12.50".
        tvPrice.setText("S/." + arrayList.get(position).getPrPrice());

        TextView tvLine = (TextView) convertView.findViewById(R.id.tvLine);
        tvLine.setText(arrayList.get(position).getPrLine());

        TextView tvPrincipioActivo = (TextView) convertView.findViewById(R.id.tvPrincipioActivo);

        TextView tvPromotion = (TextView) convertView.findViewById(R.id.tvPromotion);

        // Bonus and promotion must both be non-null, since both are trimmed. A bonus that is blank
        // after trimming shows the trimmed promotion alone. Otherwise the bonus goes on a second
        // line, so promotion "2x1" and bonus " 10% " give "2x1", a newline, then "10%".
        if(arrayList.get(position).getPrBonus().trim().length()==0)
            tvPromotion.setText(arrayList.get(position).getPrPromotion().trim());
        else
            tvPromotion.setText(arrayList.get(position).getPrPromotion().trim() + "\n" + arrayList.get(position).getPrBonus().trim());

        TextView tvStock = (TextView) convertView.findViewById(R.id.tvStock);
        tvStock.setText("Stock: " + arrayList.get(position).getPrStock());

        return convertView;
    }
}
