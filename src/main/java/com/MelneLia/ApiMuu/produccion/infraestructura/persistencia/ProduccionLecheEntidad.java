/*
 * JPA entity mapped to registros_produccion_leche, recording the milk an animal gave on one date
 * split into morning, afternoon and night amounts plus a total, quality, temperature and notes.
 * The UUID id is generated on insert, and a pre-persist callback stamps the creation time and
 * fills the total when the caller left it empty. Animal, user and date are non-nullable and must
 * be set before saving.
 */
package com.MelneLia.ApiMuu.produccion.infraestructura.persistencia;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.PrePersist;
import jakarta.persistence.Table;

import java.time.LocalDate;
import java.time.LocalDateTime;

@Entity
@Table(name = "registros_produccion_leche")
public class ProduccionLecheEntidad {

    @Id
    @GeneratedValue(strategy = GenerationType.UUID)
    private String id;

    @Column(name = "ganado_id", nullable = false)
    private String ganadoId;

    @Column(name = "usuario_id", nullable = false)
    private String usuarioId;

    @Column(name = "fecha_registro", nullable = false)
    private LocalDate fechaRegistro;

    /**
     * The three session amounts are optional; a null one simply adds nothing to the derived total.
     */
    @Column(name = "produccion_manana")
    private Double produccionManana;

    @Column(name = "produccion_tarde")
    private Double produccionTarde;

    @Column(name = "produccion_noche")
    private Double produccionNoche;

    /** Litros totales — se calcula si no viene */
    @Column(name = "produccion_total")
    private Double produccionTotal;

    @Column(name = "calidad")
    private String calidad;

    @Column(name = "temperatura")
    private Double temperatura;

    @Column(name = "observaciones", columnDefinition = "TEXT")
    private String observaciones;

    /**
     * Written only on insert; updatable = false stops later updates from changing it.
     */
    @Column(name = "created_at", updatable = false)
    private LocalDateTime creadoEn;

    /**
     * Called by JPA just before the insert, not on updates, so changing a session amount later
     * does not recompute the total.
     */
    @PrePersist
    protected void onCreate() {
        creadoEn = LocalDateTime.now();
        // An explicit total is kept as sent even if it differs from the sum of the sessions.
        if (produccionTotal == null) {
            // Example: morning 10.5, afternoon 8.0, night null gives 18.5; all three null gives
            // 0.0, never null.
            double total = 0;
            if (produccionManana != null) total += produccionManana;
            if (produccionTarde  != null) total += produccionTarde;
            if (produccionNoche  != null) total += produccionNoche;
            produccionTotal = total;
        }
    }

    public String getId() { return id; }
    public void setId(String v) { this.id = v; }

    public String getGanadoId() { return ganadoId; }
    public void setGanadoId(String v) { this.ganadoId = v; }

    public String getUsuarioId() { return usuarioId; }
    public void setUsuarioId(String v) { this.usuarioId = v; }

    public LocalDate getFechaRegistro() { return fechaRegistro; }
    public void setFechaRegistro(LocalDate v) { this.fechaRegistro = v; }

    public Double getProduccionManana() { return produccionManana; }
    public void setProduccionManana(Double v) { this.produccionManana = v; }

    public Double getProduccionTarde() { return produccionTarde; }
    public void setProduccionTarde(Double v) { this.produccionTarde = v; }

    public Double getProduccionNoche() { return produccionNoche; }
    public void setProduccionNoche(Double v) { this.produccionNoche = v; }

    /**
     * After insert this may hold the derived sum rather than anything the client sent.
     */
    public Double getProduccionTotal() { return produccionTotal; }
    public void setProduccionTotal(Double v) { this.produccionTotal = v; }

    public String getCalidad() { return calidad; }
    public void setCalidad(String v) { this.calidad = v; }

    public Double getTemperatura() { return temperatura; }
    public void setTemperatura(Double v) { this.temperatura = v; }

    public String getObservaciones() { return observaciones; }
    public void setObservaciones(String v) { this.observaciones = v; }

    /**
     * Read-only accessor; the timestamp is set only by onCreate or when loading from the database.
     */
    public LocalDateTime getCreadoEn() { return creadoEn; }
}
