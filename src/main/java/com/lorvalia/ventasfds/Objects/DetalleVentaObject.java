/*
 * Read-only holder for two Strings and two Doubles returned unchanged. The getters put the field
 * name in lower case after get, as in getcodigo and getporcentajeventa, so callers must use those
 * exact spellings.
 */
package com.lorvalia.ventasfds.Objects;

public class DetalleVentaObject {

    private final String codigo, cliente;
    /**
     * porcentajeventa is stored as given. No relation to venta is computed or enforced here, and
     * either Double may be null.
     */
    private final Double venta, porcentajeventa;

    public DetalleVentaObject(String codigo, String cliente, Double venta, Double porcentajeventa) {
        this.codigo = codigo;
        this.cliente = cliente;
        this.venta = venta;
        this.porcentajeventa = porcentajeventa;
    }

    public String getcodigo() {
        return codigo;
    }

    public String getcliente() {
        return cliente;
    }

    public Double getventa() {
        return venta;
    }

    public Double getporcentajeventa() {
        return porcentajeventa;
    }

}
