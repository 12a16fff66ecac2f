/*
 * Supplies the navigation drawer's ListView with rows from layout_base_drawer, each showing a
 * ModelBaseDrawer's icon resource and title. The caller's list is kept as it is, not copied, and
 * the item id is simply the position.
 */
package com.lorvalia.ventasfds.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvalia.ventasfds.R;

import java.util.ArrayList;

public class BaseDrawerAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ModelBaseDrawer> arrayList;

    public BaseDrawerAdapter(Context context, ArrayList<ModelBaseDrawer> arrayList) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when the ListView offers one, and a new row is inflated only
        // when it does not. The row is inflated without a parent, so the layout root's layout
        // parameters are not applied.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.layout_base_drawer, null);
        }

        // The views are looked up on every call because no holder is cached on the row.
        ImageView ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
        ivIcon.setImageResource(arrayList.get(position).getIdIcon());

        TextView tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
        tvTitle.setText(arrayList.get(position).getTitle());

        return convertView;
    }
}
