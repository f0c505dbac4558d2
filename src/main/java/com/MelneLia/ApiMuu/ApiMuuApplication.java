/*
 * Starts the Spring Boot application with scheduling enabled, so any @Scheduled methods in scanned
 * beans run on their timers.
 */
package com.MelneLia.ApiMuu;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.scheduling.annotation.EnableScheduling;

@SpringBootApplication
@EnableScheduling // <--- ¡Este es el que enciende el motor!
public class ApiMuuApplication {

	public static void main(String[] args) {
		SpringApplication.run(ApiMuuApplication.class, args);
	}

}
