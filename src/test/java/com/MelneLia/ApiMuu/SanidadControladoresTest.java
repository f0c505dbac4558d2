/*
 * Exercises the vaccination and treatment endpoints end to end over HTTP, using the shared
 * base-class helpers to create sessions, animals and requests. Each test makes its own rancher and
 * animal, so the records it reads back are only the ones it created. Ownership is tested by having
 * a second rancher repeat the same reads or writes on the first rancher's records and expecting
 * 403. A delete is confirmed by reading the record again afterwards.
 */
package com.MelneLia.ApiMuu;

import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.time.LocalDate;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;

/** Vacunaciones y tratamientos. */
class SanidadControladoresTest extends PruebaBase {

    @Test
    void vacunacionesSoloEnAnimalesPropios() throws Exception {
        Sesion ganadero = nuevoUsuario("GANADERO");
        String animal = crearAnimal(ganadero, "HEMBRA", LocalDate.now().minusYears(2));
        // The dates are fixed ISO strings, and the read by id later checks that
        // fechaProximoRefuerzo comes back in the same yyyy-MM-dd form.
        Map<String, Object> vacuna = Map.of("ganadoId", animal, "nombreVacuna", "Triple", "fechaAplicacion", "2026-11-01",
                "fechaProximoRefuerzo", "2027-05-01");

        Sesion otro = nuevoUsuario("GANADERO");
        // A non-owner tries to create the vaccination first and gets 403. The owner's create must
        // then succeed and report the owner's own id as usuarioId.
        llamar(HttpMethod.POST, "/api/sanidad/vacunaciones", otro, vacuna).andExpect(status().isForbidden());
        String id = leer(llamar(HttpMethod.POST, "/api/sanidad/vacunaciones", ganadero, vacuna)
                .andExpect(status().isCreated())
                .andExpect(jsonPath("$.usuarioId").value(ganadero.id())), "$.id");
        llamar(HttpMethod.GET, "/api/sanidad/vacunaciones/ganado/" + animal, ganadero, null)
                .andExpect(jsonPath("$[0].nombreVacuna").value("Triple"));
        llamar(HttpMethod.GET, "/api/sanidad/vacunaciones/" + id, ganadero, null)
                .andExpect(jsonPath("$.fechaProximoRefuerzo").value("2027-05-01"));
        // Reading by animal and reading by record id are separate routes, so the non-owner is
        // refused on both.
        llamar(HttpMethod.GET, "/api/sanidad/vacunaciones/ganado/" + animal, otro, null).andExpect(status().isForbidden());
        llamar(HttpMethod.GET, "/api/sanidad/vacunaciones/" + id, otro, null).andExpect(status().isForbidden());
        llamar(HttpMethod.DELETE, "/api/sanidad/vacunaciones/" + id, ganadero, null).andExpect(status().isNoContent());
        // After the 204 delete, the same id must answer 404 rather than an empty body.
        llamar(HttpMethod.GET, "/api/sanidad/vacunaciones/" + id, ganadero, null).andExpect(status().isNotFound());
    }

    @Test
    void tratamientosSeRegistranConValoresPorDefectoYSeEliminan() throws Exception {
        Sesion ganadero = nuevoUsuario("GANADERO");
        String animal = crearAnimal(ganadero, "HEMBRA", LocalDate.now().minusYears(2));
        // Only ganadoId, tipoTratamiento and diasRetiro are sent. The response must fill
        // fechaInicio with today's date and nombreProducto with a fixed placeholder text.
        String id = leer(llamar(HttpMethod.POST, "/api/sanidad/tratamientos", ganadero,
                Map.of("ganadoId", animal, "tipoTratamiento", "Antibiótico", "diasRetiro", 7))
                .andExpect(status().isCreated())
                .andExpect(jsonPath("$.fechaInicio").value(LocalDate.now().toString()))
                .andExpect(jsonPath("$.nombreProducto").value("Producto no especificado")), "$.id");
        llamar(HttpMethod.GET, "/api/sanidad/tratamientos/ganado/" + animal, ganadero, null)
                .andExpect(jsonPath("$[0].id").value(id));
        llamar(HttpMethod.GET, "/api/sanidad/tratamientos/" + id, ganadero, null).andExpect(jsonPath("$.diasRetiro").value(7));
        Sesion otro = nuevoUsuario("GANADERO");
        llamar(HttpMethod.GET, "/api/sanidad/tratamientos/ganado/" + animal, otro, null).andExpect(status().isForbidden());
        llamar(HttpMethod.GET, "/api/sanidad/tratamientos/" + id, otro, null).andExpect(status().isForbidden());
        llamar(HttpMethod.DELETE, "/api/sanidad/tratamientos/" + id, ganadero, null).andExpect(status().isNoContent());
        // This fresh animal had only the one treatment, so after deleting it the list for the
        // animal has length 0.
        llamar(HttpMethod.GET, "/api/sanidad/tratamientos/ganado/" + animal, ganadero, null)
                .andExpect(jsonPath("$.length()").value(0));
    }
}
