/*
 * Tests reproduction records: inseminations with a computed due date, calvings linked to an
 * insemination, and sharing codes for breeding bulls. Records are read back through per-animal
 * lists, and a rancher who does not own the animal is refused.
 */
package com.MelneLia.ApiMuu;

import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.time.LocalDate;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;

class ReproduccionControladorTest extends PruebaBase {

    @Test
    void inseminacionSinFechaProbableSumaDoscientosOchentaYTresDias() throws Exception {
        Sesion ganadero = nuevoUsuario("GANADERO");
        String vaca = crearAnimal(ganadero, "HEMBRA", LocalDate.now().minusYears(3));
        // No fechaProbableParto is sent, so the server must add 283 days to the insemination date.
        // The result must start as PENDIENTE.
        llamar(HttpMethod.POST, "/api/reproduccion/inseminaciones", ganadero,
                Map.of("ganadoId", vaca, "fechaInseminacion", "2026-03-01", "tipo", "ARTIFICIAL"))
                .andExpect(status().isCreated())
                .andExpect(jsonPath("$.fechaProbableParto").value("2026-12-09"))
                .andExpect(jsonPath("$.resultado").value("PENDIENTE"));
        llamar(HttpMethod.GET, "/api/reproduccion/inseminaciones/ganado/" + vaca, ganadero, null)
                .andExpect(jsonPath("$[0].tipo").value("ARTIFICIAL"));
        llamar(HttpMethod.GET, "/api/reproduccion/inseminaciones/ganado/" + vaca, nuevoUsuario("GANADERO"), null)
                .andExpect(status().isForbidden());
    }

    @Test
    void partosSeRegistranYListanPorAnimal() throws Exception {
        Sesion ganadero = nuevoUsuario("GANADERO");
        String vaca = crearAnimal(ganadero, "HEMBRA", LocalDate.now().minusYears(3));
        // This insemination omits tipo, and its id then links the calving below.
        String inseminacion = leer(llamar(HttpMethod.POST, "/api/reproduccion/inseminaciones", ganadero,
                Map.of("ganadoId", vaca, "fechaInseminacion", "2026-02-01")), "$.id");
        // Two calves recorded in one calving must come back as numeroCrias 2.
        llamar(HttpMethod.POST, "/api/reproduccion/partos", ganadero,
                Map.of("ganadoId", vaca, "inseminacionId", inseminacion, "fechaParto", "2026-11-10", "numeroCrias", 2))
                .andExpect(status().isCreated())
                .andExpect(jsonPath("$.numeroCrias").value(2));
        llamar(HttpMethod.GET, "/api/reproduccion/partos/ganado/" + vaca, ganadero, null)
                .andExpect(jsonPath("$[0].inseminacionId").value(inseminacion))
                .andExpect(jsonPath("$[0].fechaParto").value("2026-11-10"));
        llamar(HttpMethod.GET, "/api/reproduccion/partos/ganado/" + vaca, nuevoUsuario("GANADERO"), null)
                .andExpect(status().isForbidden());
    }

    @Test
    void codigoDeSementalSoloParaMachosAdultosYSeReutilizaMientrasVale() throws Exception {
        Sesion ganadero = nuevoUsuario("GANADERO");
        // A male of 17 months is refused with 400, while one of 18 months below is accepted. This
        // places the adulthood limit at 18 months.
        String joven = crearAnimal(ganadero, "MACHO", LocalDate.now().minusMonths(17));
        llamar(HttpMethod.POST, "/api/reproduccion/sementales/compartir/" + joven, ganadero, null)
                .andExpect(status().isBadRequest());

        String toro = crearAnimal(ganadero, "MACHO", LocalDate.now().minusMonths(18));
        String codigo = leer(llamar(HttpMethod.POST, "/api/reproduccion/sementales/compartir/" + toro, ganadero, null)
                .andExpect(status().isOk()), "$.codigo");
        // Asking again for the same bull returns the same code instead of issuing a new one.
        llamar(HttpMethod.POST, "/api/reproduccion/sementales/compartir/" + toro, ganadero, null)
                .andExpect(jsonPath("$.codigo").value(codigo));

        // A different rancher verifies the code written in lower case. Lookup therefore ignores
        // case and is not limited to the owner, and it returns the bull's id and breed.
        llamar(HttpMethod.GET, "/api/reproduccion/sementales/verificar/" + codigo.toLowerCase(), nuevoUsuario("GANADERO"), null)
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.id").value(toro))
                .andExpect(jsonPath("$.raza").value("Holstein"));
        llamar(HttpMethod.GET, "/api/reproduccion/sementales/verificar/ZZZZZZZ", ganadero, null)
                .andExpect(status().isNotFound());
    }
}
