/*
 * JPA entity for the potreros table, one row per potrero scoped to a fundo through the required
 * fundo_id column. The name is also required, and the id is a UUID string generated on first
 * persist.
 */
package com.MelneLia.ApiMuu.trazabilidad.infraestructura.persistencia;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

@Entity
@Table(name = "potreros")
public class PotreroEntidad {

    @Id
    @GeneratedValue(strategy = GenerationType.UUID)
    private String id;

    @Column(nullable = false)
    private String nombre;

    @Column(name = "tipo_pasto")
    private String tipoPasto;

    /**
     * A boxed Double, so an unknown area is stored as NULL rather than 0; nothing here prevents
     * zero or negative values.
     */
    @Column(name = "area_hectareas")
    private Double areaHectareas;

    @Column(name = "fundo_id", nullable = false)
    private String fundoId;

    public String getId() { return id; }
    public void setId(String v) { this.id = v; }

    public String getNombre() { return nombre; }
    public void setNombre(String v) { this.nombre = v; }

    public String getTipoPasto() { return tipoPasto; }
    public void setTipoPasto(String v) { this.tipoPasto = v; }

    public Double getAreaHectareas() { return areaHectareas; }
    public void setAreaHectareas(Double v) { this.areaHectareas = v; }

    public String getFundoId() { return fundoId; }
    public void setFundoId(String v) { this.fundoId = v; }
}
