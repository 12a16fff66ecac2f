/*
 * Read-only holder for two ints and six Strings given to the constructor, with no validation or
 * conversion. importe and PCDE_FechaPago are kept as text, so callers must parse them before using
 * them as numbers or dates.
 */
package com.lorvalia.ventasfds.Objects;

public class PagosObject {

    private final int PLCO_Id;
    /**
     * cliente is an int, while TIPO_IdPago and TIPO_IdBanco are Strings, so these values reach
     * callers in different types.
     */
    private final int cliente;
    private final String TIPO_IdPago;
    private final String TIPO_IdBanco;
    private final String PCDE_NumeroOperacion;
    private final String PCDE_FechaPago;
    private final String importe;
    private final String PCDE_Observaciones;

    /**
     * The two leading ints and the six trailing Strings are positional. Swapping PLCO_Id and
     * cliente, or any two of the Strings, still compiles.
     */
    public PagosObject(int PLCO_Id, int cliente, String TIPO_IdPago, String TIPO_IdBanco, String PCDE_NumeroOperacion, String PCDE_FechaPago, String importe, String PCDE_Observaciones) {
        this.PLCO_Id = PLCO_Id;
        this.cliente = cliente;
        this.TIPO_IdPago = TIPO_IdPago;
        this.TIPO_IdBanco = TIPO_IdBanco;
        this.PCDE_NumeroOperacion = PCDE_NumeroOperacion;
        this.PCDE_FechaPago = PCDE_FechaPago;
        this.importe = importe;
        this.PCDE_Observaciones = PCDE_Observaciones;
    }

    public int getPLCO_Id() {
        return PLCO_Id;
    }

    public int getCliente() {
        return cliente;
    }

    public String getTIPO_IdPago() {
        return TIPO_IdPago;
    }

    public String getTIPO_IdBanco() {
        return TIPO_IdBanco;
    }

    public String getPCDE_NumeroOperacion() {
        return PCDE_NumeroOperacion;
    }

    public String getPCDE_FechaPago() {
        return PCDE_FechaPago;
    }

    public String getImporte() {
        return importe;
    }

    public String getPCDE_Observaciones() {
        return PCDE_Observaciones;
    }
}
