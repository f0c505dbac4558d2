/*
 * Runs the sale of an animal from one rancher to another. iniciar records a transfer and either
 * completes it at once when both signatures arrive, or saves it without setting a state, marks the
 * animal EN_TRANSITO and emails the buyer; aceptar and cancelar then act only on transfers whose
 * estado is PENDIENTE. Completing a sale, by either path, moves the animal's fundoId to the buyer
 * and marks it ACTIVO as a COMPRA at the agreed price. It also writes an INGRESO for the seller
 * and an EGRESO for the buyer, and frees the RFID chip linked to the animal. Each public write
 * method is transactional, so a ResponseStatusException thrown partway rolls back the saves made
 * before it.
 */
package com.MelneLia.ApiMuu.transferencia.aplicacion;

import com.MelneLia.ApiMuu.administracion.infraestructura.persistencia.UsuarioEntidad;
import com.MelneLia.ApiMuu.administracion.infraestructura.persistencia.UsuarioJpaRepository;
import com.MelneLia.ApiMuu.auth.EmailService;
import com.MelneLia.ApiMuu.finanzas.infraestructura.persistencia.TransaccionFinancieraEntidad;
import com.MelneLia.ApiMuu.finanzas.infraestructura.persistencia.TransaccionFinancieraRepository;
import com.MelneLia.ApiMuu.rfid.infraestructura.persistencia.RfidChipJpaRepository;
import com.MelneLia.ApiMuu.transferencia.infraestructura.persistencia.TransferenciaEntidad;
import com.MelneLia.ApiMuu.transferencia.infraestructura.persistencia.TransferenciaJpaRepository;
import com.MelneLia.ApiMuu.trazabilidad.infraestructura.persistencia.GanadoEntidad;
import com.MelneLia.ApiMuu.trazabilidad.infraestructura.persistencia.GanadoJpaRepository;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.server.ResponseStatusException;

@Service
public class TransferenciaService {

    /**
     * Repositories for transfers, animals, users, RFID chips and financial transactions, plus the
     * mail sender; all are injected through the constructor and never reassigned.
     */
    private final TransferenciaJpaRepository transferenciaRepo;
    private final GanadoJpaRepository ganadoRepo;
    private final UsuarioJpaRepository usuarioRepo;
    private final RfidChipJpaRepository chipRepo;
    private final EmailService emailService;
    private final TransaccionFinancieraRepository transaccionRepo;

    public TransferenciaService(TransferenciaJpaRepository transferenciaRepo,
                                 GanadoJpaRepository ganadoRepo,
                                 UsuarioJpaRepository usuarioRepo,
                                 RfidChipJpaRepository chipRepo,
                                 EmailService emailService,
                                 TransaccionFinancieraRepository transaccionRepo) {
        this.transferenciaRepo = transferenciaRepo;
        this.ganadoRepo = ganadoRepo;
        this.usuarioRepo = usuarioRepo;
        this.chipRepo = chipRepo;
        this.emailService = emailService;
        this.transaccionRepo = transaccionRepo;
    }

