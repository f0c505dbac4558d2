/*
 * Registers a new user: it rejects an email already on file, normalizes the role name, hashes the
 * password, fills the Usuario entity with registration defaults, assigns a random rancher code and
 * an @-prefixed username, and stores it through RepositorioUsuario. The two static helpers supply
 * the random code and the fallback username and can be called without an instance.
 */
package com.MelneLia.ApiMuu.administracion.aplicacion.casosuso;

import com.MelneLia.ApiMuu.administracion.aplicacion.dtos.CrearUsuarioDto;
import com.MelneLia.ApiMuu.administracion.dominio.entidades.Rol;
import com.MelneLia.ApiMuu.administracion.dominio.entidades.Usuario;
import com.MelneLia.ApiMuu.administracion.dominio.puertos.RepositorioUsuario;

import java.time.LocalDateTime;
import java.util.concurrent.ThreadLocalRandom;

import org.springframework.http.HttpStatus;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Service;
import org.springframework.web.server.ResponseStatusException;

// ============================================================
// APLICACIÓN — Casos de uso
// ============================================================
@Service
public class CrearUsuarioCasoUso {

    private final RepositorioUsuario repositorioUsuario;
    private final PasswordEncoder passwordEncoder;

    public CrearUsuarioCasoUso(RepositorioUsuario repositorioUsuario, PasswordEncoder passwordEncoder) {
        this.repositorioUsuario = repositorioUsuario;
        this.passwordEncoder = passwordEncoder;
    }

    public Usuario ejecutar(CrearUsuarioDto dto) {
        // The duplicate check runs first, so a taken email yields HTTP 409 before any hashing or
        // saving happens.
        if (repositorioUsuario.buscarPorEmail(dto.getEmail()).isPresent()) {
            throw new ResponseStatusException(HttpStatus.CONFLICT, "El email ya está registrado");
        }
        // A null or blank role falls back to ROLE_GANADERO, and a bare name gets the prefix:
        // "ADMIN" becomes "ROLE_ADMIN", while "ROLE_ADMIN" is kept as is.
        String nombreRol = (dto.getRol() != null && !dto.getRol().isBlank()) ? dto.getRol() : "ROLE_GANADERO";
        if (!nombreRol.startsWith("ROLE_")) {
            nombreRol = "ROLE_" + nombreRol;
        }
        // The Rol carries only the name; its id and third argument stay null.
        Rol rol = new Rol(null, nombreRol, null);
        String passwordHash = passwordEncoder.encode(dto.getPassword());

        // New accounts start active with the current time as registration date; id, googleId and
        // fotoUrl are null, and the password field receives the encoder's hash rather than the raw
        // text.
        Usuario nuevoUsuario = new Usuario(
                null,
                dto.getNombreCompleto(),
                dto.getEmail(),
                rol,
                LocalDateTime.now(),
                true,
                dto.getNombreFinca(),
                dto.getUbicacionFinca(),
                passwordHash,
                null,
                null);

        nuevoUsuario.setCodigoGanadero(generarCodigoGanadero());
        String baseUsername = (dto.getUsername() != null && !dto.getUsername().isBlank())
                ? dto.getUsername()
                : generarUsername(dto.getNombreCompleto());
        // Any @ is stripped and a single one is prefixed, so "@juan" and "juan" both end as
        // "@juan".
        nuevoUsuario.setUsername("@" + baseUsername.replace("@", ""));

        return repositorioUsuario.guardar(nuevoUsuario);
    }

    public static String generarCodigoGanadero() {
        // The upper bound of nextInt is exclusive, so codes run from GMU-10000 to GMU-99998.
        int num = ThreadLocalRandom.current().nextInt(10000, 99999);
        return "GMU-" + num;
    }

    public static String generarUsername(String nombreCompleto) {
        // Lowercases first so accented capitals are caught too, maps accented vowels and ñ to
        // plain letters, then drops everything outside a-z and 0-9; a null name throws
        // NullPointerException.
        String base = nombreCompleto.toLowerCase()
                .replaceAll("[áàä]", "a").replaceAll("[éèë]", "e")
                .replaceAll("[íìï]", "i").replaceAll("[óòö]", "o")
                .replaceAll("[úùü]", "u").replaceAll("ñ", "n")
                .replaceAll("[^a-z0-9]", "");
        // The suffix is 10 to 98; for example "José Peña" reduces to "josepena" and, with a suffix
        // of 42, gives "josepena42".
        int sufijo = ThreadLocalRandom.current().nextInt(10, 99);
        return base + sufijo;
    }
}
