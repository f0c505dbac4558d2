/*
 * Exposes create, list, update and delete endpoints for pastures under /api/potreros, each scoped
 * to one fundo. Every handler first calls fundoIdDesdeRequest, which reads the X-Fundo-Id header
 * and accepts it only when it equals the user id that JwtUtils extracts from the bearer token. The
 * handlers then read and write through PotreroRepository. Update and delete also load the stored
 * pasture and reject the call when its fundoId differs from the checked one, so a caller can only
 * change records of their own fundo.
 */
package com.MelneLia.ApiMuu.trazabilidad.infraestructura.controladores;

import com.MelneLia.ApiMuu.auth.JwtUtils;
import com.MelneLia.ApiMuu.trazabilidad.infraestructura.persistencia.PotreroEntidad;
import com.MelneLia.ApiMuu.trazabilidad.infraestructura.persistencia.PotreroRepository;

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

@Tag(name = "Potrero", description = "Gestión de Potreros")
@RestController
@RequestMapping("/api/potreros")
public class PotreroControlador {

    private final PotreroRepository repository;
    private final JwtUtils jwtUtils;

    public PotreroControlador(PotreroRepository repository, JwtUtils jwtUtils) {
        this.repository = repository;
        this.jwtUtils = jwtUtils;
    }

    /**
     * Returns the header value only after two checks: a missing or empty header gives 400, and a
     * value that differs from the token's user id gives 403. For example, header "u1" with a token
     * for user "u1" passes, while header "u2" with the same token gives 403.
     */
    private String fundoIdDesdeRequest(HttpServletRequest request) {
        String fundoId = request.getHeader("X-Fundo-Id");
        if (fundoId == null || fundoId.isEmpty()) {
            throw new ResponseStatusException(HttpStatus.BAD_REQUEST, "Se requiere el header X-Fundo-Id");
        }
        // El fundo es el id de su propietario: solo vale el del usuario del token
        String token = request.getHeader("Authorization");
        // Strips the 7-character "Bearer " prefix. A header without that prefix is passed on
        // unchanged, and a missing header passes null.
        if (token != null && token.startsWith("Bearer ")) {
            token = token.substring(7);
        }
        // The comparison is called on the non-null header value, so a null result from the token
        // lookup compares as false and ends in 403.
        if (!fundoId.equals(jwtUtils.obtenerUsuarioId(token))) {
            throw new ResponseStatusException(HttpStatus.FORBIDDEN, "No tienes permiso sobre este fundo.");
        }
        return fundoId;
    }

    @Operation(summary = "Crear potrero")
    @PostMapping
    public ResponseEntity<PotreroEntidad> crear(
            @RequestBody PotreroEntidad potrero,
            HttpServletRequest request) {
        // Replaces any fundoId sent in the body with the checked one, so the stored fundo always
        // comes from the header and token, whatever the body carries.
        potrero.setFundoId(fundoIdDesdeRequest(request));
        PotreroEntidad guardado = repository.save(potrero);
        return ResponseEntity.status(HttpStatus.CREATED).body(guardado);
    }

    @Operation(summary = "Listar potreros")
    @GetMapping
    public ResponseEntity<List<PotreroEntidad>> listar(HttpServletRequest request) {
        String fundoId = fundoIdDesdeRequest(request);
        return ResponseEntity.ok(repository.findByFundoId(fundoId));
    }

    @Operation(summary = "Actualizar potrero")
    @PutMapping("/{id}")
    public ResponseEntity<PotreroEntidad> actualizar(
            @PathVariable String id,
            @RequestBody PotreroEntidad dto,
            HttpServletRequest request) {
        String fundoId = fundoIdDesdeRequest(request);
        // The lookup runs before the ownership check, so an unknown id gives 404 while an id that
        // belongs to another fundo gives 403.
        PotreroEntidad existente = repository.findById(id)
                .orElseThrow(() -> new ResponseStatusException(HttpStatus.NOT_FOUND, "Potrero no encontrado"));

        if (!existente.getFundoId().equals(fundoId)) {
            throw new ResponseStatusException(HttpStatus.FORBIDDEN, "No tienes permiso.");
        }

        // Only these three fields are copied, so the stored id and fundoId stay as they were. A
        // null value in the body overwrites the stored value with null.
        existente.setNombre(dto.getNombre());
        existente.setTipoPasto(dto.getTipoPasto());
        existente.setAreaHectareas(dto.getAreaHectareas());

        return ResponseEntity.ok(repository.save(existente));
    }

    @Operation(summary = "Eliminar potrero")
    @DeleteMapping("/{id}")
    public ResponseEntity<Void> eliminar(
            @PathVariable String id,
            HttpServletRequest request) {
        String fundoId = fundoIdDesdeRequest(request);
        PotreroEntidad existente = repository.findById(id)
                .orElseThrow(() -> new ResponseStatusException(HttpStatus.NOT_FOUND, "Potrero no encontrado"));

        if (!existente.getFundoId().equals(fundoId)) {
            throw new ResponseStatusException(HttpStatus.FORBIDDEN, "No tienes permiso.");
        }

        // Deletes by id only after the existence and ownership checks above have passed.
        repository.deleteById(id);
        return ResponseEntity.noContent().build();
    }
}
