/*
 * Holds one FAQ entry: a question, its answer, and a flag for whether the answer is currently
 * shown.
 */
package com.lorlavan.claptolight.adapters.model;

public class FAQ_Model {
    String qs;
    String ans;
    /**
     * The false default never survives construction, because the only constructor always
     * overwrites it with the caller's value.
     */
    boolean ansVisible = false;

    public FAQ_Model(String qs, String ans,boolean ansVisible) {
        this.qs = qs;
        this.ans = ans;
        this.ansVisible=ansVisible;
    }

    public void setQs(String qs) {
        this.qs = qs;
    }

    public void setAns(String ans) {
        this.ans = ans;
    }

    public void setAnsVisible(boolean ansVisible) {
        this.ansVisible = ansVisible;
    }

    public String getQs() {
        return qs;
    }

    public String getAns() {
        return ans;
    }

    public boolean isAnsVisible() {
        return ansVisible;
    }
}
