/*
 * Immutable domain role whose id, name and description are fixed by the constructor and read
 * through getters only, with no setters and no persistence mapping.
 */
package com.MelneLia.ApiMuu.administracion.dominio.entidades;

public class Rol {

    private Long id;
    private String nombre;
    private String descripcion;

    public Rol(Long id, String nombre, String descripcion) {
        this.id = id;
        this.nombre = nombre;
        this.descripcion = descripcion;
    }

    public Long getId() {
        return id;
    }

    public String getNombre() {
        return nombre;
    }

    public String getDescripcion() {
        return descripcion;
    }
}
