// Part of the backend replacement for tests and the start command: a stand-in for the app's
// server (stubs/server), JDK only.
package com.sydanex.listening.server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Start-up ad and its clicks, the update check, the practice filter list (hearing screen), the
 * listen-time heartbeat, and the static files under /Apps/appios/stub/ (generated images, the
 * update package, uploads, and files in data/stub).
 */
public final class CommonArea implements ApiServer.Area {

    /** Path of an uploaded file under /Apps/appios (add the saved file's name). */
    public static final String UPLOAD_PREFIX = "stub/upload/";

    private static volatile byte[] adPng;
    private static volatile byte[] avatarPng;

    @Override
    public void register(ApiServer s) {
        s.route("/user/getStartupHomepageAdInfo.do", this::welcomeAd);
        s.route("/user/updateStartupHomepageAdBrowseNum.do", this::adClick);
        s.route("/login/upVersion.do", this::upVersion);
        s.route("/listening/getHearingScreen", r -> Reply.ok(r.server.readData("screening.json")));
        s.route("/login/upLoginTimes", this::heartbeat);
        s.routePrefix("/stub/", this::staticFile);
    }

    /** A path under /Apps/appios becomes a URL on this server; http(s) URLs stay as they are. */
    static String link(ApiRequest r, Object v) {
        String s = v == null ? "" : String.valueOf(v);
        return s.isEmpty() || s.startsWith("http://") || s.startsWith("https://") ? s : r.url(s);
    }

    @SuppressWarnings("unchecked")
    private static List<Object> ads(ApiServer s) {
        return (List<Object>) s.readData("welcome_ads.json");
    }

    /** Public ads running now (startDate..endDate, ms), with their click counts. */
    @SuppressWarnings("unchecked")
    private Reply welcomeAd(ApiRequest r) {
        long now = System.currentTimeMillis();
        List<Object> list = new ArrayList<Object>();
        for (Object o : ads(r.server)) {
            Map<String, Object> ad = (Map<String, Object>) o;
            long start = ((Number) ad.get("startDate")).longValue();
            long end = ((Number) ad.get("endDate")).longValue();
            if (((Number) ad.get("isPublic")).intValue() != 1 || now < start || now > end) {
                continue;
            }
            for (String key : new String[] {"adImgPathOne", "adImgPathTwo", "adImgPathThree", "adLink"}) {
                ad.put(key, link(r, ad.get(key)));
            }
            ad.put("browseNum", r.server.adClicks(String.valueOf(ad.get("id"))));
            list.add(ad);
        }
        return Reply.ok(Json.obj("status", list.isEmpty() ? "0" : "1", "shAdList", list));
    }

    @SuppressWarnings("unchecked")
    private Reply adClick(ApiRequest r) {
        String id = r.need("id", "广告不存在");
        for (Object o : ads(r.server)) {
            if (id.equals(String.valueOf(((Map<String, Object>) o).get("id")))) {
                return Reply.ok(Json.obj("browseNum", r.server.store.clickAd(id)));
            }
        }
        return Reply.fail("广告不存在");
    }

