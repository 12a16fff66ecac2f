/*
 * An immutable record of a descripcion, a fecha string, an int minutos, a usuarios string and an
 * estado. All five fields are final and set only by the constructor.
 */
package com.lorvalia.ventasfds.model;

public class ModelSeguimientoPedido {
    private final String descripcion;
    private final String fecha;
    private final int minutos;
    private final String usuarios;
    private final String estado;

    public String getDescripcion() {
        return descripcion;
    }

    public String getFecha() {
        return fecha;
    }

    public int getMinutos() {
        return minutos;
    }

    public String getUsuarios() {
        return usuarios;
    }

    public String getEstado() {
        return estado;
    }

    /**
     * minutos is the only int. The four Strings are stored as given, so null or empty values are
     * kept unchanged.
     */
    public ModelSeguimientoPedido(String descripcion, String fecha, int minutos, String usuarios, String estado) {
        this.descripcion = descripcion;
        this.fecha = fecha;
        this.minutos = minutos;
        this.usuarios = usuarios;
        this.estado = estado;
    }
}
