/*
 * Serves the /api/ganado REST endpoints that register, list, read, update and delete animals for
 * one fundo, plus a list of active males. Every handler first resolves the fundo through
 * fundoIdDesdeRequest, and handlers that load an animal by id then check that it carries that same
 * fundo. Animals are read and written through the RepositorioGanado port and returned as
 * GanadoResponse by mapearAResponse, after the list and by-id reads fill in age and stage.
 * Registering a purchase, or moving an animal to VENDIDO, also writes a financial transaction.
 * Selling, death or deletion frees the animal's RFID chip through desvincularTag.
 */
package com.MelneLia.ApiMuu.trazabilidad.infraestructura.controladores;

import com.MelneLia.ApiMuu.auth.JwtUtils;
import com.MelneLia.ApiMuu.finanzas.infraestructura.persistencia.TransaccionFinancieraEntidad;
import com.MelneLia.ApiMuu.finanzas.infraestructura.persistencia.TransaccionFinancieraRepository;
import com.MelneLia.ApiMuu.rfid.infraestructura.persistencia.RfidChipJpaRepository;
import com.MelneLia.ApiMuu.trazabilidad.aplicacion.dtos.GanadoRequest;
import com.MelneLia.ApiMuu.trazabilidad.aplicacion.dtos.GanadoResponse;
import com.MelneLia.ApiMuu.trazabilidad.aplicacion.servicios.EtapaGanadoService;
import com.MelneLia.ApiMuu.trazabilidad.dominio.entidades.Ganado;
import com.MelneLia.ApiMuu.trazabilidad.dominio.puertos.RepositorioGanado;
import com.MelneLia.ApiMuu.trazabilidad.infraestructura.persistencia.EtapaGanadoEntidad;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.validation.Valid;

import java.time.LocalDateTime;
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

@Tag(name = "Ganado", description = "Gestión de inventario de animales y trazabilidad")
@RestController
@RequestMapping("/api/ganado")
public class GanadoControlador {

    /**
     * Domain port for animals, used for every animal lookup, save and delete in this controller.
     */
    private final RepositorioGanado repositorioGanado;
    private final EtapaGanadoService etapaService;
    /**
     * RFID chip repository, touched only by desvincularTag to free a chip linked to an animal.
     */
    private final RfidChipJpaRepository rfidRepo;
    private final JwtUtils jwtUtils;
    /**
     * Receives the EGRESO transaction written on purchase and the INGRESO transaction written on
     * sale.
     */
    private final TransaccionFinancieraRepository transaccionRepo;

    public GanadoControlador(RepositorioGanado repositorioGanado,
            EtapaGanadoService etapaService, RfidChipJpaRepository rfidRepo,
            JwtUtils jwtUtils, TransaccionFinancieraRepository transaccionRepo) {
        this.repositorioGanado = repositorioGanado;
        this.etapaService = etapaService;
        this.rfidRepo = rfidRepo;
        this.jwtUtils = jwtUtils;
        this.transaccionRepo = transaccionRepo;
    }

    /**
     * Returns the fundo id only after two checks: a missing or empty X-Fundo-Id header gives 400,
     * and a header that differs from the user id decoded from the token gives 403.
     */
    private String fundoIdDesdeRequest(HttpServletRequest request) {
        String fundoId = request.getHeader("X-Fundo-Id");
        if (fundoId == null || fundoId.isEmpty()) throw new ResponseStatusException(HttpStatus.BAD_REQUEST, "Se requiere el header X-Fundo-Id");
        // El fundo es el id de su propietario: solo vale el del usuario del token
        String token = request.getHeader("Authorization");
        // Removes the 7-character "Bearer " prefix; a header without that prefix is passed to the
        // decoder unchanged.
        if (token != null && token.startsWith("Bearer ")) token = token.substring(7);
        if (!fundoId.equals(jwtUtils.obtenerUsuarioId(token))) throw new ResponseStatusException(HttpStatus.FORBIDDEN, "No tienes permiso sobre este fundo.");
        return fundoId;
    }

