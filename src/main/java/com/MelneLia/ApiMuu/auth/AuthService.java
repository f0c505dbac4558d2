/*
 * Carries out the account flows behind the auth endpoints: password and admin login, registration
 * with email verification, password reset and Google sign-in. Accounts are read and written
 * through two repositories. UsuarioJpaRepository holds the persistence rows that carry the
 * password hash, the active flag and the pending code. RepositorioUsuario supplies the domain
 * Usuario placed in responses. Verification and reset share one code field and its 15-minute
 * expiry. Register or reset-request writes it, and verify or reset consumes and clears it. Login
 * paths issue both an access token and a refresh token, while verify and Google sign-in issue only
 * the access token.
 */
package com.MelneLia.ApiMuu.auth;

import com.MelneLia.ApiMuu.administracion.aplicacion.casosuso.CrearUsuarioCasoUso;
import com.MelneLia.ApiMuu.administracion.aplicacion.dtos.CrearUsuarioDto;
import com.MelneLia.ApiMuu.administracion.dominio.entidades.Rol;
import com.MelneLia.ApiMuu.administracion.dominio.entidades.Usuario;
import com.MelneLia.ApiMuu.administracion.dominio.puertos.RepositorioUsuario;
import com.MelneLia.ApiMuu.administracion.infraestructura.persistencia.EstadoSuscripcion;
import com.MelneLia.ApiMuu.administracion.infraestructura.persistencia.SuscripcionEntidad;
import com.MelneLia.ApiMuu.administracion.infraestructura.persistencia.SuscripcionRepository;
import com.MelneLia.ApiMuu.administracion.infraestructura.persistencia.UsuarioEntidad;
import com.MelneLia.ApiMuu.administracion.infraestructura.persistencia.UsuarioJpaRepository;

import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.util.Map;
import java.util.Optional;

import org.springframework.http.HttpStatus;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Service;
import org.springframework.web.server.ResponseStatusException;

/**
 * Every failure is thrown as ResponseStatusException, so callers receive the status and message
 * set here.
 */
@Service
public class AuthService {

    /**
     * Domain view of users, used for responses and for creating and updating users in the Google
     * flow.
     */
    private final RepositorioUsuario repositorioUsuario;
    /**
     * Persistence rows, used wherever the password, active flag or verification code is read or
     * changed.
     */
    private final UsuarioJpaRepository usuarioJpaRepository;
    private final PasswordEncoder passwordEncoder;
    private final JwtUtils jwtUtils;
    private final CrearUsuarioCasoUso crearUsuarioCasoUso;
    private final EmailService emailService;
    private final RefreshTokenService refreshTokenService;
    /**
     * Read only by login, to block users of the GANADERO role whose subscription is suspended.
     */
    private final SuscripcionRepository suscripcionRepository;

    public AuthService(RepositorioUsuario repositorioUsuario,
                       UsuarioJpaRepository usuarioJpaRepository,
                       PasswordEncoder passwordEncoder,
                       JwtUtils jwtUtils,
                       CrearUsuarioCasoUso crearUsuarioCasoUso,
                       EmailService emailService,
                       RefreshTokenService refreshTokenService,
                       SuscripcionRepository suscripcionRepository) {
        this.repositorioUsuario = repositorioUsuario;
        this.usuarioJpaRepository = usuarioJpaRepository;
        this.passwordEncoder = passwordEncoder;
        this.jwtUtils = jwtUtils;
        this.crearUsuarioCasoUso = crearUsuarioCasoUso;
        this.emailService = emailService;
        this.refreshTokenService = refreshTokenService;
        this.suscripcionRepository = suscripcionRepository;
    }

