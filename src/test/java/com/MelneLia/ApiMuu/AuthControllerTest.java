/*
 * Drives the authentication endpoints end to end: login, superadmin login, registration with a
 * verification code, code expiry, password reset, Google sign-in and refresh-token rotation. Users
 * come from the PruebaBase helpers, and codigoEnviado(email) supplies the code sent to an address.
 * Some states are hard to reach over HTTP, such as an expired code or token. For those, the test
 * edits the stored UsuarioEntidad or RefreshTokenEntidad through its repository and then calls the
 * API again.
 */
package com.MelneLia.ApiMuu;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.MelneLia.ApiMuu.administracion.infraestructura.persistencia.UsuarioEntidad;
import com.MelneLia.ApiMuu.administracion.infraestructura.persistencia.UsuarioJpaRepository;
import com.MelneLia.ApiMuu.auth.RefreshTokenEntidad;
import com.MelneLia.ApiMuu.auth.RefreshTokenRepository;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Map;

import org.hamcrest.Matchers;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;

class AuthControllerTest extends PruebaBase {

    /** apimuu.admin.password de application-test.properties. */
    private static final String CLAVE_ADMIN = "AdminDePrueba1";

    @Autowired RefreshTokenRepository refreshTokens;
    @Autowired UsuarioJpaRepository usuarios;

    /**
     * Builds the JSON body the login endpoints read, with the keys email and password.
     */
    private Map<String, String> credenciales(String email, String password) {
        return Map.of("email", email, "password", password);
    }

    @Test
    void loginDevuelveTokensYRechazaClaveErroneaYSuscripcionSuspendida() throws Exception {
        llamar(HttpMethod.POST, "/api/auth/login", null, credenciales("admin@empresa.example", CLAVE_ADMIN))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.access_token").isNotEmpty())
                .andExpect(jsonPath("$.refresh_token").isNotEmpty())
                .andExpect(jsonPath("$.usuario.email").value("admin@empresa.example"));
        // A wrong password gets 401 with a detail field naming invalid credentials. The suspension
        // case below gets 403, so the two failures can be told apart.
        llamar(HttpMethod.POST, "/api/auth/login", null, credenciales("admin@empresa.example", "otra"))
                .andExpect(status().isUnauthorized())
                .andExpect(jsonPath("$.detail").value("Credenciales inválidas"));

        Sesion ganadero = nuevoUsuario("GANADERO");
        Sesion admin = entrar("admin@empresa.example", CLAVE_ADMIN);
        // The admin sets the new user's subscription to SUSPENDIDO. From then on, the user's
        // correct password (CLAVE, the one nuevoUsuario users log in with) yields 403 instead of
        // 200.
        llamar(HttpMethod.PUT, "/api/superadmin/clientes/" + ganadero.id() + "/suscripcion", admin,
                Map.of("precioAlquiler", 50, "estado", "SUSPENDIDO", "fechaVencimiento", LocalDate.now().toString()))
                .andExpect(status().isOk());
        llamar(HttpMethod.POST, "/api/auth/login", null, credenciales(ganadero.email(), CLAVE))
                .andExpect(status().isForbidden());
    }

    @Test
    void loginSuperadminSoloParaSuperadminODeveloper() throws Exception {
        llamar(HttpMethod.POST, "/api/auth/superadmin/login", null, credenciales("admin@empresa.example", CLAVE_ADMIN))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.usuario.rol.nombre").value("ROLE_SUPERADMIN"));
        Sesion ganadero = nuevoUsuario("GANADERO");
        // An ordinary user with correct credentials is refused at the superadmin login with 403,
        // not 401.
        llamar(HttpMethod.POST, "/api/auth/superadmin/login", null, credenciales(ganadero.email(), CLAVE))
                .andExpect(status().isForbidden());
    }

