/*
 * Pairs one FechaVencimiento String with a list of DocumentoMorosidadObject entries, storing both
 * exactly as passed.
 */
package com.lorvalia.ventasfds.Objects;

import java.util.List;

public class DocumentoMorosidadHeaderObject {

    private final String FechaVencimiento;
    /**
     * The constructor keeps the list reference it receives, and the getter returns that same
     * reference. Later changes to that list show through here, and a null list comes back as null.
     */
    private final List<DocumentoMorosidadObject> ListaDocumentosEnMorosidad;

    public DocumentoMorosidadHeaderObject(String fechaVencimiento, List<DocumentoMorosidadObject> listaDocumentosEnMorosidad) {
        FechaVencimiento = fechaVencimiento;
        ListaDocumentosEnMorosidad = listaDocumentosEnMorosidad;
    }

    public String getFechaVencimiento() {
        return FechaVencimiento;
    }

    public List<DocumentoMorosidadObject> getListaDocumentosEnMorosidad() {
        return ListaDocumentosEnMorosidad;
    }

}
