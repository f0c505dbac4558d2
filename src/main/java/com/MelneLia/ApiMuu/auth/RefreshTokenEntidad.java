/*
 * JPA entity for the refresh_tokens table, storing an opaque token string, its owning user and an
 * expiry instant, under a UUID key generated on insert; one user can hold many tokens.
 */
package com.MelneLia.ApiMuu.auth;

import com.MelneLia.ApiMuu.administracion.infraestructura.persistencia.UsuarioEntidad;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import java.time.Instant;

import org.hibernate.annotations.OnDelete;
import org.hibernate.annotations.OnDeleteAction;

@Entity
@Table(name = "refresh_tokens")
public class RefreshTokenEntidad {

    @Id
    @GeneratedValue(strategy = GenerationType.UUID)
    private String id;

    /**
     * Unique and non-null, so a lookup by token string finds at most one row.
     */
    @Column(nullable = false, unique = true)
    private String token;

    // Al borrar el usuario se borran también sus refresh tokens
    @ManyToOne
    @JoinColumn(name = "usuario_id", nullable = false)
    @OnDelete(action = OnDeleteAction.CASCADE)
    private UsuarioEntidad usuario;

    /**
     * Instant is a point on the UTC timeline, so expiry checks do not depend on the server's time
     * zone.
     */
    @Column(name = "fecha_expiracion", nullable = false)
    private Instant fechaExpiracion;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }

    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }

    public UsuarioEntidad getUsuario() { return usuario; }
    public void setUsuario(UsuarioEntidad usuario) { this.usuario = usuario; }

    public Instant getFechaExpiracion() { return fechaExpiracion; }
    public void setFechaExpiracion(Instant fechaExpiracion) { this.fechaExpiracion = fechaExpiracion; }
}
