/*
 * JPA entity mapped to the registros_pesaje table, holding one weight measurement of an animal
 * together with the user who recorded it. The id is a generated UUID string, and the creation
 * timestamp is set by a pre-persist callback and has no setter. Columns for animal, user, date and
 * weight are non-nullable, so callers must fill them before saving.
 */
package com.MelneLia.ApiMuu.produccion.infraestructura.persistencia;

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
@Table(name = "registros_pesaje")
public class PesajeEntidad {

    /**
     * UUID generation only happens on insert when the id is null, which the controller ensures by
     * clearing it.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.UUID)
    private String id;

    @Column(name = "ganado_id", nullable = false)
    private String ganadoId;

    @Column(name = "usuario_id", nullable = false)
    private String usuarioId;

    @Column(name = "fecha_pesaje", nullable = false)
    private LocalDate fechaPesaje;

    /**
     * Boxed Double so an absent JSON value arrives as null and can be defaulted before the
     * non-null column is written.
     */
    @Column(name = "peso_kg", nullable = false)
    private Double pesoKg;

    @Column(name = "tipo_pesaje")
    private String tipoPesaje;

    @Column(name = "condicion_corporal")
    private Integer condicionCorporal;

    @Column(name = "observaciones", columnDefinition = "TEXT")
    private String observaciones;

    /**
     * updatable = false keeps the first timestamp on later merges even if the field changes in
     * memory.
     */
    @Column(name = "created_at", updatable = false)
    private LocalDateTime creadoEn;

    /**
     * Runs once right before the insert, stamping the server's local time; later updates do not
     * call it.
     */
    @PrePersist
    protected void onCreate() {
        creadoEn = LocalDateTime.now();
    }

    public String getId() { return id; }
    public void setId(String v) { this.id = v; }

    public String getGanadoId() { return ganadoId; }
    public void setGanadoId(String v) { this.ganadoId = v; }

    public String getUsuarioId() { return usuarioId; }
    public void setUsuarioId(String v) { this.usuarioId = v; }

    public LocalDate getFechaPesaje() { return fechaPesaje; }
    public void setFechaPesaje(LocalDate v) { this.fechaPesaje = v; }

    public Double getPesoKg() { return pesoKg; }
    public void setPesoKg(Double v) { this.pesoKg = v; }

    public String getTipoPesaje() { return tipoPesaje; }
    public void setTipoPesaje(String v) { this.tipoPesaje = v; }

    public Integer getCondicionCorporal() { return condicionCorporal; }
    public void setCondicionCorporal(Integer v) { this.condicionCorporal = v; }

    public String getObservaciones() { return observaciones; }
    public void setObservaciones(String v) { this.observaciones = v; }

    /**
     * No setter exists, so the timestamp can only come from onCreate or from loading the row.
     */
    public LocalDateTime getCreadoEn() { return creadoEn; }
}
