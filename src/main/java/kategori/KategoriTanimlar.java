package kategori;

/**
 * One product group (STOK_GRUP row) of the category tree. renk is a "#rrggbb" colour.
 */
public class KategoriTanimlar {
    private Long id;
    private String ad;
    private Long ustId;
    private Integer aktif;
    private String renk;
    private Integer sira;

    public KategoriTanimlar(Long id, String ad, Long ustId, Integer aktif, String renk, Integer sira) {
        this.id = id;
        this.ad = ad;
        this.ustId = ustId;
        this.aktif = aktif;
        this.renk = renk;
        this.sira = sira;
    }

    public Long getId() {
        return id;
    }

    public String getAd() {
        return ad;
    }

    public String getRenk() {
        return renk;
    }
}
