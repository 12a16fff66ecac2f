/*
 * Screen of overdue documents for the current zone, grouped under one header per due date. Each
 * load requests a list of header objects and flattens their documents into one list, recording
 * where each group begins. It shows them through a DocumentosMorosidadAdapter wrapped in a
 * SectionAdapter. Pull-to-refresh repeats the load, results are ignored once the activity is
 * finishing, and onDestroy cancels the latest request.
 */
package com.lorvalia.ventasfds.ui;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import com.lorvalia.ventasfds.Adapters.DocumentosMorosidadAdapter;
import com.lorvalia.ventasfds.Adapters.SectionAdapter;
import com.lorvalia.ventasfds.Objects.DocumentoMorosidadHeaderObject;
import com.lorvalia.ventasfds.Objects.DocumentoMorosidadObject;
import com.lorvalia.ventasfds.R;
import com.lorvalia.ventasfds.Utils.Divider;
import com.lorvalia.ventasfds.Utils.RestClient;
import com.lorvalia.ventasfds.Utils.RestInterface;
import com.lorvalia.ventasfds.Utils.SharedTools;

import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Response;
import retrofit.Retrofit;

public class DocumentosMorosidad extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout swipe;
    private RecyclerView lista;
    /**
     * Overwritten on every load, so only the latest request can be cancelled.
     */
    private Call<List<DocumentoMorosidadHeaderObject>> call;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_documentos_morosidad);

        setUpToolbar();

        swipe = (SwipeRefreshLayout) findViewById(R.id.swrefresh);
        swipe.setOnRefreshListener(this);

        lista = (RecyclerView) findViewById(R.id.lista);
        lista.setLayoutManager(new LinearLayoutManager(this));
        lista.setHasFixedSize(true);
        lista.addItemDecoration(new Divider(this));

        CargarDocumentos();
    }

    private void setUpToolbar() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("Documentos vencidos");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void CargarDocumentos() {
        swipe.setRefreshing(true);
        RestInterface api = RestClient.build();
        call = api.getDocumentosMorosidad(SharedTools.zoneId);
        call.enqueue(new retrofit.Callback<List<DocumentoMorosidadHeaderObject>>() {
            @Override
            public void onResponse(Response<List<DocumentoMorosidadHeaderObject>> response, Retrofit retrofit) {
                // Skips all view work when the response arrives after the activity began closing.
                if (isFinishing()) return;
                swipe.setRefreshing(false);
                if (response.isSuccess()) {
                    // An empty body shows only a toast and leaves whatever adapter the list
                    // already had in place.
                    if (response.body().size() > 0) {
                        // una seccion por fecha de vencimiento sobre sus documentos
                        List<DocumentoMorosidadObject> documentos = new ArrayList<>();
                        List<SectionAdapter.Section> sections = new ArrayList<>();
                        for (DocumentoMorosidadHeaderObject header : response.body()) {
                            // firstPosition is read before this group's documents are added, so it
                            // is the group's start index in the flat list. Example: groups of 2
                            // and 3 documents give firstPositions 0 and 2, with subtitles "2
                            // documentos" and "3 documentos".
                            sections.add(new SectionAdapter.Section(documentos.size(), header.getFechaVencimiento(),
                                    header.getListaDocumentosEnMorosidad().size() + " documentos"));
                            documentos.addAll(header.getListaDocumentosEnMorosidad());
                        }

                        SectionAdapter mSectionedAdapter = new SectionAdapter(DocumentosMorosidad.this, new DocumentosMorosidadAdapter(DocumentosMorosidad.this, documentos));
                        // setSections turns the example into header positions 0 and 3, so the list
                        // shows 7 rows: header, 2 documents, header, 3 documents. The sections are
                        // added in response order, which must run by ascending firstPosition, and
                        // the flattening above guarantees that.
                        mSectionedAdapter.setSections(sections.toArray(new SectionAdapter.Section[sections.size()]));
                        // A new adapter pair is built on every load, replacing the previous one as
                        // a whole.
                        lista.setAdapter(mSectionedAdapter);
                    } else {
                        Toast.makeText(DocumentosMorosidad.this, "No hay datos", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    RestClient.showResponseError(response, DocumentosMorosidad.this);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (isFinishing()) return;
                swipe.setRefreshing(false);
                RestClient.showError(DocumentosMorosidad.this, t);
            }
        });
    }

    @Override
    public void onRefresh() {
        CargarDocumentos();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the last enqueued request so that its callback does not run for a destroyed
        // screen.
        call.cancel();
    }
}
