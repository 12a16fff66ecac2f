/*
 * Shows each provider's sales for the current zone and how many providers have passed a sales
 * mark. On creation an AsyncTask fetches the data from the web service for SharedTools.zoneId
 * behind a modal spinner and fills arrayList, pbmax and pbprogress in the background. On success
 * onPostExecute binds the list and the progress bar; on failure it shows an alert with the error
 * message and exception. The fields are written off the UI thread and read only after the task
 * finishes.
 */
package com.lorvalia.ventasfds.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvalia.ventasfds.R;
import com.lorvalia.ventasfds.Utils.SharedTools;
import com.lorvalia.ventasfds.io.SchemeWebService;
import com.lorvalia.ventasfds.model.AvanceProveedorAdapter;
import com.lorvalia.ventasfds.model.ExceptionsResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AvanceProveedorActivity extends Activity {
    private ArrayList<AvanceObj> arrayList;
    private AvanceProveedorAdapter adapter;
    private ListView listView;
    private int pbmax,pbprogress;
    private ProgressBar progreso;
    private TextView label;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_avance_proveedor);

        progreso=(ProgressBar) findViewById(R.id.progressBar);
        label=(TextView) findViewById(R.id.txt_progreso);
        listView=(ListView) findViewById(R.id.lvAvanceProveedor);
        new AsyncAvanceProveedor().execute();
    }

    private void loadList(){
        adapter=new AvanceProveedorAdapter(AvanceProveedorActivity.this,arrayList);
        listView.setAdapter(adapter);
    }

    /**
     * Shows the counted providers against the total, e.g. 3 of 10 sets the bar to 3 with max 10
     * and the label to "3/10".
     */
    private void setProgreso(){
        progreso.setMax(pbmax);
        progreso.setProgress(pbprogress);
        label.setText(String.valueOf(pbprogress)+"/"+String.valueOf(pbmax));
    }

    private class AsyncAvanceProveedor extends AsyncTask<Void,Void,Boolean> {
        private ProgressDialog progressDialog = new ProgressDialog(AvanceProveedorActivity.this);
        private ExceptionsResult exceptionsResult;

        public AsyncAvanceProveedor() {
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setTitle(getResources().getString(R.string.wait));
            progressDialog.setMessage(getResources().getString(R.string.load));
            exceptionsResult = new ExceptionsResult();
        }
        @Override
        protected Boolean doInBackground(Void... voids) {
            // A fresh list is created on each run, so the adapter built in loadList sees only this
            // run's rows.
            arrayList= new ArrayList<>();

            try {
                exceptionsResult = new SchemeWebService().getAvanceProveedor(String.valueOf(SharedTools.zoneId));

                if (exceptionsResult.result == ExceptionsResult.Result.Ok) {
                    JSONArray jsonArrayAP = exceptionsResult.jsonObject.getJSONArray("Datos");
                    // The provider total comes from the first row only; an empty Datos array makes
                    // getJSONObject(0) throw, which is caught and turns the run into a failure.
                    JSONObject firstrow=jsonArrayAP.getJSONObject(0);
                    pbmax=firstrow.getInt("CantidadProveedores");
                    pbprogress=0;

                    for (int i = 0; i < jsonArrayAP.length(); i++) {
                        JSONObject jsonObject = jsonArrayAP.getJSONObject(i);
                        String proveedor=jsonObject.getString("PERS_NombreComercial");
                        double venta=jsonObject.getDouble("Venta");
                        // A provider counts toward progress only when its Venta is strictly above
                        // 500.0; exactly 500.0 does not count.
                        if(venta>500.0){
                            pbprogress=pbprogress+1;
                        }
                        AvanceObj avance = new AvanceObj(proveedor,venta);
                        Log.e("Prov: ",proveedor);
                        Log.e("Venta: ",String.valueOf(venta));
                        arrayList.add(avance);
                    }
                    Log.e("Max: ",String.valueOf(pbmax));
                    Log.e("Current:",String.valueOf(pbprogress));
                    return true;
                }
            } catch (Exception e) {
                // The exception is stored on whichever result object is current, which is the
                // service's own result if the call returned before the failure.
                exceptionsResult.exception = e;
            }
            // Reached both on an exception and when the service result is not Ok, so both cases go
            // to the alert in onPostExecute.
            return false;
        }

        @Override
        protected void onPreExecute() {
            // Cancelling the dialog cancels the task, and AsyncTask then skips onPostExecute.
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    cancel(true);
                }
            });
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            progressDialog.dismiss();
            if (result) {
                loadList();
                setProgreso();
            } else {
                SharedTools.ShowAlertDialog(exceptionsResult.errorMessage.toString() + "\n" + exceptionsResult.exception.toString(),
                        AvanceProveedorActivity.this);
            }
        }
    }

    /**
     * Holder for one provider row, handed to AvanceProveedorAdapter inside arrayList.
     */
    public class AvanceObj{
        public String proveedor;
        public double venta;
        public AvanceObj(String proveedor,double venta){
            this.proveedor=proveedor;
            this.venta=venta;
        }
    }
}
