/*
 * Serializable bean for one crowdfunding topic: its id, image address, progress text, two int
 * counts and a description. Implementing Serializable lets it be put into an Intent or Bundle
 * extra.
 */
package com.alroza.jmall.entities;

import java.io.Serializable;

/**
 * 众筹活动
 */
public class FundingEntity implements Serializable {

    private int topicId;
    private String imgUrl;
    /**
     * Progress is a string, not a number, so parse it before doing any arithmetic with it.
     */
    private String percentage;
    private int number;
    private int sum;
    private String content;

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getPercentage() {
        return percentage;
    }

    public void setPercentage(String percentage) {
        this.percentage = percentage;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getSum() {
        return sum;
    }

    public void setSum(int sum) {
        this.sum = sum;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
