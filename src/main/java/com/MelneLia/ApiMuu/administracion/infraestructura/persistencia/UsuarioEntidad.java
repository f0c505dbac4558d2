/*
 * JPA entity for the usuarios table holding a user's account data: login fields, profile and farm
 * details, a role both as a relation and as a separate string, external sign-in fields and a
 * verification code with its expiry. The UUID key is generated on insert and fechaRegistro is
 * stamped by the onCreate callback, so callers set neither. RefreshTokenEntidad points to this
 * entity with a database-level delete cascade, so deleting a user also removes their refresh
 * tokens.
 */
package com.MelneLia.ApiMuu.administracion.infraestructura.persistencia;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.PrePersist;
import jakarta.persistence.Table;

import java.time.LocalDateTime;

@Entity
@Table(name = "usuarios")
public class UsuarioEntidad {

    @Id
    @GeneratedValue(strategy = GenerationType.UUID)
    private String id;

    /**
     * Unique and non-null in the schema, so creating a second account with the same email fails on
     * insert.
     */
    @Column(nullable = false, unique = true)
    private String email;

    /**
     * Stored exactly as passed to setPassword; this class does no hashing of its own.
     */
    private String password;

    @Column(name = "nombre_completo")
    private String nombreCompleto;

    /**
     * Primitive boolean, so a new entity starts inactive (false) unless setActivo(true) is called
     * before saving.
     */
    private boolean activo;

    @ManyToOne
    @JoinColumn(name = "rol_id")
    private RolEntidad rol;

    /**
     * A role string in its own column, independent of the rol relation; nothing in this class
     * keeps the two in step.
     */
    @Column(name = "rol_legacy")
    private String rolLegacy;

    @Column(name = "nombre_finca")
    private String nombreFinca;

    @Column(name = "ubicacion_finca")
    private String ubicacionFinca;

    /**
     * Google id and photo URL are both nullable, so accounts without them are valid rows.
     */
    @Column(name = "google_id")
    private String googleId;

    @Column(name = "foto_url")
    private String fotoUrl;

    private String username;

    private String telefono;

    @Column(name = "codigo_ganadero")
    private String codigoGanadero;

    /**
     * Code and expiry are stored as two columns; this class never compares the expiry with the
     * clock.
     */
    @Column(name = "codigo_verificacion")
    private String codigoVerificacion;

    @Column(name = "codigo_verificacion_expira")
    private LocalDateTime codigoVerificacionExpira;

    /**
     * updatable = false keeps later updates from rewriting this column, so the value written at
     * first insert stays.
     */
    @Column(name = "fecha_registro", updatable = false)
    private LocalDateTime fechaRegistro;

    /**
     * Runs just before the first insert and uses LocalDateTime.now(), the JVM's default-zone local
     * time, with no zone stored.
     */
    @PrePersist
    protected void onCreate() {
        fechaRegistro = LocalDateTime.now();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNombreCompleto() {
        return nombreCompleto;
    }

    public void setNombreCompleto(String nombreCompleto) {
        this.nombreCompleto = nombreCompleto;
    }

    public boolean isActivo() {
        return activo;
    }

    public void setActivo(boolean activo) {
        this.activo = activo;
    }

    public RolEntidad getRol() {
        return rol;
    }

    public void setRol(RolEntidad rol) {
        this.rol = rol;
    }

    public void setRolLegacy(String rolLegacy) {
        this.rolLegacy = rolLegacy;
    }

    public String getNombreFinca() {
        return nombreFinca;
    }

    public void setNombreFinca(String nombreFinca) {
        this.nombreFinca = nombreFinca;
    }

    public String getUbicacionFinca() {
        return ubicacionFinca;
    }

    public void setUbicacionFinca(String ubicacionFinca) {
        this.ubicacionFinca = ubicacionFinca;
    }

    public String getGoogleId() {
        return googleId;
    }

    public void setGoogleId(String googleId) {
        this.googleId = googleId;
    }

    public String getFotoUrl() {
        return fotoUrl;
    }

    public void setFotoUrl(String fotoUrl) {
        this.fotoUrl = fotoUrl;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getTelefono() {
        return telefono;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }

    public String getCodigoGanadero() {
        return codigoGanadero;
    }

    public void setCodigoGanadero(String codigoGanadero) {
        this.codigoGanadero = codigoGanadero;
    }

    public void setCodigoVerificacion(String codigoVerificacion) {
        this.codigoVerificacion = codigoVerificacion;
    }

    public LocalDateTime getCodigoVerificacionExpira() {
        return codigoVerificacionExpira;
    }

    public void setCodigoVerificacionExpira(LocalDateTime codigoVerificacionExpira) {
        this.codigoVerificacionExpira = codigoVerificacionExpira;
    }

    /**
     * Read-only, with no setter, so the value always comes from onCreate.
     */
    public LocalDateTime getFechaRegistro() {
        return fechaRegistro;
    }
}
