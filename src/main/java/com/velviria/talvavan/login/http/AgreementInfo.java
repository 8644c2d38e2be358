/*
 * Holds the agreement read from JSON by field name: "content" gives the paragraphs in order, and
 * "foot" is an object with "url" and "title". There are no setters, so the values come only from
 * parsing.
 */
package com.velviria.talvavan.login.http;

import java.util.List;

/**
 * The account cancellation agreement: its paragraphs and a footer link to the full text.
 */
public class AgreementInfo {
    private List<String> content;
    private Foot foot;

    public List<String> getContent() {
        return content;
    }

    public Foot getFoot() {
        return foot;
    }

    public static class Foot {
        private String url;
        private String title;

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }
    }
}
