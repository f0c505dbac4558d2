/*
 * Spring Data repository for refresh tokens whose derived findByToken returns an empty Optional
 * when no row has that token string.
 */
package com.MelneLia.ApiMuu.auth;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface RefreshTokenRepository extends JpaRepository<RefreshTokenEntidad, String> {
    Optional<RefreshTokenEntidad> findByToken(String token);
}
