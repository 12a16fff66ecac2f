/*
 * Shows each ModelListCollection as a row with a round letter badge for its status, the collection
 * id, its date and its total in S/. The badge letter is the first character of getCoStatus, and
 * its color comes from the chain of comparisons in getView.
 */
package com.lorvalia.ventasfds.model;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.lorvalia.ventasfds.R;

import java.util.ArrayList;

public class ListCollectionAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ModelListCollection> arrayList;

    public ListCollectionAdapter(Context context, ArrayList<ModelListCollection> arrayList){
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
            convertView = layoutInflater.inflate(R.layout.layout_list_collection, null);
        }
        ImageView estado = (ImageView) convertView.findViewById(R.id.img_estado);

        int fontColor;
        // Only the first character decides the color. "C", "G", "R" and "P" each get their own
        // color, and any other letter, lowercase included, gets gray. substring(0,1) needs a
        // non-empty status, or it throws StringIndexOutOfBoundsException.
        if(arrayList.get(position).getCoStatus().substring(0,1).equals("C")){
            fontColor = Color.parseColor("#A860A0");
        }else if(arrayList.get(position).getCoStatus().substring(0,1).equals("G")){
            fontColor = Color.parseColor("#F8A438");
        }else if(arrayList.get(position).getCoStatus().substring(0,1).equals("R")){
            fontColor = Color.parseColor("#F06060");
        }else if(arrayList.get(position).getCoStatus().substring(0,1).equals("P")){
            fontColor = Color.parseColor("#E0C428");
        }else{
            fontColor = Color.parseColor("#B8B8B8");
        }
        // buildRound draws that same first letter inside a filled circle of the chosen color, so a
        // status starting with "R" shows "R" on #F06060.
        TextDrawable drawable = TextDrawable.builder()
                .buildRound(String.valueOf(arrayList.get(position).getCoStatus().substring(0,1)), fontColor);
        estado.setImageDrawable(drawable);

        TextView tvCoId = (TextView) convertView.findViewById(R.id.lbl_documento);
        tvCoId.setText(arrayList.get(position).getCoId());

        TextView tvDate = (TextView) convertView.findViewById(R.id.lbl_emision);
        tvDate.setText("Fecha: "+arrayList.get(position).getCoDate());

        TextView tvAmount = (TextView) convertView.findViewById(R.id.lbl_total);
        // Html.fromHtml renders the total bold and colored. The amount string goes in unformatted.
        tvAmount.setText(Html.fromHtml("Total: <font color='#8E105A'><b>S/. "+arrayList.get(position).getCpAmount()+"</b></font>"));

        return convertView;
    }
}
