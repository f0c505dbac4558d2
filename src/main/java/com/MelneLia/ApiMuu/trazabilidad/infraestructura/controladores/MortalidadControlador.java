/*
 * Records animal deaths for a fundo and lists them, exposed under /api/mortalidad. Registering a
 * death also updates the animal itself: its status becomes MUERTO, its exit destination MUERTE,
 * and its exit date the date of the death record. Both handlers resolve the fundo first through
 * fundoIdDesdeRequest, which compares the X-Fundo-Id header with the user id in the bearer token,
 * and the animal is read and written through its JPA repository.
 */
package com.MelneLia.ApiMuu.trazabilidad.infraestructura.controladores;

import com.MelneLia.ApiMuu.auth.JwtUtils;
import com.MelneLia.ApiMuu.trazabilidad.infraestructura.persistencia.GanadoEntidad;
import com.MelneLia.ApiMuu.trazabilidad.infraestructura.persistencia.GanadoJpaRepository;
import com.MelneLia.ApiMuu.trazabilidad.infraestructura.persistencia.MortalidadEntidad;
import com.MelneLia.ApiMuu.trazabilidad.infraestructura.persistencia.MortalidadRepository;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;
import java.util.Optional;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.server.ResponseStatusException;

@Tag(name = "Mortalidad", description = "Gestión de bajas y mortalidad")
@RestController
@RequestMapping("/api/mortalidad")
public class MortalidadControlador {

    private final MortalidadRepository repository;
    private final GanadoJpaRepository ganadoRepository;
    private final JwtUtils jwtUtils;

    public MortalidadControlador(MortalidadRepository repository, GanadoJpaRepository ganadoRepository, JwtUtils jwtUtils) {
        this.repository = repository;
        this.ganadoRepository = ganadoRepository;
        this.jwtUtils = jwtUtils;
    }

    /**
     * Returns the header's fundo id after the same two checks used elsewhere: 400 if it is missing
     * or empty, and 403 if it differs from the token's user id.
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

    @Operation(summary = "Registrar mortalidad")
    @PostMapping
    public ResponseEntity<MortalidadEntidad> crear(@RequestBody MortalidadEntidad mortalidad, HttpServletRequest request) {
        String fundoId = fundoIdDesdeRequest(request);
        // The body's fundoId is replaced by the checked one before anything is saved.
        mortalidad.setFundoId(fundoId);

        // Marcar al ganado como muerto automáticamente
        Optional<GanadoEntidad> ganadoOpt = ganadoRepository.findById(mortalidad.getGanadoId());
        // A death record is only saved for an existing animal; an unknown ganadoId ends in 404
        // with nothing written.
        if (ganadoOpt.isPresent()) {
            GanadoEntidad ganado = ganadoOpt.get();
            // An animal from another fundo gives 403 before any change is made.
            if (!ganado.getFundoId().equals(fundoId)) throw new ResponseStatusException(HttpStatus.FORBIDDEN, "El animal no le pertenece");
            ganado.setEstado("MUERTO");
            ganado.setDestinoSalida("MUERTE");
            // The animal's exit date is taken from the death record, so it is null if the request
            // sent no date.
            ganado.setFechaSalida(mortalidad.getFecha());
            // The animal is saved before the death record, so a failure saving the record can
            // leave the animal already marked as dead.
            ganadoRepository.save(ganado);
            return ResponseEntity.status(HttpStatus.CREATED).body(repository.save(mortalidad));
        } else {
            throw new ResponseStatusException(HttpStatus.NOT_FOUND, "Animal no encontrado");
        }
    }

    @Operation(summary = "Listar mortalidades")
    @GetMapping
    public ResponseEntity<List<MortalidadEntidad>> listar(HttpServletRequest request) {
        String fundoId = fundoIdDesdeRequest(request);
        // Lists only the checked fundo's death records; an empty list is still returned as 200.
        return ResponseEntity.ok(repository.findByFundoId(fundoId));
    }
}
