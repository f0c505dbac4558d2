/*
 * REST endpoints under /api/rfid that register a user's physical RFID chips and link them to
 * animals. Each handler first resolves the caller's user id from the Bearer token, then checks
 * that the chip's usuarioId matches before reading or changing the chip. A chip's estado is
 * DISPONIBLE or ASIGNADO. While assigned, its ganadoId points at the animal and the animal's
 * rfidTag holds the chip uid. asignar, desasignar and eliminar update both sides so the two stay
 * in step.
 */
package com.MelneLia.ApiMuu.rfid.infraestructura.controladores;

import com.MelneLia.ApiMuu.auth.JwtUtils;
import com.MelneLia.ApiMuu.rfid.infraestructura.persistencia.RfidChipEntidad;
import com.MelneLia.ApiMuu.rfid.infraestructura.persistencia.RfidChipJpaRepository;
import com.MelneLia.ApiMuu.trazabilidad.infraestructura.persistencia.GanadoEntidad;
import com.MelneLia.ApiMuu.trazabilidad.infraestructura.persistencia.GanadoJpaRepository;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.servlet.http.HttpServletRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.server.ResponseStatusException;

@Tag(name = "RFID", description = "Gestión de chips físicos RFID y su vinculación con ganado")
@RestController
@RequestMapping("/api/rfid")
public class RfidChipControlador {

    private final RfidChipJpaRepository rfidRepo;
    private final GanadoJpaRepository ganadoRepo;
    private final JwtUtils jwtUtils;

    public RfidChipControlador(RfidChipJpaRepository rfidRepo, GanadoJpaRepository ganadoRepo, JwtUtils jwtUtils) {
        this.rfidRepo = rfidRepo;
        this.ganadoRepo = ganadoRepo;
        this.jwtUtils = jwtUtils;
    }

    /**
     * Passes the text after the 7-character "Bearer " prefix to JwtUtils as the token. A missing
     * header or any other scheme ends the request with 401.
     */
    private String usuarioIdDesdeRequest(HttpServletRequest request) {
        String header = request.getHeader("Authorization");
        if (header != null && header.startsWith("Bearer ")) {
            return jwtUtils.obtenerUsuarioId(header.substring(7));
        }
        throw new ResponseStatusException(HttpStatus.UNAUTHORIZED, "Token requerido");
    }

    @Operation(summary = "Registrar nuevo chip", description = "Registra un chip NFC físico capturado por la app.")
    @PostMapping
    public ResponseEntity<RfidChipEntidad> registrar(@RequestBody Map<String, String> body, HttpServletRequest request) {
        String usuarioId = usuarioIdDesdeRequest(request);
        String uid = body.get("uid");
        String descripcion = body.get("descripcion");

        if (uid == null || uid.isBlank()) throw new ResponseStatusException(HttpStatus.BAD_REQUEST, "El UID es obligatorio");
        if (rfidRepo.existsByUid(uid)) throw new ResponseStatusException(HttpStatus.CONFLICT, "Ya existe un chip con ese UID");

        RfidChipEntidad chip = new RfidChipEntidad();
        chip.setUid(uid);
        chip.setDescripcion(descripcion);
        chip.setEstado("DISPONIBLE");
        chip.setUsuarioId(usuarioId);

        return ResponseEntity.status(HttpStatus.CREATED).body(rfidRepo.save(chip));
    }

    @Operation(summary = "Listar chips del usuario", description = "Devuelve todos los chips (disponibles y asignados) del usuario autenticado.")
    @GetMapping
    public ResponseEntity<List<RfidChipEntidad>> listar(HttpServletRequest request) {
        String usuarioId = usuarioIdDesdeRequest(request);
        return ResponseEntity.ok(rfidRepo.findByUsuarioId(usuarioId));
    }

    @Operation(summary = "Buscar chip por UID", description = "Verifica si un chip físico ya está registrado y si tiene un animal asignado.")
    @GetMapping("/uid/{uid}")
    public ResponseEntity<Map<String, Object>> buscarPorUid(@PathVariable String uid, HttpServletRequest request) {
        String usuarioId = usuarioIdDesdeRequest(request);

        return rfidRepo.findByUid(uid)
                .map(chip -> {
                    if (!usuarioId.equals(chip.getUsuarioId())) {
                        throw new ResponseStatusException(HttpStatus.FORBIDDEN, "No tienes permiso sobre este chip.");
                    }

                    Map<String, Object> respuesta = new HashMap<>();
                    respuesta.put("registrado", true);
                    respuesta.put("chip", chip);

                    if (chip.getGanadoId() != null) {
                        ganadoRepo.findById(chip.getGanadoId()).ifPresent(g -> respuesta.put("ganado", g));
                    }
                    return ResponseEntity.ok(respuesta);
                })
                .orElse(ResponseEntity.status(HttpStatus.NOT_FOUND)
                        .<Map<String, Object>>body(Map.of("registrado", false, "mensaje", "Chip no registrado")));
    }

