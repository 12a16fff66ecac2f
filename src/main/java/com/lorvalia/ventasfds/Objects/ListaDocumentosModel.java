/*
 * Read-only holder for one int and four Strings, returned unchanged by the getters.
 * DOVE_FechaEmision and DOVE_PrecioVenta stay as text, so any date or number handling is left to
 * callers.
 */
package com.lorvalia.ventasfds.Objects;

public class ListaDocumentosModel {

    private final int DOVE_Id;
    private final String Tipo;
    private final String Documento;
    private final String DOVE_FechaEmision;
    private final String DOVE_PrecioVenta;

    /**
     * Tipo and Documento are assigned without this because their parameters are lower case. The
     * four String parameters can be swapped without a compile error.
     */
    public ListaDocumentosModel(int DOVE_Id, String tipo, String documento, String DOVE_FechaEmision, String DOVE_PrecioVenta) {
        this.DOVE_Id = DOVE_Id;
        Tipo = tipo;
        Documento = documento;
        this.DOVE_FechaEmision = DOVE_FechaEmision;
        this.DOVE_PrecioVenta = DOVE_PrecioVenta;
    }

    public int getDOVE_Id() {
        return DOVE_Id;
    }

    public String getTipo() {
        return Tipo;
    }

    public String getDocumento() {
        return Documento;
    }

    public String getDOVE_FechaEmision() {
        return DOVE_FechaEmision;
    }

    public String getDOVE_PrecioVenta() {
        return DOVE_PrecioVenta;
    }
}
