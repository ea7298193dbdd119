/*
 * Stand-in for the restaurant's SQL Server, used for running and testing the app here: builds one
 * TDS 7.1 reply (tokens in little-endian, text in UCS-2) and sends it as type 0x04 packets.
 */
package sqlserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.List;

final class TdsCikti {

    static final int DONE = 0xFD, DONEPROC = 0xFE, DONEINPROC = 0xFF;
    static final int MORE = 0x01, ERROR = 0x02, COUNT = 0x10;
    /** SQL_Latin1_General_CP1_CI_AS */
    static final byte[] HARMANLAMA = {0x09, 0x04, (byte) 0xD0, 0x00, 0x34};
    private static final int PAKET = 4096;
    private static final LocalDateTime TABAN = LocalDateTime.of(1900, 1, 1, 0, 0);

    private final ByteArrayOutputStream b = new ByteArrayOutputStream();

    void bayt(int v) {
        b.write(v);
    }

    void kisa(int v) {
        b.write(v);
        b.write(v >> 8);
    }

    void tam(int v) {
        kisa(v);
        kisa(v >> 16);
    }

    void uzun(long v) {
        tam((int) v);
        tam((int) (v >> 32));
    }

    void baytlar(byte[] d) {
        b.write(d, 0, d.length);
    }

    void metin(String s) {
        baytlar(s.getBytes(StandardCharsets.UTF_16LE));
    }

    /** B_VARCHAR: length in characters as one byte. */
    void kisaMetin(String s) {
        bayt(s.length());
        metin(s);
    }

    void done(int token, int durum, int adet) {
        bayt(token);
        kisa(durum);
        kisa(0);
        tam(adet);
    }

    void donusDurumu(int v) {
        bayt(0x79);
        tam(v);
    }

    /** RETURNVALUE of an INT OUTPUT parameter. */
    void donusDegeri(int sira, Integer deger) {
        bayt(0xAC);
        kisa(sira);
        kisaMetin("");
        bayt(1);
        kisa(0);
        kisa(1);
        bayt(0x26);
        bayt(4);
        if (deger == null) {
            bayt(0);
        } else {
            bayt(4);
            tam(deger);
        }
    }

    void envChange(int tur, byte[] yeni) {
        bayt(0xE3);
        kisa(3 + yeni.length);
        bayt(tur);
        bayt(yeni.length);
        baytlar(yeni);
        bayt(0);
    }

    void envChange(int tur, String yeni, String eski) {
        bayt(0xE3);
        kisa(1 + 1 + yeni.length() * 2 + 1 + eski.length() * 2);
        bayt(tur);
        kisaMetin(yeni);
        kisaMetin(eski);
    }

    void loginAck() {
        String urun = "Microsoft SQL Server";
        bayt(0xAD);
        kisa(1 + 4 + 1 + urun.length() * 2 + 4);
        bayt(1);
        baytlar(new byte[] {0x71, 0x00, 0x00, 0x01});
        kisaMetin(urun);
        baytlar(new byte[] {9, 0, 0, 0});
    }

    /** An ERROR token; the caller adds the DONE-type token with the ERROR bit. */
    void hata(int no, String mesaj) {
        String sunucu = "POS";
        bayt(0xAA);
        kisa(4 + 1 + 1 + 2 + mesaj.length() * 2 + 1 + sunucu.length() * 2 + 1 + 2);
        tam(no);
        bayt(1);
        bayt(16);
        kisa(mesaj.length());
        metin(mesaj);
        kisaMetin(sunucu);
        bayt(0);
        kisa(1);
    }

    /** COLMETADATA; a cursor adds the hidden ROWSTAT column and its COLINFO. */
    void kolonlar(List<Sonuc.Kolon> kolonlar, boolean imlec) {
        bayt(0x81);
        kisa(kolonlar.size() + (imlec ? 1 : 0));
        for (Sonuc.Kolon k : kolonlar) {
            kisa(0);
            kisa(0x01);
            tipBilgisi(k);
            kisaMetin(k.ad == null ? "" : k.ad);
        }
        if (imlec) {
            kisa(0);
            kisa(0);
            tipBilgisi(new Sonuc.Kolon("ROWSTAT", Sonuc.Tip.INT4));
            kisaMetin("ROWSTAT");
            int n = kolonlar.size() + 1;
            bayt(0xA5);
            kisa(n * 3);
            for (int i = 1; i <= n; i++) {
                bayt(i);
                bayt(0);
                bayt(i == n ? 0x10 : 0);
            }
        }
    }

