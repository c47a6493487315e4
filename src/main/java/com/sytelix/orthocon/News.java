/*
 * Serializable record of one news item made of five strings. Each field starts as "", so getters
 * return "" rather than null until set. Setters store whatever they are given, including null.
 */
package com.sytelix.orthocon;

import java.io.Serializable;

public class News implements Serializable {
    String newsId = "";
    String newsTitle = "";
    String newsContent = "";

    public String getNewsContent() {
        return newsContent;
    }

    public String getNewsDate() {
        return newsDate;
    }

    public String getNewsId() {
        return newsId;
    }

    public String getNewsPic() {
        return newsPic;
    }

    public String getNewsTitle() {
        return newsTitle;
    }

    public void setNewsContent(String newsContent) {
        this.newsContent = newsContent;
    }

    public void setNewsDate(String newsDate) {
        this.newsDate = newsDate;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public void setNewsPic(String newsPic) {
        this.newsPic = newsPic;
    }

    public void setNewsTitle(String newsTitle) {
        this.newsTitle = newsTitle;
    }

    /**
     * Declared after the accessors but initialized the same way as the others; declaration order
     * does not change behavior.
     */
    String newsPic="";
    String newsDate = "";
}
