/*
 * Spring Data repository for ModuloEntidad, with a derived lookup by nombre returning an Optional.
 */
package com.MelneLia.ApiMuu.administracion.infraestructura.persistencia;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ModuloRepository extends JpaRepository<ModuloEntidad, Long> {
    Optional<ModuloEntidad> findByNombre(String nombre);
}
