/*
 * Covers selling an animal from one rancher to another through the transfers API. iniciarVenta
 * builds the sale body from fixed defaults, lets each test add or override fields, and returns the
 * new sale id. A pending sale puts the animal in EN_TRANSITO. The buyer accepting, or both
 * signatures being sent at creation, completes the sale: the animal moves to the buyer, the seller
 * records an income and the buyer an expense. Cancelling instead returns the animal to ACTIVO.
 */
package com.MelneLia.ApiMuu;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;

class TransferenciaControladorTest extends PruebaBase {

    private String iniciarVenta(Sesion vendedor, String animal, Sesion comprador, Map<String, Object> extra) throws Exception {
        // Map.of is immutable, so the defaults are copied into a HashMap before putAll. Any key in
        // extra replaces the matching default, such as the 1800 price.
        Map<String, Object> cuerpo = new HashMap<>(Map.of("animalId", animal, "emailComprador", comprador.email(),
                "precio", 1800, "notas", "Entrega en el fundo"));
        cuerpo.putAll(extra);
        return leer(llamar(HttpMethod.POST, "/api/transferencias", vendedor, cuerpo).andExpect(status().isCreated()), "$.id");
    }

    @Test
    void ventaPendienteAvisaAlCompradorYAlAceptarPasaElAnimalConSusTransacciones() throws Exception {
        Sesion vendedor = nuevoUsuario("GANADERO");
        Sesion comprador = nuevoUsuario("GANADERO");
        String animal = crearAnimal(vendedor, "HEMBRA", LocalDate.now().minusYears(3));
        String venta = iniciarVenta(vendedor, animal, comprador, Map.of());

        // The buyer's notice of the pending sale must mention the 1800 price.
        assertThat(ultimoCorreo(comprador.email())).contains("1800");
        llamar(HttpMethod.GET, "/api/ganado/" + animal, vendedor, null).andExpect(jsonPath("$.estado").value("EN_TRANSITO"));
        llamar(HttpMethod.GET, "/api/transferencias/ventas", vendedor, null)
                .andExpect(jsonPath("$[0].id").value(venta))
                .andExpect(jsonPath("$[0].estado").value("PENDIENTE"));
        llamar(HttpMethod.GET, "/api/transferencias/compras", comprador, null).andExpect(jsonPath("$[0].id").value(venta));

        // Only the buyer may accept, so the seller gets 403. The buyer's first accept returns 200
        // with COMPLETADA, and a second accept on the completed sale gets 409.
        llamar(HttpMethod.PUT, "/api/transferencias/" + venta + "/aceptar", vendedor, null).andExpect(status().isForbidden());
        llamar(HttpMethod.PUT, "/api/transferencias/" + venta + "/aceptar", comprador, null)
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.estado").value("COMPLETADA"))
                .andExpect(jsonPath("$.fechaCompletada").isNotEmpty());
        llamar(HttpMethod.PUT, "/api/transferencias/" + venta + "/aceptar", comprador, null).andExpect(status().isConflict());

        // After the transfer the buyer can read the animal as a purchase at the sale price, while
        // the seller now gets 403 for it.
        llamar(HttpMethod.GET, "/api/ganado/" + animal, comprador, null)
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.estado").value("ACTIVO"))
                .andExpect(jsonPath("$.tipoAdquisicion").value("COMPRA"))
                .andExpect(jsonPath("$.precioCompra").value(1800.0));
        llamar(HttpMethod.GET, "/api/ganado/" + animal, vendedor, null).andExpect(status().isForbidden());
        // The first finance entry on each side must be this sale: INGRESO for the seller and
        // EGRESO for the buyer, both 1800.0.
        llamar(HttpMethod.GET, "/api/finanzas", vendedor, null)
                .andExpect(jsonPath("$[0].tipo").value("INGRESO"))
                .andExpect(jsonPath("$[0].monto").value(1800.0));
        llamar(HttpMethod.GET, "/api/finanzas", comprador, null)
                .andExpect(jsonPath("$[0].tipo").value("EGRESO"))
                .andExpect(jsonPath("$[0].monto").value(1800.0));
        assertThat(ultimoCorreo(vendedor.email())).contains("aceptada");
    }

    @Test
    void ventaConAmbasFirmasSeCompletaEnElActo() throws Exception {
        Sesion vendedor = nuevoUsuario("GANADERO");
        Sesion comprador = nuevoUsuario("GANADERO");
        String animal = crearAnimal(vendedor, "MACHO", LocalDate.now().minusYears(2));
        // Supplying both signatures in the create body completes the sale at once, with no accept
        // call.
        String venta = iniciarVenta(vendedor, animal, comprador,
                Map.of("firmaVendedor", "data:image/png;base64,AAA", "firmaComprador", "data:image/png;base64,BBB"));

        llamar(HttpMethod.GET, "/api/transferencias/ventas", vendedor, null)
                .andExpect(jsonPath("$[?(@.id == '%s')].estado", venta).value("COMPLETADA"));
        llamar(HttpMethod.GET, "/api/ganado/" + animal, comprador, null).andExpect(jsonPath("$.estado").value("ACTIVO"));
    }

    @Test
    void cancelarDevuelveElAnimalAActivo() throws Exception {
        Sesion vendedor = nuevoUsuario("GANADERO");
        Sesion comprador = nuevoUsuario("GANADERO");
        String animal = crearAnimal(vendedor, "HEMBRA", LocalDate.now().minusYears(2));
        String venta = iniciarVenta(vendedor, animal, comprador, Map.of());

        // A third rancher who is not party to the sale cannot cancel it. The buyer can, and the
        // animal goes back to ACTIVO for the seller.
        llamar(HttpMethod.PUT, "/api/transferencias/" + venta + "/cancelar", nuevoUsuario("GANADERO"), null)
                .andExpect(status().isForbidden());
        llamar(HttpMethod.PUT, "/api/transferencias/" + venta + "/cancelar", comprador, null)
                .andExpect(jsonPath("$.estado").value("CANCELADA"));
        llamar(HttpMethod.GET, "/api/ganado/" + animal, vendedor, null).andExpect(jsonPath("$.estado").value("ACTIVO"));
    }
}
