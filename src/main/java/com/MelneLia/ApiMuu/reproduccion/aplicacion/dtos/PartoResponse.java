/*
 * Outgoing view of a stored calving, which the controller's mapper builds from the saved or
 * queried entity for the create and list endpoints.
 */
package com.MelneLia.ApiMuu.reproduccion.aplicacion.dtos;

import java.time.LocalDate;
import java.time.LocalDateTime;

public class PartoResponse {
    private String id;
    private String ganadoId;
    /**
     * Echoes the insemination id given in the request; the controller makes no lookup of that
     * insemination.
     */
    private String inseminacionId;
    private LocalDate fechaParto;
    /**
     * Holds 1 for records created through the controller when the request sent no count.
     */
    private Integer numeroCrias;
    private String estadoMadre;
    private String observaciones;
    /**
     * Copied from the entity; the request carries no such value.
     */
    private LocalDateTime fechaRegistro;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }

    public String getGanadoId() { return ganadoId; }
    public void setGanadoId(String g) { this.ganadoId = g; }

    public String getInseminacionId() { return inseminacionId; }
    public void setInseminacionId(String ii) { this.inseminacionId = ii; }

    public LocalDate getFechaParto() { return fechaParto; }
    public void setFechaParto(LocalDate fp) { this.fechaParto = fp; }

    public Integer getNumeroCrias() { return numeroCrias; }
    public void setNumeroCrias(Integer nc) { this.numeroCrias = nc; }

    public String getEstadoMadre() { return estadoMadre; }
    public void setEstadoMadre(String em) { this.estadoMadre = em; }

    public String getObservaciones() { return observaciones; }
    public void setObservaciones(String o) { this.observaciones = o; }

    public LocalDateTime getFechaRegistro() { return fechaRegistro; }
    public void setFechaRegistro(LocalDateTime fr) { this.fechaRegistro = fr; }
}