    @Test
    void registroEnviaCodigoYLaCuentaSoloEntraTrasVerificarlo() throws Exception {
        String email = unico("nuevo") + "@granja.example";
        Map<String, String> registro = Map.of("email", email, "password", CLAVE, "nombreCompleto", "José Núñez");
        llamar(HttpMethod.POST, "/api/auth/register", null, registro)
                .andExpect(status().isCreated())
                .andExpect(jsonPath("$.status").value("PENDING_VERIFICATION"));
        String codigo = codigoEnviado(email);

        // Registering the still-pending email again returns 409. The expiry test below shows the
        // same request is accepted once the code has expired.
        llamar(HttpMethod.POST, "/api/auth/register", null, registro).andExpect(status().isConflict());
        // An empty nombreCompleto is rejected with 400.
        llamar(HttpMethod.POST, "/api/auth/register", null,
                Map.of("email", unico("x") + "@granja.example", "password", CLAVE, "nombreCompleto", ""))
                .andExpect(status().isBadRequest());
        // An unverified account cannot log in and gets 403 even with the right password.
        llamar(HttpMethod.POST, "/api/auth/login", null, credenciales(email, CLAVE))
                .andExpect(status().isForbidden());

        // Picks whichever of two fixed codes differs from the one sent, so the next request is
        // guaranteed to carry a wrong code.
        String otroCodigo = codigo.equals("000000") ? "111111" : "000000";
        llamar(HttpMethod.POST, "/api/auth/verify", null, Map.of("email", email, "codigo", otroCodigo))
                .andExpect(status().isBadRequest());
        // Successful verification returns tokens directly, marks the account active and assigns a
        // codigoGanadero beginning with GMU-.
        llamar(HttpMethod.POST, "/api/auth/verify", null, Map.of("email", email, "codigo", codigo))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.access_token").isNotEmpty())
                .andExpect(jsonPath("$.usuario.activo").value(true))
                .andExpect(jsonPath("$.usuario.codigoGanadero").value(Matchers.startsWith("GMU-")));
        llamar(HttpMethod.POST, "/api/auth/login", null, credenciales(email, CLAVE)).andExpect(status().isOk());
    }

    @Test
    void conElCodigoVencidoSePuedeRegistrarDeNuevoYVerificar() throws Exception {
        String email = unico("vencido") + "@granja.example";
        Map<String, String> registro = Map.of("email", email, "password", CLAVE, "nombreCompleto", "Ana Soto");
        llamar(HttpMethod.POST, "/api/auth/register", null, registro).andExpect(status().isCreated());
        UsuarioEntidad pendiente = usuarios.findByEmail(email).orElseThrow();
        // Moves the stored expiry one minute into the past, so the correct code is now rejected
        // with 400.
        pendiente.setCodigoVerificacionExpira(LocalDateTime.now().minusMinutes(1));
        usuarios.save(pendiente);
        llamar(HttpMethod.POST, "/api/auth/verify", null, Map.of("email", email, "codigo", codigoEnviado(email)))
                .andExpect(status().isBadRequest());

        // Registering again after expiry is accepted with 201 and issues a fresh code.
        // codigoEnviado is read again so that the new code, not the expired one, is verified.
        llamar(HttpMethod.POST, "/api/auth/register", null, registro).andExpect(status().isCreated());
        llamar(HttpMethod.POST, "/api/auth/verify", null, Map.of("email", email, "codigo", codigoEnviado(email)))
                .andExpect(status().isOk());
        llamar(HttpMethod.POST, "/api/auth/login", null, credenciales(email, CLAVE)).andExpect(status().isOk());
    }

