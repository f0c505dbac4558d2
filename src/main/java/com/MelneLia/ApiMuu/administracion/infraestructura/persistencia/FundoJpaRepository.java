/*
 * Spring Data repository for FundoEntidad keyed by String id, with a derived lookup of fundos by
 * owner id.
 */
package com.MelneLia.ApiMuu.administracion.infraestructura.persistencia;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface FundoJpaRepository extends JpaRepository<FundoEntidad, String> {
    List<FundoEntidad> findByPropietarioId(String propietarioId);
}
