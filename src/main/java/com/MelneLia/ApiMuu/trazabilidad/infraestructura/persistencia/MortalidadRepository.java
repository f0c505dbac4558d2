/*
 * Spring Data repository for MortalidadEntidad with String ids. findByFundoId returns every record
 * of one fundo, or an empty list.
 */
package com.MelneLia.ApiMuu.trazabilidad.infraestructura.persistencia;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface MortalidadRepository extends JpaRepository<MortalidadEntidad, String> {
    List<MortalidadEntidad> findByFundoId(String fundoId);
}
