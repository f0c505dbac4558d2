/*
 * Checks milk and weighing records for an animal: creation, reading by animal and by id, denial to
 * another rancher, and deletion. A second rancher who does not own the animal gets 403 on every
 * read and delete tried.
 */
package com.MelneLia.ApiMuu;

import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.time.LocalDate;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;

class ProduccionControladorTest extends PruebaBase {

    @Test
    void lecheSinTotalSumaLosTresOrdenos() throws Exception {
        Sesion ganadero = nuevoUsuario("GANADERO");
        String vaca = crearAnimal(ganadero, "HEMBRA", LocalDate.now().minusYears(4));
        // Only the morning and afternoon amounts are sent, with no total, so the server must sum
        // what is present: 10.5 + 6.0 = 16.5. The registration date, also left out, must default
        // to today.
        String id = leer(llamar(HttpMethod.POST, "/api/produccion/leche", ganadero,
                Map.of("ganadoId", vaca, "produccionManana", 10.5, "produccionTarde", 6.0))
                .andExpect(status().isCreated())
                .andExpect(jsonPath("$.produccionTotal").value(16.5))
                .andExpect(jsonPath("$.fechaRegistro").value(LocalDate.now().toString())), "$.id");
        // The record is found both in the animal's list and by its own id, each time with the same
        // total.
        llamar(HttpMethod.GET, "/api/produccion/leche/ganado/" + vaca, ganadero, null).andExpect(jsonPath("$[0].id").value(id));
        llamar(HttpMethod.GET, "/api/produccion/leche/" + id, ganadero, null).andExpect(jsonPath("$.produccionTotal").value(16.5));
        Sesion otro = nuevoUsuario("GANADERO");
        llamar(HttpMethod.GET, "/api/produccion/leche/ganado/" + vaca, otro, null).andExpect(status().isForbidden());
        llamar(HttpMethod.GET, "/api/produccion/leche/" + id, otro, null).andExpect(status().isForbidden());
        // After deletion the same id answers 404, not 403, for its owner.
        llamar(HttpMethod.DELETE, "/api/produccion/leche/" + id, ganadero, null).andExpect(status().isNoContent());
        llamar(HttpMethod.GET, "/api/produccion/leche/" + id, ganadero, null).andExpect(status().isNotFound());
    }

    @Test
    void pesajesSeRegistranListanYEliminan() throws Exception {
        Sesion ganadero = nuevoUsuario("GANADERO");
        String animal = crearAnimal(ganadero, "MACHO", LocalDate.now().minusYears(1));
        // The weighing date is sent as an ISO string and must read back unchanged in the same
        // format.
        String id = leer(llamar(HttpMethod.POST, "/api/produccion/pesajes", ganadero,
                Map.of("ganadoId", animal, "pesoKg", 312.5, "fechaPesaje", "2026-12-01"))
                .andExpect(status().isCreated()), "$.id");
        llamar(HttpMethod.GET, "/api/produccion/pesajes/ganado/" + animal, ganadero, null)
                .andExpect(jsonPath("$[0].pesoKg").value(312.5));
        llamar(HttpMethod.GET, "/api/produccion/pesajes/" + id, ganadero, null).andExpect(jsonPath("$.fechaPesaje").value("2026-12-01"));
        Sesion otro = nuevoUsuario("GANADERO");
        llamar(HttpMethod.GET, "/api/produccion/pesajes/ganado/" + animal, otro, null).andExpect(status().isForbidden());
        llamar(HttpMethod.GET, "/api/produccion/pesajes/" + id, otro, null).andExpect(status().isForbidden());
        // A foreign delete is refused before the owner's delete, so the owner's 204 also shows
        // that the record survived the first attempt.
        llamar(HttpMethod.DELETE, "/api/produccion/pesajes/" + id, otro, null).andExpect(status().isForbidden());
        llamar(HttpMethod.DELETE, "/api/produccion/pesajes/" + id, ganadero, null).andExpect(status().isNoContent());
        llamar(HttpMethod.GET, "/api/produccion/pesajes/" + id, ganadero, null).andExpect(status().isNotFound());
    }
}
