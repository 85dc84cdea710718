/*
 * Carries one user's profile, IM login and domain details, which TUser_Table stores as one row
 * keyed by id. The Company and Domain objects and the update Date are not stored directly. When
 * writing, the table adapter turns them into text or a number with converters, and it turns them
 * back when reading. Setters return the same object, so a user can be filled in one chained call.
 */
package com.alrovio.ykr.firecontrol.db.table;

import com.raizlabs.android.dbflow.structure.BaseModel;
import com.alrovio.ykr.firecontrol.pojo.Company;
import com.alrovio.ykr.firecontrol.pojo.Domain;

import java.io.Serializable;
import java.util.Date;

public class TUser extends BaseModel implements Serializable{

    /**
     * Primary key of the stored row, separate from userId, which is an ordinary column; it stays 0
     * unless set and is written as it is.
     */
    private long id;

    /**
     * 用户id
     */
    private long userId;

    /**
     * 平台代码
     */
    private String platform;

    /**
     * 平台名称
     */
    private String platformName;

    /**
     * 用户所在平台
     */
    private String userPlatform;
    /**
     * 名称
     */
    private String name;

    /**
     * 头像
     */
    private String photo;

    /**
     * 即时通信id
     */
    private String imUserId;

    /**
     * 即时通信密码
     */
    private String imUserPwd;

    /**
     * 所属单位
     */
    private Company company;

    /**
     * 域名信息
     */
    private Domain domainInfo;

    /**
     * 更新时间
     */
    private Date updateTime;

    /**
     * TUser_Table.newInstance uses this constructor before loadFromCursor fills the fields from a
     * row.
     */
    public TUser() {
    }

    public long getId() {
        return id;
    }

    public TUser setId(long id) {
        this.id = id;
        return this;
    }

    public long getUserId() {
        return userId;
    }

    public TUser setUserId(long userId) {
        this.userId = userId;
        return this;
    }

    public String getPlatform() {
        return platform;
    }

    public TUser setPlatform(String platform) {
        this.platform = platform;
        return this;
    }

    public String getPlatformName() {
        return platformName;
    }

    public TUser setPlatformName(String platformName) {
        this.platformName = platformName;
        return this;
    }

    public String getUserPlatform() {
        return userPlatform;
    }

    public TUser setUserPlatform(String userPlatform) {
        this.userPlatform = userPlatform;
        return this;
    }

    public String getName() {
        return name;
    }

    public TUser setName(String name) {
        this.name = name;
        return this;
    }

    public String getPhoto() {
        return photo;
    }

    public TUser setPhoto(String photo) {
        this.photo = photo;
        return this;
    }

    public String getImUserId() {
        return imUserId;
    }

    public TUser setImUserId(String imUserId) {
        this.imUserId = imUserId;
        return this;
    }

    public String getImUserPwd() {
        return imUserPwd;
    }

    public TUser setImUserPwd(String imUserPwd) {
        this.imUserPwd = imUserPwd;
        return this;
    }

    public Company getCompany() {
        return company;
    }

    /**
     * Written as text through CompanyConvert; a null company leaves the column NULL.
     */
    public TUser setCompany(Company company) {
        this.company = company;
        return this;
    }

    public Domain getDomainInfo() {
        return domainInfo;
    }

    /**
     * Written as text through DomainConvert; null leaves the column NULL.
     */
    public TUser setDomainInfo(Domain domainInfo) {
        this.domainInfo = domainInfo;
        return this;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    /**
     * Written as a number through the database's Date converter; null leaves the column NULL.
     */
    public TUser setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
        return this;
    }
}
