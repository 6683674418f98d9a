/*
 * Holds one briefcase entry as plain mutable Strings, including counts and flags, with no parsing
 * or checks in any setter. Every field reads as null until set, except the four sales fields.
 * Being Serializable, an instance can go into an Intent extra or a Bundle.
 */
package com.ralrizo.hindalco.egranth.DMS.entity;

import java.io.Serializable;

/**
 * One category, folder or document of the briefcase. The sales fields start empty: screens that
 * don't read them from the portal leave them so, and BriefcaseListAdapter hides the sales block.
 */
public class Briefcase implements Serializable {
    /**
     * Each getter returns exactly the reference its setter stored, null included.
     */
    private String id;
    private String catId;
    private String catName;
    private String docCount;
    private String docId;
    private String folderId;
    private String name;
    private String file;
    private String url;
    private String date;
    private String type;
    private String ext;
    private String readStatus;
    private String isShare;
    private String extPath;
    private String folderIcon;
    /**
     * Starting as "" rather than null, these getters return non-null values unless a setter was
     * given null.
     */
    private String grossSale = "";
    private String netSales = "";
    private String grossSaleValue = "";
    private String netSalesValue = "";

    public void setId(String id) {
        this.id = id;
    }

    public String getCatId() {
        return catId;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public String getCatName() {
        return catName;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    public String getDocCount() {
        return docCount;
    }

    public void setDocCount(String docCount) {
        this.docCount = docCount;
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(String readStatus) {
        this.readStatus = readStatus;
    }

    public String getIsShare() {
        return isShare;
    }

    public void setIsShare(String isShare) {
        this.isShare = isShare;
    }

    public String getExtPath() {
        return extPath;
    }

    public void setExtPath(String extPath) {
        this.extPath = extPath;
    }

    public String getFolderIcon() {
        return folderIcon;
    }

    public void setFolderIcon(String folderIcon) {
        this.folderIcon = folderIcon;
    }

    public String getGrossSale() {
        return grossSale;
    }

    public void setGrossSale(String grossSale) {
        this.grossSale = grossSale;
    }

    public String getNetSales() {
        return netSales;
    }

    public void setNetSales(String netSales) {
        this.netSales = netSales;
    }

    public String getGrossSaleValue() {
        return grossSaleValue;
    }

    public void setGrossSaleValue(String grossSaleValue) {
        this.grossSaleValue = grossSaleValue;
    }

    public String getNetSalesValue() {
        return netSalesValue;
    }

    public void setNetSalesValue(String netSalesValue) {
        this.netSalesValue = netSalesValue;
    }
}
