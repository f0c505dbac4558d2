/*
 * Serves GET /api/fundos/mis-fundos, returning every fundo the caller is linked to. The caller's
 * id comes from the Bearer token. Owned fundos are read by propietario id and worked fundos
 * through their FundoUsuarioEntidad assignments, and the two lists are merged without repeating an
 * id.
 */
package com.MelneLia.ApiMuu.administracion.infraestructura.controladores;

import com.MelneLia.ApiMuu.administracion.infraestructura.persistencia.FundoEntidad;
import com.MelneLia.ApiMuu.administracion.infraestructura.persistencia.FundoJpaRepository;
import com.MelneLia.ApiMuu.administracion.infraestructura.persistencia.FundoUsuarioEntidad;
import com.MelneLia.ApiMuu.administracion.infraestructura.persistencia.FundoUsuarioJpaRepository;
import com.MelneLia.ApiMuu.auth.JwtUtils;

import jakarta.servlet.http.HttpServletRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.server.ResponseStatusException;

@RestController
@RequestMapping("/api/fundos")
public class FundoControlador {

    private final FundoJpaRepository fundoRepo;
    private final FundoUsuarioJpaRepository fundoUsuarioRepo;
    private final JwtUtils jwtUtils;

    public FundoControlador(FundoJpaRepository fundoRepo, FundoUsuarioJpaRepository fundoUsuarioRepo, JwtUtils jwtUtils) {
        this.fundoRepo = fundoRepo;
        this.fundoUsuarioRepo = fundoUsuarioRepo;
        this.jwtUtils = jwtUtils;
    }

    /**
     * A missing header or a different scheme gives 401; otherwise the text after the
     * seven-character "Bearer " prefix is resolved to a user id by JwtUtils.
     */
    private String usuarioIdDesdeRequest(HttpServletRequest request) {
        String header = request.getHeader("Authorization");
        if (header != null && header.startsWith("Bearer ")) {
            return jwtUtils.obtenerUsuarioId(header.substring(7));
        }
        throw new ResponseStatusException(HttpStatus.UNAUTHORIZED, "Token requerido");
    }

    @GetMapping("/mis-fundos")
    public ResponseEntity<List<FundoEntidad>> listarMisFundos(HttpServletRequest request) {
        String usuarioId = usuarioIdDesdeRequest(request);
        List<FundoEntidad> misFundosComoPropietario = fundoRepo.findByPropietarioId(usuarioId);
        List<FundoUsuarioEntidad> asignaciones = fundoUsuarioRepo.findByUsuarioId(usuarioId);
        List<FundoEntidad> misFundosComoTrabajador = asignaciones.stream()
                .map(FundoUsuarioEntidad::getFundo)
                .collect(Collectors.toList());
        // Owned fundos keep their repository order and come first; assigned ones are appended only
        // if no fundo with the same id is already in the list. Example: owned [A, B] and assigned
        // [B, C, C] give [A, B, C].
        List<FundoEntidad> todosMisFundos = new ArrayList<>(misFundosComoPropietario);
        for(FundoEntidad f : misFundosComoTrabajador) {
            // Checks against the growing list, so repeated assignments to one fundo are also
            // collapsed; the cost is one scan of the list per assignment.
            if(todosMisFundos.stream().noneMatch(existente -> existente.getId().equals(f.getId()))) {
                todosMisFundos.add(f);
            }
        }
        return ResponseEntity.ok(todosMisFundos);
    }
}
