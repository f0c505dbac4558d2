/*
 * JPA entity for the roles table with the same three fields as the domain Rol, plus setters and
 * the no-argument constructor that JPA needs.
 */
package com.MelneLia.ApiMuu.administracion.infraestructura.persistencia;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

@Entity
@Table(name = "roles")
public class RolEntidad {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * Non-null and unique in the schema, so inserting a second role with the same name fails in
     * the database instead of creating a duplicate.
     */
    @Column(nullable = false, unique = true)
    private String nombre;

    private String descripcion;

    /**
     * Needed by JPA to build instances when reading rows.
     */
    public RolEntidad() {
    }

    public RolEntidad(Long id, String nombre, String descripcion) {
        this.id = id;
        this.nombre = nombre;
        this.descripcion = descripcion;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }
}
