/*
 * Spring Data JPA repository for weighings with String ids, offering name-derived lookups by
 * animal, by animal sorted newest date first, and by recording user.
 */
package com.MelneLia.ApiMuu.produccion.infraestructura.persistencia;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface PesajeJpaRepository extends JpaRepository<PesajeEntidad, String> {

    List<PesajeEntidad> findByGanadoId(String ganadoId);

    /**
     * Sorted by fecha_pesaje descending; weighings on the same date come back in no guaranteed
     * order.
     */
    List<PesajeEntidad> findByGanadoIdOrderByFechaPesajeDesc(String ganadoId);

    List<PesajeEntidad> findByUsuarioId(String usuarioId);
}
