/*
 * Holds the three columns of DaShiZhenYan's kai yun query: the heading in name, the star sentence
 * in title, and the colour, direction and advice lines in content.
 */
package oms.mmc.ziwei.model;

/**
 * 大师赠言页的开运方法一行。
 */
public class KaiYunInfo {

    public String name;
    public String title;
    public String content;

    public KaiYunInfo(String name, String title, String content) {
        this.name = name;
        this.title = title;
        this.content = content;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
