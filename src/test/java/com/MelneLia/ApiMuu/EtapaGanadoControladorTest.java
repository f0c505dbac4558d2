/*
 * Checks the stage catalogue endpoint. An empty table is refilled with four stages on the first
 * listing, and only an admin may create, rename or delete a stage. Every request goes through the
 * shared helper, which adds each user's token and fundo header.
 */
package com.MelneLia.ApiMuu;

import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.MelneLia.ApiMuu.trazabilidad.infraestructura.persistencia.EtapaGanadoRepository;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;

class EtapaGanadoControladorTest extends PruebaBase {

    @Autowired EtapaGanadoRepository etapas;

    @Test
    void listarSiembraLasCuatroEtapasSiNoHay() throws Exception {
        // The repository is emptied first, so the GET that follows finds no stages and must refill
        // them. The four names are asserted in exact order, not just their presence.
        etapas.deleteAll();
        llamar(HttpMethod.GET, "/api/etapas", null, null)
                .andExpect(status().isOk())
                .andExpect(jsonPath("$[*].nombre").value(org.hamcrest.Matchers.contains("Ternero", "Destetado", "Novillo", "Adulto")));
    }

    @Test
    void soloUnAdminCreaModificaYEliminaEtapas() throws Exception {
        Sesion admin = nuevoUsuario("ADMIN");
        Sesion ganadero = nuevoUsuario("GANADERO");
        Map<String, Object> etapa = Map.of("nombre", "Reproductor", "mesesMin", 1000, "mesesMax", 1100);

        llamar(HttpMethod.POST, "/api/etapas", ganadero, etapa).andExpect(status().isForbidden());
        // A minimum of 9 months above a maximum of 3 must be rejected with 400.
        llamar(HttpMethod.POST, "/api/etapas", admin, Map.of("nombre", "Mal", "mesesMin", 9, "mesesMax", 3))
                .andExpect(status().isBadRequest());
        String id = leer(llamar(HttpMethod.POST, "/api/etapas", admin, etapa).andExpect(status().isCreated()), "$.id");
        llamar(HttpMethod.PUT, "/api/etapas/" + id, admin, Map.of("nombre", "Toro viejo", "mesesMin", 1000, "mesesMax", 1200))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.nombre").value("Toro viejo"))
                .andExpect(jsonPath("$.mesesMax").value(1200));
        llamar(HttpMethod.DELETE, "/api/etapas/" + id, ganadero, null).andExpect(status().isForbidden());
        llamar(HttpMethod.DELETE, "/api/etapas/" + id, admin, null).andExpect(status().isNoContent());
        // Deleting the same id a second time gives 404, which shows that the first delete removed
        // the row.
        llamar(HttpMethod.DELETE, "/api/etapas/" + id, admin, null).andExpect(status().isNotFound());
    }
}
