/*
 * Exposes each remote SOAP operation as a method that packs its arguments into {name, value} pairs
 * and hands them to schemeWebService. The operation name is read from a string resource through
 * SharedTools.context, which must be set before any call, as must SharedTools.server.
 * schemeWebService sends a SOAP 1.1 request and parses the first property of the reply as JSON
 * into an ExceptionsResult. On failure it returns an ExceptionsResult built from an error message
 * and the exception. Each call blocks the calling thread until the reply or the error.
 */
package com.lorvalia.ventasfds.io;

import android.util.Log;

import com.lorvalia.ventasfds.R;
import com.lorvalia.ventasfds.Utils.SharedTools;
import com.lorvalia.ventasfds.model.ExceptionsResult;

import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class SchemeWebService {
    /**
     * Used both as the request element namespace and, with the method name appended, as the
     * SOAPAction.
     */
    private final String nameSpace	= "http://sales.example/";

    public SchemeWebService(){
    }

    public ExceptionsResult getUsers(String user, String password){
        // Each inner array is {property name, value}, and properties are added to the request in
        // this order.
        String [][] parameters = new String [][]{{"user", user},{"password", password}};
        return  schemeWebService(parameters, SharedTools.context.getString(R.string.getUser));
    }

    public ExceptionsResult getProducts(String lipeId, String typeDivision){
        String [][] parameters = new String [][]{{"lipeId", lipeId},{"typeDivision",typeDivision}};
        return  schemeWebService(parameters, SharedTools.context.getString(R.string.getProd));
    }

    public ExceptionsResult getCustomers(String zoneId){
        String [][] parameters = new String [][]{{"zoneId", zoneId}};
        return  schemeWebService(parameters, SharedTools.context.getString(R.string.getCusto));
    }

    public ExceptionsResult getOrders(String usId){
        String [][] parameters = new String [][]{{"usId", usId}};
        return  schemeWebService(parameters, SharedTools.context.getString(R.string.getOrder));
    }

    public ExceptionsResult getOrdersDetails(String usId){
        String [][] parameters = new String [][]{{"usId", usId}};
        return  schemeWebService(parameters, SharedTools.context.getString(R.string.getOrderDetail));
    }

    public ExceptionsResult setChangePassword(String user, String oldPassword, String newPassword){
        String [][] parameters = new String [][]{{"user", user},{"oldPassword", oldPassword},{"newPassword", newPassword}};
        return  schemeWebService(parameters, SharedTools.context.getString(R.string.setChangePassword));
    }

    public ExceptionsResult setOrder(String jsonHeader, String jsonDetail){
        String [][] parameters = new String [][]{{"jsonHeader", jsonHeader},{"jsonDetail", jsonDetail}};
        return  schemeWebService(parameters, SharedTools.context.getString(R.string.setOrder));
    }


    public ExceptionsResult getSyncOrder(String orId){
        String [][] parameters = new String [][]{{"orId", orId}};
        return schemeWebService(parameters, SharedTools.context.getString(R.string.getSyncOrder));
    }

    public ExceptionsResult getDetailSyncOrder(String orId){
        String [][] parameters = new String [][]{{"orId", orId}};
        return schemeWebService(parameters, SharedTools.context.getString(R.string.getDetailSyncOrder));
    }

    public ExceptionsResult getDocuments(String zoneId){
        String [][] parameters = new String [][]{{"zoneId", zoneId}};
        return schemeWebService(parameters, SharedTools.context.getString(R.string.getDocuments));
    }

    public ExceptionsResult setCollection(String jsonCollection, String jsonPayments, String userId){
        // userId is sent under the property name zoneId.
        String [][] parameters = new String [][]{{"collections", jsonCollection},{"payments", jsonPayments},{"zoneId", userId}};
        return schemeWebService(parameters, SharedTools.context.getString(R.string.setCollection));
    }

    public ExceptionsResult getComisiones(String zoneId){
        String [][] parameters = new String [][]{{"zoneId", zoneId}};
        return schemeWebService(parameters, SharedTools.context.getString(R.string.getComisiones));
    }
    public ExceptionsResult getAvanceProveedor(String zoneId){
        String [][] parameters = new String [][]{{"zoneId", zoneId}};
        return schemeWebService(parameters, SharedTools.context.getString(R.string.getAvanceProveedor));
    }
    public ExceptionsResult getPedidosRepresentantes(String zoneId){
        String [][] parameters = new String [][]{{"zoneId", zoneId}};
        return schemeWebService(parameters, SharedTools.context.getString(R.string.getPedidosRepresentantes));
    }

    public ExceptionsResult getPedidosRepresentantesDetalle(String pedidoId){
        String [][] parameters = new String [][]{{"PEDI_Id", pedidoId}};
        return schemeWebService(parameters, SharedTools.context.getString(R.string.getPedidosRepresentantesDetalle));
    }

    public ExceptionsResult getHistory(String idCliente, String idProduct){
        String [][] parameters = new String [][]{{"PERS_IdCliente", idCliente}, {"PROD_Id", idProduct}};
        return schemeWebService(parameters, SharedTools.context.getString(R.string.getHistorialProducotoCliente));
    }

    /**
     * result is always set when the loop ends: by a parsed reply, by an error on a non-reset
     * exception, or by an error on the second failure.
     */
    private ExceptionsResult schemeWebService(String [][] divPropiedades, String WebServiceMethodName){
        ExceptionsResult result = null;
        final SoapObject request = new SoapObject(nameSpace, WebServiceMethodName);
        for(int a=0; a < divPropiedades.length; a++)
            request.addProperty(divPropiedades[a][0],divPropiedades[a][1]);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // Turns on ksoap2's .NET compatibility mode for serializing the request.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE transporte = new HttpTransportSE("http://" + SharedTools.server + SharedTools.context.getString(R.string.http_transport_url));

        // Reintenta una vez si la conexión fue reiniciada por el servidor
        for(int a=0; a<2; a++){
            try {
                transporte.call(nameSpace + WebServiceMethodName, envelope);
                SoapObject soapResult = (SoapObject)envelope.bodyIn;
                // The first property of the response body must be a JSON object string; anything
                // else throws and is handled below.
                result = new ExceptionsResult(new JSONObject(soapResult.getProperty(0).toString()));
            } catch (Exception ex) {
                Log.i("Prueba Exception: ", ex.toString());
                // Only an exception whose text equals this exact connection-reset message, on the
                // first attempt, leads to a retry. Any other error, or a second failure, stores an
                // error result and leaves the loop.
                if(a == 1 || !ex.toString().equals("java.net.SocketException: sendto failed: ECONNRESET (Connection reset by peer)")){ result = new ExceptionsResult("Error en [Esquema Web Service]", ex); break; }
                continue;
            }
            break;
        }

        return  result;
    }
}
