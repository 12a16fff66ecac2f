/*
 * Shows order-tracking entries. Each row from row_seguimiento_pedido is filled by the static view
 * holder from a ModelSeguimientoPedido: description, state, date, user and elapsed minutes. The
 * adapter copies the list once in the constructor and offers no way to replace it, so refreshed
 * data needs a new adapter.
 */
package com.lorvalia.ventasfds.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvalia.ventasfds.R;
import com.lorvalia.ventasfds.model.ModelSeguimientoPedido;

import java.util.ArrayList;
import java.util.List;

public class SeguimientoPedidoAdapter extends RecyclerView.Adapter<SeguimientoPedidoAdapter.SeguimientoPedidoViewHolder> {
    private final LayoutInflater inflater;
    private final List<ModelSeguimientoPedido> mModels;

    public SeguimientoPedidoAdapter(Context context, List<ModelSeguimientoPedido> models) {
        inflater = LayoutInflater.from(context);
        // Copies the caller's list, so later changes to it are not seen by this adapter.
        mModels = new ArrayList<>(models);
    }

    @Override
    public SeguimientoPedidoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = inflater.inflate(R.layout.row_seguimiento_pedido, parent, false);
        return new SeguimientoPedidoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SeguimientoPedidoViewHolder holder, int position) {
        holder.bind(mModels.get(position));
    }

    @Override
    public int getItemCount() {
        return mModels.size();
    }

    /**
     * Static because binding needs only the model. The five TextViews are looked up once per
     * inflated row rather than on every bind.
     */
    public static class SeguimientoPedidoViewHolder extends RecyclerView.ViewHolder {
        private final TextView lbl_descripcion;
        private final TextView lbl_estado;
        private final TextView lbl_fecha;
        private final TextView lbl_usuario;
        private final TextView lbl_minutos;

        public SeguimientoPedidoViewHolder(View itemView) {
            super(itemView);
            lbl_descripcion = (TextView) itemView.findViewById(R.id.lbl_descripcion);
            lbl_estado = (TextView) itemView.findViewById(R.id.lbl_estado);
            lbl_fecha = (TextView) itemView.findViewById(R.id.lbl_fecha);
            lbl_usuario = (TextView) itemView.findViewById(R.id.lbl_usuario);
            lbl_minutos = (TextView) itemView.findViewById(R.id.lbl_minutos);
        }

        public void bind(ModelSeguimientoPedido model) {
            lbl_descripcion.setText(model.getDescripcion());
            lbl_estado.setText(model.getEstado());
            lbl_fecha.setText(model.getFecha());
            lbl_usuario.setText(model.getUsuarios());
            // Appends the unit to the value; for example, 15 becomes "15 min".
            lbl_minutos.setText(model.getMinutos() + " min");
        }
    }
}
