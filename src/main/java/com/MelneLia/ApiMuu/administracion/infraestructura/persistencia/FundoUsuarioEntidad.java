/*
 * JPA entity for the fundo_usuarios table, linking a user id to a FundoEntidad row under a
 * database-generated numeric key.
 */
package com.MelneLia.ApiMuu.administracion.infraestructura.persistencia;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

/**
 * Asignación de un usuario (trabajador) a un fundo.
 */
@Entity
@Table(name = "fundo_usuarios")
public class FundoUsuarioEntidad {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * The user side is a bare id string, while the fundo side is a real relation, so a loaded row
     * gives direct access to its FundoEntidad but not to a user object.
     */
    @Column(name = "usuario_id", nullable = false)
    private String usuarioId;

    @ManyToOne
    @JoinColumn(name = "fundo_id", nullable = false)
    private FundoEntidad fundo;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUsuarioId() {
        return usuarioId;
    }

    public void setUsuarioId(String usuarioId) {
        this.usuarioId = usuarioId;
    }

    public FundoEntidad getFundo() {
        return fundo;
    }

    public void setFundo(FundoEntidad fundo) {
        this.fundo = fundo;
    }
}
