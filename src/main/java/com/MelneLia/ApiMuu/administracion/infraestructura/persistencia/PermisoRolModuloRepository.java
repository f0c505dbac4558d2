/*
 * Spring Data repository for permission rows; findByRol returns every row for the given role
 * entity, which the controller filters by verModulo.
 */
package com.MelneLia.ApiMuu.administracion.infraestructura.persistencia;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface PermisoRolModuloRepository extends JpaRepository<PermisoRolModuloEntidad, Long> {
    List<PermisoRolModuloEntidad> findByRol(RolEntidad rol);
}
