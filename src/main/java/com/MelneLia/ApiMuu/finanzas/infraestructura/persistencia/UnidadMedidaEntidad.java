/*
 * JPA entity for the unidades_medida table, pairing a required name with a string id; the id has
 * no @GeneratedValue, so callers must set it before saving.
 */
package com.MelneLia.ApiMuu.finanzas.infraestructura.persistencia;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

@Entity
@Table(name = "unidades_medida")
public class UnidadMedidaEntidad {

    @Id
    private String id;

    @Column(nullable = false)
    private String nombre;

    public String getId() { return id; }
    public void setId(String v) { this.id = v; }

    public String getNombre() { return nombre; }
    public void setNombre(String v) { this.nombre = v; }
}
