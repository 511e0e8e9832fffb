/*
 * Serializable holder for an app's listing details: name, version, size, developer and links to
 * its description, permissions and privacy policy. Fields are public and also reached through
 * getters and setters that store and return values as given, without checks or copies. The
 * deprecated description text and permission list sit beside the URL fields that carry the same
 * information by link. toString prints every field for logging.
 */
package com.vivo.ad.model;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization succeeds only if the List stored in permissionList is itself serializable;
 * Permission already implements Serializable.
 */
public class AppElement implements Serializable {
    public String developer;
    @Deprecated
    public String description;
    public String descriptionUrl;
    @Deprecated
    public List<Permission> permissionList;
    public String permissionUrl;
    public String privacyPolicyUrl;
    public long size;
    public String name;
    public String versionName;

    @Override
    public String toString() {
        // Null fields print as the text null; permissionList prints through List.toString, and
        // each Permission appears in Object's default form because Permission does not override
        // toString.
        return "AppElement{name='" + this.name + '\'' + ", versionName='" + this.versionName + '\'' + ", size=" + this.size + ", privacyPolicyUrl='" + this.privacyPolicyUrl + '\'' + ", developer='" + this.developer + '\'' + ", description='" + this.description + '\'' + ", descriptionUrl='" + this.descriptionUrl + '\'' + ", permissionList=" + this.permissionList + ", permissionUrl='" + this.permissionUrl + '\'' + '}';
    }

    @Deprecated
    public void setPermissionList(List<Permission> permissionList) {
        this.permissionList = permissionList;
    }

    public void setPermissionUrl(String permissionUrl) {
        this.permissionUrl = permissionUrl;
    }

    @Deprecated
    public void setDescription(String description) {
        this.description = description;
    }

    public void setDescriptionUrl(String descriptionUrl) {
        this.descriptionUrl = descriptionUrl;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrivacyPolicyUrl(String privacyPolicyUrl) {
        this.privacyPolicyUrl = privacyPolicyUrl;
    }

    public void setDeveloper(String developer) {
        this.developer = developer;
    }

    public String getVersionName() {
        return this.versionName;
    }

    @Deprecated
    public List<Permission> getPermissionList() {
        return this.permissionList;
    }

    public String getPermissionUrl() {
        return this.permissionUrl;
    }

    @Deprecated
    public String getDescription() {
        return this.description;
    }

    public String getDescriptionUrl() {
        return this.descriptionUrl;
    }

    public long getSize() {
        return this.size;
    }

    public String getName() {
        return this.name;
    }

    public String getPrivacyPolicyUrl() {
        return this.privacyPolicyUrl;
    }

    public String getDeveloper() {
        return this.developer;
    }
}
