/*
 * Read-only holder for nine values: the constructor stores each into a final field, and the
 * getters return them unchanged. Nothing is computed, checked or converted here, so
 * PorcentajeSemanal and PorcentajeMensual arrive as whole ints from whoever builds the object.
 */
package com.lorvalia.ventasfds.Objects;

public class AvancePorLineaDetalleObject {
    private final int LineaId;
    private final String Proveedor;
    private final String Linea;
    /**
     * Cuota is a boxed Double, as are ObjetivoSemanal and AvanceSemanal. So unlike the int fields
     * it can hold null, and getCuota then hands back null.
     */
    private final Double Cuota;
    private final int Semana;
    private final Double ObjetivoSemanal;
    private final Double AvanceSemanal;
    private final int PorcentajeSemanal;
    private final int PorcentajeMensual;

    /**
     * The arguments are positional. cuota, objetivoSemanal and avanceSemanal share one type, as do
     * the two trailing ints, so swapping any of them still compiles.
     */
    public AvancePorLineaDetalleObject(int lineaId, String proveedor, String linea, Double cuota, int semana, Double objetivoSemanal, Double avanceSemanal, int porcentajeSemanal, int porcentajeMensual) {
        LineaId = lineaId;
        Proveedor = proveedor;
        Linea = linea;
        Cuota = cuota;
        Semana = semana;
        ObjetivoSemanal = objetivoSemanal;
        AvanceSemanal = avanceSemanal;
        PorcentajeSemanal = porcentajeSemanal;
        PorcentajeMensual = porcentajeMensual;
    }

    public int getLineaId() {
        return LineaId;
    }

    public String getProveedor() {
        return Proveedor;
    }

    public String getLinea() {
        return Linea;
    }

    public Double getCuota() {
        return Cuota;
    }

    public int getSemana() {
        return Semana;
    }

    public Double getObjetivoSemanal() {
        return ObjetivoSemanal;
    }

    public Double getAvanceSemanal() {
        return AvanceSemanal;
    }

    public int getPorcentajeSemanal() {
        return PorcentajeSemanal;
    }

    public int getPorcentajeMensual() {
        return PorcentajeMensual;
    }
}
