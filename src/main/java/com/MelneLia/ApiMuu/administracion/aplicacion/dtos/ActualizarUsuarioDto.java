/*
 * Carries the fields a client may send to change an existing user, as plain getters and setters
 * with no validation annotations, so every field, including email and password, can arrive null or
 * blank.
 */
package com.MelneLia.ApiMuu.administracion.aplicacion.dtos;

/**
 * Actualización parcial: los campos nulos no se modifican.
 */
public class ActualizarUsuarioDto {

    private String nombreCompleto;
    private String email;
    private String nombreFinca;
    private String ubicacionFinca;
    private String telefono;
    /**
     * Boxed Boolean can hold null when the field is absent; a primitive boolean here would read as
     * false instead.
     */
    private Boolean activo;
    /**
     * A plain role name string, unlike the RolEntidad reference held by the stored user entity.
     */
    private String rol;
    private String password;

    public String getNombreCompleto() { return nombreCompleto; }
    public void setNombreCompleto(String nombreCompleto) { this.nombreCompleto = nombreCompleto; }

    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }

    public String getNombreFinca() { return nombreFinca; }
    public void setNombreFinca(String nombreFinca) { this.nombreFinca = nombreFinca; }

    public String getUbicacionFinca() { return ubicacionFinca; }
    public void setUbicacionFinca(String ubicacionFinca) { this.ubicacionFinca = ubicacionFinca; }

    public String getTelefono() { return telefono; }
    public void setTelefono(String telefono) { this.telefono = telefono; }

    public Boolean getActivo() { return activo; }
    public void setActivo(Boolean activo) { this.activo = activo; }

    public String getRol() { return rol; }
    public void setRol(String rol) { this.rol = rol; }

    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
}
