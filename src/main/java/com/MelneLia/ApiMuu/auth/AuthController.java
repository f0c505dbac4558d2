/*
 * Exposes the public authentication endpoints under /api/auth: password login, admin login,
 * registration with an emailed code, code verification, password reset, Google sign-in and token
 * refresh. Apart from refresh, each handler pulls its fields from the request body and passes them
 * unchanged to AuthService. The service's map is returned as the JSON body, and its
 * ResponseStatusException errors become the HTTP status. The refresh handler works without
 * AuthService. It looks up the stored refresh token, checks its expiry, then issues a new access
 * token and a new refresh token. The OpenAPI annotations only shape the generated documentation.
 */
package com.MelneLia.ApiMuu.auth;

import com.MelneLia.ApiMuu.administracion.aplicacion.dtos.CrearUsuarioDto;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.ExampleObject;
import io.swagger.v3.oas.annotations.parameters.RequestBody;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.responses.ApiResponses;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;

import java.util.Map;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.server.ResponseStatusException;

/**
 * Two annotations here share the simple name RequestBody. The imported OpenAPI one only documents
 * the example payload. The Spring one, which actually binds the JSON, is therefore written fully
 * qualified on each parameter.
 */
@Tag(name = "Auth", description = "Autenticación y verificación de correo")
@RestController
@RequestMapping("/api/auth")
public class AuthController {

    /**
     * Handles every flow except refresh. It decides the status codes by throwing
     * ResponseStatusException.
     */
    private final AuthService authService;
    /**
     * Used only by the refresh endpoint, to find, expire-check and issue refresh tokens.
     */
    private final RefreshTokenService refreshTokenService;
    /**
     * Used only by the refresh endpoint, to sign the new access token from the user's email and
     * id.
     */
    private final JwtUtils jwtUtils;

    /**
     * Dependencies come in through the constructor so the fields can stay final.
     */
    public AuthController(AuthService authService, RefreshTokenService refreshTokenService, JwtUtils jwtUtils) {
        this.authService = authService;
        this.refreshTokenService = refreshTokenService;
        this.jwtUtils = jwtUtils;
    }

    /**
     * The examples document the 401 for unknown email or wrong password and the 403 for an
     * unverified account. The body actually returned is the map built by AuthService.login.
     */
    @Operation(summary = "Iniciar sesión",
               description = "Autentica al usuario con email y contraseña. Devuelve un JWT de acceso.")
    @ApiResponses({
        @ApiResponse(responseCode = "200", description = "Login exitoso",
            content = @Content(mediaType = "application/json", examples = @ExampleObject(value = """
                {
                  "access_token": "eyJhbGciOiJIUzI1NiIsInR5cCI6IkpXVCJ9...",
                  "usuario": {
                    "id": "uuid",
                    "nombreCompleto": "Juan Pérez",
                    "email": "juan@ejemplo.com",
                    "rol": "GANADERO",
                    "nombreFinca": "Finca El Paraíso",
                    "ubicacionFinca": "Antioquia"
                  }
                }""", name = ""))),
        @ApiResponse(responseCode = "401", description = "Credenciales inválidas",
            content = @Content(mediaType = "application/json", examples = @ExampleObject(value = "{\"detail\":\"Credenciales inválidas\"}", name = ""))),
        @ApiResponse(responseCode = "403", description = "Cuenta no verificada",
            content = @Content(mediaType = "application/json", examples = @ExampleObject(value = "{\"detail\":\"Cuenta no verificada. Revisa tu correo e ingresa el código de verificación.\"}", name = "")))
    })
    @RequestBody(content = @Content(examples = @ExampleObject(value = """
        {
          "email": "juan@ejemplo.com",
          "password": "micontrasena123"
        }""", name = "")))
    @PostMapping("/login")
    public ResponseEntity<Map<String, Object>> login(@org.springframework.web.bind.annotation.RequestBody Map<String, String> body) {
        // The body is an untyped map. A missing "email" or "password" key reaches the service as
        // null and is not validated here.
        return ResponseEntity.ok(authService.login(body.get("email"), body.get("password")));
    }

    /**
     * Undocumented responses: the service sends 401 for bad credentials, 403 when the role is
     * neither admin role, and 403 for an inactive account.
     */
    @Operation(summary = "Iniciar sesión SuperAdmin",
               description = "Autentica solo a usuarios con rol SUPERADMIN o DEVELOPER.")
    @PostMapping("/superadmin/login")
    public ResponseEntity<Map<String, Object>> loginSuperadmin(@org.springframework.web.bind.annotation.RequestBody Map<String, String> body) {
        // Same body shape as the regular login, but the service applies the admin role check
        // instead of the subscription check.
        return ResponseEntity.ok(authService.loginSuperadmin(body.get("email"), body.get("password")));
    }

