/*
 * Spring Data JPA repository for financial transactions with String ids, adding one name-derived
 * query that lists every transaction of a given fundo.
 */
package com.MelneLia.ApiMuu.finanzas.infraestructura.persistencia;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

/**
 * Repositorio JPA de Transacciones Financieras.
 */
@Repository
public interface TransaccionFinancieraRepository extends JpaRepository<TransaccionFinancieraEntidad, String> {

    List<TransaccionFinancieraEntidad> findByFundoId(String fundoId);
}
