/*
 * Downloads sales data from the server on a background worker and rebuilds the matching local
 * SQLite tables, reporting each outcome as a FINISH or ERROR broadcast. The actionType extra of
 * each intent picks one download: users, customers, products, orders with details, and documents
 * arrive as a JSON result that processIntent loads in one transaction, using setContentValues to
 * map each row's fields for that type. Collection sheets use the Retrofit client instead and chain
 * three calls (headers, then payments, then documents), each clearing its tables before saving
 * rows through DocumentsIO. The user download also copies the user's fields into SharedTools,
 * whose usId the collection-sheet calls read.
 */
package com.lorvalia.ventasfds.io;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lorvalia.ventasfds.Objects.PagosObject;
import com.lorvalia.ventasfds.Objects.PlanillaCobranzaDetalleObject;
import com.lorvalia.ventasfds.Objects.PlanillaCobranzaObject;
import com.lorvalia.ventasfds.R;
import com.lorvalia.ventasfds.Utils.PlanillaHelper;
import com.lorvalia.ventasfds.Utils.RestClient;
import com.lorvalia.ventasfds.Utils.RestInterface;
import com.lorvalia.ventasfds.Utils.SharedTools;
import com.lorvalia.ventasfds.model.ExceptionsResult;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Call;
import retrofit.Response;

/**
 * IntentService handles queued intents one at a time on a worker thread, so the blocking web and
 * Retrofit calls below run off the main thread and two syncs never touch the database at once.
 */
public class SyncIntentService extends IntentService {

    /**
     * Broadcast action for a completed sync; receivers tell the syncs apart by the actionType
     * extra, not by the action.
     */
    public static final String actionFinish = "FINISH";
    public static final String actionError = "ERROR";
    /**
     * Formats amounts with exactly two decimals and a '.' separator whatever the device locale,
     * with no grouping: 12.5 becomes "12.50" and 3 becomes "3.00".
     */
    private final DecimalFormat precision = new DecimalFormat( "0.00",new DecimalFormatSymbols(Locale.US));

    /**
     * The name passed to the superclass names the worker thread.
     */
    public SyncIntentService() {
        super("SyncIntentService");
    }

