/*
 * Response bean that wraps one MetaAnnouncement on top of BaseResp; fastjson maps it from a
 * metaAnnouncement key through the setter.
 */
package selvitor.com.shishuo.bussiness.bean.response;

import selvitor.com.shishuo.bussiness.bean.MetaAnnouncement;

public class AnnouncementResp extends BaseResp {
    private MetaAnnouncement metaAnnouncement;

    public MetaAnnouncement getMetaAnnouncement() {
        return metaAnnouncement;
    }

    public void setMetaAnnouncement(MetaAnnouncement metaAnnouncement) {
        this.metaAnnouncement = metaAnnouncement;
    }
}
