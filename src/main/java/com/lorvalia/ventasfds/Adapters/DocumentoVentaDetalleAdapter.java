/*
 * Adapter that shows the DocumentoVentaDetalleModel lines of a sales document. It inflates
 * row_documento_venta_detalle for each holder and lets DocumentoVentaDetalleViewHolder.bind fill
 * each row.
 */
package com.lorvalia.ventasfds.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvalia.ventasfds.Objects.DocumentoVentaDetalleModel;
import com.lorvalia.ventasfds.R;

import java.util.ArrayList;
import java.util.List;

public class DocumentoVentaDetalleAdapter extends RecyclerView.Adapter<DocumentoVentaDetalleViewHolder> {

    private final LayoutInflater inflater;
    private final List<DocumentoVentaDetalleModel> mModels;
    private final Context ctx;

    public DocumentoVentaDetalleAdapter(Context context, List<DocumentoVentaDetalleModel> models){
        this.inflater = LayoutInflater.from(context);
        // The list is copied at construction, so the adapter shows a fixed snapshot and ignores
        // later edits to the caller's list.
        this.mModels = new ArrayList<DocumentoVentaDetalleModel>(models);
        this.ctx = context;
    }

    @Override
    public DocumentoVentaDetalleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_documento_venta_detalle, parent, false);
        // Passes the adapter's context on to each holder.
        return new DocumentoVentaDetalleViewHolder(view,this.ctx);
    }

    @Override
    public void onBindViewHolder(DocumentoVentaDetalleViewHolder holder, int position) {
        // Each row is bound by position straight from the snapshot.
        DocumentoVentaDetalleModel model = mModels.get(position);
        holder.bind(model);

    }

    @Override
    public int getItemCount() {
        return mModels.size();
    }
}
