/*
 * An immutable record that pairs header values named with the DOVE_ prefix and detail values named
 * with the DVDE_ prefix. Every field is final and set once in the constructor, and the getters
 * return the values unchanged. Apart from the int DOVE_Id, every value is kept as a String,
 * including the quantity, prices, discounts and subtotal, so callers must parse them before doing
 * arithmetic.
 */
package com.lorvalia.ventasfds.model;

public class ModelHistory {
    private final int DOVE_Id;
    private final String DOVE_FechaEmision;
    private final String DOVE_NumeroSunat;
    private final String DVDE_Cantidad;
    private final String DVDE_NumeroLote;
    private final String DVDE_PrecioUnitario;
    private final String DVDE_DescuentoFinanciero;
    private final String DVDE_DescuentoItem;
    private final String DVDE_DescuentoAdicional;
    private final String DVDE_SubTotal;

    /**
     * Parameters follow the field order exactly. Nine of the ten are Strings, so swapping two
     * adjacent String arguments compiles without error and silently mislabels the values.
     */
    public ModelHistory(int DOVE_Id, String DOVE_FechaEmision, String DOVE_NumeroSunat,
                        String DVDE_Cantidad, String DVDE_NumeroLote, String DVDE_PrecioUnitario,
                        String DVDE_DescuentoFinanciero, String DVDE_DescuentoItem,
                        String DVDE_DescuentoAdicional, String DVDE_SubTotal) {
        this.DOVE_Id = DOVE_Id;
        this.DOVE_FechaEmision = DOVE_FechaEmision;
        this.DOVE_NumeroSunat = DOVE_NumeroSunat;
        this.DVDE_Cantidad = DVDE_Cantidad;
        this.DVDE_NumeroLote = DVDE_NumeroLote;
        this.DVDE_PrecioUnitario = DVDE_PrecioUnitario;
        this.DVDE_DescuentoFinanciero = DVDE_DescuentoFinanciero;
        this.DVDE_DescuentoItem = DVDE_DescuentoItem;
        this.DVDE_DescuentoAdicional = DVDE_DescuentoAdicional;
        this.DVDE_SubTotal = DVDE_SubTotal;
    }

    public int getDOVE_Id() {
        return DOVE_Id;
    }

    public String getDOVE_FechaEmision() {
        return DOVE_FechaEmision;
    }

    public String getDOVE_NumeroSunat() {
        return DOVE_NumeroSunat;
    }

    public String getDVDE_Cantidad() {
        return DVDE_Cantidad;
    }

    public String getDVDE_NumeroLote() {
        return DVDE_NumeroLote;
    }

    public String getDVDE_PrecioUnitario() {
        return DVDE_PrecioUnitario;
    }

    public String getDVDE_DescuentoFinanciero() {
        return DVDE_DescuentoFinanciero;
    }

    public String getDVDE_DescuentoItem() {
        return DVDE_DescuentoItem;
    }

    public String getDVDE_DescuentoAdicional() {
        return DVDE_DescuentoAdicional;
    }

    public String getDVDE_SubTotal() {
        return DVDE_SubTotal;
    }
}
