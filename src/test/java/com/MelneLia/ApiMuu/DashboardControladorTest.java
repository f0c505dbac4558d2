/*
 * Checks the /api/dashboard figures for one user's fundo. The setup creates three animals, marks
 * one dead, records a purchase price on another and posts one income and one expense.
 */
package com.MelneLia.ApiMuu;

import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.time.LocalDate;
import java.util.Map;

import org.hamcrest.Matchers;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;

class DashboardControladorTest extends PruebaBase {

    @Test
    void indicadoresDeAnimalesMortalidadYFinanzasDelFundo() throws Exception {
        Sesion ganadero = nuevoUsuario("GANADERO");
        crearAnimal(ganadero, "HEMBRA", LocalDate.now().minusYears(3));
        String comprado = crearAnimal(ganadero, "HEMBRA", LocalDate.now().minusYears(2));
        // Compra anotada solo en el animal, sin transacción
        llamar(HttpMethod.PUT, "/api/ganado/" + comprado, ganadero, Map.of("raza", "Holstein", "sexo", "HEMBRA",
                "fechaNacimiento", LocalDate.now().minusYears(2).toString(), "proposito", "LECHE", "estado", "ACTIVO",
                "tipoAdquisicion", "COMPRA", "precioCompra", 300.0)).andExpect(status().isOk());
        String muerto = crearAnimal(ganadero, "MACHO", LocalDate.now().minusYears(1));
        llamar(HttpMethod.POST, "/api/mortalidad", ganadero, Map.of("ganadoId", muerto, "fecha", LocalDate.now().toString()));
        llamar(HttpMethod.POST, "/api/finanzas", ganadero, Map.of("tipo", "INGRESO", "monto", 1000.0));
        llamar(HttpMethod.POST, "/api/finanzas", ganadero, Map.of("tipo", "EGRESO", "monto", 200.0));

        // cargaAnimal 2 is the three animals minus the dead one, and porcentajeMortalidad is one
        // death in three animals, 100/3 ≈ 33.333. totalEgresos 500 is the 200 expense plus the 300
        // purchase price stored only on the animal. rentabilidad is 1000 − 500 = 500.
        llamar(HttpMethod.GET, "/api/dashboard", ganadero, null)
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.cargaAnimal").value(2))
                .andExpect(jsonPath("$.mortalidadTotal").value(1))
                .andExpect(jsonPath("$.porcentajeMortalidad").value(Matchers.closeTo(100.0 / 3, 0.001)))
                .andExpect(jsonPath("$.totalIngresos").value(1000.0))
                .andExpect(jsonPath("$.totalEgresos").value(500.0))
                .andExpect(jsonPath("$.rentabilidad").value(500.0));

        // Without a session the dashboard answers 400, not 401.
        llamar(HttpMethod.GET, "/api/dashboard", null, null).andExpect(status().isBadRequest());
    }
}
