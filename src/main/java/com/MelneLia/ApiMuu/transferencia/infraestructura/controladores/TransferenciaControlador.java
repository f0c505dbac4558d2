/*
 * Exposes the transfer workflow over REST under /api/transferencias. Each endpoint first resolves
 * the caller's user id from the Bearer token, then passes it to TransferenciaService, which does
 * all checks and writes. Errors reach the client with the statuses of the ResponseStatusException
 * thrown here or in the service.
 */
package com.MelneLia.ApiMuu.transferencia.infraestructura.controladores;

import com.MelneLia.ApiMuu.auth.JwtUtils;
import com.MelneLia.ApiMuu.transferencia.aplicacion.TransferenciaService;
import com.MelneLia.ApiMuu.transferencia.infraestructura.persistencia.TransferenciaEntidad;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;
import java.util.Map;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.server.ResponseStatusException;

@Tag(name = "Transferencias", description = "Compraventa de animales entre ganaderos")
@RestController
@RequestMapping("/api/transferencias")
public class TransferenciaControlador {

    private final TransferenciaService service;
    private final JwtUtils jwtUtils;

    public TransferenciaControlador(TransferenciaService service, JwtUtils jwtUtils) {
        this.service = service;
        this.jwtUtils = jwtUtils;
    }

    /**
     * Takes everything after the 7-character "Bearer " prefix as the token and lets JwtUtils turn
     * it into the user id; a missing header or another scheme gets 401 before the service is
     * called.
     */
    private String usuarioId(HttpServletRequest req) {
        String header = req.getHeader("Authorization");
        if (header == null || !header.startsWith("Bearer ")) {
            throw new ResponseStatusException(HttpStatus.UNAUTHORIZED, "Token requerido");
        }
        return jwtUtils.obtenerUsuarioId(header.substring(7));
    }

    /**
     * Returns 201 with the saved transfer. Besides the documented keys, the service also reads
     * firmaVendedor and firmaComprador, and when both are non-blank the sale completes at once.
     */
    @Operation(summary = "Iniciar una venta", description = "El vendedor inicia una transferencia. Body: { animalId, emailComprador, precio, notas? }")
    @PostMapping
    public ResponseEntity<TransferenciaEntidad> iniciar(@RequestBody Map<String, Object> body,
                                                         HttpServletRequest req) {
        return ResponseEntity.status(HttpStatus.CREATED).body(
                service.iniciar(usuarioId(req), body)
        );
    }

    /**
     * Lists the caller's transfers as seller in any estado, newest first.
     */
    @Operation(summary = "Listar mis ventas")
    @GetMapping("/ventas")
    public ResponseEntity<List<TransferenciaEntidad>> ventas(HttpServletRequest req) {
        return ResponseEntity.ok(service.listarVentas(usuarioId(req)));
    }

    /**
     * Lists every transfer naming the caller as buyer, newest first, including ones not yet
     * accepted.
     */
    @Operation(summary = "Listar mis compras (pendientes y completadas)")
    @GetMapping("/compras")
    public ResponseEntity<List<TransferenciaEntidad>> compras(HttpServletRequest req) {
        return ResponseEntity.ok(service.listarCompras(usuarioId(req)));
    }

    /**
     * The body is optional; without it both ids are null and the service clears the animal's lote
     * and potrero.
     */
    @Operation(summary = "Aceptar una compra", description = "Body opcional: { loteId, potreroId } para asignar el animal al aceptar")
    @PutMapping("/{id}/aceptar")
    public ResponseEntity<TransferenciaEntidad> aceptar(@PathVariable String id,
                                                         @RequestBody(required = false) Map<String, String> body,
                                                         HttpServletRequest req) {
        String loteId = body != null ? body.get("loteId") : null;
        String potreroId = body != null ? body.get("potreroId") : null;
        return ResponseEntity.ok(service.aceptar(usuarioId(req), id, loteId, potreroId));
    }

    /**
     * Either the seller or the buyer may call this; the service rejects anyone else with 403 and
     * non-pending transfers with 409.
     */
    @Operation(summary = "Cancelar una transferencia pendiente")
    @PutMapping("/{id}/cancelar")
    public ResponseEntity<TransferenciaEntidad> cancelar(@PathVariable String id,
                                                          HttpServletRequest req) {
        return ResponseEntity.ok(service.cancelar(usuarioId(req), id));
    }
}
