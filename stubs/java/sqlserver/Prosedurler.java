/*
 * Stand-in for the restaurant's SQL Server, used for running and testing the app here: runs the
 * app's SQL on H2 (bridging only IIF, EXEC and INFORMATION_SCHEMA.COLUMNS) and the server's stored
 * procedures that the app calls, as queries on the H2 data.
 */
package sqlserver;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each procedure is a fixed H2 query. Only the nine names in PARAMETRELER exist here, and any
 * other name fails with error 2812, where SQL Server runs whatever procedures the database
 * defines.
 */
final class Prosedurler {

    private static final DateTimeFormatter TARIH = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Pattern EXEC = Pattern.compile("(?is)\\s*EXEC(?:UTE)?\\s+([\\w.\\[\\]]+)(.*)");
    private static final Pattern KOPRU = Pattern.compile("(?i)\\bIIF\\s*\\(|\\bINFORMATION_SCHEMA\\s*\\.\\s*COLUMNS\\b");

    /** Each procedure's parameters in declaration order (an unnamed argument takes its place). */
    private static final Map<String, List<String>> PARAMETRELER = Map.of(
            "SEQUENS_VER_POS", List.of("TABLO", "KOD_PC"),
            "POS_PERSONEL_BILGI", List.of("SIFRE"),
            "POS_TERMINAL_MASA", List.of("USTID", "LOKASYON"),
            "POS_TERMINAL_BOLUM", List.of("LOKASYON"),
            "POS_GECICI_DETAY_VER", List.of("POS_GECICI"),
            "POS_GECICI_DETAY_BIRLIKTE_SATILANLAR_VER", List.of("POS_GECICI_DETAY"),
            "POS_GECICI_DETAY_URUN_EKLERI_VER", List.of("POS_GECICI_DETAY"),
            "POS_STOK_GRUP_TABLET", List.of(),
            "INSERT_SCRIPT_HAZIRLA", List.of("SORGU", "ADET"));

    private static final String PERSONEL = """
            SELECT K.ID AS KULLANICI, K.AD AS KULLANICI_AD, K.LOKASYON, K.STOK_FIYAT_AD AS KULLANICI_FIYAT_ID,
              P.STOK_FIYAT_AD AS PERSONEL_FIYAT_ID, P.POS_BOLUM AS PERSONEL_POS_BOLUM,
              P.POS_BOLUM2 AS PERSONEL_POS_BOLUM2, P.POS_BOLUM3 AS PERSONEL_POS_BOLUM3, B.AD AS POS_BOLUM_AD,
              P.EL_TERMINALINDE_SADECE_KENDI_BOLUMUNU_GORUR
            FROM KULLANICI K LEFT JOIN PERSONEL P ON P.ID = K.PERSONEL LEFT JOIN POS_BOLUM B ON B.ID = P.POS_BOLUM
            WHERE K.SIFRE = ? AND K.AKTIF = 1""";

    private static final String MASA = """
            SELECT M.ID, M.USTID, M.AD, M.KISI_SAYISI, G.KISI, G.TARIH, G.GARSON AS GARSON_ID,
              CAST((SELECT SUM(D.FIYAT * D.MIKTAR * D.FIYAT_CARPANI) FROM POS_GECICI_DETAY D
                    WHERE D.POS_GECICI = G.ID) AS DOUBLE PRECISION) AS TUTAR,
              K.AD AS GARSON, FORMATDATETIME(G.SON_ISLEM_TARIHI, 'yyyy-MM-dd HH:mm:ss') AS SON_TARIH,
              G.ID AS POS_GECICI
            FROM POS_MASA M INNER JOIN POS_BOLUM B ON B.ID = M.USTID
              LEFT JOIN POS_GECICI G ON G.MASA = M.ID AND G.KAPANDI = 0
              LEFT JOIN KULLANICI K ON K.ID = G.GARSON
            WHERE M.USTID = ? AND B.LOKASYON = ? AND M.AKTIF = 1 ORDER BY M.SIRA, M.ID""";

    private static final String BOLUM =
            "SELECT ID, AD FROM POS_BOLUM WHERE LOKASYON = ? AND AKTIF = 1 ORDER BY SIRA, ID";

