/*
 * Holds one news item as plain string fields, filled through setters and read back through
 * getters, with no validation or conversion. Time and view count are strings too, so any sorting
 * or arithmetic needs parsing by the caller. NewsDetailActivity.actionStart takes a URL, title, ID
 * and type, which match newsURL, newsTitle, newsID and newsType here.
 */
package com.galvenor.wcb.enterprise.home.news;

/**
 * 新闻
 */
public class News {

    /**
     * Together with the ID, this is the kind of value NewsDetailActivity passes to
     * ConfigUtils.getNewsImageURL to build its share image address.
     */
    private String newsType;
    private String newsID;
    private String newsTitle;
    private String newsTime;
    private String newsLabel;
    private String newsModality;
    private String newsViews;
    private String newsURL;
    private String newsImageURL;

    public String getNewsType() {
        return newsType;
    }

    public void setNewsType(String newsType) {
        this.newsType = newsType;
    }

    public String getNewsID() {
        return newsID;
    }

    public void setNewsID(String newsID) {
        this.newsID = newsID;
    }

    public String getNewsTitle() {
        return newsTitle;
    }

    public void setNewsTitle(String newsTitle) {
        this.newsTitle = newsTitle;
    }

    public String getNewsTime() {
        return newsTime;
    }

    public void setNewsTime(String newsTime) {
        this.newsTime = newsTime;
    }

    public String getNewsLabel() {
        return newsLabel;
    }

    public void setNewsLabel(String newsLabel) {
        this.newsLabel = newsLabel;
    }

    public void setNewsModality(String newsModality) {
        this.newsModality = newsModality;
    }

    public void setNewsViews(String newsViews) {
        this.newsViews = newsViews;
    }

    public String getNewsURL() {
        return newsURL;
    }

    public void setNewsURL(String newsURL) {
        this.newsURL = newsURL;
    }

    public String getNewsImageURL() {
        return newsImageURL;
    }

    public void setNewsImageURL(String newsImageURL) {
        this.newsImageURL = newsImageURL;
    }
}
