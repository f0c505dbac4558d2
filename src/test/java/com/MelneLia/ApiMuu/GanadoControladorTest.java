/*
 * Covers the cattle endpoints end to end: registering an animal, reading it with computed age and
 * stage, listing active males, selling, and deletion. It also checks the side effects in finances
 * and RFID chips. Most bodies come from the animal helper, which the tests edit before posting.
 * Each test uses a new rancher, so finance and cattle lists hold only what that test created.
 */
package com.MelneLia.ApiMuu;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hamcrest.Matchers;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;

class GanadoControladorTest extends PruebaBase {

    /**
     * Returns a mutable copy, because Map.of is immutable and callers add, replace and remove keys
     * on it.
     */
    private Map<String, Object> animal(String numero, String sexo, LocalDate nacimiento) {
        return new HashMap<>(Map.of("numeroIdentificacion", numero, "nombre", "Lucera",
                "raza", "Brown Swiss", "sexo", sexo, "fechaNacimiento", nacimiento.toString(), "proposito", "LECHE"));
    }

    @Test
    void registrarAnimalCompradoAnotaElEgresoYRechazaDuplicadosYFaltantes() throws Exception {
        Sesion ganadero = nuevoUsuario("GANADERO");
        String numero = unico("PE-");
        Map<String, Object> cuerpo = animal(numero, "HEMBRA", LocalDate.now().minusYears(3));
        // Marking the animal as a purchase with a price should make the server write an expense
        // transaction tied to the new animal.
        cuerpo.putAll(Map.of("tipoAdquisicion", "COMPRA", "precioCompra", 1500.0));

        String id = leer(llamar(HttpMethod.POST, "/api/ganado", ganadero, cuerpo)
                .andExpect(status().isCreated())
                .andExpect(jsonPath("$.estado").value("ACTIVO"))
                .andExpect(jsonPath("$.usuarioId").value(ganadero.id())), "$.id");
        // The brand-new user has no other transactions, so exactly one entry is expected: an
        // EGRESO of 1500.0 whose referenciaId is the animal's id.
        llamar(HttpMethod.GET, "/api/finanzas", ganadero, null)
                .andExpect(jsonPath("$.length()").value(1))
                .andExpect(jsonPath("$[0].tipo").value("EGRESO"))
                .andExpect(jsonPath("$[0].monto").value(1500.0))
                .andExpect(jsonPath("$[0].referenciaId").value(id));

        // Posting the same body again reuses the identification number, which must give 409 rather
        // than create a second animal.
        llamar(HttpMethod.POST, "/api/ganado", ganadero, cuerpo).andExpect(status().isConflict());
        Map<String, Object> sinRaza = animal(unico("PE-"), "HEMBRA", LocalDate.now());
        sinRaza.remove("raza");
        llamar(HttpMethod.POST, "/api/ganado", ganadero, sinRaza).andExpect(status().isBadRequest());
    }

    @Test
    void listarYObtenerConEdadYEtapaSoloDelPropioFundo() throws Exception {
        Sesion ganadero = nuevoUsuario("GANADERO");
        String id = crearAnimal(ganadero, "HEMBRA", LocalDate.now().minusMonths(8));

        // Born eight months ago, the animal is expected to report edadMeses 8 and to fall in the
        // Destetado stage.
        llamar(HttpMethod.GET, "/api/ganado", ganadero, null)
                .andExpect(jsonPath("$.length()").value(1))
                .andExpect(jsonPath("$[0].edadMeses").value(8))
                .andExpect(jsonPath("$[0].etapa").value("Destetado"));
        llamar(HttpMethod.GET, "/api/ganado/" + id, ganadero, null)
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.etapa").value("Destetado"));
        llamar(HttpMethod.GET, "/api/ganado/" + id, nuevoUsuario("GANADERO"), null).andExpect(status().isForbidden());
        llamar(HttpMethod.GET, "/api/ganado/no-existe", ganadero, null).andExpect(status().isNotFound());
    }

