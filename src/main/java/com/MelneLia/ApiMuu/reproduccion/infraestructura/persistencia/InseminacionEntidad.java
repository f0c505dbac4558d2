/*
 * JPA entity for one row of registros_inseminacion: an insemination event for an animal, owned by
 * a user, with optional details such as type, sire, straw code, expected calving date and result.
 * The persistence provider generates the UUID id on insert, and onCreate stamps fechaRegistro just
 * before the first insert. Every other field is set through plain setters. ganadoId, usuarioId and
 * fechaInseminacion are mapped as non-null columns, so they must be set before saving.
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
@Table(name = "registros_inseminacion")
public class InseminacionEntidad {

    @Id
    @GeneratedValue(strategy = GenerationType.UUID)
    private String id;

    @Column(name = "ganado_id", nullable = false)
    private String ganadoId;

    @Column(name = "usuario_id", nullable = false)
    private String usuarioId;

    @Column(name = "fecha_inseminacion", nullable = false)
    private LocalDate fechaInseminacion;

    @Column(name = "tipo")
    private String tipo;

    @Column(name = "toro_padre_id")
    private String toroPadreId;

    @Column(name = "codigo_pajilla")
    private String codigoPajilla;

    /**
     * InseminacionJpaRepository filters this column by a date range together with usuarioId and
     * resultado, so a row left null here never appears in that query.
     */
    @Column(name = "fecha_probable_parto")
    private LocalDate fechaProbableParto;

    /**
     * Free-form string, but the repository matches it against an IN list, so stored values must
     * use exactly the spelling callers pass in that list.
     */
    @Column(name = "resultado")
    private String resultado;

    @Column(name = "observaciones", columnDefinition = "TEXT")
    private String observaciones;

    /**
     * updatable = false leaves this column out of UPDATE statements, so saving an edited record
     * keeps the original insert time.
     */
    @Column(name = "created_at", updatable = false)
    private LocalDateTime fechaRegistro;

    /**
     * JPA runs this once, before the first insert only, and it assigns unconditionally, so any
     * earlier value in fechaRegistro is replaced by the insert time.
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

    public LocalDate getFechaInseminacion() { return fechaInseminacion; }
    public void setFechaInseminacion(LocalDate fechaInseminacion) { this.fechaInseminacion = fechaInseminacion; }

    public String getTipo() { return tipo; }
    public void setTipo(String tipo) { this.tipo = tipo; }

    public String getToroPadreId() { return toroPadreId; }
    public void setToroPadreId(String toroPadreId) { this.toroPadreId = toroPadreId; }

    public String getCodigoPajilla() { return codigoPajilla; }
    public void setCodigoPajilla(String codigoPajilla) { this.codigoPajilla = codigoPajilla; }

    public LocalDate getFechaProbableParto() { return fechaProbableParto; }
    public void setFechaProbableParto(LocalDate fechaProbableParto) { this.fechaProbableParto = fechaProbableParto; }

    public String getResultado() { return resultado; }
    public void setResultado(String resultado) { this.resultado = resultado; }

    public String getObservaciones() { return observaciones; }
    public void setObservaciones(String observaciones) { this.observaciones = observaciones; }

    /**
     * There is no setter: the value comes only from onCreate or from the loaded row.
     */
    public LocalDateTime getFechaRegistro() { return fechaRegistro; }
}
