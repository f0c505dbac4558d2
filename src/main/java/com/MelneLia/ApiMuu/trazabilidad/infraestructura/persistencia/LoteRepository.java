/*
 * Spring Data repository for LoteEntidad with String ids. findByFundoId returns every lote of one
 * fundo, or an empty list.
 */
package com.MelneLia.ApiMuu.trazabilidad.infraestructura.persistencia;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface LoteRepository extends JpaRepository<LoteEntidad, String> {
    List<LoteEntidad> findByFundoId(String fundoId);
}
