/*
 * Read-only holder for four Strings given to the constructor and returned unchanged.
 * DOVE_ImportePercepcion, DOVE_Flete and DOVE_PrecioVenta are text, not numbers, so callers parse
 * them before any arithmetic.
 */
package com.lorvalia.ventasfds.Objects;

public class DocumentoVentaModel {

    private final String DOVE_Condicion;
    private final String DOVE_ImportePercepcion;
    private final String DOVE_Flete;
    private final String DOVE_PrecioVenta;

    /**
     * All four parameters are Strings, so the compiler cannot catch arguments passed in the wrong
     * order.
     */
    public DocumentoVentaModel(String DOVE_Condicion, String DOVE_ImportePercepcion, String DOVE_Flete, String DOVE_PrecioVenta) {
        this.DOVE_Condicion = DOVE_Condicion;
        this.DOVE_ImportePercepcion = DOVE_ImportePercepcion;
        this.DOVE_Flete = DOVE_Flete;
        this.DOVE_PrecioVenta = DOVE_PrecioVenta;
    }

    public String getDOVE_Condicion() {
        return DOVE_Condicion;
    }

    public String getDOVE_ImportePercepcion() {
        return DOVE_ImportePercepcion;
    }

    public String getDOVE_Flete() {
        return DOVE_Flete;
    }

    public String getDOVE_PrecioVenta() {
        return DOVE_PrecioVenta;
    }
}
