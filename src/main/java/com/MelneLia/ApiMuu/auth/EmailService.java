/*
 * Builds short HTML bodies for verification codes, password-reset codes and welcome messages, and
 * passes each one to a single shared sender method. That method wraps the body in a UTF-8 MIME
 * message from the configured sender address and sends it through the injected JavaMailSender. The
 * sender address is read from the apimuu.mail.remitente property when the bean is created.
 */
package com.MelneLia.ApiMuu.auth;

import jakarta.mail.MessagingException;
import jakarta.mail.internet.MimeMessage;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.mail.MailSendException;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.mail.javamail.MimeMessageHelper;
import org.springframework.stereotype.Service;

/**
 * Envía los correos de la plataforma (códigos, bienvenida y avisos) como HTML por SMTP.
 */
@Service
public class EmailService {

    private final JavaMailSender mailSender;
    private final String remitente;

    public EmailService(JavaMailSender mailSender, @Value("${apimuu.mail.remitente}") String remitente) {
        this.mailSender = mailSender;
        this.remitente = remitente;
    }

    public void enviarCodigoVerificacion(String email, String nombre, String codigo) {
        enviarCorreoHtml(email, "Código de verificación ApiMuu",
                "<h1>¡Hola " + nombre + "!</h1>" +
                "<p>Tu código de verificación es: <b>" + codigo + "</b></p>" +
                "<p>El código vence en 15 minutos.</p>");
    }

    public void enviarCodigoRestablecimiento(String email, String nombre, String codigo) {
        enviarCorreoHtml(email, "Restablecer contraseña ApiMuu",
                "<h1>¡Hola " + nombre + "!</h1>" +
                "<p>Tu código para restablecer la contraseña es: <b>" + codigo + "</b></p>" +
                "<p>El código vence en 15 minutos.</p>");
    }

    /**
     * The recipient address is shown in the body as the user name, and the caller's initial
     * password is written into the body as given.
     */
    public void enviarCorreoBienvenida(String email, String nombre, String password) {
        enviarCorreoHtml(email, "Bienvenido a ApiMuu",
                "<h1>¡Bienvenido " + nombre + "!</h1>" +
                "<p>Tu cuenta ha sido creada. Usuario: <b>" + email + "</b></p>" +
                "<p>Contraseña inicial: <b>" + password + "</b></p>" +
                "<p>Te recomendamos cambiarla al iniciar sesión.</p>");
    }

    /**
     * Shared by the three template methods, and callable directly with any subject and body. A
     * MessagingException raised while building the message is rethrown as Spring's unchecked
     * MailSendException naming the recipient, so callers need no checked handling. Failures raised
     * by send itself propagate as the sender throws them.
     */
    public void enviarCorreoHtml(String para, String asunto, String html) {
        try {
            MimeMessage mensaje = mailSender.createMimeMessage();
            // UTF-8 is passed so that accented text such as "Código" in subjects and bodies is
            // encoded correctly. The two-argument helper builds a non-multipart message.
            MimeMessageHelper helper = new MimeMessageHelper(mensaje, "UTF-8");
            helper.setFrom(remitente);
            helper.setTo(para);
            helper.setSubject(asunto);
            // The true flag marks the content as HTML, so it is sent as text/html rather than
            // plain text.
            helper.setText(html, true);
            mailSender.send(mensaje);
        } catch (MessagingException e) {
            throw new MailSendException("No se pudo preparar el correo para " + para, e);
        }
    }
}