    @Test
    void misSementalesSonLosMachosActivos() throws Exception {
        Sesion ganadero = nuevoUsuario("GANADERO");
        String toro = crearAnimal(ganadero, "MACHO", LocalDate.now().minusYears(3));
        crearAnimal(ganadero, "HEMBRA", LocalDate.now().minusYears(3));
        // A male created already with estado MUERTO must be left out, as must the female, leaving
        // only the first bull.
        Map<String, Object> muerto = animal(unico("PE-"), "MACHO", LocalDate.now().minusYears(4));
        muerto.put("estado", "MUERTO");
        llamar(HttpMethod.POST, "/api/ganado", ganadero, muerto).andExpect(status().isCreated());

        List<String> ids = leer(llamar(HttpMethod.GET, "/api/ganado/mis-sementales", ganadero, null), "$[*].id");
        assertThat(ids).containsExactly(toro);
    }

    @Test
    void venderAnimalAnotaElIngresoYLiberaSuChip() throws Exception {
        Sesion ganadero = nuevoUsuario("GANADERO");
        String id = crearAnimal(ganadero, "HEMBRA", LocalDate.now().minusYears(2));
        String uid = unico("UID-");
        String chip = leer(llamar(HttpMethod.POST, "/api/rfid", ganadero, Map.of("uid", uid)), "$.id");
        llamar(HttpMethod.PATCH, "/api/rfid/" + chip + "/asignar", ganadero, Map.of("ganadoId", id))
                .andExpect(status().isOk());

        // The update body drops numeroIdentificacion yet still succeeds. It sets VENDIDO with a
        // sale price and sends the chip's uid, which the response must nevertheless omit.
        Map<String, Object> venta = animal(unico("PE-"), "HEMBRA", LocalDate.now().minusYears(2));
        venta.remove("numeroIdentificacion");
        venta.putAll(Map.of("estado", "VENDIDO", "precioVenta", 2300.0, "rfidTag", uid));
        llamar(HttpMethod.PUT, "/api/ganado/" + id, ganadero, venta)
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.estado").value("VENDIDO"))
                .andExpect(jsonPath("$.rfidTag").doesNotExist());
        // Editar un animal ya vendido no registra otra venta
        venta.put("color", "Negro");
        llamar(HttpMethod.PUT, "/api/ganado/" + id, ganadero, venta).andExpect(status().isOk());

        // A JSONPath filter yields a list, and Spring's value matcher accepts it only when it
        // holds a single element. A duplicate INGRESO from the second edit would therefore fail
        // here.
        llamar(HttpMethod.GET, "/api/finanzas", ganadero, null)
                .andExpect(jsonPath("$[?(@.tipo == 'INGRESO')].monto").value(2300.0))
                .andExpect(jsonPath("$[?(@.tipo == 'INGRESO')].referenciaId").value(id));
        // After the sale the chip is available again and no longer points at any animal.
        llamar(HttpMethod.GET, "/api/rfid/uid/" + uid, ganadero, null)
                .andExpect(jsonPath("$.chip.estado").value("DISPONIBLE"))
                .andExpect(jsonPath("$.chip.ganadoId").doesNotExist());
    }

    @Test
    void eliminarEsBorradoLogicoYYaNoSeLista() throws Exception {
        Sesion ganadero = nuevoUsuario("GANADERO");
        String id = crearAnimal(ganadero, "HEMBRA", LocalDate.now().minusYears(1));
        // After the delete, the id drops out of the listing and a direct read gives 404.
        llamar(HttpMethod.DELETE, "/api/ganado/" + id, ganadero, null).andExpect(status().isNoContent());
        llamar(HttpMethod.GET, "/api/ganado", ganadero, null).andExpect(jsonPath("$[*].id", Matchers.not(Matchers.hasItem(id))));
        llamar(HttpMethod.GET, "/api/ganado/" + id, ganadero, null).andExpect(status().isNotFound());
    }
}
