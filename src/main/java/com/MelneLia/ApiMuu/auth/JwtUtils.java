/*
 * Builds one HMAC signing key from a configured secret when the bean is created and uses it both
 * to sign and to verify tokens. Both reader methods go through leerClaims, which turns a missing,
 * malformed, badly signed or expired token into an HTTP 401 response.
 */
package com.MelneLia.ApiMuu.auth;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.JwtException;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.security.Keys;

import java.nio.charset.StandardCharsets;
import java.util.Date;

import javax.crypto.SecretKey;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;
import org.springframework.web.server.ResponseStatusException;

/**
 * Firma y lee los JWT de acceso: el subject es el email y el claim usuarioId el id del usuario.
 */
@Component
public class JwtUtils {

    private final SecretKey clave;
    private final long expiracionMs;

    public JwtUtils(@Value("${apimuu.jwt.secreto}") String secreto,
                    @Value("${apimuu.jwt.expiracion-ms}") long expiracionMs) {
        // Keys.hmacShaKeyFor picks the HMAC-SHA variant from the key length and throws if the
        // UTF-8 secret is shorter than 256 bits (32 ASCII characters), so a short secret stops the
        // bean from being created.
        this.clave = Keys.hmacShaKeyFor(secreto.getBytes(StandardCharsets.UTF_8));
        this.expiracionMs = expiracionMs;
    }

    public String generarToken(String email, String usuarioId) {
        // One timestamp feeds both issuedAt and expiration, so each token lives exactly
        // expiracionMs; for example 3600000 gives an expiry one hour after issue.
        Date ahora = new Date();
        return Jwts.builder()
                .subject(email)
                .claim("usuarioId", usuarioId)
                .issuedAt(ahora)
                .expiration(new Date(ahora.getTime() + expiracionMs))
                .signWith(clave)
                .compact();
    }

    public String obtenerUsuarioId(String token) {
        // Returns null when the token is valid but carries no usuarioId claim.
        return leerClaims(token).get("usuarioId", String.class);
    }

    public String obtenerEmail(String token) {
        return leerClaims(token).getSubject();
    }

    private Claims leerClaims(String token) {
        // Checked before parsing so a null or blank token gets its own message instead of reaching
        // the parser.
        if (token == null || token.isBlank()) {
            throw new ResponseStatusException(HttpStatus.UNAUTHORIZED, "Token requerido");
        }
        try {
            // parseSignedClaims verifies the signature and throws ExpiredJwtException, a
            // JwtException, for an expired token, so no separate expiry check is needed here.
            return Jwts.parser().verifyWith(clave).build().parseSignedClaims(token).getPayload();
        } catch (JwtException | IllegalArgumentException e) {
            throw new ResponseStatusException(HttpStatus.UNAUTHORIZED, "Token inválido o expirado");
        }
    }
}
