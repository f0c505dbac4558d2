/*
 * Request body for resetting a password that carries an email, a code and the new password, each
 * required by @NotBlank, with no length or format rule on the new password.
 */
package com.MelneLia.ApiMuu.auth;

import jakarta.validation.constraints.NotBlank;

public class ResetPasswordDto {

    @NotBlank
    private String email;

    @NotBlank
    private String codigo;

    @NotBlank
    private String nuevaPassword;

    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }

    public String getCodigo() { return codigo; }
    public void setCodigo(String codigo) { this.codigo = codigo; }

    public String getNuevaPassword() { return nuevaPassword; }
    public void setNuevaPassword(String nuevaPassword) { this.nuevaPassword = nuevaPassword; }
}
