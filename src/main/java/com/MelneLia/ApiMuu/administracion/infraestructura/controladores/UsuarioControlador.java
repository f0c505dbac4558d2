/*
 * Exposes the /api/usuarios REST endpoints for creating, updating, listing, searching, fetching
 * and deleting users, and for listing the modules the caller's role may see. Creation goes through
 * the CrearUsuarioCasoUso use case, and a welcome email follows. Partial updates and lookups by
 * email work on the JPA entity through UsuarioJpaRepository. Reads that return a Usuario go
 * through the RepositorioUsuario port, whose mapping leaves the password null. Unknown ids or
 * emails become 404 responses through ResponseStatusException.
 */
package com.MelneLia.ApiMuu.administracion.infraestructura.controladores;

import com.MelneLia.ApiMuu.administracion.aplicacion.casosuso.CrearUsuarioCasoUso;
import com.MelneLia.ApiMuu.administracion.aplicacion.dtos.ActualizarUsuarioDto;
import com.MelneLia.ApiMuu.administracion.aplicacion.dtos.CrearUsuarioDto;
import com.MelneLia.ApiMuu.administracion.dominio.entidades.Usuario;
import com.MelneLia.ApiMuu.administracion.dominio.puertos.RepositorioUsuario;
import com.MelneLia.ApiMuu.administracion.infraestructura.persistencia.ModuloEntidad;
import com.MelneLia.ApiMuu.administracion.infraestructura.persistencia.PermisoRolModuloRepository;
import com.MelneLia.ApiMuu.administracion.infraestructura.persistencia.RolRepository;
import com.MelneLia.ApiMuu.administracion.infraestructura.persistencia.UsuarioEntidad;
import com.MelneLia.ApiMuu.administracion.infraestructura.persistencia.UsuarioJpaRepository;
import com.MelneLia.ApiMuu.auth.EmailService;
import com.MelneLia.ApiMuu.auth.JwtUtils;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.validation.Valid;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.server.ResponseStatusException;

@Tag(name = "Usuarios", description = "Administración de usuarios y perfiles")
@RestController
@RequestMapping("/api/usuarios")
public class UsuarioControlador {

    private final CrearUsuarioCasoUso crearUsuarioCasoUso;
    /**
     * The user store is reached two ways: the domain port yields Usuario without password, while
     * jpaRepo yields the entity with every stored column, used where fields must be changed in
     * place or found by email.
     */
    private final RepositorioUsuario repositorioUsuario;
    private final UsuarioJpaRepository jpaRepo;
    private final PermisoRolModuloRepository permisoRepo;
    private final RolRepository rolRepo;
    private final JwtUtils jwtUtils;
    private final EmailService emailService;
    private final PasswordEncoder passwordEncoder;

    public UsuarioControlador(
            CrearUsuarioCasoUso crearUsuarioCasoUso,
            RepositorioUsuario repositorioUsuario,
            UsuarioJpaRepository jpaRepo,
            PermisoRolModuloRepository permisoRepo,
            RolRepository rolRepo,
            JwtUtils jwtUtils,
            EmailService emailService,
            PasswordEncoder passwordEncoder) {
        this.crearUsuarioCasoUso = crearUsuarioCasoUso;
        this.repositorioUsuario = repositorioUsuario;
        this.jpaRepo = jpaRepo;
        this.permisoRepo = permisoRepo;
        this.rolRepo = rolRepo;
        this.jwtUtils = jwtUtils;
        this.emailService = emailService;
        this.passwordEncoder = passwordEncoder;
    }

    /**
     * The welcome email receives the email, name and password exactly as sent in the request body.
     * Any exception from it is only printed to stderr, so the 201 with the created user is
     * returned whether or not the mail went out.
     */
    @PostMapping
    public ResponseEntity<Usuario> crear(@Valid @RequestBody CrearUsuarioDto dto) {
        Usuario usuario = crearUsuarioCasoUso.ejecutar(dto);
        try {
            emailService.enviarCorreoBienvenida(
                    dto.getEmail(),
                    dto.getNombreCompleto(),
                    dto.getPassword());
        } catch (Exception e) {
            System.err.println("Error enviando correo de bienvenida: " + e.getMessage());
        }
        return ResponseEntity.status(HttpStatus.CREATED).body(usuario);
    }

