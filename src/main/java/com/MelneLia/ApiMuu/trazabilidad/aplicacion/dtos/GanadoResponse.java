/*
 * Holds the data returned for one animal, as a mutable bean with a getter and setter per field. It
 * repeats every field of GanadoRequest and adds five that the request cannot carry: id, etapa,
 * edadMeses, usuarioId and fechaRegistro. It declares no validation, so any field, including id,
 * may be null when the object is built or serialized. A client must not assume that the fields
 * required on input are present here.
 */
package com.MelneLia.ApiMuu.trazabilidad.aplicacion.dtos;

import java.time.LocalDate;
import java.time.LocalDateTime;

public class GanadoResponse {

    /**
     * The identifier is a String, not a number, and the tests concatenate animal ids straight into
     * paths such as /api/ganado/{id}.
     */
    private String id;
    private String numeroIdentificacion;
    private String rfidTag;
    private String nombre;
    private String raza;
    private String sexo;
    private LocalDate fechaNacimiento;
    /**
     * A boxed Double, so an animal with no known weight carries null here instead of 0.0.
     */
    private Double pesoActual;
    private String estado;
    private String proposito;
    /**
     * etapa and edadMeses have no counterpart in the request. edadMeses is a boxed Integer, so it
     * can be null rather than 0 when no age is set.
     */
    private String etapa;
    private Integer edadMeses;
    private String madreId;
    private String padreId;
    private String loteId;
    private String potreroId;
    /**
     * usuarioId is absent from GanadoRequest as well, so a client cannot choose it through the
     * request body.
     */
    private String usuarioId;
    private String tipoAdquisicion;
    private LocalDate fechaAdquisicion;
    private Double precioCompra;
    private String color;
    private String marcasEspeciales;
    private String destinoSalida;
    private Double precioVenta;
    private LocalDate fechaSalida;
    /**
     * fechaRegistro is the only LocalDateTime here and carries a time of day; every other date
     * field is a LocalDate with no time part.
     */
    private LocalDateTime fechaRegistro;

    public String getId() { return id; }
    public void setId(String v) { this.id = v; }

    public String getNumeroIdentificacion() { return numeroIdentificacion; }
    public void setNumeroIdentificacion(String v) { this.numeroIdentificacion = v; }

    public String getRfidTag() { return rfidTag; }
    public void setRfidTag(String v) { this.rfidTag = v; }

    public String getNombre() { return nombre; }
    public void setNombre(String v) { this.nombre = v; }

    public String getRaza() { return raza; }
    public void setRaza(String v) { this.raza = v; }

    public String getSexo() { return sexo; }
    public void setSexo(String v) { this.sexo = v; }

    public LocalDate getFechaNacimiento() { return fechaNacimiento; }
    public void setFechaNacimiento(LocalDate v) { this.fechaNacimiento = v; }

    public Double getPesoActual() { return pesoActual; }
    public void setPesoActual(Double v) { this.pesoActual = v; }

    public String getEstado() { return estado; }
    public void setEstado(String v) { this.estado = v; }

    public String getProposito() { return proposito; }
    public void setProposito(String v) { this.proposito = v; }

    public String getEtapa() { return etapa; }
    public void setEtapa(String v) { this.etapa = v; }

    public Integer getEdadMeses() { return edadMeses; }
    public void setEdadMeses(Integer v) { this.edadMeses = v; }

    public String getMadreId() { return madreId; }
    public void setMadreId(String v) { this.madreId = v; }

    public String getPadreId() { return padreId; }
    public void setPadreId(String v) { this.padreId = v; }

    public String getLoteId() { return loteId; }
    public void setLoteId(String v) { this.loteId = v; }

    public String getPotreroId() { return potreroId; }
    public void setPotreroId(String v) { this.potreroId = v; }

    public String getUsuarioId() { return usuarioId; }
    public void setUsuarioId(String v) { this.usuarioId = v; }

    public String getTipoAdquisicion() { return tipoAdquisicion; }
    public void setTipoAdquisicion(String v) { this.tipoAdquisicion = v; }

    public LocalDate getFechaAdquisicion() { return fechaAdquisicion; }
    public void setFechaAdquisicion(LocalDate v) { this.fechaAdquisicion = v; }

    public Double getPrecioCompra() { return precioCompra; }
    public void setPrecioCompra(Double v) { this.precioCompra = v; }

    public String getColor() { return color; }
    public void setColor(String v) { this.color = v; }

    public String getMarcasEspeciales() { return marcasEspeciales; }
    public void setMarcasEspeciales(String v) { this.marcasEspeciales = v; }

    public String getDestinoSalida() { return destinoSalida; }
    public void setDestinoSalida(String v) { this.destinoSalida = v; }

    public Double getPrecioVenta() { return precioVenta; }
    public void setPrecioVenta(Double v) { this.precioVenta = v; }

    public LocalDate getFechaSalida() { return fechaSalida; }
    public void setFechaSalida(LocalDate v) { this.fechaSalida = v; }

    public LocalDateTime getFechaRegistro() { return fechaRegistro; }
    public void setFechaRegistro(LocalDateTime v) { this.fechaRegistro = v; }
}