    @Test
    void restablecerPasswordConElCodigoEnviado() throws Exception {
        Sesion usuario = nuevoUsuario("GANADERO");
        // An unknown email gets 404 from forgot-password.
        llamar(HttpMethod.POST, "/api/auth/forgot-password", null, Map.of("email", "nadie@granja.example"))
                .andExpect(status().isNotFound());
        llamar(HttpMethod.POST, "/api/auth/forgot-password", null, Map.of("email", usuario.email()))
                .andExpect(status().isOk());
        String codigo = codigoEnviado(usuario.email());

        String otroCodigo = codigo.equals("000000") ? "111111" : "000000";
        llamar(HttpMethod.POST, "/api/auth/reset-password", null,
                Map.of("email", usuario.email(), "codigo", otroCodigo, "nuevaPassword", "Nueva456"))
                .andExpect(status().isBadRequest());
        llamar(HttpMethod.POST, "/api/auth/reset-password", null,
                Map.of("email", usuario.email(), "codigo", codigo, "nuevaPassword", "Nueva456"))
                .andExpect(status().isOk());
        // After the reset, the new password logs in and the old CLAVE returns 401.
        llamar(HttpMethod.POST, "/api/auth/login", null, credenciales(usuario.email(), "Nueva456"))
                .andExpect(status().isOk());
        llamar(HttpMethod.POST, "/api/auth/login", null, credenciales(usuario.email(), CLAVE))
                .andExpect(status().isUnauthorized());
    }

    @Test
    void googleCreaLaCuentaOVinculaLaExistenteSinPerderSuPassword() throws Exception {
        String email = unico("google") + "@gmail.example";
        // A first Google sign-in for an unknown email creates an active ROLE_GANADERO account and
        // returns tokens with no verification step.
        llamar(HttpMethod.POST, "/api/auth/google", null,
                Map.of("email", email, "googleId", "g-1", "name", "Rosa Quispe", "photo", "https://foto.example/r.png"))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.access_token").isNotEmpty())
                .andExpect(jsonPath("$.usuario.rol.nombre").value("ROLE_GANADERO"))
                .andExpect(jsonPath("$.usuario.activo").value(true));

        Sesion existente = nuevoUsuario("GANADERO");
        // For an existing email the same account is returned, with the same id, and googleId is
        // set to the new value. Its password login still works afterwards.
        llamar(HttpMethod.POST, "/api/auth/google", null,
                Map.of("email", existente.email(), "googleId", "g-2", "name", "Otro nombre"))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.usuario.id").value(existente.id()))
                .andExpect(jsonPath("$.usuario.googleId").value("g-2"));
        llamar(HttpMethod.POST, "/api/auth/login", null, credenciales(existente.email(), CLAVE))
                .andExpect(status().isOk());
    }

    @Test
    void refreshTokenEmiteTokensNuevosYRechazaDesconocidosYExpirados() throws Exception {
        Sesion usuario = nuevoUsuario("GANADERO");
        String refresh = leer(llamar(HttpMethod.POST, "/api/auth/login", null, credenciales(usuario.email(), CLAVE)),
                "$.refresh_token");

        // Refreshing must return a refresh token different from the one sent, and the new access
        // token must authorize a protected call.
        var renovado = llamar(HttpMethod.POST, "/api/auth/refresh-token", null, Map.of("refreshToken", refresh))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.refresh_token").value(Matchers.not(refresh)));
        Sesion renovada = new Sesion(usuario.id(), usuario.email(), leer(renovado, "$.access_token"));
        llamar(HttpMethod.GET, "/api/alertas", renovada, null).andExpect(status().isOk());

        llamar(HttpMethod.POST, "/api/auth/refresh-token", null, Map.of("refreshToken", "no-existe"))
                .andExpect(status().isForbidden());

        // The original token is still found here after rotation, so it stays stored. Its expiry is
        // then set 60 seconds in the past, refreshing answers 403 with the expiry message, and the
        // row is deleted as a result.
        RefreshTokenEntidad guardado = refreshTokens.findByToken(refresh).orElseThrow();
        guardado.setFechaExpiracion(Instant.now().minusSeconds(60));
        refreshTokens.save(guardado);
        llamar(HttpMethod.POST, "/api/auth/refresh-token", null, Map.of("refreshToken", refresh))
                .andExpect(status().isForbidden())
                .andExpect(jsonPath("$.detail").value("Refresh token expirado. Por favor, vuelve a iniciar sesión."));
        assertThat(refreshTokens.findByToken(refresh)).isEmpty();
    }
}