    /**
     * Checks run in order: known email, then password, then active flag, then subscription. An
     * inactive account only learns it is unverified after giving the right password.
     */
    public Map<String, Object> login(String email, String password) {
        // An unknown email and a wrong password give the same 401 and message, so the response
        // does not say which one failed.
        UsuarioEntidad entidad = usuarioJpaRepository.findByEmail(email)
                .orElseThrow(() -> new ResponseStatusException(HttpStatus.UNAUTHORIZED, "Credenciales inválidas"));

        // A row with no stored hash can never pass. The null check keeps null out of matches.
        if (entidad.getPassword() == null || !passwordEncoder.matches(password, entidad.getPassword())) {
            throw new ResponseStatusException(HttpStatus.UNAUTHORIZED, "Credenciales inválidas");
        }

        if (!entidad.isActivo()) {
            throw new ResponseStatusException(HttpStatus.FORBIDDEN,
                    "Cuenta no verificada. Revisa tu correo e ingresa el código de verificación.");
        }

        // VALIDACION DE SUSPENSION POR FALTA DE PAGO
        if (entidad.getRol() != null && entidad.getRol().getNombre().equals("ROLE_GANADERO")) {
            // Only the GANADERO role is checked. A user with no subscription row is let through.
            Optional<SuscripcionEntidad> suscripcionOpt = suscripcionRepository.findByUsuarioPropietarioId(entidad.getId());
            if (suscripcionOpt.isPresent() && suscripcionOpt.get().getEstado() == EstadoSuscripcion.SUSPENDIDO) {
                throw new ResponseStatusException(HttpStatus.FORBIDDEN, "Tu suscripción ha sido suspendida por falta de pago. Contacta al administrador.");
            }
        }

        // Tokens are created only after every check has passed. Each login creates a new refresh
        // token.
        String token = jwtUtils.generarToken(entidad.getEmail(), entidad.getId());
        RefreshTokenEntidad refreshToken = refreshTokenService.createRefreshToken(entidad.getId());
        // The response user comes from the domain repository, not the row checked above.
        // orElseThrow fails if that lookup finds nothing.
        Usuario usuario = repositorioUsuario.buscarPorEmail(email).orElseThrow();
        return Map.of("access_token", token, "refresh_token", refreshToken.getToken(), "usuario", usuario);
    }

    /**
     * Unlike login, this path checks the role before the active flag and never checks the
     * subscription.
     */
    public Map<String, Object> loginSuperadmin(String email, String password) {
        UsuarioEntidad entidad = usuarioJpaRepository.findByEmail(email)
                .orElseThrow(() -> new ResponseStatusException(HttpStatus.UNAUTHORIZED, "Credenciales inválidas"));

        if (entidad.getPassword() == null || !passwordEncoder.matches(password, entidad.getPassword())) {
            throw new ResponseStatusException(HttpStatus.UNAUTHORIZED, "Credenciales inválidas");
        }

        // Parsed as "no role OR (neither SUPERADMIN nor DEVELOPER)". A null role is refused before
        // getNombre is called.
        if (entidad.getRol() == null || !entidad.getRol().getNombre().equals("ROLE_SUPERADMIN") && !entidad.getRol().getNombre().equals("ROLE_DEVELOPER")) {
            throw new ResponseStatusException(HttpStatus.FORBIDDEN, "Acceso denegado. No tienes permisos de administrador.");
        }

        // Admin accounts must still be active.
        if (!entidad.isActivo()) {
            throw new ResponseStatusException(HttpStatus.FORBIDDEN, "Cuenta no verificada o suspendida.");
        }

        String token = jwtUtils.generarToken(entidad.getEmail(), entidad.getId());
        RefreshTokenEntidad refreshToken = refreshTokenService.createRefreshToken(entidad.getId());
        Usuario usuario = repositorioUsuario.buscarPorEmail(email).orElseThrow();
        return Map.of("access_token", token, "refresh_token", refreshToken.getToken(), "usuario", usuario);
    }

