/*
 * Stand-in for the restaurant's SQL Server, used for running and testing the app here: one client
 * connection (one thread, one H2 session). Reads TDS 7.1 messages from jTDS 1.3.1 (LOGIN7, SQL
 * batch, RPC) and answers them: login check, jTDS's own SET/transaction statements, server cursors
 * (sp_cursoropen/fetch/close), sp_prepare/sp_execute/sp_executesql, and stored procedures by name.
 */
package sqlserver;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves one TDS client over a socket. calis reads each whole message through mesajOku and
 * requires LOGIN7 first (giris), then sends SQL batches to toplu and RPC messages to rpcler. All
 * replies collect in the shared TdsCikti buffer, which is flushed once per message. The H2
 * connection opens on first use and closes when the socket ends. Cursor and prepared-statement
 * handles share the counter sonNo and stay in two maps for the session. The fields m and p form a
 * read position into the current message, so the oku helpers must be called in wire order.
 */
final class TdsOturum {

    /** An RPC parameter: name ("" when unnamed), OUTPUT flag, value. */
    record Parametre(String ad, boolean cikti, Object deger) {
    }

    private static final class Imlec {
        final Sonuc sonuc;
        int bas, adet;

        Imlec(Sonuc sonuc) {
            this.sonuc = sonuc;
        }
    }

    private record Hazir(PreparedStatement st, List<Integer> sira) {
    }

    private static final Pattern KONTROL = Pattern.compile(
            "(?i)SET\\s.*|IF\\s+@@TRANCOUNT\\s*>\\s*0\\s+(COMMIT|ROLLBACK)\\s+TRAN|SELECT\\s+@@MAX_PRECISION");
    private static final Pattern P_ISARETI = Pattern.compile("@P(\\d+)\\b");

    private final SqlServerSunucu sunucu;
    private final Socket soket;
    private final TdsCikti cikti = new TdsCikti();
    private Connection h2;
    private final Map<Integer, Imlec> imlecler = new HashMap<>();
    private final Map<Integer, Hazir> hazirlar = new HashMap<>();
    private int sonNo;

    // the message being read
    private byte[] m;
    private int p;

    TdsOturum(SqlServerSunucu sunucu, Socket soket) {
        this.sunucu = sunucu;
        this.soket = soket;
    }

    void calis() {
        try (soket) {
            DataInputStream in = new DataInputStream(soket.getInputStream());
            OutputStream out = soket.getOutputStream();
            boolean girdi = false;
            while (true) {
                int tur = mesajOku(in);
                if (tur < 0) {
                    return;
                }
                if (!girdi) {
                    if (tur != 0x10 || !giris()) {
                        cikti.gonder(out);
                        return;
                    }
                    girdi = true;
                } else if (tur == 0x01) {
                    toplu(new String(m, StandardCharsets.UTF_16LE));
                } else if (tur == 0x03) {
                    rpcler();
                } else if (tur == 0x06) {
                    cikti.done(TdsCikti.DONE, 0x20, 0);
                } else {
                    return;
                }
                cikti.gonder(out);
            }
        } catch (IOException e) {
            // client went away
        } finally {
            if (h2 != null) {
                try {
                    h2.close();
                } catch (SQLException ignored) {
                }
            }
        }
    }

    /** Reads packets up to the one with the last-packet bit; returns the type or -1 at end of stream. */
    private int mesajOku(DataInputStream in) throws IOException {
        byte[] baslik = new byte[8];
        java.io.ByteArrayOutputStream govde = new java.io.ByteArrayOutputStream();
        int tur;
        do {
            try {
                in.readFully(baslik);
            } catch (java.io.EOFException e) {
                return -1;
            }
            tur = baslik[0] & 0xFF;
            int boy = ((baslik[2] & 0xFF) << 8) | (baslik[3] & 0xFF);
            byte[] parca = new byte[boy - 8];
            in.readFully(parca);
            govde.write(parca);
        } while ((baslik[1] & 0x01) == 0);
        m = govde.toByteArray();
        p = 0;
        return tur;
    }

    private Connection h2() throws SQLException {
        if (h2 == null) {
            h2 = sunucu.baglanti();
        }
        return h2;
    }

    // ---------------------------------------------------------------- login

