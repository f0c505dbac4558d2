/*
 * Checks GET /api/alertas by setting up one situation per alert source through the regular
 * endpoints, then asserting the types, levels and order of the returned list. The second test
 * shows that order follows severity, not recency. A cancelled sale at ADVERTENCIA comes before a
 * newer completed sale at INFO.
 */
package com.MelneLia.ApiMuu;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;

class AlertaControladorTest extends PruebaBase {

    @Test
    void alertasDeCadaTipoConLasCriticasPrimero() throws Exception {
        Sesion ganadero = nuevoUsuario("GANADERO");
        LocalDate hoy = LocalDate.now();
        String vaca = crearAnimal(ganadero, "HEMBRA", hoy.minusYears(4));

        // Refuerzo vencido hace 3 días
        llamar(HttpMethod.POST, "/api/sanidad/vacunaciones", ganadero, Map.of("ganadoId", vaca, "nombreVacuna", "Aftosa",
                "fechaAplicacion", hoy.minusMonths(6).toString(), "fechaProximoRefuerzo", hoy.minusDays(3).toString()));
        // Bajó 8 kg entre los dos últimos pesajes
        llamar(HttpMethod.POST, "/api/produccion/pesajes", ganadero,
                Map.of("ganadoId", vaca, "pesoKg", 420.0, "fechaPesaje", hoy.minusDays(20).toString()));
        llamar(HttpMethod.POST, "/api/produccion/pesajes", ganadero,
                Map.of("ganadoId", vaca, "pesoKg", 412.0, "fechaPesaje", hoy.minusDays(5).toString()));
        // Parto probable en 10 días
        llamar(HttpMethod.POST, "/api/reproduccion/inseminaciones", ganadero,
                Map.of("ganadoId", vaca, "fechaInseminacion", hoy.minusDays(273).toString()));
        // Oferta de compra pendiente de otro ganadero
        Sesion vecino = nuevoUsuario("GANADERO");
        // The offer is created by vecino with ganadero's email as buyer and no signatures, so
        // ganadero sees it as a pending incoming offer. The next transfer includes both
        // signatures, which the comment above treats as a completed sale.
        llamar(HttpMethod.POST, "/api/transferencias", vecino, Map.of("animalId",
                crearAnimal(vecino, "MACHO", hoy.minusYears(2)), "emailComprador", ganadero.email(), "precio", 900));
        // Venta completada esta semana
        llamar(HttpMethod.POST, "/api/transferencias", ganadero, Map.of("animalId", crearAnimal(ganadero, "MACHO", hoy.minusYears(2)),
                "emailComprador", vecino.email(), "precio", 1200, "firmaVendedor", "A", "firmaComprador", "B"));

        var alertas = llamar(HttpMethod.GET, "/api/alertas", ganadero, null).andExpect(status().isOk());
        List<String> tipos = leer(alertas, "$[*].tipo");
        List<String> niveles = leer(alertas, "$[*].nivel");
        // Five alerts in total: two TRANSFERENCIA (the pending offer and the completed sale) and
        // one each for sanidad, production and reproduction. Levels are matched ignoring order,
        // since only the first position is pinned by the next check.
        assertThat(tipos).containsExactlyInAnyOrder("SANIDAD", "PRODUCCION", "REPRO", "TRANSFERENCIA", "TRANSFERENCIA");
        assertThat(niveles).containsExactlyInAnyOrder("CRITICO", "ADVERTENCIA", "ADVERTENCIA", "ADVERTENCIA", "INFO");
        // CRITICO must come first, from the overdue vaccination. The REPRO date works out as the
        // insemination 273 days ago plus 283 days, which lands 10 days from today.
        alertas.andExpect(jsonPath("$[0].nivel").value("CRITICO"))
                .andExpect(jsonPath("$[0].tipo").value("SANIDAD"))
                .andExpect(jsonPath("$[?(@.tipo == 'REPRO')].fecha").value(hoy.plusDays(10).toString()));

        // Without a session the endpoint answers 401.
        llamar(HttpMethod.GET, "/api/alertas", null, null).andExpect(status().isUnauthorized());
    }

    @Test
    void unaVentaCanceladaVaAntesQueUnaVentaCompletada() throws Exception {
        Sesion vendedor = nuevoUsuario("GANADERO");
        Sesion comprador = nuevoUsuario("GANADERO");
        LocalDate hoy = LocalDate.now();
        // This first transfer is created unsigned (201) and then cancelled by the seller before
        // the completed sale exists.
        String cancelada = leer(llamar(HttpMethod.POST, "/api/transferencias", vendedor, Map.of("animalId",
                crearAnimal(vendedor, "MACHO", hoy.minusYears(2)), "emailComprador", comprador.email(), "precio", 800))
                .andExpect(status().isCreated()), "$.id");
        llamar(HttpMethod.PUT, "/api/transferencias/" + cancelada + "/cancelar", vendedor, null).andExpect(status().isOk());
        // Leídas de la más nueva a la más antigua, la venta completada (INFO) llega antes que la cancelada
        llamar(HttpMethod.POST, "/api/transferencias", vendedor, Map.of("animalId", crearAnimal(vendedor, "MACHO", hoy.minusYears(2)),
                "emailComprador", comprador.email(), "precio", 1200, "firmaVendedor", "A", "firmaComprador", "B"));

        List<String> niveles = leer(llamar(HttpMethod.GET, "/api/alertas", vendedor, null).andExpect(status().isOk()), "$[*].nivel");
        assertThat(niveles).containsExactly("ADVERTENCIA", "INFO");
    }
}
