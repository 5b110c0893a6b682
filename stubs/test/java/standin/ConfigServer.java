// Stand-in for the app's remote-config server (runs and tests only): serves, over HTTP on this machine, the config
// JSON that SplashActivity parses. SplashActivity reads its address from the system property remote.config.url.
// "$SERVER" in the JSON stands for this server's own address (e.g. an externalThirdAPI served by it too).
package standin;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public final class ConfigServer implements Closeable {

    private final MockWebServer server = new MockWebServer();
    private volatile String config;
    private final List<String> paths = new CopyOnWriteArrayList<>();

    public ConfigServer(String configJson) throws IOException {
        config = configJson;
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                paths.add(request.getPath());
                return new MockResponse().setBody(config);
            }
        });
        server.start(InetAddress.getLoopbackAddress(), 0);
        config = configJson.replace("$SERVER", "http://" + server.getHostName() + ":" + server.getPort());
    }

    /** The config address, set as remote.config.url for the app to fetch. */
    public String url() {
        return server.url("/api.php").toString();
    }

    /** The paths (with query) of the requests received, in order. */
    public List<String> paths() {
        return paths;
    }

    public int requestCount() {
        return server.getRequestCount();
    }

    @Override
    public void close() throws IOException {
        server.shutdown();
    }
}
