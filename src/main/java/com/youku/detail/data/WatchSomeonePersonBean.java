/*
 * Plain bean for one person entry, holding an image string, an id and a name. They are set through
 * the three-argument constructor or the setters and read back through the getters.
 */
package com.youku.detail.data;

public class WatchSomeonePersonBean {
//  img : 图片url
//  personid: 人物id
//  peoson_name ：人物名字

    public String img;
    public String personId;
    public String personName;

    public WatchSomeonePersonBean() {
    }

    /**
     * Arguments map in order to img, personId and personName.
     */
    public WatchSomeonePersonBean(String image, String id, String name) {
        img=image;
        personId =id;
        personName =name;
    }

    public String getImg() {
        return img;
    }

    public String getPersonId() {
        return personId;
    }

    public String getPersonName() {
        return personName;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }
}
