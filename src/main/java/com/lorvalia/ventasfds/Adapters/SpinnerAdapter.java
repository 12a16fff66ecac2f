/*
 * Lets a Spinner show BancoObject items by their description, using the platform's simple spinner
 * layouts for both the closed view and the dropdown view.
 */
package com.lorvalia.ventasfds.Adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lorvalia.ventasfds.Objects.BancoObject;

import java.util.ArrayList;

public class SpinnerAdapter extends ArrayAdapter<BancoObject> {

    public SpinnerAdapter(Context context, ArrayList<BancoObject> bancos) {
        super(context, android.R.layout.simple_spinner_item, bancos);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The platform layout's root is a TextView, so the cast holds. The base class fills it
        // with the item's toString(), and that text is then replaced by the description.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).getBcDescripcion());
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Applies the same replacement to dropdown rows so that both views show identical text.
        TextView view = (TextView) super.getDropDownView(position, convertView, parent);
        view.setText(getItem(position).getBcDescripcion());
        return view;
    }
}
