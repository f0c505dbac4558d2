/*
 * JPA mapping of one treatment row in registros_tratamientos, used directly as the request and
 * response body by the treatment controller. The id is a provider-generated UUID, and the
 * created_at value is stamped by the @PrePersist hook and kept out of updates.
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
@Table(name = "registros_tratamientos")
public class TratamientoEntidad {

    /**
     * Left null on new objects; the persistence provider fills in a UUID string when the row is
     * first saved.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.UUID)
    private String id;

    /**
     * Links the treatment to an animal; all of the controller's permission checks go through this
     * value.
     */
    @Column(name = "ganado_id", nullable = false)
    private String ganadoId;

    /**
     * Set by the controller from the token, not by the client.
     */
    @Column(name = "usuario_id", nullable = false)
    private String usuarioId;

    @Column(name = "tipo_tratamiento", nullable = false)
    private String tipoTratamiento; // Ej: "Antibiótico", "Desparasitación"

    @Column(name = "nombre_producto", nullable = false)
    private String nombreProducto;  // Ej: "Oxitetraciclina Inyectable"

    @Column(name = "dosis")
    private String dosis;           // Ej: "5 ml intramuscular"

    /**
     * Not nullable; registrar fills in today's date when the body leaves it out.
     */
    @Column(name = "fecha_inicio", nullable = false)
    private LocalDate fechaInicio;

    @Column(name = "fecha_fin")
    private LocalDate fechaFin;     // Puede ser nula

    /**
     * A boxed Integer, so an absent value stays null instead of becoming 0.
     */
    @Column(name = "dias_retiro")
    private Integer diasRetiro;

    @Column(name = "motivo", columnDefinition = "TEXT") // TEXT si esperas textos largos
    private String motivo;          // Ej: "Neumonía infecciosa"

    @Column(name = "nombre_veterinario")
    private String nombreVeterinario;

    // Auditoría automática
    @Column(name = "created_at", updatable = false)
    private LocalDateTime fechaRegistro;

    /**
     * Runs once just before the insert and stamps server local time with no zone; because
     * created_at is not updatable, later saves leave that first value in place.
     */
    @PrePersist
    protected void onCreate() {
        this.fechaRegistro = LocalDateTime.now();
    }

    // --- GETTERS Y SETTERS ---

    public String getId() { return id; }
    /**
     * Used by the controller to null the id so that save always inserts.
     */
    public void setId(String id) { this.id = id; }

    public String getGanadoId() { return ganadoId; }
    public void setGanadoId(String valor) { this.ganadoId = valor; }

    public String getUsuarioId() { return usuarioId; }
    public void setUsuarioId(String valor) { this.usuarioId = valor; }

    public String getTipoTratamiento() { return tipoTratamiento; }
    public void setTipoTratamiento(String valor) { this.tipoTratamiento = valor; }

    public String getNombreProducto() { return nombreProducto; }
    public void setNombreProducto(String valor) { this.nombreProducto = valor; }

    public String getDosis() { return dosis; }
    public void setDosis(String valor) { this.dosis = valor; }

    public LocalDate getFechaInicio() { return fechaInicio; }
    public void setFechaInicio(LocalDate valor) { this.fechaInicio = valor; }

    public LocalDate getFechaFin() { return fechaFin; }
    public void setFechaFin(LocalDate valor) { this.fechaFin = valor; }

    public Integer getDiasRetiro() { return diasRetiro; }
    public void setDiasRetiro(Integer valor) { this.diasRetiro = valor; }

    public String getMotivo() { return motivo; }
    public void setMotivo(String valor) { this.motivo = valor; }

    public String getNombreVeterinario() { return nombreVeterinario; }
    public void setNombreVeterinario(String valor) { this.nombreVeterinario = valor; }

    /**
     * Read-only: no setter exists, so the value comes only from onCreate or from the database.
     */
    public LocalDateTime getFechaRegistro() { return fechaRegistro; }
}
