/*
 * Spring Data repository whose derived queries list transfers by seller, by buyer, or by buyer and
 * exact status, each sorted newest first by fechaInicio.
 */
package com.MelneLia.ApiMuu.transferencia.infraestructura.persistencia;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface TransferenciaJpaRepository extends JpaRepository<TransferenciaEntidad, String> {

    List<TransferenciaEntidad> findByVendedorIdOrderByFechaInicioDesc(String vendedorId);

    List<TransferenciaEntidad> findByCompradorIdOrderByFechaInicioDesc(String compradorId);

    /**
     * estado is matched exactly and case-sensitively as stored, for example "PENDIENTE", the value
     * new transfers start with.
     */
    List<TransferenciaEntidad> findByCompradorIdAndEstadoOrderByFechaInicioDesc(String compradorId, String estado);
}
