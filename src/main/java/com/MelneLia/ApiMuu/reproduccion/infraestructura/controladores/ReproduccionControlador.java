/*
 * Exposes REST endpoints under /api/reproduccion for recording and listing inseminations and
 * calvings per animal, and for issuing and checking temporary six-character codes that let a bull
 * be shared. Each record, list and share endpoint first resolves the caller's user id from the
 * bearer token and refuses unless that id matches the animal's fundo id. Only after that check are
 * repositories written or listed. Request DTOs are copied into JPA entities with defaults filled
 * in, the entities are saved, and the saved rows are mapped back to response DTOs by the two
 * private mappers. Code verification is the only route that reads no token.
 */
package com.MelneLia.ApiMuu.reproduccion.infraestructura.controladores;

import com.MelneLia.ApiMuu.auth.JwtUtils;
import com.MelneLia.ApiMuu.reproduccion.aplicacion.dtos.InseminacionRequest;
import com.MelneLia.ApiMuu.reproduccion.aplicacion.dtos.InseminacionResponse;
import com.MelneLia.ApiMuu.reproduccion.aplicacion.dtos.PartoRequest;
import com.MelneLia.ApiMuu.reproduccion.aplicacion.dtos.PartoResponse;
import com.MelneLia.ApiMuu.reproduccion.infraestructura.persistencia.InseminacionEntidad;
import com.MelneLia.ApiMuu.reproduccion.infraestructura.persistencia.InseminacionJpaRepository;
import com.MelneLia.ApiMuu.reproduccion.infraestructura.persistencia.PartoEntidad;
import com.MelneLia.ApiMuu.reproduccion.infraestructura.persistencia.PartoJpaRepository;
import com.MelneLia.ApiMuu.reproduccion.infraestructura.persistencia.SementalCodigoEntidad;
import com.MelneLia.ApiMuu.reproduccion.infraestructura.persistencia.SementalCodigoJpaRepository;
import com.MelneLia.ApiMuu.trazabilidad.infraestructura.persistencia.GanadoEntidad;
import com.MelneLia.ApiMuu.trazabilidad.infraestructura.persistencia.GanadoJpaRepository;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.validation.Valid;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.server.ResponseStatusException;

@Tag(name = "Reproducción", description = "Gestión de inseminaciones y partos")
@RestController
@RequestMapping("/api/reproduccion")
public class ReproduccionControlador {

    /**
     * All collaborators are injected through the constructor, and the controller keeps no other
     * instance state.
     */
    private final InseminacionJpaRepository inseminacionRepo;
    private final PartoJpaRepository partoRepo;
    private final GanadoJpaRepository ganadoRepo;
    private final SementalCodigoJpaRepository sementalCodigoRepo;
    private final JwtUtils jwtUtils;

    public ReproduccionControlador(InseminacionJpaRepository inseminacionRepo,
                                   PartoJpaRepository partoRepo,
                                   GanadoJpaRepository ganadoRepo,
                                   SementalCodigoJpaRepository sementalCodigoRepo,
                                   JwtUtils jwtUtils) {
        this.inseminacionRepo = inseminacionRepo;
        this.partoRepo = partoRepo;
        this.ganadoRepo = ganadoRepo;
        this.sementalCodigoRepo = sementalCodigoRepo;
        this.jwtUtils = jwtUtils;
    }

    /**
     * Strips the seven-character "Bearer " prefix when present and hands the rest to jwtUtils. A
     * header without that prefix is passed on unchanged, and a missing header is passed as null.
     */
    private String usuarioIdDesdeRequest(HttpServletRequest request) {
        String token = request.getHeader("Authorization");
        if (token != null && token.startsWith("Bearer ")) {
            token = token.substring(7);
        }
        return jwtUtils.obtenerUsuarioId(token);
    }

    // ---------------------------------------------------------
    //   INSEMINACIONES
    // ---------------------------------------------------------