    /**
     * The documented flow is two steps: this call stores a code and leaves the account inactive,
     * and a later call to /verify activates it and returns a token.
     */
    @Operation(summary = "Registrar nuevo usuario",
               description = "Crea la cuenta con activo=false, genera un código de 6 dígitos y lo envía por correo. " +
                             "No devuelve token hasta que el usuario verifique con POST /api/auth/verify.")
    @ApiResponses({
        // A 409 is sent for any existing email except an unverified account whose code has already
        // expired. That account is registered again on the same row.
        @ApiResponse(responseCode = "201", description = "Cuenta creada – código enviado al correo",
            content = @Content(mediaType = "application/json", examples = @ExampleObject(value = """
                {
                  "status": "PENDING_VERIFICATION",
                  "email": "juan@ejemplo.com",
                  "message": "Hemos enviado un código de verificación a tu correo."
                }""", name = ""))),
        @ApiResponse(responseCode = "409", description = "El email ya está registrado",
            content = @Content(mediaType = "application/json", examples = @ExampleObject(value = "{\"detail\":\"El email ya está registrado. Inicia sesión con tus credenciales.\"}", name = "")))
    })
    @PostMapping("/register")
    public ResponseEntity<Map<String, Object>> register(@Valid @org.springframework.web.bind.annotation.RequestBody CrearUsuarioDto dto) {
        // The DTO is validated by @Valid before this runs, so invalid input never reaches the
        // service. Success answers 201 rather than 200 because a row is created or reused.
        return ResponseEntity.status(HttpStatus.CREATED).body(authService.register(dto));
    }

    /**
     * The 15-minute limit comes from the expiry the service stores when it sends the code.
     */
    @Operation(summary = "Verificar código de correo",
               description = "Valida el código de 6 dígitos recibido por email. " +
                             "Si es correcto y no expiró (15 min), activa la cuenta y devuelve el JWT de acceso.")
    @ApiResponses({
        // Unlike login, this response carries only an access token and the user, with no refresh
        // token.
        @ApiResponse(responseCode = "200", description = "Verificación exitosa – devuelve JWT",
            content = @Content(mediaType = "application/json", examples = @ExampleObject(value = """
                {
                  "access_token": "eyJhbGciOiJIUzI1NiIsInR5cCI6IkpXVCJ9...",
                  "usuario": {
                    "id": "uuid",
                    "nombreCompleto": "Juan Pérez",
                    "email": "juan@ejemplo.com",
                    "rol": "GANADERO"
                  }
                }""", name = ""))),
        @ApiResponse(responseCode = "400", description = "Código incorrecto o expirado",
            content = @Content(mediaType = "application/json", examples = @ExampleObject(value = "{\"detail\":\"Código de verificación incorrecto.\"}", name = "")))
    })
    @RequestBody(content = @Content(examples = @ExampleObject(value = """
        {
          "email": "juan@ejemplo.com",
          "codigo": "847291"
        }""", name = "")))
    @PostMapping("/verify")
    public ResponseEntity<Map<String, Object>> verify(@org.springframework.web.bind.annotation.RequestBody Map<String, String> body) {
        // Wrong code, unknown email and expired code all produce a 400.
        return ResponseEntity.ok(authService.verifyEmail(body.get("email"), body.get("codigo")));
    }

    /**
     * Only active accounts can receive a reset code; an inactive one gets a 403 from the service.
     */
    @Operation(summary = "Solicitar restablecimiento de contraseña",
               description = "Envía un código de 6 dígitos al correo del usuario.")
    @ApiResponses({
        // A reset code replaces any pending verification code, because both are stored in the same
        // field.
        @ApiResponse(responseCode = "200", description = "Código enviado",
            content = @Content(mediaType = "application/json", examples = @ExampleObject(value = "{\"message\":\"Hemos enviado un código de restablecimiento a tu correo.\"}", name = ""))),
        @ApiResponse(responseCode = "404", description = "Usuario no encontrado",
            content = @Content(mediaType = "application/json", examples = @ExampleObject(value = "{\"detail\":\"No hay una cuenta asociada a este correo.\"}", name = "")))
    })
    @PostMapping("/forgot-password")
    public ResponseEntity<Map<String, Object>> forgotPassword(@Valid @org.springframework.web.bind.annotation.RequestBody ForgotPasswordDto dto) {
        // Only the email is taken from the validated DTO.
        return ResponseEntity.ok(authService.solicitarRestablecimientoPassword(dto.getEmail()));
    }

