/*
 * Mutable holder for an error message and code, both shown by toString. errorCode stays 0 and
 * errorMsg stays null until they are set.
 */
package vip.earnjoy.social.entities;

public class SocialError {

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    String errorMsg;

    int errorCode;


    @Override
    public String toString() {
        return "SocialError{" +
                "errorMsg='" + errorMsg + '\'' +
                ", errorCode=" + errorCode +
                '}';
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