    /**
     * Unknown or missing actionType values fall through to the default branch, so nothing is
     * synced and no broadcast is sent.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        ExceptionsResult result;
        int actionType = intent.getIntExtra("actionType",0);
        // Passed on to processIntent, where a value above zero keeps locally created orders that
        // have no server id yet.
        int pendingOrders = intent.getIntExtra("pendingOrders",0);
        String user;
        String password;
        String zoneId;
        String lineId;
        String typeDivision;
        String userId;

        switch (actionType) {
            case 1: //Usuario
                user = intent.getStringExtra("user");
                password = intent.getStringExtra("password");
                // The web service returns an ExceptionsResult holding either the JSON payload or
                // an error; processIntent decides which broadcast follows.
                result = new SchemeWebService().getUsers(user, password);
                processIntent(result, "users", actionType, getApplicationContext().getResources().getString(R.string.finish_user_sync), false, pendingOrders);
                break;
            case 2: //Cuentas
                zoneId = intent.getStringExtra("zoneId");
                result = new SchemeWebService().getCustomers(zoneId);
                processIntent(result, "customers", actionType, getApplicationContext().getResources().getString(R.string.finish_customers_sync), false, pendingOrders);
                break;
            case 3: //Productos
                // The product line id is read from the "lipeId" extra, not "lineId", so callers
                // must use that key.
                lineId = intent.getStringExtra("lipeId");
                typeDivision = intent.getStringExtra("typeDivision");
                result = new SchemeWebService().getProducts(lineId, typeDivision);
                processIntent(result, "products", actionType,getApplicationContext().getResources().getString(R.string.finish_products_sync),false, pendingOrders);
                break;
            case 4: //Pedidos | Detalles
                userId = intent.getStringExtra("usId");
                result = new SchemeWebService().getOrders(userId);
                // order is true here so this call sends no finish broadcast; the finish for the
                // whole orders sync comes from the details call that follows with actionType 5.
                processIntent(result, "orders", actionType,getApplicationContext().getResources().getString(R.string.finish_orders_sync),true, pendingOrders);
                result = new SchemeWebService().getOrdersDetails(userId);
                // Runs even if the orders call failed, so an error broadcast for actionType 4 can
                // be followed by a broadcast for actionType 5.
                processIntent(result, "ordersDetail", 5,getApplicationContext().getResources().getString(R.string.finish_orders_sync),false, pendingOrders);
                break;
            case 6: //Documentos x Cliente
                zoneId = intent.getStringExtra("zoneId");
                result = new SchemeWebService().getDocuments(zoneId);
                processIntent(result, "documents", actionType,getApplicationContext().getResources().getString(R.string.finish_documents_sync),false, pendingOrders);
                break;
            case 7://planillas de cobranza
                // Unlike the other cases, this one reads no extras; the user id comes from
                // SharedTools.
                sync_planillas_cobranza(actionType,"Planillas de cobranza sincronizadas");
                break;

            default:break;
        }

    }
    /**
     * Every failure in the three chained downloads ends up here as an IOException and becomes a
     * single ERROR broadcast; FINISH is sent only after the headers, payments and documents have
     * all been saved.
     */
    public void sync_planillas_cobranza(int actionType, String msj){
        RestInterface service = RestClient.build();
        // call.execute() is synchronous, which is why this runs on the IntentService worker
        // thread.
        Call<List<PlanillaCobranzaObject>> call = service.getPlanillasCobranza(SharedTools.usId);
        try {
            Response<List<PlanillaCobranzaObject>> resp = call.execute();
            if (resp.isSuccess()){
                DocumentsIO document = new DocumentsIO(getApplicationContext());
                DbHelper mdb= new DbHelper(getApplicationContext());
                SQLiteDatabase db = mdb.getWritableDatabase();
                // The delete commits in its own transaction before any header is saved, so if a
                // later step fails the headers are already replaced while the tables of the
                // unfinished steps keep their old rows.
                db.beginTransaction();
                db.delete("collections",null,null);
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();

                // An empty response list leaves the collections table empty and still goes on to
                // the payments download.
                for (int i = 0; i<resp.body().size(); i++)
                {
                    ContentValues valores = new ContentValues();
                    valores.put("coId", resp.body().get(i).getPLCO_Id());
                    valores.put("coDate",resp.body().get(i).getPLCO_FechaPlanilla());
                    valores.put("coStatus", resp.body().get(i).getEstado());
                    // coNumber is filled with the same sheet id as coId.
                    valores.put("coNumber", resp.body().get(i).getPLCO_Id());
                    document.saveCollectionHeader(valores);
                }
                // Payments and then documents are loaded before FINISH is sent; an IOException
                // from either skips the broadcast below and lands in the catch.
                syncPagos();
                sendActionBC(actionFinish,msj,actionType);
            }
            else {
                // A non-success HTTP status stops the chain here, so the payments and documents
                // tables are left untouched.
                sendActionBC(actionError,"Response error",actionType);
            }
        }
        catch (IOException ex) {
            sendActionBC(actionError,ex.getMessage(),actionType);
        }
    }

