/*
 * Bundles one sheet header with its list of detail rows so both travel as one body for
 * postPlanilla and postEmail; the list reference is kept as given, not copied.
 */
package com.lorvalia.ventasfds.Objects;

import java.util.List;

public class PlanillaObject {
    private final PlanillaCobranzaObject cabecera;
    private final List<PlanillaCobranzaDetalleObject> detalle;

    public PlanillaObject(PlanillaCobranzaObject cabecera, List<PlanillaCobranzaDetalleObject> detalle) {
        this.cabecera = cabecera;
        this.detalle = detalle;
    }

    public PlanillaCobranzaObject getCabecera() {
        return cabecera;
    }

    public List<PlanillaCobranzaDetalleObject> getDetalle() {
        return detalle;
    }
}
