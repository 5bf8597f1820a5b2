package com.mm.android.mobilecommon.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The platform's upgrade notices and adverts.
 */
public class UpdateAndAdInfo implements Serializable {

    private DataBean data;

    public static class DataBean implements Serializable {
        private List<NoticeListBean> noticeList;

        public List<NoticeListBean> getNoticeList() {
            return noticeList;
        }

        /** A notice: subject "fourceUpgrade" or "upgrade" asks for an upgrade, content says why. */
        public static class NoticeListBean implements Serializable {
            private String subject;
            private String content;

            public String getSubject() {
                return subject;
            }

            public String getContent() {
                return content;
            }
        }
    }

    public DataBean getData() {
        return data;
    }
}
