/*
 * Holds seven String values for an order entry: customer name and zone, status, the two ids OR_ID
 * and OR_ID_LOCAL, the user and OR_DATE_HOME. They are set once in the constructor and only read
 * through getters.
 */
package com.lorvalia.ventasfds.model;

public class ModelListOrder {
    private String CU_NAME, US_USER, OR_ID, OR_DATE_HOME, OR_STATUS, OR_ID_LOCAL, CU_NAMEZONE;

    /**
     * The parameter order differs from the field declaration order: _CU_NAMEZONE is second and
     * _US_USER sixth, so callers must follow this signature.
     */
    public ModelListOrder(String _CU_NAME, String _CU_NAMEZONE, String _OR_STATUS, String _OR_ID, String _OR_ID_LOCAL, String _US_USER, String _OR_DATE_HOME) {
        CU_NAME = _CU_NAME;
        OR_STATUS = _OR_STATUS;
        OR_ID = _OR_ID;
        OR_ID_LOCAL = _OR_ID_LOCAL;
        US_USER = _US_USER;
        OR_DATE_HOME = _OR_DATE_HOME;
        CU_NAMEZONE = _CU_NAMEZONE;
    }

    public String getCU_NAME() {
        return CU_NAME;
    }

    public String getCU_NAMEZONE() {
        return CU_NAMEZONE;
    }

    public String getOR_STATUS() {
        return OR_STATUS;
    }

    public String getOR_ID() {
        return OR_ID;
    }

    public String getOR_ID_LOCAL() {
        return OR_ID_LOCAL;
    }

    public String getUS_USER() {
        return US_USER;
    }

    public String getOR_DATE_HOME() {
        return OR_DATE_HOME;
    }
}
