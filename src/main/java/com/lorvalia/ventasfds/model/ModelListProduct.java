/*
 * Holds nine String values for one product: id, code, name, line, stock, price, prPrincipioActivo,
 * promotion and bonus. ListProductAdapter trims the promotion and the bonus, so both must be
 * non-null for a row to render.
 */
package com.lorvalia.ventasfds.model;

public class ModelListProduct {
    private String prID, prCode, prName, prLine, prStock, prPrice, prPrincipioActivo, prPromotion, prBonus;

    /**
     * Bonus comes before promotion in the arguments, and _prPrincipioActivo is last. All are
     * Strings, so swapping any of them still compiles.
     */
    public ModelListProduct(String _prID, String _prCode, String _prName, String _prLine,
                            String _prStock, String _prPrice, String _prBonus,
                            String _prPromotion, String _prPrincipioActivo) {
        prID = _prID;
        prCode = _prCode;
        prName = _prName;
        prPrice = _prPrice;
        prLine = _prLine;
        prPrincipioActivo = _prPrincipioActivo;
        prPromotion = _prPromotion;
        prStock = _prStock;
        prBonus = _prBonus;
    }

    public String getPrID() {
        return prID;
    }

    public String getPrCode() {
        return prCode;
    }

    public String getPrName() {
        return prName;
    }

    public String getPrPrice() {
        return prPrice;
    }

    public String getPrLine() {
        return prLine;
    }

    public String getPrPrincipioActivo() {
        return prPrincipioActivo;
    }

    public String getPrPromotion() {
        return prPromotion;
    }

    public String getPrStock() {
        return prStock;
    }

    public String getPrBonus() {
        return prBonus;
    }
}