    /**
     * Copies the domain fields one by one into a new response; etapa and edadMeses only hold
     * computed values if inyectarEtapa ran on the animal first.
     */
    private GanadoResponse mapearAResponse(Ganado g) {
        GanadoResponse res = new GanadoResponse();
        res.setId(g.getId());
        res.setNumeroIdentificacion(g.getNumeroIdentificacion());
        res.setRfidTag(g.getRfidTag());
        res.setNombre(g.getNombre());
        res.setRaza(g.getRaza());
        res.setSexo(g.getSexo());
        res.setFechaNacimiento(g.getFechaNacimiento());
        res.setPesoActual(g.getPesoActual());
        res.setEstado(g.getEstado());
        res.setProposito(g.getProposito());
        res.setEtapa(g.getEtapa());
        res.setEdadMeses(g.getEdadMeses());
        res.setMadreId(g.getMadreId());
        res.setPadreId(g.getPadreId());
        res.setLoteId(g.getLoteId());
        res.setPotreroId(g.getPotreroId());
        res.setUsuarioId(g.getFundoId()); // Mapear fundoId a usuarioId
        res.setTipoAdquisicion(g.getTipoAdquisicion());
        res.setFechaAdquisicion(g.getFechaAdquisicion());
        res.setPrecioCompra(g.getPrecioCompra());
        res.setColor(g.getColor());
        res.setMarcasEspeciales(g.getMarcasEspeciales());
        res.setDestinoSalida(g.getDestinoSalida());
        res.setPrecioVenta(g.getPrecioVenta());
        res.setFechaSalida(g.getFechaSalida());
        res.setFechaRegistro(g.getFechaRegistro());
        return res;
    }

    @Operation(summary = "Registrar animal", description = "Crea un nuevo registro de ganado para el usuario autenticado.")
    @PostMapping
    public ResponseEntity<GanadoResponse> registrar(@Valid @RequestBody GanadoRequest dto,
            HttpServletRequest request) {
        // Fundo is resolved before anything else, so a bad header or token fails before the
        // duplicate check or any write.
        String fundoId = fundoIdDesdeRequest(request);
        // The lookup is given only the identification number, with no fundo, and any match rejects
        // the request with 409.
        if (repositorioGanado.buscarPorNumeroIdentificacion(dto.getNumeroIdentificacion()).isPresent()) {
            throw new ResponseStatusException(HttpStatus.CONFLICT, "Número de identificación ya registrado");
        }

        // The id is passed as null, the fundo comes from the checked header rather than the
        // request body, and the registration time is set to now.
        Ganado ganado = new Ganado(null,
                dto.getNumeroIdentificacion(), dto.getRfidTag(), dto.getNombre(),
                dto.getRaza(), dto.getSexo(), dto.getFechaNacimiento(),
                dto.getPesoActual(), dto.getEstado(), dto.getProposito(),
                fundoId, dto.getMadreId(), dto.getPadreId(),
                dto.getLoteId(), dto.getPotreroId(), LocalDateTime.now());

        ganado.setTipoAdquisicion(dto.getTipoAdquisicion());
        ganado.setFechaAdquisicion(dto.getFechaAdquisicion());
        ganado.setPrecioCompra(dto.getPrecioCompra());
        ganado.setColor(dto.getColor());
        ganado.setMarcasEspeciales(dto.getMarcasEspeciales());
        ganado.setDestinoSalida(dto.getDestinoSalida());
        ganado.setPrecioVenta(dto.getPrecioVenta());
        ganado.setFechaSalida(dto.getFechaSalida());

        // The animal is saved before the transaction so that the transaction can reference the id
        // held by the saved copy.
        Ganado guardado = repositorioGanado.guardar(ganado);

        // --- COMERCIALIZACIÓN: Registrar EGRESO si es COMPRA y trae precio ---
        // Cuando el animal es adquirido por compra (tipoAdquisicion = "COMPRA") y
        // se especifica un precio de compra mayor a cero, se asume que el usuario
        // pagó por este animal. Creamos automáticamente una transacción de egreso
        // para reflejar esa inversión en los reportes financieros.
        if ("COMPRA".equalsIgnoreCase(dto.getTipoAdquisicion())
                && dto.getPrecioCompra() != null && dto.getPrecioCompra() > 0) {
            // Example: tipoAdquisicion "compra" (case is ignored) with precioCompra 800 gives an
            // EGRESO of amount 800 and quantity 1; a price of 0 or null, or any other acquisition
            // type, writes nothing.
            TransaccionFinancieraEntidad t = new TransaccionFinancieraEntidad();
            t.setTipo("EGRESO");
            t.setCategoriaId("GLOBAL_COMPRA_ANIMAL");
            t.setCantidad(1.0);
            t.setUnidadMedidaId("GLOBAL_UNIDAD");
            t.setMonto(dto.getPrecioCompra());
            t.setFecha(java.time.LocalDate.now());
            t.setDescripcion("Compra de animal " + dto.getNumeroIdentificacion());
            // Guarda el identificador del animal como referencia para asociar transacción con ganado
            t.setReferenciaId(guardado.getId());
            t.setFundoId(fundoId);
            transaccionRepo.save(t);
        }

        // Returns 201 with the saved animal; etapa and edadMeses are not computed on this path.
        return ResponseEntity.status(HttpStatus.CREATED).body(mapearAResponse(guardado));
    }

