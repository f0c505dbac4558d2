/*
 * Verifies what startup seeding leaves in the database, and that running both seeders again adds
 * nothing. It also checks that the OpenAPI document and the Swagger UI entry point are served
 * without a session.
 */
package com.MelneLia.ApiMuu;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.MelneLia.ApiMuu.administracion.infraestructura.persistencia.ModuloRepository;
import com.MelneLia.ApiMuu.administracion.infraestructura.persistencia.PermisoRolModuloRepository;
import com.MelneLia.ApiMuu.administracion.infraestructura.persistencia.RolRepository;
import com.MelneLia.ApiMuu.administracion.infraestructura.persistencia.UsuarioJpaRepository;
import com.MelneLia.ApiMuu.config.DataInitializer;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;

class InicioTest extends PruebaBase {

    @Autowired RolRepository roles;
    @Autowired UsuarioJpaRepository usuarios;
    @Autowired ModuloRepository modulos;
    @Autowired PermisoRolModuloRepository permisos;
    @Autowired DataSeeder dataSeeder;
    @Autowired DataInitializer dataInitializer;

    @Test
    void alArrancarSiembraRolesAdminModulosYPermisosSinDuplicarEnOtroArranque() throws Exception {
        // Each of the four role names must exist. The as(rol) call puts the missing name in the
        // failure message.
        for (String rol : new String[] {"ROLE_GANADERO", "ROLE_SUPERADMIN", "ROLE_DEVELOPER", "ROLE_ADMIN"}) {
            assertThat(roles.findByNombre(rol)).as(rol).isPresent();
        }
        // The seeded administrator account must hold the super-admin role.
        assertThat(usuarios.findByEmail("admin@empresa.example").orElseThrow().getRol().getNombre())
                .isEqualTo("ROLE_SUPERADMIN");
        assertThat(modulos.findByNombre("Animales")).isPresent();
        // Permission rows are counted per role: eight for ROLE_ADMIN and six for ROLE_GANADERO.
        assertThat(permisos.findByRol(roles.findByNombre("ROLE_ADMIN").orElseThrow())).hasSize(8);
        assertThat(permisos.findByRol(roles.findByNombre("ROLE_GANADERO").orElseThrow())).hasSize(6);

        // Counts are taken after the startup run, and then both seeders are invoked directly.
        // Equal counts afterwards mean that a second run inserts no duplicates.
        long rolesAntes = roles.count(), usuariosAntes = usuarios.count();
        long modulosAntes = modulos.count(), permisosAntes = permisos.count();
        dataSeeder.run();
        dataInitializer.run();
        assertThat(roles.count()).isEqualTo(rolesAntes);
        assertThat(usuarios.count()).isEqualTo(usuariosAntes);
        assertThat(modulos.count()).isEqualTo(modulosAntes);
        assertThat(permisos.count()).isEqualTo(permisosAntes);
    }

    @Test
    void publicaLaDocumentacionOpenApi() throws Exception {
        llamar(HttpMethod.GET, "/v3/api-docs", null, null)
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.paths['/api/auth/login'].post").exists())
                .andExpect(jsonPath("$.paths['/api/ganado']").exists());
        // The Swagger UI shortcut must answer with a redirect to its index page rather than serve
        // content itself.
        llamar(HttpMethod.GET, "/swagger-ui.html", null, null)
                .andExpect(status().is3xxRedirection())
                .andExpect(redirectedUrl("/swagger-ui/index.html"));
    }
}
