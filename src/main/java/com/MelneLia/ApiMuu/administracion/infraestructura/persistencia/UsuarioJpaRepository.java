/*
 * Spring Data repository for UsuarioEntidad keyed by String id. It offers derived lookups by
 * email, by Google id, and by email together with a verification code, plus an email existence
 * check. buscarGanaderos only considers rows with activo true, and it wraps the term in % on both
 * sides. An empty term therefore matches every active user who has one of the five fields
 * non-null. A % or _ inside the term acts as a wildcard, and a null field never matches.
 */
package com.MelneLia.ApiMuu.administracion.infraestructura.persistencia;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface UsuarioJpaRepository extends JpaRepository<UsuarioEntidad, String> {
    Optional<UsuarioEntidad> findByEmail(String email);

    Optional<UsuarioEntidad> findByGoogleId(String googleId);

    boolean existsByEmail(String email);

    /**
     * Returns a user only when both the email and the verification code equal the given values;
     * otherwise the Optional is empty.
     */
    Optional<UsuarioEntidad> findByEmailAndCodigoVerificacion(String email, String codigoVerificacion);

    /**
     * Búsqueda de ganaderos por nombre, email, username, teléfono o código
     * ganadero.
     * Case-insensitive. Devuelve máximo 10 resultados ordenados por nombre.
     */
    @Query("""
            SELECT u FROM UsuarioEntidad u
            WHERE u.activo = true
              AND (
                   LOWER(u.nombreCompleto)  LIKE LOWER(CONCAT('%', :q, '%'))
                OR LOWER(u.email)           LIKE LOWER(CONCAT('%', :q, '%'))
                OR LOWER(u.username)        LIKE LOWER(CONCAT('%', :q, '%'))
                OR LOWER(u.telefono)        LIKE LOWER(CONCAT('%', :q, '%'))
                OR LOWER(u.codigoGanadero)  LIKE LOWER(CONCAT('%', :q, '%'))
              )
            ORDER BY u.nombreCompleto
            LIMIT 10
            """)
    List<UsuarioEntidad> buscarGanaderos(@Param("q") String q);
}
