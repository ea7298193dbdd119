package com.ralnotro.tabletmenu;

/**
 * One section (POS_TERMINAL_BOLUM row) of the tables screen.
 */
public class Bolum {
    private Long ID;
    private String AD;

    public Bolum(Long ID, String AD) {
        this.ID = ID;
        this.AD = AD;
    }

    public Long getID() {
        return ID;
    }

    public String getAD() {
        return AD;
    }
}
