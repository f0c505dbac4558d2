/*
 * JPA entity for the transferencias table, recording the sale of an animal from a seller to a
 * buyer at a BigDecimal price, with notes, a status string, two signature texts and start and
 * completion times. A new object starts with estado PENDIENTE, and onCreate sets fechaInicio on
 * the first insert. fechaCompletada stays null until a caller sets it.
 */
package com.MelneLia.ApiMuu.transferencia.infraestructura.persistencia;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.PrePersist;
import jakarta.persistence.Table;

import java.math.BigDecimal;
import java.time.LocalDateTime;

@Entity
@Table(name = "transferencias")
public class TransferenciaEntidad {

    @Id
    @GeneratedValue(strategy = GenerationType.UUID)
    private String id;

    @Column(name = "animal_id", nullable = false)
    private String animalId;

    @Column(name = "vendedor_id", nullable = false)
    private String vendedorId;

    @Column(name = "comprador_id", nullable = false)
    private String compradorId;

    /**
     * BigDecimal keeps the price exact in decimal; no precision or scale is given, so the
     * provider's defaults apply to the column.
     */
    @Column(nullable = false)
    private BigDecimal precio;

    @Column(columnDefinition = "TEXT")
    private String notas;

    /**
     * New objects start as PENDIENTE, so a transfer saved without setEstado is stored with that
     * status; rows loaded from the database take their stored value instead.
     */
    @Column(nullable = false)
    private String estado = "PENDIENTE";

    /**
     * TEXT lets each signature hold content longer than the default VARCHAR size.
     */
    @Column(name = "firma_vendedor", columnDefinition = "TEXT")
    private String firmaVendedor;

    @Column(name = "firma_comprador", columnDefinition = "TEXT")
    private String firmaComprador;

    /**
     * updatable = false and no setter, so the start time is written once on insert and never
     * changed by later updates.
     */
    @Column(name = "fecha_inicio", updatable = false)
    private LocalDateTime fechaInicio;

    @Column(name = "fecha_completada")
    private LocalDateTime fechaCompletada;

    /**
     * Runs before the first insert and stamps the JVM's default-zone local time;
     * TransferenciaJpaRepository orders its results by this field.
     */
    @PrePersist
    protected void onCreate() {
        fechaInicio = LocalDateTime.now();
    }

    public String getId() { return id; }
    public void setId(String v) { this.id = v; }

    public String getAnimalId() { return animalId; }
    public void setAnimalId(String v) { this.animalId = v; }

    public String getVendedorId() { return vendedorId; }
    public void setVendedorId(String v) { this.vendedorId = v; }

    public String getCompradorId() { return compradorId; }
    public void setCompradorId(String v) { this.compradorId = v; }

    public BigDecimal getPrecio() { return precio; }
    public void setPrecio(BigDecimal v) { this.precio = v; }

    public String getNotas() { return notas; }
    public void setNotas(String v) { this.notas = v; }

    public String getEstado() { return estado; }
    public void setEstado(String v) { this.estado = v; }

    public String getFirmaVendedor() { return firmaVendedor; }
    public void setFirmaVendedor(String v) { this.firmaVendedor = v; }

    public String getFirmaComprador() { return firmaComprador; }
    public void setFirmaComprador(String v) { this.firmaComprador = v; }

    public LocalDateTime getFechaInicio() { return fechaInicio; }

    public LocalDateTime getFechaCompletada() { return fechaCompletada; }
    /**
     * The only way to record completion; nothing in this class sets it.
     */
    public void setFechaCompletada(LocalDateTime v) { this.fechaCompletada = v; }
}
