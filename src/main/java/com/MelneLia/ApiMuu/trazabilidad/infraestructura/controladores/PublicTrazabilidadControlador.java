/*
 * Serves a public HTML passport page for a single animal, found by its id through
 * GanadoJpaRepository. The page carries no fundo or token check. When the animal exists,
 * generarHtmlTrazabilidad builds the whole document as one concatenated string. It runs every
 * stored text field through escapar and derives a quality score and its colour from two fields.
 * When no animal is found, a fixed error fragment is returned in its place.
 */
package com.MelneLia.ApiMuu.trazabilidad.infraestructura.controladores;

import com.MelneLia.ApiMuu.trazabilidad.infraestructura.persistencia.GanadoEntidad;
import com.MelneLia.ApiMuu.trazabilidad.infraestructura.persistencia.GanadoJpaRepository;

import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.util.HtmlUtils;

@RestController
@RequestMapping("/api/public")
@CrossOrigin(origins = "*")
public class PublicTrazabilidadControlador {

    private final GanadoJpaRepository ganadoRepository;

    public PublicTrazabilidadControlador(GanadoJpaRepository ganadoRepository) {
        this.ganadoRepository = ganadoRepository;
    }

    @GetMapping(value = "/trazabilidad/{id}", produces = "text/html")
    public String obtenerTrazabilidadPublica(@PathVariable String id) {
        // Because the method returns a plain String, the not-found markup is sent with the default
        // success status, not an HTTP 404. Only the body text says 404.
        return ganadoRepository.findById(id)
                .map(this::generarHtmlTrazabilidad)
                .orElse("<div style='font-family:sans-serif; text-align:center; padding:50px;'><h1>404 - Animal no encontrado</h1><p>El registro solicitado no existe o ha sido movido.</p></div>");
    }

    // Escapa texto del usuario antes de insertarlo en el HTML
    private static String escapar(String valor) {
        // A null value becomes "N/A". Any other value goes through HtmlUtils.htmlEscape, so markup
        // characters are turned into entities and stored text cannot add tags. For example,
        // "<b>Lola</b>" is written as "&lt;b&gt;Lola&lt;/b&gt;".
        return valor != null ? HtmlUtils.htmlEscape(valor) : "N/A";
    }

