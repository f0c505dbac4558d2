/*
 * Exposes GET /api/alertas, which takes the caller's user id from the Bearer token and returns the
 * active alerts that AlertaService builds for that user as a list of key-value maps.
 */
package com.MelneLia.ApiMuu.administracion.infraestructura.controladores;

import com.MelneLia.ApiMuu.administracion.aplicacion.AlertaService;
import com.MelneLia.ApiMuu.auth.JwtUtils;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;
import java.util.Map;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.server.ResponseStatusException;

@Tag(name = "Alertas Inteligentes", description = "Asistente proactivo para sanidad y producción")
@RestController
@RequestMapping("/api/alertas")
public class AlertaControlador {

    private final AlertaService alertaService;
    private final JwtUtils jwtUtils;

    public AlertaControlador(AlertaService alertaService, JwtUtils jwtUtils) {
        this.alertaService = alertaService;
        this.jwtUtils = jwtUtils;
    }

    /**
     * Requires an Authorization header starting with "Bearer "; otherwise it answers 401 before
     * the service is called. substring(7) drops exactly those seven characters and hands the rest
     * to JwtUtils.
     */
    private String usuarioId(HttpServletRequest req) {
        String header = req.getHeader("Authorization");
        if (header == null || !header.startsWith("Bearer ")) {
            throw new ResponseStatusException(HttpStatus.UNAUTHORIZED, "Token requerido");
        }
        return jwtUtils.obtenerUsuarioId(header.substring(7));
    }

    @Operation(summary = "Obtener alertas activas", description = "Retorna una lista de vacunas pendientes y pérdidas de peso críticas")
    @GetMapping
    public ResponseEntity<List<Map<String, Object>>> listar(HttpServletRequest req) {
        // The service only receives the id derived from the token, never one taken from a request
        // parameter.
        return ResponseEntity.ok(alertaService.obtenerAlertasActivas(usuarioId(req)));
    }
}
