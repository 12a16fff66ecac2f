/*
 * Shows each ModelListDocuments as a row with number, days, amount, issue and expiry dates and
 * debt, copied from the getters without formatting.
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

public class ListDocumentAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ModelListDocuments> arrayList;

    public ListDocumentAdapter(Context context, ArrayList<ModelListDocuments> arrayList){
        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position){return arrayList.get(position);}

    /**
     * The row position serves as the item id, so an item's id changes if the list is reordered.
     */
    @Override
    public long getItemId(int position){return position;}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view keeps its previous texts, and all six fields are rewritten below, so any
        // field added to the layout must also be set here.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.layout_list_documents, null);
        }

        TextView tvNumberDocument = (TextView) convertView.findViewById(R.id.tvNumberDocument);
        tvNumberDocument.setText(arrayList.get(position).getDoNumber());

        TextView tvDays = (TextView) convertView.findViewById(R.id.tvDays);
        // String.valueOf turns the days value into text. A bare int passed to TextView.setText
        // would be treated as a string resource id instead.
        tvDays.setText(String.valueOf(arrayList.get(position).getDoDays()));

        TextView tvAmount = (TextView) convertView.findViewById(R.id.tvAmount);
        tvAmount.setText(arrayList.get(position).getDoAmount());

        TextView tvDateIssue = (TextView) convertView.findViewById(R.id.tvDateIssue);
        tvDateIssue.setText(arrayList.get(position).getDoDateIssue());

        TextView tvDateExpire = (TextView) convertView.findViewById(R.id.tvDateExpire);
        tvDateExpire.setText(arrayList.get(position).getDoDateExpire());

        TextView tvDebt = (TextView) convertView.findViewById(R.id.tvDebt);
        tvDebt.setText(arrayList.get(position).getDoDebt());

        return convertView;
    }
}
