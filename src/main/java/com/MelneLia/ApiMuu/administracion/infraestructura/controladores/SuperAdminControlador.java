/*
 * Back-office endpoints under /api/superadmin that join user accounts with their subscriptions and
 * cattle counts. Listing clients keeps users whose role is named ROLE_GANADERO and looks up each
 * one's subscription by owner id. The metrics aggregate over all subscriptions plus the total
 * cattle row count. The update endpoint creates or overwrites a client's subscription. Results are
 * returned as loosely typed maps, except the subscription update, which returns the stored entity.
 */
package com.MelneLia.ApiMuu.administracion.infraestructura.controladores;

import com.MelneLia.ApiMuu.administracion.dominio.entidades.Usuario;
import com.MelneLia.ApiMuu.administracion.dominio.puertos.RepositorioUsuario;
import com.MelneLia.ApiMuu.administracion.infraestructura.persistencia.EstadoSuscripcion;
import com.MelneLia.ApiMuu.administracion.infraestructura.persistencia.SuscripcionEntidad;
import com.MelneLia.ApiMuu.administracion.infraestructura.persistencia.SuscripcionRepository;
import com.MelneLia.ApiMuu.trazabilidad.infraestructura.persistencia.GanadoJpaRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/superadmin")
public class SuperAdminControlador {

    private final RepositorioUsuario repositorioUsuario;
    private final SuscripcionRepository suscripcionRepository;
    private final GanadoJpaRepository ganadoRepository;

    public SuperAdminControlador(RepositorioUsuario repositorioUsuario,
            SuscripcionRepository suscripcionRepository,
            GanadoJpaRepository ganadoRepository) {
        this.repositorioUsuario = repositorioUsuario;
        this.suscripcionRepository = suscripcionRepository;
        this.ganadoRepository = ganadoRepository;
    }

    @GetMapping("/clientes")
    public ResponseEntity<List<Map<String, Object>>> listarClientes() {
        // Obtenemos todos y filtramos los GANADEROS (clientes)
        List<Usuario> todos = repositorioUsuario.listar();
        List<Map<String, Object>> response = new ArrayList<>();

        for (Usuario u : todos) {
            // Only the exact name ROLE_GANADERO counts as a client; users without a role, admins
            // and any other role are skipped.
            if (u.getRol() != null && u.getRol().getNombre().equals("ROLE_GANADERO")) {
                Map<String, Object> map = new HashMap<>();
                map.put("id", u.getId());
                map.put("nombreCompleto", u.getNombreCompleto());
                map.put("email", u.getEmail());
                map.put("codigoGanadero", u.getCodigoGanadero());
                map.put("activo", u.isActivo());

                // Obtener su suscripción
                Optional<SuscripcionEntidad> subOpt = suscripcionRepository.findByUsuarioPropietarioId(u.getId());
                // One subscription lookup is made per client, and the finder yields at most one
                // subscription because it returns an Optional.
                if (subOpt.isPresent()) {
                    SuscripcionEntidad sub = subOpt.get();
                    map.put("suscripcion_id", sub.getId());
                    map.put("precioAlquiler", sub.getPrecioAlquiler());
                    map.put("estadoSuscripcion", sub.getEstado());
                    map.put("fechaVencimiento", sub.getFechaVencimiento());
                } else {
                    // Clients without a subscription get only this marker, with no suscripcion_id,
                    // precioAlquiler or fechaVencimiento keys, so consumers must treat those keys
                    // as optional.
                    map.put("estadoSuscripcion", "SIN_SUSCRIPCION");
                }
                response.add(map);
            }
        }
        return ResponseEntity.ok(response);
    }

    @GetMapping("/metricas")
    public ResponseEntity<Map<String, Object>> obtenerMetricas() {
        List<SuscripcionEntidad> suscripciones = suscripcionRepository.findAll();

        // Both figures consider only ACTIVO subscriptions. Example: prices 50 and 30 in ACTIVO and
        // 20 in another state give 2 active clients and 80.0 projected income.
        long totalClientesActivos = suscripciones.stream()
                .filter(s -> s.getEstado() == EstadoSuscripcion.ACTIVO)
                .count();

        double ingresosProyectados = suscripciones.stream()
                .filter(s -> s.getEstado() == EstadoSuscripcion.ACTIVO)
                .mapToDouble(SuscripcionEntidad::getPrecioAlquiler)
                .sum();

        // Counts every cattle row regardless of owner or subscription state.
        long totalVacas = ganadoRepository.count();

        // Map.of builds an unmodifiable map; the three values are boxed numbers.
        return ResponseEntity.ok(Map.of(
                "totalClientesActivos", totalClientesActivos,
                "ingresosMensualesProyectados", ingresosProyectados,
                "totalVacasRegistradas", totalVacas));
    }

    @PutMapping("/clientes/{id}/suscripcion")
    public ResponseEntity<SuscripcionEntidad> actualizarSuscripcion(@PathVariable String id,
            @RequestBody SuscripcionEntidad req) {
        // This is an upsert keyed on the owner id from the path. An existing subscription keeps
        // its own id and gets price, state and expiry overwritten from the body; otherwise a new
        // one is created for that owner with the same three values. Any other fields in the body,
        // including its id, are ignored.
        Optional<SuscripcionEntidad> subOpt = suscripcionRepository.findByUsuarioPropietarioId(id);
        SuscripcionEntidad sub;

        if (subOpt.isPresent()) {
            sub = subOpt.get();
            sub.setPrecioAlquiler(req.getPrecioAlquiler());
            sub.setEstado(req.getEstado());
            sub.setFechaVencimiento(req.getFechaVencimiento());
        } else {
            // Si no tenía, se la creamos
            sub = new SuscripcionEntidad();
            sub.setUsuarioPropietarioId(id);
            sub.setPrecioAlquiler(req.getPrecioAlquiler());
            sub.setEstado(req.getEstado());
            sub.setFechaVencimiento(req.getFechaVencimiento());
        }

        // Responds 200 with whatever the repository returns from save, in both branches.
        return ResponseEntity.ok(suscripcionRepository.save(sub));
    }
}
