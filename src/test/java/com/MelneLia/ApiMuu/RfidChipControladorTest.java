/*
 * Walks one chip through its whole life: blank uid refused, registration, uid clash across users,
 * lookup, assignment, release, reassignment and deletion. After each step it checks both the chip
 * and the animal's rfidTag. A second rancher is used throughout to show that only the owner sees
 * or changes the chip.
 */
package com.MelneLia.ApiMuu;

import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.time.LocalDate;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;

class RfidChipControladorTest extends PruebaBase {

    @Test
    void chipsSeRegistranAsignanLiberanYEliminanSoloPorSuDueno() throws Exception {
        Sesion ganadero = nuevoUsuario("GANADERO");
        Sesion otro = nuevoUsuario("GANADERO");
        String uid = unico("04:A2:");
        // A uid of one space counts as blank and is rejected with 400.
        llamar(HttpMethod.POST, "/api/rfid", ganadero, Map.of("uid", " ")).andExpect(status().isBadRequest());
        String chip = leer(llamar(HttpMethod.POST, "/api/rfid", ganadero, Map.of("uid", uid, "descripcion", "Arete"))
                .andExpect(status().isCreated())
                .andExpect(jsonPath("$.estado").value("DISPONIBLE")), "$.id");
        // Uids are unique across fundos, so another rancher registering the same uid gets 409.
        llamar(HttpMethod.POST, "/api/rfid", otro, Map.of("uid", uid)).andExpect(status().isConflict());
        llamar(HttpMethod.GET, "/api/rfid", ganadero, null).andExpect(jsonPath("$[0].uid").value(uid));
        llamar(HttpMethod.GET, "/api/rfid", otro, null).andExpect(jsonPath("$.length()").value(0));
        // An unknown uid still returns a JSON body with registrado false, alongside the 404.
        llamar(HttpMethod.GET, "/api/rfid/uid/desconocido", ganadero, null)
                .andExpect(status().isNotFound())
                .andExpect(jsonPath("$.registrado").value(false));

        String animal = crearAnimal(ganadero, "HEMBRA", LocalDate.now().minusYears(2));
        llamar(HttpMethod.PATCH, "/api/rfid/" + chip + "/asignar", otro, Map.of("ganadoId", animal))
                .andExpect(status().isForbidden());
        llamar(HttpMethod.PATCH, "/api/rfid/" + chip + "/asignar", ganadero, Map.of("ganadoId", animal))
                .andExpect(jsonPath("$.estado").value("ASIGNADO"));
        // Lookup by uid returns the chip together with the animal it is on, whose rfidTag now
        // equals the uid.
        llamar(HttpMethod.GET, "/api/rfid/uid/" + uid, ganadero, null)
                .andExpect(jsonPath("$.registrado").value(true))
                .andExpect(jsonPath("$.ganado.rfidTag").value(uid));
        llamar(HttpMethod.GET, "/api/rfid/uid/" + uid, otro, null).andExpect(status().isForbidden());

        llamar(HttpMethod.PATCH, "/api/rfid/" + chip + "/desasignar", ganadero, null)
                .andExpect(jsonPath("$.estado").value("DISPONIBLE"))
                .andExpect(jsonPath("$.ganadoId").doesNotExist());
        llamar(HttpMethod.GET, "/api/ganado/" + animal, ganadero, null).andExpect(jsonPath("$.rfidTag").doesNotExist());

        // Reasignar un chip lo retira del animal anterior; borrarlo lo retira del actual
        String segundo = crearAnimal(ganadero, "MACHO", LocalDate.now().minusYears(1));
        // The chip is put back on the first animal without checking the reply, so the next
        // assignment is a true move from one animal to another.
        llamar(HttpMethod.PATCH, "/api/rfid/" + chip + "/asignar", ganadero, Map.of("ganadoId", animal));
        llamar(HttpMethod.PATCH, "/api/rfid/" + chip + "/asignar", ganadero, Map.of("ganadoId", segundo))
                .andExpect(jsonPath("$.ganadoId").value(segundo));
        // Moving the chip clears the tag from the animal it left.
        llamar(HttpMethod.GET, "/api/ganado/" + animal, ganadero, null).andExpect(jsonPath("$.rfidTag").doesNotExist());

        llamar(HttpMethod.DELETE, "/api/rfid/" + chip, otro, null).andExpect(status().isForbidden());
        llamar(HttpMethod.DELETE, "/api/rfid/" + chip, ganadero, null).andExpect(status().isNoContent());
        llamar(HttpMethod.GET, "/api/rfid/uid/" + uid, ganadero, null).andExpect(status().isNotFound());
        // Deleting the chip also clears the tag from the animal that held it.
        llamar(HttpMethod.GET, "/api/ganado/" + segundo, ganadero, null).andExpect(jsonPath("$.rfidTag").doesNotExist());
    }
}