    /**
     * Starts a sale by seller vendedorId from the raw request map, reading animalId,
     * emailComprador, precio, notas, firmaVendedor and firmaComprador. Checks run in order: the
     * animal exists, the seller owns it, the buyer exists, the buyer is not the seller, and the
     * seller has no pending transfer for that animal. The first failure throws 404, 403, 404, 400
     * or 409 before anything is written.
     */
    @Transactional
    public TransferenciaEntidad iniciar(String vendedorId, Map<String, Object> body) {
        String animalId = (String) body.get("animalId");
        String emailComprador = (String) body.get("emailComprador");
        // The price is parsed from its string form, so JSON 1500 and "1500.50" both work; a
        // missing key throws NullPointerException and a non-numeric value throws
        // NumberFormatException here, before any lookup.
        BigDecimal precio = new BigDecimal(body.get("precio").toString());
        // getOrDefault only covers an absent key; an explicit null notas value stays null.
        String notas = (String) body.getOrDefault("notas", "");

        // 1. Validar animal
        GanadoEntidad animal = ganadoRepo.findById(animalId)
                .orElseThrow(() -> new ResponseStatusException(HttpStatus.NOT_FOUND, "Animal no encontrado"));

        // Ownership means the animal's fundoId equals the seller's id, the same field that is
        // later overwritten with the buyer's id.
        if (!animal.getFundoId().equals(vendedorId)) {
            throw new ResponseStatusException(HttpStatus.FORBIDDEN, "El animal no te pertenece");
        }

        // 2. Validar comprador
        UsuarioEntidad comprador = usuarioRepo.findByEmail(emailComprador)
                .orElseThrow(() -> new ResponseStatusException(HttpStatus.NOT_FOUND, "No existe un ganadero registrado con ese email"));

        if (comprador.getId().equals(vendedorId)) {
            throw new ResponseStatusException(HttpStatus.BAD_REQUEST, "No puedes venderte un animal a ti mismo");
        }

        // 3. Verificar que no haya otra transferencia pendiente para este animal
        boolean tienePendiente = transferenciaRepo
                .findByVendedorIdOrderByFechaInicioDesc(vendedorId).stream()
                .anyMatch(t -> t.getAnimalId().equals(animalId) && "PENDIENTE".equals(t.getEstado()));
        // The duplicate search only scans transfers where this user is the seller, matching on
        // animalId plus the PENDIENTE estado within that list.
        if (tienePendiente) {
            throw new ResponseStatusException(HttpStatus.CONFLICT, "Ya tienes una transferencia PENDIENTE para este animal");
        }

        // 4. Crear la transferencia
        TransferenciaEntidad t = new TransferenciaEntidad();
        // The buyer is stored by the id resolved from emailComprador, not by the email itself.
        t.setAnimalId(animalId);
        t.setVendedorId(vendedorId);
        t.setCompradorId(comprador.getId());
        t.setPrecio(precio);
        t.setNotas(notas);

        String firmaV = (String) body.get("firmaVendedor");
        String firmaC = (String) body.get("firmaComprador");
        
        // Signatures are stored whenever present, even when blank, but only a pair of non-blank
        // signatures completes the sale below.
        if (firmaV != null) t.setFirmaVendedor(firmaV);
        if (firmaC != null) t.setFirmaComprador(firmaC);

        // Ambas firmas recibidas: la transferencia se completa en el acto
        if (firmaV != null && !firmaV.isBlank() && firmaC != null && !firmaC.isBlank()) {
            // Example: firmaVendedor "abc" with a blank firmaComprador fails the isBlank test and
            // falls to the pending branch, which leaves the animal EN_TRANSITO.
            t.setEstado("COMPLETADA");
            t.setFechaCompletada(LocalDateTime.now());
            
            // Aplicar traspaso de inmediato
            animal.setFundoId(comprador.getId());
            animal.setEstado("ACTIVO");
            animal.setTipoAdquisicion("COMPRA");
            animal.setPrecioCompra(precio.doubleValue());
            animal.setFechaAdquisicion(java.time.LocalDate.now());
            // The animal is saved before desvincularTag reloads it by id to clear rfidTag, so the
            // ownership changes and the cleared tag end up on the same record.
            ganadoRepo.save(animal);

            // Registrar Transacciones Financieras
            generarTransaccionVenta(vendedorId, animal.getId(), animal.getNombre(), precio.doubleValue());
            // Seller and buyer each get one ledger entry for the same amount, keyed to their own
            // id as fundoId.
            generarTransaccionCompra(comprador.getId(), animal.getId(), animal.getNombre(), precio.doubleValue());
            
            // Desvincular Tag RFID para que sea recargado por el comprador
            desvincularTag(animalId);
            
        } else {
            // Pendiente de aprobación del comprador
            animal.setEstado("EN_TRANSITO");
            // cancelar sets this EN_TRANSITO mark back to ACTIVO; aceptar also replaces it with
            // ACTIVO when the sale completes.
            ganadoRepo.save(animal);

            // Only the pending path notifies the buyer; the offer shows the animal's name and the
            // BigDecimal price as written, e.g. $1500.50.
            emailService.enviarCorreoHtml(
                    emailComprador,
                    "Nueva Oferta de Ganado en MelneLia 🐄",
                    "<h1>¡Hola de nuevo!</h1><p>Tienes una nueva oferta de venta para el animal <b>" + animal.getNombre() + 
                    "</b> por un precio de <b>$" + precio + "</b>.</p>" +
                    "<p>Ingresa a la App MelneLia para revisar los detalles y aceptar la transferencia.</p>"
            );
        }

        // Both paths write the transfer row last, so any check that throws earlier leaves no
        // transfer saved.
        return transferenciaRepo.save(t);
    }

