/*
 * Mutable holder for one track entry with three strings. ScloudDataAdapter shows scJdlDendang and
 * scUsrDendang in each row, while scMP3Dendang is stored alongside them but not displayed there.
 * The constructor sets all three, and each can be replaced through its setter.
 */
package com.fendelin.marcoantoniosolis;

public class ScloudData {

    private String scJdlDendang;
    private String scMP3Dendang;
    private String scUsrDendang;

    public ScloudData(String scJdlDendang, String scMP3Dendang, String scUsrDendang) {
        this.scJdlDendang = scJdlDendang;
        this.scMP3Dendang = scMP3Dendang;
        this.scUsrDendang = scUsrDendang;
    }

    public String getScJdlDendang() {
        return scJdlDendang;
    }

    public void setScJdlDendang(String scJdlDendang) {
        this.scJdlDendang = scJdlDendang;
    }

    public String getScMP3Dendang() {
        return scMP3Dendang;
    }

    public void setScMP3Dendang(String scMP3Dendang) {
        this.scMP3Dendang = scMP3Dendang;
    }

    public String getScUsrDendang() {
        return scUsrDendang;
    }

    public void setScUsrDendang(String scUsrDendang) {
        this.scUsrDendang = scUsrDendang;
    }
}
