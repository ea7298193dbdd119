/*
 * Stand-in for the restaurant's SQL Server, used for running and testing the app here: one result
 * set read whole from H2, with each column given the SQL Server (TDS) type that jTDS will see.
 */
package sqlserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

final class Sonuc {

    enum Tip { INT1, INT4, INT8, BIT, DECIMAL, FLOAT, NVARCHAR, NTEXT, DATETIME, IMAGE }

    static final class Kolon {
        final String ad;
        Tip tip;
        int olcek;

        Kolon(String ad, Tip tip) {
            this.ad = ad;
            this.tip = tip;
        }
    }

    final List<Kolon> kolonlar = new ArrayList<>();
    final List<Object[]> satirlar = new ArrayList<>();

    Sonuc kolon(String ad, Tip tip) {
        kolonlar.add(new Kolon(ad, tip));
        return this;
    }

    Sonuc satir(Object... degerler) {
        satirlar.add(degerler);
        return this;
    }

    /** Reads every row; values become Integer, Long, Boolean, BigDecimal, Double, String, Timestamp or byte[]. */
    static Sonuc oku(ResultSet rs) throws SQLException {
        Sonuc s = new Sonuc();
        ResultSetMetaData m = rs.getMetaData();
        int n = m.getColumnCount();
        for (int i = 1; i <= n; i++) {
            Kolon k = new Kolon(m.getColumnLabel(i), tipVer(m.getColumnType(i), m.getColumnTypeName(i)));
            if (k.tip == Tip.DECIMAL) {
                // The scale is capped at 6, and each value of the column is later rounded half-up
                // to it, where SQL Server sends the declared scale, up to 38.
                k.olcek = Math.min(6, Math.max(0, m.getScale(i)));
            }
            s.kolonlar.add(k);
        }
        while (rs.next()) {
            Object[] satir = new Object[n];
            for (int i = 0; i < n; i++) {
                Kolon k = s.kolonlar.get(i);
                boolean bos = rs.getObject(i + 1) == null;
                Object v = bos ? null : switch (k.tip) {
                    case INT1, INT4 -> rs.getInt(i + 1);
                    case INT8 -> rs.getLong(i + 1);
                    case BIT -> rs.getBoolean(i + 1);
                    case DECIMAL -> rs.getBigDecimal(i + 1);
                    case FLOAT -> rs.getDouble(i + 1);
                    case DATETIME -> rs.getTimestamp(i + 1);
                    case IMAGE -> rs.getBytes(i + 1);
                    default -> rs.getString(i + 1);
                };
                if (v instanceof BigDecimal d && d.scale() > k.olcek) {
                    k.olcek = Math.min(6, d.scale());
                }
                if (v instanceof String t && t.length() > 4000) {
                    k.tip = Tip.NTEXT;
                }
                satir[i] = v;
            }
            s.satirlar.add(satir);
        }
        for (int i = 0; i < n; i++) {
            Kolon k = s.kolonlar.get(i);
            for (Object[] satir : s.satirlar) {
                if (k.tip == Tip.DECIMAL && satir[i] != null) {
                    satir[i] = ((BigDecimal) satir[i]).setScale(k.olcek, RoundingMode.HALF_UP);
                }
            }
        }
        return s;
    }

    private static Tip tipVer(int jdbcTipi, String ad) {
        if ("DECFLOAT".equalsIgnoreCase(ad)) {
            return Tip.FLOAT;
        }
        return switch (jdbcTipi) {
            // TINYINT goes out as a 4-byte integer, where SQL Server sends tinyint as a 1-byte
            // integer.
            case Types.TINYINT, Types.SMALLINT, Types.INTEGER -> Tip.INT4;
            case Types.BIGINT -> Tip.INT8;
            case Types.BOOLEAN, Types.BIT -> Tip.BIT;
            case Types.DECIMAL, Types.NUMERIC -> Tip.DECIMAL;
            case Types.DOUBLE, Types.FLOAT, Types.REAL -> Tip.FLOAT;
            case Types.DATE, Types.TIME, Types.TIMESTAMP, Types.TIMESTAMP_WITH_TIMEZONE -> Tip.DATETIME;
            case Types.BINARY, Types.VARBINARY, Types.LONGVARBINARY, Types.BLOB -> Tip.IMAGE;
            default -> Tip.NVARCHAR;
        };
    }
}
