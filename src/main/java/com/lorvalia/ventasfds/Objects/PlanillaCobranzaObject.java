/*
 * Holds one collection-sheet header as an immutable value: every field is final, set once by the
 * constructor and only read back through getters. Its eleven fields match, in order and type, the
 * columns of the tb_planilla_cobranza table. An instance serves as the header half of a
 * PlanillaObject and as the element type returned by getPlanillasCobranza.
 */
package com.lorvalia.ventasfds.Objects;

public class PlanillaCobranzaObject {
    private final int IdLocal;
    private final int PLCO_Id;
    private final String PLCO_FechaPlanilla;
    private final String EstadoId;
    private final String Estado;
    private final String Total;
    private final String PLCO_FechaWeb;
    private final int USUA_Id;
    private final int PERS_Id;
    private final String GlosaWeb;
    private final String Datos_Vendedor;

    /**
     * Arguments are positional and several share a type, so swapping, for example, USUA_Id and
     * PERS_Id or the two date strings compiles without complaint and silently stores wrong values.
     */
    public PlanillaCobranzaObject(int idLocal, int PLCO_Id, String PLCO_FechaPlanilla, String estadoId, String estado, String total, String PLCO_FechaWeb, int USUA_Id, int PERS_Id, String glosaWeb, String datos_Vendedor) {
        this.IdLocal = idLocal;
        this.PLCO_Id = PLCO_Id;
        this.PLCO_FechaPlanilla = PLCO_FechaPlanilla;
        this.EstadoId = estadoId;
        this.Estado = estado;
        this.Total = total;
        this.PLCO_FechaWeb = PLCO_FechaWeb;
        this.USUA_Id = USUA_Id;
        this.PERS_Id = PERS_Id;
        this.GlosaWeb = glosaWeb;
        this.Datos_Vendedor = datos_Vendedor;
    }

    public int getIdLocal() {
        return IdLocal;
    }

    public int getPLCO_Id() {
        return PLCO_Id;
    }

    public String getPLCO_FechaPlanilla() {
        return PLCO_FechaPlanilla;
    }

    public String getEstadoId() {
        return EstadoId;
    }

    public String getEstado() {
        return Estado;
    }

    public String getTotal() {
        return Total;
    }

    public String getPLCO_FechaWeb() {
        return PLCO_FechaWeb;
    }

    public int getUSUA_Id() {
        return USUA_Id;
    }

    public int getPERS_Id() {
        return PERS_Id;
    }

    public String getGlosaWeb() {
        return GlosaWeb;
    }

    public String getDatos_Vendedor() {
        return Datos_Vendedor;
    }
}
