/*
 * Translates between display names and three-digit codes, both for banks and for payment types.
 * Each pair of getters is an exact inverse, and any unmatched input yields an empty string rather
 * than an error.
 */
package com.lorvalia.ventasfds.Utils;

public class PlanillaHelper {
    /**
     * Matching is exact and case-sensitive: "BCP" gives "001", while "bcp" or "BCP " falls through
     * to ""; null and empty input also give "".
     */
    public static String getBancoId(String banco) {
        String banco_id = "";
        if (banco != null && !banco.equals("")) {
            if (banco.equals("BCP")){
                banco_id = "001";
            } else if (banco.equals("CONTINENTAL")) {
                banco_id = "002";
            } else if (banco.equals("INTERBANK")) {
                banco_id = "005";
            } else if (banco.equals("SCOTIABANK")) {
                banco_id = "007";
            } else if (banco.equals("BANBIF")) {
                banco_id = "011";
            } else if (banco.equals("BCP RECAUDADORA")) {
                banco_id = "016";
            }
        }
        return banco_id;
    }

    /**
     * Reverse of getBancoId, so "011" gives "BANBIF"; null is guarded, and unknown codes give "".
     */
    public static String getBanco(String banco_id) {
        String banco = "";
        if (banco_id != null) {
            if (banco_id.equals("001")){
                banco = "BCP";
            } else if (banco_id.equals("002")) {
                banco = "CONTINENTAL";
            } else if (banco_id.equals("005")) {
                banco = "INTERBANK";
            } else if (banco_id.equals("007")) {
                banco = "SCOTIABANK";
            } else if (banco_id.equals("011")) {
                banco = "BANBIF";
            } else if (banco_id.equals("016")) {
                banco = "BCP RECAUDADORA";
            }
        }
        return banco;
    }

    /**
     * Unlike the bank lookups there is no null check, so a null label throws NullPointerException.
     * Codes do not follow branch order: "Cheque" maps to "002" and "Deposito" to "004".
     */
    public static String getTipoPagoId(String tipo_pago) {
        String tipo_pago_id = "";
        if (tipo_pago.equals("Efectivo")){
            tipo_pago_id = "001";
        } else if (tipo_pago.equals("Deposito")) {
            tipo_pago_id = "004";
        } else if (tipo_pago.equals("Cheque")) {
            tipo_pago_id = "002";
        } else if (tipo_pago.equals("Transferencia")) {
            tipo_pago_id = "005";
        }
        return tipo_pago_id;
    }

    /**
     * Inverse of getTipoPagoId, with the same lack of a null guard, so a null code throws before
     * any comparison.
     */
    public static String getTipoPago(String tipo_pago_id) {
        String tipo_pago = "";
        if (tipo_pago_id.equals("001")){
            tipo_pago = "Efectivo";
        } else if (tipo_pago_id.equals("004")) {
            tipo_pago = "Deposito";
        } else if (tipo_pago_id.equals("002")) {
            tipo_pago = "Cheque";
        } else if (tipo_pago_id.equals("005")) {
            tipo_pago = "Transferencia";
        }
        return tipo_pago;
    }
}
