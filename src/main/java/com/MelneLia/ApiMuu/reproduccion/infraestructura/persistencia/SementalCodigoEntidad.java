/*
 * JPA entity for the semental_codigos table, tying a code string to a toro id and an owner id
 * until a vencimiento date-time, under a UUID key generated on insert; every mapped column is
 * non-null.
 */
package com.MelneLia.ApiMuu.reproduccion.infraestructura.persistencia;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.time.LocalDateTime;

@Entity
@Table(name = "semental_codigos")
public class SementalCodigoEntidad {

    @Id
    @GeneratedValue(strategy = GenerationType.UUID)
    private String id;

    /**
     * Not declared unique, so the same code string can appear on several rows.
     */
    @Column(nullable = false)
    private String codigo;

    @Column(name = "toro_id", nullable = false)
    private String toroId;

    @Column(name = "owner_id", nullable = false)
    private String ownerId;

    /**
     * LocalDateTime stores no zone or offset, so the stored value is a bare local date and time.
     */
    @Column(nullable = false)
    private LocalDateTime vencimiento;

    // Nada lo desactiva todavía: el código deja de valer al pasar su vencimiento
    @Column(nullable = false)
    private boolean activo = true;

    public String getId() { return id; }
    public void setId(String v) { this.id = v; }

    public String getCodigo() { return codigo; }
    public void setCodigo(String v) { this.codigo = v; }

    public String getToroId() { return toroId; }
    public void setToroId(String v) { this.toroId = v; }

    public String getOwnerId() { return ownerId; }
    public void setOwnerId(String v) { this.ownerId = v; }

    public LocalDateTime getVencimiento() { return vencimiento; }
    public void setVencimiento(LocalDateTime v) { this.vencimiento = v; }
}