    /** The published version: ApiServer.publishVersion, else the seed version.json. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> currentVersion(ApiServer s) {
        Object v = s.store.shared.get("version");
        return (Map<String, Object>) (v != null ? v : s.readData("version.json"));
    }

    static String apkName(String version) {
        return "listening-" + version + ".apk";
    }

    /** Compares dotted versions by number: "3.10" is newer than "3.9". */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int k = 0; k < Math.max(x.length, y.length); k++) {
            int p = k < x.length ? num(x[k]) : 0;
            int q = k < y.length ? num(y[k]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * An update only when the app's version is older: type "0" (forced) below forceBelow, else
     * "1" (optional). Up to date answers status 0, which the app only logs.
     */
    private Reply upVersion(ApiRequest r) {
        String app = r.need("version", "缺少版本号");
        Map<String, Object> cur = currentVersion(r.server);
        String version = String.valueOf(cur.get("version"));
        if (compareVersions(app, version) >= 0) {
            return Reply.fail("已是最新版本");
        }
        String forceBelow = cur.get("forceBelow") == null ? "0" : String.valueOf(cur.get("forceBelow"));
        return Reply.ok(Json.obj("updateurl", r.url("stub/" + apkName(version)),
                "updateMessage", cur.get("updateMessage"),
                "updateType", compareVersions(app, forceBelow) < 0 ? "0" : "1",
                "version", version));
    }

    /** Adds longTimes (seconds) to the user's listen time. */
    private Reply heartbeat(ApiRequest r) {
        User u = r.requireUser();
        long seconds;
        try {
            seconds = Long.parseLong(r.opt("longTimes"));
        } catch (NumberFormatException e) {
            return Reply.fail("参数错误");
        }
        if (seconds < 0) {
            return Reply.fail("参数错误");
        }
        return Reply.ok(Json.obj("totalTimes", u.addListenSeconds(seconds)));
    }

    private Reply staticFile(ApiRequest r) throws IOException {
        String name = r.path.substring("/stub/".length());
        if (name.isEmpty() || name.contains("..") || name.contains("\\")) {
            return Reply.notFound();
        }
        if ("ad.png".equals(name)) {
            if (adPng == null) {
                adPng = png(360, 640, 0x3F7FBF);
            }
            return Reply.bytes("image/png", adPng);
        }
        if ("avatar.png".equals(name)) {
            if (avatarPng == null) {
                avatarPng = png(96, 96, 0xB0B0B0);
            }
            return Reply.bytes("image/png", avatarPng);
        }
        String version = String.valueOf(currentVersion(r.server).get("version"));
        if (name.equals(apkName(version))) {
            return Reply.bytes("application/vnd.android.package-archive", updatePackage(version));
        }
        File f = name.startsWith("upload/")
                ? new File(r.server.uploadDir(), name.substring("upload/".length()))
                : new File(new File(r.server.dataDir(), "stub"), name);
        if (!f.isFile()) {
            return Reply.notFound();
        }
        return Reply.bytes(contentType(name), Files.readAllBytes(f.toPath()));
    }

    static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) {
            return "image/png";
        }
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (n.endsWith(".html")) {
            return "text/html; charset=UTF-8";
        }
        if (n.endsWith(".json")) {
            return "application/json; charset=UTF-8";
        }
        if (n.endsWith(".mp3")) {
            return "audio/mpeg";
        }
        if (n.endsWith(".zip")) {
            return "application/zip";
        }
        if (n.endsWith(".wav")) {
            return "audio/wav";
        }
        return "application/octet-stream";
    }

    static String str(Object v) {
        return v == null ? "" : String.valueOf(v);
    }

    /** Text escaped for HTML. */
    static String html(Object v) {
        return str(v).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static void put(ZipOutputStream zip, String name, byte[] data) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(data);
        zip.closeEntry();
    }

    /** A mono 8-bit 8 kHz WAV of silence. */
    static byte[] silentWav(int millis) {
        int n = 8 * millis;
        ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        b.putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n);
        while (b.hasRemaining()) {
            b.put((byte) 0x80);
        }
        return b.array();
    }

    /** A solid-colour RGB PNG. */
    public static byte[] png(int width, int height, int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            DeflaterOutputStream z = new DeflaterOutputStream(raw);
            byte[] row = new byte[1 + width * 3];
            for (int x = 0; x < width; x++) {
                row[1 + x * 3] = (byte) (rgb >> 16);
                row[2 + x * 3] = (byte) (rgb >> 8);
                row[3 + x * 3] = (byte) rgb;
            }
            for (int y = 0; y < height; y++) {
                z.write(row);
            }
            z.close();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(ihdr);
            d.writeInt(width);
            d.writeInt(height);
            d.write(new byte[] {8, 2, 0, 0, 0});
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }

    /** The update package: a small zip (an APK is one) naming its version. */
    private static byte[] updatePackage(String version) throws IOException {
        // The package holds only version.txt, so although it is served under the APK name and
        // content type, it has none of the AndroidManifest.xml, code or signature that an Android
        // APK carries, and Android cannot install it.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(out);
        zip.putNextEntry(new ZipEntry("version.txt"));
        zip.write(("update package " + version + "\n").getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
        zip.close();
        return out.toByteArray();
    }
}
