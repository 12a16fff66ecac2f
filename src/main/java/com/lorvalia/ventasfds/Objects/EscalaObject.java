/*
 * Read-only holder for one String and three Doubles, set by the constructor with no checks.
 * ObjetivoInicio is not required to be below ObjectivoFin, and any of the Doubles may be null.
 */
package com.lorvalia.ventasfds.Objects;

public class EscalaObject {
    private final String Criterio;
    private final Double ObjetivoInicio;
    /**
     * This field and its getter are spelled ObjectivoFin, unlike ObjetivoInicio, so callers must
     * use getObjectivoFin.
     */
    private final Double ObjectivoFin;
    private final Double PorcentajeComision;

    public EscalaObject(String criterio, Double objetivoInicio, Double objectivoFin, Double porcentajeComision) {
        Criterio = criterio;
        ObjetivoInicio = objetivoInicio;
        ObjectivoFin = objectivoFin;
        PorcentajeComision = porcentajeComision;
    }

    public String getCriterio() {
        return Criterio;
    }

    public Double getObjetivoInicio() {
        return ObjetivoInicio;
    }

    public Double getObjectivoFin() {
        return ObjectivoFin;
    }

    public Double getPorcentajeComision() {
        return PorcentajeComision;
    }
}
