/*
 * Screen that loads history records for the client and product ids in SharedTools.PERS_IdCliente
 * and SharedTools.PROD_Id and shows them in a ListView. AsyncHistory does the work in three steps.
 * onPreExecute shows its progress dialog. doInBackground calls SchemeWebService and turns each
 * item of the "Datos" array into a ModelHistory in the activity's arrayList. onPostExecute, on the
 * UI thread, either sets the adapter or shows the error.
 */
package com.lorvalia.ventasfds.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;

import com.lorvalia.ventasfds.R;
import com.lorvalia.ventasfds.Utils.SharedTools;
import com.lorvalia.ventasfds.io.SchemeWebService;
import com.lorvalia.ventasfds.model.ExceptionsResult;
import com.lorvalia.ventasfds.model.HistoryReportAdapter;
import com.lorvalia.ventasfds.model.ModelHistory;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HistoryReportActivity extends Activity {
    private ArrayList<ModelHistory> arrayList;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_report);

        listView = (ListView) findViewById(R.id.lvHistory);
        new AsyncHistory().execute();
    }

    private class AsyncHistory extends AsyncTask<Void, Void, Boolean> {
        /**
         * Created with the activity as its context when the task is constructed in onCreate, on
         * the UI thread.
         */
        private ProgressDialog progressDialog = new ProgressDialog(HistoryReportActivity.this);
        private ExceptionsResult exceptionsResult;

        public AsyncHistory() {
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setTitle(getResources().getString(R.string.wait));
            progressDialog.setMessage(getResources().getString(R.string.load));
            // A default result, so onPostExecute has an object to read even if the service call
            // throws before assigning one.
            exceptionsResult = new ExceptionsResult();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // Rebuilt on each run. It is handed to an adapter only when the task returns true.
            arrayList = new ArrayList<>();

            try {
                exceptionsResult = new SchemeWebService().getHistory(SharedTools.PERS_IdCliente, SharedTools.PROD_Id);

                // Any result other than Ok skips parsing and falls through to false, leaving the
                // service's errorMessage for the alert.
                if (exceptionsResult.result == ExceptionsResult.Result.Ok) {
                    JSONArray jsonArray = exceptionsResult.jsonObject.getJSONArray("Datos");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // DOVE_Id is read as an int and the other fields as strings. A missing key
                        // or a wrong type throws, which the catch below turns into a failed load
                        // rather than a partial list.
                        arrayList.add(new ModelHistory(jsonObject.getInt("DOVE_Id"),
                                jsonObject.getString("DOVE_FechaEmision"),
                                jsonObject.getString("DOVE_NumeroSunat"),
                                jsonObject.getString("DVDE_Cantidad"),
                                jsonObject.getString("DVDE_NumeroLote"),
                                jsonObject.getString("DVDE_PrecioUnitario"),
                                jsonObject.getString("DVDE_DescuentoFinanciero"),
                                jsonObject.getString("DVDE_DescuentoItem"),
                                jsonObject.getString("DVDE_DescuentoAdicional"),
                                jsonObject.getString("DVDE_SubTotal")));
                    }
                    return true;
                }
            } catch (Exception e) {
                // Stored for the alert. Rows parsed before the error stay in arrayList but are
                // never shown.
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
                listView.setAdapter(new HistoryReportAdapter(HistoryReportActivity.this, arrayList));
            } else {
                // Shows the service message and the stored exception on separate lines.
                SharedTools.ShowAlertDialog(exceptionsResult.errorMessage + "\n" + exceptionsResult.exception,
                        HistoryReportActivity.this);
            }
        }
    }
}