    private static final String DETAY = """
            SELECT D.ID, D.STOK, D.BARKOD, S.AD, D.MIKTAR, D.FIYAT_CARPANI, D.FIYAT, D.SANDALYE, D.ISKONTO,
              D.ISKONTO_HESAP, S.PUAN, S.YAZICI, S.YAZICI_2, S.YAZICI_3, V.KDV_PAREKENDE,
              V.KASA_DEPARTMAN_NO AS DEPARTMAN, D.DOVIZ_AD, CAST(D.KDV_DAHILMI AS INT) AS KDV_DAHILMI,
              S.SON_ALIS_FIYAT, SB.STOK_BIRIM, BR.AD AS STOK_BIRIM_AD, CAST(D.YAZILDI AS INT) AS YAZILDI,
              CAST(S.GARSONIYE AS INT) AS GARSONIYE,
              EXISTS(SELECT 1 FROM POS_GECICI_DETAY_BIRLIKTE_SATILANLAR X WHERE X.POS_GECICI_DETAY = D.ID)
                AS BIRLIKTE_SATILANLAR_MI,
              EXISTS(SELECT 1 FROM POS_GECICI_DETAY_NOTLARI X WHERE X.POS_GECICI_DETAY = D.ID) AS URUN_EKLERI_VAR_MI
            FROM POS_GECICI_DETAY D INNER JOIN STOK S ON S.ID = D.STOK
              LEFT JOIN STOK_VERGI V ON V.ID = S.STOK_VERGI
              LEFT JOIN STOK_STOK_BIRIM SB ON SB.ID = D.STOK_STOK_BIRIM
              LEFT JOIN STOK_BIRIM BR ON BR.ID = SB.STOK_BIRIM
            WHERE D.POS_GECICI = ? ORDER BY D.ID""";

    private static final String BIRLIKTE = """
            SELECT X.STOK_BIRLIKTE_SATILANLAR AS ID, S.AD, X.BARKOD, X.MIKTAR, X.FIYAT
            FROM POS_GECICI_DETAY_BIRLIKTE_SATILANLAR X INNER JOIN STOK S ON S.ID = X.STOK
            WHERE X.POS_GECICI_DETAY = ? ORDER BY X.ID""";

    private static final String EKLER = """
            SELECT X.STOK_NOTLARI AS ID, N.AD, X.FIYAT
            FROM POS_GECICI_DETAY_NOTLARI X INNER JOIN STOK_NOTLARI N ON N.ID = X.STOK_NOTLARI
            WHERE X.POS_GECICI_DETAY = ? ORDER BY X.ID""";

    private static final String GRUP = """
            SELECT ID, ISNULL(USTID, 0) AS USTID, AD, ISNULL(RENK, '') AS RENK, ISNULL(SIRA, 0) AS SIRA
            FROM STOK_GRUP WHERE AKTIF = 1 AND KISAYOL = 1 ORDER BY SIRA, AD""";

    private Prosedurler() {
    }

    /** Runs one statement of the app: EXEC of a procedure, or SQL for H2. Returns a Sonuc or an update count. */
    static Object calistir(SqlServerSunucu sunucu, Connection c, String sql) throws SQLException {
        Matcher x = EXEC.matcher(sql);
        if (x.matches()) {
            return yordam(sunucu, c, x.group(1), argumanlar(x.group(2)));
        }
        try (Statement st = c.createStatement()) {
            // Only the first result of the statement is read and returned. SQL Server returns each
            // result set and update count of a batch in turn.
            if (st.execute(cevir(sql))) {
                try (ResultSet rs = st.getResultSet()) {
                    return Sonuc.oku(rs);
                }
            }
            return st.getUpdateCount();
        }
    }

    /** IIF( becomes CASEWHEN( and INFORMATION_SCHEMA.COLUMNS the view with SQL Server's type names, outside literals. */
    static String cevir(String sql) {
        // Only IIF and INFORMATION_SCHEMA.COLUMNS are rewritten. Any other T-SQL reaches H2
        // unchanged, so it runs only where H2's MSSQLServer mode accepts it.
        StringBuilder b = new StringBuilder();
        int i = 0;
        while (i < sql.length()) {
            int tirnak = sql.indexOf('\'', i);
            int son = tirnak < 0 ? sql.length() : tirnak;
            Matcher x = KOPRU.matcher(sql.substring(i, son));
            StringBuilder dis = new StringBuilder();
            while (x.find()) {
                x.appendReplacement(dis, x.group().toUpperCase().startsWith("IIF") ? "CASEWHEN(" : "SQLSERVER_SUTUNLARI");
            }
            x.appendTail(dis);
            b.append(dis);
            if (tirnak < 0) {
                break;
            }
            int kapanis = tirnak + 1;
            while (kapanis < sql.length()) {
                if (sql.charAt(kapanis) == '\'') {
                    if (kapanis + 1 < sql.length() && sql.charAt(kapanis + 1) == '\'') {
                        kapanis += 2;
                        continue;
                    }
                    break;
                }
                kapanis++;
            }
            kapanis = Math.min(kapanis + 1, sql.length());
            b.append(sql, tirnak, kapanis);
            i = kapanis;
        }
        return b.toString();
    }

