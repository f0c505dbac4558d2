/*
 * Spring Data repository for the Long-keyed FundoUsuarioEntidad rows, with derived queries listing
 * those rows by user id or by fundo id.
 */
package com.MelneLia.ApiMuu.administracion.infraestructura.persistencia;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface FundoUsuarioJpaRepository extends JpaRepository<FundoUsuarioEntidad, Long> {
    List<FundoUsuarioEntidad> findByUsuarioId(String usuarioId);
    List<FundoUsuarioEntidad> findByFundoId(String fundoId);
}
