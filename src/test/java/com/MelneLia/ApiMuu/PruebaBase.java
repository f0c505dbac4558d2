/*
 * Base class for the API tests. It starts the whole application with the test profile, drives it
 * through MockMvc, and keeps one GreenMail SMTP server for each test class. nuevoUsuario registers
 * a user, logs in and returns a Sesion. llamar then sends that session's token and id as headers,
 * and leer pulls values out of the JSON replies.
 */
package com.MelneLia.ApiMuu;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.request;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.jayway.jsonpath.JsonPath;

import jakarta.mail.Message;
import jakarta.mail.internet.MimeMessage;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.extension.RegisterExtension;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * Base de las pruebas: la aplicación completa (MockMvc), PostgreSQL "test" y GreenMail como SMTP.
 */
@SpringBootTest
@AutoConfigureMockMvc
@ActiveProfiles("test")
public abstract class PruebaBase {

    /**
     * Password given to every user made through nuevoUsuario, and reused when that user logs in.
     */
    protected static final String CLAVE = "Clave123";

    /**
     * Per-method lifecycle is off, so one SMTP server lasts for the whole test class and received
     * mails pile up across methods. This is why ultimoCorreo keeps the last match rather than the
     * first.
     */
    @RegisterExtension
    protected static GreenMailExtension greenMail = new GreenMailExtension(ServerSetupTest.SMTP)
            .withPerMethodLifecycle(false);

    @Autowired
    protected MockMvc mvc;

    @Autowired
    protected ObjectMapper mapper;

    /** Usuario con sesión: su id es también su fundo (X-Fundo-Id). */
    protected record Sesion(String id, String email, String token) {
    }

    protected static String unico(String prefijo) {
        // Appends the first 8 characters of a random UUID, so each call yields a distinct email,
        // tag number or uid with high probability.
        return prefijo + UUID.randomUUID().toString().substring(0, 8);
    }

    /** Llama a la API como el usuario dado (token y X-Fundo-Id), o sin sesión si es null. */
    protected ResultActions llamar(HttpMethod metodo, String url, Sesion sesion, Object cuerpo) throws Exception {
        MockHttpServletRequestBuilder peticion = request(metodo, url);
        // Without a session the request goes out with neither header, as for public and login
        // endpoints.
        if (sesion != null) {
            peticion.header("Authorization", "Bearer " + sesion.token()).header("X-Fundo-Id", sesion.id());
        }
        if (cuerpo != null) {
            peticion.contentType(MediaType.APPLICATION_JSON)
                    .content(cuerpo instanceof String texto ? texto : mapper.writeValueAsString(cuerpo));
        }
        return mvc.perform(peticion);
    }

    protected static <T> T leer(ResultActions resultado, String ruta) throws Exception {
        // The return type is inferred from the caller's variable, so reading a list into a String
        // fails with ClassCastException at the call site.
        return JsonPath.read(resultado.andReturn().getResponse().getContentAsString(), ruta);
    }

    /** Crea el usuario por POST /api/usuarios con el rol dado e inicia sesión con él. */
    protected Sesion nuevoUsuario(String rol) throws Exception {
        String email = unico("user") + "@granja.example";
        // The registration reply is not checked here; a failed creation surfaces at the login
        // below.
        llamar(HttpMethod.POST, "/api/usuarios", null,
                Map.of("email", email, "password", CLAVE, "nombreCompleto", "Usuario " + email, "rol", rol));
        return entrar(email, CLAVE);
    }

    protected Sesion entrar(String email, String password) throws Exception {
        ResultActions login = llamar(HttpMethod.POST, "/api/auth/login", null,
                Map.of("email", email, "password", password));
        // The id from the login reply becomes both the session id and the fundo id sent in
        // X-Fundo-Id.
        return new Sesion(leer(login, "$.usuario.id"), email, leer(login, "$.access_token"));
    }

    /** Registra un animal de la sesión y devuelve su id. */
    protected String crearAnimal(Sesion sesion, String sexo, LocalDate nacimiento) throws Exception {
        return leer(llamar(HttpMethod.POST, "/api/ganado", sesion, Map.of(
                "numeroIdentificacion", unico("PE-"), "nombre", unico("Animal "), "raza", "Holstein",
                "sexo", sexo, "fechaNacimiento", nacimiento.toString(), "proposito", "LECHE")), "$.id");
    }

    /** Cuerpo HTML del último correo recibido por esa dirección. */
    protected static String ultimoCorreo(String email) throws Exception {
        MimeMessage ultimo = null;
        for (MimeMessage mensaje : greenMail.getReceivedMessages()) {
            if (Arrays.stream(mensaje.getRecipients(Message.RecipientType.TO))
                    .anyMatch(destino -> destino.toString().equals(email))) {
                ultimo = mensaje;
            }
        }
        if (ultimo == null) {
            throw new AssertionError("Sin correo para " + email);
        }
        // Returns the content's toString, which callers search as plain text.
        return ultimo.getContent().toString();
    }

    protected static String codigoEnviado(String email) throws Exception {
        // Word boundaries keep longer digit runs from matching, so only a standalone group of
        // exactly six digits counts. The first such group in the mail is returned.
        Matcher codigo = Pattern.compile("\\b\\d{6}\\b").matcher(ultimoCorreo(email));
        if (!codigo.find()) {
            throw new AssertionError("El correo no trae un código de 6 dígitos");
        }
        return codigo.group();
    }
}
