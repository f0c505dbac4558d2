/*
 * Exposes stage management under /api/etapas. GET returns the ordered list, seeded if the table is
 * empty, without a role check. POST, PUT and DELETE first call verificarRolAdmin, which takes the
 * bearer token, gets a user id from JwtUtils, loads that user through RepositorioUsuario and
 * requires an admin. Writes then check nombre and the month bounds before calling
 * EtapaGanadoService, and PUT and DELETE first confirm that the id exists. Each failure is raised
 * as a ResponseStatusException with status 401, 403, 404 or 400.
 */
package com.MelneLia.ApiMuu.trazabilidad.infraestructura.controladores;

import com.MelneLia.ApiMuu.administracion.dominio.entidades.Usuario;
import com.MelneLia.ApiMuu.administracion.dominio.puertos.RepositorioUsuario;
import com.MelneLia.ApiMuu.auth.JwtUtils;
import com.MelneLia.ApiMuu.trazabilidad.aplicacion.servicios.EtapaGanadoService;
import com.MelneLia.ApiMuu.trazabilidad.infraestructura.persistencia.EtapaGanadoEntidad;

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

@RestController
@RequestMapping("/api/etapas")
public class EtapaGanadoControlador {

    /**
     * The service owns stage persistence, and the other two dependencies are used only to
     * authorize writes.
     */
    private final EtapaGanadoService servicio;
    private final JwtUtils jwtUtils;
    private final RepositorioUsuario repositorioUsuario;

    public EtapaGanadoControlador(EtapaGanadoService servicio,
                                  JwtUtils jwtUtils,
                                  RepositorioUsuario repositorioUsuario) {
        this.servicio = servicio;
        this.jwtUtils = jwtUtils;
        this.repositorioUsuario = repositorioUsuario;
    }

    // ─── Helper de seguridad → Solo ADMIN puede modificar ───
    private void verificarRolAdmin(HttpServletRequest request) {
        // The checks run in this order: a missing or non-Bearer header gives 401 "Token
        // requerido", an unknown user gives 401, and a known non-admin gives 403. The method
        // returns normally only when all checks pass, so callers simply continue after it.
        String authHeader = request.getHeader("Authorization");
        if (authHeader != null && authHeader.startsWith("Bearer ")) {
            // substring(7) removes the seven characters of "Bearer ", so the header "Bearer abc"
            // passes "abc" to JwtUtils.
            String usuarioId = jwtUtils.obtenerUsuarioId(authHeader.substring(7));
            // A token can yield a user id that no longer has a stored user, and this case answers
            // 401, not 404.
            Usuario usuario = repositorioUsuario.buscarPorId(usuarioId)
                    .orElseThrow(() -> new ResponseStatusException(HttpStatus.UNAUTHORIZED, "Usuario no existe"));

            // Only ROLE_ADMIN passes; any other role, including null, is 403.
            if (!usuario.esAdmin()) {
                throw new ResponseStatusException(HttpStatus.FORBIDDEN,
                        "Acceso denegado. Solo administradores pueden gestionar etapas.");
            }
        } else {
            throw new ResponseStatusException(HttpStatus.UNAUTHORIZED, "Token requerido");
        }
    }

    // GET /api/etapas → listar todos
    @GetMapping
    public ResponseEntity<List<EtapaGanadoEntidad>> listar() {
        // The first GET on an empty table writes the four default stages before answering.
        return ResponseEntity.ok(servicio.obtenerOCrearPorDefecto());
    }

    // POST /api/etapas → crear nueva (Solo ADMIN)
    @PostMapping
    public ResponseEntity<EtapaGanadoEntidad> crear(@RequestBody EtapaGanadoEntidad dto, HttpServletRequest request) {
        // Authorization comes before validation, so a caller without admin rights gets 401 or 403
        // even when the body is also invalid.
        verificarRolAdmin(request);

        // The null check must come first, because comparing a null Integer with > unboxes it and
        // throws NullPointerException.
        if (dto.getMesesMin() == null || dto.getMesesMax() == null || dto.getNombre() == null) {
            throw new ResponseStatusException(HttpStatus.BAD_REQUEST, "Todos los campos (nombre, mesesMin, mesesMax) son requeridos.");
        }

        // Equal bounds are accepted: min 6 and max 6 passes, while min 7 and max 6 returns 400.
        if (dto.getMesesMin() > dto.getMesesMax()) {
            throw new ResponseStatusException(HttpStatus.BAD_REQUEST, "Los meses mínimos no pueden ser mayores a los meses máximos.");
        }

        // Answers 201 with the saved entity, including whatever id the repository assigned.
        return ResponseEntity.status(HttpStatus.CREATED).body(servicio.crear(dto));
    }

    // PUT /api/etapas/{id} → actualizar (Solo ADMIN)
    @PutMapping("/{id}")
    public ResponseEntity<EtapaGanadoEntidad> actualizar(
            @PathVariable String id,
            @RequestBody EtapaGanadoEntidad dto,
            HttpServletRequest request) {

        verificarRolAdmin(request);

        // The lookup runs before body validation, so an unknown id answers 404 even when the body
        // is also invalid.
        EtapaGanadoEntidad existente = servicio.obtenerPorId(id)
                .orElseThrow(() -> new ResponseStatusException(HttpStatus.NOT_FOUND, "Etapa no encontrada"));

        // As in crear, all three fields must be present before comparing.
        if (dto.getMesesMin() == null || dto.getMesesMax() == null || dto.getNombre() == null) {
            throw new ResponseStatusException(HttpStatus.BAD_REQUEST, "Todos los campos (nombre, mesesMin, mesesMax) son requeridos.");
        }
        if (dto.getMesesMin() > dto.getMesesMax()) {
            throw new ResponseStatusException(HttpStatus.BAD_REQUEST, "Los meses mínimos no pueden ser mayores a los meses máximos.");
        }

        // Only these three fields are copied from the request, so the stored id and usuarioId are
        // kept.
        existente.setNombre(dto.getNombre());
        existente.setMesesMin(dto.getMesesMin());
        existente.setMesesMax(dto.getMesesMax());

        // Because existente was loaded by id, crear updates that row instead of inserting a new
        // one.
        return ResponseEntity.ok(servicio.crear(existente));
    }

    // DELETE /api/etapas/{id} → eliminar (Solo ADMIN)
    @DeleteMapping("/{id}")
    public ResponseEntity<Void> eliminar(@PathVariable String id, HttpServletRequest request) {
        verificarRolAdmin(request);

        // Checking for the stage first means an unknown id answers 404 before any delete is
        // attempted.
        servicio.obtenerPorId(id)
                .orElseThrow(() -> new ResponseStatusException(HttpStatus.NOT_FOUND, "Etapa no encontrada"));

        servicio.eliminar(id);
        // Answers 204 with an empty body.
        return ResponseEntity.noContent().build();
    }
}