    private boolean giris() {
        String kullanici = alan(40), veritabani = alan(68);
        int konum = u16(m, 44), boy = u16(m, 46);
        byte[] sifre = new byte[boy * 2];
        for (int i = 0; i < sifre.length; i++) {
            int x = m[konum + i] & 0xFF;
            sifre[i] = (byte) ((((x & 0x0F) << 4) | (x >> 4)) ^ 0x5A);
        }
        String parola = new String(sifre, StandardCharsets.UTF_16LE);
        if (!SqlServerSunucu.KULLANICI.equals(kullanici) || !SqlServerSunucu.SIFRE.equals(parola)) {
            cikti.hata(18456, "Login failed for user '" + kullanici + "'.");
            cikti.done(TdsCikti.DONE, TdsCikti.ERROR, 0);
            return false;
        }
        if (!veritabani.isEmpty() && !veritabani.equalsIgnoreCase(SqlServerSunucu.VERITABANI)) {
            cikti.hata(4060, "Cannot open database \"" + veritabani + "\" requested by the login. The login failed.");
            cikti.done(TdsCikti.DONE, TdsCikti.ERROR, 0);
            return false;
        }
        cikti.envChange(7, TdsCikti.HARMANLAMA);
        cikti.envChange(1, SqlServerSunucu.VERITABANI, "master");
        // The packet size is reported as 4096 both before and after, and the size the client asks
        // for in LOGIN7 is never read, whereas SQL Server adopts the requested size.
        cikti.envChange(4, "4096", "4096");
        cikti.loginAck();
        cikti.done(TdsCikti.DONE, 0, 0);
        return true;
    }

    private String alan(int yer) {
        int konum = u16(m, yer), boy = u16(m, yer + 2);
        return new String(m, konum, boy * 2, StandardCharsets.UTF_16LE);
    }

    private static int u16(byte[] d, int i) {
        return (d[i] & 0xFF) | ((d[i + 1] & 0xFF) << 8);
    }

    // ---------------------------------------------------------------- SQL batch

    private void toplu(String sql) {
        List<String> satirlar = new ArrayList<>();
        for (String s : sql.split("\r?\n")) {
            if (!s.isBlank()) {
                satirlar.add(s.trim());
            }
        }
        if (!satirlar.isEmpty() && satirlar.stream().allMatch(s -> KONTROL.matcher(s).matches())) {
            for (int i = 0; i < satirlar.size(); i++) {
                int devam = i < satirlar.size() - 1 ? TdsCikti.MORE : 0;
                try {
                    kontrol(satirlar.get(i), devam);
                } catch (SQLException e) {
                    hataYaz(e, TdsCikti.DONE, devam);
                }
            }
            return;
        }
        try {
            Object sonuc = Prosedurler.calistir(sunucu, h2(), sql);
            if (sonuc instanceof Sonuc s) {
                cikti.kolonlar(s.kolonlar, false);
                for (Object[] satir : s.satirlar) {
                    cikti.satir(s.kolonlar, satir, false);
                }
                cikti.done(TdsCikti.DONE, TdsCikti.COUNT, s.satirlar.size());
            } else {
                cikti.done(TdsCikti.DONE, TdsCikti.COUNT, (Integer) sonuc);
            }
        } catch (SQLException e) {
            hataYaz(e, TdsCikti.DONE, 0);
        }
    }

    /** jTDS's own statements: the precision query, SET options and the transaction commands. */
    private void kontrol(String s, int devam) throws SQLException {
        String b = s.toUpperCase().replaceAll("\\s+", " ");
        if (b.startsWith("SELECT")) {
            Sonuc sonuc = new Sonuc().kolon("", Sonuc.Tip.INT1).satir(38);
            cikti.kolonlar(sonuc.kolonlar, false);
            cikti.satir(sonuc.kolonlar, sonuc.satirlar.get(0), false);
            cikti.done(TdsCikti.DONE, TdsCikti.COUNT | devam, 1);
            return;
        }
        if (b.equals("SET IMPLICIT_TRANSACTIONS ON")) {
            h2().setAutoCommit(false);
        } else if (b.equals("SET IMPLICIT_TRANSACTIONS OFF")) {
            h2().setAutoCommit(true);
        } else if (b.endsWith("COMMIT TRAN") && !h2().getAutoCommit()) {
            h2.commit();
        } else if (b.endsWith("ROLLBACK TRAN") && !h2().getAutoCommit()) {
            h2.rollback();
        }
        // Only IMPLICIT_TRANSACTIONS changes anything here; every other SET line gets a bare DONE
        // and has no effect, unlike SQL Server, which applies the option.
        cikti.done(TdsCikti.DONE, devam, 0);
    }

