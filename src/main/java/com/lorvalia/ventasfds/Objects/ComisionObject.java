/*
 * Read-only holder for sixteen values in three groups of fields suffixed Venta, Linea and
 * Morosidad. Each group has an advance, a remainder, a percentage, a commission percentage and a
 * commission amount, and the Linea group also has AvanceCuotaCobertura. The class only stores what
 * the constructor receives. None of the remainders, percentages or commissions is computed or
 * cross-checked here, so keeping them consistent is up to the code that builds the object.
 */
package com.lorvalia.ventasfds.Objects;

public class ComisionObject {
    private final Double AvanceVenta;
    private final Double RestanteVenta;
    private final Double PorcentajeVenta;
    private final Double PorcentajeComisionVenta;
    private final Double ComisionVenta;
    /**
     * AvanceLinea, AvanceCuotaCobertura and RestanteLinea are ints, unlike the matching Double
     * fields of the Venta and Morosidad groups. So they cannot be null, and any fractional value
     * must be converted to int before it reaches the constructor.
     */
    private final int AvanceLinea;
    private final int AvanceCuotaCobertura;
    private final int RestanteLinea;
    private final Double PorcentajeLinea;
    private final Double PorcentajeComisionLinea;
    private final Double ComisionLinea;
    private final Double AvanceMorosidad;
    private final Double RestanteMorosidad;
    private final Double PorcentajeMorosidad;
    private final Double PorcentajeComisionMorosidad;
    private final Double ComisionMorosidad;

    /**
     * Sixteen positional arguments in field order. The three consecutive ints and the long runs of
     * Double parameters (five for Venta, then eight from porcentajeLinea to comisionMorosidad) let
     * a transposed argument compile without error.
     */
    public ComisionObject(Double avanceVenta, Double restanteVenta, Double porcentajeVenta, Double porcentajeComisionVenta, Double comisionVenta, int avanceLinea, int avanceCuotaCobertura, int restanteLinea, Double porcentajeLinea, Double porcentajeComisionLinea, Double comisionLinea, Double avanceMorosidad, Double restanteMorosidad, Double porcentajeMorosidad, Double porcentajeComisionMorosidad, Double comisionMorosidad) {
        AvanceVenta = avanceVenta;
        RestanteVenta = restanteVenta;
        PorcentajeVenta = porcentajeVenta;
        PorcentajeComisionVenta = porcentajeComisionVenta;
        ComisionVenta = comisionVenta;
        AvanceLinea = avanceLinea;
        AvanceCuotaCobertura = avanceCuotaCobertura;
        RestanteLinea = restanteLinea;
        PorcentajeLinea = porcentajeLinea;
        PorcentajeComisionLinea = porcentajeComisionLinea;
        ComisionLinea = comisionLinea;
        AvanceMorosidad = avanceMorosidad;
        RestanteMorosidad = restanteMorosidad;
        PorcentajeMorosidad = porcentajeMorosidad;
        PorcentajeComisionMorosidad = porcentajeComisionMorosidad;
        ComisionMorosidad = comisionMorosidad;
    }

    public Double getAvanceVenta() {
        return AvanceVenta;
    }

    public Double getRestanteVenta() {
        return RestanteVenta;
    }

    public Double getPorcentajeVenta() {
        return PorcentajeVenta;
    }

    public Double getPorcentajeComisionVenta() {
        return PorcentajeComisionVenta;
    }

    public Double getComisionVenta() {
        return ComisionVenta;
    }

    public int getAvanceLinea() {
        return AvanceLinea;
    }

    /**
     * Returns the int passed as avanceCuotaCobertura, the one Linea value with no counterpart in
     * the Venta or Morosidad groups.
     */
    public int getAvanceCuotaCobertura() {
        return AvanceCuotaCobertura;
    }

    public int getRestanteLinea() {
        return RestanteLinea;
    }

    public Double getPorcentajeLinea() {
        return PorcentajeLinea;
    }

    public Double getPorcentajeComisionLinea() {
        return PorcentajeComisionLinea;
    }

    public Double getComisionLinea() {
        return ComisionLinea;
    }

    public Double getAvanceMorosidad() {
        return AvanceMorosidad;
    }

    public Double getRestanteMorosidad() {
        return RestanteMorosidad;
    }

    public Double getPorcentajeMorosidad() {
        return PorcentajeMorosidad;
    }

    public Double getPorcentajeComisionMorosidad() {
        return PorcentajeComisionMorosidad;
    }

    public Double getComisionMorosidad() {
        return ComisionMorosidad;
    }
}