    /**
     * Lista todos los animales registrados para el usuario actual,
     * con la etapa calculada según la edad.
     */
    @Operation(summary = "Listar ganado", description = "Obtiene la lista de todos los animales registrados del usuario.")
    @GetMapping
    public ResponseEntity<List<GanadoResponse>> listar(HttpServletRequest request) {
        String fundoId = fundoIdDesdeRequest(request);
        // Only animals of the checked fundo are listed.
        List<Ganado> ganadoList = repositorioGanado.listarPorUsuario(fundoId);
        // The stage list is fetched once per request and reused for every animal, instead of once
        // per animal.
        List<EtapaGanadoEntidad> etapas = etapaService.obtenerOCrearPorDefecto();
        // Each animal gets its age and stage set before it is mapped, so the response carries
        // computed values.
        return ResponseEntity.ok(
                ganadoList.stream()
                        .map(g -> { inyectarEtapa(g, etapas); return mapearAResponse(g); })
                        .toList());
    }

    /**
     * Busca un animal específico por su UUID.
     */
    @Operation(summary = "obtener por ID", description = "Busca un animal específico por su UUID.")
    @GetMapping("/{id}")
    public ResponseEntity<GanadoResponse> buscarPorId(@PathVariable String id,
            HttpServletRequest request) {
        String fundoId = fundoIdDesdeRequest(request);

        // A missing id gives 404 before the ownership check, so an unknown id and an animal of
        // another fundo get different statuses.
        Ganado ganado = repositorioGanado.buscarPorId(id)
                .orElseThrow(() -> new ResponseStatusException(HttpStatus.NOT_FOUND, "Animal no encontrado"));

        if (!fundoId.equals(ganado.getFundoId()))
            throw new ResponseStatusException(HttpStatus.FORBIDDEN, "No tienes permiso para ver este animal.");

        // Same stage handling as listar, applied to a single animal.
        List<EtapaGanadoEntidad> etapas = etapaService.obtenerOCrearPorDefecto();
        inyectarEtapa(ganado, etapas);
        return ResponseEntity.ok(mapearAResponse(ganado));
    }

