/*
 * Spring Data repository for roles; findByNombre resolves a role by its exact stored name, such as
 * ROLE_GANADERO.
 */
package com.MelneLia.ApiMuu.administracion.infraestructura.persistencia;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;

public interface RolRepository extends JpaRepository<RolEntidad, Long> {
    Optional<RolEntidad> findByNombre(String nombre);
}
