/*
 * Feeds DetalleVentaObject rows to a RecyclerView. It inflates row_detalle_ventas for each holder
 * and leaves all display work to DetalleVentasViewHolder.bind.
 */
package com.lorvalia.ventasfds.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvalia.ventasfds.Objects.DetalleVentaObject;
import com.lorvalia.ventasfds.R;

import java.util.ArrayList;
import java.util.List;

public class DetalleVentasAdapter extends RecyclerView.Adapter<DetalleVentasViewHolder> {
    private final LayoutInflater inflater;
    private final List<DetalleVentaObject> mModels;
    private final Context ctx;

    public DetalleVentasAdapter(Context context, List<DetalleVentaObject> models){
        inflater = LayoutInflater.from(context);
        // Copies the given list, so later changes to the caller's list never reach this adapter;
        // nothing here updates the list after construction.
        this.mModels = new ArrayList<DetalleVentaObject>(models);
        this.ctx = context;
    }

    @Override
    public DetalleVentasViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_detalle_ventas,parent,false);
        // Each holder receives the adapter's context.
        return new DetalleVentasViewHolder(view,this.ctx);
    }

    @Override
    public void onBindViewHolder(DetalleVentasViewHolder holder, int position) {
        // Position indexes the copied list directly, within the bound given by getItemCount.
        DetalleVentaObject model = mModels.get(position);
        holder.bind(model);
    }

    @Override
    public int getItemCount() {
        return mModels.size();
    }
}
