/*
 * Spring Data JPA derives each query from its method name: a chip by uid or by ganadoId, all chips
 * of a usuarioId (optionally filtered by estado), and a uid existence check.
 */
package com.MelneLia.ApiMuu.rfid.infraestructura.persistencia;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;

public interface RfidChipJpaRepository extends JpaRepository<RfidChipEntidad, String> {
    Optional<RfidChipEntidad> findByUid(String uid);
    List<RfidChipEntidad> findByUsuarioId(String usuarioId);
    List<RfidChipEntidad> findByUsuarioIdAndEstado(String usuarioId, String estado);
    Optional<RfidChipEntidad> findByGanadoId(String ganadoId);
    boolean existsByUid(String uid);
}
