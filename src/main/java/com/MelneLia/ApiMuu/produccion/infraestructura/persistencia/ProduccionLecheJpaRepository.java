/*
 * Spring Data JPA repository for milk production records with String ids, providing name-derived
 * queries by animal, by recording user, and by animal within a date range.
 */
package com.MelneLia.ApiMuu.produccion.infraestructura.persistencia;

import java.time.LocalDate;
import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ProduccionLecheJpaRepository extends JpaRepository<ProduccionLecheEntidad, String> {

    List<ProduccionLecheEntidad> findByGanadoId(String ganadoId);

    List<ProduccionLecheEntidad> findByUsuarioId(String usuarioId);

    /**
     * Between translates to an inclusive range, so records dated exactly on desde or hasta are
     * included; with desde after hasta the result is empty.
     */
    List<ProduccionLecheEntidad> findByGanadoIdAndFechaRegistroBetween(
            String ganadoId, LocalDate desde, LocalDate hasta);
}
