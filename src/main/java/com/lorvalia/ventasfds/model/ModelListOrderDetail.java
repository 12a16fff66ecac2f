/*
 * Holds eleven String values for one order detail line: the local order id, product code, name,
 * measure and line, unit price, subtotal, ordRequest, ordDressed, stock and ordIsBonus. Every
 * value, including ordIsBonus and the numeric ones, is a String set once in the constructor and
 * read back unchanged.
 */
package com.lorvalia.ventasfds.model;

public class ModelListOrderDetail {
    private String ordIdLocal, prCode, prName, ordPriceUnit, ordSubTotal, prStock, ordRequest, ordDressed, prMeasure,
            prLine, ordIsBonus;

    /**
     * The argument order differs from the field order: _ordDressed is fourth, and _ordSubTotal,
     * _ordPriceUnit and _ordRequest come seventh to ninth. All eleven are Strings, so a swap is
     * not caught at compile time.
     */
    public ModelListOrderDetail(String _ordIdLocal, String _prCode, String _prName, String _ordDressed, String _prMeasure, String _prLine, String _ordSubTotal, String _ordPriceUnit, String _ordRequest,
                                String _prStock, String _ordIsBonus) {
        ordIdLocal = _ordIdLocal;
        prCode = _prCode;
        prName = _prName;
        ordPriceUnit = _ordPriceUnit;
        ordSubTotal = _ordSubTotal;
        prStock = _prStock;
        ordRequest = _ordRequest;
        ordDressed = _ordDressed;
        prMeasure = _prMeasure;
        prLine = _prLine;
        ordIsBonus = _ordIsBonus;
    }

    public String getOrdIdLocal() {
        return ordIdLocal;
    }

    public String getPrCode() {
        return prCode;
    }

    public String getPrName() {
        return prName;
    }

    public String getOrdPriceUnit() {
        return ordPriceUnit;
    }

    public String getOrdSubTotal() {
        return ordSubTotal;
    }

    public String getPrStock() {
        return prStock;
    }

    public String getOrdRequest() {
        return ordRequest;
    }

    public String getOrdDressed() {
        return ordDressed;
    }

    public String getPrMeasure() {
        return prMeasure;
    }

    public String getPrLine() {
        return prLine;
    }

    public String getOrdIsBonus() {
        return ordIsBonus;
    }
}
