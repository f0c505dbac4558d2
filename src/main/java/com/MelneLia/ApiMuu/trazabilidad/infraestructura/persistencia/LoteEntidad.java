/*
 * JPA entity mapped to the lotes table. Each row belongs to one fundo through the required
 * fundo_id column. Its id is a UUID string that the persistence provider generates when the row is
 * first persisted.
 */
package com.MelneLia.ApiMuu.trazabilidad.infraestructura.persistencia;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

@Entity
@Table(name = "lotes")
public class LoteEntidad {

    @Id
    @GeneratedValue(strategy = GenerationType.UUID)
    private String id;

    /**
     * nullable=false adds a NOT NULL constraint to the generated schema, so persisting without a
     * name fails at the database rather than in Java.
     */
    @Column(nullable = false)
    private String nombre;

    @Column(columnDefinition = "TEXT")
    private String descripcion;

    @Column(name = "capacidad_maxima")
    private Integer capacidadMaxima;

    @Column(name = "fundo_id", nullable = false)
    private String fundoId;

    public String getId() { return id; }
    public void setId(String v) { this.id = v; }

    public String getNombre() { return nombre; }
    public void setNombre(String v) { this.nombre = v; }

    public String getDescripcion() { return descripcion; }
    public void setDescripcion(String v) { this.descripcion = v; }

    public Integer getCapacidadMaxima() { return capacidadMaxima; }
    public void setCapacidadMaxima(Integer v) { this.capacidadMaxima = v; }

    public String getFundoId() { return fundoId; }
    public void setFundoId(String v) { this.fundoId = v; }
}
