/*
 * REST endpoints under /api/finanzas/configuracion for per-fundo transaction categories and a
 * shared list of measurement units. Category operations resolve the fundo from the X-Fundo-Id
 * header, accept it only when it equals the user id in the bearer token, and then scope every
 * read, write and delete to that fundo. The units list reads all units with no fundo check.
 */
package com.MelneLia.ApiMuu.finanzas.infraestructura.controladores;

import com.MelneLia.ApiMuu.auth.JwtUtils;
import com.MelneLia.ApiMuu.finanzas.infraestructura.persistencia.CategoriaTransaccionEntidad;
import com.MelneLia.ApiMuu.finanzas.infraestructura.persistencia.CategoriaTransaccionRepository;
import com.MelneLia.ApiMuu.finanzas.infraestructura.persistencia.UnidadMedidaEntidad;
import com.MelneLia.ApiMuu.finanzas.infraestructura.persistencia.UnidadMedidaRepository;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.server.ResponseStatusException;

@RestController
@RequestMapping("/api/finanzas/configuracion")
public class ConfiguracionFinanzasControlador {

    private final CategoriaTransaccionRepository categoriaRepo;
    private final UnidadMedidaRepository unidadRepo;
    private final JwtUtils jwtUtils;

    public ConfiguracionFinanzasControlador(CategoriaTransaccionRepository categoriaRepo,
                                            UnidadMedidaRepository unidadRepo,
                                            JwtUtils jwtUtils) {
        this.categoriaRepo = categoriaRepo;
        this.unidadRepo = unidadRepo;
        this.jwtUtils = jwtUtils;
    }

    /**
     * Applies the same check as the dashboard controller: 400 for a missing or empty header, and
     * 403 when the header differs from the token's user id. A caller can therefore reach only the
     * fundo whose id is their own.
     */
    private String fundoIdDesdeRequest(HttpServletRequest request) {
        String fundoId = request.getHeader("X-Fundo-Id");
        if (fundoId == null || fundoId.isEmpty()) {
            throw new ResponseStatusException(HttpStatus.BAD_REQUEST, "Se requiere el header X-Fundo-Id");
        }
        // El fundo es el id de su propietario: solo vale el del usuario del token
        String token = request.getHeader("Authorization");
        if (token != null && token.startsWith("Bearer ")) {
            token = token.substring(7);
        }
        if (!fundoId.equals(jwtUtils.obtenerUsuarioId(token))) {
            throw new ResponseStatusException(HttpStatus.FORBIDDEN, "No tienes permiso sobre este fundo.");
        }
        return fundoId;
    }

    @GetMapping("/categorias")
    public ResponseEntity<List<CategoriaTransaccionEntidad>> listarCategorias(
            @RequestParam(required = false) String tipo,
            HttpServletRequest request) {
        String fundoId = fundoIdDesdeRequest(request);
        // The tipo value goes to the repository exactly as received, so an empty tipo is still
        // treated as a filter. Without the parameter, every category of the fundo is returned.
        if (tipo != null) {
            return ResponseEntity.ok(categoriaRepo.findByFundoIdAndTipo(fundoId, tipo));
        }
        return ResponseEntity.ok(categoriaRepo.findByFundoId(fundoId));
    }

    @PostMapping("/categorias")
    public ResponseEntity<CategoriaTransaccionEntidad> crearCategoria(
            @RequestBody CategoriaTransaccionEntidad categoria,
            HttpServletRequest request) {
        String fundoId = fundoIdDesdeRequest(request);
        // Replaces any fundoId sent in the body, so the category is stored under the caller's
        // fundo.
        categoria.setFundoId(fundoId);
        return ResponseEntity.status(HttpStatus.CREATED).body(categoriaRepo.save(categoria));
    }

    @DeleteMapping("/categorias/{id}")
    public ResponseEntity<Void> eliminarCategoria(@PathVariable String id,
                                                  HttpServletRequest request) {
        String fundoId = fundoIdDesdeRequest(request);
        // Looks the category up by id alone and checks ownership afterwards. An unknown id gives
        // 404 before any ownership check, and a category of another fundo gives 403.
        CategoriaTransaccionEntidad cat = categoriaRepo.findById(id)
                .orElseThrow(() -> new ResponseStatusException(HttpStatus.NOT_FOUND, "Categoría no encontrada"));
        if (!cat.getFundoId().equals(fundoId)) {
            throw new ResponseStatusException(HttpStatus.FORBIDDEN, "No tienes permiso para eliminar esta categoría.");
        }
        categoriaRepo.delete(cat);
        return ResponseEntity.noContent().build();
    }

    @GetMapping("/unidades")
    public ResponseEntity<List<UnidadMedidaEntidad>> listarUnidades() {
        return ResponseEntity.ok(unidadRepo.findAll());
    }
}
