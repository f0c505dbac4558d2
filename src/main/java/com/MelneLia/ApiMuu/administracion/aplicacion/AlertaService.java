/*
 * Gathers the active alerts for one user on each call by querying six repositories and turning
 * matching vaccinations, weight drops, open inseminations and transfers into maps that share the
 * keys tipo, nivel, mensaje, fecha, animal and animalId. The service keeps no state of its own and
 * only reads through the injected repositories; it never saves anything. Each section appends to
 * one shared list, which is sorted by urgency and then date before it is returned. Many rows
 * trigger an extra findById lookup, so the number of queries grows with the number of records.
 */
package com.MelneLia.ApiMuu.administracion.aplicacion;

import com.MelneLia.ApiMuu.produccion.infraestructura.persistencia.PesajeEntidad;
import com.MelneLia.ApiMuu.produccion.infraestructura.persistencia.PesajeJpaRepository;
import com.MelneLia.ApiMuu.reproduccion.infraestructura.persistencia.InseminacionEntidad;
import com.MelneLia.ApiMuu.reproduccion.infraestructura.persistencia.InseminacionJpaRepository;
import com.MelneLia.ApiMuu.reproduccion.infraestructura.persistencia.PartoJpaRepository;
import com.MelneLia.ApiMuu.sanidad.infraestructura.persistencia.VacunacionEntidad;
import com.MelneLia.ApiMuu.sanidad.infraestructura.persistencia.VacunacionJpaRepository;
import com.MelneLia.ApiMuu.transferencia.infraestructura.persistencia.TransferenciaEntidad;
import com.MelneLia.ApiMuu.transferencia.infraestructura.persistencia.TransferenciaJpaRepository;
import com.MelneLia.ApiMuu.trazabilidad.infraestructura.persistencia.GanadoEntidad;
import com.MelneLia.ApiMuu.trazabilidad.infraestructura.persistencia.GanadoJpaRepository;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class AlertaService {

    /**
     * Read-only dependencies injected through the constructor; obtenerAlertasActivas is the only
     * method that uses them.
     */
    private final VacunacionJpaRepository vacunacionRepo;
    private final PesajeJpaRepository pesajeRepo;
    private final GanadoJpaRepository ganadoRepo;
    private final InseminacionJpaRepository inseminacionRepo;
    private final PartoJpaRepository partoRepo;
    private final TransferenciaJpaRepository transferenciaRepo;

    public AlertaService(VacunacionJpaRepository vacunacionRepo,
                         PesajeJpaRepository pesajeRepo,
                         GanadoJpaRepository ganadoRepo,
                         InseminacionJpaRepository inseminacionRepo,
                         PartoJpaRepository partoRepo,
                         TransferenciaJpaRepository transferenciaRepo) {
        this.vacunacionRepo = vacunacionRepo;
        this.pesajeRepo = pesajeRepo;
        this.ganadoRepo = ganadoRepo;
        this.inseminacionRepo = inseminacionRepo;
        this.partoRepo = partoRepo;
        this.transferenciaRepo = transferenciaRepo;
    }

    /**
     * usuarioId serves both as the owner of vaccinations, inseminations and transfers and as the
     * fundoId for the animal list; the result is a new mutable list, empty when nothing matches.
     */
    public List<Map<String, Object>> obtenerAlertasActivas(String usuarioId) {
        List<Map<String, Object>> alertas = new ArrayList<>();
        // Taken once so every section compares against the same day, even if the call runs across
        // midnight.
        LocalDate hoy = LocalDate.now();

        // 🔹 ALERTA: Refuerzos de Vacunación Urgentes
        List<VacunacionEntidad> proximasVacunas = vacunacionRepo
                .findByUsuarioIdAndFechaProximoRefuerzoBetween(usuarioId, hoy.minusDays(60), hoy.plusDays(30));

        // The query window keeps boosters from 60 days overdue to 30 days ahead; a booster due 61
        // days ago is never fetched and so never alerted.
        for (VacunacionEntidad v : proximasVacunas) {
            // FILTRO 1: ¿El animal sigue existiendo en el fundo?
            GanadoEntidad animal = ganadoRepo.findById(v.getGanadoId()).orElse(null);
            // Vaccinations of animals that no longer exist produce no alert; the birth section
            // below uses the same check.
            if (animal == null) continue; // Omitir si el animal fue eliminado del sistema

            // FILTRO 2: ¿Ya se aplicó esta vacuna?
            var historialAnimal = vacunacionRepo.findByGanadoId(animal.getId());

            // A booster counts as done when the animal has any record of the same vaccine name,
            // ignoring case, applied strictly after this one; v itself is in the history but never
            // matches because a date is not after itself, and a second record on the same day does
            // not count either.
            boolean yaAplicada = historialAnimal.stream().anyMatch(vac ->
                    vac.getNombreVacuna().equalsIgnoreCase(v.getNombreVacuna()) &&
                            vac.getFechaAplicacion().isAfter(v.getFechaAplicacion())
            );

            if (yaAplicada) continue; // Omitir si la alerta ya fue cumplida y registrada

            // Si pasó los filtros, generamos la alerta
            Map<String, Object> alerta = new HashMap<>();
            alerta.put("tipo", "SANIDAD");
            // Due before today is CRITICO, due today or later is ADVERTENCIA: a booster due 3 days
            // ago is critical, one due in 3 days is a warning.
            alerta.put("nivel", v.getFechaProximoRefuerzo().isBefore(hoy) ? "CRITICO" : "ADVERTENCIA");
            alerta.put("mensaje", "Vacuna pendiente: " + v.getNombreVacuna() + " para " + animal.getNombre());
            alerta.put("fecha", v.getFechaProximoRefuerzo());
            alerta.put("animal", animal.getNombre());
            alerta.put("animalId", animal.getId());
            alertas.add(alerta);
        }

        // 🔹 ALERTA: Bajo Peso / Pérdida de Peso en Producción
        List<GanadoEntidad> misAnimales = ganadoRepo.findByFundoId(usuarioId);
        // Every animal of the fund is checked with no date limit, so an old pair of weighings
        // keeps raising the alert until a newer weighing is added.
        for (GanadoEntidad animal : misAnimales) {
            List<PesajeEntidad> pesajes = pesajeRepo.findByGanadoIdOrderByFechaPesajeDesc(animal.getId());
            // Animals with fewer than two weighings are skipped; index 0 is the newest only
            // because the query orders by date descending.
            if (pesajes.size() >= 2) {
                PesajeEntidad ultimo = pesajes.get(0);
                PesajeEntidad penultimo = pesajes.get(1);
                // Positive means weight was lost: 320 kg then 312 kg gives 8.0, an ADVERTENCIA;
                // 320 then 308 gives 12.0, CRITICO; a drop of 4.9 or any gain gives no alert.
                double diferencia = penultimo.getPesoKg() - ultimo.getPesoKg();

                if (diferencia >= 5.0) {
                    Map<String, Object> alerta = new HashMap<>();
                    alerta.put("tipo", "PRODUCCION");
                    alerta.put("nivel", diferencia >= 10.0 ? "CRITICO" : "ADVERTENCIA");
                    // String.format uses the default locale, so the decimal separator in the
                    // message can be a comma.
                    alerta.put("mensaje", "Pérdida de peso: " + String.format("%.1f", diferencia) + "kg en " + animal.getNombre());
                    alerta.put("fecha", ultimo.getFechaPesaje());
                    alerta.put("animal", animal.getNombre());
                    alerta.put("animalId", animal.getId());
                    alertas.add(alerta);
                }
            }
        }

        // 🔹 ALERTA: Próximos Partos (TODAS las inseminaciones no finalizadas)
        List<InseminacionEntidad> proximosPartos = inseminacionRepo
                .findByUsuarioIdAndFechaProbablePartoBetweenAndResultadoIn(
                        usuarioId,
                        hoy.minusDays(60), // Incluir partos atrasados (hasta 60 días)
                        hoy.plusDays(60),  // Partos futuros
                        List.of("PENDIENTE", "EXITOSA", "GESTANTE")
                );

        // Candidates are inseminations with result PENDIENTE, EXITOSA or GESTANTE and a probable
        // birth date from 60 days ago to 60 days ahead; one already linked to a recorded birth is
        // skipped.
        for (InseminacionEntidad i : proximosPartos) {
            boolean parto = partoRepo.existsByInseminacionId(i.getId());
            if (!parto) {
                GanadoEntidad animal = ganadoRepo.findById(i.getGanadoId()).orElse(null);
                if (animal == null) continue;

                Map<String, Object> alerta = new HashMap<>();
                alerta.put("tipo", "REPRO");
                // Same rule as vaccines: an expected date already in the past is CRITICO.
                alerta.put("nivel", i.getFechaProbableParto().isBefore(hoy) ? "CRITICO" : "ADVERTENCIA");
                alerta.put("mensaje", "Parto próximo: " + animal.getNombre() + " para el " + i.getFechaProbableParto());
                alerta.put("fecha", i.getFechaProbableParto());
                alerta.put("animal", animal.getNombre());
                alerta.put("animalId", animal.getId());
                // Only birth alerts carry inseminacionId, so consumers must not expect it on other
                // types.
                alerta.put("inseminacionId", i.getId());
                alertas.add(alerta);
            }
        }

        // 🔹 ALERTA: Transferencias Recientes
        LocalDateTime haceUnaSemana = LocalDateTime.now().minusDays(7);

        // 🔹 Ofertas de COMPRA pendientes (como comprador) - SIN LÍMITE de tiempo
        List<TransferenciaEntidad> comprasPendientes = transferenciaRepo
                .findByCompradorIdAndEstadoOrderByFechaInicioDesc(usuarioId, "PENDIENTE");
        // Pending offers where the user is the buyer are listed at any age and always as
        // ADVERTENCIA; a missing animal falls back to the name Ganado while the stored animalId is
        // kept.
        for (TransferenciaEntidad t : comprasPendientes) {
            GanadoEntidad animal = ganadoRepo.findById(t.getAnimalId()).orElse(null);
            String nombreAnimal = animal != null ? animal.getNombre() : "Ganado";

            Map<String, Object> alerta = new HashMap<>();
            alerta.put("tipo", "TRANSFERENCIA");
            alerta.put("nivel", "ADVERTENCIA");
            alerta.put("mensaje", "Oferta de compra pendiente: " + nombreAnimal + " por S/ " + t.getPrecio());
            // fecha must be a LocalDate or null because the sort below casts it, so the
            // LocalDateTime here is cut to its date.
            alerta.put("fecha", t.getFechaInicio().toLocalDate());
            alerta.put("animal", nombreAnimal);
            alerta.put("animalId", t.getAnimalId());
            alertas.add(alerta);
        }

        // 🔹 Venta exitosa (como vendedor)
        List<TransferenciaEntidad> misVentas = transferenciaRepo.findByVendedorIdOrderByFechaInicioDesc(usuarioId);
        // Seller side: a COMPLETADA sale alerts only if fechaCompletada is strictly after now
        // minus 7 days, and a CANCELADA one only if fechaInicio is, so a transfer started 8 days
        // ago and cancelled yesterday gives no alert; PENDIENTE and other states add nothing here.
        for (TransferenciaEntidad t : misVentas) {
            if ("COMPLETADA".equals(t.getEstado()) && t.getFechaCompletada() != null &&
                    t.getFechaCompletada().isAfter(haceUnaSemana)) {

                GanadoEntidad animal = ganadoRepo.findById(t.getAnimalId()).orElse(null);
                String nombreAnimal = animal != null ? animal.getNombre() : "Ganado";

                Map<String, Object> alerta = new HashMap<>();
                alerta.put("tipo", "TRANSFERENCIA");
                alerta.put("nivel", "INFO");
                alerta.put("mensaje", "¡Venta exitosa! Has vendido a " + nombreAnimal + " por S/ " + t.getPrecio());
                alerta.put("fecha", t.getFechaCompletada().toLocalDate());
                alerta.put("animal", nombreAnimal);
                alerta.put("animalId", t.getAnimalId());
                alertas.add(alerta);
            }
            // 🔹 Venta cancelada
            else if ("CANCELADA".equals(t.getEstado()) && t.getFechaInicio().isAfter(haceUnaSemana)) {
                GanadoEntidad animal = ganadoRepo.findById(t.getAnimalId()).orElse(null);
                String nombreAnimal = animal != null ? animal.getNombre() : "Ganado";

                Map<String, Object> alerta = new HashMap<>();
                alerta.put("tipo", "TRANSFERENCIA");
                alerta.put("nivel", "ADVERTENCIA");
                alerta.put("mensaje", "Venta cancelada: Transferencia de " + nombreAnimal + " cancelada");
                alerta.put("fecha", t.getFechaInicio().toLocalDate());
                alerta.put("animal", nombreAnimal);
                alerta.put("animalId", t.getAnimalId());
                alertas.add(alerta);
            }
        }

        // 🔹 Compra completada (como comprador)
        List<TransferenciaEntidad> misCompras = transferenciaRepo.findByCompradorIdOrderByFechaInicioDesc(usuarioId);
        // Buyer side mirrors the seller loop; pending purchases were already handled by the
        // earlier query, so this loop adds only completed and cancelled ones.
        for (TransferenciaEntidad t : misCompras) {
            if ("COMPLETADA".equals(t.getEstado()) && t.getFechaCompletada() != null &&
                    t.getFechaCompletada().isAfter(haceUnaSemana)) {

                GanadoEntidad animal = ganadoRepo.findById(t.getAnimalId()).orElse(null);
                String nombreAnimal = animal != null ? animal.getNombre() : "Ganado";

                Map<String, Object> alerta = new HashMap<>();
                alerta.put("tipo", "TRANSFERENCIA");
                alerta.put("nivel", "INFO");
                alerta.put("mensaje", "¡Compra exitosa! Has adquirido a " + nombreAnimal + " por S/ " + t.getPrecio());
                alerta.put("fecha", t.getFechaCompletada().toLocalDate());
                alerta.put("animal", nombreAnimal);
                alerta.put("animalId", t.getAnimalId());
                alertas.add(alerta);
            }
            // 🔹 Compra cancelada
            else if ("CANCELADA".equals(t.getEstado()) && t.getFechaInicio().isAfter(haceUnaSemana)) {
                GanadoEntidad animal = ganadoRepo.findById(t.getAnimalId()).orElse(null);
                String nombreAnimal = animal != null ? animal.getNombre() : "Ganado";

                Map<String, Object> alerta = new HashMap<>();
                alerta.put("tipo", "TRANSFERENCIA");
                alerta.put("nivel", "ADVERTENCIA");
                alerta.put("mensaje", "Compra cancelada: Transferencia de " + nombreAnimal + " cancelada");
                alerta.put("fecha", t.getFechaInicio().toLocalDate());
                alerta.put("animal", nombreAnimal);
                alerta.put("animalId", t.getAnimalId());
                alertas.add(alerta);
            }
        }

        // Ordenar alertas por nivel de urgencia (CRITICO primero) y luego por fecha
        alertas.sort((a, b) -> {
            // Every alert must carry a non-null nivel, since it is dereferenced here; between
            // levels CRITICO wins outright, and ADVERTENCIA sorts before INFO by plain
            // alphabetical comparison, giving CRITICO, ADVERTENCIA, INFO.
            String nivelA = (String) a.get("nivel");
            String nivelB = (String) b.get("nivel");

            // Within one level, older dates come first and alerts without a date go last.
            if (nivelA.equals(nivelB)) {
                // Mismo nivel: ordenar por fecha (más antigua primero)
                LocalDate fechaA = (LocalDate) a.get("fecha");
                LocalDate fechaB = (LocalDate) b.get("fecha");

                if (fechaA == null && fechaB == null) return 0;
                if (fechaA == null) return 1;
                if (fechaB == null) return -1;

                return fechaA.compareTo(fechaB);
            }

            // Diferente nivel: CRITICO primero, luego ADVERTENCIA, luego INFO
            return nivelA.equals("CRITICO") ? -1 : nivelB.equals("CRITICO") ? 1 : nivelA.compareTo(nivelB);
        });

        // The list may hold several alerts for one animal, for example a pending vaccine and a
        // weight drop.
        return alertas;
    }
}
