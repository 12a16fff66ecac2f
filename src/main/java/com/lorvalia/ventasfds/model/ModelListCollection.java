/*
 * Plain holder for five String values: an id, a date, a status, a number and an amount. They are
 * set once in the constructor and read through getters, with no parsing or checking, so empty or
 * null values pass through unchanged.
 */
package com.lorvalia.ventasfds.model;

public class ModelListCollection {
    private String coId, coDate, coStatus, coNumber, cpAmount;

    public ModelListCollection(String _coId, String _coDate, String _coStatus, String _coNumber, String _cpAmount) {
        coId = _coId;
        coDate = _coDate;
        coStatus = _coStatus;
        coNumber = _coNumber;
        cpAmount = _cpAmount;
    }

    public String getCoId() {
        return coId;
    }

    public String getCoDate() {
        return coDate;
    }

    public String getCoStatus() {
        return coStatus;
    }

    public String getCoNumber() {
        return coNumber;
    }

    public String getCpAmount() {
        return cpAmount;
    }
}