    /** The arguments of "EXEC name a, 'b', @c = 1": literals unquoted, NULL as null. */
    private static List<TdsOturum.Parametre> argumanlar(String metin) {
        List<TdsOturum.Parametre> l = new ArrayList<>();
        int i = 0, n = metin.length();
        while (i < n) {
            while (i < n && (Character.isWhitespace(metin.charAt(i)) || metin.charAt(i) == ',' || metin.charAt(i) == ';')) {
                i++;
            }
            if (i >= n) {
                break;
            }
            String ad = "";
            Matcher x = Pattern.compile("@(\\w+)\\s*=\\s*").matcher(metin).region(i, n);
            if (x.lookingAt()) {
                ad = x.group(1);
                i = x.end();
            }
            if (i < n && (metin.charAt(i) == 'N' || metin.charAt(i) == 'n') && i + 1 < n && metin.charAt(i + 1) == '\'') {
                i++;
            }
            Object deger;
            if (i < n && metin.charAt(i) == '\'') {
                StringBuilder b = new StringBuilder();
                i++;
                while (i < n) {
                    char ch = metin.charAt(i++);
                    if (ch == '\'') {
                        if (i < n && metin.charAt(i) == '\'') {
                            i++;
                        } else {
                            break;
                        }
                    }
                    b.append(ch);
                }
                deger = b.toString();
            } else {
                int bas = i;
                while (i < n && metin.charAt(i) != ',' && metin.charAt(i) != ';') {
                    i++;
                }
                String s = metin.substring(bas, i).trim();
                // Unquoted values, numbers included, stay text, and H2 converts them when they are
                // bound. A bare @name with no "=" is passed as the literal text, where SQL Server
                // would read the variable.
                deger = s.equalsIgnoreCase("NULL") ? null : s;
            }
            l.add(new TdsOturum.Parametre(ad, false, deger));
        }
        return l;
    }

    /** A stored procedure by name, with named (@AD) or positional arguments. */
    static Object yordam(SqlServerSunucu sunucu, Connection c, String ad, List<TdsOturum.Parametre> l)
            throws SQLException {
        String yalin = ad.replace("[", "").replace("]", "");
        // Any schema or database prefix is dropped, so every qualified name finds the same
        // procedure, where SQL Server resolves the prefix.
        yalin = yalin.substring(yalin.lastIndexOf('.') + 1).toUpperCase();
        List<String> adlar = PARAMETRELER.get(yalin);
        if (adlar == null) {
            throw new SQLException("Could not find stored procedure '" + ad + "'.", "S0001", 2812);
        }
        Object[] d = new Object[adlar.size()];
        int sira = 0;
        for (TdsOturum.Parametre x : l) {
            String pAd = x.ad().startsWith("@") ? x.ad().substring(1) : x.ad();
            int yer = pAd.isEmpty() ? sira++ : adlar.indexOf(pAd.toUpperCase());
            // An unknown parameter name raises 8144 here, where SQL Server reports 8145. A name
            // given twice silently keeps the later value, where SQL Server raises 8143.
            if (yer < 0 || yer >= d.length) {
                throw new SQLException("Procedure or function " + yalin + " has too many arguments specified.", "S0001", 8144);
            }
            d[yer] = x.deger();
        }
        // A parameter with no argument binds as null, where SQL Server raises error 201 for a
        // parameter that has no default.
        return switch (yalin) {
            case "SEQUENS_VER_POS" -> siradaki(sunucu, metin(d[0]), d[1]);
            case "POS_PERSONEL_BILGI" -> sorgu(c, PERSONEL, d);
            case "POS_TERMINAL_MASA" -> sorgu(c, MASA, d);
            case "POS_TERMINAL_BOLUM" -> sorgu(c, BOLUM, d);
            case "POS_GECICI_DETAY_VER" -> sorgu(c, DETAY, d);
            case "POS_GECICI_DETAY_BIRLIKTE_SATILANLAR_VER" -> sorgu(c, BIRLIKTE, d);
            case "POS_GECICI_DETAY_URUN_EKLERI_VER" -> sorgu(c, EKLER, d);
            case "POS_STOK_GRUP_TABLET" -> sorgu(c, GRUP, d);
            default -> insertScript(c, metin(d[0]), d[1] == null ? 500 : Integer.parseInt(metin(d[1]).trim()));
        };
    }

    private static String metin(Object v) {
        return v == null ? null : v.toString();
    }

    private static Sonuc sorgu(Connection c, String sql, Object... degerler) throws SQLException {
        try (PreparedStatement st = c.prepareStatement(sql)) {
            for (int i = 0; i < degerler.length; i++) {
                st.setObject(i + 1, degerler[i]);
            }
            try (ResultSet rs = st.executeQuery()) {
                return Sonuc.oku(rs);
            }
        }
    }