    private void tipBilgisi(Sonuc.Kolon k) {
        switch (k.tip) {
            case INT1 -> { bayt(0x26); bayt(1); }
            case INT4 -> { bayt(0x26); bayt(4); }
            case INT8 -> { bayt(0x26); bayt(8); }
            case BIT -> { bayt(0x68); bayt(1); }
            // Precision is always 38, where SQL Server sends the column's declared precision.
            case DECIMAL -> { bayt(0x6A); bayt(17); bayt(38); bayt(k.olcek); }
            case FLOAT -> { bayt(0x6D); bayt(8); }
            case DATETIME -> { bayt(0x6F); bayt(8); }
            // Each nvarchar column declares 8000 bytes as its maximum, where SQL Server sends the
            // column's own size.
            case NVARCHAR -> { bayt(0xE7); kisa(8000); baytlar(HARMANLAMA); }
            case NTEXT -> { bayt(0x63); tam(0x7FFFFFFE); baytlar(HARMANLAMA); kisa(0); }
            case IMAGE -> { bayt(0x22); tam(0x7FFFFFFF); kisa(0); }
        }
    }

    /** ROW; a cursor row ends with ROWSTAT 1. */
    void satir(List<Sonuc.Kolon> kolonlar, Object[] degerler, boolean imlec) {
        bayt(0xD1);
        for (int i = 0; i < kolonlar.size(); i++) {
            deger(kolonlar.get(i), degerler[i]);
        }
        if (imlec) {
            bayt(4);
            tam(1);
        }
    }

    private void deger(Sonuc.Kolon k, Object v) {
        if (v == null) {
            if (k.tip == Sonuc.Tip.NVARCHAR) {
                kisa(0xFFFF);
            } else {
                bayt(0);
            }
            return;
        }
        switch (k.tip) {
            case INT1 -> { bayt(1); bayt(((Number) v).intValue()); }
            case INT4 -> { bayt(4); tam(((Number) v).intValue()); }
            case INT8 -> { bayt(8); uzun(((Number) v).longValue()); }
            case BIT -> { bayt(1); bayt(Boolean.TRUE.equals(v) ? 1 : 0); }
            case FLOAT -> { bayt(8); uzun(Double.doubleToLongBits(((Number) v).doubleValue())); }
            case DECIMAL -> ondalik(((BigDecimal) v).setScale(k.olcek, RoundingMode.HALF_UP));
            case DATETIME -> {
                // wall-clock time: days since 1900-01-01 and 1/300 s ticks since midnight
                LocalDateTime t = ((Timestamp) v).toLocalDateTime();
                long gun = ChronoUnit.DAYS.between(TABAN.toLocalDate(), t.toLocalDate());
                long ms = t.toLocalTime().toNanoOfDay() / 1_000_000L;
                bayt(8);
                tam((int) gun);
                tam((int) ((ms * 300 + 500) / 1000));
            }
            case NVARCHAR -> {
                String s = v.toString();
                kisa(s.length() * 2);
                metin(s);
            }
            case NTEXT, IMAGE -> {
                byte[] d = v instanceof byte[] y ? y : v.toString().getBytes(StandardCharsets.UTF_16LE);
                // The text pointer and timestamp are all zero bytes, where SQL Server sends real
                // ones.
                bayt(16);
                baytlar(new byte[16]);
                baytlar(new byte[8]);
                tam(d.length);
                baytlar(d);
            }
        }
    }

    private void ondalik(BigDecimal d) {
        byte[] buyukluk = d.unscaledValue().abs().toByteArray();
        int bas = buyukluk.length > 1 && buyukluk[0] == 0 ? 1 : 0;
        bayt(buyukluk.length - bas + 1);
        bayt(d.signum() < 0 ? 0 : 1);
        for (int i = buyukluk.length - 1; i >= bas; i--) {
            bayt(buyukluk[i]);
        }
    }

    /** Sends the reply as packets of type 0x04, the last with status 0x01. */
    void gonder(OutputStream out) throws IOException {
        byte[] veri = b.toByteArray();
        int konum = 0, no = 1;
        do {
            int parca = Math.min(PAKET - 8, veri.length - konum);
            boolean son = konum + parca >= veri.length;
            int boy = parca + 8;
            // The SPID bytes are always zero and packets never exceed 4096 bytes, where SQL Server
            // puts the session's SPID in each header and uses the packet size agreed at login.
            out.write(new byte[] {4, (byte) (son ? 1 : 0), (byte) (boy >> 8), (byte) boy, 0, 0, (byte) no++, 0});
            out.write(veri, konum, parca);
            konum += parca;
        } while (konum < veri.length);
        out.flush();
        b.reset();
    }
}
