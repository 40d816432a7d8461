/*
 * Server address, with baseURL adding api/ for the Retrofit endpoints.
 */
package com.weltatra.techsol.epstechnicalengineeringservices.network;

public class URLS {
    public static String base = "https://backend.example/portal/";
    public static String baseURL = base + "api/";

}