    // =======================================================================
    // LISTAR MIS SEMENTALES
    // Filtra el ganado del usuario que sea MACHO y tenga estado ACTIVO.
    // =======================================================================
    @Operation(summary = "Listar mis sementales", description = "Retorna todos los machos activos del usuario.")
    @GetMapping("/mis-sementales")
    public ResponseEntity<List<GanadoResponse>> listarMisSementales(HttpServletRequest request) {
        String fundoId = fundoIdDesdeRequest(request);

        // Filtering happens in memory over the fundo's list, case-insensitively, so "macho" with
        // "activo" also qualifies.
        List<Ganado> sementales = repositorioGanado.listarPorUsuario(fundoId)
                .stream()
                .filter(g -> "MACHO".equalsIgnoreCase(g.getSexo())
                        && "ACTIVO".equalsIgnoreCase(g.getEstado()))
                .toList();

        return ResponseEntity.ok(
                sementales.stream()
                        .map(this::mapearAResponse)
                        .toList());
    }

    /**
     * Actualiza los datos de un animal existente.
     * Incluye el campo rfidTag.
     */
    @Operation(summary = "Actualizar animal", description = "Modifica los datos de un animal existente.")
    @PutMapping("/{id}")
    public ResponseEntity<GanadoResponse> actualizar(@PathVariable String id, @RequestBody GanadoRequest dto,
            HttpServletRequest request) {
        // Same order as the other handlers: fundo check, then 404 for an unknown id, then 403 for
        // another fundo's animal.
        String fundoId = fundoIdDesdeRequest(request);

        Ganado existente = repositorioGanado.buscarPorId(id)
                .orElseThrow(() -> new ResponseStatusException(HttpStatus.NOT_FOUND, "Animal no encontrado"));

        if (!existente.getFundoId().equals(fundoId))
            throw new ResponseStatusException(HttpStatus.FORBIDDEN, "No tienes permiso para modificar este animal.");

        // La venta se registra solo al pasar a VENDIDO, no al editar un animal ya vendido
        boolean yaVendido = "VENDIDO".equalsIgnoreCase(existente.getEstado());
        // These fields are overwritten with whatever the request holds, null included;
        // numeroIdentificacion, destinoSalida and fundo are not copied, so they keep their stored
        // values.
        existente.setNombre(dto.getNombre());
        existente.setRaza(dto.getRaza());
        existente.setSexo(dto.getSexo());
        existente.setFechaNacimiento(dto.getFechaNacimiento());
        existente.setRfidTag(dto.getRfidTag());
        existente.setPesoActual(dto.getPesoActual());
        existente.setEstado(dto.getEstado());
        existente.setProposito(dto.getProposito());
        existente.setLoteId(dto.getLoteId());
        existente.setPotreroId(dto.getPotreroId());
        existente.setMadreId(dto.getMadreId());
        existente.setPadreId(dto.getPadreId());

        existente.setTipoAdquisicion(dto.getTipoAdquisicion());
        existente.setFechaAdquisicion(dto.getFechaAdquisicion());
        existente.setPrecioCompra(dto.getPrecioCompra());
        existente.setColor(dto.getColor());
        existente.setMarcasEspeciales(dto.getMarcasEspeciales());
        existente.setPrecioVenta(dto.getPrecioVenta());
        existente.setFechaSalida(dto.getFechaSalida());

        // Either terminal state frees the chip; the case-insensitive match means "vendido" or
        // "muerto" also trigger it.
        if ("VENDIDO".equalsIgnoreCase(dto.getEstado()) || "MUERTO".equalsIgnoreCase(dto.getEstado())) {
            desvincularTag(id);
            // Evita que el guardado final vuelva a asignar la etiqueta liberada
            existente.setRfidTag(null);
        }

        // --- COMERCIALIZACIÓN: Registrar INGRESO por VENTA ---
        // Si se cambia el estado del animal a "VENDIDO" (y no lo estaba) y se especifica un
        // precio de venta mayor a cero, se crea automáticamente una transacción
        // INGRESO con la categoría de venta de animal.
        // La fecha se fija a hoy; la descripción incluye el número del animal.
        if (!yaVendido && "VENDIDO".equalsIgnoreCase(dto.getEstado()) && dto.getPrecioVenta() != null && dto.getPrecioVenta() > 0) {
            // Example: stored ACTIVO and request VENDIDO with precioVenta 500 gives an INGRESO of
            // 500; a stored VENDIDO, or a price of 0 or null, writes nothing.
            TransaccionFinancieraEntidad t = new TransaccionFinancieraEntidad();
            t.setTipo("INGRESO");
            t.setCategoriaId("GLOBAL_VENTA_ANIMAL");
            t.setCantidad(1.0);
            t.setUnidadMedidaId("GLOBAL_UNIDAD");
            t.setMonto(dto.getPrecioVenta());
            t.setFecha(java.time.LocalDate.now());
            t.setDescripcion("Venta de animal " + existente.getNumeroIdentificacion());
            // Registrar el identificador del animal para trazabilidad en reportes
            t.setReferenciaId(existente.getId());
            t.setFundoId(fundoId);
            transaccionRepo.save(t);
        }

        // The animal is saved after the transaction, and the response is built from the saved copy
        // without stage or age being computed.
        return ResponseEntity.ok(mapearAResponse(repositorioGanado.guardar(existente)));
    }

