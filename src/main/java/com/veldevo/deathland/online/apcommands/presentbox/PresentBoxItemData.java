/*
 * Holds the outcome of receiving presents: for coins, yen and fellow points it keeps the amount
 * added and the new total, plus a message and a result type. RecvPresentBoxItemAPCommand and
 * RecvPresentBoxItemAllAPCommand build it with SUCCESS and the parsed amounts for reply code 0.
 * For code 2 they build it with PRESENT_ERROR, all amounts 0 and only the decoded message. Every
 * field has a getter and a setter.
 */
package com.veldevo.deathland.online.apcommands.presentbox;

import java.io.Serializable;

public class PresentBoxItemData implements Serializable {

    /**
     * The add* fields hold the amount granted by this receive, and the current* fields hold the
     * totals the server reported afterward.
     */
    private long addCoin;
    private long currentCoin;

    private long addYen;
    private long currentYen;

    private long addFellowPoint;
    private long currentFellowPoint;

    private String message;

    /**
     * Tells callers whether the amounts are meaningful; with PRESENT_ERROR they are all 0 and only
     * the message carries information.
     */
    private ResultType resultType;

    public PresentBoxItemData(long addCoin, long currentCoin, long addYen, long currentYen, long addFellowPoint, long currentFellowPoint, String message, ResultType resultTyp) {
        this.addCoin = addCoin;
        this.currentCoin = currentCoin;
        this.addYen = addYen;
        this.currentYen = currentYen;
        this.addFellowPoint = addFellowPoint;
        this.currentFellowPoint = currentFellowPoint;
        this.message = message;
        this.resultType = resultTyp;
    }

    public long getAddCoin() {
        return addCoin;
    }

    public void setAddCoin(long addCoin) {
        this.addCoin = addCoin;
    }

    public long getCurrentCoin() {
        return currentCoin;
    }

    public void setCurrentCoin(long currentCoin) {
        this.currentCoin = currentCoin;
    }

    public long getAddYen() {
        return addYen;
    }

    public void setAddYen(long addYen) {
        this.addYen = addYen;
    }

    public long getCurrentYen() {
        return currentYen;
    }

    public void setCurrentYen(long currentYen) {
        this.currentYen = currentYen;
    }

    public long getAddFellowPoint() {
        return addFellowPoint;
    }

    public void setAddFellowPoint(long addFellowPoint) {
        this.addFellowPoint = addFellowPoint;
    }

    public long getCurrentFellowPoint() {
        return currentFellowPoint;
    }

    public void setCurrentFellowPoint(long currentFellowPoint) {
        this.currentFellowPoint = currentFellowPoint;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ResultType getResultType() {
        return resultType;
    }

    public void setResultType(ResultType resultType) {
        this.resultType = resultType;
    }

    /**
     * The two receive commands set only SUCCESS or PRESENT_ERROR.
     */
    public enum ResultType {
        SUCCESS, ERROR, PRESENT_ERROR
    }
}
