/*
 * JPA entity for the mortalidades table. Each row links a required ganado_id and a required
 * fundo_id and has an optional date. The id is a UUID string assigned on first persist.
 */
package com.MelneLia.ApiMuu.trazabilidad.infraestructura.persistencia;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.time.LocalDate;

@Entity
@Table(name = "mortalidades")
public class MortalidadEntidad {

    @Id
    @GeneratedValue(strategy = GenerationType.UUID)
    private String id;

    @Column(name = "ganado_id", nullable = false)
    private String ganadoId;

    @Column
    private LocalDate fecha;

    @Column(name = "fundo_id", nullable = false)
    private String fundoId;

    public String getId() { return id; }
    public void setId(String v) { this.id = v; }

    public String getGanadoId() { return ganadoId; }
    public void setGanadoId(String v) { this.ganadoId = v; }

    public LocalDate getFecha() { return fecha; }
    public void setFecha(LocalDate v) { this.fecha = v; }

    public String getFundoId() { return fundoId; }
    public void setFundoId(String v) { this.fundoId = v; }
}