    /**
     * SEQUENS_VER_POS: the next ID of a table, kept in SEQUNCES. A table seen for the first time
     * starts after its largest ID. Runs on its own autocommitted session, like a sequence.
     */
    private static Sonuc siradaki(SqlServerSunucu sunucu, String tablo, Object kodPc) throws SQLException {
        if (tablo == null || tablo.isBlank()) {
            throw new SQLException("Procedure SEQUENS_VER_POS expects parameter '@TABLO'.", "S0001", 201);
        }
        synchronized (sunucu.siraKilidi) {
            try (Connection k = sunucu.baglanti()) {
                try (PreparedStatement st = k.prepareStatement("UPDATE SEQUNCES SET SON_ID = SON_ID + 1 WHERE TABLO = ?")) {
                    st.setString(1, tablo);
                    if (st.executeUpdate() == 0) {
                        try (PreparedStatement ek = k.prepareStatement(
                                "INSERT INTO SEQUNCES (TABLO, SON_ID, KOD_PC) VALUES (?, ?, ?)")) {
                            ek.setString(1, tablo);
                            ek.setLong(2, enBuyukId(k, tablo) + 1);
                            ek.setObject(3, kodPc == null ? 0 : kodPc);
                            ek.executeUpdate();
                        }
                    }
                }
                return sorgu(k, "SELECT SON_ID AS ID FROM SEQUNCES WHERE TABLO = ?", tablo);
            }
        }
    }

    private static long enBuyukId(Connection k, String tablo) throws SQLException {
        Sonuc var = sorgu(k, "SELECT TABLE_NAME FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_SCHEMA = 'PUBLIC'"
                + " AND TABLE_NAME = ? AND COLUMN_NAME = 'ID'", tablo.toUpperCase());
        if (var.satirlar.isEmpty()) {
            return 0;
        }
        // the name was just found in the catalogue, so it can be quoted as an identifier
        String ad = (String) var.satirlar.get(0)[0];
        try (Statement st = k.createStatement();
             ResultSet rs = st.executeQuery("SELECT ISNULL(MAX(ID), 0) FROM \"" + ad.replace("\"", "\"\"") + "\"")) {
            rs.next();
            return rs.getLong(1);
        }
    }

    /** INSERT_SCRIPT_HAZIRLA: the rows of a SELECT as SQLite VALUES tuples, up to adet rows in each Deger. */
    private static Sonuc insertScript(Connection c, String sql, int adet) throws SQLException {
        Sonuc sonuc = new Sonuc().kolon("Deger", Sonuc.Tip.NTEXT);
        try (Statement st = c.createStatement(); ResultSet rs = st.executeQuery(cevir(sql))) {
            int n = rs.getMetaData().getColumnCount(), say = 0;
            StringBuilder b = new StringBuilder();
            while (rs.next()) {
                b.append('(');
                for (int i = 1; i <= n; i++) {
                    b.append(i > 1 ? "," : "").append(sqliteDegeri(rs.getObject(i)));
                }
                b.append("),");
                if (++say == Math.max(1, adet)) {
                    sonuc.satir(b.toString());
                    b.setLength(0);
                    say = 0;
                }
            }
            if (say > 0) {
                sonuc.satir(b.toString());
            }
        }
        return sonuc;
    }

    private static String sqliteDegeri(Object v) {
        if (v == null) {
            return "NULL";
        }
        if (v instanceof Boolean b) {
            return b ? "1" : "0";
        }
        if (v instanceof BigDecimal d) {
            return d.toPlainString();
        }
        if (v instanceof Double || v instanceof Float) {
            return BigDecimal.valueOf(((Number) v).doubleValue()).toPlainString();
        }
        if (v instanceof Number) {
            return v.toString();
        }
        if (v instanceof Timestamp t) {
            return "'" + t.toLocalDateTime().format(TARIH) + "'";
        }
        return "'" + v.toString().replace("'", "''") + "'";
    }

    /** SQL Server's error number for an H2 error (207 column, 208 table, 102 syntax...). */
    static int hataNo(SQLException e) {
        if ("S0001".equals(e.getSQLState())) {
            return e.getErrorCode();
        }
        // Every H2 error not listed reports 50000, where SQL Server gives each error its own
        // number.
        return switch (e.getErrorCode()) {
            case 42122 -> 207;
            case 42102, 42103, 42104 -> 208;
            case 42000, 42001 -> 102;
            case 23505 -> 2627;
            case 23502 -> 515;
            case 22018 -> 245;
            case 22001 -> 8152;
            default -> 50000;
        };
    }
}
