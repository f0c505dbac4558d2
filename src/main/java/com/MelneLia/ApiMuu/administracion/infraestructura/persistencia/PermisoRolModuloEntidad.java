/*
 * JPA entity for a row of permisos_rol_modulo, which holds one role's permission flags for one
 * module. Both rol and modulo are required foreign keys, and the id is assigned by the database
 * identity column, so it stays null until the row is persisted. The controller's module listing
 * reads only verModulo, returning the module of each row of the caller's role where that flag is
 * true.
 */
package com.MelneLia.ApiMuu.administracion.infraestructura.persistencia;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

@Entity
@Table(name = "permisos_rol_modulo")
public class PermisoRolModuloEntidad {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @ManyToOne
    @JoinColumn(name = "rol_id", nullable = false)
    private RolEntidad rol;

    @ManyToOne
    @JoinColumn(name = "modulo_id", nullable = false)
    private ModuloEntidad modulo;

    /**
     * These are primitive booleans, so they default to false; a row built with the no-arg
     * constructor grants nothing until the flags are set.
     */
    private boolean pView;
    private boolean pCreate;
    private boolean pEdit;
    private boolean pDelete;
    private boolean verModulo;

    /**
     * No-arg constructor that JPA uses to instantiate rows when loading them.
     */
    public PermisoRolModuloEntidad() {
    }

    /**
     * Arguments map in order: pV, pC, pE and pD to view, create, edit and delete, then ver to
     * verModulo; the id is left for the database to assign.
     */
    public PermisoRolModuloEntidad(RolEntidad rol, ModuloEntidad modulo, boolean pV, boolean pC, boolean pE, boolean pD,
            boolean ver) {
        this.rol = rol;
        this.modulo = modulo;
        this.pView = pV;
        this.pCreate = pC;
        this.pEdit = pE;
        this.pDelete = pD;
        this.verModulo = ver;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public RolEntidad getRol() {
        return rol;
    }

    public void setRol(RolEntidad rol) {
        this.rol = rol;
    }

    public ModuloEntidad getModulo() {
        return modulo;
    }

    public void setModulo(ModuloEntidad modulo) {
        this.modulo = modulo;
    }

    public boolean ispView() {
        return pView;
    }

    public void setpView(boolean pView) {
        this.pView = pView;
    }

    public boolean ispCreate() {
        return pCreate;
    }

    public void setpCreate(boolean pCreate) {
        this.pCreate = pCreate;
    }

    public boolean ispEdit() {
        return pEdit;
    }

    public void setpEdit(boolean pEdit) {
        this.pEdit = pEdit;
    }

    public boolean ispDelete() {
        return pDelete;
    }

    public void setpDelete(boolean pDelete) {
        this.pDelete = pDelete;
    }

    public boolean isVerModulo() {
        return verModulo;
    }

    public void setVerModulo(boolean verModulo) {
        this.verModulo = verModulo;
    }
}