    /**
     * Second link of the chain: reports failure by throwing IOException back to
     * sync_planillas_cobranza instead of broadcasting, so only the caller sends the one ERROR.
     */
    private void syncPagos() throws IOException {
        RestInterface service = RestClient.build();
        Call<List<PagosObject>> call = service.getPagos(SharedTools.usId);
        try {
            Response<List<PagosObject>> resp = call.execute();
            if (resp.isSuccess()){
                DocumentsIO document = new DocumentsIO(getApplicationContext());
                DbHelper mdb= new DbHelper(getApplicationContext());
                SQLiteDatabase db = mdb.getWritableDatabase();
                db.beginTransaction();
                // Cleared only after a successful response, so a failed call keeps the previous
                // payments.
                db.delete("collectionsPayments",null,null);
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();

                for (int i = 0; i<resp.body().size(); i++)
                {
                    ContentValues valores = new ContentValues();
                    valores.put("coId", resp.body().get(i).getPLCO_Id());
                    valores.put("cuId",resp.body().get(i).getCliente());
                    // Payment type and bank arrive as ids and are stored as whatever
                    // PlanillaHelper maps them to.
                    valores.put("cpTypePaid", PlanillaHelper.getTipoPago(resp.body().get(i).getTIPO_IdPago()));
                    valores.put("cpBank", PlanillaHelper.getBanco(resp.body().get(i).getTIPO_IdBanco()));
                    valores.put("cpOperation", resp.body().get(i).getPCDE_NumeroOperacion());
                    valores.put("cpDatePaid", resp.body().get(i).getPCDE_FechaPago());
                    // The amount comes as a string and is reformatted to two decimals, so "15.5"
                    // is stored as "15.50".
                    Double importe_pagado = Double.parseDouble(resp.body().get(i).getImporte());
                    valores.put("cpAmount", precision.format( importe_pagado ));
                    valores.put("cpNotes", resp.body().get(i).getPCDE_Observaciones());
                    document.savePay(valores);


                }
                // Documents load only after every payment row is saved; its IOException passes
                // straight up through the catch below.
                syncDocumentos();

            }
            else throw new IOException("Response error");

        }
        catch (IOException ex) {
            // Rethrown unchanged so the caller's handler builds the ERROR message from it.
            throw ex;
        }
    }
    /**
     * Last link of the chain: each document row is saved twice, once as a collection row and once
     * as a detail row of the collection sheet.
     */
    private void syncDocumentos() throws IOException {
        RestInterface service = RestClient.build();
        Call<List<PlanillaCobranzaDetalleObject>> call = service.getDocumentos(SharedTools.usId);
        try {
            Response<List<PlanillaCobranzaDetalleObject>> resp = call.execute();
            if (resp.isSuccess()){
                DocumentsIO document = new DocumentsIO(getApplicationContext());
                DbHelper mdb= new DbHelper(getApplicationContext());
                SQLiteDatabase db = mdb.getWritableDatabase();
                db.beginTransaction();
                // Both tables are emptied in one transaction, so they are cleared together before
                // either is refilled.
                db.delete("collectionsDocuments",null,null);

                db.delete("tb_planilla_cobranza_detalle",null,null);// planilla_detalle
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();

                for (int i = 0; i<resp.body().size(); i++)
                {
                    ContentValues valores = new ContentValues();
                    valores.put("coId", resp.body().get(i).getPLCO_Id());
                    valores.put("cdDate",resp.body().get(i).getPLCO_FechaPlanilla());
                    valores.put("doId", resp.body().get(i).getDOVE_Id());
                    valores.put("cuId", resp.body().get(i).getPERS_IdCliente());

                    // Same two-decimal formatting as the payment amount; the raw string is also
                    // kept as pcdImporte below.
                    Double importe = Double.parseDouble(resp.body().get(i).getPCDE_Importe());
                    valores.put("coAmount",  precision.format( importe ));

                    document.saveCollection(valores);

                    // The detail row copies the sheet id, client and document fields, plus the
                    // sheet date so it can stand on its own.
                    ContentValues cv_pcd = new ContentValues();
                    cv_pcd.put("pcId",                  resp.body().get(i).getPLCO_Id()); // Id de la planilla
                    cv_pcd.put("pcdClienteId",          resp.body().get(i).getPERS_IdCliente());
                    cv_pcd.put("pcdCliente",            resp.body().get(i).getPERS_NombreComercial());
                    cv_pcd.put("pcdDocumento",          resp.body().get(i).getPcdDocumento());
                    cv_pcd.put("pcdDoveId",             resp.body().get(i).getDOVE_Id()); // Id del documento
                    cv_pcd.put("pcdLeclId",             resp.body().get(i).getLECL_Id());
                    cv_pcd.put("pcdTipoIdDocumento",    resp.body().get(i).getTIPO_IdDocumento());
                    cv_pcd.put("pcdImporte",            resp.body().get(i).getPCDE_Importe());
                    cv_pcd.put("pcdImporteCobrado",     resp.body().get(i).getPCDE_ImporteCobrado());
                    cv_pcd.put("pcdImportePercibido",   resp.body().get(i).getPCDE_ImportePercibido());

                    // Columns the documents response does not carry are written as empty strings
                    // rather than left out of the row.
                    cv_pcd.put("pcdSaldo",              "");

                    cv_pcd.put("pcdTipoPagoId",         "");
                    cv_pcd.put("pcdTipoPago",           "");
                    cv_pcd.put("pcdFechaPago",          "");
                    cv_pcd.put("pcdBancoId",            "");
                    cv_pcd.put("pcdBanco",              "");
                    cv_pcd.put("pcdNumeroOperacion",    "");
                    cv_pcd.put("pcdNumeroCheque",       "");

                    // planilla
                    cv_pcd.put("pcFechaPlanilla",       resp.body().get(i).getPLCO_FechaPlanilla());
                    cv_pcd.put("pcdImporteDeposito",    "");
                    cv_pcd.put("pcdDocumentos",         "");
                    cv_pcd.put("pcdObservaciones",      "");
                    // Called once per document, right after saveCollection for the same row.
                    document.guardarPlanillaCobranzaDetalle(cv_pcd);
                    Log.i("nro iteracion", String.valueOf(i));
                }
            }
            else throw new IOException("Response error");

        }
        catch (IOException ex) {
            throw ex;
        }
    }
    /**
     * Turns one web-service result into a table rebuild and a broadcast; table names the SQLite
     * table, actionType chooses the column mapping, and order suppresses the finish broadcast for
     * the first half of the orders sync.
     */
    private void processIntent(ExceptionsResult result, String table, int actionType, String message, boolean order, int pendingOrders) {
        JSONArray jsonArray;
        JSONObject jsonObject;

        // A failed result sends an ERROR whose message joins the error text and the exception, and
        // leaves the table as it was.
        if (result.result == ExceptionsResult.Result.Ok) {
            try {
                jsonArray = result.jsonObject.getJSONArray("Datos");

                // An empty "Datos" array skips the delete, so existing rows stay in place.
                if (jsonArray.length() > 0) {
                    DbHelper mdb= new DbHelper(getApplicationContext());
                    SQLiteDatabase db = mdb.getWritableDatabase();
                    db.beginTransaction();
                    // Delete and inserts share one transaction: if any row lacks a field the
                    // JSONException skips setTransactionSuccessful, endTransaction rolls back, and
                    // the old rows survive.
                    try {
                        // keep rows without a server id (not yet synced), replace the rest
                        if (pendingOrders>0 && (table.equals("orders") || table.equals("ordersDetail"))) db.delete(table, "not orId is null", null);
                        else db.delete(table,null,null);
                        // Rows go in with plain insert in array order; with pendingOrders at 3 and
                        // rows whose orId is null kept, those rows sit alongside the new server
                        // rows.
                        for (int i=0; i<jsonArray.length();i++){
                            jsonObject = jsonArray.getJSONObject(i);
                            db.insert(table,null,setContentValues(jsonObject,actionType));
                        }
                        // Reached only after every row maps cleanly; this marks the transaction
                        // for commit in the finally block.
                        db.setTransactionSuccessful();
                    } finally {
                        db.endTransaction();
                        db.close();
                    }

                    // Sent after the commit, so a receiver that reads the table sees the new rows.
                    if (!order) sendActionBC(actionFinish,message,actionType);
                }
                else {
                    // For the user sync an empty array means the credentials matched no user, so
                    // it reports a sign-in failure; for other types an empty array still counts as
                    // a finished sync.
                    if (actionType==1)
                        sendActionBC(actionError,getApplicationContext().getResources().getString(R.string.sign_fail),actionType);
                    else
                        sendActionBC(actionFinish,message,actionType);
                }
            } catch (JSONException ex) {
                // Covers a missing "Datos" key as well as bad rows caught after the rollback.
                sendActionBC(actionError,ex.getMessage(),actionType);
            }
        }
        else sendActionBC(actionError,result.errorMessage + " - " + result.exception.toString(),actionType);
    }


