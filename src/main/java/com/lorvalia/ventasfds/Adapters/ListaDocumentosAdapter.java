/*
 * Lists sales documents and, when a row is tapped, fetches that document's header and line items
 * from the REST API and shows them in a dialog. The non-static view holder uses the adapter's
 * inflater and Context, and bind stores the row's model so onClick knows which document id to
 * query. The two requests run in sequence: the detail request is made only after the header
 * request succeeds, because the dialog needs the first header record together with the detail
 * list. A blocking progress dialog covers both requests and is dismissed on every success, error
 * and failure path.
 */
package com.lorvalia.ventasfds.Adapters;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lorvalia.ventasfds.Objects.DocumentoVentaDetalleModel;
import com.lorvalia.ventasfds.Objects.DocumentoVentaModel;
import com.lorvalia.ventasfds.Objects.ListaDocumentosModel;
import com.lorvalia.ventasfds.R;
import com.lorvalia.ventasfds.Utils.Divider;
import com.lorvalia.ventasfds.Utils.RestClient;
import com.lorvalia.ventasfds.Utils.RestInterface;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class ListaDocumentosAdapter extends RecyclerView.Adapter<ListaDocumentosAdapter.ListaDocumentosViewHolder> {
    private final LayoutInflater inflater;
    private final List<ListaDocumentosModel> mModels;
    private final Context ctx;

    public ListaDocumentosAdapter(Context context, List<ListaDocumentosModel> models) {
        inflater = LayoutInflater.from(context);
        // Copies the caller's list so that only animateTo changes what is shown.
        mModels = new ArrayList<>(models);
        ctx = context;
    }

    @Override
    public ListaDocumentosViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = inflater.inflate(R.layout.row_lista_documentos, parent, false);
        return new ListaDocumentosViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ListaDocumentosViewHolder holder, int position) {
        holder.bind(mModels.get(position));
    }

    @Override
    public int getItemCount() {
        return mModels.size();
    }

    /**
     * Replaces the whole content and redraws every row; it does not compute item-level changes.
     */
    public void animateTo(List<ListaDocumentosModel> models) {
        mModels.clear();
        mModels.addAll(models);
        notifyDataSetChanged();
    }

    /**
     * Inner (non-static) so that onClick and showDetalle can use the adapter's inflater and ctx.
     */
    public class ListaDocumentosViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView lbl_documento;
        private final TextView lbl_fecha_emision;
        private final TextView lbl_importe;
        /**
         * Set by bind. Because holders are recycled, it always refers to the model currently shown
         * in this row, which is the document a tap queries.
         */
        private ListaDocumentosModel documento;

        public ListaDocumentosViewHolder(View itemView) {
            super(itemView);
            lbl_documento = (TextView) itemView.findViewById(R.id.lbl_documento);
            lbl_fecha_emision = (TextView) itemView.findViewById(R.id.lbl_fecha_emision);
            lbl_importe = (TextView) itemView.findViewById(R.id.lbl_importe);
            itemView.setOnClickListener(this);
        }

        public void bind(ListaDocumentosModel model) {
            this.documento = model;
            lbl_documento.setText(model.getTipo() + " " + model.getDocumento());
            lbl_fecha_emision.setText("Emisión: " + model.getDOVE_FechaEmision());
            // Html.fromHtml renders the amount in bold; the value is inserted as returned by the
            // getter, with no number formatting.
            lbl_importe.setText(Html.fromHtml("Total: <b>S/. " + model.getDOVE_PrecioVenta() + "</b>"));
        }

        @Override
        public void onClick(View view) {
            // Non-cancelable, so the user cannot start another query while this one runs. Each
            // callback path below must therefore dismiss it.
            final MaterialDialog progress = new MaterialDialog.Builder(ctx)
                    .title("Consultando")
                    .content("Espere por favor")
                    .cancelable(false)
                    .progress(true, 0).show();

            final RestInterface api = RestClient.build();
            api.getDocumentoVenta(documento.getDOVE_Id()).enqueue(new Callback<List<DocumentoVentaModel>>() {
                @Override
                public void onResponse(Response<List<DocumentoVentaModel>> response, Retrofit retrofit) {
                    if (response.isSuccess()) {
                        // Only the first record of the header list is used; the dialog's header
                        // and footer come from it.
                        final DocumentoVentaModel cabecera = response.body().get(0);
                        api.getDetalleDocumentoVenta(documento.getDOVE_Id()).enqueue(new Callback<List<DocumentoVentaDetalleModel>>() {
                            @Override
                            public void onResponse(Response<List<DocumentoVentaDetalleModel>> response, Retrofit retrofit) {
                                // Dismissed before branching so that the dialog closes whether the
                                // detail arrives or the server reports an error.
                                progress.dismiss();
                                if (response.isSuccess()) {
                                    showDetalle(cabecera, response.body());
                                } else {
                                    RestClient.showResponseError(response, ctx);
                                }
                            }

                            @Override
                            public void onFailure(Throwable t) {
                                progress.dismiss();
                                RestClient.showError(ctx, t);
                            }
                        });
                    } else {
                        // The header request failed at the HTTP level, so no detail request is
                        // made.
                        progress.dismiss();
                        RestClient.showResponseError(response, ctx);
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    progress.dismiss();
                    RestClient.showError(ctx, t);
                }
            });
        }

        /**
         * Builds the dialog content: a RecyclerView of DocumentoVentaDetalleAdapter rows with
         * dividers, a bold header with the row's type and number plus the header record's
         * condition, and a footer with freight, perception and total amounts separated by
         * non-breaking spaces.
         */
        private void showDetalle(DocumentoVentaModel cabecera, List<DocumentoVentaDetalleModel> detalle) {
            // Inflated with a null parent because MaterialDialog attaches the view itself through
            // customView.
            View dialogView = inflater.inflate(R.layout.dialog_documento_venta, null);
            RecyclerView mRecyclerView = (RecyclerView) dialogView.findViewById(R.id.lista_documento_venta_detalle);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(ctx));
            mRecyclerView.addItemDecoration(new Divider(ctx));
            mRecyclerView.setAdapter(new DocumentoVentaDetalleAdapter(ctx, detalle));

            TextView lbl_header = (TextView) dialogView.findViewById(R.id.header);
            TextView lbl_footer = (TextView) dialogView.findViewById(R.id.footer);
            lbl_header.setText(Html.fromHtml("<b>" + documento.getTipo() + " " + documento.getDocumento() + "</b>  " + cabecera.getDOVE_Condicion()));
            lbl_footer.setText(Html.fromHtml("FLETE: <b>S/. " + cabecera.getDOVE_Flete() + "</b>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;PERCEPCIÓN: <b>S/. " + cabecera.getDOVE_ImportePercepcion() + "</b>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;TOTAL: <b>S/. " + cabecera.getDOVE_PrecioVenta() + "</b>"));

            new MaterialDialog.Builder(ctx)
                    .title("Detalle del documento")
                    .customView(dialogView, false)
                    .positiveText("Cerrar")
                    .show();
        }
    }
}
