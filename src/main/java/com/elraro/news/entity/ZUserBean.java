package com.elraro.news.entity;

/**
 * The user's basic profile as sent to the profile edit service; the public fields are the JSON
 * names.
 */
public class ZUserBean {
    public String id, nickname, sex, birthday, prov, city, photo, datecreation;

    public void setId(String id) { this.id = id; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public void setSex(String sex) { this.sex = sex; }
    public void setBirthday(String birthday) { this.birthday = birthday; }
    public void setProv(String prov) { this.prov = prov; }
    public void setCity(String city) { this.city = city; }
    public void setPhoto(String photo) { this.photo = photo; }
    public void setDatecreation(String datecreation) { this.datecreation = datecreation; }
}
