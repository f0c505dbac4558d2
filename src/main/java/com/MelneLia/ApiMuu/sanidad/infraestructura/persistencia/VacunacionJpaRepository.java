/*
 * Spring Data query-method repository for vaccinations, with each query derived from its method
 * name.
 */
package com.MelneLia.ApiMuu.sanidad.infraestructura.persistencia;

import java.time.LocalDate;
import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface VacunacionJpaRepository extends JpaRepository<VacunacionEntidad, String> {
    List<VacunacionEntidad> findByGanadoId(String ganadoId);
    /**
     * Between is inclusive at both ends, so boosters due on inicio or on fin are returned, limited
     * to the given usuarioId.
     */
    List<VacunacionEntidad> findByUsuarioIdAndFechaProximoRefuerzoBetween(String usuarioId, LocalDate inicio, LocalDate fin);
    List<VacunacionEntidad> findByUsuarioId(String usuarioId);
}
