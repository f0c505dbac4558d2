/*
 * Serves one GET endpoint with the headline figures for a fundo: active animal count, death count
 * and rate, income, expenses and their difference. The fundo comes from the X-Fundo-Id header and
 * is accepted only when it equals the user id read from the bearer token. The animals, mortality
 * records and financial transactions of that fundo are then loaded and reduced in memory into a
 * DashboardResponse.
 */
package com.MelneLia.ApiMuu.dashboard;

import com.MelneLia.ApiMuu.auth.JwtUtils;
import com.MelneLia.ApiMuu.finanzas.infraestructura.persistencia.TransaccionFinancieraEntidad;
import com.MelneLia.ApiMuu.finanzas.infraestructura.persistencia.TransaccionFinancieraRepository;
import com.MelneLia.ApiMuu.trazabilidad.infraestructura.persistencia.GanadoEntidad;
import com.MelneLia.ApiMuu.trazabilidad.infraestructura.persistencia.GanadoJpaRepository;
import com.MelneLia.ApiMuu.trazabilidad.infraestructura.persistencia.MortalidadRepository;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.server.ResponseStatusException;

@Tag(name = "Dashboard", description = "Métricas e Indicadores Automáticos")
@RestController
@RequestMapping("/api/dashboard")
public class DashboardControlador {

    private final GanadoJpaRepository ganadoRepo;
    private final TransaccionFinancieraRepository finanzasRepo;
    private final MortalidadRepository mortalidadRepo;
    private final JwtUtils jwtUtils;

    public DashboardControlador(GanadoJpaRepository ganadoRepo,
            TransaccionFinancieraRepository finanzasRepo,
            MortalidadRepository mortalidadRepo,
            JwtUtils jwtUtils) {
        this.ganadoRepo = ganadoRepo;
        this.finanzasRepo = finanzasRepo;
        this.mortalidadRepo = mortalidadRepo;
        this.jwtUtils = jwtUtils;
    }

    /**
     * A missing or empty header gives 400, and a fundo that differs from the token's user id gives
     * 403. The Bearer prefix is removed when present; an Authorization value without it is passed
     * to JwtUtils unchanged.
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

    @Operation(summary = "Obtener indicadores generales")
    @GetMapping
    public ResponseEntity<DashboardResponse> obtenerIndicadores(HttpServletRequest request) {
        String fundoId = fundoIdDesdeRequest(request);

        List<GanadoEntidad> todoGanado = ganadoRepo.findByFundoId(fundoId);

        // 1. Carga Animal (Activos)
        long cargaAnimal = todoGanado.stream()
                .filter(g -> "ACTIVO".equalsIgnoreCase(g.getEstado()))
                .count();

        // Counts every animal of the fundo in any state, and serves as the denominator of the
        // mortality rate below.
        long totalHistorico = todoGanado.size();

        // 2. Mortalidad (%Mortalidad)
        long muertes = mortalidadRepo.findByFundoId(fundoId).size();

        // Death records divided by all animals ever registered, expressed as a percentage. For
        // example, 3 deaths and 60 animals give 3/60*100 = 5.0. With no animals the result is 0.0,
        // which avoids a double division by zero that would yield NaN or Infinity.
        double porcentajeMortalidad = totalHistorico > 0
                ? ((double) muertes / totalHistorico) * 100
                : 0.0;

        // 3. Finanzas (Ingresos/Egresos)
        List<TransaccionFinancieraEntidad> transacciones = finanzasRepo.findByFundoId(fundoId);
        // Transaction types are matched case-insensitively, and any type other than INGRESO or
        // EGRESO is counted in neither sum.
        double ingresos = transacciones.stream().filter(t -> "INGRESO".equalsIgnoreCase(t.getTipo()))
                .mapToDouble(TransaccionFinancieraEntidad::getMonto).sum();
        double egresos = transacciones.stream().filter(t -> "EGRESO".equalsIgnoreCase(t.getTipo()))
                .mapToDouble(TransaccionFinancieraEntidad::getMonto).sum();

        // Sumar ventas y compras directas de ganado (que no se registran como
        // transacciones aparte necesariamente)
        double ventasGanado = todoGanado.stream()
                .filter(g -> "VENTA".equalsIgnoreCase(g.getDestinoSalida()) && g.getPrecioVenta() != null)
                .mapToDouble(GanadoEntidad::getPrecioVenta).sum();

        // Animals sold with a recorded price add to income, and animals bought with a recorded
        // price add to expenses. Null prices are skipped, not counted as zero.
        double comprasGanado = todoGanado.stream()
                .filter(g -> "COMPRA".equalsIgnoreCase(g.getTipoAdquisicion()) && g.getPrecioCompra() != null)
                .mapToDouble(GanadoEntidad::getPrecioCompra).sum();

        ingresos += ventasGanado;
        egresos += comprasGanado;

        // Example: transactions of 1000 income and 400 expense, plus one animal sold for 500 and
        // one bought for 300, give ingresos 1500, egresos 700 and rentabilidad 800.
        double rentabilidad = ingresos - egresos;

        DashboardResponse res = new DashboardResponse();
        res.setCargaAnimal(cargaAnimal);
        res.setMortalidadTotal(muertes);
        res.setPorcentajeMortalidad(porcentajeMortalidad);
        res.setTotalIngresos(ingresos);
        res.setTotalEgresos(egresos);
        res.setRentabilidad(rentabilidad);

        return ResponseEntity.ok(res);
    }
}
