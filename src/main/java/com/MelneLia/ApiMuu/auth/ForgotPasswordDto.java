/*
 * Request body carrying a single email, which @NotBlank requires to contain non-whitespace text.
 */
package com.MelneLia.ApiMuu.auth;

import jakarta.validation.constraints.NotBlank;

public class ForgotPasswordDto {

    @NotBlank
    private String email;

    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
}
