/*
 * JPA entity for the categorias_transaccion table: a required name, an optional tipo string and a
 * required fundo id, under a UUID key generated on insert.
 */
package com.MelneLia.ApiMuu.finanzas.infraestructura.persistencia;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

@Entity
@Table(name = "categorias_transaccion")
public class CategoriaTransaccionEntidad {

    @Id
    @GeneratedValue(strategy = GenerationType.UUID)
    private String id;

    @Column(nullable = false)
    private String nombre;

    @Column
    private String tipo;

    /**
     * A non-null fundo id kept as a plain string; the mapping declares no relation to
     * FundoEntidad, so JPA never loads the fundo with the category.
     */
    @Column(name = "fundo_id", nullable = false)
    private String fundoId;

    public String getId() { return id; }
    public void setId(String v) { this.id = v; }

    public String getNombre() { return nombre; }
    public void setNombre(String v) { this.nombre = v; }

    public String getTipo() { return tipo; }
    public void setTipo(String v) { this.tipo = v; }

    public String getFundoId() { return fundoId; }
    public void setFundoId(String v) { this.fundoId = v; }
}
