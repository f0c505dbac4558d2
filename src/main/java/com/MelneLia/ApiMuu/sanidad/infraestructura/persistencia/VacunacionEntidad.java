/*
 * JPA mapping of one vaccination row in registros_vacunacion, serving as both request and response
 * body for the vaccination controller. Its UUID key is generated on first save, and created_at is
 * filled by @PrePersist and then never rewritten by updates.
 */
package com.MelneLia.ApiMuu.sanidad.infraestructura.persistencia;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.PrePersist;
import jakarta.persistence.Table;

import java.time.LocalDate;
import java.time.LocalDateTime;

@Entity
@Table(name = "registros_vacunacion")
public class VacunacionEntidad {

    /**
     * Null until the provider assigns a UUID at insert; the controller clears any incoming value.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.UUID)
    private String id;

    /**
     * The animal this vaccination belongs to; every controller permission check is made on it.
     */
    @Column(name = "ganado_id", nullable = false)
    private String ganadoId;

    @Column(name = "usuario_id", nullable = false)
    private String usuarioId; // Quién registró la vacunación

    @Column(name = "nombre_vacuna", nullable = false)
    private String nombreVacuna; // Ej: "Vacuna Triple Vía (Trivalente)"

    /**
     * Not nullable; the controller substitutes today's date when the body omits it.
     */
    @Column(name = "fecha_aplicacion", nullable = false)
    private LocalDate fechaAplicacion;

    /**
     * Optional date of the next booster; the repository's Between query selects on this column.
     */
    @Column(name = "fecha_proximo_refuerzo")
    private LocalDate fechaProximoRefuerzo;

    @Column(name = "dosis")
    private String dosis; // Ej: "2 ml" o "1 dosis"

    @Column(name = "via_aplicacion")
    private String viaAplicacion; // Ej: "Subcutánea", "Intramuscular"

    @Column(name = "nombre_veterinario")
    private String nombreVeterinario; // Opcional

    @Column(name = "observaciones", columnDefinition = "TEXT")
    private String observaciones; // Ej: "El animal presentó inflamación leve tras la aplicación"

    // Auditoría
    @Column(name = "created_at", updatable = false)
    private LocalDateTime fechaRegistro;

    /**
     * Sets the timestamp immediately before the insert from the server's local clock; since
     * created_at is not updatable, later saves keep the insert-time value.
     */
    @PrePersist
    protected void onCreate() {
        this.fechaRegistro = LocalDateTime.now();
    }

    // --- GETTERS Y SETTERS ---

    public String getId() { return id; }
    /**
     * Needed so the controller can reset the id and force an insert.
     */
    public void setId(String id) { this.id = id; }

    public String getGanadoId() { return ganadoId; }
    public void setGanadoId(String valor) { this.ganadoId = valor; }

    public String getUsuarioId() { return usuarioId; }
    public void setUsuarioId(String valor) { this.usuarioId = valor; }

    public String getNombreVacuna() { return nombreVacuna; }
    public void setNombreVacuna(String valor) { this.nombreVacuna = valor; }

    public LocalDate getFechaAplicacion() { return fechaAplicacion; }
    public void setFechaAplicacion(LocalDate valor) { this.fechaAplicacion = valor; }

    public LocalDate getFechaProximoRefuerzo() { return fechaProximoRefuerzo; }
    public void setFechaProximoRefuerzo(LocalDate valor) { this.fechaProximoRefuerzo = valor; }

    public String getDosis() { return dosis; }
    public void setDosis(String valor) { this.dosis = valor; }

    public String getViaAplicacion() { return viaAplicacion; }
    public void setViaAplicacion(String valor) { this.viaAplicacion = valor; }

    public String getNombreVeterinario() { return nombreVeterinario; }
    public void setNombreVeterinario(String valor) { this.nombreVeterinario = valor; }

    public String getObservaciones() { return observaciones; }
    public void setObservaciones(String valor) { this.observaciones = valor; }

    /**
     * Only a getter exists, so the value is set by onCreate or loaded from the row.
     */
    public LocalDateTime getFechaRegistro() { return fechaRegistro; }
}
