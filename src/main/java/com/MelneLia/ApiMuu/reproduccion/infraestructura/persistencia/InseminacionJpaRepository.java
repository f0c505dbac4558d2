/*
 * Spring Data repository for insemination rows keyed by their String UUID, with query methods
 * derived from their names.
 */
package com.MelneLia.ApiMuu.reproduccion.infraestructura.persistencia;

import java.time.LocalDate;
import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface InseminacionJpaRepository extends JpaRepository<InseminacionEntidad, String> {

    List<InseminacionEntidad> findByGanadoId(String ganadoId);

    /**
     * Between includes both desde and hasta, so a one-day window passes the same date twice.
     */
    List<InseminacionEntidad> findByUsuarioIdAndFechaProbablePartoBetweenAndResultadoIn(
        String usuarioId, LocalDate desde, LocalDate hasta, List<String> resultados
    );
}
