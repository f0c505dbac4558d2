/*
 * JPA entity for the suscripciones table, tying an owner user id to a rental price, a status and
 * an expiry date, under a UUID key generated on insert.
 */
package com.MelneLia.ApiMuu.administracion.infraestructura.persistencia;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.time.LocalDate;

@Entity
@Table(name = "suscripciones")
public class SuscripcionEntidad {

    @Id
    @GeneratedValue(strategy = GenerationType.UUID)
    private String id;

    /**
     * Owner is referenced by id string only; the column is non-nullable, so it must be set before
     * saving.
     */
    @Column(name = "usuario_propietario_id", nullable = false)
    private String usuarioPropietarioId;

    /**
     * Primitive double, so a subscription saved without a price stores 0.0.
     */
    @Column(name = "precio_alquiler")
    private double precioAlquiler;

    /**
     * EnumType.STRING stores each constant's name, so renaming a constant of EstadoSuscripcion
     * leaves existing rows unreadable, while reordering the constants does not.
     */
    @Enumerated(EnumType.STRING)
    private EstadoSuscripcion estado;

    /**
     * LocalDate holds only a calendar day, with no time or zone.
     */
    @Column(name = "fecha_vencimiento")
    private LocalDate fechaVencimiento;

    /**
     * There is no setter for id; it is filled by the persistence provider when the row is
     * inserted.
     */
    public String getId() {
        return id;
    }

    public String getUsuarioPropietarioId() {
        return usuarioPropietarioId;
    }

    public void setUsuarioPropietarioId(String usuarioPropietarioId) {
        this.usuarioPropietarioId = usuarioPropietarioId;
    }

    public double getPrecioAlquiler() {
        return precioAlquiler;
    }

    public void setPrecioAlquiler(double precioAlquiler) {
        this.precioAlquiler = precioAlquiler;
    }

    public EstadoSuscripcion getEstado() {
        return estado;
    }

    public void setEstado(EstadoSuscripcion estado) {
        this.estado = estado;
    }

    public LocalDate getFechaVencimiento() {
        return fechaVencimiento;
    }

    public void setFechaVencimiento(LocalDate fechaVencimiento) {
        this.fechaVencimiento = fechaVencimiento;
    }
}