    private void hataYaz(SQLException e, int token, int devam) {
        cikti.hata(Prosedurler.hataNo(e), e.getMessage() == null ? e.toString() : e.getMessage());
        cikti.done(token, TdsCikti.ERROR | devam, 0);
    }

    // ---------------------------------------------------------------- RPC

    private void rpcler() {
        while (p < m.length) {
            Object ad;
            int uzunluk = u16(m, p);
            p += 2;
            if (uzunluk == 0xFFFF) {
                ad = u16(m, p);
                p += 2;
            } else {
                ad = new String(m, p, uzunluk * 2, StandardCharsets.UTF_16LE);
                p += uzunluk * 2;
            }
            p += 2; // option flags
            List<Parametre> parametreler = new ArrayList<>();
            while (p < m.length && (m[p] & 0xFF) != 0x80 && (m[p] & 0xFF) != 0xFF) {
                parametreler.add(parametreOku());
            }
            boolean son = p >= m.length;
            if (!son) {
                p++;
            }
            int devam = son ? 0 : TdsCikti.MORE;
            try {
                if (ad instanceof Integer no) {
                    sistemYordami(no, parametreler, devam);
                } else {
                    Sonuc s = (Sonuc) Prosedurler.yordam(sunucu, h2(), (String) ad, parametreler);
                    sonucYaz(s);
                    cikti.donusDurumu(0);
                    cikti.done(TdsCikti.DONEPROC, devam, 0);
                }
            } catch (SQLException e) {
                hataYaz(e, TdsCikti.DONEPROC, devam);
            }
        }
    }

    private void sonucYaz(Sonuc s) {
        cikti.kolonlar(s.kolonlar, false);
        for (Object[] satir : s.satirlar) {
            cikti.satir(s.kolonlar, satir, false);
        }
        cikti.done(TdsCikti.DONEINPROC, TdsCikti.MORE | TdsCikti.COUNT, s.satirlar.size());
    }

    private static Object deger(List<Parametre> l, int i) {
        return i < l.size() ? l.get(i).deger() : null;
    }

    private static int sayi(List<Parametre> l, int i) {
        Object v = deger(l, i);
        return v == null ? 0 : ((Number) v).intValue();
    }

    private void sistemYordami(int no, List<Parametre> l, int devam) throws SQLException {
        switch (no) {
            case 2 -> { // sp_cursoropen(handle OUT, stmt, scrollopt OUT, ccopt OUT, rowcount OUT)
                // The whole query runs when the cursor opens and all its rows stay in memory for
                // later fetches; the scroll and concurrency options go back exactly as sent,
                // whereas SQL Server reports the options it actually granted.
                Object sonuc = Prosedurler.calistir(sunucu, h2(), String.valueOf(deger(l, 1)));
                Sonuc s = sonuc instanceof Sonuc x ? x : new Sonuc();
                int tutamac = ++sonNo;
                imlecler.put(tutamac, new Imlec(s));
                cikti.kolonlar(s.kolonlar, true);
                cikti.done(TdsCikti.DONEINPROC, TdsCikti.MORE, 0);
                cikti.donusDurumu(0);
                cikti.donusDegeri(0, tutamac);
                cikti.donusDegeri(2, sayi(l, 2));
                cikti.donusDegeri(3, sayi(l, 3));
                cikti.donusDegeri(4, s.satirlar.size());
                cikti.done(TdsCikti.DONEPROC, devam, 0);
            }
            case 7 -> getir(imlecler.get(sayi(l, 0)), sayi(l, 1), sayi(l, 2), sayi(l, 3), devam);
            case 9, 6, 15 -> { // sp_cursorclose, sp_cursorunprepare, sp_unprepare
                if (no == 9) {
                    imlecler.remove(sayi(l, 0));
                } else {
                    Hazir h = hazirlar.remove(sayi(l, 0));
                    if (h != null) {
                        h.st().close();
                    }
                }
                cikti.donusDurumu(0);
                cikti.done(TdsCikti.DONEPROC, devam, 0);
            }
            case 11 -> { // sp_prepare(handle OUT, defs, stmt, options)
                int tutamac = ++sonNo;
                hazirlar.put(tutamac, hazir(String.valueOf(deger(l, 2))));
                cikti.donusDurumu(0);
                cikti.donusDegeri(0, tutamac);
                cikti.done(TdsCikti.DONEPROC, devam, 0);
            }
            case 12 -> { // sp_execute(handle, values...)
                Hazir h = hazirlar.get(sayi(l, 0));
                if (h == null) {
                    throw new SQLException("Could not find prepared statement with handle " + sayi(l, 0) + ".", "S0001", 8179);
                }
                calistirYaz(yurut(h, l.subList(1, l.size())), devam);
            }
            case 10 -> // sp_executesql(stmt, defs, values...)
                    calistirYaz(hazirla(String.valueOf(deger(l, 0)), l.subList(Math.min(2, l.size()), l.size())), devam);
            default -> throw new SQLException("Could not find stored procedure 'sp #" + no + "'.", "S0001", 2812);
        }
    }