    @Operation(summary = "Registrar inseminación", description = "Guarda un registro de inseminación y calcula la fecha probable de parto.")
    @PostMapping("/inseminaciones")
    public ResponseEntity<InseminacionResponse> registrarInseminacion(@Valid @RequestBody InseminacionRequest request, HttpServletRequest httpRequest) {
        // The caller's identity comes only from the token, never from the body, and is written to
        // usuarioId below.
        String usuarioId = usuarioIdDesdeRequest(httpRequest);

        // 1. Verificar que el ganado le pertenezca
        if (!ganadoRepo.existsByIdAndFundoId(request.getGanadoId(), usuarioId)) {
            // A nonexistent animal and one owned by someone else both fail existsByIdAndFundoId,
            // so both produce this same 403.
            throw new ResponseStatusException(HttpStatus.FORBIDDEN, "No tienes permiso para registrar reproducción en este animal.");
        }

        // 2. Crear entidad
        InseminacionEntidad entidad = new InseminacionEntidad();
        entidad.setGanadoId(request.getGanadoId());
        entidad.setUsuarioId(usuarioId); // Recibido del token
        entidad.setFechaInseminacion(request.getFechaInseminacion() != null ? request.getFechaInseminacion() : LocalDate.now());
        // Only isEmpty is tested, so a string of spaces is stored as sent, while null or ""
        // becomes "No especificado".
        entidad.setTipo(request.getTipo() != null && !request.getTipo().isEmpty() ? request.getTipo() : "No especificado");
        entidad.setToroPadreId(request.getToroPadreId());
        entidad.setCodigoPajilla(request.getCodigoPajilla());
        
        // Calcular fecha probable de parto (+283 días)
        LocalDate probableCalving = request.getFechaProbableParto();
        // A client-supplied date takes priority. Otherwise 283 days are added, so an insemination
        // on day 1 of a 365-day year gives a probable calving on day 284 of that year.
        if (probableCalving == null && entidad.getFechaInseminacion() != null) {
            probableCalving = entidad.getFechaInseminacion().plusDays(283);
        }
        entidad.setFechaProbableParto(probableCalving);
        
        // Stored exactly as received, so the request's "PENDIENTE" default applies only when the
        // key was absent from the JSON.
        entidad.setResultado(request.getResultado());
        entidad.setObservaciones(request.getObservaciones());

        // The response is built from the returned instance, so it carries the id and any values
        // set during persistence.
        InseminacionEntidad guardada = inseminacionRepo.save(entidad);
        return ResponseEntity.status(HttpStatus.CREATED).body(mapearInseminacionResponse(guardada));
    }

    @Operation(summary = "Listar inseminaciones", description = "Obtiene el historial reproductivo (inseminaciones) de un animal.")
    @GetMapping("/inseminaciones/ganado/{ganadoId}")
    public ResponseEntity<List<InseminacionResponse>> listarInseminaciones(@PathVariable String ganadoId, HttpServletRequest httpRequest) {
        // Ownership is checked before the query, so a foreign animal yields 403 rather than an
        // empty list. An owned animal with no records yields 200 with an empty array.
        if (!ganadoRepo.existsByIdAndFundoId(ganadoId, usuarioIdDesdeRequest(httpRequest))) {
            throw new ResponseStatusException(HttpStatus.FORBIDDEN, "No tienes permiso para ver la reproducción de este animal.");
        }
        // Entries keep the order the repository returns; no sorting is applied here.
        List<InseminacionResponse> lista = inseminacionRepo.findByGanadoId(ganadoId).stream()
                .map(this::mapearInseminacionResponse)
                .collect(Collectors.toList());
        return ResponseEntity.ok(lista);
    }

    // ---------------------------------------------------------
    //   PARTOS
    // ---------------------------------------------------------

    @Operation(summary = "Registrar parto", description = "Documenta un evento de parto exitoso o con novedades.")
    @PostMapping("/partos")
    public ResponseEntity<PartoResponse> registrarParto(@Valid @RequestBody PartoRequest request, HttpServletRequest httpRequest) {
        String usuarioId = usuarioIdDesdeRequest(httpRequest);

        // Verificar permisos mediante ganado
        if (!ganadoRepo.existsByIdAndFundoId(request.getGanadoId(), usuarioId)) {
             // Raised both when the animal does not exist and when it belongs to another fundo.
             throw new ResponseStatusException(HttpStatus.FORBIDDEN, "No tienes permiso para registrar partos en este animal.");
        }

        PartoEntidad entidad = new PartoEntidad();
        entidad.setGanadoId(request.getGanadoId());
        entidad.setUsuarioId(usuarioId);
        // The insemination id is stored as given; no lookup of that insemination is made here.
        entidad.setInseminacionId(request.getInseminacionId());
        entidad.setFechaParto(request.getFechaParto() != null ? request.getFechaParto() : LocalDate.now());
        // A missing count becomes 1, and a null or empty estadoMadre becomes "SANO". Only these
        // two fields and the date have fallbacks.
        entidad.setNumeroCrias(request.getNumeroCrias() != null ? request.getNumeroCrias() : 1);
        entidad.setEstadoMadre(request.getEstadoMadre() != null && !request.getEstadoMadre().isEmpty() ? request.getEstadoMadre() : "SANO");
        entidad.setObservaciones(request.getObservaciones());

        PartoEntidad guardada = partoRepo.save(entidad);
        return ResponseEntity.status(HttpStatus.CREATED).body(mapearPartoResponse(guardada));
    }

