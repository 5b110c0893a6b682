// Stand-in for a Vizio SmartCast TV on the local network (runs and tests only). On 127.0.0.1 it answers SSDP M-SEARCH
// over UDP (ssdp:all, its tvdevice type, and MediaRenderer as the TV is also a media renderer; point the system
// properties upnpdiscovery.ssdp.address and pelvilia.ssdp.address at ssdpAddress()) with the LOCATION of its UPnP
// device description (served over HTTP, manufacturer VIZIO), and serves the SmartCast API over HTTPS on the TV's fixed
// port 7345 with a self-signed certificate made when it starts (trustStore() writes a trust store holding it):
// PUT /pairing/start makes a PIN, shows it (prints it; shownPin()) and answers a PAIRING_REQ_TOKEN; PUT /pairing/pair
// with that token and PIN answers an AUTH_TOKEN (another PIN: RESULT "INVALID_PIN"); PUT /pairing/cancel drops the
// pending request; PUT /key_command/ and PUT /app/launch with a valid AUTH header are recorded (without one: RESULT
// "REQUIRES_PAIRING"). received() lists every message ("M-SEARCH ssdp:all", "PUT /pairing/start", "key 3/8", ...).
package standin;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public final class VizioTv implements Closeable {

    private static final char[] PASSWORD = "standin".toCharArray();

    private final String name;
    private final X509Certificate certificate;
    private final MockWebServer api = new MockWebServer();
    private final MockWebServer description = new MockWebServer();
    private final DatagramSocket udp = new DatagramSocket(0, InetAddress.getLoopbackAddress());
    private final List<String> received = new CopyOnWriteArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private volatile int requestToken = -1;
    private volatile String pin;
    private volatile String authToken;

    public VizioTv(String name) throws Exception {
        this.name = name;
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        X500Name subject = new X500Name("CN=" + name);
        long now = System.currentTimeMillis();
        certificate = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(subject,
                BigInteger.valueOf(now), new Date(now - 60_000), new Date(now + 86_400_000L), subject, keys.getPublic())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(null, null);
        keyStore.setKeyEntry("tv", keys.getPrivate(), PASSWORD, new X509Certificate[]{certificate});
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        api.useHttps(tls.getSocketFactory(), false);
        api.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                received.add(request.getMethod() + " " + request.getPath());
                try {
                    return answer(request);
                } catch (JSONException e) {
                    return new MockResponse().setResponseCode(400);
                }
            }
        });
        api.start(InetAddress.getLoopbackAddress(), 7345);
        description.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                received.add(request.getMethod() + " " + request.getPath());
                return new MockResponse().setHeader("Content-Type", "text/xml").setBody("<?xml version=\"1.0\"?>"
                        + "<root xmlns=\"urn:schemas-upnp-org:device-1-0\"><device>"
                        + "<deviceType>urn:schemas-upnp-org:device:tvdevice:1</deviceType>"
                        + "<friendlyName>" + VizioTv.this.name + "</friendlyName><manufacturer>VIZIO</manufacturer>"
                        + "<modelName>V505-J09</modelName><UDN>uuid:" + UUID.nameUUIDFromBytes(VizioTv.this.name.getBytes())
                        + "</UDN></device></root>");
            }
        });
        description.start(InetAddress.getLoopbackAddress(), 0);
        Thread ssdp = new Thread(this::answerSearches, "stand-in Vizio SSDP");
        ssdp.setDaemon(true);
        ssdp.start();
    }

    /** The value for upnpdiscovery.ssdp.address. */
    public String ssdpAddress() {
        return "127.0.0.1:" + udp.getLocalPort();
    }

    public List<String> received() {
        return received;
    }

    /** The PIN the TV shows while a pairing request is open (it is also printed), else null. */
    public String shownPin() {
        return pin;
    }

    /** Writes a PKCS12 trust store (password "standin") holding this TV's certificate; returns its path. */
    public String trustStore() throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        store.setCertificateEntry("vizio-tv", certificate);
        File file = File.createTempFile("vizio-tv", ".p12");
        file.deleteOnExit();
        try (OutputStream out = new FileOutputStream(file)) {
            store.store(out, PASSWORD);
        }
        return file.getPath();
    }

    private void answerSearches() {
        byte[] buffer = new byte[4096];
        while (!udp.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                udp.receive(packet);
                String message = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
                String searchTarget = "";
                for (String line : message.split("\r\n")) {
                    if (line.toUpperCase().startsWith("ST:")) searchTarget = line.substring(3).trim();
                }
                received.add(message.split(" ")[0] + " " + searchTarget);
                // A UPnP root device also answers upnp:rootdevice and uuid searches, and answers
                // ssdp:all with one reply per type. This answers just these three targets, each
                // with a single reply.
                if (message.startsWith("M-SEARCH") && (searchTarget.equals("ssdp:all")
                        || searchTarget.equals("urn:schemas-upnp-org:device:tvdevice:1")
                        || searchTarget.equals("urn:schemas-upnp-org:device:MediaRenderer:1"))) {
                    String type = searchTarget.equals("ssdp:all") ? "urn:schemas-upnp-org:device:tvdevice:1" : searchTarget;
                    // The reply has no EXT header, which UPnP requires in search replies, and goes
                    // out at once rather than after a random delay within MX.
                    byte[] answer = ("HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nST: " + type + "\r\nUSN: uuid:"
                            + UUID.nameUUIDFromBytes(name.getBytes()) + "::" + type + "\r\n"
                            + "LOCATION: http://127.0.0.1:" + description.getPort() + "/ssdp/device-desc.xml\r\n"
                            + "SERVER: Linux/4.19 UPnP/1.0 SmartCast/1.0\r\n\r\n").getBytes(StandardCharsets.UTF_8);
                    udp.send(new DatagramPacket(answer, answer.length, packet.getSocketAddress()));
                }
            } catch (IOException e) {
                return;
            }
        }
    }

    private MockResponse answer(RecordedRequest request) throws JSONException {
        String path = request.getPath();
        if (!request.getMethod().equals("PUT")) return new MockResponse().setResponseCode(405);
        JSONObject body = new JSONObject(request.getBody().readUtf8());
        if (path.equals("/pairing/start")) {
            requestToken = random.nextInt(1_000_000);
            pin = String.format("%04d", random.nextInt(10_000));
            System.out.println("vizio tv " + name + " shows PIN " + pin);
            return result("SUCCESS", new JSONObject().put("PAIRING_REQ_TOKEN", requestToken).put("CHALLENGE_TYPE", 1));
        }
        if (path.equals("/pairing/pair")) {
            if (pin == null || body.optInt("PAIRING_REQ_TOKEN") != requestToken
                    || !pin.equals(body.optString("RESPONSE_VALUE"))) {
                return result("INVALID_PIN", null);
            }
            pin = null;
            authToken = "Z" + Long.toString(random.nextLong() & Long.MAX_VALUE, 36);
            return result("SUCCESS", new JSONObject().put("AUTH_TOKEN", authToken));
        }
        if (path.equals("/pairing/cancel")) {
            pin = null;
            return result("SUCCESS", null);
        }
        if (authToken == null || !authToken.equals(request.getHeader("AUTH"))) {
            return result("REQUIRES_PAIRING", null);
        }
        if (path.equals("/key_command/")) {
            JSONObject key = body.getJSONArray("KEYLIST").getJSONObject(0);
            received.add("key " + key.getInt("CODESET") + "/" + key.getInt("CODE"));
            return result("SUCCESS", null);
        }
        if (path.equals("/app/launch")) {
            JSONObject app = body.getJSONObject("VALUE");
            received.add("launch " + app.get("APP_ID") + "/" + app.get("NAME_SPACE"));
            return result("SUCCESS", null);
        }
        return new MockResponse().setResponseCode(404);
    }

    private static MockResponse result(String result, JSONObject item) throws JSONException {
        JSONObject answer = new JSONObject().put("STATUS", new JSONObject().put("RESULT", result));
        if (item != null) answer.put("ITEM", item);
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(answer.toString());
    }

    /** Turns the TV off: it answers nothing any more. */
    @Override
    public void close() throws IOException {
        udp.close();
        api.shutdown();
        description.shutdown();
    }
}
