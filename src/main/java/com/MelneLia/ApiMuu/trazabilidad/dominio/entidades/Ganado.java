/*
 * Holds one animal's record as a plain mutable object: identification and RFID tag, breed and sex,
 * birth date and weight, status and purpose, the ids of its fundo, lote, potrero and parents, and
 * acquisition and exit data. Two behaviors are built in: age in whole months from the birth date,
 * and a status check against the literal "ACTIVO". The fields etapa and edadMeses are only stored
 * here, because no method in the class fills them, so whoever needs them must compute and set
 * them.
 */
package com.MelneLia.ApiMuu.trazabilidad.dominio.entidades;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;

public class Ganado {

    /**
     * A string key, assigned by whoever creates or stores the animal.
     */
    private String id;
    private String numeroIdentificacion;
    private String rfidTag;
    private String nombre;
    private String raza;
    private String sexo;
    private LocalDate fechaNacimiento;
    private Double pesoActual;
    private String estado;
    private String proposito;
    /**
     * Related records are held as string ids, not object references, so an instance never carries
     * the fundo, lote, potrero or parent animals themselves.
     */
    private String fundoId;
    /**
     * madreId and padreId refer to other animals by their id.
     */
    private String madreId;
    private String padreId;
    private String loteId;
    private String potreroId;
    /**
     * This is the only date-time field; the other dates are plain LocalDate values without a time
     * of day.
     */
    private LocalDateTime fechaRegistro;

    /**
     * The long constructor does not take the acquisition and exit fields, so they stay null until
     * their setters are called.
     */
    private String tipoAdquisicion;
    private LocalDate fechaAdquisicion;
    private Double precioCompra;
    private String color;
    private String marcasEspeciales;
    private String destinoSalida;
    private Double precioVenta;
    private LocalDate fechaSalida;

    /**
     * The stage name and age in months are derived values that nothing in this class computes;
     * they stay null until set from outside.
     */
    private String etapa;
    private Integer edadMeses;

    /**
     * Every field starts null, for callers that fill the object through setters.
     */
    public Ganado() {}

    /**
     * Sets the sixteen core fields only; the acquisition, exit, etapa and edadMeses fields remain
     * null.
     */
    public Ganado(String id, String numeroIdentificacion, String rfidTag, String nombre,
                  String raza, String sexo, LocalDate fechaNacimiento, Double pesoActual,
                  String estado, String proposito, String fundoId, String madreId,
                  String padreId, String loteId, String potreroId, LocalDateTime fechaRegistro) {
        this.id = id;
        this.numeroIdentificacion = numeroIdentificacion;
        this.rfidTag = rfidTag;
        this.nombre = nombre;
        this.raza = raza;
        this.sexo = sexo;
        this.fechaNacimiento = fechaNacimiento;
        this.pesoActual = pesoActual;
        this.estado = estado;
        this.proposito = proposito;
        this.fundoId = fundoId;
        this.madreId = madreId;
        this.padreId = padreId;
        this.loteId = loteId;
        this.potreroId = potreroId;
        this.fechaRegistro = fechaRegistro;
    }

    /**
     * Age is counted in complete months between the birth date and today's system date, so the
     * value grows as time passes without any field changing.
     */
    public long calcularEdadMeses() {
        // A missing birth date returns 0, which looks the same as a newborn's age.
        if (this.fechaNacimiento == null) return 0;
        // MONTHS.between counts only full months. An animal born on the 15th and checked on the
        // 14th two months later gets 1, and the next day gets 2.
        return ChronoUnit.MONTHS.between(this.fechaNacimiento, LocalDate.now());
    }

    /**
     * The match is exact and case-sensitive. A null estado or a value such as "activo" returns
     * false.
     */
    public boolean estaActivo() {
        return "ACTIVO".equals(this.estado);
    }

    // ─── Getters y Setters ───

    public String getEtapa() { return etapa; }

    /**
     * Holds a stage name chosen outside this class, for example from the EtapaGanado month ranges.
     */
    public void setEtapa(String etapa) { this.etapa = etapa; }

    public Integer getEdadMeses() { return edadMeses; }

    /**
     * This is an Integer while calcularEdadMeses returns a long, so a caller that copies the
     * computed age here must narrow it.
     */
    public void setEdadMeses(Integer edadMeses) { this.edadMeses = edadMeses; }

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

    /**
     * fundoId, loteId and potreroId are independent strings, and nothing here checks that the lote
     * or potrero belongs to the fundo.
     */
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

    public LocalDateTime getFechaRegistro() { return fechaRegistro; }
    public void setFechaRegistro(LocalDateTime fechaRegistro) { this.fechaRegistro = fechaRegistro; }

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
}
