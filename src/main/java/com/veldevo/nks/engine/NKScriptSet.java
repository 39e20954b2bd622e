/*
 * Holds one parsed script of each kind, NKE, NKO and NKT, passed together into command
 * translation. Each stays null until its setter is called, and a setter replaces any earlier
 * value.
 */
package com.veldevo.nks.engine;

import com.veldevo.nks.language.parsetree.nke.NKEScript;
import com.veldevo.nks.language.parsetree.nko.NKOScript;
import com.veldevo.nks.language.parsetree.nkt.NKTScript;

public class NKScriptSet {
    private NKEScript nke;
    private NKOScript nko;
    private NKTScript nkt;

    public void setNko(NKOScript nko) {
        this.nko = nko;
    }

    public void setNke(NKEScript nke) {
        this.nke = nke;
    }

    public void setNkt(NKTScript nkt) {
        this.nkt = nkt;
    }

    public NKOScript getNko() {
        return nko;
    }

    public NKEScript getNke() {
        return nke;
    }

    public NKTScript getNkt() {
        return nkt;
    }
}
