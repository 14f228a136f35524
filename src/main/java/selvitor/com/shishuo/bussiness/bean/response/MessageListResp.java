/*
 * Response bean that carries a list of MetaMessage entries under the messages key; the list stays
 * null when that key is absent.
 */
package selvitor.com.shishuo.bussiness.bean.response;

import selvitor.com.shishuo.bussiness.bean.MetaMessage;

import java.util.List;

public class MessageListResp extends BaseResp {
    private List<MetaMessage> messages;

    public List<MetaMessage> getMessages() {
        return messages;
    }

    public void setMessages(List<MetaMessage> messages) {
        this.messages = messages;
    }
}
