/*
 * Plain REST access to module records under /api/modulos: list all, create from the request body,
 * and delete by numeric id. Each handler delegates straight to ModuloRepository with no checks of
 * its own.
 */
package com.MelneLia.ApiMuu.administracion.infraestructura.controladores;

import com.MelneLia.ApiMuu.administracion.infraestructura.persistencia.ModuloEntidad;
import com.MelneLia.ApiMuu.administracion.infraestructura.persistencia.ModuloRepository;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.List;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Tag(name = "Módulos", description = "Administración de módulos del sistema")
@RestController
@RequestMapping("/api/modulos")
public class ModuloControlador {

    private final ModuloRepository repository;

    public ModuloControlador(ModuloRepository repository) {
        this.repository = repository;
    }

    @Operation(summary = "Listar módulos")
    @GetMapping
    public ResponseEntity<List<ModuloEntidad>> listar() {
        return ResponseEntity.ok(repository.findAll());
    }

    @Operation(summary = "Crear módulo")
    @PostMapping
    public ResponseEntity<ModuloEntidad> crear(@RequestBody ModuloEntidad modulo) {
        // The body is passed to save unchanged, and the stored result returned by the repository
        // is sent back with 200.
        return ResponseEntity.ok(repository.save(modulo));
    }

    @Operation(summary = "Eliminar módulo")
    @DeleteMapping("/{id}")
    public ResponseEntity<Void> eliminar(@PathVariable Long id) {
        repository.deleteById(id);
        // Replies 204 with an empty body after the delete call.
        return ResponseEntity.noContent().build();
    }
}
