package com.elraro.news.entity;

import java.util.List;

/**
 * Answer of the KuXian ad service, read with Gson: the field names are the JSON names.
 */
public class KuXianAdResponse {
    private List<AdsBean> ads;

    public List<AdsBean> getAds() { return ads; }

    public static class AdsBean {
        private List<CreativeBean> creative;

        public List<CreativeBean> getCreative() { return creative; }

        public static class CreativeBean {
            private AdmBean adm;
            private InteractionBean interaction;
            private List<EventtrackBean> eventtrack;

            public AdmBean getAdm() { return adm; }
            public InteractionBean getInteraction() { return interaction; }
            public List<EventtrackBean> getEventtrack() { return eventtrack; }

            /** The ad's image. */
            public static class AdmBean {
                private String source;

                public String getSource() { return source; }
            }

            /** Where a click leads. */
            public static class InteractionBean {
                private String url;

                public String getUrl() { return url; }
            }

            /** URLs to call on an event: event_type 1 on display, 2 on click. */
            public static class EventtrackBean {
                private int event_type;
                private List<String> notify_url;

                public int getEvent_type() { return event_type; }
                public List<String> getNotify_url() { return notify_url; }
            }
        }
    }
}
