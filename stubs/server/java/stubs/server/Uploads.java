// Stand-in for the store's real backend (which is not available): the upload route and the file
// store behind GET /files/<name>. Files live in a temp folder for the life of the JVM (reset()
// keeps them). A missing /files/<name>.png is answered with a small generated placeholder image,
// so seed data can point images at any files/<something>.png.
package stubs.server;

import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class Uploads {

    private static Path dir;
    private static final Map<String, byte[]> placeholders = new ConcurrentHashMap<>();

    private Uploads() {}

    public static void register(Map<String, Route> routes, State state) {
        routes.put("upload.uploadPic", req -> {
            Request.Upload up = req.file("file");
            if (up == null || up.data().length == 0) return Route.fail("请选择要上传的图片");
            String name = UUID.randomUUID().toString().replace("-", "") + "." + extension(up);
            save(name, up.data());
            JsonObject data = new JsonObject();
            data.addProperty("img_url", BackendServer.url("files/" + name));
            return Route.ok("上传成功", data);
        });
    }

    /** Keeps bytes under the name; answers the URL this server serves them at. */
    public static synchronized String save(String name, byte[] bytes) {
        try {
            Files.write(dir().resolve(checkName(name)), bytes);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return BackendServer.url("files/" + name);
    }

    /** The file's bytes, a placeholder for a missing *.png, or null. */
    public static byte[] read(String name) throws IOException {
        if (!validName(name)) return null;
        Path p = dir().resolve(name);
        if (Files.isRegularFile(p)) return Files.readAllBytes(p);
        if (name.toLowerCase().endsWith(".png")) return placeholders.computeIfAbsent(name, Uploads::placeholderPng);
        return null;
    }

    public static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".webp")) return "image/webp";
        return "application/octet-stream";
    }

    private static synchronized Path dir() throws IOException {
        if (dir == null) {
            dir = Files.createTempDirectory("backend-files");
        }
        return dir;
    }

    private static boolean validName(String name) {
        return name != null && name.matches("[A-Za-z0-9._-]+") && !name.startsWith(".");
    }

    private static String checkName(String name) {
        if (!validName(name)) throw new IllegalArgumentException("bad file name: " + name);
        return name;
    }

    private static String extension(Request.Upload up) {
        String fn = up.fileName() == null ? "" : up.fileName();
        int dot = fn.lastIndexOf('.');
        if (dot >= 0 && fn.substring(dot + 1).matches("[A-Za-z0-9]{1,5}")) return fn.substring(dot + 1).toLowerCase();
        String ct = up.contentType() == null ? "" : up.contentType().toLowerCase();
        if (ct.contains("jpeg") || ct.contains("jpg")) return "jpg";
        if (ct.contains("gif")) return "gif";
        if (ct.contains("webp")) return "webp";
        if (ct.contains("png")) return "png";
        return "bin";
    }

    /** A 96x96 PNG in a colour taken from the name. */
    private static byte[] placeholderPng(String name) {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.45f, 0.9f));
        g.fillRect(0, 0, 96, 96);
        g.setColor(Color.WHITE);
        g.fillOval(28, 28, 40, 40);
        g.dispose();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
