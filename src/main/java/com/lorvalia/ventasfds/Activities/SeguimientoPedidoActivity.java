/*
 * Shows the tracking steps of a single order in a pull-to-refresh list; the order id arrives as a
 * string extra. onCreate reads the id, puts it in the toolbar title, sets up the list and calls
 * CargarSeguimiento. The activity is its own swipe listener, so each pull runs the same loader.
 * The loader asks the REST service for the order's steps and, when the answer is not empty, hands
 * the returned list straight to a new adapter.
 */
package com.lorvalia.ventasfds.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import com.lorvalia.ventasfds.Adapters.SeguimientoPedidoAdapter;
import com.lorvalia.ventasfds.R;
import com.lorvalia.ventasfds.Utils.Divider;
import com.lorvalia.ventasfds.Utils.RestClient;
import com.lorvalia.ventasfds.Utils.RestInterface;
import com.lorvalia.ventasfds.model.ModelSeguimientoPedido;

import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Response;
import retrofit.Retrofit;

public class SeguimientoPedidoActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    private SeguimientoPedidoAdapter mAdapter;
    private List<ModelSeguimientoPedido> mModels;
    /**
     * Order id parsed from the intent; setUpToolbar reads it for the title.
     */
    private int pediId;
    private SwipeRefreshLayout swipe;
    private RecyclerView lista;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seguimiento_pedido);

        Intent in = getIntent();
        // The extra must hold a decimal integer string; a missing or non-numeric value makes
        // parseInt throw, and the activity fails to start.
        pediId = Integer.parseInt(in.getStringExtra("pediId"));

        // This runs after pediId is parsed so the title shows the real id rather than the default
        // 0.
        setUpToolbar();

        mModels = new ArrayList<>();

        swipe = (SwipeRefreshLayout) findViewById(R.id.swrefresh);
        swipe.setOnRefreshListener(this);

        lista = (RecyclerView) findViewById(R.id.lista);
        lista.setLayoutManager(new LinearLayoutManager(this));
        lista.setHasFixedSize(true);
        RecyclerView.ItemDecoration itemDecoration = new Divider(this);
        lista.addItemDecoration(itemDecoration);

        CargarSeguimiento();
    }

    private void setUpToolbar() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        if (mToolbar != null) {
            mToolbar.setTitle("Seguimiento pedido " + String.valueOf(pediId));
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

    private void CargarSeguimiento() {
        mModels.clear();
        // The spinner is turned on here, so it also shows during the first load and not only when
        // the user swipes.
        swipe.setRefreshing(true);
        RestInterface api = RestClient.build();
        Call<List<ModelSeguimientoPedido>> call = api.getSeguimientoPedido(pediId);
        call.enqueue(new retrofit.Callback<List<ModelSeguimientoPedido>>() {
            @Override
            public void onResponse(Response<List<ModelSeguimientoPedido>> response, Retrofit retrofit) {
                // The spinner is stopped first on every response, whether it succeeded or not.
                swipe.setRefreshing(false);
                if(response.isSuccess()){
                    if(response.body().size()>0){
                        // The response list replaces mModels instead of being copied into it.
                        mModels = response.body();
                        mAdapter = new SeguimientoPedidoAdapter(SeguimientoPedidoActivity.this, mModels);
                        lista.setAdapter(mAdapter);
                    }else{
                        // For an empty list only a toast appears; an adapter from an earlier load,
                        // if any, stays in place.
                        Toast.makeText(SeguimientoPedidoActivity.this, "No hay datos", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    // HTTP error responses are reported by the shared helper.
                    RestClient.showResponseError(response, SeguimientoPedidoActivity.this);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Network or parse failure; the spinner is cleared so a new swipe can retry.
                swipe.setRefreshing(false);
                RestClient.showError(SeguimientoPedidoActivity.this, t);
            }
        });
    }

    @Override
    public void onRefresh() {
        CargarSeguimiento();
    }
}
