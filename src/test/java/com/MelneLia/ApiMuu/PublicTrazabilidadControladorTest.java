/*
 * Checks the public traceability page, which needs no session. A name holding script markup must
 * come back HTML-escaped, and an unknown id must yield the not-found page.
 */
package com.MelneLia.ApiMuu;

import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.time.LocalDate;
import java.util.Map;

import org.hamcrest.Matchers;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;

class PublicTrazabilidadControladorTest extends PruebaBase {

    @Test
    void pasaportePublicoEscapaElTextoDelUsuario() throws Exception {
        Sesion ganadero = nuevoUsuario("GANADERO");
        String id = leer(llamar(HttpMethod.POST, "/api/ganado", ganadero, Map.of("numeroIdentificacion", unico("PE-"),
                "nombre", "<script>alert(1)</script>", "raza", "Gyr", "sexo", "HEMBRA",
                "fechaNacimiento", LocalDate.now().minusYears(2).toString(), "proposito", "CARNE")), "$.id");

        // The escaped entities must be present and the raw tag absent. The breed check shows that
        // the page still renders the animal's other data.
        llamar(HttpMethod.GET, "/api/public/trazabilidad/" + id, null, null)
                .andExpect(status().isOk())
                .andExpect(content().string(Matchers.containsString("&lt;script&gt;alert(1)&lt;/script&gt;")))
                .andExpect(content().string(Matchers.not(Matchers.containsString("<script>"))))
                .andExpect(content().string(Matchers.containsString("Gyr")));
        // For an unknown id only the page text is asserted, not the status code.
        llamar(HttpMethod.GET, "/api/public/trazabilidad/no-existe", null, null)
                .andExpect(content().string(Matchers.containsString("404 - Animal no encontrado")));
    }
}
