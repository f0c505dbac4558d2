package com.MelneLia.ApiMuu.administracion.infraestructura.persistencia;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

/**
 * Subscriptions keyed by a String id. The daily job reads them all with findAll.
 */
@Repository
public interface SuscripcionRepository extends JpaRepository<SuscripcionEntidad, String> {

    /**
     * Obtiene la suscripción de un usuario en específico basado en su ID propietario.
     */
    Optional<SuscripcionEntidad> findByUsuarioPropietarioId(String usuarioPropietarioId);
}
