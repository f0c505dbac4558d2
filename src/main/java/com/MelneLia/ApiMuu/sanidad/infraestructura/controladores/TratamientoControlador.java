/*
 * Creates, lists, fetches and deletes treatment records of a single animal over REST. Each handler
 * resolves the caller id from the bearer token through getUsuarioId. It passes that id, with the
 * animal's id, to ganadoRepo.existsByIdAndFundoId, and a false result ends the request with 403.
 * For writes and reads by animal, this check runs before the treatment repository is touched.
 */
package com.MelneLia.ApiMuu.sanidad.infraestructura.controladores;

import com.MelneLia.ApiMuu.auth.JwtUtils;
import com.MelneLia.ApiMuu.sanidad.infraestructura.persistencia.TratamientoEntidad;
import com.MelneLia.ApiMuu.sanidad.infraestructura.persistencia.TratamientoJpaRepository;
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
@RequestMapping("/api/sanidad/tratamientos")
public class TratamientoControlador {

    private final TratamientoJpaRepository repo;
    private final GanadoJpaRepository ganadoRepo;
    private final JwtUtils jwtUtils;

    public TratamientoControlador(TratamientoJpaRepository repo, GanadoJpaRepository ganadoRepo, JwtUtils jwtUtils) {
        this.repo = repo;
        this.ganadoRepo = ganadoRepo;
        this.jwtUtils = jwtUtils;
    }

    /**
     * Inserts one treatment and answers 201 with the saved row, which then carries its generated
     * id and created_at value.
     */
    @PostMapping
    public ResponseEntity<TratamientoEntidad> registrar(@RequestBody TratamientoEntidad dto, HttpServletRequest request) {
        String usuarioId = getUsuarioId(request);
        // The animal id comes from the body, so the permission check runs against whichever animal
        // the client names.
        if (!ganadoRepo.existsByIdAndFundoId(dto.getGanadoId(), usuarioId)) {
            throw new ResponseStatusException(HttpStatus.FORBIDDEN, "No tienes permiso para registrar sanidad en este animal.");
        }
        // Clearing the id makes save insert a new row; a client-supplied id would otherwise make
        // Spring Data merge into, and overwrite, an existing record.
        dto.setId(null);
        // The owner is always taken from the token, never from the body.
        dto.setUsuarioId(usuarioId);
        if (dto.getFechaInicio() == null) dto.setFechaInicio(LocalDate.now());
        // Only null or zero-length text gets the default; a blank string such as " " is stored as
        // sent.
        if (dto.getMotivo() == null || dto.getMotivo().isEmpty()) dto.setMotivo("Tratamiento Registrado en Campo");
        if (dto.getNombreProducto() == null || dto.getNombreProducto().isEmpty()) dto.setNombreProducto("Producto no especificado");

        return ResponseEntity.status(HttpStatus.CREATED).body(repo.save(dto));
    }

    @GetMapping("/ganado/{ganadoId}")
    public ResponseEntity<List<TratamientoEntidad>> listarPorGanado(@PathVariable String ganadoId, HttpServletRequest request) {
        if (!ganadoRepo.existsByIdAndFundoId(ganadoId, getUsuarioId(request))) {
            throw new ResponseStatusException(HttpStatus.FORBIDDEN, "No tienes permiso para ver registros de este animal.");
        }
        return ResponseEntity.ok(repo.findByGanadoId(ganadoId));
    }

    /**
     * The record must be loaded before the check because only it knows its ganadoId, so an unknown
     * id gives 404 whatever the caller's rights.
     */
    @GetMapping("/{id}")
    public ResponseEntity<TratamientoEntidad> buscarPorId(@PathVariable String id, HttpServletRequest request) {
        TratamientoEntidad tra = repo.findById(id).orElseThrow(() -> new ResponseStatusException(HttpStatus.NOT_FOUND, "Tratamiento no encontrado"));

        if (!ganadoRepo.existsByIdAndFundoId(tra.getGanadoId(), getUsuarioId(request))) {
            throw new ResponseStatusException(HttpStatus.FORBIDDEN, "No tienes permiso para ver registros de este animal.");
        }
        return ResponseEntity.ok(tra);
    }

    @DeleteMapping("/{id}")
    public ResponseEntity<Void> eliminar(@PathVariable String id, HttpServletRequest request) {
        String usuarioId = getUsuarioId(request);
        TratamientoEntidad tra = repo.findById(id).orElseThrow(() -> new ResponseStatusException(HttpStatus.NOT_FOUND, "Tratamiento no encontrado"));

        if (!ganadoRepo.existsByIdAndFundoId(tra.getGanadoId(), usuarioId)) {
            throw new ResponseStatusException(HttpStatus.FORBIDDEN, "No tienes permiso para eliminar registros de este animal.");
        }

        // Deletion happens only after the owning animal passes the same check used for reads.
        repo.deleteById(id);
        return ResponseEntity.noContent().build();
    }

    /**
     * Drops a leading "Bearer " (7 characters) when present; any other header value, including
     * null, goes to obtenerUsuarioId unchanged.
     */
    private String getUsuarioId(HttpServletRequest request) {
        String token = request.getHeader("Authorization");
        if (token != null && token.startsWith("Bearer ")) token = token.substring(7);
        return jwtUtils.obtenerUsuarioId(token);
    }
}
