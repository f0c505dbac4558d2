/*
 * Tests the user administration endpoints: creation with a welcome mail, partial update, listing,
 * lookup, deletion, name search and the modules a role may see. Most calls pass a null session,
 * but the last test also shows that the modules endpoint answers 401 without one. The injected JPA
 * repository is used both to check the stored password hash and to insert search fixtures
 * directly, bypassing the API.
 */
package com.MelneLia.ApiMuu;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.MelneLia.ApiMuu.administracion.infraestructura.persistencia.UsuarioEntidad;
import com.MelneLia.ApiMuu.administracion.infraestructura.persistencia.UsuarioJpaRepository;

import java.util.List;
import java.util.Map;

import org.hamcrest.Matchers;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;

class UsuarioControladorTest extends PruebaBase {

    @Autowired UsuarioJpaRepository usuarios;

    @Test
    void crearUsuarioEnviaBienvenidaConLaPasswordInicial() throws Exception {
        String email = unico("alta") + "@granja.example";
        // No rol is sent, and the new user comes back as ROLE_GANADERO. The username must start
        // with @luisramos, taken from the full name, and the welcome mail must contain the initial
        // password.
        llamar(HttpMethod.POST, "/api/usuarios", null,
                Map.of("email", email, "password", "Inicial789", "nombreCompleto", "Luis Ramos"))
                .andExpect(status().isCreated())
                .andExpect(jsonPath("$.id").isNotEmpty())
                .andExpect(jsonPath("$.rol.nombre").value("ROLE_GANADERO"))
                .andExpect(jsonPath("$.username").value(Matchers.startsWith("@luisramos")));
        assertThat(ultimoCorreo(email)).contains("Inicial789");
    }

    @Test
    void actualizarSoloCambiaLosCamposEnviados() throws Exception {
        Sesion usuario = nuevoUsuario("GANADERO");
        String nombre = leer(llamar(HttpMethod.GET, "/api/usuarios/" + usuario.id(), null, null), "$.nombreCompleto");

        // Only telefono, rol and password are sent, so nombreCompleto must keep the value read
        // just before. The rol ADMIN comes back as ROLE_ADMIN.
        llamar(HttpMethod.PUT, "/api/usuarios/" + usuario.id(), null,
                Map.of("telefono", "987654321", "rol", "ADMIN", "password", "Cambiada1"))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.nombreCompleto").value(nombre))
                .andExpect(jsonPath("$.telefono").value("987654321"))
                .andExpect(jsonPath("$.rol.nombre").value("ROLE_ADMIN"));
        // The stored password must be a hash starting with $2, and the new plain password must
        // still work for login.
        assertThat(usuarios.findById(usuario.id()).orElseThrow().getPassword()).startsWith("$2");
        entrar(usuario.email(), "Cambiada1");
    }

    @Test
    void listarBuscarYEliminarUsuarios() throws Exception {
        Sesion usuario = nuevoUsuario("GANADERO");
        llamar(HttpMethod.GET, "/api/usuarios", null, null)
                .andExpect(status().isOk())
                .andExpect(jsonPath("$[*].email", Matchers.hasItem(usuario.email())));
        llamar(HttpMethod.GET, "/api/usuarios/" + usuario.id(), null, null)
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.email").value(usuario.email()));
        llamar(HttpMethod.GET, "/api/usuarios/no-existe", null, null).andExpect(status().isNotFound());

        // Ya inició sesión, así que tiene un refresh token guardado
        llamar(HttpMethod.DELETE, "/api/usuarios/" + usuario.id(), null, null).andExpect(status().isNoContent());
        llamar(HttpMethod.GET, "/api/usuarios/" + usuario.id(), null, null).andExpect(status().isNotFound());
    }

    @Test
    void buscarGanaderosActivosHastaDiezOrdenadosPorNombre() throws Exception {
        String marca = unico("Zq");
        // Eleven active users with suffixes K down to A are saved in reverse order, plus one
        // inactive user. The lowercased search must return ten sorted names, so K, last by name,
        // is cut and the inactive user is left out.
        for (int i = 10; i >= 0; i--) {
            guardarUsuario(marca + " " + (char) ('A' + i), true);
        }
        guardarUsuario(marca + " Inactivo", false);

        List<String> nombres = leer(llamar(HttpMethod.GET, "/api/usuarios/buscar?q=" + marca.toLowerCase(), null, null)
                .andExpect(status().isOk()), "$[*].nombreCompleto");
        assertThat(nombres).hasSize(10).isSorted().doesNotContain(marca + " Inactivo", marca + " K");
    }

    /**
     * Saves a bare entity with only e-mail, name and active flag set, without going through the
     * create endpoint.
     */
    private void guardarUsuario(String nombre, boolean activo) {
        UsuarioEntidad u = new UsuarioEntidad();
        u.setEmail(unico("busca") + "@granja.example");
        u.setNombreCompleto(nombre);
        u.setActivo(activo);
        usuarios.save(u);
    }

    @Test
    void misModulosSonLosQueSuRolPuedeVer() throws Exception {
        Sesion ganadero = nuevoUsuario("GANADERO");
        List<String> modulos = leer(llamar(HttpMethod.GET, "/api/usuarios/me/modulos", ganadero, null)
                .andExpect(status().isOk()), "$[*].nombre");
        // A rancher must see exactly these five modules, in any order.
        assertThat(modulos).containsExactlyInAnyOrder("Animales", "Inventario", "Asignar", "Sanidad", "Reproducción");
        llamar(HttpMethod.GET, "/api/usuarios/me/modulos", null, null).andExpect(status().isUnauthorized());
    }
}
