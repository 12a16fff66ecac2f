/*
 * Screen listing sales for the current zone (SharedTools.zoneId). onCreate sets up the toolbar,
 * pull-to-refresh and the list, then starts the first load, and each pull repeats it.
 * CargarDetalleVentas shows the spinner and enqueues the request. Its callback then does one of
 * three things: fills a new DetalleVentasAdapter, clears the list with a "No hay datos" toast when
 * the body is empty, or shows the server or connection error. The latest request is kept in call
 * so that onDestroy can cancel it.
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

import com.lorvalia.ventasfds.Adapters.DetalleVentasAdapter;
import com.lorvalia.ventasfds.Objects.DetalleVentaObject;
import com.lorvalia.ventasfds.R;
import com.lorvalia.ventasfds.Utils.Divider;
import com.lorvalia.ventasfds.Utils.RestClient;
import com.lorvalia.ventasfds.Utils.RestInterface;
import com.lorvalia.ventasfds.Utils.SharedTools;

import java.util.List;

import retrofit.Call;
import retrofit.Response;
import retrofit.Retrofit;

public class DetalleVentas extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout swipe;
    private RecyclerView lista;
    /**
     * Overwritten on each load, so it holds only the most recent request.
     */
    private Call<List<DetalleVentaObject>> call;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalle_ventas);

        setUpToolbar();

        swipe = (SwipeRefreshLayout) findViewById(R.id.swrefresh);
        swipe.setOnRefreshListener(this);

        lista = (RecyclerView) findViewById(R.id.lista);
        lista.setLayoutManager(new LinearLayoutManager(this));
        lista.setHasFixedSize(true);
        // Each Divider reserves and paints a one-dp line below every row.
        lista.addItemDecoration(new Divider(this));

        CargarDetalleVentas();
    }

    private void setUpToolbar() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("Ventas por cliente");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void CargarDetalleVentas() {
        // Shown here for both the first load and the pull gesture; each callback path turns it
        // off.
        swipe.setRefreshing(true);
        RestInterface api = RestClient.build();
        call = api.getDetalleCoberturaPorFecha(SharedTools.zoneId);
        call.enqueue(new retrofit.Callback<List<DetalleVentaObject>>() {
            @Override
            public void onResponse(Response<List<DetalleVentaObject>> response, Retrofit retrofit) {
                // A callback can arrive after the user has left. Returning early avoids touching
                // the views of a closing activity.
                if (isFinishing()) return;
                swipe.setRefreshing(false);
                if (response.isSuccess()) {
                    if (response.body().size() > 0) {
                        lista.setAdapter(new DetalleVentasAdapter(DetalleVentas.this, response.body()));
                    } else {
                        // An empty result removes the previous rows instead of leaving old data on
                        // screen.
                        lista.setAdapter(null);
                        Toast.makeText(DetalleVentas.this, "No hay datos", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    RestClient.showResponseError(response, DetalleVentas.this);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (isFinishing()) return;
                swipe.setRefreshing(false);
                RestClient.showError(DetalleVentas.this, t);
            }
        });
    }

    @Override
    public void onRefresh() {
        CargarDetalleVentas();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the request stored last; earlier ones were overwritten in the field by later
        // loads.
        call.cancel();
    }
}