    @Operation(summary = "Listar partos", description = "Obtiene el historial de partos de un animal.")
    @GetMapping("/partos/ganado/{ganadoId}")
    public ResponseEntity<List<PartoResponse>> listarPartos(@PathVariable String ganadoId, HttpServletRequest httpRequest) {
        // Checked before listing, as for inseminations, so a foreign animal gets 403 and an owned
        // one with no calvings gets an empty list.
        if (!ganadoRepo.existsByIdAndFundoId(ganadoId, usuarioIdDesdeRequest(httpRequest))) {
            throw new ResponseStatusException(HttpStatus.FORBIDDEN, "No tienes permiso para ver los partos de este animal.");
        }
        List<PartoResponse> lista = partoRepo.findByGanadoId(ganadoId).stream()
                .map(this::mapearPartoResponse)
                .collect(Collectors.toList());
        return ResponseEntity.ok(lista);
    }

    // ---------------------------------------------------------
    //   SEMENTALES COMPARTIDOS (Codigos temporales)
    // ---------------------------------------------------------

    @Operation(summary = "Generar código de semental", description = "Crea un código de 6 caracteres para compartir el semental con otros usuarios durante 48h.")
    @PostMapping("/sementales/compartir/{toroId}")
    public ResponseEntity<Map<String, Object>> compartirSemental(@PathVariable String toroId, HttpServletRequest request) {
        // The caller's user id serves as the fundo id that is compared with the animal's owner.
        String fundoId = usuarioIdDesdeRequest(request);
        
        // Checks run in a fixed order: an unknown id gives 404, another owner's animal 403, a
        // non-male 400, and an under-age male 400.
        GanadoEntidad toro = ganadoRepo.findById(toroId)
                .orElseThrow(() -> new ResponseStatusException(HttpStatus.NOT_FOUND, "Toro no encontrado"));
        
        if (!toro.getFundoId().equals(fundoId)) {
            throw new ResponseStatusException(HttpStatus.FORBIDDEN, "El animal no te pertenece");
        }

        // The comparison ignores case, so "macho" passes, while a null sexo fails the comparison
        // and is rejected.
        if (!"MACHO".equalsIgnoreCase(toro.getSexo())) {
            throw new ResponseStatusException(HttpStatus.BAD_REQUEST, "Solo se pueden compartir sementales (machos)");
        }

        // Validación de edad (mínimo 18 meses)
        if (toro.getFechaNacimiento() != null) {
            LocalDate hoy = LocalDate.now();
            Period edad = Period.between(toro.getFechaNacimiento(), hoy);
            // Counts years times 12 plus the leftover months, ignoring days. An animal aged 1
            // year, 5 months and 29 days gives 17 and is rejected, while one aged exactly 1 year
            // and 6 months gives 18 and passes. With no birth date the age check is skipped.
            long mesesTotales = edad.getYears() * 12L + edad.getMonths();
            if (mesesTotales < 18) {
                throw new ResponseStatusException(HttpStatus.BAD_REQUEST, 
                    "El animal es demasiado joven. Debe tener al menos 18 meses para ser usado como semental.");
            }
        }

        // Regla: si ya existe un código activo para este toro, devolver el mismo
        Optional<SementalCodigoEntidad> previo = sementalCodigoRepo.findByToroIdAndActivoTrueAndVencimientoAfter(toroId, LocalDateTime.now());
        // Reuses an active, unexpired code, so repeated calls within its window return the same
        // code and expiry. Both this path and the new-code path answer 200, not 201.
        if (previo.isPresent()) {
            return ResponseEntity.ok(Map.of("codigo", previo.get().getCodigo(), "vencimiento", previo.get().getVencimiento()));
        }

        // Generar nuevo código
        String nuevoCodigo = generarCodigoAleatorio();
        SementalCodigoEntidad entidad = new SementalCodigoEntidad();
        entidad.setCodigo(nuevoCodigo);
        entidad.setToroId(toroId);
        entidad.setOwnerId(fundoId);
        // Expiry is 48 hours after server-local now, the same clock both lookups compare against
        // with LocalDateTime.now().
        entidad.setVencimiento(LocalDateTime.now().plusHours(48));
        
        sementalCodigoRepo.save(entidad);

        return ResponseEntity.ok(Map.of("codigo", nuevoCodigo, "vencimiento", entidad.getVencimiento()));
    }

