/*
 * Plain holder with public fields and matching getters and setters. content is a CharSequence so
 * it can carry styled text, while the two pattern lines and the tips are plain strings.
 */
package result;

/**
 * 命宫格局一节：吉格、凶格两行，按吉凶比例的提示，以及各格局的解说。
 */
public class GeJuResult {

    public CharSequence content;
    public String jiJu;
    public String xiongJu;
    public String tips;

    public CharSequence getContent() {
        return content;
    }

    public void setContent(CharSequence content) {
        this.content = content;
    }

    public String getJiJu() {
        return jiJu;
    }

    public void setJiJu(String jiJu) {
        this.jiJu = jiJu;
    }

    public String getXiongJu() {
        return xiongJu;
    }

    public void setXiongJu(String xiongJu) {
        this.xiongJu = xiongJu;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }
}
