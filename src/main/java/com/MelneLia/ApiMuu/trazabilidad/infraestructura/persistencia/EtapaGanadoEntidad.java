/*
 * JPA entity for table etapas_ganado: a named range of ages from mesesMin to mesesMax months, with
 * an optional usuarioId.
 */
package com.MelneLia.ApiMuu.trazabilidad.infraestructura.persistencia;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

@Entity
@Table(name = "etapas_ganado")
public class EtapaGanadoEntidad {

    /**
     * Generated as a UUID string by the persistence provider on insert. Both constructors leave it
     * null.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.UUID)
    private String id;

    @Column(nullable = false)
    private String nombre;

    @Column(name = "meses_min", nullable = false)
    private Integer mesesMin;

    @Column(name = "meses_max", nullable = false)
    private Integer mesesMax;

    /**
     * The only column that may be null. The three-argument constructor leaves it unset.
     */
    @Column(name = "usuario_id", nullable = true)
    private String usuarioId;

    public EtapaGanadoEntidad() {
    }

    /**
     * Sets the three required columns. The id and usuarioId stay null until they are assigned or,
     * for the id, generated on persist.
     */
    public EtapaGanadoEntidad(String nombre, Integer mesesMin, Integer mesesMax) {
        this.nombre = nombre;
        this.mesesMin = mesesMin;
        this.mesesMax = mesesMax;
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }

    public String getNombre() { return nombre; }
    public void setNombre(String nombre) { this.nombre = nombre; }

    public Integer getMesesMin() { return mesesMin; }
    public void setMesesMin(Integer mesesMin) { this.mesesMin = mesesMin; }

    public Integer getMesesMax() { return mesesMax; }
    public void setMesesMax(Integer mesesMax) { this.mesesMax = mesesMax; }

    public String getUsuarioId() { return usuarioId; }
    public void setUsuarioId(String usuarioId) { this.usuarioId = usuarioId; }
}
