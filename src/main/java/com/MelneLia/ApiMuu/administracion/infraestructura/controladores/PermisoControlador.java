/*
 * Manages the role-by-module permission matrix under /api/permisos. Reading lists the permission
 * rows of one role. Writing is an upsert keyed on the pair of role and module, so saving the same
 * role and module again updates the existing row rather than adding another.
 */
package com.MelneLia.ApiMuu.administracion.infraestructura.controladores;

import com.MelneLia.ApiMuu.administracion.infraestructura.persistencia.ModuloRepository;
import com.MelneLia.ApiMuu.administracion.infraestructura.persistencia.PermisoRolModuloEntidad;
import com.MelneLia.ApiMuu.administracion.infraestructura.persistencia.PermisoRolModuloRepository;
import com.MelneLia.ApiMuu.administracion.infraestructura.persistencia.RolEntidad;
import com.MelneLia.ApiMuu.administracion.infraestructura.persistencia.RolRepository;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.List;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Tag(name = "Permisos", description = "Administración de la matriz de permisos por rol")
@RestController
@RequestMapping("/api/permisos")
public class PermisoControlador {

    private final PermisoRolModuloRepository repository;
    private final RolRepository rolRepository;
    private final ModuloRepository moduloRepository;

    public PermisoControlador(PermisoRolModuloRepository repository,
            RolRepository rolRepository,
            ModuloRepository moduloRepository) {
        this.repository = repository;
        this.rolRepository = rolRepository;
        this.moduloRepository = moduloRepository;
    }

    @Operation(summary = "Listar permisos por rol")
    @GetMapping("/rol/{rolId}")
    public ResponseEntity<List<PermisoRolModuloEntidad>> listarPorRol(@PathVariable Long rolId) {
        // An unknown rolId makes orElseThrow raise NoSuchElementException instead of returning an
        // empty list.
        RolEntidad rol = rolRepository.findById(rolId).orElseThrow();
        return ResponseEntity.ok(repository.findByRol(rol));
    }

    @Operation(summary = "Guardar o actualizar permiso")
    @PostMapping
    public ResponseEntity<PermisoRolModuloEntidad> guardar(@RequestBody PermisoRolModuloEntidad permiso) {
        // The body may carry role and module stubs holding just an id; when found in the database
        // they are swapped for the stored entities, and when not found the stub stays as sent.
        if (permiso.getRol() != null && permiso.getRol().getId() != null) {
            rolRepository.findById(permiso.getRol().getId()).ifPresent(permiso::setRol);
        }
        if (permiso.getModulo() != null && permiso.getModulo().getId() != null) {
            moduloRepository.findById(permiso.getModulo().getId()).ifPresent(permiso::setModulo);
        }

        // Existing rows of the role are scanned for the same module id; the first match gets the
        // five flags copied from the body and is saved, keeping its own id. Example: role 2
        // already has a row for module 5, and a body for module 5 with pView true updates that
        // row; a body for module 7 instead saves a new row.
        List<PermisoRolModuloEntidad> existentes = repository.findByRol(permiso.getRol());
        for (PermisoRolModuloEntidad ex : existentes) {
            if (ex.getModulo().getId().equals(permiso.getModulo().getId())) {
                ex.setpView(permiso.ispView());
                ex.setpCreate(permiso.ispCreate());
                ex.setpEdit(permiso.ispEdit());
                ex.setpDelete(permiso.ispDelete());
                ex.setVerModulo(permiso.isVerModulo());
                return ResponseEntity.ok(repository.save(ex));
            }
        }
        return ResponseEntity.ok(repository.save(permiso));
    }
}
