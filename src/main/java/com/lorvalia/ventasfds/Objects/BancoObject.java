/*
 * Holds one String set by the constructor, which getBcDescripcion returns as is, null included.
 */
package com.lorvalia.ventasfds.Objects;

public class BancoObject {
    private final String bcDescripcion;

    public BancoObject(String bcDescripcion) {
        this.bcDescripcion = bcDescripcion;
    }

    public String getBcDescripcion() {
        return bcDescripcion;
    }
}
