/*
 * Exposes a BCryptPasswordEncoder as the application's PasswordEncoder bean; with the no-argument
 * constructor it uses strength 10 and a random salt for each hash.
 */
package com.MelneLia.ApiMuu.config;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.crypto.password.PasswordEncoder;

@Configuration
public class PasswordEncoderConfig {

    @Bean
    public PasswordEncoder passwordEncoder() {
        return new BCryptPasswordEncoder();
    }
}
