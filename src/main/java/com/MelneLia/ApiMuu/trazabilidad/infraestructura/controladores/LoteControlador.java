/*
 * Serves the /api/lotes endpoints that create, list, update and delete lot records scoped to a
 * fundo, reading and writing the JPA entity directly without a separate DTO. Each handler first
 * resolves the fundo through fundoIdDesdeRequest, which requires the X-Fundo-Id header to equal
 * the user id decoded from the bearer token. Update and delete then load the lot by id, giving 404
 * if it is unknown and 403 if it belongs to another fundo, before changing anything.
 */
package com.MelneLia.ApiMuu.trazabilidad.infraestructura.controladores;

import com.MelneLia.ApiMuu.auth.JwtUtils;
import com.MelneLia.ApiMuu.trazabilidad.infraestructura.persistencia.LoteEntidad;
import com.MelneLia.ApiMuu.trazabilidad.infraestructura.persistencia.LoteRepository;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.server.ResponseStatusException;

@Tag(name = "Lote", description = "Gestión de Lotes")
@RestController
@RequestMapping("/api/lotes")
public class LoteControlador {

    private final LoteRepository repository;
    private final JwtUtils jwtUtils;

    public LoteControlador(LoteRepository repository, JwtUtils jwtUtils) {
        this.repository = repository;
        this.jwtUtils = jwtUtils;
    }

    /**
     * Same check as in the other controllers: 400 for a missing or empty header, 403 when the
     * header differs from the token's user id.
     */
    private String fundoIdDesdeRequest(HttpServletRequest request) {
        String fundoId = request.getHeader("X-Fundo-Id");
        if (fundoId == null || fundoId.isEmpty()) throw new ResponseStatusException(HttpStatus.BAD_REQUEST, "Se requiere el header X-Fundo-Id");
        // El fundo es el id de su propietario: solo vale el del usuario del token
        String token = request.getHeader("Authorization");
        if (token != null && token.startsWith("Bearer ")) token = token.substring(7);
        if (!fundoId.equals(jwtUtils.obtenerUsuarioId(token))) throw new ResponseStatusException(HttpStatus.FORBIDDEN, "No tienes permiso sobre este fundo.");
        return fundoId;
    }

    @Operation(summary = "Crear lote")
    @PostMapping
    public ResponseEntity<LoteEntidad> crear(@RequestBody LoteEntidad lote, HttpServletRequest request) {
        String fundoId = fundoIdDesdeRequest(request);
        // Any fundoId sent in the body is replaced by the checked one, so a lot cannot be created
        // for another fundo.
        lote.setFundoId(fundoId);
        return ResponseEntity.status(HttpStatus.CREATED).body(repository.save(lote));
    }

    @Operation(summary = "Listar lotes")
    @GetMapping
    public ResponseEntity<List<LoteEntidad>> listar(HttpServletRequest request) {
        String fundoId = fundoIdDesdeRequest(request);
        // Only lots of the checked fundo are returned; an empty list is returned as 200.
        return ResponseEntity.ok(repository.findByFundoId(fundoId));
    }

    @Operation(summary = "Actualizar lote")
    @PutMapping("/{id}")
    public ResponseEntity<LoteEntidad> actualizar(@PathVariable String id, @RequestBody LoteEntidad dto, HttpServletRequest request) {
        String fundoId = fundoIdDesdeRequest(request);
        // Unknown ids give 404 before ownership is checked.
        LoteEntidad existente = repository.findById(id).orElseThrow(() -> new ResponseStatusException(HttpStatus.NOT_FOUND, "Lote no encontrado"));
        if (!existente.getFundoId().equals(fundoId)) throw new ResponseStatusException(HttpStatus.FORBIDDEN, "No tienes permiso.");
        
        // Only name, description and maximum capacity are copied from the body; the stored id and
        // fundo are kept, and a field absent from the body becomes null.
        existente.setNombre(dto.getNombre());
        existente.setDescripcion(dto.getDescripcion());
        existente.setCapacidadMaxima(dto.getCapacidadMaxima());
        return ResponseEntity.ok(repository.save(existente));
    }

    @Operation(summary = "Eliminar lote")
    @DeleteMapping("/{id}")
    public ResponseEntity<Void> eliminar(@PathVariable String id, HttpServletRequest request) {
        String fundoId = fundoIdDesdeRequest(request);
        // Same 404-then-403 order as the update path, so nothing is deleted unless the lot belongs
        // to the fundo.
        LoteEntidad existente = repository.findById(id).orElseThrow(() -> new ResponseStatusException(HttpStatus.NOT_FOUND, "Lote no encontrado"));
        if (!existente.getFundoId().equals(fundoId)) throw new ResponseStatusException(HttpStatus.FORBIDDEN, "No tienes permiso.");
        repository.deleteById(id);
        return ResponseEntity.noContent().build();
    }
}
