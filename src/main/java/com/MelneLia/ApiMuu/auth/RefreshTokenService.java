/*
 * Issues and checks refresh tokens: createRefreshToken stores a random UUID string with an expiry
 * for an existing user, findByToken looks one up, and verifyExpiration deletes and rejects an
 * expired one. verifyExpiration takes the entity that findByToken returns, so a lookup comes
 * before the check, and it hands back the same object when the token is still valid.
 */
package com.MelneLia.ApiMuu.auth;

import com.MelneLia.ApiMuu.administracion.infraestructura.persistencia.UsuarioJpaRepository;

import java.time.Instant;
import java.util.Optional;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.web.server.ResponseStatusException;

@Service
public class RefreshTokenService {

    private final RefreshTokenRepository refreshTokenRepository;
    private final UsuarioJpaRepository usuarioRepository;
    private final long refreshExpiracionMs;

    public RefreshTokenService(RefreshTokenRepository refreshTokenRepository,
                               UsuarioJpaRepository usuarioRepository,
                               @Value("${apimuu.jwt.refresh-expiracion-ms}") long refreshExpiracionMs) {
        this.refreshTokenRepository = refreshTokenRepository;
        this.usuarioRepository = usuarioRepository;
        this.refreshExpiracionMs = refreshExpiracionMs;
    }

    public RefreshTokenEntidad createRefreshToken(String usuarioId) {
        RefreshTokenEntidad refreshToken = new RefreshTokenEntidad();
        // The user is resolved first, so an unknown id fails with 404 before anything is saved.
        refreshToken.setUsuario(usuarioRepository.findById(usuarioId)
                .orElseThrow(() -> new ResponseStatusException(HttpStatus.NOT_FOUND, "Usuario no encontrado")));
        // A random version-4 UUID string serves as the token value; the unique column rejects a
        // duplicate on save.
        refreshToken.setToken(UUID.randomUUID().toString());
        // Expiry is the current instant plus the configured milliseconds; for example 604800000
        // gives seven days.
        refreshToken.setFechaExpiracion(Instant.now().plusMillis(refreshExpiracionMs));
        return refreshTokenRepository.save(refreshToken);
    }

    public Optional<RefreshTokenEntidad> findByToken(String token) {
        return refreshTokenRepository.findByToken(token);
    }

    public RefreshTokenEntidad verifyExpiration(RefreshTokenEntidad token) {
        // isBefore is strict, so a token whose expiry equals the current instant exactly still
        // passes.
        if (token.getFechaExpiracion().isBefore(Instant.now())) {
            // The expired row is deleted before the exception is thrown, so the same token cannot
            // be presented again; the caller receives 403 rather than 401.
            refreshTokenRepository.delete(token);
            throw new ResponseStatusException(HttpStatus.FORBIDDEN,
                    "Refresh token expirado. Por favor, vuelve a iniciar sesión.");
        }
        return token;
    }
}
