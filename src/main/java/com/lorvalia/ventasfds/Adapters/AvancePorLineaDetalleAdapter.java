/*
 * Binds a fixed list of per-line weekly progress records to rows inflated from one layout, and
 * leaves all formatting to AvancePorLineaDetalleViewHolder.
 */
package com.lorvalia.ventasfds.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvalia.ventasfds.Objects.AvancePorLineaDetalleObject;
import com.lorvalia.ventasfds.R;

import java.util.ArrayList;
import java.util.List;

public class AvancePorLineaDetalleAdapter extends RecyclerView.Adapter<AvancePorLineaDetalleViewHolder> {
    private final LayoutInflater inflater;
    /**
     * A private copy of the list given at construction, so later changes to the caller's list do
     * not change what is shown; nothing updates it after creation.
     */
    private final List<AvancePorLineaDetalleObject> mModels;
    private final Context ctx;

    public AvancePorLineaDetalleAdapter(Context context, List<AvancePorLineaDetalleObject> models) {
        inflater = LayoutInflater.from(context);
        mModels = new ArrayList<>(models);
        ctx = context;
    }

    @Override
    public AvancePorLineaDetalleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = inflater.inflate(R.layout.row_avance_por_linea_detalle, parent, false);
        // Each holder gets the adapter's context.
        return new AvancePorLineaDetalleViewHolder(view, ctx);
    }

    @Override
    public void onBindViewHolder(AvancePorLineaDetalleViewHolder holder, int position) {
        // The position indexes the copied list and stays below getItemCount.
        final AvancePorLineaDetalleObject model = mModels.get(position);
        holder.bind(model);
    }

    @Override
    public int getItemCount() {
        return mModels.size();
    }
}