    private void calistirYaz(Object sonuc, int devam) {
        if (sonuc instanceof Sonuc s) {
            sonucYaz(s);
        } else {
            cikti.done(TdsCikti.DONEINPROC, TdsCikti.MORE | TdsCikti.COUNT, (Integer) sonuc);
        }
        cikti.donusDurumu(0);
        cikti.done(TdsCikti.DONEPROC, devam, 0);
    }

    /** jTDS writes each ? as " @Pn "; H2 gets ? back, bound in the order the markers appear. */
    private Hazir hazir(String sql) throws SQLException {
        List<Integer> sira = new ArrayList<>();
        Matcher x = P_ISARETI.matcher(sql);
        StringBuilder b = new StringBuilder();
        while (x.find()) {
            sira.add(Integer.parseInt(x.group(1)));
            x.appendReplacement(b, "?");
        }
        x.appendTail(b);
        return new Hazir(h2().prepareStatement(Prosedurler.cevir(b.toString())), sira);
    }

    private Object hazirla(String sql, List<Parametre> degerler) throws SQLException {
        Hazir h = hazir(sql);
        try {
            return yurut(h, degerler);
        } finally {
            h.st().close();
        }
    }

    private static Object yurut(Hazir h, List<Parametre> degerler) throws SQLException {
        PreparedStatement st = h.st();
        for (int i = 0; i < h.sira().size(); i++) {
            st.setObject(i + 1, deger(degerler, h.sira().get(i)));
        }
        if (st.execute()) {
            try (var rs = st.getResultSet()) {
                return Sonuc.oku(rs);
            }
        }
        return st.getUpdateCount();
    }

    /** sp_cursorfetch: the rows of the block asked for, or (INFO 0x100) the position and row count. */
    private void getir(Imlec im, int tur, int satirNo, int adet, int devam) throws SQLException {
        if (im == null) {
            throw new SQLException("The cursor identifier value provided (" + satirNo + ") is not valid.", "S0001", 16929);
        }
        int toplam = im.sonuc.satirlar.size();
        if (tur == 0x100) {
            cikti.donusDurumu(0);
            cikti.donusDegeri(2, im.bas);
            cikti.donusDegeri(3, toplam);
            cikti.done(TdsCikti.DONEPROC, devam, 0);
            return;
        }
        int simdi = im.bas == -1 ? toplam + 1 : im.bas;
        int bas = switch (tur) {
            case 1 -> 1;
            case 2 -> im.bas == 0 ? 1 : simdi + (im.bas == -1 ? 0 : im.adet);
            case 4 -> simdi <= 1 ? 0 : Math.max(1, simdi - adet);
            case 8 -> Math.max(1, toplam - adet + 1);
            case 16 -> satirNo >= 0 ? satirNo : toplam + satirNo + 1;
            case 32 -> simdi + satirNo;
            default -> im.bas; // 128 refresh
        };
        int n = 0;
        if (bas > toplam) {
            bas = -1;
        } else if (bas < 1) {
            bas = 0;
        } else {
            n = Math.min(adet, toplam - bas + 1);
            if (tur == 4) {
                n = Math.min(n, simdi - bas);
            }
        }
        im.bas = bas;
        im.adet = n;
        cikti.bayt(0x81);
        cikti.kisa(0xFFFF);
        for (int i = 0; i < n; i++) {
            cikti.satir(im.sonuc.kolonlar, im.sonuc.satirlar.get(bas - 1 + i), true);
        }
        cikti.done(TdsCikti.DONEINPROC, TdsCikti.MORE | TdsCikti.COUNT, n);
        cikti.donusDurumu(0);
        cikti.done(TdsCikti.DONEPROC, TdsCikti.MORE | devam, 0);
    }

