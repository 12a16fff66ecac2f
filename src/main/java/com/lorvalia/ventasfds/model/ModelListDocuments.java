/*
 * An immutable record of one document row, holding five int fields and thirteen String fields. The
 * Strings cover the customer name, number, type, three dates, condition, amounts, observation and
 * perception. All fields are final and assigned once in the constructor, and the getters return
 * them unchanged. Dates and money values stay as Strings, so any comparison or sum must parse them
 * first. doDays is the only int that is not a key.
 */
package com.lorvalia.ventasfds.model;

public class ModelListDocuments {
    private final int doId, cuId, doveId, leclId, doDays;
    private final String cuName, doNumber, doTipoIdDocumento, doDateIssue, doDateExpire, doDateDelay, doCondition,
            doAmount, doPaid, doCreditNote, doDebt, doObservation, doPerception;

    /**
     * The eighteen parameters follow the field order. The ints at positions 1, 2, 5, 6 and 12
     * catch some swaps at compile time, but adjacent Strings such as doAmount, doPaid and
     * doCreditNote can be exchanged without a compile error.
     */
    public ModelListDocuments(int doId, int cuId, String cuName, String doNumber, int doveId, int leclId,
                              String doTipoIdDocumento, String doDateIssue, String doDateExpire, String doDateDelay,
                              String doCondition, int doDays, String doAmount, String doPaid, String doCreditNote,
                              String doDebt, String doObservation, String doPerception) {
        this.doId = doId;
        this.cuId = cuId;
        this.cuName = cuName;
        this.doNumber = doNumber;
        this.doveId = doveId;
        this.leclId = leclId;
        this.doTipoIdDocumento = doTipoIdDocumento;
        this.doDateIssue = doDateIssue;
        this.doDateExpire = doDateExpire;
        this.doDateDelay = doDateDelay;
        this.doCondition = doCondition;
        this.doDays = doDays;
        this.doAmount = doAmount;
        this.doPaid = doPaid;
        this.doCreditNote = doCreditNote;
        this.doDebt = doDebt;
        this.doObservation = doObservation;
        this.doPerception = doPerception;
    }

    public int getDoId() {
        return doId;
    }

    public int getCuId() {
        return cuId;
    }

    public String getCuName() {
        return cuName;
    }

    public String getDoNumber() {
        return doNumber;
    }

    public int getDoveId() {
        return doveId;
    }

    public int getLeclId() {
        return leclId;
    }

    public String getDoTipoIdDocumento() {
        return doTipoIdDocumento;
    }

    public String getDoDateIssue() {
        return doDateIssue;
    }

    public String getDoDateExpire() {
        return doDateExpire;
    }

    public String getDoDateDelay() {
        return doDateDelay;
    }

    public String getDoCondition() {
        return doCondition;
    }

    public int getDoDays() {
        return doDays;
    }

    public String getDoAmount() {
        return doAmount;
    }

    public String getDoPaid() {
        return doPaid;
    }

    public String getDoCreditNote() {
        return doCreditNote;
    }

    public String getDoDebt() {
        return doDebt;
    }

    public String getDoObservation() {
        return doObservation;
    }

    public String getDoPerception() {
        return doPerception;
    }
}
