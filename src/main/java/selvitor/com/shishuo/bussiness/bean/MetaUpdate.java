/*
 * Holds one update record: an integer versionCode, a versionName and a description.
 */
package selvitor.com.shishuo.bussiness.bean;

public class MetaUpdate {
    /**
     * versionCode is an int, so two versions compare as numbers here, while versionName is free
     * text with no fixed format.
     */
    private int versionCode;
    private String versionName;
    private String description;

    public MetaUpdate() {
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
