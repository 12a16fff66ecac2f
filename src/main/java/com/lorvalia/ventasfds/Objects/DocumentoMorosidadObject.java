/*
 * Read-only holder for nine values given to the constructor and returned unchanged. It keeps five
 * Strings, two int day counts and two Doubles, and it relates none of them: saldomorosidad is not
 * derived from importe, and the day counts are not derived from FechaEmision.
 */
package com.lorvalia.ventasfds.Objects;

public class DocumentoMorosidadObject {

    private final String documento, tipodoc, cliente;
    /**
     * diasmorosidad and diasemision are primitive ints, so they cannot be null. importe and
     * saldomorosidad are Doubles and may be.
     */
    private final int diasmorosidad, diasemision;
    private final Double importe, saldomorosidad;
    private final String FechaEmision, condicion;

    /**
     * The parameter order (cliente, tipodoc, documento, condicion, then the ints, Doubles and
     * FechaEmision) differs from the field declaration order. The first four are all Strings, so
     * call sites must follow this signature rather than the field list.
     */
    public DocumentoMorosidadObject(String cliente, String tipodoc, String documento, String condicion, int diasmorosidad, int diasemision, Double importe, Double saldomorosidad, String FechaEmision) {

        this.documento = documento;
        this.tipodoc = tipodoc;
        this.cliente = cliente;
        this.diasmorosidad = diasmorosidad;
        this.diasemision = diasemision;
        this.importe = importe;
        this.saldomorosidad = saldomorosidad;
        this.FechaEmision = FechaEmision;
        this.condicion = condicion;
    }

    public int getDiasmorosidad() {
        return diasmorosidad;
    }

    public String getCliente() {
        return cliente;
    }

    public String getDocumento() {
        return documento;
    }

    public int getDiasemision() {
        return diasemision;
    }

    public Double getImporte() {
        return importe;
    }

    public Double getSaldomorosidad() {
        return saldomorosidad;
    }

    public String getFechaEmision() {
        return FechaEmision;
    }

    public String getCondicion() {
        return condicion;
    }

    public String getTipodoc() {
        return tipodoc;
    }

}
