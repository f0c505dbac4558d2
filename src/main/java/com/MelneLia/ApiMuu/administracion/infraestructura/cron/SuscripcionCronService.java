/*
 * Runs once a day to suspend subscriptions whose expiry date has passed and to email owners whose
 * subscription is close to expiring. All subscriptions are loaded and compared with today's date
 * inside one transaction. For each mail, the owner is found by usuarioPropietarioId through the
 * domain user repository, and the message is sent through EmailService as HTML. Rows already in
 * SUSPENDIDO, or with no expiry date, are left alone, so ACTIVO and PRUEBA rows are the ones
 * checked.
 */
package com.MelneLia.ApiMuu.administracion.infraestructura.cron;

import com.MelneLia.ApiMuu.administracion.dominio.puertos.RepositorioUsuario;
import com.MelneLia.ApiMuu.administracion.infraestructura.persistencia.EstadoSuscripcion;
import com.MelneLia.ApiMuu.administracion.infraestructura.persistencia.SuscripcionEntidad;
import com.MelneLia.ApiMuu.administracion.infraestructura.persistencia.SuscripcionRepository;
import com.MelneLia.ApiMuu.auth.EmailService;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.List;

import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class SuscripcionCronService {

    private final SuscripcionRepository suscripcionRepository;
    private final RepositorioUsuario repositorioUsuario;
    private final EmailService emailService;

    public SuscripcionCronService(SuscripcionRepository suscripcionRepository,
                                  RepositorioUsuario repositorioUsuario,
                                  EmailService emailService) {
        this.suscripcionRepository = suscripcionRepository;
        this.repositorioUsuario = repositorioUsuario;
        this.emailService = emailService;
    }

    /**
     * Tarea que se ejecuta todos los días a la 1:00 AM.
     * Verifica vencimientos de fundos (suscripciones)
     * y pasa las cuentas vencidas a 'SUSPENDIDO'.
     */
    @Scheduled(cron = "0 0 1 * * ?")
    @Transactional
    public void verificarVencimientos() {
        List<SuscripcionEntidad> suscripciones = suscripcionRepository.findAll();
        LocalDate hoy = LocalDate.now();

        for (SuscripcionEntidad sub : suscripciones) {
            // Solo verificamos suscripciones que aún no están suspendidas
            if (sub.getEstado() != EstadoSuscripcion.SUSPENDIDO && sub.getFechaVencimiento() != null) {
                // Counts whole days from today to the expiry date: an expiry two days after today
                // gives 2, one falling today gives 0, and one that was yesterday gives -1.
                long diasRestantes = ChronoUnit.DAYS.between(hoy, sub.getFechaVencimiento());

                // Once set to SUSPENDIDO the row is skipped on later runs, so the suspension email
                // is not repeated.
                if (diasRestantes < 0) {
                    // CASO A: Ya venció -> Suspendido
                    sub.setEstado(EstadoSuscripcion.SUSPENDIDO);
                    suscripcionRepository.save(sub);

                    // If no user matches the owner id, the status still changes but no email is
                    // sent.
                    repositorioUsuario.buscarPorId(sub.getUsuarioPropietarioId()).ifPresent(usuario -> {
                        emailService.enviarCorreoHtml(usuario.getEmail(), "Tu suscripción ha sido suspendida",
                                "<p>Hola " + usuario.getNombreCompleto() + ", tu suscripción venció el "
                                        + sub.getFechaVencimiento() + " y tu cuenta fue suspendida. "
                                        + "Contacta al administrador para renovarla.</p>");
                    });

                } else if (diasRestantes <= 5) {
                    // CASO B: Faltan 5 días o menos
                    repositorioUsuario.buscarPorId(sub.getUsuarioPropietarioId()).ifPresent(usuario -> {
                        // Nothing records that a reminder was sent, so one goes out on every daily
                        // run from 5 days left down to 0, which makes up to six emails.
                        emailService.enviarCorreoHtml(usuario.getEmail(), "Tu suscripción está por vencer",
                                "<p>Hola " + usuario.getNombreCompleto() + ", tu suscripción vence en "
                                        + diasRestantes + " día(s), el " + sub.getFechaVencimiento()
                                        + ". Renuévala para no perder el acceso.</p>");
                    });
                }
            }
        }
    }
}