    /**
     * Builds one row for the table chosen by actionType; each getInt or getString throws
     * JSONException on a missing or mistyped field, aborting the whole load, and an unmatched
     * actionType yields empty values.
     */
    private ContentValues setContentValues(JSONObject object, int actionType) throws JSONException {
        ContentValues values = new ContentValues();
        switch (actionType) {
            // Besides the row, each user field is copied into the static SharedTools fields; with
            // several user rows the last one wins.
            case 1:
                values.put("usId", object.getInt("usId"));
                // This usId is the one the collection-sheet downloads later send to the server.
                SharedTools.usId = object.getInt("usId");
                values.put("usName", object.getString("usName"));
                SharedTools.usName = object.getString("usName");
                values.put("usUser", object.getString("usUser"));
                SharedTools.usUser = object.getString("usUser");
                values.put("usNumber", object.getString("usNumber"));
                SharedTools.usNumber = object.getString("usNumber");
                values.put("zoneId", object.getInt("zoneId"));
                SharedTools.zoneId = object.getInt("zoneId");
                values.put("lipeId", object.getInt("lipeId"));
                SharedTools.lipeId = object.getInt("lipeId");
                values.put("typeDivision", object.getString("typeDivision"));
                SharedTools.typeDivision = object.getString("typeDivision");
                values.put("vendedorId", object.getInt("vendedorId"));
                SharedTools.vendedorId = object.getInt("vendedorId");
                values.put("zonaName", object.getString("zonaName"));
                SharedTools.zonaName = object.getString("zonaName");
                values.put("email", object.getString("email"));
                SharedTools.email = object.getString("email");
                break;
            case 2:
                values.put("cuId", object.getInt("cuId"));
                values.put("cuName", object.getString("cuName"));
                values.put("cuNameZone", object.getString("cuNameZone"));
                values.put("cuRuc", object.getString("cuRuc"));
                values.put("cuCondition", object.getString("cuCondition"));
                values.put("cuStatus", object.getString("cuStatus"));
                break;
            case 3:
                values.put("prId", object.getInt("prId"));
                values.put("prCode", object.getString("prCode"));
                values.put("prName", object.getString("prName"));
                values.put("prLine", object.getString("prLine"));
                values.put("prMeasure", object.getString("prMeasure"));
                values.put("prStock", object.getInt("prStock"));
                values.put("prPrice", object.getString("prPrice"));
                values.put("prBonus", object.getString("prBonus"));
                values.put("prPromotion", object.getString("prPromotion"));
                values.put("prPerception", object.getInt("prPerception"));
                break;
            case 4:
                // Server rows carry both the server id and orIdLocal, tying them to the order
                // created on the device.
                values.put("orId", object.getInt("orId"));
                values.put("orIdLocal", object.getInt("orIdLocal"));
                values.put("cuId", object.getInt("cuId"));
                values.put("orCondition", object.getString("orCondition"));
                values.put("orDateStart", object.getString("orDateStart"));
                values.put("orDateEnd", object.getString("orDateEnd"));
                values.put("orStatus", object.getString("orStatus"));
                values.put("orPrice", object.getString("orPrice"));
                values.put("orPricePerception", object.getString("orPricePerception"));
                values.put("orPriceC1", object.getString("orPriceC1"));
                values.put("orGlosa", object.getString("orGlosa"));
                values.put("orUrgent", object.getInt("orUrgent"));
                values.put("orUser", object.getString("orUser"));
                break;
            case 5:
                // Detail rows keep the parent order's server and local ids, linking them to the
                // rows loaded by case 4.
                values.put("orId", object.getInt("orId"));
                values.put("ordId", object.getInt("ordId"));
                values.put("orIdLocal", object.getInt("orIdLocal"));
                values.put("ordIdLocal", object.getInt("ordIdLocal"));
                values.put("prId", object.getInt("prId"));
                values.put("ordRequest", object.getInt("ordRequest"));
                values.put("ordDressed", object.getInt("ordDressed"));
                values.put("ordPriceUnit", object.getString("ordPriceUnit"));
                values.put("ordSubTotal", object.getString("ordSubTotal"));
                values.put("ordIsBonus", object.getString("ordIsBonus"));
                break;
            case 6:
                values.put("doId", object.getInt("doId"));
                values.put("cuId", object.getInt("cuId"));
                values.put("cuName", object.getString("cuName"));
                values.put("doNumber", object.getString("doNumber"));
                values.put("doveId", object.getString("doveId"));
                values.put("leclId", object.getString("leclId"));
                values.put("doTipoIdDocumento", object.getString("doTipoIdDocumento"));
                values.put("doDateIssue", object.getString("doDateIssue"));
                values.put("doDateExpire", object.getString("doDateExpire"));
                values.put("doDateDelay", object.getString("doDateDelay"));
                values.put("doCondition", object.getString("doCondition"));
                values.put("doDays", object.getInt("doDays"));
                values.put("doAmount", object.getString("doAmount"));
                values.put("doPaid", object.getString("doPaid"));
                values.put("doCreditNote", object.getString("doCreditNote"));
                values.put("doDebt", object.getString("doDebt"));
                values.put("doObservation", object.getString("doObservation"));
                values.put("doPerception", object.getString("doPerception"));
                break;
        }
        // Values are returned to processIntent, which inserts them; nothing is written here.
        return values;
    }

    /**
     * Sends an implicit broadcast with the action plus message and actionType extras, which a
     * registered receiver matches on.
     */
    private void sendActionBC(String action, String message, int actionType) {
        Intent broadCast = new Intent();
        broadCast.setAction(action);
        broadCast.putExtra("message",message);
        // Lets one receiver tell the syncs apart: 1 to 4, 6 and 7 match the request, and 5 marks
        // the end of the orders sync.
        broadCast.putExtra("actionType",actionType);
        sendBroadcast(broadCast);

    }
}
