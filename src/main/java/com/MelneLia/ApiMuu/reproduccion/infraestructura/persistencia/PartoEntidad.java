/*
 * JPA entity for one row of registros_parto: a calving event for an animal, tied to the
 * insemination it came from and to the owning user, plus optional details on the calf, the mother,
 * the vet and complications. The UUID id is generated on insert, and onCreate stamps fechaRegistro
 * once before the first insert. PartoJpaRepository.existsByInseminacionId reads inseminacionId,
 * which lets callers tell whether an insemination already has a calving recorded.
 */
package com.MelneLia.ApiMuu.reproduccion.infraestructura.persistencia;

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
@Table(name = "registros_parto")
public class PartoEntidad {

    @Id
    @GeneratedValue(strategy = GenerationType.UUID)
    private String id;

    @Column(name = "ganado_id", nullable = false)
    private String ganadoId;

    /**
     * This column is required, so every calving must name an insemination. It holds only the id
     * string, not a JPA relation, so loading a PartoEntidad does not load the insemination.
     */
    @Column(name = "inseminacion_id", nullable = false)
    private String inseminacionId;

    @Column(name = "usuario_id", nullable = false)
    private String usuarioId;

    @Column(name = "fecha_parto", nullable = false)
    private LocalDate fechaParto;

    @Column(name = "tipo_parto")
    private String tipoParto;

    /** ID de la cría; opcional */
    @Column(name = "cria_id")
    private String criaId;

    @Column(name = "sexo_cria")
    private String sexoCria;

    /**
     * Uses the Double wrapper so an unknown birth weight stays null instead of becoming 0.0. This
     * class does not fix the unit.
     */
    @Column(name = "peso_cria_nacimiento")
    private Double pesoCriaNacimiento;

    @Column(name = "estado_cria")
    private String estadoCria;

    @Column(name = "complicaciones", columnDefinition = "TEXT")
    private String complicaciones;

    @Column(name = "nombre_veterinario")
    private String nombreVeterinario;

    /**
     * The Integer wrapper lets the count stay null when it is not given. criaId, sexoCria and
     * estadoCria are single fields and describe one calf, whatever this number holds.
     */
    @Column(name = "numero_crias")
    private Integer numeroCrias;

    @Column(name = "estado_madre")
    private String estadoMadre;

    @Column(name = "observaciones", columnDefinition = "TEXT")
    private String observaciones;

    /**
     * updatable = false keeps this column out of UPDATE statements, so later edits keep the
     * original insert time.
     */
    @Column(name = "created_at", updatable = false)
    private LocalDateTime fechaRegistro;

    /**
     * JPA calls this only before the first insert. It assigns unconditionally, so the stored value
     * is always the insert time.
     */
    @PrePersist
    protected void onCreate() {
        fechaRegistro = LocalDateTime.now();
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }

    public String getGanadoId() { return ganadoId; }
    public void setGanadoId(String ganadoId) { this.ganadoId = ganadoId; }

    public String getUsuarioId() { return usuarioId; }
    public void setUsuarioId(String usuarioId) { this.usuarioId = usuarioId; }

    public String getInseminacionId() { return inseminacionId; }
    public void setInseminacionId(String inseminacionId) { this.inseminacionId = inseminacionId; }

    public LocalDate getFechaParto() { return fechaParto; }
    public void setFechaParto(LocalDate fechaParto) { this.fechaParto = fechaParto; }

    public String getTipoParto() { return tipoParto; }
    public void setTipoParto(String tipoParto) { this.tipoParto = tipoParto; }

    public String getCriaId() { return criaId; }
    public void setCriaId(String criaId) { this.criaId = criaId; }

    public String getSexoCria() { return sexoCria; }
    public void setSexoCria(String sexoCria) { this.sexoCria = sexoCria; }

    public Double getPesoCriaNacimiento() { return pesoCriaNacimiento; }
    public void setPesoCriaNacimiento(Double pesoCriaNacimiento) { this.pesoCriaNacimiento = pesoCriaNacimiento; }

    public String getEstadoCria() { return estadoCria; }
    public void setEstadoCria(String estadoCria) { this.estadoCria = estadoCria; }

    public String getComplicaciones() { return complicaciones; }
    public void setComplicaciones(String complicaciones) { this.complicaciones = complicaciones; }

    public String getNombreVeterinario() { return nombreVeterinario; }
    public void setNombreVeterinario(String nombreVeterinario) { this.nombreVeterinario = nombreVeterinario; }

    /**
     * Read-only: set only by onCreate or loaded from the row.
     */
    public LocalDateTime getFechaRegistro() { return fechaRegistro; }

    public Integer getNumeroCrias() { return numeroCrias; }
    public void setNumeroCrias(Integer numeroCrias) { this.numeroCrias = numeroCrias; }

    public String getEstadoMadre() { return estadoMadre; }
    public void setEstadoMadre(String estadoMadre) { this.estadoMadre = estadoMadre; }

    public String getObservaciones() { return observaciones; }
    public void setObservaciones(String observaciones) { this.observaciones = observaciones; }
}
