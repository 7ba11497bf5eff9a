/*
 * Replacement for the public IP geolocation service that PronadjiDrzavuTask asks (that one is on the
 * internet, which this machine does not reach). An HTTP server on this machine's loopback address: a
 * request gets the ISO country code of the caller's IPv4 address as plain text, looked up in a table of
 * address ranges read at start; an address in no range gets 404.
 * The table, one range a line: first address, last address, country code; '#' starts a comment.
 * Start it alone with: java stubs/geolokacija/GeoLokacijaServer.java [port] [table]
 */
package geolokacija;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public final class GeoLokacijaServer {

    public static final String TABELA = "stubs/geolokacija/zemlje.txt";

    private GeoLokacijaServer() {
    }

    /** Starts the server on the loopback address; port 0 takes a free one (server.getAddress()). */
    public static HttpServer pokreni(int port, Path tabela) throws IOException {
        final List<long[]> opsezi = new ArrayList<>();
        final List<String> sifre = new ArrayList<>();
        for (String red : Files.readAllLines(tabela, StandardCharsets.UTF_8)) {
            String[] delovi = red.replaceAll("#.*", "").trim().split("\\s+");
            if (delovi.length == 3) {
                opsezi.add(new long[]{broj(InetAddress.getByName(delovi[0])), broj(InetAddress.getByName(delovi[1]))});
                sifre.add(delovi[2]);
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", razmena -> {
            long adresa = broj(razmena.getRemoteAddress().getAddress());
            String sifra = null;
            for (int i = 0; i < opsezi.size() && sifra == null; i++) {
                if (adresa >= opsezi.get(i)[0] && adresa <= opsezi.get(i)[1]) {
                    sifra = sifre.get(i);
                }
            }
            byte[] telo = (sifra != null ? sifra : "address not found").getBytes(StandardCharsets.UTF_8);
            razmena.sendResponseHeaders(sifra != null ? 200 : 404, telo.length);
            try (OutputStream izlaz = razmena.getResponseBody()) {
                izlaz.write(telo);
            }
        });
        server.start();
        return server;
    }

    /** An IPv4 address as a number; -1 for any other address, which is in no range. */
    private static long broj(InetAddress adresa) {
        if (!(adresa instanceof Inet4Address)) {
            return -1;
        }
        long broj = 0;
        for (byte b : adresa.getAddress()) {
            broj = (broj << 8) | (b & 0xff);
        }
        return broj;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path tabela = Paths.get(args.length > 1 ? args[1] : TABELA);
        HttpServer server = pokreni(port, tabela);
        System.out.println("Geolocation replacement on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }
}
