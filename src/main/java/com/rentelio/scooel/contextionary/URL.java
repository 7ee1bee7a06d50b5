package com.rentelio.scooel.contextionary;

/**
 * The word-context server's addresses, below one base address: the system property
 * contextionary.server, else this machine at the stand-in server's default port.
 */
public class URL {
    public static String base = System.getProperty("contextionary.server", "http://localhost:8080/");
    public static String searchText = base + "search?text=";
    public static String dictionary = base + "dictionary?word=";
}
