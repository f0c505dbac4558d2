/*
 * Implements the domain RepositorioUsuario port on top of JPA, converting between Usuario and
 * UsuarioEntidad in both directions. Every read maps entities to Usuario with the password passed
 * as null. guardar maps the domain object onto an entity, saves it, and maps the saved row back.
 * Roles are resolved by name through RolRepository, and the same name is also written to the
 * entity's legacy role field.
 */
package com.MelneLia.ApiMuu.administracion.infraestructura.persistencia;

import com.MelneLia.ApiMuu.administracion.dominio.entidades.Rol;
import com.MelneLia.ApiMuu.administracion.dominio.entidades.Usuario;
import com.MelneLia.ApiMuu.administracion.dominio.puertos.RepositorioUsuario;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

@Component
public class RepositorioUsuarioJpa implements RepositorioUsuario {

    private final UsuarioJpaRepository jpa;
    private final RolRepository rolJpa;

    public RepositorioUsuarioJpa(UsuarioJpaRepository jpa, RolRepository rolJpa) {
        this.jpa = jpa;
        this.rolJpa = rolJpa;
    }

    @Override
    public Usuario guardar(Usuario usuario) {
        UsuarioEntidad entidad = mapearAEntidad(usuario);
        return mapearADominio(jpa.save(entidad));
    }

    @Override
    public Optional<Usuario> buscarPorId(String id) {
        return jpa.findById(id).map(this::mapearADominio);
    }

    @Override
    public Optional<Usuario> buscarPorEmail(String email) {
        return jpa.findByEmail(email).map(this::mapearADominio);
    }

    @Override
    public List<Usuario> listar() {
        return jpa.findAll().stream().map(this::mapearADominio).collect(Collectors.toList());
    }

    @Override
    public void eliminar(String id) {
        jpa.deleteById(id);
    }

    /**
     * Builds the domain Rol from the entity role's id, name and description, or leaves it null
     * when the entity has no role. Username, telefono and codigoGanadero are set through setters
     * afterwards because the constructor does not take them.
     */
    public Usuario mapearADominio(UsuarioEntidad e) {
        Rol rolDominio = null;
        if (e.getRol() != null) {
            rolDominio = new Rol(e.getRol().getId(), e.getRol().getNombre(), e.getRol().getDescripcion());
        }
        Usuario u = new Usuario(
                e.getId(),
                e.getNombreCompleto(),
                e.getEmail(),
                rolDominio,
                e.getFechaRegistro(),
                e.isActivo(),
                e.getNombreFinca(),
                e.getUbicacionFinca(),
                null, // no mapeamos la password
                e.getGoogleId(),
                e.getFotoUrl());
        // Mapear campos adicionales
        u.setUsername(e.getUsername());
        u.setTelefono(e.getTelefono());
        u.setCodigoGanadero(e.getCodigoGanadero());
        return u;
    }

    private UsuarioEntidad mapearAEntidad(Usuario u) {
        // Un usuario existente parte de su fila guardada, así se conservan password y códigos
        UsuarioEntidad e = u.getId() != null ? jpa.findById(u.getId()).orElseGet(UsuarioEntidad::new) : new UsuarioEntidad();
        // An id with no stored row falls back to a new entity, so the id is copied explicitly to
        // keep it.
        if (u.getId() != null) {
            e.setId(u.getId());
        }
        e.setNombreCompleto(u.getNombreCompleto());
        e.setEmail(u.getEmail());
        // A role name with no matching RolEntidad leaves the entity's role as it was (unset on a
        // new entity), yet the legacy name is still written.
        if (u.getRol() != null) {
            String roleName = u.getRol().getNombre();
            rolJpa.findByNombre(roleName).ifPresent(e::setRol);
            e.setRolLegacy(roleName);
        } else {
            // Rol por defecto: ROLE_GANADERO (usuario normal)
            rolJpa.findByNombre("ROLE_GANADERO").ifPresent(e::setRol);
            e.setRolLegacy("ROLE_GANADERO");
        }
        e.setActivo(u.isActivo());
        e.setNombreFinca(u.getNombreFinca());
        e.setUbicacionFinca(u.getUbicacionFinca());
        e.setGoogleId(u.getGoogleId());
        e.setFotoUrl(u.getFotoUrl());
        // Mapear campos adicionales
        e.setUsername(u.getUsername());
        e.setTelefono(u.getTelefono());
        e.setCodigoGanadero(u.getCodigoGanadero());
        // A null password leaves the stored one in place; mapearADominio passes null for it, so a
        // user read and saved back does not overwrite the stored hash.
        if (u.getPassword() != null) {
            e.setPassword(u.getPassword());
        }
        return e;
    }
}
