/*
 * Declares the app's Retrofit HTTP endpoints. Each method returns a Call that does nothing until
 * the caller executes or enqueues it, and Retrofit fills each {name} placeholder from the argument
 * annotated @Path with that name. The GET methods fetch lists keyed by zone, user, sale document
 * or client; the two POST methods send a whole PlanillaObject as the request body.
 */
package com.lorvalia.ventasfds.Utils;

import com.lorvalia.ventasfds.Objects.AvancePorLineaDetalleObject;
import com.lorvalia.ventasfds.Objects.AvancePorLineaObject;
import com.lorvalia.ventasfds.Objects.ComisionObject;
import com.lorvalia.ventasfds.Objects.DetalleVentaObject;
import com.lorvalia.ventasfds.Objects.DocumentoMorosidadHeaderObject;
import com.lorvalia.ventasfds.Objects.DocumentoVentaDetalleModel;
import com.lorvalia.ventasfds.Objects.DocumentoVentaModel;
import com.lorvalia.ventasfds.Objects.EscalaObject;
import com.lorvalia.ventasfds.Objects.ListaDocumentosModel;
import com.lorvalia.ventasfds.Objects.PagosObject;
import com.lorvalia.ventasfds.Objects.PlanillaCobranzaDetalleObject;
import com.lorvalia.ventasfds.Objects.PlanillaCobranzaObject;
import com.lorvalia.ventasfds.Objects.PlanillaObject;
import com.lorvalia.ventasfds.model.ModelSeguimientoPedido;

import java.util.List;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;

public interface RestInterface {
    @GET("getAvancePorLinea/{ZONA_Id}")
    Call<List<AvancePorLineaObject>> getAvancePorLinea(@Path("ZONA_Id") int ZONA_Id);

    /**
     * Placeholders are bound by name, not by argument position, so the order of ZONA_Id and
     * LIPR_Id in the URL is set by the string alone.
     */
    @GET("getAvancePorLineaDetalle/{ZONA_Id}/{LIPR_Id}")
    Call<List<AvancePorLineaDetalleObject>> getAvancePorLineaDetalle(@Path("ZONA_Id") int ZONA_Id, @Path("LIPR_Id") int LIPR_Id);

    @GET("getDetalleCoberturaPorFecha/{ZonaId}")
    Call<List<DetalleVentaObject>> getDetalleCoberturaPorFecha(@Path("ZonaId") int ZonaId);

    @GET("getSeguimientoPedido/{codigo}")
    Call<List<ModelSeguimientoPedido>> getSeguimientoPedido(@Path("codigo") int codigo);

    @GET("getDocumentosMorosidad/{ZonaId}")
    Call<List<DocumentoMorosidadHeaderObject>> getDocumentosMorosidad(@Path("ZonaId") int ZonaId);

    @GET("getDocumentoVenta/{DOVE_Id}")
    Call<List<DocumentoVentaModel>> getDocumentoVenta(@Path("DOVE_Id") int DOVE_Id);

    @GET("getDetalleDocumentoVenta/{DOVE_Id}")
    Call<List<DocumentoVentaDetalleModel>> getDetalleDocumentoVenta(@Path("DOVE_Id") int DOVE_Id);

    @GET("getPagos/{USUA_Id}")
    Call<List<PagosObject>> getPagos(@Path("USUA_Id") int USUA_Id);

    @GET("getPlanillasCobranza/{USUA_Id}")
    Call<List<PlanillaCobranzaObject>> getPlanillasCobranza(@Path("USUA_Id") int USUA_Id);

    /**
     * Returns detail rows for a user, the counterpart of the headers from getPlanillasCobranza;
     * together they supply both halves of a PlanillaObject.
     */
    @GET("getDocumentos/{USUA_Id}")
    Call<List<PlanillaCobranzaDetalleObject>> getDocumentos(@Path("USUA_Id") int USUA_Id);

    /**
     * The Java name differs from the path, and only the annotation string decides which endpoint
     * is called.
     */
    @GET("getComisionesVendedor/{ZonaId}")
    Call<List<ComisionObject>> getComisionVendedor(@Path("ZonaId") int ZonaId);

    @GET("getEscalasComisiones/{ZonaId}")
    Call<List<EscalaObject>> getEscalasComisiones(@Path("ZonaId") int ZonaId);


    /**
     * ClienteId is a String, unlike the other ids, and is placed into the path as text.
     */
    @GET("getHistorialFacturas/{ZonaId}/{ClienteId}")
    Call<List<ListaDocumentosModel>> getHistorialFacturas(@Path("ZonaId") int ZonaId, @Path("ClienteId") String ClienteId);

    /*POST*/
    @POST("postPlanilla")
    Call<PlanillaObject> postPlanilla(@Body PlanillaObject planillaObject);

    /**
     * Sends the same body type as postPlanilla and expects a PlanillaObject back.
     */
    @POST("postEmail")
    Call<PlanillaObject> postEmail(@Body PlanillaObject planillaObject);

}