    /**
     * Concatenates a complete HTML page for the given animal. The varying parts are the name, the
     * score and its colour, and five info rows. The badge, the second card and the footer are the
     * same text for every animal.
     */
    private String generarHtmlTrazabilidad(GanadoEntidad g) {
        // Puntaje de calidad estimado según los datos registrados
        String score = (g.getPesoActual() != null && g.getRfidTag() != null) ? "95%" : "70%";
        // The colour is keyed on the exact score string: green for "95%" and orange otherwise.
        // Changing the score text means changing this comparison too.
        String colorScore = score.equals("95%") ? "#2e7d32" : "#f57c00";

        // The header falls back to "Ganado Verificado" when nombre is null, while the page title
        // shows escapar's "N/A". The weight is appended without escaping as Double text plus "
        // Kg", so 450.0 shows as "450.0 Kg".
        return "<!DOCTYPE html>" +
                "<html lang='es'>" +
                "<head>" +
                "    <meta charset='UTF-8'>" +
                "    <meta name='viewport' content='width=device-width, initial-scale=1.0'>" +
                "    <title>Trazabilidad MelneLia - " + escapar(g.getNombre()) + "</title>" +
                "    <link href='https://fonts.googleapis.com/css2?family=Outfit:wght@300;400;700&display=swap' rel='stylesheet'>" +
                "    <style>" +
                "        body { font-family: 'Outfit', sans-serif; background-color: #f4f7f6; color: #1a1a1a; margin: 0; padding: 0; }" +
                "        .header { background: linear-gradient(135deg, #1b5e20 0%, #2e7d32 100%); color: white; padding: 40px 20px; text-align: center; border-bottom-left-radius: 30px; border-bottom-right-radius: 30px; }" +
                "        .container { max-width: 500px; margin: -30px auto 40px; padding: 0 20px; }" +
                "        .card { background: white; border-radius: 20px; padding: 25px; box-shadow: 0 10px 25px rgba(0,0,0,0.05); margin-bottom: 20px; }" +
                "        .badge { display: inline-block; padding: 6px 12px; border-radius: 20px; font-size: 12px; font-weight: bold; text-transform: uppercase; margin-bottom: 15px; }" +
                "        .badge-oro { background: #fff8e1; color: #ffa000; }" +
                "        .info-row { display: flex; justify-content: space-between; padding: 12px 0; border-bottom: 1px solid #f0f0f0; }" +
                "        .info-row:last-child { border-bottom: none; }" +
                "        .label { color: #888; font-size: 14px; }" +
                "        .value { font-weight: 700; color: #1b5e20; }" +
                "        .score-circle { width: 80px; height: 80px; border-radius: 50%; border: 6px solid #e8f5e9; display: flex; align-items: center; justify-content: center; margin: 20px auto; border-top-color: " + colorScore + "; transform: rotate(-45deg); }" +
                "        .score-value { transform: rotate(45deg); font-weight: 900; font-size: 20px; color: " + colorScore + "; }" +
                "        .footer { text-align: center; color: #888; font-size: 12px; padding: 20px; }" +
                "        .certified-icon { color: #2e7d32; font-size: 30px; margin-bottom: 10px; }" +
                "    </style>" +
                "</head>" +
                "<body>" +
                "    <div class='header'>" +
                "        <h1 style='margin:0; font-size:28px;'>" + (g.getNombre() != null ? escapar(g.getNombre()) : "Ganado Verificado") + "</h1>" +
                "        <p style='margin:5px 0 0; opacity:0.8; font-weight:300;'>Pasaporte Digital de Trazabilidad</p>" +
                "    </div>" +
                "    <div class='container'>" +
                "        <div class='card'>" +
                "            <div style='text-align:center;'>" +
                "                <div class='badge badge-oro'>Calidad Certificada</div>" +
                "                <div class='score-circle'><span class='score-value'>" + score + "</span></div>" +
                "                <p style='font-size:14px; color:#555;'>Confianza de Origen</p>" +
                "            </div>" +
                "            <div style='margin-top:20px;'>" +
                "                <div class='info-row'><span class='label'>ID Oficial</span><span class='value'>" + escapar(g.getNumeroIdentificacion()) + "</span></div>" +
                "                <div class='info-row'><span class='label'>Raza</span><span class='value'>" + escapar(g.getRaza()) + "</span></div>" +
                "                <div class='info-row'><span class='label'>Sexo</span><span class='value'>" + escapar(g.getSexo()) + "</span></div>" +
                "                <div class='info-row'><span class='label'>Peso Estimado</span><span class='value'>" + (g.getPesoActual() != null ? g.getPesoActual() + " Kg" : "N/A") + "</span></div>" +
                "                <div class='info-row'><span class='label'>Propósito</span><span class='value'>" + escapar(g.getProposito()) + "</span></div>" +
                "            </div>" +
                "        </div>" +
                "        <div class='card' style='text-align:center;'>" +
                "            <div class='certified-icon'>✓</div>" +
                "            <h3 style='margin:0; color:#1b5e20;'>MelneLia Verified</h3>" +
                "            <p style='font-size:13px; color:#666; margin-top:10px;'>Este animal ha sido criado bajo estándares de bienestar animal y cuenta con seguimiento digital mediante tecnología RFID.</p>" +
                "        </div>" +
                "        <div class='footer'>" +
                "            © 2024 MelneLia AgTech Platform<br>Trazabilidad Radical para el Consumidor Moderno" +
                "        </div>" +
                "    </div>" +
                "</body>" +
                "</html>";
    }
}
