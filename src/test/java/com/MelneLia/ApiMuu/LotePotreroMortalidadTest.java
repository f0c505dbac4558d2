/*
 * Tests the fundo-scoped resources: lots, paddocks and mortality records. Lots and paddocks go
 * through create, list, update and delete, with a second rancher refused. One test checks that a
 * header naming another user's fundo is refused on several endpoints. A last test shows that a
 * mortality record changes the animal's own status.
 */
package com.MelneLia.ApiMuu;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.time.LocalDate;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;

/** Lotes, potreros y mortalidad del fundo (X-Fundo-Id). */
class LotePotreroMortalidadTest extends PruebaBase {

    @Test
    void lotesDelFundoSeCreanListanModificanYEliminan() throws Exception {
        Sesion ganadero = nuevoUsuario("GANADERO");
        // The new lot is the only one for this fresh user, so it sits at index 0 of the listing.
        String id = leer(llamar(HttpMethod.POST, "/api/lotes", ganadero, Map.of("nombre", "Vacas en ordeño", "capacidadMaxima", 40))
                .andExpect(status().isCreated()), "$.id");
        llamar(HttpMethod.GET, "/api/lotes", ganadero, null).andExpect(jsonPath("$[0].id").value(id));
        // An update from another rancher is refused with 403 before the owner's update runs.
        llamar(HttpMethod.PUT, "/api/lotes/" + id, nuevoUsuario("GANADERO"), Map.of("nombre", "Ajeno"))
                .andExpect(status().isForbidden());
        llamar(HttpMethod.PUT, "/api/lotes/" + id, ganadero, Map.of("nombre", "Secas", "capacidadMaxima", 25))
                .andExpect(jsonPath("$.nombre").value("Secas"))
                .andExpect(jsonPath("$.capacidadMaxima").value(25));
        llamar(HttpMethod.DELETE, "/api/lotes/" + id, ganadero, null).andExpect(status().isNoContent());
        llamar(HttpMethod.GET, "/api/lotes", ganadero, null).andExpect(jsonPath("$.length()").value(0));
    }

    @Test
    void potrerosDelFundoSeCreanListanModificanYEliminan() throws Exception {
        Sesion ganadero = nuevoUsuario("GANADERO");
        String id = leer(llamar(HttpMethod.POST, "/api/potreros", ganadero,
                Map.of("nombre", "La Loma", "tipoPasto", "Kikuyo", "areaHectareas", 3.5)).andExpect(status().isCreated()), "$.id");
        llamar(HttpMethod.GET, "/api/potreros", ganadero, null).andExpect(jsonPath("$[0].areaHectareas").value(3.5));
        // The foreign delete is tried before the update, so the owner's later PUT shows that the
        // paddock still exists.
        llamar(HttpMethod.DELETE, "/api/potreros/" + id, nuevoUsuario("GANADERO"), null).andExpect(status().isForbidden());
        llamar(HttpMethod.PUT, "/api/potreros/" + id, ganadero, Map.of("nombre", "El Bajo", "tipoPasto", "Rye grass", "areaHectareas", 2.0))
                .andExpect(jsonPath("$.tipoPasto").value("Rye grass"));
        llamar(HttpMethod.DELETE, "/api/potreros/" + id, ganadero, null).andExpect(status().isNoContent());
        llamar(HttpMethod.GET, "/api/potreros", ganadero, null).andExpect(jsonPath("$.length()").value(0));
    }

    @Test
    void elFundoDeLaCabeceraDebeSerElDelToken() throws Exception {
        Sesion ganadero = nuevoUsuario("GANADERO");
        Sesion otro = nuevoUsuario("GANADERO");
        for (String url : new String[] {"/api/potreros", "/api/lotes", "/api/ganado", "/api/mortalidad", "/api/dashboard",
                "/api/finanzas/configuracion/categorias"}) {
            // mvc is called directly instead of through llamar, because that helper always sends
            // the session's own id as X-Fundo-Id. Here the token belongs to the other user while
            // the header names the first user's fundo, and each endpoint must reply 403.
            mvc.perform(get(url).header("Authorization", "Bearer " + otro.token()).header("X-Fundo-Id", ganadero.id()))
                    .andExpect(status().isForbidden());
        }
    }

    @Test
    void registrarMortalidadMarcaElAnimalComoMuerto() throws Exception {
        Sesion ganadero = nuevoUsuario("GANADERO");
        String animal = crearAnimal(ganadero, "HEMBRA", LocalDate.now().minusYears(5));
        // Yesterday's date is used, and the animal's fechaSalida must later equal it.
        String fecha = LocalDate.now().minusDays(1).toString();
        llamar(HttpMethod.POST, "/api/mortalidad", ganadero, Map.of("ganadoId", animal, "fecha", fecha))
                .andExpect(status().isCreated());

        llamar(HttpMethod.GET, "/api/mortalidad", ganadero, null).andExpect(jsonPath("$[0].ganadoId").value(animal));
        // Registering the death updates the animal itself: its state becomes MUERTO, its exit
        // destination MUERTE, and its exit date comes from the mortality record.
        llamar(HttpMethod.GET, "/api/ganado/" + animal, ganadero, null)
                .andExpect(jsonPath("$.estado").value("MUERTO"))
                .andExpect(jsonPath("$.destinoSalida").value("MUERTE"))
                .andExpect(jsonPath("$.fechaSalida").value(fecha));
    }
}
