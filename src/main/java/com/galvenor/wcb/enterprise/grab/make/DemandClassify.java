/*
 * Holds one demand category's name and whether it is selected. checked starts false and demandName
 * starts null.
 */
package com.galvenor.wcb.enterprise.grab.make;

/**
 * 需求分类的一项：名称和是否选中
 */
public class DemandClassify {

    private String demandName;
    private boolean checked;

    public String getDemandName() {
        return demandName;
    }

    public void setDemandName(String demandName) {
        this.demandName = demandName;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
