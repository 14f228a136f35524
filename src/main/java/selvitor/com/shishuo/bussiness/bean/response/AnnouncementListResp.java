/*
 * Response bean that adds a list of MetaAnnouncement items to BaseResp; the list stays null until
 * it is set or filled by JSON parsing.
 */
package selvitor.com.shishuo.bussiness.bean.response;

import selvitor.com.shishuo.bussiness.bean.MetaAnnouncement;

import java.util.List;

public class AnnouncementListResp extends BaseResp {
    private List<MetaAnnouncement> announcements;

    public List<MetaAnnouncement> getAnnouncements() {
        return announcements;
    }

    public void setAnnouncements(List<MetaAnnouncement> announcements) {
        this.announcements = announcements;
    }
}
