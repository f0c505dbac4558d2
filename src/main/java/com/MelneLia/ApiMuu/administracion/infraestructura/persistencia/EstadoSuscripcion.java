/*
 * Subscription states; the daily expiry check skips SUSPENDIDO and sets it on expiry.
 */
package com.MelneLia.ApiMuu.administracion.infraestructura.persistencia;

public enum EstadoSuscripcion {
    ACTIVO,
    SUSPENDIDO,
    PRUEBA
}