    /**
     * Completes a pending transfer. Only the buyer named on it may accept (403 otherwise), and
     * only while its estado is PENDIENTE (409 otherwise), so a second accept or an accept after
     * cancelar fails.
     */
    @Transactional
    public TransferenciaEntidad aceptar(String compradorId, String transferenciaId, String loteId, String potreroId) {
        TransferenciaEntidad t = transferenciaRepo.findById(transferenciaId)
                .orElseThrow(() -> new ResponseStatusException(HttpStatus.NOT_FOUND, "Transferencia no encontrada"));

        if (!t.getCompradorId().equals(compradorId)) {
            throw new ResponseStatusException(HttpStatus.FORBIDDEN, "Esta transferencia no es para ti");
        }
        if (!"PENDIENTE".equals(t.getEstado())) {
            throw new ResponseStatusException(HttpStatus.CONFLICT, "La transferencia ya fue procesada");
        }

        // Obtener el animal
        GanadoEntidad animal = ganadoRepo.findById(t.getAnimalId())
                .orElseThrow(() -> new ResponseStatusException(HttpStatus.NOT_FOUND, "Animal no encontrado"));

        // Hacer el traspaso
        animal.setFundoId(compradorId);
        // loteId and potreroId are written as given, so a null value, as when the request has no
        // body, clears the animal's previous lote or potrero.
        animal.setLoteId(loteId);
        animal.setPotreroId(potreroId);
        animal.setEstado("ACTIVO");
        animal.setTipoAdquisicion("COMPRA");
        // The price goes from BigDecimal to double for the animal and for both ledger entries.
        animal.setPrecioCompra(t.getPrecio().doubleValue());
        animal.setFechaAdquisicion(java.time.LocalDate.now());
        ganadoRepo.save(animal);

        // Registrar Transacciones Financieras
        generarTransaccionVenta(t.getVendedorId(), animal.getId(), animal.getNombre(), t.getPrecio().doubleValue());
        generarTransaccionCompra(compradorId, animal.getId(), animal.getNombre(), t.getPrecio().doubleValue());

        // Marcar como completada
        t.setEstado("COMPLETADA");
        t.setFechaCompletada(LocalDateTime.now());

        // Notificar al vendedor por email
        UsuarioEntidad vendedor = usuarioRepo.findById(t.getVendedorId()).orElse(null);
        if (vendedor != null) {
            emailService.enviarCorreoHtml(
                    vendedor.getEmail(),
                    "¡Venta Completada! MelneLia 🏆",
                    "<h1>¡Felicidades!</h1><p>La transferencia del animal <b>" + animal.getNombre() + 
                    "</b> ha sido aceptada por el comprador.</p>" +
                    "<p>El animal ya ha sido trasladado digitalmente al inventario del nuevo dueño.</p>"
            );
        }

        // Desvincular Tag RFID para que sea recargado por el comprador
        desvincularTag(t.getAnimalId());

        // Returns the saved transfer with estado COMPLETADA and its completion time.
        return transferenciaRepo.save(t);
    }

    /**
     * Frees the RFID link in both directions: the chip found by ganadoId loses its animal and
     * becomes DISPONIBLE, and the animal's rfidTag is cleared. A missing chip or animal is skipped
     * without error, so an animal with no chip still transfers.
     */
    private void desvincularTag(String animalId) {
        // Buscar el chip asociado al animal y liberarlo
        chipRepo.findByGanadoId(animalId).ifPresent(chip -> {
            chip.setGanadoId(null);
            chip.setEstado("DISPONIBLE");
            chipRepo.save(chip);
        });

        // También limpiar el campo rfidTag en la entidad de ganado
        ganadoRepo.findById(animalId).ifPresent(animal -> {
            animal.setRfidTag(null);
            ganadoRepo.save(animal);
        });
    }

