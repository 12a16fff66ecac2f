/*
 * Holds nine String values for one detail line that ties a coId to a document and a customer,
 * including an amount, the customer name, the document debt and the document number. Values are
 * stored exactly as given and only read back through getters.
 */
package com.lorvalia.ventasfds.model;

public class ModelListCollectionDetail {
    private String cdId, coId, cdDate, doId, cuId, coAmount, cuName, doDebt, doNumberDocument;

    /**
     * Arguments follow this signature, not the order of the assignments below: _coAmount comes
     * sixth and _doDebt eighth. All are unchecked Strings.
     */
    public ModelListCollectionDetail(String _cdId, String _coId, String _cdDate, String _doId, String _cuId, String _coAmount, String _cuName, String _doDebt,
                                     String _doNumberDocument) {
        cdId = _cdId;
        coId = _coId;
        cdDate = _cdDate;
        doDebt = _doDebt;
        doId = _doId;
        cuId = _cuId;
        cuName = _cuName;
        coAmount = _coAmount;
        doNumberDocument = _doNumberDocument;
    }

    public String getCdId() {
        return cdId;
    }

    public String getCoId() {
        return coId;
    }

    public String getCdDate() {
        return cdDate;
    }

    public String getDoId() {
        return doId;
    }

    public String getCuId() {
        return cuId;
    }

    public String getCoAmount() {
        return coAmount;
    }

    public String getCuName() {
        return cuName;
    }

    public String getDoDebt() {
        return doDebt;
    }

    public String getDoNumberDocument() {
        return doNumberDocument;
    }
}
