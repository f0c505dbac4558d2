/*
 * Carries the JSON body for recording an insemination. When the controller parameter is marked
 * @Valid, Bean Validation rejects a blank ganadoId or a missing fechaInseminacion. Every other
 * field is optional, and the controller fills in fallbacks for tipo and fechaProbableParto.
 */
package com.MelneLia.ApiMuu.reproduccion.aplicacion.dtos;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import java.time.LocalDate;

public class InseminacionRequest {

    @NotBlank(message = "El ID del ganado es obligatorio")
    private String ganadoId;

    @NotNull(message = "La fecha de inseminación es obligatoria")
    private LocalDate fechaInseminacion;

    /**
     * The controller stores a null or empty value as "No especificado".
     */
    private String tipo;

    private String toroPadreId;

    private String codigoPajilla;

    /**
     * Optional; when it is left null, the controller derives it as fechaInseminacion plus 283
     * days.
     */
    private LocalDate fechaProbableParto;

    /**
     * Starts as "PENDIENTE", so a body that omits the key still carries that value. An explicit
     * null in the JSON replaces it, and the controller stores whatever arrives without a fallback
     * of its own.
     */
    private String resultado = "PENDIENTE";

    private String observaciones;

    public String getGanadoId() { return ganadoId; }
    public void setGanadoId(String g) { this.ganadoId = g; }

    public LocalDate getFechaInseminacion() { return fechaInseminacion; }
    public void setFechaInseminacion(LocalDate f) { this.fechaInseminacion = f; }

    public String getTipo() { return tipo; }
    public void setTipo(String t) { this.tipo = t; }

    public String getToroPadreId() { return toroPadreId; }
    public void setToroPadreId(String t) { this.toroPadreId = t; }

    public String getCodigoPajilla() { return codigoPajilla; }
    public void setCodigoPajilla(String c) { this.codigoPajilla = c; }

    public LocalDate getFechaProbableParto() { return fechaProbableParto; }
    public void setFechaProbableParto(LocalDate f) { this.fechaProbableParto = f; }

    public String getResultado() { return resultado; }
    public void setResultado(String r) { this.resultado = r; }

    public String getObservaciones() { return observaciones; }
    public void setObservaciones(String o) { this.observaciones = o; }
}
