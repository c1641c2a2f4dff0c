/*
 * A serializable login record. The member id and login token are fixed when it is created. The
 * website fields start as empty strings and are filled through setters afterwards.
 */
package tw.com.alvato.hishipping;

import java.io.Serializable;

public final class LoginItemData implements Serializable {
    private String web_byeurl;
    private String web_name;
    private String web_uid;
    private String web_domain = "";
    /**
     * These fields are final, so a different member or token needs a new instance.
     */
    private final String mem_uid;
    private final String mem_login_token;

    public LoginItemData(String mem_uid, String mem_login_token) {
        this.mem_uid = mem_uid;
        this.mem_login_token = mem_login_token;
        // The website fields start as "" rather than null, so getters return an empty string until
        // a setter runs.
        this.web_uid = "";
        this.web_byeurl = "";
        this.web_name = "";
    }

    public final String getMemUid() {
        return this.mem_uid;
    }

    public final String getMemLoginToken() {
        return this.mem_login_token;
    }

    public final String getWebUid() {
        return this.web_uid;
    }

    public final String getWebByeurl() {
        return this.web_byeurl;
    }

    public final void setWebByeurl(String webByeurl) {
        this.web_byeurl = webByeurl;
    }

    public final void setWebUid(String webUid) {
        this.web_uid = webUid;
    }

    public final void setWebName(String webName) {
        this.web_name = webName;
    }
}
