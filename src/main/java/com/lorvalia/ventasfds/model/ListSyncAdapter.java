/*
 * Builds the rows of a fixed list from three parallel inputs: titles, descriptions and a typed
 * array of icon resources. The constructor zips them by index into private ListSyncModel entries.
 * getView then renders each entry into layout_list_sync as a title, an icon and a description. The
 * list is created inside the adapter, and no shown method changes it after construction.
 */
package com.lorvalia.ventasfds.model;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvalia.ventasfds.R;

import java.util.ArrayList;

public class ListSyncAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ListSyncModel> arrayList;

    /**
     * Holds one row's title, icon resource id and description; the fields are set only in its
     * constructor.
     */
    private class ListSyncModel {
        private String option, description;
        private int imgId;

        public ListSyncModel(String _option, int _imgId, String _description) {
            option = _option;
            imgId = _imgId;
            description = _description;
        }

        public String getOption() {
            return option;
        }

        public int getImgId() {
            return imgId;
        }

        public String getDescription() {
            return description;
        }
    }

    /**
     * The titles drive the loop, so _syncDescription and _syncIcons need at least as many entries
     * as _syncTitle. Extra entries are ignored, and a shorter description array throws
     * ArrayIndexOutOfBoundsException.
     */
    public ListSyncAdapter(Context context, String[] _syncTitle, String[] _syncDescription, TypedArray _syncIcons) {
        this.context = context;
        arrayList = new ArrayList<>();

        // For index i, getResourceId returns -1 when the icon entry holds no resource id, and that
        // value is stored as the row's icon id.
        for (int i = 0; i < _syncTitle.length; i++)
            arrayList.add(new ListSyncModel(_syncTitle[i], _syncIcons.getResourceId(i, -1), _syncDescription[i]));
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
        // The position is used as the id, which fits because the entries never change after
        // construction.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.layout_list_sync, null);
        }

        TextView tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
        tvTitle.setText(arrayList.get(position).getOption());

        ImageView ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
        // The icon comes from the resource id captured in the constructor for this position.
        ivIcon.setImageResource(arrayList.get(position).getImgId());

        TextView tvDescription = (TextView) convertView.findViewById(R.id.tvDescription);
        tvDescription.setText(arrayList.get(position).getDescription());

        return convertView;
    }
}
