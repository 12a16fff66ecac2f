/*
 * Read-only holder for twenty-four values, six ints and eighteen Strings, given to the constructor
 * and returned unchanged by the getters. PCDE_Importe, PCDE_ImporteCobrado, PCDE_ImportePercibido,
 * PCDE_ImporteDeposito, Saldo and the two Fecha fields are all Strings, and nothing here parses,
 * totals or compares them. Saldo is stored as passed, not derived from the other importe fields,
 * so keeping them consistent is up to the code that builds the object.
 */
package com.lorvalia.ventasfds.Objects;

public class PlanillaCobranzaDetalleObject {
    private final int PCDE_Id;
    private final int PLCO_Id;
    /**
     * pcIdLocal sits among four adjacent int parameters, between PLCO_Id and PERS_IdCliente, so a
     * mix-up among them compiles silently.
     */
    private final int pcIdLocal;
    private final int PERS_IdCliente;
    private final String PERS_NombreComercial;
    private final String pcdDocumento;
    /**
     * DOVE_Id and LECL_Id are two more ints, separated from the first four by two String
     * parameters in the constructor.
     */
    private final int DOVE_Id;
    private final int LECL_Id;
    private final String TIPO_IdDocumento;
    private final String PCDE_Importe;
    private final String PCDE_ImporteCobrado;
    private final String PCDE_ImportePercibido;
    /**
     * Saldo's parameter is lower-case saldo, so it is assigned without this, unlike most
     * neighbouring fields.
     */
    private final String Saldo;
    private final String TIPO_IdPago;
    /**
     * pcdTipoPago and pcdBanco are Strings separate from TIPO_IdPago and TIPO_IdBanco. Nothing
     * here keeps each pair in step, so a builder that sets one must supply a matching partner.
     */
    private final String pcdTipoPago;
    private final String PCDE_FechaPago;
    private final String TIPO_IdBanco;
    private final String pcdBanco;
    private final String PCDE_NumeroOperacion;
    private final String PCDE_NumeroCheque;
    private final String PLCO_FechaPlanilla;
    private final String PCDE_ImporteDeposito;
    /**
     * pcdDocumentos is distinct from the singular pcdDocumento. The two come from different
     * constructor arguments, and their getters differ by one letter.
     */
    private final String pcdDocumentos;
    private final String PCDE_Observaciones;

    /**
     * Twenty-four positional arguments in field order. The last fifteen are all Strings, so
     * transposing any two of them compiles, and call sites must match this order exactly.
     */
    public PlanillaCobranzaDetalleObject(int PCDE_Id, int PLCO_Id, int pcIdLocal, int PERS_IdCliente, String PERS_NombreComercial, String pcdDocumento, int DOVE_Id, int LECL_Id, String TIPO_IdDocumento, String PCDE_Importe, String PCDE_ImporteCobrado, String PCDE_ImportePercibido, String saldo, String TIPO_IdPago, String pcdTipoPago, String PCDE_FechaPago, String TIPO_IdBanco, String pcdBanco, String PCDE_NumeroOperacion, String PCDE_NumeroCheque, String PLCO_FechaPlanilla, String PCDE_ImporteDeposito, String pcdDocumentos, String PCDE_Observaciones) {
        this.PCDE_Id = PCDE_Id;
        this.PLCO_Id = PLCO_Id;
        this.pcIdLocal = pcIdLocal;
        this.PERS_IdCliente = PERS_IdCliente;
        this.PERS_NombreComercial = PERS_NombreComercial;
        this.pcdDocumento = pcdDocumento;
        this.DOVE_Id = DOVE_Id;
        this.LECL_Id = LECL_Id;
        this.TIPO_IdDocumento = TIPO_IdDocumento;
        this.PCDE_Importe = PCDE_Importe;
        this.PCDE_ImporteCobrado = PCDE_ImporteCobrado;
        this.PCDE_ImportePercibido = PCDE_ImportePercibido;
        Saldo = saldo;
        this.TIPO_IdPago = TIPO_IdPago;
        this.pcdTipoPago = pcdTipoPago;
        this.PCDE_FechaPago = PCDE_FechaPago;
        this.TIPO_IdBanco = TIPO_IdBanco;
        this.pcdBanco = pcdBanco;
        this.PCDE_NumeroOperacion = PCDE_NumeroOperacion;
        this.PCDE_NumeroCheque = PCDE_NumeroCheque;
        this.PLCO_FechaPlanilla = PLCO_FechaPlanilla;
        this.PCDE_ImporteDeposito = PCDE_ImporteDeposito;
        this.pcdDocumentos = pcdDocumentos;
        this.PCDE_Observaciones = PCDE_Observaciones;
    }

    public int getPCDE_Id() {
        return PCDE_Id;
    }

    public int getPLCO_Id() {
        return PLCO_Id;
    }

    public int getPcIdLocal() {
        return pcIdLocal;
    }

    public int getPERS_IdCliente() {
        return PERS_IdCliente;
    }

    public String getPERS_NombreComercial() {
        return PERS_NombreComercial;
    }

    public String getPcdDocumento() {
        return pcdDocumento;
    }

    public int getDOVE_Id() {
        return DOVE_Id;
    }

    public int getLECL_Id() {
        return LECL_Id;
    }

    public String getTIPO_IdDocumento() {
        return TIPO_IdDocumento;
    }

    public String getPCDE_Importe() {
        return PCDE_Importe;
    }

    public String getPCDE_ImporteCobrado() {
        return PCDE_ImporteCobrado;
    }

    public String getPCDE_ImportePercibido() {
        return PCDE_ImportePercibido;
    }

    /**
     * Returns the Saldo text exactly as the constructor received it, including null. No arithmetic
     * on the importe fields happens here.
     */
    public String getSaldo() {
        return Saldo;
    }

    public String getTIPO_IdPago() {
        return TIPO_IdPago;
    }

    public String getPcdTipoPago() {
        return pcdTipoPago;
    }

    public String getPCDE_FechaPago() {
        return PCDE_FechaPago;
    }

    public String getTIPO_IdBanco() {
        return TIPO_IdBanco;
    }

    public String getPcdBanco() {
        return pcdBanco;
    }

    public String getPCDE_NumeroOperacion() {
        return PCDE_NumeroOperacion;
    }

    public String getPCDE_NumeroCheque() {
        return PCDE_NumeroCheque;
    }

    public String getPLCO_FechaPlanilla() {
        return PLCO_FechaPlanilla;
    }

    public String getPCDE_ImporteDeposito() {
        return PCDE_ImporteDeposito;
    }

    public String getPcdDocumentos() {
        return pcdDocumentos;
    }

    public String getPCDE_Observaciones() {
        return PCDE_Observaciones;
    }
}
