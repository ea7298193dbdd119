/*
 * Stand-in for the restaurant's Microsoft SQL Server, used for running and testing the app here
 * (not part of the app). It listens on 127.0.0.1, speaks just enough TDS 7.1 for the real jTDS
 * 1.3.1 driver, and hands the SQL to its own in-memory H2 database (MSSQLServer mode) that holds
 * the POS tables and the seed of /sqlserver/tohum.sql. Start: see the README, or baslat(port).
 */
package sqlserver;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class SqlServerSunucu {

    public static final String VERITABANI = "RESTORAN", KULLANICI = "tablet", SIFRE = "tablet123";
    public static final int VARSAYILAN_PORT = 14330;

    private static final AtomicInteger SAYAC = new AtomicInteger();

    private final String h2Adresi;
    private final ServerSocket soket;
    private final List<Socket> istemciler = new ArrayList<>();
    /** Keeps the in-memory database alive while the server runs. */
    private final Connection tutucu;
    /** SEQUENS_VER_POS hands out each number once, across all connections of this server. */
    final Object siraKilidi = new Object();
    private volatile boolean calisiyor = true;

    private SqlServerSunucu(int port) throws IOException, SQLException {
        h2Adresi = "jdbc:h2:mem:pos" + SAYAC.incrementAndGet() + ";MODE=MSSQLServer;DB_CLOSE_DELAY=-1";
        tutucu = DriverManager.getConnection(h2Adresi);
        Tohum.yukle(tutucu);
        soket = new ServerSocket();
        soket.setReuseAddress(true);
        soket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
    }

    /** Starts a server with a fresh database on a daemon thread; port 0 takes any free port. */
    public static synchronized SqlServerSunucu baslat(int port) {
        try {
            SqlServerSunucu s = new SqlServerSunucu(port);
            Thread t = new Thread(s::dinle, "sqlserver-" + s.getPort());
            t.setDaemon(true);
            t.start();
            return s;
        } catch (IOException | SQLException e) {
            throw new IllegalStateException("stand-in SQL Server could not start on port " + port, e);
        }
    }

    public int getPort() {
        return soket.getLocalPort();
    }

    /** A new JDBC connection to this server's H2 database, for tests that read rows back. */
    public Connection baglanti() throws SQLException {
        return DriverManager.getConnection(h2Adresi);
    }

    /** Stops listening, drops the client connections and the database. */
    public void durdur() {
        calisiyor = false;
        try {
            soket.close();
        } catch (IOException ignored) {
        }
        synchronized (istemciler) {
            for (Socket s : istemciler) {
                try {
                    s.close();
                } catch (IOException ignored) {
                }
            }
            istemciler.clear();
        }
        try (var st = tutucu.createStatement()) {
            st.execute("SHUTDOWN");
        } catch (SQLException ignored) {
        }
    }

    private void dinle() {
        while (calisiyor) {
            try {
                Socket s = soket.accept();
                s.setTcpNoDelay(true);
                synchronized (istemciler) {
                    // accept can still hand over a connection made after durdur closed the socket
                    if (!calisiyor) {
                        s.close();
                        continue;
                    }
                    istemciler.add(s);
                }
                Thread t = new Thread(() -> {
                    try {
                        new TdsOturum(this, s).calis();
                    } finally {
                        synchronized (istemciler) {
                            istemciler.remove(s);
                        }
                    }
                }, "sqlserver-istemci");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (calisiyor) {
                    System.err.println("sqlserver: " + e.getMessage());
                }
            }
        }
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : VARSAYILAN_PORT;
        SqlServerSunucu s = baslat(port);
        System.out.println("Stand-in SQL Server listening on 127.0.0.1:" + s.getPort()
                + "  database=" + VERITABANI + " user=" + KULLANICI + " password=" + SIFRE
                + "  (Ctrl+C stops it)");
        Thread.currentThread().join();
    }
}
