/*
 * Holds the info and customer-service base URLs; AppContext.init overwrites both defaults.
 */
package app.config;

public class ServerUrls {
    public static String infoBaseUrl = "https://e1.service.example/inf/";
    public static String customerServiceUrl = "https://cs.service.example/";
}
