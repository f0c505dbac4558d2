package com.MelneLia.ApiMuu.config;

public class EmailService {
}
