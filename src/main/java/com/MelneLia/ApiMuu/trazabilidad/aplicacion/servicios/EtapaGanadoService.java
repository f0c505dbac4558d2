/*
 * Supplies the cattle stages in ascending mesesMin order, and creates, reads and deletes single
 * stages through the injected repository. The list call fills an empty table with four default
 * stages before returning, so a caller that gets a result from it receives a non-empty list.
 */
package com.MelneLia.ApiMuu.trazabilidad.aplicacion.servicios;

import com.MelneLia.ApiMuu.trazabilidad.infraestructura.persistencia.EtapaGanadoEntidad;
import com.MelneLia.ApiMuu.trazabilidad.infraestructura.persistencia.EtapaGanadoRepository;

import java.util.List;
import java.util.Optional;

import org.springframework.stereotype.Service;

@Service
public class EtapaGanadoService {

    private final EtapaGanadoRepository repositorio;

    public EtapaGanadoService(EtapaGanadoRepository repositorio) {
        this.repositorio = repositorio;
    }

    // Listar. Si no hay ninguna etapa en la BD, sembrar 4 valores por defecto.
    public List<EtapaGanadoEntidad> obtenerOCrearPorDefecto() {
        // Sorting by mesesMin returns the ranges in age order.
        List<EtapaGanadoEntidad> etapas = repositorio.findAllByOrderByMesesMinAsc();
        if (etapas.isEmpty()) {
            // Seeding happens only when the query found nothing. The ranges 0-6, 7-12, 13-24 and
            // 25-999 meet without overlapping, so a 13-month animal matches only Novillo.
            etapas = List.of(
                    crearEntidadBase("Ternero", 0, 6),
                    crearEntidadBase("Destetado", 7, 12),
                    crearEntidadBase("Novillo", 13, 24),
                    crearEntidadBase("Adulto", 25, 999)
            );
            // The list is replaced with what saveAll returns, so callers get the persisted
            // entities.
            etapas = repositorio.saveAll(etapas);
        }
        return etapas;
    }

    /**
     * Seed rows get the fixed owner "SISTEMA" instead of a user id from a request.
     */
    private EtapaGanadoEntidad crearEntidadBase(String nombre, Integer min, Integer max) {
        EtapaGanadoEntidad e = new EtapaGanadoEntidad(nombre, min, max);
        e.setUsuarioId("SISTEMA");
        return e;
    }

    /**
     * The controller also uses this for updates by passing an entity it loaded by id, so save
     * writes over that row.
     */
    public EtapaGanadoEntidad crear(EtapaGanadoEntidad etapa) {
        return repositorio.save(etapa);
    }

    public Optional<EtapaGanadoEntidad> obtenerPorId(String id) {
        return repositorio.findById(id);
    }

    public void eliminar(String id) {
        repositorio.deleteById(id);
    }
}
