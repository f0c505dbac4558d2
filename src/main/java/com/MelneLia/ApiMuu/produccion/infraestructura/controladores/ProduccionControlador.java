/*
 * REST controller under /api/produccion that stores, lists, fetches and deletes milk production
 * records and weighings, handing the entities straight to their JPA repositories. Every endpoint
 * first resolves a user id from the Authorization header through getUsuarioId, then asks the
 * cattle repository whether the target animal exists with that user id as its fundo id, and
 * answers 403 when it does not. Single-record reads and deletes look the record up first, so an
 * unknown id yields 404 before any ownership check. Creation endpoints overwrite the id and user
 * id sent by the client and default missing dates before saving.
 */
package com.MelneLia.ApiMuu.produccion.infraestructura.controladores;

import com.MelneLia.ApiMuu.auth.JwtUtils;
import com.MelneLia.ApiMuu.produccion.infraestructura.persistencia.PesajeEntidad;
import com.MelneLia.ApiMuu.produccion.infraestructura.persistencia.PesajeJpaRepository;
import com.MelneLia.ApiMuu.produccion.infraestructura.persistencia.ProduccionLecheEntidad;
import com.MelneLia.ApiMuu.produccion.infraestructura.persistencia.ProduccionLecheJpaRepository;
import com.MelneLia.ApiMuu.trazabilidad.infraestructura.persistencia.GanadoJpaRepository;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.servlet.http.HttpServletRequest;

import java.time.LocalDate;
import java.util.List;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.server.ResponseStatusException;

@Tag(name = "Producción", description = "Monitoreo de producción de leche y pesajes de ganado")
@RestController
@RequestMapping("/api/produccion")
public class ProduccionControlador {

    /**
     * Repositories and token helper are injected once through the constructor and never
     * reassigned, so the controller holds no per-request state.
     */
    private final ProduccionLecheJpaRepository lecheRepo;
    private final PesajeJpaRepository pesajeRepo;
    private final GanadoJpaRepository ganadoRepo;
    private final JwtUtils jwtUtils;

    public ProduccionControlador(ProduccionLecheJpaRepository lecheRepo,
            PesajeJpaRepository pesajeRepo,
            GanadoJpaRepository ganadoRepo,
            JwtUtils jwtUtils) {
        this.lecheRepo = lecheRepo;
        this.pesajeRepo = pesajeRepo;
        this.ganadoRepo = ganadoRepo;
        this.jwtUtils = jwtUtils;
    }

    // ─── PRODUCCIÓN DE LECHE ─────────────────────────────────────────────

    @Operation(summary = "Registrar producción de leche", description = "Guarda un nuevo registro de litros de leche producidos por un animal.")
    @PostMapping("/leche")
    public ResponseEntity<ProduccionLecheEntidad> registrarLeche(
            @RequestBody ProduccionLecheEntidad dto,
            HttpServletRequest request) {
        // Ownership is checked against the animal named in the body, before anything is written.
        String usuarioId = getUsuarioId(request);
        if (!ganadoRepo.existsByIdAndFundoId(dto.getGanadoId(), usuarioId)) {
            throw new ResponseStatusException(HttpStatus.FORBIDDEN,
                    "No tienes permiso para registrar producción en este animal.");
        }
        // Clearing the id makes save insert a new row with a generated UUID instead of overwriting
        // an existing record whose id the client supplied.
        dto.setId(null);
        // The stored user id always comes from the token, never from the request body.
        dto.setUsuarioId(usuarioId);
        // fecha_registro is non-nullable, so a body without a date is stamped with today's server
        // date.
        if (dto.getFechaRegistro() == null)
            dto.setFechaRegistro(LocalDate.now());
        return ResponseEntity.status(HttpStatus.CREATED).body(lecheRepo.save(dto));
    }

    @Operation(summary = "Listar producción por animal", description = "Obtiene el historial de producción de leche de un animal específico.")
    @GetMapping("/leche/ganado/{ganadoId}")
    public ResponseEntity<List<ProduccionLecheEntidad>> listarLeche(@PathVariable String ganadoId, HttpServletRequest request) {
        // The animal's ownership is checked before reading; an animal that does not exist also
        // gets 403, not an empty list.
        if (!ganadoRepo.existsByIdAndFundoId(ganadoId, getUsuarioId(request))) {
            throw new ResponseStatusException(HttpStatus.FORBIDDEN, "No tienes permiso para ver este animal.");
        }
        return ResponseEntity.ok(lecheRepo.findByGanadoId(ganadoId));
    }

    /**
     * Fetches one milk record by its own id; the ownership check uses the animal stored on the
     * record, not any request parameter.
     */
    @GetMapping("/leche/{id}")
    public ResponseEntity<ProduccionLecheEntidad> buscarLeche(@PathVariable String id, HttpServletRequest request) {
        ProduccionLecheEntidad reg = lecheRepo.findById(id)
                .orElseThrow(() -> new ResponseStatusException(HttpStatus.NOT_FOUND, "Registro no encontrado"));
        if (!ganadoRepo.existsByIdAndFundoId(reg.getGanadoId(), getUsuarioId(request))) {
            throw new ResponseStatusException(HttpStatus.FORBIDDEN, "No tienes permiso para ver este registro.");
        }
        return ResponseEntity.ok(reg);
    }

