// Stand-in for the store's real backend (which is not available): all in-memory state. Each
// seed file <seed dir>/<domain>.json (a JSON object) becomes a live, mutable JsonObject that
// reset() reloads from disk. Login tokens live here too.
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;

public final class State {

    private static final SecureRandom RANDOM = new SecureRandom();

    private final Path seedDir;
    private final Map<String, JsonObject> domains = new HashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private int nextId;

    State(Path seedDir) {
        this.seedDir = seedDir;
        reload();
    }

    public Path seedDir() {
        return seedDir;
    }

    /** Drops everything and reads every seed file again. */
    public synchronized void reload() {
        if (!Files.isDirectory(seedDir)) {
            throw new IllegalStateException("seed folder not found: " + seedDir.toAbsolutePath()
                    + " (run from the project root or set -Dbackend.seed)");
        }
        domains.clear();
        tokens.clear();
        nextId = 1000;
        try (DirectoryStream<Path> dir = Files.newDirectoryStream(seedDir, "*.json")) {
            for (Path file : dir) {
                String name = file.getFileName().toString();
                try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                    JsonElement e = JsonParser.parseReader(r);
                    if (!e.isJsonObject()) throw new IllegalStateException(file + " is not a JSON object");
                    domains.put(name.substring(0, name.length() - 5), e.getAsJsonObject());
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read seed folder " + seedDir, e);
        }
    }

    /**
     * The live data of one domain, loaded from seed/<name>.json (an empty object when there is no
     * such file). Read it inside each handler; do not keep it in a field, reset() replaces it.
     */
    public synchronized JsonObject domain(String name) {
        return domains.computeIfAbsent(name, k -> new JsonObject());
    }

    /** A fresh id for new records (1000, 1001, ... after each reset). */
    public synchronized int nextId() {
        return nextId++;
    }

    /** Issues a new random login token for the account. */
    public synchronized String issueToken(int uid) {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        String token = HexFormat.of().formatHex(b);
        tokens.put(token, uid);
        return token;
    }

    /** The account behind a token, or null when the token is unknown or empty. */
    public synchronized Integer uidOf(String token) {
        return token == null ? null : tokens.get(token);
    }

    /** Makes every token of the account invalid. */
    public synchronized void revokeTokens(int uid) {
        tokens.values().removeIf(v -> v == uid);
    }

    /** A random number of the given digit count, zero-padded (for SMS codes and the like). */
    public static String randomDigits(int digits) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits; i++) sb.append(RANDOM.nextInt(10));
        return sb.toString();
    }
}
