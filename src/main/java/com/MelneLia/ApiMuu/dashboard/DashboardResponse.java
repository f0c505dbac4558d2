/*
 * Mutable body returned by the dashboard endpoint. It is created empty and filled through its
 * setters, and its six figures are serialized under their getter property names.
 */
package com.MelneLia.ApiMuu.dashboard;

public class DashboardResponse {
    /**
     * Number of the fundo's animals whose state is ACTIVO, compared case-insensitively.
     */
    private long cargaAnimal;
    private long mortalidadTotal;
    /**
     * Expressed as a percentage, not a fraction, so 5.0 means 5 %; it is 0.0 when the fundo has no
     * animals.
     */
    private double porcentajeMortalidad;
    /**
     * Adds the sale prices of animals sold to the INGRESO transactions.
     */
    private double totalIngresos;
    /**
     * Adds the purchase prices of animals bought to the EGRESO transactions.
     */
    private double totalEgresos;
    /**
     * Negative when expenses exceed income.
     */
    private double rentabilidad; // Ingresos - Egresos

    public DashboardResponse() {
    }

    public long getCargaAnimal() {
        return cargaAnimal;
    }

    public void setCargaAnimal(long cargaAnimal) {
        this.cargaAnimal = cargaAnimal;
    }

    public long getMortalidadTotal() {
        return mortalidadTotal;
    }

    public void setMortalidadTotal(long mortalidadTotal) {
        this.mortalidadTotal = mortalidadTotal;
    }

    public double getPorcentajeMortalidad() {
        return porcentajeMortalidad;
    }

    public void setPorcentajeMortalidad(double porcentajeMortalidad) {
        this.porcentajeMortalidad = porcentajeMortalidad;
    }

    public double getTotalIngresos() {
        return totalIngresos;
    }

    public void setTotalIngresos(double totalIngresos) {
        this.totalIngresos = totalIngresos;
    }

    public double getTotalEgresos() {
        return totalEgresos;
    }

    public void setTotalEgresos(double totalEgresos) {
        this.totalEgresos = totalEgresos;
    }

    public double getRentabilidad() {
        return rentabilidad;
    }

    public void setRentabilidad(double rentabilidad) {
        this.rentabilidad = rentabilidad;
    }
}
