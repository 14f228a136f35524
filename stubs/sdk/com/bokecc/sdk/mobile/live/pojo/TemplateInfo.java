// Stand-in for the CC (bokecc) live SDK's TemplateInfo: which panels a room's template offers.
// A value of "1" means the panel is offered.
package com.bokecc.sdk.mobile.live.pojo;

public class TemplateInfo {

    private String chatView;
    private String pdfView;
    private String qaView;

    public TemplateInfo(String chatView, String pdfView, String qaView) {
        this.chatView = chatView;
        this.pdfView = pdfView;
        this.qaView = qaView;
    }

    public String getChatView() {
        return chatView;
    }

    public String getPdfView() {
        return pdfView;
    }

    public String getQaView() {
        return qaView;
    }
}
