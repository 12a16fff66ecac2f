/*
 * Holds five String values under the CU_ prefix: CU_ID, CU_NAME, CU_RUC, CU_CONDITION and
 * CU_STATUS. They are stored as the constructor receives them and only read back through getters,
 * with no parsing or validation.
 */
package com.lorvalia.ventasfds.model;

public class ModelListCustomer {
    private String CU_ID, CU_NAME, CU_RUC, CU_CONDITION, CU_STATUS;

    public ModelListCustomer(String _CU_ID, String _CU_NAME, String _CU_RUC,
                             String _CU_CONDITION, String _CU_STATUS) {
        CU_ID = _CU_ID;
        CU_NAME = _CU_NAME;
        CU_RUC = _CU_RUC;
        CU_CONDITION = _CU_CONDITION;
        CU_STATUS = _CU_STATUS;
    }

    public String getCU_ID() {
        return CU_ID;
    }

    public String getCU_NAME() {
        return CU_NAME;
    }

    public String getCU_RUC() {
        return CU_RUC;
    }

    public String getCU_CONDITION() {
        return CU_CONDITION;
    }

    public String getCU_STATUS() {
        return CU_STATUS;
    }
}
