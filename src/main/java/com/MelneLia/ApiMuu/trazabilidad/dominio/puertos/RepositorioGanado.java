/*
 * Declares the persistence port for Ganado: saving, lookup by id or identification number
 * returning Optional, listing by user or across all users, and deletion by id.
 */
package com.MelneLia.ApiMuu.trazabilidad.dominio.puertos;

import com.MelneLia.ApiMuu.trazabilidad.dominio.entidades.Ganado;

import java.util.List;
import java.util.Optional;

public interface RepositorioGanado {

    Ganado guardar(Ganado ganado);

    Optional<Ganado> buscarPorId(String id);

    Optional<Ganado> buscarPorNumeroIdentificacion(String numeroIdentificacion);

    List<Ganado> listarPorUsuario(String usuarioId);

    // Lista todos los animales de todos los usuarios
    List<Ganado> listarTodos();

    void eliminar(String id);
}
