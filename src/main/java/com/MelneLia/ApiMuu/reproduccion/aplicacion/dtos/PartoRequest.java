/*
 * Carries the JSON body for recording a calving. Validation requires ganadoId, inseminacionId and
 * fechaParto, and the controller copies these plus the optional fields into a new parto record.
 */
package com.MelneLia.ApiMuu.reproduccion.aplicacion.dtos;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import java.time.LocalDate;

public class PartoRequest {

    @NotBlank(message = "El ID del ganado es obligatorio")
    private String ganadoId;

    @NotBlank(message = "El ID de la inseminación es obligatorio")
    private String inseminacionId;

    @NotNull(message = "La fecha del parto es obligatoria")
    private LocalDate fechaParto;

    /**
     * Defaults to 1 when the key is omitted, and the controller turns an explicit null back into
     * 1. No lower or upper bound is checked.
     */
    private Integer numeroCrias = 1;

    /**
     * The "BIEN" default applies only when the key is absent. A null or empty value sent
     * explicitly is stored by the controller as "SANO" instead.
     */
    private String estadoMadre = "BIEN";

    private String observaciones;

    public String getGanadoId() { return ganadoId; }
    public void setGanadoId(String gd) { this.ganadoId = gd; }

    public String getInseminacionId() { return inseminacionId; }
    public void setInseminacionId(String ii) { this.inseminacionId = ii; }

    public LocalDate getFechaParto() { return fechaParto; }
    public void setFechaParto(LocalDate f) { this.fechaParto = f; }

    public Integer getNumeroCrias() { return numeroCrias; }
    public void setNumeroCrias(Integer n) { this.numeroCrias = n; }

    public String getEstadoMadre() { return estadoMadre; }
    public void setEstadoMadre(String e) { this.estadoMadre = e; }

    public String getObservaciones() { return observaciones; }
    public void setObservaciones(String o) { this.observaciones = o; }
}
