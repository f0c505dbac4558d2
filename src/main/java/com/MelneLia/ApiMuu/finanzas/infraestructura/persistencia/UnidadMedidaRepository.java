package com.MelneLia.ApiMuu.finanzas.infraestructura.persistencia;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

/**
 * Repositorio de Unidades de Medida.
 */
@Repository
public interface UnidadMedidaRepository extends JpaRepository<UnidadMedidaEntidad, String> {
}
