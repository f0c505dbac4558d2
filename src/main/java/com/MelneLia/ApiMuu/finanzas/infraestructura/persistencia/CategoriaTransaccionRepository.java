/*
 * Spring Data JPA repository for transaction categories keyed by String id; its query methods are
 * derived from their names and filter categories by the fundo id, optionally narrowed by type.
 */
package com.MelneLia.ApiMuu.finanzas.infraestructura.persistencia;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

/**
 * Repositorio de Categorías de Transacción.
 */
@Repository
public interface CategoriaTransaccionRepository extends JpaRepository<CategoriaTransaccionEntidad, String> {

    /**
     * Matches on both fundo id and type at once, so an unknown pair returns an empty list rather
     * than null.
     */
    List<CategoriaTransaccionEntidad> findByFundoIdAndTipo(String fundoId, String tipo);

    List<CategoriaTransaccionEntidad> findByFundoId(String fundoId);
}
