/*
 * Feeds a RecyclerView with AvancePorLineaObject rows. Each row is inflated from
 * row_avance_por_linea into an AvancePorLineaViewHolder, which gets the Context and fills itself
 * in bind. The adapter keeps its own copy of the list, and animateTo replaces that copy as a
 * whole.
 */
package com.lorvalia.ventasfds.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvalia.ventasfds.Objects.AvancePorLineaObject;
import com.lorvalia.ventasfds.R;

import java.util.ArrayList;
import java.util.List;

public class AvancePorLineaAdapter extends RecyclerView.Adapter<AvancePorLineaViewHolder> {
    private final LayoutInflater inflater;
    private final List<AvancePorLineaObject> mModels;
    private final Context ctx;

    public AvancePorLineaAdapter(Context context, List<AvancePorLineaObject> models) {
        inflater = LayoutInflater.from(context);
        // Copies the caller's list, so later changes to it do not reach the adapter until
        // animateTo is called.
        mModels = new ArrayList<>(models);
        ctx = context;
    }

    @Override
    public AvancePorLineaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = inflater.inflate(R.layout.row_avance_por_linea, parent, false);
        return new AvancePorLineaViewHolder(view, ctx);
    }

    @Override
    public void onBindViewHolder(AvancePorLineaViewHolder holder, int position) {
        final AvancePorLineaObject model = mModels.get(position);
        holder.bind(model);
    }

    @Override
    public int getItemCount() {
        return mModels.size();
    }

    /**
     * No per-item animation happens here: the list is cleared and refilled, and the whole
     * RecyclerView is redrawn with notifyDataSetChanged.
     */
    public void animateTo(List<AvancePorLineaObject> models) {
        mModels.clear();
        mModels.addAll(models);
        notifyDataSetChanged();
    }
}
