/*
 * Request body holding a refresh token string, which @NotBlank requires to contain non-whitespace
 * text.
 */
package com.MelneLia.ApiMuu.auth;

import jakarta.validation.constraints.NotBlank;

public class RefreshTokenRequestDto {

    @NotBlank
    private String refreshToken;

    public String getRefreshToken() { return refreshToken; }
    public void setRefreshToken(String refreshToken) { this.refreshToken = refreshToken; }
}
