/*
 * Holds one answer block from JSON keys of the same names; when score is absent it stays 0, which
 * the class comment counts as a text block.
 */
package com.velviria.lib.jieyizhuanqu.bean;

/**
 * One block of an answer: a score card, or (score -1 or 0) a text with a title and paragraphs.
 */
public class ResultData {
    public int score;
    public String title;
    public String[] description;

    public int getScore() {
        return score;
    }

    public String getTitle() {
        return title;
    }

    public String[] getDescription() {
        return description;
    }
}
