/*
 * Spring Data repository for SementalCodigoEntidad rows with String keys. Both derived finders
 * return a row only when it is active and its vencimiento is strictly after the given moment.
 */
package com.MelneLia.ApiMuu.reproduccion.infraestructura.persistencia;

import java.time.LocalDateTime;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface SementalCodigoJpaRepository extends JpaRepository<SementalCodigoEntidad, String> {

    Optional<SementalCodigoEntidad> findByCodigoAndActivoTrueAndVencimientoAfter(String codigo, LocalDateTime now);

    Optional<SementalCodigoEntidad> findByToroIdAndActivoTrueAndVencimientoAfter(String toroId, LocalDateTime now);
}
