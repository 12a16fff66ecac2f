/*
 * Binds DocumentoMorosidadObject items to rows inflated from row_documentos_morosidad, handing
 * each DocumentosMorosidadViewHolder the Context and letting its bind fill the row. The list is
 * copied once in the constructor and never changed afterwards, so new data needs a new adapter.
 * DocumentosMorosidad wraps this adapter in a SectionAdapter that adds date header rows.
 */
package com.lorvalia.ventasfds.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvalia.ventasfds.Objects.DocumentoMorosidadObject;
import com.lorvalia.ventasfds.R;

import java.util.ArrayList;
import java.util.List;

public class DocumentosMorosidadAdapter extends RecyclerView.Adapter<DocumentosMorosidadViewHolder> {
    private final LayoutInflater inflater;
    private final List<DocumentoMorosidadObject> mModels;
    private final Context ctx;

    public DocumentosMorosidadAdapter(Context context, List<DocumentoMorosidadObject> models){
        inflater = LayoutInflater.from(context);
        // This is the adapter's own copy. The positions SectionAdapter passes in, after it
        // subtracts header rows, index into this list.
        this.mModels = new ArrayList<DocumentoMorosidadObject>(models);
        this.ctx = context;
    }

    @Override
    public DocumentosMorosidadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_documentos_morosidad,parent,false);
        return new DocumentosMorosidadViewHolder(view,this.ctx);
    }

    @Override
    public void onBindViewHolder(DocumentosMorosidadViewHolder holder, int position) {
        DocumentoMorosidadObject model = mModels.get(position);
        holder.bind(model);
    }

    @Override
    public int getItemCount() {
        return mModels.size();
    }
}
