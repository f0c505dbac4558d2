/*
 * Spring Data repository for calving rows. existsByInseminacionId answers with a single existence
 * query whether an insemination already has a calving.
 */
package com.MelneLia.ApiMuu.reproduccion.infraestructura.persistencia;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface PartoJpaRepository extends JpaRepository<PartoEntidad, String> {
    List<PartoEntidad> findByGanadoId(String ganadoId);
    boolean existsByInseminacionId(String inseminacionId);
}
