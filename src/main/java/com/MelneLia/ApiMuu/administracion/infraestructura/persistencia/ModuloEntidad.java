/*
 * JPA entity for the modulos table with a name, description, icon and route, all optional strings,
 * under an identity-generated numeric id.
 */
package com.MelneLia.ApiMuu.administracion.infraestructura.persistencia;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

@Entity
@Table(name = "modulos")
public class ModuloEntidad {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    private String nombre;
    private String descripcion;
    private String icono;
    private String ruta;

    /**
     * No-argument constructor that JPA needs to instantiate rows read from the database.
     */
    public ModuloEntidad() {
    }

    /**
     * Sets every field at once; with IDENTITY generation the database assigns the id on insert, so
     * a null id leaves that choice to the database.
     */
    public ModuloEntidad(Long id, String nombre, String descripcion, String icono, String ruta) {
        this.id = id;
        this.nombre = nombre;
        this.descripcion = descripcion;
        this.icono = icono;
        this.ruta = ruta;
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

    public String getIcono() {
        return icono;
    }

    public void setIcono(String icono) {
        this.icono = icono;
    }

    public String getRuta() {
        return ruta;
    }

    public void setRuta(String ruta) {
        this.ruta = ruta;
    }
}