    // ---------------------------------------------------------------- RPC parameter values

    private int oku1() {
        return m[p++] & 0xFF;
    }

    private int oku2() {
        int v = u16(m, p);
        p += 2;
        return v;
    }

    private int oku4() {
        int v = u16(m, p) | (u16(m, p + 2) << 16);
        p += 4;
        return v;
    }

    private long okuLE(int n) {
        long v = 0;
        for (int i = n - 1; i >= 0; i--) {
            v = (v << 8) | (m[p + i] & 0xFF);
        }
        p += n;
        return v;
    }

    private byte[] baytlar(int n) {
        byte[] d = new byte[n];
        System.arraycopy(m, p, d, 0, n);
        p += n;
        return d;
    }

    private Parametre parametreOku() {
        int adBoy = oku1();
        String ad = new String(m, p, adBoy * 2, StandardCharsets.UTF_16LE);
        p += adBoy * 2;
        boolean cik = (oku1() & 1) != 0;
        int tip = oku1();
        Object v;
        switch (tip) {
            case 0x26, 0x68, 0x6D, 0x6F -> { // INTN, BITN, FLTN, DATETIMN
                oku1();
                int n = oku1();
                v = n == 0 ? null : switch (tip) {
                    case 0x26 -> n == 8 ? (Object) okuLE(8) : (Object) (int) okuLE(n);
                    case 0x68 -> okuLE(1) != 0;
                    case 0x6D -> n == 4 ? (double) Float.intBitsToFloat((int) okuLE(4)) : Double.longBitsToDouble(okuLE(8));
                    default -> tarih(n);
                };
            }
            case 0x6A, 0x6C -> { // DECIMAL, NUMERIC
                oku1();
                oku1();
                int olcek = oku1();
                int n = oku1();
                if (n == 0) {
                    v = null;
                } else {
                    boolean arti = oku1() == 1;
                    byte[] d = baytlar(n - 1);
                    byte[] be = new byte[d.length];
                    for (int i = 0; i < d.length; i++) {
                        be[i] = d[d.length - 1 - i];
                    }
                    BigInteger b = new BigInteger(1, be);
                    v = new BigDecimal(arti ? b : b.negate(), olcek);
                }
            }
            case 0xE7 -> { // NVARCHAR
                oku2();
                p += 5;
                int n = oku2();
                v = n == 0xFFFF ? null : new String(baytlar(n), StandardCharsets.UTF_16LE);
            }
            case 0x63 -> { // NTEXT
                oku4();
                p += 5;
                v = new String(baytlar(oku4()), StandardCharsets.UTF_16LE);
            }
            // Only the types above are decoded; this exception is not caught by rpcler or calis,
            // so it ends the session and closes the socket, while SQL Server accepts every TDS
            // parameter type.
            default -> throw new IllegalStateException("unsupported TDS parameter type 0x" + Integer.toHexString(tip));
        }
        return new Parametre(ad, cik, v);
    }

    private Timestamp tarih(int n) {
        long gun, ms;
        if (n == 4) {
            gun = okuLE(2);
            ms = okuLE(2) * 60_000L;
        } else {
            gun = (int) okuLE(4);
            ms = ((int) okuLE(4)) * 1000L / 300;
        }
        return Timestamp.valueOf(java.time.LocalDateTime.of(1900, 1, 1, 0, 0).plusDays(gun).plusNanos(ms * 1_000_000L));
    }
}