    @DeleteMapping("/leche/{id}")
    public ResponseEntity<Void> eliminarLeche(@PathVariable String id, HttpServletRequest request) {
        String usuarioId = getUsuarioId(request);
        ProduccionLecheEntidad reg = lecheRepo.findById(id)
                .orElseThrow(() -> new ResponseStatusException(HttpStatus.NOT_FOUND, "Registro no encontrado"));
        // The check must run before deleteById, otherwise a record from another fundo would
        // already be gone when the 403 is raised.
        if (!ganadoRepo.existsByIdAndFundoId(reg.getGanadoId(), usuarioId)) {
            throw new ResponseStatusException(HttpStatus.FORBIDDEN, "No tienes permiso para eliminar este registro.");
        }
        lecheRepo.deleteById(id);
        return ResponseEntity.noContent().build();
    }

    // ─── PESAJES ────────────────────────────────────────────────────────

    @Operation(summary = "Registrar pesaje", description = "Guarda un nuevo registro de peso para el ganado.")
    @PostMapping("/pesajes")
    public ResponseEntity<PesajeEntidad> registrarPesaje(
            @RequestBody PesajeEntidad dto,
            HttpServletRequest request) {
        // Same flow as registrarLeche: verify the animal, force a new id, take the user id from
        // the token, then default missing fields.
        String usuarioId = getUsuarioId(request);
        if (!ganadoRepo.existsByIdAndFundoId(dto.getGanadoId(), usuarioId)) {
            throw new ResponseStatusException(HttpStatus.FORBIDDEN,
                    "No tienes permiso para registrar pesaje en este animal.");
        }
        dto.setId(null);
        dto.setUsuarioId(usuarioId);
        if (dto.getFechaPesaje() == null)
            dto.setFechaPesaje(LocalDate.now());
        // peso_kg is non-nullable, so a missing weight is stored as 0.0 rather than failing the
        // insert.
        if (dto.getPesoKg() == null)
            dto.setPesoKg(0.0);
        return ResponseEntity.status(HttpStatus.CREATED).body(pesajeRepo.save(dto));
    }

    @Operation(summary = "Listar pesajes por animal", description = "Obtiene el historial de cambios de peso de un animal.")
    @GetMapping("/pesajes/ganado/{ganadoId}")
    public ResponseEntity<List<PesajeEntidad>> listarPesajes(@PathVariable String ganadoId, HttpServletRequest request) {
        // Returns the weighings in whatever order the repository gives, since the unsorted query
        // is used here.
        if (!ganadoRepo.existsByIdAndFundoId(ganadoId, getUsuarioId(request))) {
            throw new ResponseStatusException(HttpStatus.FORBIDDEN, "No tienes permiso para ver este animal.");
        }
        return ResponseEntity.ok(pesajeRepo.findByGanadoId(ganadoId));
    }

    @GetMapping("/pesajes/{id}")
    public ResponseEntity<PesajeEntidad> buscarPesaje(@PathVariable String id, HttpServletRequest request) {
        PesajeEntidad pes = pesajeRepo.findById(id)
                .orElseThrow(() -> new ResponseStatusException(HttpStatus.NOT_FOUND, "Pesaje no encontrado"));
        if (!ganadoRepo.existsByIdAndFundoId(pes.getGanadoId(), getUsuarioId(request))) {
            throw new ResponseStatusException(HttpStatus.FORBIDDEN, "No tienes permiso para ver este pesaje.");
        }
        return ResponseEntity.ok(pes);
    }

    /**
     * Looks up the weighing, checks that its animal belongs to the caller, then deletes by id and
     * answers 204 with no body.
     */
    @DeleteMapping("/pesajes/{id}")
    public ResponseEntity<Void> eliminarPesaje(@PathVariable String id, HttpServletRequest request) {
        String usuarioId = getUsuarioId(request);
        PesajeEntidad pes = pesajeRepo.findById(id)
                .orElseThrow(() -> new ResponseStatusException(HttpStatus.NOT_FOUND, "Pesaje no encontrado"));
        if (!ganadoRepo.existsByIdAndFundoId(pes.getGanadoId(), usuarioId)) {
            throw new ResponseStatusException(HttpStatus.FORBIDDEN, "No tienes permiso para eliminar este pesaje.");
        }
        pesajeRepo.deleteById(id);
        return ResponseEntity.noContent().build();
    }

    /**
     * Strips the seven-character "Bearer " prefix when present; any other header value, including
     * null, is passed unchanged to the token helper, which produces the user id.
     */
    private String getUsuarioId(HttpServletRequest request) {
        String token = request.getHeader("Authorization");
        if (token != null && token.startsWith("Bearer ")) {
            token = token.substring(7);
        }
        return jwtUtils.obtenerUsuarioId(token);
    }
}
