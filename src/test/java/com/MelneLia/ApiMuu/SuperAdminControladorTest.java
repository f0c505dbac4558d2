/*
 * Tests the administrator endpoints for rancher customers, their subscriptions and platform
 * metrics, along with the daily expiry check. Requests go through llamar with a null session. The
 * injected repository reads stored subscriptions, and the injected cron service runs the expiry
 * check directly rather than waiting for a schedule. The suscribir helper is the shared setup: it
 * PUTs a price, state and expiry date for one customer and requires 200. Metric checks compare
 * against a snapshot taken at the start of the test, so the expected values are deltas rather than
 * absolute counts.
 */
package com.MelneLia.ApiMuu;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.MelneLia.ApiMuu.administracion.infraestructura.cron.SuscripcionCronService;
import com.MelneLia.ApiMuu.administracion.infraestructura.persistencia.EstadoSuscripcion;
import com.MelneLia.ApiMuu.administracion.infraestructura.persistencia.SuscripcionRepository;

import java.time.LocalDate;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;

class SuperAdminControladorTest extends PruebaBase {

    @Autowired SuscripcionRepository suscripciones;
    @Autowired SuscripcionCronService cron;

    /**
     * The expiry is sent as LocalDate.toString(), which is yyyy-MM-dd. The price goes into the
     * JSON body as a number.
     */
    private void suscribir(Sesion cliente, String estado, double precio, LocalDate vencimiento) throws Exception {
        llamar(HttpMethod.PUT, "/api/superadmin/clientes/" + cliente.id() + "/suscripcion", null,
                Map.of("precioAlquiler", precio, "estado", estado, "fechaVencimiento", vencimiento.toString()))
                .andExpect(status().isOk());
    }

    @Test
    void clientesSonLosGanaderosConSuSuscripcion() throws Exception {
        Sesion sinSuscripcion = nuevoUsuario("GANADERO");
        Sesion conSuscripcion = nuevoUsuario("GANADERO");
        suscribir(conSuscripcion, "ACTIVO", 80, LocalDate.now().plusMonths(1));

        // Each filter expression selects one customer by id. A rancher with no subscription is
        // still listed, with estadoSuscripcion SIN_SUSCRIPCION, while the administrator account,
        // selected by e-mail, must not appear at all.
        llamar(HttpMethod.GET, "/api/superadmin/clientes", null, null)
                .andExpect(status().isOk())
                .andExpect(jsonPath("$[?(@.id == '%s')].estadoSuscripcion", sinSuscripcion.id()).value("SIN_SUSCRIPCION"))
                .andExpect(jsonPath("$[?(@.id == '%s')].estadoSuscripcion", conSuscripcion.id()).value("ACTIVO"))
                .andExpect(jsonPath("$[?(@.id == '%s')].precioAlquiler", conSuscripcion.id()).value(80.0))
                .andExpect(jsonPath("$[?(@.email == 'admin@empresa.example')]").isEmpty());
    }

    @Test
    void metricasCuentanClientesActivosIngresosYAnimales() throws Exception {
        // The metrics are read as a raw Map before any setup, so each figure can be cast through
        // Number and compared after the new data is added.
        Map<String, Object> antes = mapper.readValue(llamar(HttpMethod.GET, "/api/superadmin/metricas", null, null)
                .andReturn().getResponse().getContentAsString(), Map.class);
        Sesion activo = nuevoUsuario("GANADERO");
        suscribir(activo, "ACTIVO", 120.5, LocalDate.now().plusMonths(1));
        // A PRUEBA subscription at 99 is added to show that only ACTIVO ones count. Active
        // customers rise by 1 and projected income by 120.5, not by 219.5. The single animal adds
        // 1 to the registered cows.
        suscribir(nuevoUsuario("GANADERO"), "PRUEBA", 99, LocalDate.now().plusMonths(1));
        crearAnimal(activo, "HEMBRA", LocalDate.now().minusYears(2));

        llamar(HttpMethod.GET, "/api/superadmin/metricas", null, null)
                .andExpect(jsonPath("$.totalClientesActivos").value(((Number) antes.get("totalClientesActivos")).intValue() + 1))
                .andExpect(jsonPath("$.ingresosMensualesProyectados")
                        .value(((Number) antes.get("ingresosMensualesProyectados")).doubleValue() + 120.5))
                .andExpect(jsonPath("$.totalVacasRegistradas").value(((Number) antes.get("totalVacasRegistradas")).intValue() + 1));
    }

    @Test
    void actualizarSuscripcionLaCreaYLuegoLaModifica() throws Exception {
        Sesion cliente = nuevoUsuario("GANADERO");
        suscribir(cliente, "PRUEBA", 0, LocalDate.now().plusDays(15));
        // The stored id is kept so the second PUT can be shown to update this same subscription
        // rather than create another.
        String id = suscripciones.findByUsuarioPropietarioId(cliente.id()).orElseThrow().getId();

        // The price changes from 0 to 60 and comes back as the decimal 60.0. The state and the
        // expiry date echo what was sent.
        llamar(HttpMethod.PUT, "/api/superadmin/clientes/" + cliente.id() + "/suscripcion", null,
                Map.of("precioAlquiler", 60, "estado", "ACTIVO", "fechaVencimiento", "2027-06-30"))
                .andExpect(jsonPath("$.id").value(id))
                .andExpect(jsonPath("$.estado").value("ACTIVO"))
                .andExpect(jsonPath("$.precioAlquiler").value(60.0))
                .andExpect(jsonPath("$.fechaVencimiento").value("2027-06-30"));
    }

    @Test
    void revisionDiariaSuspendeLasVencidasYAvisaLasProximas() throws Exception {
        Sesion vencido = nuevoUsuario("GANADERO");
        Sesion porVencer = nuevoUsuario("GANADERO");
        // One expiry is yesterday and the other is three days ahead. A single run of
        // verificarVencimientos must therefore suspend only the first and only warn the second.
        suscribir(vencido, "ACTIVO", 50, LocalDate.now().minusDays(1));
        suscribir(porVencer, "ACTIVO", 50, LocalDate.now().plusDays(3));

        cron.verificarVencimientos();

        assertThat(suscripciones.findByUsuarioPropietarioId(vencido.id()).orElseThrow().getEstado())
                .isEqualTo(EstadoSuscripcion.SUSPENDIDO);
        assertThat(suscripciones.findByUsuarioPropietarioId(porVencer.id()).orElseThrow().getEstado())
                .isEqualTo(EstadoSuscripcion.ACTIVO);
        // The suspended customer is refused at login with 403 even with the correct shared
        // password.
        llamar(HttpMethod.POST, "/api/auth/login", null, Map.of("email", vencido.email(), "password", CLAVE))
                .andExpect(status().isForbidden());
        assertThat(ultimoCorreo(vencido.email())).contains("suspendida");
        // The warning mail carries the number of days left, here 3.
        assertThat(ultimoCorreo(porVencer.email())).contains("3 día(s)");
    }
}
