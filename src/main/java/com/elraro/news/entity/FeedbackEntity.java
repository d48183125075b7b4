/*
 * A plain holder for one feedback message and its reply, with no checks in any accessor.
 */
package com.elraro.news.entity;

/**
 * One feedback message and the editors' reply.
 */
public class FeedbackEntity {
    /**
     * submitDate is kept as text; reply stays null until it is set.
     */
    private String user, advice, reply, submitDate;
    /**
     * Stored and returned as given, not copied, so a change made through either reference shows in
     * both.
     */
    private String[] photos;

    public String getUser() { return user; }
    public void setUser(String user) { this.user = user; }
    public String getAdvice() { return advice; }
    public void setAdvice(String advice) { this.advice = advice; }
    public String getReply() { return reply; }
    public void setReply(String reply) { this.reply = reply; }
    public String getSubmitDate() { return submitDate; }
    public void setSubmitDate(String submitDate) { this.submitDate = submitDate; }
    public String[] getPhotos() { return photos; }
    public void setPhotos(String[] photos) { this.photos = photos; }
}
