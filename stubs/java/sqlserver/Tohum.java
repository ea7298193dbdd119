/*
 * Stand-in for the restaurant's SQL Server, used for running and testing the app here: loads the
 * schema (/sqlserver/sema.sql) and the seed (/sqlserver/tohum.sql) into a new H2 database and
 * draws the seed's small PNG pictures (RESIM) with javax.imageio.
 */
package sqlserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import javax.imageio.ImageIO;

/**
 * Fills a new H2 database: yukle runs the schema script and then the seed script from the
 * classpath, then inserts six generated PNG pictures into RESIM. Each script is split into
 * statements at a semicolon that ends a line, after lines starting with -- are dropped.
 */
final class Tohum {

    private Tohum() {
    }

    static void yukle(Connection c) throws SQLException {
        betik(c, "/sqlserver/sema.sql");
        betik(c, "/sqlserver/tohum.sql");
        try (PreparedStatement st = c.prepareStatement("INSERT INTO RESIM (IDX, ID, SIRA, RESIM) VALUES (?, ?, ?, ?)")) {
            resim(st, 1, 1, 0, 240, 160, new Color(192, 57, 43));   // logo
            resim(st, 2, 1, 1, 320, 200, new Color(44, 62, 80));    // background
            resim(st, 3, 101, 0, 160, 120, new Color(211, 84, 0));
            resim(st, 4, 102, 0, 160, 120, new Color(241, 196, 15));
            resim(st, 5, 104, 0, 160, 120, new Color(110, 76, 56));
            resim(st, 6, 108, 0, 160, 120, new Color(230, 126, 34));
        }
    }

    private static void betik(Connection c, String yol) throws SQLException {
        String metin;
        try (InputStream in = Tohum.class.getResourceAsStream(yol)) {
            if (in == null) {
                throw new SQLException("missing resource " + yol);
            }
            metin = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        StringBuilder b = new StringBuilder();
        for (String satir : metin.split("\n")) {
            if (!satir.trim().startsWith("--")) {
                b.append(satir).append('\n');
            }
        }
        try (Statement st = c.createStatement()) {
            for (String komut : b.toString().split(";\\s*\n")) {
                if (!komut.isBlank()) {
                    st.execute(komut);
                }
            }
        }
    }

    private static void resim(PreparedStatement st, long idx, long id, int sira, int en, int boy, Color renk)
            throws SQLException {
        BufferedImage r = new BufferedImage(en, boy, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = r.createGraphics();
        g.setColor(renk);
        g.fillRect(0, 0, en, boy);
        g.setColor(renk.brighter());
        g.fillOval(en / 4, boy / 4, en / 2, boy / 2);
        g.setColor(Color.WHITE);
        g.drawRect(4, 4, en - 9, boy - 9);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(r, "png", png);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        st.setLong(1, idx);
        st.setLong(2, id);
        st.setInt(3, sira);
        st.setBytes(4, png.toByteArray());
        st.executeUpdate();
    }
}
