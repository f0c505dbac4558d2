package com.MelneLia.ApiMuu.administracion.dominio.puertos;

import com.MelneLia.ApiMuu.administracion.dominio.entidades.Usuario;

import java.util.List;
import java.util.Optional;

/**
 * Puerto del repositorio de usuarios — interfaz del dominio.
 */
public interface RepositorioUsuario {

    Usuario guardar(Usuario usuario);

    Optional<Usuario> buscarPorId(String id);

    /**
     * Empty when no user has that email. CrearUsuarioCasoUso relies on this to refuse duplicates.
     */
    Optional<Usuario> buscarPorEmail(String email);

    List<Usuario> listar();

    /** Elimina al usuario con el id dado. */
    void eliminar(String id);
}
