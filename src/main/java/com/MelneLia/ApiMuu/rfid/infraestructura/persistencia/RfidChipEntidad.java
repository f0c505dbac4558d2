/*
 * JPA entity for the rfid_chips table, recording a chip by its uid with an owning user id, an
 * optional ganado id and free-text descripcion and estado, under a UUID key generated on insert.
 */
package com.MelneLia.ApiMuu.rfid.infraestructura.persistencia;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

@Entity
@Table(name = "rfid_chips")
public class RfidChipEntidad {

    @Id
    @GeneratedValue(strategy = GenerationType.UUID)
    private String id;

    /**
     * Unique and non-null, so registering the same uid twice fails in the database.
     */
    @Column(nullable = false, unique = true)
    private String uid;

    @Column
    private String descripcion;

    /**
     * A plain string with no enum mapping, so any value is accepted.
     */
    @Column
    private String estado;

    @Column(name = "usuario_id", nullable = false)
    private String usuarioId;

    /**
     * Nullable, so a chip can exist without being linked to an animal.
     */
    @Column(name = "ganado_id")
    private String ganadoId;

    public String getId() { return id; }
    public void setId(String v) { this.id = v; }

    public String getUid() { return uid; }
    public void setUid(String v) { this.uid = v; }

    public String getDescripcion() { return descripcion; }
    public void setDescripcion(String v) { this.descripcion = v; }

    public String getEstado() { return estado; }
    public void setEstado(String v) { this.estado = v; }

    public String getUsuarioId() { return usuarioId; }
    public void setUsuarioId(String v) { this.usuarioId = v; }

    public String getGanadoId() { return ganadoId; }
    public void setGanadoId(String v) { this.ganadoId = v; }
}