    /**
     * Elimina un animal del inventario de forma lógica.
     */
    @Operation(summary = "Eliminar animal", description = "Realiza un borrado lógico del animal.")
    @DeleteMapping("/{id}")
    public ResponseEntity<Void> eliminar(@PathVariable String id, HttpServletRequest request) {
        String fundoId = fundoIdDesdeRequest(request);
        // Lookup and ownership check come before any change, so an unknown or foreign animal
        // leaves its chip linked.
        Ganado ganado = repositorioGanado.buscarPorId(id)
                .orElseThrow(() -> new ResponseStatusException(HttpStatus.NOT_FOUND, "Animal no encontrado"));

        if (!ganado.getFundoId().equals(fundoId))
            throw new ResponseStatusException(HttpStatus.FORBIDDEN, "No tienes permiso para eliminar este animal.");

        // The chip is freed while the animal still exists, because desvincularTag reloads the
        // animal by id to clear its tag.
        desvincularTag(id);
        repositorioGanado.eliminar(id);
        return ResponseEntity.noContent().build();
    }

    /**
     * Libera la etiqueta RFID asociada al animal (si existe).
     * Marca la etiqueta como DISPONIBLE y limpia las referencias.
     */
    private void desvincularTag(String animalId) {
        // Frees the chip only if one is linked to this animal; without a linked chip this step
        // does nothing.
        rfidRepo.findByGanadoId(animalId).ifPresent(chip -> {
            chip.setGanadoId(null);
            chip.setEstado("DISPONIBLE");
            rfidRepo.save(chip);
        });
        // Reloads the animal and saves it with no tag, so the stored record drops the tag even
        // when no chip record was found.
        repositorioGanado.buscarPorId(animalId).ifPresent(ganado -> {
            ganado.setRfidTag(null);
            repositorioGanado.guardar(ganado);
        });
    }

    /**
     * Inyecta la etapa de desarrollo calculada según la edad en meses.
     * Trabaja con la lista de etapas ya cargada para evitar consultas repetidas al servicio.
     */
    private void inyectarEtapa(Ganado g, List<EtapaGanadoEntidad> etapas) {
        // The cast drops any fractional part of the age returned by calcularEdadMeses.
        int meses = (int) g.calcularEdadMeses();
        g.setEdadMeses(meses);

        // Both bounds are inclusive, so with stages 0–12 and 12–24 an age of 12 months matches
        // both, and the one earlier in the list wins.
        var etapaEncontrada = etapas.stream()
                .filter(e -> meses >= e.getMesesMin() && meses <= e.getMesesMax())
                .findFirst();

        // An age outside every stage range gets the fixed label "Sin Etapa".
        g.setEtapa(etapaEncontrada.map(EtapaGanadoEntidad::getNombre).orElse("Sin Etapa"));
    }
}
