/*
 * JPA entity for table ganado, holding one animal's identification, origin, placement and sale
 * data. Deletion is soft: @SQLDelete replaces the delete with an UPDATE that stamps deleted_at
 * with NOW(), and @SQLRestriction adds "deleted_at IS NULL" to this entity's queries, so deleted
 * rows stay in the table but are hidden from them. The @PrePersist and @PreUpdate callbacks keep
 * created_at and updated_at current. Links to the mother, father, lote, potrero and fundo are
 * stored as plain string ids, not as mapped relations.
 */
package com.MelneLia.ApiMuu.trazabilidad.infraestructura.persistencia;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.PrePersist;
import jakarta.persistence.PreUpdate;
import jakarta.persistence.Table;

import java.time.LocalDate;
import java.time.LocalDateTime;

import org.hibernate.annotations.SQLDelete;
import org.hibernate.annotations.SQLRestriction;

@Entity
@Table(name = "ganado")
@SQLDelete(sql = "UPDATE ganado SET deleted_at = NOW() WHERE id = ?")
@SQLRestriction("deleted_at IS NULL")
public class GanadoEntidad {

    @Id
    @GeneratedValue(strategy = GenerationType.UUID)
    private String id;

    /**
     * Required and unique. The unique constraint still counts soft-deleted rows, since they stay
     * in the table.
     */
    @Column(name = "numero_identificacion", nullable = false, unique = true)
    private String numeroIdentificacion;

    /**
     * Optional, but unique when present. The public page's score depends on whether it is set.
     */
    @Column(name = "rfid_tag", unique = true)
    private String rfidTag;

    @Column
    private String nombre;

    @Column(nullable = false)
    private String raza;

    @Column(nullable = false)
    private String sexo;

    @Column(name = "fecha_nacimiento", nullable = false)
    private LocalDate fechaNacimiento;

    /**
     * Nullable. A null weight shows as "N/A" on the public page and lowers its score to "70%".
     */
    @Column(name = "peso_actual")
    private Double pesoActual;

    /**
     * New instances start as "ACTIVO". When a row is loaded, JPA overwrites this with the stored
     * value.
     */
    @Column(nullable = false)
    private String estado = "ACTIVO";

    @Column(nullable = false)
    private String proposito;

    /**
     * Required owner id. GanadoJpaRepository filters on it in findByFundoId and
     * existsByIdAndFundoId.
     */
    @Column(name = "fundo_id", nullable = false)
    private String fundoId;

    /**
     * The parent ids are plain string columns. No foreign key or relation is declared for them
     * here.
     */
    @Column(name = "madre_id")
    private String madreId;

    @Column(name = "padre_id")
    private String padreId;

    @Column(name = "lote_id")
    private String loteId;

    @Column(name = "potrero_id")
    private String potreroId;

    @Column(name = "tipo_adquisicion")
    private String tipoAdquisicion;

    @Column(name = "fecha_adquisicion")
    private LocalDate fechaAdquisicion;

    @Column(name = "precio_compra")
    private Double precioCompra;

    @Column
    private String color;

    /**
     * Declared as TEXT so free-text marks are not limited to the default string column length.
     */
    @Column(name = "marcas_especiales", columnDefinition = "TEXT")
    private String marcasEspeciales;

    @Column(name = "destino_salida")
    private String destinoSalida;

    @Column(name = "precio_venta")
    private Double precioVenta;

    @Column(name = "fecha_salida")
    private LocalDate fechaSalida;

    /**
     * updatable = false keeps created_at fixed after insert, even if setFechaRegistro later
     * changes the field.
     */
    @Column(name = "created_at", updatable = false)
    private LocalDateTime fechaRegistro;

    /**
     * Has no accessor, so it is written only by onCreate and onUpdate.
     */
    @Column(name = "updated_at")
    private LocalDateTime fechaActualizacion;

    @Column(name = "deleted_at")
    private LocalDateTime fechaEliminacion;

    /**
     * Runs just before the first insert. The two stamps come from separate now() calls, so they
     * can differ slightly.
     */
    @PrePersist
    protected void onCreate() {
        this.fechaRegistro = LocalDateTime.now();
        this.fechaActualizacion = LocalDateTime.now();
    }

    /**
     * Runs before a changed managed entity is flushed, not on insert, so only updated_at moves.
     */
    @PreUpdate
    protected void onUpdate() {
        this.fechaActualizacion = LocalDateTime.now();
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getNumeroIdentificacion() { return numeroIdentificacion; }
    public void setNumeroIdentificacion(String numeroIdentificacion) { this.numeroIdentificacion = numeroIdentificacion; }
    public String getRfidTag() { return rfidTag; }
    public void setRfidTag(String rfidTag) { this.rfidTag = rfidTag; }
    public String getNombre() { return nombre; }
    public void setNombre(String nombre) { this.nombre = nombre; }
    public String getRaza() { return raza; }
    public void setRaza(String raza) { this.raza = raza; }
    public String getSexo() { return sexo; }
    public void setSexo(String sexo) { this.sexo = sexo; }
    public LocalDate getFechaNacimiento() { return fechaNacimiento; }
    public void setFechaNacimiento(LocalDate fechaNacimiento) { this.fechaNacimiento = fechaNacimiento; }
    public Double getPesoActual() { return pesoActual; }
    public void setPesoActual(Double pesoActual) { this.pesoActual = pesoActual; }
    public String getEstado() { return estado; }
    public void setEstado(String estado) { this.estado = estado; }
    public String getProposito() { return proposito; }
    public void setProposito(String proposito) { this.proposito = proposito; }
    public String getFundoId() { return fundoId; }
    public void setFundoId(String fundoId) { this.fundoId = fundoId; }
    public String getMadreId() { return madreId; }
    public void setMadreId(String madreId) { this.madreId = madreId; }
    public String getPadreId() { return padreId; }
    public void setPadreId(String padreId) { this.padreId = padreId; }
    public String getLoteId() { return loteId; }
    public void setLoteId(String loteId) { this.loteId = loteId; }
    public String getPotreroId() { return potreroId; }
    public void setPotreroId(String potreroId) { this.potreroId = potreroId; }
    public String getTipoAdquisicion() { return tipoAdquisicion; }
    public void setTipoAdquisicion(String tipoAdquisicion) { this.tipoAdquisicion = tipoAdquisicion; }
    public LocalDate getFechaAdquisicion() { return fechaAdquisicion; }
    public void setFechaAdquisicion(LocalDate fechaAdquisicion) { this.fechaAdquisicion = fechaAdquisicion; }
    public Double getPrecioCompra() { return precioCompra; }
    public void setPrecioCompra(Double precioCompra) { this.precioCompra = precioCompra; }
    public String getColor() { return color; }
    public void setColor(String color) { this.color = color; }
    public String getMarcasEspeciales() { return marcasEspeciales; }
    public void setMarcasEspeciales(String marcasEspeciales) { this.marcasEspeciales = marcasEspeciales; }
    public String getDestinoSalida() { return destinoSalida; }
    public void setDestinoSalida(String destinoSalida) { this.destinoSalida = destinoSalida; }
    public Double getPrecioVenta() { return precioVenta; }
    public void setPrecioVenta(Double precioVenta) { this.precioVenta = precioVenta; }
    public LocalDate getFechaSalida() { return fechaSalida; }
    public void setFechaSalida(LocalDate fechaSalida) { this.fechaSalida = fechaSalida; }
    public LocalDateTime getFechaRegistro() { return fechaRegistro; }
    public void setFechaRegistro(LocalDateTime fechaRegistro) { this.fechaRegistro = fechaRegistro; }
}
