/*
 * JPA entity for the transacciones_financieras table, recording one financial movement of a fundo
 * with a required tipo and amount and an optional category, quantity with unit, date, description
 * and reference. Related rows are referenced only by id strings, with no JPA relations, so loading
 * a transaction never loads its category or unit. The key is a UUID generated on insert.
 */
package com.MelneLia.ApiMuu.finanzas.infraestructura.persistencia;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.time.LocalDate;

@Entity
@Table(name = "transacciones_financieras")
public class TransaccionFinancieraEntidad {

    @Id
    @GeneratedValue(strategy = GenerationType.UUID)
    private String id;

    @Column(nullable = false)
    private String tipo;

    @Column(name = "categoria_id")
    private String categoriaId;

    /**
     * Boxed Double, so a transaction without a quantity stores null, unlike monto.
     */
    @Column
    private Double cantidad;

    /**
     * Holds the id of a UnidadMedidaEntidad, whose key is a caller-assigned string rather than a
     * generated one.
     */
    @Column(name = "unidad_medida_id")
    private String unidadMedidaId;

    /**
     * Primitive double and non-nullable, so a transaction saved without an amount stores 0.0.
     */
    @Column(nullable = false)
    private double monto;

    /**
     * No nullable flag, so a transaction may be saved without a date.
     */
    @Column
    private LocalDate fecha;

    /**
     * The TEXT column definition lifts the default VARCHAR length limit of 255 for descripcion.
     */
    @Column(columnDefinition = "TEXT")
    private String descripcion;

    /**
     * A reference id with no declared target entity or constraint.
     */
    @Column(name = "referencia_id")
    private String referenciaId;

    @Column(name = "fundo_id", nullable = false)
    private String fundoId;

    public String getId() { return id; }
    public void setId(String v) { this.id = v; }

    public String getTipo() { return tipo; }
    public void setTipo(String v) { this.tipo = v; }

    public String getCategoriaId() { return categoriaId; }
    public void setCategoriaId(String v) { this.categoriaId = v; }

    public Double getCantidad() { return cantidad; }
    public void setCantidad(Double v) { this.cantidad = v; }

    public String getUnidadMedidaId() { return unidadMedidaId; }
    public void setUnidadMedidaId(String v) { this.unidadMedidaId = v; }

    public double getMonto() { return monto; }
    public void setMonto(double v) { this.monto = v; }

    public LocalDate getFecha() { return fecha; }
    public void setFecha(LocalDate v) { this.fecha = v; }

    public String getDescripcion() { return descripcion; }
    public void setDescripcion(String v) { this.descripcion = v; }

    public String getReferenciaId() { return referenciaId; }
    public void setReferenciaId(String v) { this.referenciaId = v; }

    public String getFundoId() { return fundoId; }
    public void setFundoId(String v) { this.fundoId = v; }
}
