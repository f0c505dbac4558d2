/*
 * REST endpoints to create, list and delete financial transactions, each tied to a fundo whose id
 * is the user id from the bearer token. No X-Fundo-Id header is read here; the token alone decides
 * the fundo. A request without a Bearer Authorization header is refused with 401 before any
 * repository access.
 */
package com.MelneLia.ApiMuu.finanzas.infraestructura.controladores;

import com.MelneLia.ApiMuu.auth.JwtUtils;
import com.MelneLia.ApiMuu.finanzas.infraestructura.persistencia.TransaccionFinancieraEntidad;
import com.MelneLia.ApiMuu.finanzas.infraestructura.persistencia.TransaccionFinancieraRepository;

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
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.server.ResponseStatusException;

@Tag(name = "Finanzas", description = "Gestión de Ingresos y Egresos")
@RestController
@RequestMapping("/api/finanzas")
public class TransaccionFinancieraControlador {

    private final TransaccionFinancieraRepository repository;
    private final JwtUtils jwtUtils;

    public TransaccionFinancieraControlador(TransaccionFinancieraRepository repository, JwtUtils jwtUtils) {
        this.repository = repository;
        this.jwtUtils = jwtUtils;
    }

    /**
     * Returns the user id taken from the token after the Bearer prefix is removed. A missing
     * Authorization header, or one with a different scheme, gives 401.
     */
    private String usuarioIdDesdeRequest(HttpServletRequest request) {
        String header = request.getHeader("Authorization");
        if (header != null && header.startsWith("Bearer ")) {
            return jwtUtils.obtenerUsuarioId(header.substring(7));
        }
        throw new ResponseStatusException(HttpStatus.UNAUTHORIZED, "Token requerido");
    }

    @Operation(summary = "Crear transacción")
    @PostMapping
    public ResponseEntity<TransaccionFinancieraEntidad> crear(
            @RequestBody TransaccionFinancieraEntidad transaccion,
            HttpServletRequest request) {
        // The fundo is always taken from the token and replaces whatever fundoId the body held.
        transaccion.setFundoId(usuarioIdDesdeRequest(request));
        return ResponseEntity.status(HttpStatus.CREATED).body(repository.save(transaccion));
    }

    @Operation(summary = "Listar transacciones")
    @GetMapping
    public ResponseEntity<List<TransaccionFinancieraEntidad>> listar(HttpServletRequest request) {
        // Lists only the transactions whose fundo is the caller's user id.
        return ResponseEntity.ok(repository.findByFundoId(usuarioIdDesdeRequest(request)));
    }

    @Operation(summary = "Eliminar transacción")
    @DeleteMapping("/{id}")
    public ResponseEntity<Void> eliminar(@PathVariable String id, HttpServletRequest request) {
        String usuarioId = usuarioIdDesdeRequest(request);
        // An unknown id gives 404 and a transaction of another fundo gives 403. The delete runs
        // only after both checks pass.
        TransaccionFinancieraEntidad existente = repository.findById(id)
                .orElseThrow(() -> new ResponseStatusException(HttpStatus.NOT_FOUND, "Transacción no encontrada"));
        if (!existente.getFundoId().equals(usuarioId)) {
            throw new ResponseStatusException(HttpStatus.FORBIDDEN, "No tienes permiso.");
        }
        repository.deleteById(id);
        return ResponseEntity.noContent().build();
    }
}
