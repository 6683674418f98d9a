/*
 * Holds one user's account details as plain String fields, with getters and setters and no logic
 * of its own; every field stays null until set. In the tests, startAs fills userId, departmentId,
 * email and name and hands the object to RegisterCtrl.createRegister. RegisterCtrl.getRegistred
 * later returns one whose email is compared with the address that was registered or logged in.
 */
package com.ralrizo.hindalco.egranth.DMS.entity;

public class Register {
    private String id;
    private String userId;
    private String name;
    private String userName;
    private String email;
    private String mobile;
    private String tokenId;
    private String departmentId;
    private String type;
    private String role;
    private String employeeCode;
    /**
     * The four is* flags are Strings, not booleans; nothing here parses or checks them, so they
     * hold whatever text a caller sets.
     */
    private String isFuturist;
    private String isEvent;
    private String isSalesData;
    private String isReportCard;

    /**
     * id has a setter but no getter, so callers can store it but cannot read it back through
     * Register.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * mobile is likewise write-only here: setMobile has no matching getMobile.
     */
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getEmployeeCode() {
        return employeeCode;
    }

    public void setEmployeeCode(String employeeCode) {
        this.employeeCode = employeeCode;
    }

    public String getIsFuturist() {
        return isFuturist;
    }

    public void setIsFuturist(String isFuturist) {
        this.isFuturist = isFuturist;
    }

    public String getIsEvent() {
        return isEvent;
    }

    public void setIsEvent(String isEvent) {
        this.isEvent = isEvent;
    }

    public String getIsSalesData() {
        return isSalesData;
    }

    public void setIsSalesData(String isSalesData) {
        this.isSalesData = isSalesData;
    }

    public String getIsReportCard() {
        return isReportCard;
    }

    public void setIsReportCard(String isReportCard) {
        this.isReportCard = isReportCard;
    }
}
