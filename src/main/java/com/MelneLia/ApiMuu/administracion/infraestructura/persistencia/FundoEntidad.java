/*
 * JPA entity for the fundos table holding an owner id and a name, keyed by a UUID string the
 * persistence provider generates on insert.
 */
package com.MelneLia.ApiMuu.administracion.infraestructura.persistencia;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

@Entity
@Table(name = "fundos")
public class FundoEntidad {

    @Id
    @GeneratedValue(strategy = GenerationType.UUID)
    private String id;

    /**
     * Owner is stored as a plain id string, not a mapped relation to a user entity; the column is
     * non-nullable, so it must be set before saving.
     */
    @Column(name = "propietario_id", nullable = false)
    private String propietarioId;

    private String nombre;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPropietarioId() {
        return propietarioId;
    }

    public void setPropietarioId(String propietarioId) {
        this.propietarioId = propietarioId;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }
}
