/*
 * Loads and lists the lines of a single order. The order id comes from the PEDI_Id extra set by
 * the orders list. A background task with a non-cancelable spinner fetches the lines from the web
 * service and, on an Ok result, has Gson parse the "Datos" array into PedidosRepresentanteDetalle
 * objects, which fill the list. Otherwise an alert shows the service's message and any caught
 * exception.
 */
package com.lorvalia.ventasfds.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorvalia.ventasfds.R;
import com.lorvalia.ventasfds.Utils.SharedTools;
import com.lorvalia.ventasfds.io.SchemeWebService;
import com.lorvalia.ventasfds.model.ExceptionsResult;
import com.lorvalia.ventasfds.model.PedidosRepresentantesDetalleAdapter;

import java.util.ArrayList;

public class PedidosRepresentantesDetalleActivity extends Activity {
    private ArrayList<PedidosRepresentanteDetalle> arrayList;
    private ListView listView;
    private int pediId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pedidos_representantes_detalle);

        // Without the extra the id is 0, which is still sent to the service.
        pediId = getIntent().getIntExtra("PEDI_Id", 0);
        listView = (ListView) findViewById(R.id.lvPedidoDetalle);
        new AsyncPedidoDetalle().execute();
    }

    /**
     * Created and executed once per screen in onCreate, so rotating the screen loads the lines
     * again.
     */
    private class AsyncPedidoDetalle extends AsyncTask<Void, Void, Boolean> {
        private ProgressDialog progressDialog = new ProgressDialog(PedidosRepresentantesDetalleActivity.this);
        private ExceptionsResult exceptionsResult;

        public AsyncPedidoDetalle() {
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setTitle(getResources().getString(R.string.wait));
            progressDialog.setMessage(getResources().getString(R.string.load));
            exceptionsResult = new ExceptionsResult();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                // The order id is sent as a string.
                exceptionsResult = new SchemeWebService().getPedidosRepresentantesDetalle(String.valueOf(pediId));

                // Only an Ok result is parsed; any other result returns false with the service's
                // errorMessage kept.
                if (exceptionsResult.result == ExceptionsResult.Result.Ok) {
                    // Gson fills the fields by matching JSON keys to field names.
                    arrayList = new Gson().fromJson(exceptionsResult.jsonObject.getJSONArray("Datos").toString(),
                            new TypeToken<ArrayList<PedidosRepresentanteDetalle>>() {}.getType());
                    return true;
                }
            } catch (Exception e) {
                // Failures from the call or the parse are kept for the alert in onPostExecute.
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
                // Runs on the main thread after the background work, so the list is read only once
                // complete.
                listView.setAdapter(new PedidosRepresentantesDetalleAdapter(PedidosRepresentantesDetalleActivity.this, arrayList));
            } else {
                SharedTools.ShowAlertDialog(exceptionsResult.errorMessage + "\n" + exceptionsResult.exception,
                        PedidosRepresentantesDetalleActivity.this);
            }
        }
    }

    /**
     * Names mirror the service's JSON keys; IsBonificacion is the integer flag as received, and
     * price and subtotal stay as strings.
     */
    public static class PedidosRepresentanteDetalle {
        public String PROD_Codigo;
        public String PROD_Nombre;
        public String Unidad;
        public String LIPR_Nombre;
        public int IsBonificacion;
        public int PEDE_CantidadSolicitada;
        public int PEDE_CantidadAtendida;
        public String PEDE_PrecioUnitario;
        public String PEDE_SubTotal;
    }
}
