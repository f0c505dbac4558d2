/*
 * Adapts the domain port for cattle records to a Spring Data repository, converting between the
 * domain Ganado and the persistence GanadoEntidad in both directions. Every read passes each
 * loaded entity through mapearADominio, and the save path maps to an entity, saves it, then maps
 * the stored result back. The class holds no state besides the injected repository.
 */
package com.MelneLia.ApiMuu.trazabilidad.infraestructura.persistencia;

import com.MelneLia.ApiMuu.trazabilidad.dominio.entidades.Ganado;
import com.MelneLia.ApiMuu.trazabilidad.dominio.puertos.RepositorioGanado;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

@Component
public class RepositorioGanadoJpa implements RepositorioGanado {

    private final GanadoJpaRepository jpa;

    public RepositorioGanadoJpa(GanadoJpaRepository jpa) {
        this.jpa = jpa;
    }

    @Override
    public Ganado guardar(Ganado ganado) {
        // Returns the mapping of what save gives back rather than the input, so values set on the
        // way in, such as a generated id or the defaulted estado, reach the caller.
        return mapearADominio(jpa.save(mapearAEntidad(ganado)));
    }

    @Override
    public Optional<Ganado> buscarPorId(String id) {
        return jpa.findById(id).map(this::mapearADominio);
    }

    @Override
    public Optional<Ganado> buscarPorNumeroIdentificacion(String numero) {
        return jpa.findByNumeroIdentificacion(numero).map(this::mapearADominio);
    }

    @Override
    public List<Ganado> listarPorUsuario(String usuarioId) {
        // The argument is matched through the fundo id lookup; when nothing matches, the result is
        // an empty list.
        return jpa.findByFundoId(usuarioId).stream().map(this::mapearADominio).collect(Collectors.toList());
    }

    @Override
    public List<Ganado> listarTodos() {
        return jpa.findAll().stream().map(this::mapearADominio).collect(Collectors.toList());
    }

    @Override
    public void eliminar(String id) {
        jpa.deleteById(id);
    }

    /**
     * Builds the domain object with its sixteen-argument constructor, then copies the acquisition,
     * appearance and exit fields through setters; every value is copied as stored, with no
     * defaults applied on this side.
     */
    private Ganado mapearADominio(GanadoEntidad e) {
        Ganado g = new Ganado(
                e.getId(), e.getNumeroIdentificacion(), e.getRfidTag(), e.getNombre(),
                e.getRaza(), e.getSexo(), e.getFechaNacimiento(), e.getPesoActual(),
                e.getEstado(), e.getProposito(), e.getFundoId(), e.getMadreId(), e.getPadreId(),
                e.getLoteId(), e.getPotreroId(), e.getFechaRegistro());
        // Fields not taken by the constructor
        g.setTipoAdquisicion(e.getTipoAdquisicion());
        g.setFechaAdquisicion(e.getFechaAdquisicion());
        g.setPrecioCompra(e.getPrecioCompra());
        g.setColor(e.getColor());
        g.setMarcasEspeciales(e.getMarcasEspeciales());
        g.setDestinoSalida(e.getDestinoSalida());
        g.setPrecioVenta(e.getPrecioVenta());
        g.setFechaSalida(e.getFechaSalida());
        return g;
    }

    private GanadoEntidad mapearAEntidad(Ganado ganado) {
        GanadoEntidad e = new GanadoEntidad();
        // A null id leaves the entity's id untouched, so the save call sees a record without an
        // id, while a non-null id is carried over unchanged.
        if (ganado.getId() != null) e.setId(ganado.getId());
        e.setNumeroIdentificacion(ganado.getNumeroIdentificacion());
        e.setRfidTag(ganado.getRfidTag());
        e.setNombre(ganado.getNombre());
        e.setRaza(ganado.getRaza());
        e.setSexo(ganado.getSexo());
        e.setFechaNacimiento(ganado.getFechaNacimiento());
        e.setPesoActual(ganado.getPesoActual());
        // A missing estado is stored as "ACTIVO", so saving an animal whose estado is null returns
        // it from guardar with estado "ACTIVO".
        e.setEstado(ganado.getEstado() != null ? ganado.getEstado() : "ACTIVO");
        e.setProposito(ganado.getProposito());
        e.setFundoId(ganado.getFundoId());
        e.setMadreId(ganado.getMadreId());
        e.setPadreId(ganado.getPadreId());
        e.setLoteId(ganado.getLoteId());
        e.setPotreroId(ganado.getPotreroId());
        e.setTipoAdquisicion(ganado.getTipoAdquisicion());
        e.setFechaAdquisicion(ganado.getFechaAdquisicion());
        e.setPrecioCompra(ganado.getPrecioCompra());
        e.setColor(ganado.getColor());
        e.setMarcasEspeciales(ganado.getMarcasEspeciales());
        e.setDestinoSalida(ganado.getDestinoSalida());
        e.setPrecioVenta(ganado.getPrecioVenta());
        e.setFechaSalida(ganado.getFechaSalida());
        // fechaRegistro is copied as given; no date is filled in here when it is null.
        e.setFechaRegistro(ganado.getFechaRegistro());
        return e;
    }
}