    /**
     * Cases: a new email creates a user. An inactive email whose code expired reuses its row. Any
     * other existing email gives a 409. In every allowed case the code, expiry, rancher code and
     * username are rewritten and a code is emailed.
     */
    public Map<String, Object> register(CrearUsuarioDto dto) {
        // Una cuenta sin verificar cuyo código venció se registra de nuevo sobre la misma fila
        Optional<UsuarioEntidad> vencida = usuarioJpaRepository.findByEmail(dto.getEmail())
                .filter(u -> !u.isActivo() && u.getCodigoVerificacionExpira() != null
                        && LocalDateTime.now().isAfter(u.getCodigoVerificacionExpira()));
        // An unverified account whose code has not yet expired is also refused here, so
        // registering again cannot replace a live code.
        if (vencida.isEmpty() && repositorioUsuario.buscarPorEmail(dto.getEmail()).isPresent()) {
            throw new ResponseStatusException(HttpStatus.CONFLICT,
                    "El email ya está registrado. Inicia sesión con tus credenciales.");
        }
        // The use case creates the new row. It is read back just below so the verification fields
        // can be set on it.
        if (vencida.isEmpty()) crearUsuarioCasoUso.ejecutar(dto);

        // Either the reused expired row or the row just created.
        UsuarioEntidad entidad = vencida.orElseGet(() -> usuarioJpaRepository.findByEmail(dto.getEmail()).orElseThrow());
        // Only the name and the newly hashed password are taken from the new request; the row's
        // other fields stay as stored.
        vencida.ifPresent(u -> {
            u.setNombreCompleto(dto.getNombreCompleto());
            u.setPassword(passwordEncoder.encode(dto.getPassword()));
        });
        String codigo = generarCodigo();
        entidad.setCodigoVerificacion(codigo);
        // Verify and restablecerPassword reject the code once the current time is past this
        // moment.
        entidad.setCodigoVerificacionExpira(LocalDateTime.now().plusMinutes(15));
        // La cuenta queda inactiva hasta que se verifique el código (POST /api/auth/verify)
        entidad.setActivo(false);
        
        // Generar código ganadero al momento de registro
        entidad.setCodigoGanadero(CrearUsuarioCasoUso.generarCodigoGanadero());
        
        // A blank or missing username falls back to one generated from the full name.
        String baseUsername = (dto.getUsername() != null && !dto.getUsername().isBlank()) 
                ? dto.getUsername() 
                : CrearUsuarioCasoUso.generarUsername(dto.getNombreCompleto());
        // Every "@" is stripped and a single one prepended, e.g. "@@juan" or "ju@an" both become
        // "@juan".
        entidad.setUsername("@" + baseUsername.replace("@", ""));

        // The row is saved before the email is sent, so a mail failure leaves the code stored.
        usuarioJpaRepository.save(entidad);

        emailService.enviarCodigoVerificacion(dto.getEmail(), dto.getNombreCompleto(), codigo);

        return Map.of("status", "PENDING_VERIFICATION", "email", dto.getEmail(),
                      "message", "Hemos enviado un código de verificación a tu correo.");
    }

    /**
     * The row is found by email and code together, so the code acts as the proof of ownership.
     */
    public Map<String, Object> verifyEmail(String email, String codigo) {
        // No row means the email is unknown or the code differs from the one stored. Both cases
        // get the same 400.
        UsuarioEntidad entidad = usuarioJpaRepository.findByEmailAndCodigoVerificacion(email, codigo)
                .orElseThrow(() -> new ResponseStatusException(HttpStatus.BAD_REQUEST,
                        "Código de verificación incorrecto."));

        // A missing expiry is treated as expired.
        if (entidad.getCodigoVerificacionExpira() == null
                || LocalDateTime.now().isAfter(entidad.getCodigoVerificacionExpira())) {
            throw new ResponseStatusException(HttpStatus.BAD_REQUEST,
                    "El código ha expirado. Regístrate nuevamente.");
        }

        // Activating and clearing the code in one save means the code cannot be used a second
        // time.
        entidad.setActivo(true);
        entidad.setCodigoVerificacion(null);
        entidad.setCodigoVerificacionExpira(null);
        usuarioJpaRepository.save(entidad);

        // Only an access token is returned here; the client gets a refresh token at its next
        // login.
        String token = jwtUtils.generarToken(entidad.getEmail(), entidad.getId());
        Usuario usuario = repositorioUsuario.buscarPorEmail(email).orElseThrow();
        return Map.of("access_token", token, "usuario", usuario);
    }

