/*
 * Shows the invoice history for the current client and zone in a pull-to-refresh list, with a
 * search box in the toolbar. onCreate wires the views and starts the first load. A swipe calls
 * reload, which empties the shared mModels list before fetching again. getListaDocumentos calls
 * the REST service asynchronously, copies each returned document into mModels and installs a fresh
 * adapter over it. Typing in the SearchView filters mModels by emission date and document text and
 * passes the matches to the adapter, which can only happen after a load has created the adapter.
 */
package com.lorvalia.ventasfds.Activities;

import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lorvalia.ventasfds.Adapters.ListaDocumentosAdapter;
import com.lorvalia.ventasfds.Objects.ListaDocumentosModel;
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

public class HistorialFacturasActivity extends AppCompatActivity implements
        SearchView.OnQueryTextListener {

    /**
     * Pull-to-refresh container; every outcome of a load stops its spinner.
     */
    private SwipeRefreshLayout swipe;
    private RecyclerView mRecyclerView;
    /**
     * Full, unfiltered set of loaded documents; the search filter always reads from this list, and
     * each new adapter is built over it.
     */
    private List<ListaDocumentosModel> mModels;
    /**
     * Stays null until the first successful non-empty load, which is why onQueryTextChange checks
     * for null before filtering.
     */
    private ListaDocumentosAdapter mAdapter;
    /**
     * Blocking progress dialog shown at the start of each load and dismissed in both callbacks.
     */
    private MaterialDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_historial_facturas);
        setUpToolbar();
        mModels = new ArrayList<>();

        swipe = (SwipeRefreshLayout) findViewById(R.id.str_historial);
        swipe.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark);
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reload();
            }
        });

        mRecyclerView = (RecyclerView) findViewById(R.id.lista_facturas);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // A fixed size lets the RecyclerView skip re-measuring itself when its items change.
        mRecyclerView.setHasFixedSize(true);
        RecyclerView.ItemDecoration itemDecoration = new Divider(this);
        mRecyclerView.addItemDecoration(itemDecoration);

        getListaDocumentos();
    }

    /**
     * The list is cleared first because getListaDocumentos only appends, so without it a refresh
     * would duplicate the rows already loaded.
     */
    private void reload() {
        mModels.clear();
        swipe.setRefreshing(true);
        getListaDocumentos();
    }

    private void setUpToolbar() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
            assert getSupportActionBar() != null;
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    private void getListaDocumentos() {
        progress = new MaterialDialog.Builder(this)
                .title("Cargando datos")
                .content("Espere por favor")
                .progress(true, 0)
                .show();
        RestInterface api = RestClient.build();
        // Zone and client ids are read from shared static state at call time, so they must be set
        // before this screen opens.
        Call<List<ListaDocumentosModel>> call = api.getHistorialFacturas(SharedTools.zoneId, SharedTools.PERS_IdCliente);
        // The request runs off the main thread, and its result comes back to these callbacks on
        // the main thread, so views can be touched directly.
        call.enqueue(new retrofit.Callback<List<ListaDocumentosModel>>() {
            @Override
            public void onResponse(Response<List<ListaDocumentosModel>> response, Retrofit retrofit) {
                progress.dismiss();
                if(response.isSuccess()){
                    // An empty body counts as no data: the spinner stops, a toast is shown and any
                    // adapter from an earlier load stays in place.
                    if(response.body().size() > 0){
                        for (int i = 0; i < response.body().size(); i++) {
                            // Each returned item is rebuilt from its id, type, document, emission
                            // date and sale price, then appended to the shared list.
                            ListaDocumentosModel item = new ListaDocumentosModel(response.body().get(i).getDOVE_Id(),
                                    response.body().get(i).getTipo(),
                                    response.body().get(i).getDocumento(),
                                    response.body().get(i).getDOVE_FechaEmision(),
                                    response.body().get(i).getDOVE_PrecioVenta());
                            mModels.add(item);
                        }
                        // Every successful load creates a new adapter instead of notifying the
                        // existing one.
                        mAdapter = new ListaDocumentosAdapter(HistorialFacturasActivity.this, mModels);
                        mRecyclerView.setAdapter(mAdapter);
                        swipe.setRefreshing(false);
                    }else{
                        swipe.setRefreshing(false);
                        Toast.makeText(getApplicationContext(), "No hay datos", Toast.LENGTH_LONG).show();
                    }
                }else{
                    swipe.setRefreshing(false);
                    // HTTP error responses go to the shared error display.
                    RestClient.showResponseError(response, HistorialFacturasActivity.this);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Network or conversion failures end here; both indicators are cleared so the user
                // can swipe to retry.
                progress.dismiss();
                swipe.setRefreshing(false);
                RestClient.showError(HistorialFacturasActivity.this, t);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);

        final MenuItem item = menu.findItem(R.id.action_search);
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);
        searchView.setQueryHint("Buscar");
        searchView.setOnQueryTextListener(this);

        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // Nothing to filter until data has been loaded
        if (mAdapter == null) return true;
        final List<ListaDocumentosModel> filteredModelList = filter(mModels, query);
        // The adapter receives only the matching subset, while mModels keeps the full list for the
        // next query.
        mAdapter.animateTo(filteredModelList);
        // Jumping to the top keeps the first match in view after the list shrinks.
        mRecyclerView.scrollToPosition(0);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves the submit to the SearchView's default handling; filtering has
        // already happened on each text change.
        return false;
    }

    /**
     * Case-insensitive substring match on the emission date followed by the document text, joined
     * with no separator; null fields add nothing. A model with document "F001-23" matches the
     * query "f001". An empty query matches every model, and a query can also match across the join
     * of the two fields.
     */
    private List<ListaDocumentosModel> filter(List<ListaDocumentosModel> models, String query) {
        query = query.toLowerCase();
        final List<ListaDocumentosModel> filteredModelList = new ArrayList<>();
        for (ListaDocumentosModel model : models) {
            String text = "";
            if(model.getDOVE_FechaEmision() != null) text = text + model.getDOVE_FechaEmision().toLowerCase();
            if(model.getDocumento() != null) text = text + model.getDocumento().toLowerCase();
            if (text.contains(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }
}
