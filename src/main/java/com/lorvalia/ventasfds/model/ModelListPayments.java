/*
 * Holds ten String values for one payment: cpId, coId, cuId, type, bank, operation, date, amount,
 * notes and customer name. They are set once and read through getters. ListPaymentsAdapter
 * displays every value except the three ids, and it calls equals on the notes, so cpNotes must not
 * be null when a row is drawn.
 */
package com.lorvalia.ventasfds.model;

public class ModelListPayments {
    private String cpId, coId, cuId, cpTypePaid, cpBank, cpOperation, cpDatePaid, cpAmount, cpNotes, cuName;

    public ModelListPayments(String _cpId, String _coId, String _cuId, String _cpTypePaid,
                             String _cpBank, String _cpOperation, String _cpDatePaid,
                             String _cpAmount, String _cpNotes, String _cuName) {
        cpId = _cpId;
        coId = _coId;
        cuId = _cuId;
        cpTypePaid = _cpTypePaid;
        cpBank = _cpBank;
        cpOperation = _cpOperation;
        cpDatePaid = _cpDatePaid;
        cpAmount = _cpAmount;
        cpNotes = _cpNotes;
        cuName = _cuName;
    }

    public String getCpId() {
        return cpId;
    }

    public String getCoId() {
        return coId;
    }

    public String getCuId() {
        return cuId;
    }

    public String getCpTypePaid() {
        return cpTypePaid;
    }

    public String getCpBank() {
        return cpBank;
    }

    public String getCpOperation() {
        return cpOperation;
    }

    public String getCpDatePaid() {
        return cpDatePaid;
    }

    public String getCpAmount() {
        return cpAmount;
    }

    public String getCpNotes() {
        return cpNotes;
    }

    public String getCuName() {
        return cuName;
    }
}
