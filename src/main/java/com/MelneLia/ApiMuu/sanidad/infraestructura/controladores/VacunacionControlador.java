/*
 * Creates, lists, fetches and deletes vaccination records of one animal over REST, using the same
 * guard in every handler. The caller id, decoded from the bearer token by getUsuarioId, goes with
 * the animal id to ganadoRepo.existsByIdAndFundoId, and a false result becomes 403. Reads and
 * deletes by record id load the vaccination first so that its ganadoId is known.
 */
package com.MelneLia.ApiMuu.sanidad.infraestructura.controladores;

import com.MelneLia.ApiMuu.auth.JwtUtils;
import com.MelneLia.ApiMuu.sanidad.infraestructura.persistencia.VacunacionEntidad;
import com.MelneLia.ApiMuu.sanidad.infraestructura.persistencia.VacunacionJpaRepository;
import com.MelneLia.ApiMuu.trazabilidad.infraestructura.persistencia.GanadoJpaRepository;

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

@RestController
@RequestMapping("/api/sanidad/vacunaciones")
public class VacunacionControlador {

    private final VacunacionJpaRepository repo;
    private final GanadoJpaRepository ganadoRepo;
    private final JwtUtils jwtUtils;

    public VacunacionControlador(VacunacionJpaRepository repo, GanadoJpaRepository ganadoRepo, JwtUtils jwtUtils) {
        this.repo = repo;
        this.ganadoRepo = ganadoRepo;
        this.jwtUtils = jwtUtils;
    }

    /**
     * Stores a new vaccination and replies 201 with the persisted entity, which now holds its UUID
     * and creation timestamp.
     */
    @PostMapping
    public ResponseEntity<VacunacionEntidad> registrar(@RequestBody VacunacionEntidad dto, HttpServletRequest request) {
        String usuarioId = getUsuarioId(request);
        if (!ganadoRepo.existsByIdAndFundoId(dto.getGanadoId(), usuarioId)) {
            throw new ResponseStatusException(HttpStatus.FORBIDDEN, "No tienes permiso para registrar sanidad en este animal.");
        }
        // A null id forces an insert; keeping a client id could let save merge over another stored
        // vaccination.
        dto.setId(null);
        // Ownership is written from the token, so any body value for usuarioId is ignored.
        dto.setUsuarioId(usuarioId);
        // A missing application date defaults to today's server date; nombreVacuna falls back to a
        // fixed label only when null or empty, not when blank.
        if (dto.getFechaAplicacion() == null) dto.setFechaAplicacion(LocalDate.now());
        if (dto.getNombreVacuna() == null || dto.getNombreVacuna().isEmpty()) dto.setNombreVacuna("Vacuna Registrada en Campo");

        return ResponseEntity.status(HttpStatus.CREATED).body(repo.save(dto));
    }

    /**
     * Returns an empty list when the permitted animal has no vaccinations.
     */
    @GetMapping("/ganado/{ganadoId}")
    public ResponseEntity<List<VacunacionEntidad>> listarPorGanado(@PathVariable String ganadoId, HttpServletRequest request) {
        if (!ganadoRepo.existsByIdAndFundoId(ganadoId, getUsuarioId(request))) {
            throw new ResponseStatusException(HttpStatus.FORBIDDEN, "No tienes permiso para ver registros de este animal.");
        }
        return ResponseEntity.ok(repo.findByGanadoId(ganadoId));
    }

    @GetMapping("/{id}")
    public ResponseEntity<VacunacionEntidad> buscarPorId(@PathVariable String id, HttpServletRequest request) {
        // 404 comes before 403 here, so a missing id never reaches the permission check.
        VacunacionEntidad vac = repo.findById(id).orElseThrow(() -> new ResponseStatusException(HttpStatus.NOT_FOUND, "Vacunación no encontrada"));

        if (!ganadoRepo.existsByIdAndFundoId(vac.getGanadoId(), getUsuarioId(request))) {
            throw new ResponseStatusException(HttpStatus.FORBIDDEN, "No tienes permiso para ver registros de este animal.");
        }
        return ResponseEntity.ok(vac);
    }

    @DeleteMapping("/{id}")
    public ResponseEntity<Void> eliminar(@PathVariable String id, HttpServletRequest request) {
        String usuarioId = getUsuarioId(request);
        VacunacionEntidad vac = repo.findById(id).orElseThrow(() -> new ResponseStatusException(HttpStatus.NOT_FOUND, "Vacunación no encontrada"));

        if (!ganadoRepo.existsByIdAndFundoId(vac.getGanadoId(), usuarioId)) {
            throw new ResponseStatusException(HttpStatus.FORBIDDEN, "No tienes permiso para eliminar registros de este animal.");
        }

        // The record is removed only after its animal passes the ownership check; the response is
        // 204 with no body.
        repo.deleteById(id);
        return ResponseEntity.noContent().build();
    }

    /**
     * Strips the 7-character "Bearer " prefix if present; otherwise the raw header, possibly null,
     * is handed to obtenerUsuarioId.
     */
    private String getUsuarioId(HttpServletRequest request) {
        String token = request.getHeader("Authorization");
        if (token != null && token.startsWith("Bearer ")) token = token.substring(7);
        return jwtUtils.obtenerUsuarioId(token);
    }
}
