/*
 * Read-only holder for eighteen values handed to the constructor and returned unchanged. Apart
 * from the ints DVDE_Id and DVDE_Cantidad and the boolean DVDE_EsBonificacion, every value is kept
 * as a String, including DVDE_PrecioUnitario, DVDE_PorcentajeIGV, DVDE_SubTotal and the four
 * DVDE_Descuento fields. Nothing here parses, validates or relates them, so callers must parse
 * them before any arithmetic or comparison.
 */
package com.lorvalia.ventasfds.Objects;

public class DocumentoVentaDetalleModel {

    private final int DVDE_Id;
    private final String PROD_Codigo;
    private final String PROD_Nombre;
    private final String LIPR_Nombre;
    /**
     * DVDE_Cantidad is an int, so it has no null value and no fractional part, unlike the
     * String-typed values that follow.
     */
    private final int DVDE_Cantidad;
    private final String DVDE_NumeroLote;
    private final String DVDE_FechaVencimiento;
    /**
     * From here to DVDE_SubTotal the values are Strings, and this class fixes no decimal or date
     * format. Parsing depends on whatever text the builder supplied.
     */
    private final String DVDE_PrecioUnitario;
    private final String DVDE_ValorBruto;
    private final String DVDE_DescuentoFinanciero;
    private final String DVDE_DescuentoItem;
    private final String DVDE_DescuentoAdicional;
    /**
     * DVDE_DescuentoTotal is stored independently of DVDE_DescuentoFinanciero, DVDE_DescuentoItem
     * and DVDE_DescuentoAdicional, and no sum is checked here.
     */
    private final String DVDE_DescuentoTotal;
    private final String DVDE_SubTotal;
    /**
     * DVDE_EsBonificacion is a primitive boolean, so it is false unless true is passed. Its getter
     * uses the is prefix rather than get.
     */
    private final boolean DVDE_EsBonificacion;
    /**
     * DiferenciaFlete is the only field without a prefix. Its constructor parameter is
     * diferenciaFlete in lower camel case.
     */
    private final String DiferenciaFlete;
    private final String DVDE_PorcentajeIGV;
    private final String DVDE_SubTotalProntoPago;

    /**
     * Eighteen positional arguments, fifteen of them Strings in long adjacent runs, so transposed
     * arguments compile. Call sites must follow exactly this order.
     */
    public DocumentoVentaDetalleModel(int DVDE_Id, String PROD_Codigo, String PROD_Nombre, String LIPR_Nombre, int DVDE_Cantidad, String DVDE_NumeroLote, String DVDE_FechaVencimiento, String DVDE_PrecioUnitario, String DVDE_ValorBruto, String DVDE_DescuentoFinanciero, String DVDE_DescuentoItem, String DVDE_DescuentoAdicional, String DVDE_DescuentoTotal, String DVDE_SubTotal, boolean DVDE_EsBonificacion, String diferenciaFlete, String DVDE_PorcentajeIGV, String DVDE_SubTotalProntoPago) {
        this.DVDE_Id = DVDE_Id;
        this.PROD_Codigo = PROD_Codigo;
        this.PROD_Nombre = PROD_Nombre;
        this.LIPR_Nombre = LIPR_Nombre;
        this.DVDE_Cantidad = DVDE_Cantidad;
        this.DVDE_NumeroLote = DVDE_NumeroLote;
        this.DVDE_FechaVencimiento = DVDE_FechaVencimiento;
        this.DVDE_PrecioUnitario = DVDE_PrecioUnitario;
        this.DVDE_ValorBruto = DVDE_ValorBruto;
        this.DVDE_DescuentoFinanciero = DVDE_DescuentoFinanciero;
        this.DVDE_DescuentoItem = DVDE_DescuentoItem;
        this.DVDE_DescuentoAdicional = DVDE_DescuentoAdicional;
        this.DVDE_DescuentoTotal = DVDE_DescuentoTotal;
        this.DVDE_SubTotal = DVDE_SubTotal;
        this.DVDE_EsBonificacion = DVDE_EsBonificacion;
        this.DiferenciaFlete = diferenciaFlete;
        this.DVDE_PorcentajeIGV = DVDE_PorcentajeIGV;
        this.DVDE_SubTotalProntoPago = DVDE_SubTotalProntoPago;
    }

    public int getDVDE_Id() {
        return DVDE_Id;
    }

    public String getPROD_Codigo() {
        return PROD_Codigo;
    }

    public String getPROD_Nombre() {
        return PROD_Nombre;
    }

    public String getLIPR_Nombre() {
        return LIPR_Nombre;
    }

    public int getDVDE_Cantidad() {
        return DVDE_Cantidad;
    }

    public String getDVDE_NumeroLote() {
        return DVDE_NumeroLote;
    }

    public String getDVDE_FechaVencimiento() {
        return DVDE_FechaVencimiento;
    }

    public String getDVDE_PrecioUnitario() {
        return DVDE_PrecioUnitario;
    }

    public String getDVDE_ValorBruto() {
        return DVDE_ValorBruto;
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

    public String getDVDE_DescuentoTotal() {
        return DVDE_DescuentoTotal;
    }

    public String getDVDE_SubTotal() {
        return DVDE_SubTotal;
    }

    public boolean isDVDE_EsBonificacion() {
        return DVDE_EsBonificacion;
    }

    public String getDiferenciaFlete() {
        return DiferenciaFlete;
    }

    public String getDVDE_PorcentajeIGV() {
        return DVDE_PorcentajeIGV;
    }

    public String getDVDE_SubTotalProntoPago() {
        return DVDE_SubTotalProntoPago;
    }
}
