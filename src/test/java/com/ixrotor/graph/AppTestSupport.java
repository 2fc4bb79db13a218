/*
 * Prepares a disposable application root and database once per JVM, then runs
 * V5GraphServlet.doPost on mock requests and returns the response text. Subclasses share helpers
 * for Base64, for pulling the raq name out of a URL, and for reading or writing files relative to
 * the copied root.
 */
package com.ixrotor.graph;

import com.ixrotor.common.util.Base64Util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.util.FileSystemUtils;

/**
 * The web app copied to target/test-app as the application root, the platform database in memory,
 * and requests to V5GraphServlet as the container makes them.
 */
public abstract class AppTestSupport {

    protected static final File APP = new File("target/test-app");

    /** reportFileHome as shipped */
    protected static final String HOME = "/reportHome";

    static {
        try {
            // Deleting first removes files left by an earlier run, so each run starts from the
            // shipped webapp.
            FileSystemUtils.deleteRecursively(APP);
            FileSystemUtils.copyRecursively(new File("src/main/webapp"), APP);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // PathUtils.getAppPhyPath reads this property, so report paths resolve inside the copy.
        System.setProperty("appPhyPath", APP.getAbsolutePath());
        // DB_CLOSE_DELAY=-1 keeps the in-memory H2 database for the life of the JVM, and INIT runs
        // t_res.sql from the class path when a connection opens.
        System.setProperty("conf_dbUrl", "jdbc:h2:mem:graph;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:t_res.sql'");
    }

    /**
     * JUnit makes a new instance per test, so session state carries across calls within one test
     * only.
     */
    protected MockHttpSession session = new MockHttpSession();

    protected MockHttpServletRequest request(String... params) {
        MockHttpServletRequest request = new MockHttpServletRequest("GET", "/V5GraphServlet");
        request.setSession(session);
        // Arguments are name and value pairs; an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < params.length; i += 2) {
            request.addParameter(params[i], params[i + 1]);
        }
        return request;
    }

    protected MockHttpServletResponse respond(String... params) {
        MockHttpServletResponse response = new MockHttpServletResponse();
        // UTF-8 lets getContentAsString return Chinese text intact.
        response.setCharacterEncoding("UTF-8");
        new V5GraphServlet().doPost(request(params), response);
        return response;
    }

    protected String call(String... params) {
        MockHttpServletResponse response = respond(params);
        try {
            return response.getContentAsString();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    protected static String b64(String text) {
        return Base64Util.Base64Encode(text);
    }

    protected static String unb64(String text) {
        return new String(java.util.Base64.getDecoder().decode(text), StandardCharsets.UTF_8);
    }

    /** The report name that a designer URL carries in its raq parameter. */
    protected static String raqName(String url) {
        // Takes the text between the first raq= and the next &, so "...&raq=" + b64("x.raq") +
        // "&from=dbd" gives x.raq.
        return unb64(url.split("raq=")[1].split("&")[0]);
    }

    protected static File file(String path) {
        return new File(APP, path);
    }

    protected static void write(String path, String text) throws IOException {
        File file = file(path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
