/*
 * Binds a list of ModelListPayments records to rows of the layout_list_payments layout for an
 * Android list view. The adapter keeps the caller's ArrayList, so its count, items and rows follow
 * whatever that list holds. Each getView call fills one row's text views from the record at that
 * position, and reuses a row the list view passes back instead of inflating a new one.
 */
package com.lorvalia.ventasfds.model;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvalia.ventasfds.R;

import java.util.ArrayList;

public class ListPaymentsAdapter extends BaseAdapter{
    private Context context;
    /**
     * This is the caller's list, not a copy, so changes made to it are seen on the next getCount
     * or getView call.
     */
    private ArrayList<ModelListPayments> arrayList;

    public ListPaymentsAdapter(Context _context, ArrayList<ModelListPayments> _arrayList) {
        this.context = _context;
        this.arrayList = _arrayList;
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
        // The position doubles as the id, so an id names a slot rather than a payment and moves if
        // the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when no recycled row is passed in; otherwise the recycled
        // row's views are overwritten below.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.layout_list_payments, null);
        }

        TextView tvCustomerName = (TextView) convertView.findViewById(R.id.tvCustomerName);
        tvCustomerName.setText(arrayList.get(position).getCuName());

        TextView tvAmountPay = (TextView) convertView.findViewById(R.id.tvAmountPay);
        // The amount is prefixed as plain text with no number formatting, so "150.00" becomes "S/
        // 150.00".
        tvAmountPay.setText("S/ " + arrayList.get(position).getCpAmount());

        TextView tvTypePaid = (TextView) convertView.findViewById(R.id.tvTypePaid);
        tvTypePaid.setText(arrayList.get(position).getCpTypePaid());

        TextView tvBank = (TextView) convertView.findViewById(R.id.tvBank);
        tvBank.setText(arrayList.get(position).getCpBank());

        TextView tvDate = (TextView) convertView.findViewById(R.id.tvDate);
        tvDate.setText(arrayList.get(position).getCpDatePaid());

        TextView tvOperation = (TextView) convertView.findViewById(R.id.tvOperation);
        tvOperation.setText(arrayList.get(position).getCpOperation());

        TextView tvNotes = (TextView) convertView.findViewById(R.id.tvNotes);
        // Notes must be non-null here because equals is called on them. Empty notes shrink the
        // field to size 1, in the default scaled-pixel unit, instead of removing it from the row.
        if (arrayList.get(position).getCpNotes().equals(""))
            tvNotes.setTextSize(1);
        else {
            // getTextSize returns pixels, so the pixel unit is passed to copy the operation
            // field's size exactly.
            tvNotes.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvOperation.getTextSize());
            tvNotes.setText(arrayList.get(position).getCpNotes());
        }


        return convertView;
    }
}
