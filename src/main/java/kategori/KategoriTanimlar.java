package kategori;

/**
 * One product group (STOK_GRUP row) of the category tree. renk is a "#rrggbb" colour; the tree
 * reads only these three of the row's values.
 */
public class KategoriTanimlar {
    private Long id;
    private String ad;
    private String renk;

    public KategoriTanimlar(Long id, String ad, Long ustId, Integer aktif, String renk, Integer sira) {
        this.id = id;
        this.ad = ad;
        this.renk = renk;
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
