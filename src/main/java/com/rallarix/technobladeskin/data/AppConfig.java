/*
 * Process-wide mutable settings kept in static fields, so every later reader sees a change,
 * including one made by the tests.
 */
package com.rallarix.technobladeskin.data;

public class AppConfig {

    /**
     * The server's base URL. Runs and tests point it at the server on this machine.
     */
    public static String WEB_URL = "http://localhost:8080/";

    /**
     * How many interstitial ads this app run has shown.
     */
    public static int popup_count = 0;
}
