/*
 * Holds one extra offered in the edit dialog: its id, its name, its extra price and the product it
 * was listed for, as read by the database queries in SecilenUrunlerAdapter.
 */
package satis;

import java.math.BigDecimal;

public class UrunEkleriSec {

    private Long id;
    private String ad;
    private Long posGeciciStok;
    private BigDecimal ek_fiyat;

    /**
     * The price comes before posGeciciStok here, the reverse of the order in UrunEkleriSecilen's
     * constructor.
     */
    public UrunEkleriSec(Long id, String ad, BigDecimal ek_fiyat, Long posGeciciStok){
        this.id = id;
        this.ad = ad;
        this.posGeciciStok = posGeciciStok;
        this.ek_fiyat = ek_fiyat;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAd() {
        return ad;
    }

    public void setAd(String ad) {
        this.ad = ad;
    }

    public BigDecimal getEk_fiyat() {
        return ek_fiyat;
    }

    public void setEk_fiyat(BigDecimal ek_fiyat) {
        this.ek_fiyat = ek_fiyat;
    }

    public Long getPosGeciciStok() {
        return posGeciciStok;
    }

    public void setPosGeciciStok(Long posGeciciStok) {
        this.posGeciciStok = posGeciciStok;
    }
}
