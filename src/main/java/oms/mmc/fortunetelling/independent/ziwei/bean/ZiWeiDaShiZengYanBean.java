/*
 * Holds the daShiZengYan part of the chart texts: a list of entries, each made of single strings
 * and a feature list, exposed through getters only.
 */
package oms.mmc.fortunetelling.independent.ziwei.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The master's words (daShiZengYan).
 */
public class ZiWeiDaShiZengYanBean implements Serializable {
    private List<PersonInfo> personInfo;

    public List<PersonInfo> getPersonInfo() {
        return personInfo;
    }

    /**
     * A nested class separate from the provider package's PersonInfo despite the shared name.
     * Fields are matched to JSON keys by name, so their underscored spellings must stay as they
     * are.
     */
    public static class PersonInfo implements Serializable {
        private String title;
        private String main_star;
        private String fu_zhu_star;
        private String zhong_he_fen;
        /**
         * Kept as a list of separate strings in response order, not one joined text.
         */
        private List<String> feature;
        private String proposal;

        public String getTitle() {
            return title;
        }

        public String getMain_star() {
            return main_star;
        }

        public String getFu_zhu_star() {
            return fu_zhu_star;
        }

        public String getZhong_he_fen() {
            return zhong_he_fen;
        }

        public List<String> getFeature() {
            return feature;
        }

        public String getProposal() {
            return proposal;
        }
    }
}
