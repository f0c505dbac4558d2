/*
 * Request body for creating a user, where Bean Validation annotations require email, password and
 * nombreCompleto and require email to be well formed; the checks run only where the caller
 * validates the object, for example with @Valid.
 */
package com.MelneLia.ApiMuu.administracion.aplicacion.dtos;

import jakarta.validation.constraints.Email;
import jakarta.validation.constraints.NotBlank;

public class CrearUsuarioDto {

    @NotBlank(message = "El email es obligatorio")
    @Email(message = "El email no es válido")
    private String email;

    @NotBlank(message = "La contraseña es obligatoria")
    private String password;

    @NotBlank(message = "El nombre completo es obligatorio")
    private String nombreCompleto;

    /**
     * The four fields from here on carry no constraints, so each may be null or blank after
     * validation passes.
     */
    private String rol;
    private String nombreFinca;
    private String ubicacionFinca;
    private String username;

    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }

    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }

    public String getNombreCompleto() { return nombreCompleto; }
    public void setNombreCompleto(String nombreCompleto) { this.nombreCompleto = nombreCompleto; }

    public String getRol() { return rol; }
    public void setRol(String rol) { this.rol = rol; }

    public String getNombreFinca() { return nombreFinca; }
    public void setNombreFinca(String nombreFinca) { this.nombreFinca = nombreFinca; }

    public String getUbicacionFinca() { return ubicacionFinca; }
    public void setUbicacionFinca(String ubicacionFinca) { this.ubicacionFinca = ubicacionFinca; }

    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
}
