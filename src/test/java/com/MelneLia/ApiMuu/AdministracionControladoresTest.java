/*
 * Exercises the role, module, permission and fundo HTTP endpoints through the request helpers
 * inherited from PruebaBase, building names from a prefix with unico. The fundo test does not seed
 * data through the API. It saves FundoEntidad and FundoUsuarioEntidad rows directly with the
 * injected repositories, then reads them back through the endpoint as a logged-in user.
 */
package com.MelneLia.ApiMuu;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.MelneLia.ApiMuu.administracion.infraestructura.persistencia.FundoEntidad;
import com.MelneLia.ApiMuu.administracion.infraestructura.persistencia.FundoJpaRepository;
import com.MelneLia.ApiMuu.administracion.infraestructura.persistencia.FundoUsuarioEntidad;
import com.MelneLia.ApiMuu.administracion.infraestructura.persistencia.FundoUsuarioJpaRepository;

import java.util.List;
import java.util.Map;

import org.hamcrest.Matchers;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;

/** Roles, módulos, permisos y fundos. */
class AdministracionControladoresTest extends PruebaBase {

    @Autowired FundoJpaRepository fundos;
    @Autowired FundoUsuarioJpaRepository fundoUsuarios;

    @Test
    void crearYListarRoles() throws Exception {
        String nombre = unico("ROLE_VETERINARIO_");
        // Role calls here pass a null session, so they carry no user. ROLE_GANADERO is expected in
        // the list without this test creating it, so it must already exist before the tests run.
        llamar(HttpMethod.POST, "/api/roles", null, Map.of("nombre", nombre, "descripcion", "Veterinario"))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.id").isNumber());
        // hasItems passes whenever both names appear anywhere in the list, so other roles created
        // by earlier tests do not break it.
        llamar(HttpMethod.GET, "/api/roles", null, null)
                .andExpect(jsonPath("$[*].nombre", Matchers.hasItems(nombre, "ROLE_GANADERO")));
    }

    @Test
    void crearListarYEliminarModulos() throws Exception {
        String nombre = unico("Clima");
        Integer id = leer(llamar(HttpMethod.POST, "/api/modulos", null,
                Map.of("nombre", nombre, "descripcion", "Clima", "icono", "cloud", "ruta", "clima"))
                .andExpect(status().isOk()), "$.id");
        llamar(HttpMethod.GET, "/api/modulos", null, null).andExpect(jsonPath("$[*].nombre", Matchers.hasItem(nombre)));
        // Deletion must answer 204 No Content, and the following list call confirms the module
        // name is gone.
        llamar(HttpMethod.DELETE, "/api/modulos/" + id, null, null).andExpect(status().isNoContent());
        llamar(HttpMethod.GET, "/api/modulos", null, null)
                .andExpect(jsonPath("$[*].nombre", Matchers.not(Matchers.hasItem(nombre))));
    }

    @Test
    void guardarPermisoActualizaLaFilaDelRolYModuloSiExiste() throws Exception {
        Integer rolId = leer(llamar(HttpMethod.POST, "/api/roles", null, Map.of("nombre", unico("ROLE_P_"))), "$.id");
        Integer moduloId = leer(llamar(HttpMethod.POST, "/api/modulos", null, Map.of("nombre", unico("Mod"))), "$.id");
        Map<String, Object> permiso = Map.of("rol", Map.of("id", rolId), "modulo", Map.of("id", moduloId),
                "pView", true, "verModulo", false);

        Integer permisoId = leer(llamar(HttpMethod.POST, "/api/permisos", null, permiso).andExpect(status().isOk()), "$.id");
        // The second POST uses the same rol and modulo ids with verModulo flipped to true and must
        // return the first id. This shows the endpoint updates the existing row instead of
        // inserting another. The list for the role then has exactly one entry, carrying the new
        // value.
        llamar(HttpMethod.POST, "/api/permisos", null, Map.of("rol", Map.of("id", rolId), "modulo", Map.of("id", moduloId),
                "pView", true, "verModulo", true))
                .andExpect(jsonPath("$.id").value(permisoId));
        llamar(HttpMethod.GET, "/api/permisos/rol/" + rolId, null, null)
                .andExpect(jsonPath("$.length()").value(1))
                .andExpect(jsonPath("$[0].verModulo").value(true))
                .andExpect(jsonPath("$[0].pView").value(true))
                .andExpect(jsonPath("$[0].modulo.id").value(moduloId));
    }

    @Test
    void misFundosUneLosPropiosYLosTrabajadosSinRepetir() throws Exception {
        Sesion usuario = nuevoUsuario("GANADERO");
        // The user owns propio and is also assigned to it and to ajeno, so propio is reachable two
        // ways. containsExactly then requires each id once, in the order propio then ajeno, which
        // proves the duplicate is dropped.
        FundoEntidad propio = fundo(usuario.id(), "Fundo propio");
        FundoEntidad ajeno = fundo("otro-propietario", "Fundo ajeno");
        asignar(usuario.id(), propio);
        asignar(usuario.id(), ajeno);

        List<String> ids = leer(llamar(HttpMethod.GET, "/api/fundos/mis-fundos", usuario, null)
                .andExpect(status().isOk()), "$[*].id");
        assertThat(ids).containsExactly(propio.getId(), ajeno.getId());
    }

    /**
     * Saves the fundo straight through the repository and returns the saved entity, so its
     * generated id can be compared with the endpoint output.
     */
    private FundoEntidad fundo(String propietarioId, String nombre) {
        FundoEntidad f = new FundoEntidad();
        f.setPropietarioId(propietarioId);
        f.setNombre(nombre);
        return fundos.save(f);
    }

    /**
     * Links a user to a fundo through a FundoUsuarioEntidad row; this assignment is what lets
     * mis-fundos include a fundo the user does not own.
     */
    private void asignar(String usuarioId, FundoEntidad fundo) {
        FundoUsuarioEntidad asignacion = new FundoUsuarioEntidad();
        asignacion.setUsuarioId(usuarioId);
        asignacion.setFundo(fundo);
        fundoUsuarios.save(asignacion);
    }
}