    @Operation(summary = "Asignar chip a ganado", description = "Vincula un chip disponible a un animal específico. Actualiza el campo rfid_tag en el ganado.")
    @Transactional
    @PatchMapping("/{id}/asignar")
    public ResponseEntity<RfidChipEntidad> asignar(@PathVariable String id, @RequestBody Map<String, String> body, HttpServletRequest request) {
        String usuarioId = usuarioIdDesdeRequest(request);
        String ganadoId = body.get("ganadoId");

        if (ganadoId == null || ganadoId.isBlank()) throw new ResponseStatusException(HttpStatus.BAD_REQUEST, "ganadoId es obligatorio");

        RfidChipEntidad chip = rfidRepo.findById(id)
                .orElseThrow(() -> new ResponseStatusException(HttpStatus.NOT_FOUND, "Chip no encontrado"));

        if (!usuarioId.equals(chip.getUsuarioId())) {
            throw new ResponseStatusException(HttpStatus.FORBIDDEN, "No tienes permiso sobre este chip.");
        }

        GanadoEntidad ganado = ganadoRepo.findById(ganadoId)
                .orElseThrow(() -> new ResponseStatusException(HttpStatus.NOT_FOUND, "Animal no encontrado"));

        if (!usuarioId.equals(ganado.getFundoId())) {
            throw new ResponseStatusException(HttpStatus.FORBIDDEN, "No tienes permiso sobre este animal.");
        }

        // Un chip ya asignado a otro animal se le retira primero; el flush libera el rfid_tag único
        if (chip.getGanadoId() != null && !chip.getGanadoId().equals(ganadoId)) {
            // Reassigning the chip to the animal it already has skips this block. If the previous
            // animal no longer exists, nothing is cleared.
            ganadoRepo.findById(chip.getGanadoId()).ifPresent(anterior -> {
                anterior.setRfidTag(null);
                ganadoRepo.saveAndFlush(anterior);
            });
        }

        // Example: a chip with uid X is assigned to animal A and then sent ganadoId B. It ends
        // with chip.ganadoId = B, A.rfidTag = null and B.rfidTag = X.
        chip.setGanadoId(ganadoId);
        chip.setEstado("ASIGNADO");
        rfidRepo.save(chip);

        // Sincronizar rfidTag en GanadoEntidad
        ganado.setRfidTag(chip.getUid());
        ganadoRepo.save(ganado);

        return ResponseEntity.ok(chip);
    }

    @Operation(summary = "Desasignar chip", description = "Libera el chip del animal al que estaba vinculado.")
    @Transactional
    @PatchMapping("/{id}/desasignar")
    public ResponseEntity<RfidChipEntidad> desasignar(@PathVariable String id, HttpServletRequest request) {
        String usuarioId = usuarioIdDesdeRequest(request);

        RfidChipEntidad chip = rfidRepo.findById(id)
                .orElseThrow(() -> new ResponseStatusException(HttpStatus.NOT_FOUND, "Chip no encontrado"));

        if (!usuarioId.equals(chip.getUsuarioId())) {
            throw new ResponseStatusException(HttpStatus.FORBIDDEN, "No tienes permiso sobre este chip.");
        }

        // Limpiar rfidTag en el ganado asociado
        if (chip.getGanadoId() != null) {
            ganadoRepo.findById(chip.getGanadoId()).ifPresent(g -> {
                g.setRfidTag(null);
                ganadoRepo.save(g);
            });
        }

        chip.setGanadoId(null);
        chip.setEstado("DISPONIBLE");
        return ResponseEntity.ok(rfidRepo.save(chip));
    }

    @Operation(summary = "Eliminar chip", description = "Elimina permanentemente el registro del chip.")
    @DeleteMapping("/{id}")
    public ResponseEntity<Void> eliminar(@PathVariable String id, HttpServletRequest request) {
        String usuarioId = usuarioIdDesdeRequest(request);
        RfidChipEntidad chip = rfidRepo.findById(id)
                .orElseThrow(() -> new ResponseStatusException(HttpStatus.NOT_FOUND, "Chip no encontrado"));

        if (!usuarioId.equals(chip.getUsuarioId())) {
            throw new ResponseStatusException(HttpStatus.FORBIDDEN, "No tienes permiso sobre este chip.");
        }

        // Limpiar rfidTag en el ganado asociado
        if (chip.getGanadoId() != null) {
            ganadoRepo.findById(chip.getGanadoId()).ifPresent(g -> {
                g.setRfidTag(null);
                ganadoRepo.save(g);
            });
        }

        rfidRepo.deleteById(id);
        return ResponseEntity.noContent().build();
    }
}
