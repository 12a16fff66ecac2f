/*
 * Shows each ModelListOrderDetail as a row with product code and name, dispatched quantity with
 * its measure, line, subtotal, unit price, requested quantity and stock. Bonus items get the
 * blue_clair background, and the dispatched quantity turns red when it differs from the requested
 * one.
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

import java.util.ArrayList;

public class ListOrderDetailAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ModelListOrderDetail> arrayList;

    public ListOrderDetailAdapter(Context context, ArrayList<ModelListOrderDetail> arrayList){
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
            convertView = layoutInflater.inflate(R.layout.layout_list_order_detail, null);
        }
        // getOrdIsBonus must be non-null, and only "1" marks a bonus row. Both branches set the
        // background because a recycled view would otherwise keep the previous row's color.
        if (arrayList.get(position).getOrdIsBonus().equals("1")) {
            convertView.findViewById(R.id.linearLayout1).setBackgroundColor(convertView.getResources().getColor(R.color.blue_clair));
        }else{
            convertView.findViewById(R.id.linearLayout1).setBackgroundColor(convertView.getResources().getColor(R.color.white));
        }

        TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
        tvName.setText(arrayList.get(position).getPrCode() + "-" + arrayList.get(position).getPrName());

        TextView tvDressed = (TextView) convertView.findViewById(R.id.tvDressed);
        String dressed = arrayList.get(position).getOrdDressed();
        // With no dispatched value, only a space and the measure are shown, in black.
        if (dressed == null){
            tvDressed.setTextColor(Color.BLACK);
            tvDressed.setText(" " +
                    arrayList.get(position).getPrMeasure());
        } else {
            // The values are compared as strings: "10" against "10" stays black, while "10"
            // against "10.0" or "8" turns red.
            if (dressed.equals(arrayList.get(position).getOrdRequest()))
                tvDressed.setTextColor(Color.BLACK);
            else
                tvDressed.setTextColor(Color.RED);
            tvDressed.setText(arrayList.get(position).getOrdDressed() + " " +
                    arrayList.get(position).getPrMeasure());
        }
        TextView tvLine = (TextView) convertView.findViewById(R.id.tvLine);
        tvLine.setText(arrayList.get(position).getPrLine());

        TextView tvSubTotal = (TextView) convertView.findViewById(R.id.tvSubTotal);
        // Subtotal and unit price are prefixed with "S/." and shown exactly as the getters return
        // them.
        tvSubTotal.setText("S/." + arrayList.get(position).getOrdSubTotal());

        TextView tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
        tvPrice.setText("S/." + arrayList.get(position).getOrdPriceUnit());

        TextView tvRequest = (TextView) convertView.findViewById(R.id.tvRequest);
        tvRequest.setText("Cant. Solicitada: " + arrayList.get(position).getOrdRequest());

        TextView tvStock = (TextView) convertView.findViewById(R.id.tvStock);
        tvStock.setText("Stock: " + arrayList.get(position).getPrStock());

        return convertView;
    }
}
