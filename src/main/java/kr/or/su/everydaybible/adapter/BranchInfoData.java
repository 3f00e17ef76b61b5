/*
 * Holds one branch's name, address, phone, location, event URI and code as strings. The fields are
 * set only through the six-argument constructor or by same-package code, since they are
 * package-private and have no setters.
 */
package kr.or.su.everydaybible.adapter;

public class BranchInfoData {

    String branchName;
    String branchAddress;
    String branchCall;
    String branchLocation;
    String branchEvent;
    String branchCode;

    /**
     * Leaves every field null; BranchAdapter then shows an empty address with no tap action.
     */
    public BranchInfoData(){

    }

    public BranchInfoData(String branchName, String branchAddress, String branchCall, String branchLocation, String branchEvent, String branchCode) {
        this.branchName = branchName;
        this.branchAddress = branchAddress;
        this.branchCall = branchCall;
        this.branchLocation = branchLocation;
        this.branchEvent = branchEvent;
        this.branchCode = branchCode;
    }

    public String getBranchName() {
        return branchName;
    }

    public String getBranchAddress() {
        return branchAddress;
    }

    public String getBranchCall() {
        return branchCall;
    }

    public String getBranchLocation() {
        return branchLocation;
    }

    public String getBranchEvent() {
        return branchEvent;
    }

    public String getBranchCode() {
        return branchCode;
    }

    @Override
    public String toString() {
        // BranchAdapter logs this text for each row it binds.
        return "BranchInfoData{" +
                "branchName='" + branchName + '\'' +
                ", branchAddress='" + branchAddress + '\'' +
                ", branchCall='" + branchCall + '\'' +
                ", branchLocation='" + branchLocation + '\'' +
                ", branchEvent='" + branchEvent + '\'' +
                ", branchCode='" + branchCode + '\'' +
                '}';
    }
}
