package com.rentelio.scooel.contextionary;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Starts the stand-in word-context server of stubs/ on a free port, once, and points the app's
 * server setting at it.
 */
class Server {
    static void start() throws IOException {
        if (System.getProperty("contextionary.server") != null) {
            return;
        }
        Process server = new ProcessBuilder(ProcessHandle.current().info().command().get(), "stubs/WordServer.java", "0")
                .redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        System.setProperty("contextionary.server", "http://localhost:" + line.substring(line.lastIndexOf(' ') + 1) + "/");
    }
}