    /**
     * Either participant may cancel, but only while the transfer is PENDIENTE, so a completed sale
     * cannot be undone here. The animal goes back to ACTIVO, a missing animal is ignored, and
     * fechaCompletada stays unset.
     */
    @Transactional
    public TransferenciaEntidad cancelar(String usuarioId, String transferenciaId) {
        TransferenciaEntidad t = transferenciaRepo.findById(transferenciaId)
                .orElseThrow(() -> new ResponseStatusException(HttpStatus.NOT_FOUND, "Transferencia no encontrada"));

        boolean esParticipante = t.getVendedorId().equals(usuarioId) || t.getCompradorId().equals(usuarioId);
        if (!esParticipante) {
            throw new ResponseStatusException(HttpStatus.FORBIDDEN, "No tienes permiso para cancelar esta transferencia");
        }
        if (!"PENDIENTE".equals(t.getEstado())) {
            throw new ResponseStatusException(HttpStatus.CONFLICT, "Solo se pueden cancelar transferencias PENDIENTES");
        }

        // Restaurar estado del animal
        ganadoRepo.findById(t.getAnimalId()).ifPresent(animal -> {
            animal.setEstado("ACTIVO");
            ganadoRepo.save(animal);
        });

        t.setEstado("CANCELADA");
        return transferenciaRepo.save(t);
    }

    /**
     * Newest first by fechaInicio; iniciar reuses the same query for its duplicate check.
     */
    public List<TransferenciaEntidad> listarVentas(String vendedorId) {
        return transferenciaRepo.findByVendedorIdOrderByFechaInicioDesc(vendedorId);
    }

    public List<TransferenciaEntidad> listarCompras(String compradorId) {
        return transferenciaRepo.findByCompradorIdOrderByFechaInicioDesc(compradorId);
    }

    /**
     * Records the seller's income as one unit of GLOBAL_VENTA_ANIMAL dated today, with
     * referenciaId pointing at the animal. When the animal has no name the description falls back
     * to its id, e.g. "Venta de animal A1".
     */
    private void generarTransaccionVenta(String fundoId, String animalId, String nombreAnimal, double precio) {
        TransaccionFinancieraEntidad t = new TransaccionFinancieraEntidad();
        t.setTipo("INGRESO");
        t.setCategoriaId("GLOBAL_VENTA_ANIMAL");
        t.setCantidad(1.0);
        t.setUnidadMedidaId("GLOBAL_UNIDAD");
        t.setMonto(precio);
        t.setFecha(java.time.LocalDate.now());
        t.setDescripcion("Venta de animal " + (nombreAnimal != null ? nombreAnimal : animalId));
        t.setReferenciaId(animalId);
        t.setFundoId(fundoId);
        transaccionRepo.save(t);
    }

    /**
     * Mirror of generarTransaccionVenta for the buyer: an EGRESO under GLOBAL_COMPRA_ANIMAL with
     * the same amount and animal reference. A 1500.0 sale therefore gives both entries monto
     * 1500.0, and only tipo tells income from expense.
     */
    private void generarTransaccionCompra(String fundoId, String animalId, String nombreAnimal, double precio) {
        TransaccionFinancieraEntidad t = new TransaccionFinancieraEntidad();
        t.setTipo("EGRESO");
        t.setCategoriaId("GLOBAL_COMPRA_ANIMAL");
        t.setCantidad(1.0);
        t.setUnidadMedidaId("GLOBAL_UNIDAD");
        t.setMonto(precio);
        t.setFecha(java.time.LocalDate.now());
        t.setDescripcion("Compra de animal " + (nombreAnimal != null ? nombreAnimal : animalId));
        t.setReferenciaId(animalId);
        t.setFundoId(fundoId);
        transaccionRepo.save(t);
    }
}
