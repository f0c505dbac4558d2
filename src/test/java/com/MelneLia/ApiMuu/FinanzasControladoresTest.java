/*
 * Exercises the finance endpoints as ordinary ranchers. A transaction is created, listed and
 * deleted only by its owner, and categories are filtered by type and deleted only by the fundo
 * that made them. Each test makes new users, so every list it reads starts empty and counts such
 * as two categories hold.
 */
package com.MelneLia.ApiMuu;

import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.util.Map;

import org.hamcrest.Matchers;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;

/** Transacciones y configuración de finanzas. */
class FinanzasControladoresTest extends PruebaBase {

    @Test
    void transaccionesDelUsuarioSeCreanListanYSoloEliminaSuDueno() throws Exception {
        Sesion ganadero = nuevoUsuario("GANADERO");
        // The created transaction must carry the caller's user id as its fundoId, since a
        // session's id doubles as its fundo.
        String id = leer(llamar(HttpMethod.POST, "/api/finanzas", ganadero,
                Map.of("tipo", "INGRESO", "monto", 250.0, "fecha", "2026-12-01", "descripcion", "Venta de leche"))
                .andExpect(status().isCreated())
                .andExpect(jsonPath("$.fundoId").value(ganadero.id())), "$.id");
        llamar(HttpMethod.GET, "/api/finanzas", ganadero, null).andExpect(jsonPath("$[0].descripcion").value("Venta de leche"));
        // A second, freshly made rancher gets 403 on another fundo's transaction, and the row
        // survives for the owner's delete that follows.
        llamar(HttpMethod.DELETE, "/api/finanzas/" + id, nuevoUsuario("GANADERO"), null).andExpect(status().isForbidden());
        llamar(HttpMethod.DELETE, "/api/finanzas/" + id, ganadero, null).andExpect(status().isNoContent());
        llamar(HttpMethod.GET, "/api/finanzas", ganadero, null).andExpect(jsonPath("$.length()").value(0));
    }

    @Test
    void categoriasPorFundoYTipoYUnidades() throws Exception {
        Sesion ganadero = nuevoUsuario("GANADERO");
        String url = "/api/finanzas/configuracion/categorias";
        llamar(HttpMethod.POST, url, ganadero, Map.of("nombre", "Leche", "tipo", "INGRESO")).andExpect(status().isCreated());
        String alimento = leer(llamar(HttpMethod.POST, url, ganadero, Map.of("nombre", "Alimento", "tipo", "EGRESO")), "$.id");

        llamar(HttpMethod.GET, url, ganadero, null).andExpect(jsonPath("$.length()").value(2));
        // The tipo query parameter narrows the list. With one INGRESO and one EGRESO category,
        // EGRESO returns only Alimento.
        llamar(HttpMethod.GET, url + "?tipo=EGRESO", ganadero, null)
                .andExpect(jsonPath("$.length()").value(1))
                .andExpect(jsonPath("$[0].nombre").value("Alimento"));
        // The foreign delete comes before the owner's, so the owner's 204 also shows that the
        // category survived it.
        llamar(HttpMethod.DELETE, url + "/" + alimento, nuevoUsuario("GANADERO"), null).andExpect(status().isForbidden());
        llamar(HttpMethod.DELETE, url + "/" + alimento, ganadero, null).andExpect(status().isNoContent());
        llamar(HttpMethod.GET, url + "?tipo=EGRESO", ganadero, null).andExpect(jsonPath("$.length()").value(0));

        // The units list is read without any session and must hold an entry whose id is
        // GLOBAL_UNIDAD.
        llamar(HttpMethod.GET, "/api/finanzas/configuracion/unidades", null, null)
                .andExpect(jsonPath("$[*].id", Matchers.hasItem("GLOBAL_UNIDAD")));
    }
}