    /**
     * The code must be the one most recently sent to that email and still within its 15 minutes.
     */
    @Operation(summary = "Restablecer contraseña",
               description = "Valida el código y actualiza la contraseña del usuario.")
    @ApiResponses({
        // After success the stored code is cleared, so the same code cannot reset the password
        // again.
        @ApiResponse(responseCode = "200", description = "Contraseña restablecida",
            content = @Content(mediaType = "application/json", examples = @ExampleObject(value = "{\"message\":\"Tu contraseña ha sido actualizada con éxito.\"}", name = ""))),
        @ApiResponse(responseCode = "400", description = "Código incorrecto o expirado",
            content = @Content(mediaType = "application/json", examples = @ExampleObject(value = "{\"detail\":\"Código incorrecto.\"}", name = "")))
    })
    @PostMapping("/reset-password")
    public ResponseEntity<Map<String, Object>> resetPassword(@Valid @org.springframework.web.bind.annotation.RequestBody ResetPasswordDto dto) {
        // The new password is passed as received. The service hashes it before saving.
        return ResponseEntity.ok(authService.restablecerPassword(dto.getEmail(), dto.getCodigo(), dto.getNuevaPassword()));
    }

    /**
     * The request carries email, googleId, name and photo as plain strings, all taken from the
     * body map.
     */
    @Operation(summary = "Login / Registro con Google",
               description = "Autentica con Google OAuth. Si el usuario no existe se crea automáticamente (activo=true). " +
                             "En producción, el idToken debe validarse previamente con la API de Google.")
    @ApiResponses({
        // An existing account is linked and activated if needed. An unknown email creates an
        // active account with the base role.
        @ApiResponse(responseCode = "200", description = "Login Google exitoso",
            content = @Content(mediaType = "application/json", examples = @ExampleObject(value = """
                {
                  "access_token": "eyJhbGciOiJIUzI1NiIsInR5cCI6IkpXVCJ9...",
                  "usuario": {
                    "id": "uuid",
                    "nombreCompleto": "Juan Pérez",
                    "email": "juan@gmail.com",
                    "rol": "GANADERO",
                    "fotoUrl": "https://lh3.googleusercontent.com/..."
                  }
                }""", name = "")))
    })
    @RequestBody(content = @Content(examples = @ExampleObject(value = """
        {
          "email": "juan@gmail.com",
          "googleId": "118234567890123456789",
          "name": "Juan Pérez",
          "photo": "https://lh3.googleusercontent.com/..."
        }""", name = "")))
    @PostMapping("/google")
    public ResponseEntity<Map<String, Object>> googleLogin(@org.springframework.web.bind.annotation.RequestBody Map<String, String> body) {
        // Body keys "name" and "photo" map to the service's nombre and foto parameters. Absent
        // keys arrive as null.
        return ResponseEntity.ok(authService.loginGoogle(
                body.get("email"), body.get("googleId"), body.get("name"), body.get("photo")));
    }

    /**
     * Each successful call issues a fresh refresh token alongside the new access token.
     */
    @Operation(summary = "Refrescar token de acceso",
               description = "Genera un nuevo JWT de acceso utilizando un refresh token válido.")
    @ApiResponses({
        // 403 covers both an unknown token and an expired one.
        @ApiResponse(responseCode = "200", description = "Token refrescado",
            content = @Content(mediaType = "application/json", examples = @ExampleObject(value = """
                {
                  "access_token": "eyJhbGciOiJIUzI1NiIsInR5cCI6IkpXVCJ9...",
                  "refresh_token": "nuevo-uuid-de-refresh"
                }""", name = ""))),
        @ApiResponse(responseCode = "403", description = "Refresh token inválido o expirado",
            content = @Content(mediaType = "application/json", examples = @ExampleObject(value = "{\"detail\":\"Refresh token expirado. Por favor, vuelve a iniciar sesión.\"}", name = "")))
    })
    @PostMapping("/refresh-token")
    public ResponseEntity<Map<String, Object>> refreshToken(@Valid @org.springframework.web.bind.annotation.RequestBody RefreshTokenRequestDto requestDto) {
        // The token string is required by the validated DTO before this point.
        String rfToken = requestDto.getRefreshToken();
        // An unknown token becomes a 403 here, before any expiry check or token creation.
        RefreshTokenEntidad token = refreshTokenService.findByToken(rfToken)
                .orElseThrow(() -> new ResponseStatusException(HttpStatus.FORBIDDEN, "Refresh token no existe"));

        // Lanza excepción si está expirado
        refreshTokenService.verifyExpiration(token);

        // Genera nuevo Access Token
        String newAccessToken = jwtUtils.generarToken(token.getUsuario().getEmail(), token.getUsuario().getId());
        
        // Emite un nuevo refresh token para el usuario
        RefreshTokenEntidad newRefreshToken = refreshTokenService.createRefreshToken(token.getUsuario().getId());

        // Both new tokens go back together. The client is expected to keep the new refresh token
        // for its next refresh.
        return ResponseEntity.ok(Map.of(
                "access_token", newAccessToken,
                "refresh_token", newRefreshToken.getToken()
        ));
    }
}
