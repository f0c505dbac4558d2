/*
 * Outgoing view of a stored insemination, serialized back to the client by both the create and the
 * list endpoints. The controller's mapper fills it field by field from the entity.
 */
package com.MelneLia.ApiMuu.reproduccion.aplicacion.dtos;

import java.time.LocalDate;
import java.time.LocalDateTime;

public class InseminacionResponse {
    /**
     * Taken from the saved entity, so it holds whatever identifier the persistence layer assigned
     * on save.
     */
    private String id;
    private String ganadoId;
    private LocalDate fechaInseminacion;
    private String tipo;
    private String toroPadreId;
    private String codigoPajilla;
    /**
     * Holds either the client-supplied date or the insemination date plus 283 days, as derived by
     * the controller.
     */
    private LocalDate fechaProbableParto;
    private String resultado;
    private String observaciones;
    /**
     * Copied from the entity rather than set by the controller, and the request has no such field.
     */
    private LocalDateTime fechaRegistro;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }

    public String getGanadoId() { return ganadoId; }
    public void setGanadoId(String ga) { this.ganadoId = ga; }

    public LocalDate getFechaInseminacion() { return fechaInseminacion; }
    public void setFechaInseminacion(LocalDate fi) { this.fechaInseminacion = fi; }

    public String getTipo() { return tipo; }
    public void setTipo(String t) { this.tipo = t; }

    public String getToroPadreId() { return toroPadreId; }
    public void setToroPadreId(String tpi) { this.toroPadreId = tpi; }

    public String getCodigoPajilla() { return codigoPajilla; }
    public void setCodigoPajilla(String cp) { this.codigoPajilla = cp; }

    public LocalDate getFechaProbableParto() { return fechaProbableParto; }
    public void setFechaProbableParto(LocalDate fpp) { this.fechaProbableParto = fpp; }

    public String getResultado() { return resultado; }
    public void setResultado(String r) { this.resultado = r; }

    public String getObservaciones() { return observaciones; }
    public void setObservaciones(String o) { this.observaciones = o; }

    public LocalDateTime getFechaRegistro() { return fechaRegistro; }
    public void setFechaRegistro(LocalDateTime fr) { this.fechaRegistro = fr; }
}
