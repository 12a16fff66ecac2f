/*
 * Shows each ModelListCustomer as a row with name, condition, code, tax document and status. The
 * label in front of the document number depends on the length of getCU_RUC.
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

public class ListCustomerAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ModelListCustomer> arrayList;

    public ListCustomerAdapter(Context context, ArrayList<ModelListCustomer> arrayList){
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
        // Rows are inflated only when the list view has none to recycle. Every TextView is set
        // again below, so no field keeps an earlier customer's value.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.layout_list_customer, null);
        }

        TextView tvCustomerName = (TextView) convertView.findViewById(R.id.tvCustomerName);
        tvCustomerName.setText(arrayList.get(position).getCU_NAME());

        TextView tvCondition = (TextView) convertView.findViewById(R.id.tvCondition);
        tvCondition.setText(arrayList.get(position).getCU_CONDITION());

        TextView tvCode = (TextView) convertView.findViewById(R.id.tvCode);
        tvCode.setText("Código: " + arrayList.get(position).getCU_ID());

        TextView tvRuc = (TextView) convertView.findViewById(R.id.tvRuc);
        // A length of 11 gets "RUC: " and a length of 8 gets "DNI: ". Any other length, such as
        // 10, shows the bare number because pref starts empty. A null getCU_RUC throws on
        // length().
        String pref = "";
        if (arrayList.get(position).getCU_RUC().length() == 11){
            pref = "RUC: ";
        }else if(arrayList.get(position).getCU_RUC().length() == 8){
            pref = "DNI: ";
        }

        tvRuc.setText(pref + arrayList.get(position).getCU_RUC());

        TextView tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
        tvStatus.setText(arrayList.get(position).getCU_STATUS());

        return convertView;
    }
}
