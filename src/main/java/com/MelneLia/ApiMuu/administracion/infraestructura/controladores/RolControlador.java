/*
 * Lists and creates role records under /api/roles, delegating directly to RolRepository without
 * validation or duplicate checks.
 */
package com.MelneLia.ApiMuu.administracion.infraestructura.controladores;

import com.MelneLia.ApiMuu.administracion.infraestructura.persistencia.RolEntidad;
import com.MelneLia.ApiMuu.administracion.infraestructura.persistencia.RolRepository;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.List;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Tag(name = "Roles", description = "Administración de roles del sistema")
@RestController
@RequestMapping("/api/roles")
public class RolControlador {

    private final RolRepository repository;

    public RolControlador(RolRepository repository) {
        this.repository = repository;
    }

    @Operation(summary = "Listar roles", description = "Obtiene la lista de todos los roles disponibles.")
    @GetMapping
    public ResponseEntity<List<RolEntidad>> listar() {
        return ResponseEntity.ok(repository.findAll());
    }

    @Operation(summary = "Crear rol")
    @PostMapping
    public ResponseEntity<RolEntidad> crear(@RequestBody RolEntidad rol) {
        // The body is saved as sent; names here do not get the ROLE_ prefix that
        // CrearUsuarioCasoUso adds, so a role meant to satisfy esAdmin must be created with its
        // full name, ROLE_ADMIN.
        return ResponseEntity.ok(repository.save(rol));
    }
}
