package com.MelneLia.ApiMuu;

import com.MelneLia.ApiMuu.administracion.infraestructura.persistencia.RolEntidad;
import com.MelneLia.ApiMuu.administracion.infraestructura.persistencia.RolRepository;
import com.MelneLia.ApiMuu.administracion.infraestructura.persistencia.UsuarioEntidad;
import com.MelneLia.ApiMuu.administracion.infraestructura.persistencia.UsuarioJpaRepository;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.CommandLineRunner;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Component;

/**
 * Runs once at every startup. Every step checks before inserting, so repeated starts add no
 * duplicate roles or admin user.
 */
@Component // Le dice a Spring que este archivo es un "Ejecutor Automático"
public class DataSeeder implements CommandLineRunner {

    private final RolRepository rolRepository;
    private final UsuarioJpaRepository usuarioRepository;
    private final PasswordEncoder passwordEncoder;
    private final String passwordAdmin;

    // Inyectamos los repositorios para poder escribir en la Base de Datos
    public DataSeeder(RolRepository rolRepository, UsuarioJpaRepository usuarioRepository, PasswordEncoder passwordEncoder,
                      @Value("${apimuu.admin.password}") String passwordAdmin) {
        this.rolRepository = rolRepository;
        this.usuarioRepository = usuarioRepository;
        this.passwordEncoder = passwordEncoder;
        this.passwordAdmin = passwordAdmin;
    }

    @Override
    public void run(String... args) throws Exception {
        // 1. Creamos los 3 Roles oficiales de tu plataforma si no existen
        crearRolSiNoExiste("ROLE_GANADERO", "Rol para ganaderos dueños de fundos");
        crearRolSiNoExiste("ROLE_SUPERADMIN", "Administrador principal del SaaS");
        crearRolSiNoExiste("ROLE_DEVELOPER", "Desarrollador y soporte del sistema");

        // 2. Creamos el usuario Administrador por defecto
        crearSuperAdminSiNoExiste();
    }

    /**
     * Creates the role only when no role with that name exists. An existing role keeps its current
     * description.
     */
    private void crearRolSiNoExiste(String nombreRol, String descripcion) {
        Optional<RolEntidad> rolExistente = rolRepository.findByNombre(nombreRol);
        if (rolExistente.isEmpty()) {
            RolEntidad nuevoRol = new RolEntidad();
            nuevoRol.setNombre(nombreRol);
            nuevoRol.setDescripcion(descripcion);
            rolRepository.save(nuevoRol);
            System.out.println("Rol creado: " + nombreRol);
        }
    }

    /**
     * Only checks the email. If the admin was deleted, it is recreated on the next startup with
     * the password set in apimuu.admin.password.
     */
    private void crearSuperAdminSiNoExiste() {
        if (usuarioRepository.findByEmail("admin@empresa.example").isEmpty()) {

            // Buscamos el rol SUPERADMIN que acabamos de crear
            RolEntidad rolAdmin = rolRepository.findByNombre("ROLE_SUPERADMIN").orElseThrow();

            UsuarioEntidad admin = new UsuarioEntidad();
            admin.setEmail("admin@empresa.example");
            // ¡Magia de seguridad! Guardamos la contraseña encriptada, nunca el texto plano
            admin.setPassword(passwordEncoder.encode(passwordAdmin));

            admin.setNombreCompleto("Super Administrador");
            admin.setActivo(true);

            admin.setRol(rolAdmin);
            admin.setCodigoGanadero("GMU-ADMIN");
            admin.setUsername("@superadmin");
            usuarioRepository.save(admin);
            System.out.println("Usuario SuperAdmin creado por defecto (admin@empresa.example)");
        }
    }
}
