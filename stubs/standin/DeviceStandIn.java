// Stand-in for the Wi-Fi video player device (a device is not rebuilt): it answers the app's
// framed JSON commands on port 8080 from its own state and takes uploaded files on port 8081.
// Run alone: java -cp <classes:gson> standin.DeviceStandIn <video folder>
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DeviceStandIn implements Closeable {
    private static final List<Integer> KEYS = Arrays.asList(66, 19, 21, 20, 22, 3, 4, 26, 24, 25);

    public final File folder;
    private final ServerSocket commands;
    private final ServerSocket files;

    /** What the device was told, read back by its replies (and by tests). */
    public volatile int playType = 0, lastKey = -1, heartbeats = 0;
    public volatile boolean on = true;
    /** Device values: the app's bars show colours less 70, light less 50 and contrast (sc) less 40. */
    public volatile int red = 100, green = 100, blue = 100, light = 100, sc = 51, offlag = 200;
    public volatile String pwrOn = "08:00", pwrOff = "22:00", playing = "";
    private final List<Socket> phones = new CopyOnWriteArrayList<>();
    /** The file that 11003 created and the next 8081 connection fills, and who asked for it. */
    private File upload;
    private Client uploader;

    public DeviceStandIn(File folder) throws IOException {
        this.folder = folder.getCanonicalFile();
        this.folder.mkdirs();
        InetAddress loopback = InetAddress.getLoopbackAddress();
        commands = new ServerSocket(8080, 50, loopback);
        files = new ServerSocket(8081, 50, loopback);
        accept(commands, socket -> {
            phones.add(socket);
            if (commands.isClosed()) {
                return; // closed while this phone was accepted: accept() closes its socket on return
            }
            new Client(socket).run();
        });
        accept(files, this::receiveFile);
    }

    public static void main(String[] args) throws IOException {
        new DeviceStandIn(new File(args.length > 0 ? args[0] : "videos"));
        System.out.println("device stand-in on 127.0.0.1:8080 and :8081");
    }

    @Override
    public void close() throws IOException {
        commands.close();
        files.close();
        for (Socket phone : phones) {
            phone.close();
        }
    }

    private interface Handler {
        void handle(Socket socket) throws IOException;
    }

    private static void accept(ServerSocket server, Handler handler) {
        new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    new Thread(() -> {
                        try (Socket s = socket) {
                            handler.handle(s);
                        } catch (IOException ignored) {
                            // the phone went away
                        }
                    }).start();
                } catch (IOException closed) {
                    return;
                }
            }
        }).start();
    }

    private void receiveFile(Socket socket) throws IOException {
        File target;
        Client client;
        synchronized (this) {
            target = upload;
            client = uploader;
            upload = null;
        }
        if (target == null) {
            return;
        }
        try (InputStream in = socket.getInputStream(); OutputStream out = new FileOutputStream(target)) {
            in.transferTo(out);
        }
        client.reply(11003, 1, target.getName());
    }

    private class Client {
        private final Socket socket;
        private final DataOutputStream out;

        Client(Socket socket) throws IOException {
            this.socket = socket;
            out = new DataOutputStream(socket.getOutputStream());
        }

        void run() throws IOException {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true) {
                byte[] body = new byte[in.readInt()];
                in.readFully(body);
                JsonObject request = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                int cmd = request.get("cmd").getAsInt();
                try {
                    answer(cmd, request);
                } catch (RuntimeException bad) {
                    reply(cmd, -1, "bad request: " + bad.getMessage());
                }
            }
        }

        synchronized void reply(int cmd, int result, String data) throws IOException {
            JsonObject reply = new JsonObject();
            reply.addProperty("cmd", cmd);
            reply.addProperty("result", result);
            reply.addProperty("data", data);
            byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
            out.writeInt(bytes.length);
            out.write(bytes);
            out.flush();
        }

        private void answer(int cmd, JsonObject r) throws IOException {
            synchronized (DeviceStandIn.this) {
                switch (cmd) {
                    case 10000: heartbeats++; reply(cmd, 0, ""); return;
                    case 11001: reply(cmd, 0, videos().toString()); return;
                    case 11002: {
                        File video = new File(r.get("startPlay").getAsString());
                        if (!isVideo(video)) {
                            reply(cmd, -1, "no such video");
                            return;
                        }
                        playing = video.getPath();
                        reply(cmd, 0, "");
                        return;
                    }
                    case 11003: {
                        String name = r.get("fileName").getAsString();
                        upload = new File(folder, name);
                        if (name.isEmpty() || name.contains("/") || name.equals("..") || upload.isDirectory()) {
                            upload = null;
                            reply(cmd, -1, "cannot store " + name);
                            return;
                        }
                        upload.createNewFile();
                        uploader = this;
                        reply(cmd, 0, name);
                        return;
                    }
                    case 11004: {
                        File video = new File(r.get("videoName").getAsString());
                        reply(cmd, isVideo(video) && video.delete() ? 0 : -1, "");
                        return;
                    }
                    case 11005: playType = check(r, "playType", 2); reply(cmd, 0, ""); return;
                    case 11006: reply(cmd, playType, ""); return;
                    case 11010: {
                        int key = r.get("systemControlKey").getAsInt();
                        if (!KEYS.contains(key)) {
                            reply(cmd, -1, "unknown key");
                            return;
                        }
                        lastKey = key;
                        if (key == 26) {
                            on = !on;
                        }
                        reply(cmd, 0, "");
                        return;
                    }
                    case 12001: reply(cmd, r.get("changeTime").getAsLong() > 0 ? 0 : -1, ""); return;
                    case 12010: {
                        String newOn = time(r, "pwrOn"), newOff = time(r, "pwrOff");
                        pwrOn = newOn;
                        pwrOff = newOff;
                        reply(cmd, 0, "");
                        return;
                    }
                    case 12011: reply(cmd, 0, json("pwrOn", pwrOn, "pwrOff", pwrOff)); return;
                    case 12020: reply(cmd, 0, json("redColor", red, "greenColor", green, "blueColor", blue)); return;
                    case 12021: red = check(r, "redColor", 130); reply(cmd, 0, ""); return;
                    case 12022: green = check(r, "greenColor", 130); reply(cmd, 0, ""); return;
                    case 12023: blue = check(r, "blueColor", 130); reply(cmd, 0, ""); return;
                    case 12030: reply(cmd, 0, json("light", light, "sc", sc)); return;
                    case 12031: light = check(r, "light", 150); reply(cmd, 0, ""); return;
                    case 12032: sc = check(r, "sc", 140); reply(cmd, 0, ""); return;
                    case 12040: offlag = check(r, "offlag", 800); reply(cmd, 0, ""); return;
                    case 12041: reply(cmd, 0, json("offlag", offlag)); return;
                    case 13000: reply(cmd, on ? 1 : 0, ""); return;
                    default: reply(cmd, -1, "unknown command");
                }
            }
        }
    }

    private JsonArray videos() {
        JsonArray list = new JsonArray();
        File[] found = folder.listFiles(File::isFile);
        Arrays.sort(found);
        for (int i = 0; i < found.length; i++) {
            String name = found[i].getName();
            JsonObject video = new JsonObject();
            video.addProperty("id", i + 1);
            video.addProperty("data", found[i].getPath());
            video.addProperty("size", found[i].length());
            video.addProperty("displayName", name);
            video.addProperty("title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
            video.addProperty("duration", 0);
            list.add(video);
        }
        return list;
    }

    /** Only a file directly in the folder is one of this device's videos. */
    private boolean isVideo(File file) {
        return folder.equals(file.getAbsoluteFile().getParentFile()) && file.isFile();
    }

    /** A JSON object's text from key, value pairs (numbers or strings). */
    private static String json(Object... pairs) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            if (value instanceof Number) {
                object.addProperty((String) pairs[i], (Number) value);
            } else {
                object.addProperty((String) pairs[i], (String) value);
            }
        }
        return object.toString();
    }

    private static int check(JsonObject r, String key, int max) {
        int value = r.get(key).getAsInt();
        if (value < 0 || value > max) {
            throw new IllegalArgumentException(key + " out of range");
        }
        return value;
    }

    private static String time(JsonObject r, String key) {
        String value = r.get(key).getAsString();
        if (!value.matches("([01]\\d|2[0-3]):[0-5]\\d")) {
            throw new IllegalArgumentException(key + " is not HH:mm");
        }
        return value;
    }
}
