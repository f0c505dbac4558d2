package com.MelneLia.ApiMuu.sanidad.infraestructura.persistencia;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

/**
 * Both finders return an empty list, not null, when nothing matches.
 */
@Repository
public interface TratamientoJpaRepository extends JpaRepository<TratamientoEntidad, String> {
    // Buscar tratamientos de una vaca específica
    List<TratamientoEntidad> findByGanadoId(String ganadoId);

    // Buscar todos los tratamientos hechos por un usuario
    List<TratamientoEntidad> findByUsuarioId(String usuarioId);
}
