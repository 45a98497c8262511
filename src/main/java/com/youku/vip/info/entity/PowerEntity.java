/*
 * Holds one benefit's id, a pass flag and a date value as a serializable bean that is read and
 * written only through its plain accessors.
 */
package com.youku.vip.info.entity;

import java.io.Serializable;

/**
 * 权益与权益ID对应
 * 
 */
public class PowerEntity implements Serializable {
    private int  benefitId;
    private int  isPass;
    private long validateDate;

    public int getBenefitId() {
        return benefitId;
    }

    public void setBenefitId(int benefitId) {
        this.benefitId = benefitId;
    }

    public int getIsPass() {
        return isPass;
    }

    public void setIsPass(int isPass) {
        this.isPass = isPass;
    }

    public long getValidateDate() {
        return validateDate;
    }

    public void setValidateDate(long validateDate) {
        this.validateDate = validateDate;
    }

    @Override
    public String toString() {
        // Prints only benefitId and isPass, for example PowerEntity{100000-1}; validateDate is
        // left out.
        return "PowerEntity{" + benefitId + "-" + isPass + "}";
    }
}