    /**
     * Edits the stored entity rather than building a new one, so every column the DTO does not
     * carry keeps its saved value; an unknown id yields 404 before anything changes.
     */
    @PutMapping("/{id}")
    public ResponseEntity<Usuario> actualizar(@PathVariable String id,
            @RequestBody ActualizarUsuarioDto dto) {
        UsuarioEntidad usuario = jpaRepo.findById(id)
                .orElseThrow(() -> new ResponseStatusException(HttpStatus.NOT_FOUND, "Usuario no encontrado"));

        // Solo sobreescribir campos que vienen en el payload (parcial)
        if (dto.getNombreCompleto() != null)
            usuario.setNombreCompleto(dto.getNombreCompleto());
        if (dto.getEmail() != null)
            usuario.setEmail(dto.getEmail());
        if (dto.getNombreFinca() != null)
            usuario.setNombreFinca(dto.getNombreFinca());
        if (dto.getUbicacionFinca() != null)
            usuario.setUbicacionFinca(dto.getUbicacionFinca());
        if (dto.getTelefono() != null)
            usuario.setTelefono(dto.getTelefono());
        if (dto.getActivo() != null)
            usuario.setActivo(dto.getActivo());

        // Role names are given the ROLE_ prefix when missing, so GANADERO becomes ROLE_GANADERO
        // while ROLE_GANADERO stays as is. A name with no matching role leaves the current role
        // unchanged and raises no error.
        if (dto.getRol() != null) {
            String roleName = dto.getRol();
            if (!roleName.startsWith("ROLE_")) {
                roleName = "ROLE_" + roleName;
            }
            rolRepo.findByNombre(roleName).ifPresent(usuario::setRol);
        }

        // A null or blank password keeps the stored hash; any other value is encoded before it is
        // stored.
        if (dto.getPassword() != null && !dto.getPassword().isBlank()) {
            usuario.setPassword(passwordEncoder.encode(dto.getPassword()));
        }

        jpaRepo.save(usuario);
        // Reads the user back through the domain port so the response has the domain shape with
        // the password null, rather than returning the saved entity.
        return ResponseEntity.ok(repositorioUsuario.buscarPorId(id).get());
    }

    /**
     * Returns every user, with no paging or filtering.
     */
    @GetMapping
    public ResponseEntity<List<Usuario>> listar() {
        return ResponseEntity.ok(repositorioUsuario.listar());
    }

    /**
     * A leading "Bearer " (7 characters) is cut from the Authorization header; a header without
     * that prefix is handed to JwtUtils unchanged. The email taken from the token selects the user
     * (404 if none), and the module of each permission row for that user's role with verModulo
     * true is returned.
     */
    @Operation(summary = "Obtener módulos permitidos", description = "Retorna la lista de módulos habilitados para el rol del usuario conectado.")
    @GetMapping("/me/modulos")
    public ResponseEntity<List<ModuloEntidad>> getMisModulos(HttpServletRequest request) {
        String token = request.getHeader("Authorization");
        if (token != null && token.startsWith("Bearer ")) {
            token = token.substring(7);
        }
        String email = jwtUtils.obtenerEmail(token);
        UsuarioEntidad usuario = jpaRepo.findByEmail(email)
                .orElseThrow(() -> new ResponseStatusException(HttpStatus.NOT_FOUND, "Usuario no encontrado"));

        List<ModuloEntidad> modulos = permisoRepo.findByRol(usuario.getRol()).stream()
                .filter(p -> p.isVerModulo())
                .map(p -> p.getModulo())
                .collect(Collectors.toList());

        return ResponseEntity.ok(modulos);
    }

    /**
     * Buscador de ganaderos para selector de UI.
     * Devuelve los primeros 10 usuarios activos cuyo nombre, email, username,
     * teléfono o código ganadero contengan el término dado (case-insensitive).
     */
    @GetMapping("/buscar")
    public ResponseEntity<List<Map<String, String>>> buscarGanaderos(
            @RequestParam String q) {
        // Map.of rejects null values, which is why email, username and codigoGanadero fall back to
        // an empty string; the active-only filter, the matching and the 10-row cap are all in the
        // repository query.
        List<Map<String, String>> resultados = jpaRepo.buscarGanaderos(q)
                .stream()
                .map(u -> Map.of(
                        "id",              u.getId(),
                        "nombreCompleto",  u.getNombreCompleto(),
                        "email",           u.getEmail() != null ? u.getEmail() : "",
                        "username",        u.getUsername() != null ? u.getUsername() : "",
                        "codigoGanadero",  u.getCodigoGanadero() != null ? u.getCodigoGanadero() : ""))
                .toList();
        return ResponseEntity.ok(resultados);
    }

    /**
     * 404 when the id matches no user.
     */
    @GetMapping("/{id}")
    public ResponseEntity<Usuario> buscarPorId(@PathVariable String id) {
        return repositorioUsuario.buscarPorId(id)
                .map(ResponseEntity::ok)
                .orElseThrow(() -> new ResponseStatusException(HttpStatus.NOT_FOUND, "Usuario no encontrado"));
    }

    /**
     * Existence is checked first, so an unknown id gives 404 instead of a 204 for a delete that
     * removed nothing.
     */
    @DeleteMapping("/{id}")
    public ResponseEntity<Void> eliminar(@PathVariable String id) {
        repositorioUsuario.buscarPorId(id)
                .orElseThrow(() -> new ResponseStatusException(HttpStatus.NOT_FOUND, "Usuario no encontrado"));
        repositorioUsuario.eliminar(id);
        return ResponseEntity.noContent().build();
    }

}
