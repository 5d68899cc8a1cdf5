/*
 * A plain holder for one exchangeable right: its id, icon path, cost and name, all kept as
 * strings. It is the element type of RequestDataFormat.rightsDataFormat's result.
 * UserRightsAdapter shows the cost and icon.
 */
package com.galvenor.wcb.enterprise.user.points;

public class UserRights {

    private String rightsId;

    private String rightIconPath;

    /**
     * A numeric string; UserPointsActivity.exchangeRight compares it with the balance using
     * Integer.parseInt.
     */
    private String rightScore;

    private String rightName;


    public String getRightsId() {
        return rightsId;
    }

    public void setRightsId(String rightsId) {
        this.rightsId = rightsId;
    }

    public String getRightIconPath() {
        return rightIconPath;
    }

    public void setRightIconPath(String rightIconPath) {
        this.rightIconPath = rightIconPath;
    }

    public String getRightScore() {
        return rightScore;
    }

    public void setRightScore(String rightScore) {
        this.rightScore = rightScore;
    }

    public String getRightName() {
        return rightName;
    }

    public void setRightName(String rightName) {
        this.rightName = rightName;
    }
}
