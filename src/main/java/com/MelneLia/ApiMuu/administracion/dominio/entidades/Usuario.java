/*
 * Mutable domain model of an account holding identity, contact data, role, farm details,
 * credentials and sign-in links, with plain getters and setters and no validation. The
 * eleven-argument constructor leaves username, telefono and codigoGanadero null, so callers such
 * as CrearUsuarioCasoUso set them afterwards through setters. esAdmin, activar and desactivar are
 * the only members with logic beyond field access.
 */
package com.MelneLia.ApiMuu.administracion.dominio.entidades;

import java.time.LocalDateTime;

public class Usuario {

    private String id;
    private String nombreCompleto;
    private String email;
    /**
     * Role object whose name drives esAdmin; it may be null, which esAdmin treats as non-admin.
     */
    private Rol rol;
    private LocalDateTime fechaRegistro;
    private boolean activo;
    private String nombreFinca;
    private String ubicacionFinca;
    /**
     * Holds whatever string is set; CrearUsuarioCasoUso stores the PasswordEncoder hash here.
     */
    private String password;
    /**
     * Null for accounts created by CrearUsuarioCasoUso.
     */
    private String googleId;
    private String fotoUrl;
    private String username;
    private String telefono;
    /** ID de ganadero autogenerado, ej: GMU-78234 */
    private String codigoGanadero;

    /**
     * The no-argument constructor leaves every reference field null and activo false.
     */
    public Usuario() {
    }

    public Usuario(
            String id,
            String nombreCompleto,
            String email,
            Rol rol,
            LocalDateTime fechaRegistro,
            boolean activo,
            String nombreFinca,
            String ubicacionFinca,
            String password,
            String googleId,
            String fotoUrl) {
        this.id = id;
        this.nombreCompleto = nombreCompleto;
        this.email = email;
        this.rol = rol;
        this.fechaRegistro = fechaRegistro;
        this.activo = activo;
        this.nombreFinca = nombreFinca;
        this.ubicacionFinca = ubicacionFinca;
        this.password = password;
        this.googleId = googleId;
        this.fotoUrl = fotoUrl;
        // These three are not constructor arguments; they start null and must be filled through
        // their setters.
        this.username = null;
        this.telefono = null;
        this.codigoGanadero = null;
    }

    /** Devuelve true si el usuario tiene rol administrador. */
    public boolean esAdmin() {
        // The comparison is exact and case-sensitive: a null role, or a role named "role_admin" or
        // "ROLE_ADMIN " with a trailing space, gives false; putting the literal first keeps a null
        // role name from throwing.
        return this.rol != null && "ROLE_ADMIN".equals(this.rol.getNombre());
    }

    /** Activa la cuenta del usuario. */
    public void activar() {
        this.activo = true;
    }

    /** Desactiva la cuenta del usuario. */
    public void desactivar() {
        this.activo = false;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNombreCompleto() {
        return nombreCompleto;
    }

    public void setNombreCompleto(String nombreCompleto) {
        this.nombreCompleto = nombreCompleto;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Rol getRol() {
        return rol;
    }

    public void setRol(Rol rol) {
        this.rol = rol;
    }

    public LocalDateTime getFechaRegistro() {
        return fechaRegistro;
    }

    public void setFechaRegistro(LocalDateTime fechaRegistro) {
        this.fechaRegistro = fechaRegistro;
    }

    public boolean isActivo() {
        return activo;
    }

    public void setActivo(boolean activo) {
        this.activo = activo;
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

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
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
}