    /**
     * Reuses the verification code fields. This overwrites any code still pending on the account.
     */
    public Map<String, Object> solicitarRestablecimientoPassword(String email) {
        UsuarioEntidad entidad = usuarioJpaRepository.findByEmail(email)
                .orElseThrow(() -> new ResponseStatusException(HttpStatus.NOT_FOUND, "No hay una cuenta asociada a este correo."));

        // Inactive accounts are refused, so this path cannot be used to activate one.
        if (!entidad.isActivo()) {
            throw new ResponseStatusException(HttpStatus.FORBIDDEN, "La cuenta no está activa o verificada.");
        }

        String codigo = generarCodigo();
        entidad.setCodigoVerificacion(codigo);
        entidad.setCodigoVerificacionExpira(LocalDateTime.now().plusMinutes(15));
        // The expiry is the same 15 minutes as in registration.
        usuarioJpaRepository.save(entidad);

        emailService.enviarCodigoRestablecimiento(entidad.getEmail(), entidad.getNombreCompleto(), codigo);
        return Map.of("message", "Hemos enviado un código de restablecimiento a tu correo.");
    }

    /**
     * Same lookup and expiry rules as verifyEmail, but on success it changes the password instead
     * of activating.
     */
    public Map<String, Object> restablecerPassword(String email, String codigo, String nuevaPassword) {
        UsuarioEntidad entidad = usuarioJpaRepository.findByEmailAndCodigoVerificacion(email, codigo)
                .orElseThrow(() -> new ResponseStatusException(HttpStatus.BAD_REQUEST, "Código incorrecto."));

        if (entidad.getCodigoVerificacionExpira() == null || LocalDateTime.now().isAfter(entidad.getCodigoVerificacionExpira())) {
            throw new ResponseStatusException(HttpStatus.BAD_REQUEST, "El código ha expirado. Solicita uno nuevo.");
        }

        // The new password is stored only as a hash from the configured PasswordEncoder.
        entidad.setPassword(passwordEncoder.encode(nuevaPassword));
        // Clearing the code after use stops a second reset with the same code.
        entidad.setCodigoVerificacion(null);
        entidad.setCodigoVerificacionExpira(null);
        usuarioJpaRepository.save(entidad);

        return Map.of("message", "Tu contraseña ha sido actualizada con éxito.");
    }

    /**
     * The googleId and foto values are taken as given. A match is decided by email alone.
     */
    public Map<String, Object> loginGoogle(String email, String googleId, String nombre, String foto) {
        // Verificar si el usuario existe
        Optional<Usuario> usuarioOpt = repositorioUsuario.buscarPorEmail(email);
        String usuarioId;

        // Existing account: fill the gaps only. An existing googleId or photo is never
        // overwritten.
        if (usuarioOpt.isPresent()) {
            // Si existe, se completan los datos que falten (vincula Google con la cuenta existente)
            Usuario usuario = usuarioOpt.get();
            // Tracks whether anything changed, so an unchanged user is not saved again.
            boolean modificado = false;
            if (usuario.getGoogleId() == null) {
                usuario.setGoogleId(googleId);
                modificado = true;
            }
            if (usuario.getFotoUrl() == null && foto != null) {
                usuario.setFotoUrl(foto);
                modificado = true;
            }
            // Signing in this way counts as verification, so an inactive account is activated.
            if (!usuario.isActivo()) {
                 usuario.setActivo(true);
                 modificado = true;
            }
            if (modificado) {
                repositorioUsuario.guardar(usuario);
            }
            usuarioId = usuario.getId();
        } else {
            // Si NO existe, se crea automáticamente con el rol base
            Usuario nuevo = new Usuario(
                null,
                nombre,
                email,
                new Rol(null, "ROLE_GANADERO", null), // Rol Base
                LocalDateTime.now(),
                true, // activo
                null,
                null, null,
                googleId,
                foto
            );
            // New accounts start active with the ROLE_GANADERO role. The id comes from the saved
            // result, since it is null before saving.
            Usuario creado = repositorioUsuario.guardar(nuevo);
            usuarioId = creado.getId();
        }

        // Recuperar el objeto completo y generar el JWT
        Usuario usuario = repositorioUsuario.buscarPorEmail(email).orElseThrow();
        // The token uses the email from the request and the id set by whichever branch ran.
        String token = jwtUtils.generarToken(email, usuarioId);
        return Map.of("access_token", token, "usuario", usuario);
    }

    /**
     * Returns a six-digit numeric code used for both verification and reset.
     */
    private String generarCodigo() {
        // nextInt gives 0 to 999999, and %06d pads with zeros, e.g. 4271 becomes "004271", so the
        // length is always six.
        return String.format("%06d", new SecureRandom().nextInt(1_000_000));
    }
}
