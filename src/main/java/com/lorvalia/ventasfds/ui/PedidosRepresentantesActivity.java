/*
 * Loads the orders for the current zone from the web service and lists them. An AsyncTask shows a
 * spinner, calls the service off the main thread, and on an Ok result parses the "Datos" array
 * with Gson into PedidosRepresentante objects. Back on the main thread the list gets its adapter,
 * or an alert shows the error message and any exception. Tapping an order opens
 * PedidosRepresentantesDetalleActivity with that order's PEDI_Id.
 */
package com.lorvalia.ventasfds.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorvalia.ventasfds.R;
import com.lorvalia.ventasfds.Utils.SharedTools;
import com.lorvalia.ventasfds.io.SchemeWebService;
import com.lorvalia.ventasfds.model.ExceptionsResult;
import com.lorvalia.ventasfds.model.PedidosRepresentantesAdapter;

import java.util.ArrayList;

public class PedidosRepresentantesActivity extends Activity {
    /**
     * Filled on the background thread and read on the main thread; until the load succeeds the
     * list has no adapter, so no row can be clicked.
     */
    private ArrayList<PedidosRepresentante> arrayList;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pedidos_representantes);

        listView = (ListView) findViewById(R.id.lvPedidos);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(PedidosRepresentantesActivity.this, PedidosRepresentantesDetalleActivity.class);
                intent.putExtra("PEDI_Id", arrayList.get(position).PEDI_Id);
                startActivity(intent);
            }
        });
        new AsyncPedidos().execute();
    }

    private class AsyncPedidos extends AsyncTask<Void, Void, Boolean> {
        /**
         * Built when the task is constructed, which happens on the main thread at the execute call
         * in onCreate.
         */
        private ProgressDialog progressDialog = new ProgressDialog(PedidosRepresentantesActivity.this);
        private ExceptionsResult exceptionsResult;

        public AsyncPedidos() {
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Not cancelable, so the user waits until onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.setTitle(getResources().getString(R.string.wait));
            progressDialog.setMessage(getResources().getString(R.string.load));
            exceptionsResult = new ExceptionsResult();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                // The zone id is sent as a string.
                exceptionsResult = new SchemeWebService().getPedidosRepresentantes(String.valueOf(SharedTools.zoneId));

                // Any result other than Ok skips parsing and falls through to false, keeping the
                // service's errorMessage for the alert.
                if (exceptionsResult.result == ExceptionsResult.Result.Ok) {
                    // Gson maps JSON keys onto PedidosRepresentante fields by name, so the fields
                    // must keep the names the service sends.
                    arrayList = new Gson().fromJson(exceptionsResult.jsonObject.getJSONArray("Datos").toString(),
                            new TypeToken<ArrayList<PedidosRepresentante>>() {}.getType());
                    return true;
                }
            } catch (Exception e) {
                // Parsing and network failures land here; the exception is kept for the alert.
                exceptionsResult.exception = e;
            }
            return false;
        }

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            progressDialog.dismiss();
            if (result) {
                listView.setAdapter(new PedidosRepresentantesAdapter(PedidosRepresentantesActivity.this, arrayList));
            } else {
                // Shows the service's error text and, below it, the exception when one was caught.
                SharedTools.ShowAlertDialog(exceptionsResult.errorMessage + "\n" + exceptionsResult.exception,
                        PedidosRepresentantesActivity.this);
            }
        }
    }

    /**
     * Field names match the JSON keys; the sale value and start date stay as strings, shown as
     * received.
     */
    public static class PedidosRepresentante {
        public int PEDI_Id;
        public String PERS_NombreComercial;
        public String Estado;
        public String ValorVenta;
        public String PEDI_FechaInicio;
    }
}
