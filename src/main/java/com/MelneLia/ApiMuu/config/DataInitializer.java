/*
 * At startup, inside one transaction, seeds the access-control data. It creates two roles and
 * eight navigation modules, adds permission rows for role and module pairs, and then gives the
 * GANADERO role to every stored user that has none. Each create helper first looks for an existing
 * record and saves only when nothing matches, so repeated starts add no duplicates and never
 * overwrite descriptions, icons, routes or flags already stored. The entities returned by the role
 * and module helpers are reused as references for the permission rows, so roles and modules must
 * exist before permissions are created.
 */
package com.MelneLia.ApiMuu.config;

import com.MelneLia.ApiMuu.administracion.infraestructura.persistencia.ModuloEntidad;
import com.MelneLia.ApiMuu.administracion.infraestructura.persistencia.ModuloRepository;
import com.MelneLia.ApiMuu.administracion.infraestructura.persistencia.PermisoRolModuloEntidad;
import com.MelneLia.ApiMuu.administracion.infraestructura.persistencia.PermisoRolModuloRepository;
import com.MelneLia.ApiMuu.administracion.infraestructura.persistencia.RolEntidad;
import com.MelneLia.ApiMuu.administracion.infraestructura.persistencia.RolRepository;
import com.MelneLia.ApiMuu.administracion.infraestructura.persistencia.UsuarioJpaRepository;

import org.springframework.boot.CommandLineRunner;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

/**
 * Inicializador de datos de seguridad.
 *
 * - Crea Roles iniciales (ADMIN, GANADERO).
 * - Crea Módulos base.
 * - Otorga permisos por defecto a ROLE_ADMIN y ROLE_GANADERO, y asigna ROLE_GANADERO a usuarios sin rol.
 */
@Component
public class DataInitializer implements CommandLineRunner {

    private final RolRepository rolRepo;
    private final ModuloRepository moduloRepo;
    private final PermisoRolModuloRepository permisoRepo;
    private final UsuarioJpaRepository usuarioRepo;

    public DataInitializer(RolRepository rolRepo, ModuloRepository moduloRepo, PermisoRolModuloRepository permisoRepo,
            UsuarioJpaRepository usuarioRepo) {
        this.rolRepo = rolRepo;
        this.moduloRepo = moduloRepo;
        this.permisoRepo = permisoRepo;
        this.usuarioRepo = usuarioRepo;
    }

    @Override
    @Transactional
    public void run(String... args) throws Exception {
        // 1. Crear Roles
        RolEntidad admin = createRolIfNotExist("ROLE_ADMIN", "Administrador con acceso total");
        RolEntidad ganadero = createRolIfNotExist("ROLE_GANADERO", "Propietario de ganado");

        // 2. Crear Módulos
        ModuloEntidad animales = createModuloIfNotExist("Animales", "Gestión de ganado", "pets", "ganado");
        // Arguments are name, description, icon and route. The name is the lookup key, so renaming
        // a module here creates a new row and leaves the old one in place.
        ModuloEntidad chips = createModuloIfNotExist("Inventario", "Mis Chips RFID", "nfc", "chips");
        ModuloEntidad asignar = createModuloIfNotExist("Asignar", "Vincular chips a ganado", "link", "ganado-asignar");
        ModuloEntidad sanidad = createModuloIfNotExist("Sanidad", "Control veterinario", "health_and_safety", "sanidad");
        ModuloEntidad repro = createModuloIfNotExist("Reproducción", "Control de cría", "favorite", "repro");
        ModuloEntidad usuarios = createModuloIfNotExist("Usuarios", "Administración de usuarios", "people", "usuarios");
        ModuloEntidad seguridad = createModuloIfNotExist("Seguridad", "Gestión de Roles y Permisos", "lock",
                "seguridad");
        ModuloEntidad modulosAdmin = createModuloIfNotExist("Configuración", "Administración de Módulos", "settings",
                "modulos");

        // 3. Asignar Permisos de RBAC al ADMIN (acceso total a todo)
        createPermisoIfNotExist(admin, animales, true, true, true, true, true);
        createPermisoIfNotExist(admin, chips, true, true, true, true, true);
        createPermisoIfNotExist(admin, asignar, true, true, true, true, true);
        createPermisoIfNotExist(admin, sanidad, true, true, true, true, true);
        createPermisoIfNotExist(admin, repro, true, true, true, true, true);
        createPermisoIfNotExist(admin, usuarios, true, true, true, true, true);
        createPermisoIfNotExist(admin, seguridad, true, true, true, true, true);
        createPermisoIfNotExist(admin, modulosAdmin, true, true, true, true, true);

        // 4. Permisos para GANADERO (acción total sobre su info agrupada en finca)
        createPermisoIfNotExist(ganadero, animales, true, true, true, true, true);
        createPermisoIfNotExist(ganadero, chips, true, true, true, true, true);
        createPermisoIfNotExist(ganadero, asignar, true, true, true, true, true);
        createPermisoIfNotExist(ganadero, sanidad, true, true, true, true, true);
        createPermisoIfNotExist(ganadero, repro, true, true, true, true, true);
        // Of the five flags (view, create, edit, delete, module visibility), only view is true
        // here. No rows are created for Seguridad or Configuración, so GANADERO gets no permission
        // entries for those two modules.
        createPermisoIfNotExist(ganadero, usuarios, true, false, false, false, false); // Solo puede ver sus usuarios/empleados

        // 5. Migrar usuarios existentes sin rol
        migrarUsuariosExistentes(ganadero);
    }

    /**
     * Returns the stored role with this name, or saves and returns a new one with a null id so
     * that the persistence layer assigns it. An existing role keeps its stored description.
     */
    private RolEntidad createRolIfNotExist(String nombre, String desc) {
        return rolRepo.findByNombre(nombre).orElseGet(() -> {
            RolEntidad r = new RolEntidad(null, nombre, desc);
            return rolRepo.save(r);
        });
    }

    /**
     * Uses the same find-or-create lookup by name as for roles. The description, icon and route of
     * an existing module are left unchanged.
     */
    private ModuloEntidad createModuloIfNotExist(String nombre, String desc, String icono, String ruta) {
        return moduloRepo.findByNombre(nombre).orElseGet(() -> {
            ModuloEntidad m = new ModuloEntidad(null, nombre, desc, icono, ruta);
            return moduloRepo.save(m);
        });
    }

    /**
     * Loads every permission of the role and skips the save when any of them points to a module
     * with the same name; modules are compared by name, not by entity identity. As a result, a
     * restart never changes the flags of an existing pair. For example, if ROLE_GANADERO already
     * has a Usuarios row with create enabled, this call leaves it enabled.
     */
    private void createPermisoIfNotExist(RolEntidad r, ModuloEntidad m, boolean puedeVer, boolean puedeCrear,
            boolean puedeEditar, boolean puedeEliminar, boolean verModulo) {
        if (permisoRepo.findByRol(r).stream().noneMatch(permiso -> permiso.getModulo().getNombre().equals(m.getNombre()))) {
            PermisoRolModuloEntidad p = new PermisoRolModuloEntidad(r, m, puedeVer, puedeCrear, puedeEditar,
                    puedeEliminar, verModulo);
            permisoRepo.save(p);
        }
    }

    /**
     * Reads every user and saves only those whose role is null, with one save per user. Users that
     * already have a role, including ROLE_ADMIN, are left as they are.
     */
    private void migrarUsuariosExistentes(RolEntidad defaultRol) {
        usuarioRepo.findAll().forEach(u -> {
            if (u.getRol() == null) {
                u.setRol(defaultRol);
                usuarioRepo.save(u);
            }
        });
    }
}
