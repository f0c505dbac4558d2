/*
 * Spring Data repository for GanadoEntidad with String ids. Each query is derived from its method
 * name, and the entity's deleted_at restriction applies to them.
 */
package com.MelneLia.ApiMuu.trazabilidad.infraestructura.persistencia;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface GanadoJpaRepository extends JpaRepository<GanadoEntidad, String> {

    Optional<GanadoEntidad> findByNumeroIdentificacion(String numeroIdentificacion);

    List<GanadoEntidad> findByFundoId(String fundoId);

    boolean existsByNumeroIdentificacion(String numeroIdentificacion);

    /**
     * Returns true only when the id exists and belongs to the given fundo, so the lookup and the
     * ownership check happen in one query.
     */
    boolean existsByIdAndFundoId(String id, String fundoId);

    Optional<GanadoEntidad> findByRfidTag(String rfidTag);
}
