/*
 * Read-only holder for seven values stored once by the constructor and returned unchanged by the
 * getters, with no checks or arithmetic. Porcentaje and Cobertura are whole ints, while PRVE_Cuota
 * and Avance are Doubles that may be null.
 */
package com.lorvalia.ventasfds.Objects;

public class AvancePorLineaObject {
    private final int LIPR_Id;
    private final String PERS_NombreComercial;
    private final String LIPR_Nombre;
    private final Double PRVE_Cuota;
    private final Double Avance;
    private final int Porcentaje;
    private final int Cobertura;

    /**
     * Argument order must match this signature. PRVE_Cuota and avance are both Double, and
     * porcentaje and cobertura are both int, so a transposed pair compiles silently.
     */
    public AvancePorLineaObject(int LIPR_Id, String PERS_NombreComercial, String LIPR_Nombre, Double PRVE_Cuota, Double avance, int porcentaje, int cobertura) {
        this.LIPR_Id = LIPR_Id;
        this.PERS_NombreComercial = PERS_NombreComercial;
        this.LIPR_Nombre = LIPR_Nombre;
        this.PRVE_Cuota = PRVE_Cuota;
        Avance = avance;
        Porcentaje = porcentaje;
        Cobertura = cobertura;
    }

    public int getLIPR_Id() {
        return LIPR_Id;
    }

    public String getPERS_NombreComercial() {
        return PERS_NombreComercial;
    }

    public String getLIPR_Nombre() {
        return LIPR_Nombre;
    }

    public Double getPRVE_Cuota() {
        return PRVE_Cuota;
    }

    public Double getAvance() {
        return Avance;
    }

    public int getPorcentaje() {
        return Porcentaje;
    }

    public int getCobertura() {
        return Cobertura;
    }
}