    @Operation(summary = "Verificar código de semental", description = "Valida un código y retorna info básica del toro.")
    @GetMapping("/sementales/verificar/{codigo}")
    public ResponseEntity<Map<String, Object>> verificarCodigo(@PathVariable String codigo) {
        // The input is upper-cased because generated codes hold only uppercase letters and digits,
        // so "ab12cd" finds "AB12CD". No token is read here.
        SementalCodigoEntidad sc = sementalCodigoRepo.findByCodigoAndActivoTrueAndVencimientoAfter(codigo.toUpperCase(), LocalDateTime.now())
                .orElseThrow(() -> new ResponseStatusException(HttpStatus.NOT_FOUND, "Código inválido o expirado"));
        
        // A valid code whose bull row no longer exists answers 410 rather than 404.
        GanadoEntidad toro = ganadoRepo.findById(sc.getToroId())
                .orElseThrow(() -> new ResponseStatusException(HttpStatus.GONE, "El semental ya no está disponible"));

        // Map.of rejects null values, so this map builds only when the id, the chosen name and
        // raza are all non-null. The name falls back to numeroIdentificacion when nombre is null.
        return ResponseEntity.ok(Map.of(
                "id", toro.getId(),
                "nombre", toro.getNombre() != null ? toro.getNombre() : toro.getNumeroIdentificacion(),
                "raza", toro.getRaza()
        ));
    }

    /**
     * Draws six characters uniformly from 36 symbols with SecureRandom, giving 36^6 =
     * 2,176,782,336 possible codes.
     */
    private String generarCodigoAleatorio() {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        StringBuilder sb = new StringBuilder();
        SecureRandom rnd = new SecureRandom();
        while (sb.length() < 6) {
            sb.append(chars.charAt(rnd.nextInt(chars.length())));
        }
        return sb.toString();
    }

    // ---------------------------------------------------------
    //   UTILIDADES (MAPPERS)
    // ---------------------------------------------------------

    private InseminacionResponse mapearInseminacionResponse(InseminacionEntidad e) {
        // Copies every field one to one with no defaults or conversion. A new entity field reaches
        // clients only once it is added both here and in the response DTO.
        InseminacionResponse r = new InseminacionResponse();
        r.setId(e.getId());
        r.setGanadoId(e.getGanadoId());
        r.setFechaInseminacion(e.getFechaInseminacion());
        r.setTipo(e.getTipo());
        r.setToroPadreId(e.getToroPadreId());
        r.setCodigoPajilla(e.getCodigoPajilla());
        r.setFechaProbableParto(e.getFechaProbableParto());
        r.setResultado(e.getResultado());
        r.setObservaciones(e.getObservaciones());
        r.setFechaRegistro(e.getFechaRegistro());
        return r;
    }

    private PartoResponse mapearPartoResponse(PartoEntidad e) {
        // A one-to-one copy, like the insemination mapper; it is used for both the freshly saved
        // entity and every listed row.
        PartoResponse r = new PartoResponse();
        r.setId(e.getId());
        r.setGanadoId(e.getGanadoId());
        r.setInseminacionId(e.getInseminacionId());
        r.setFechaParto(e.getFechaParto());
        r.setNumeroCrias(e.getNumeroCrias());
        r.setEstadoMadre(e.getEstadoMadre());
        r.setObservaciones(e.getObservaciones());
        r.setFechaRegistro(e.getFechaRegistro());
        return r;
    }
}
