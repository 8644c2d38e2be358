package service;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

/**
 * The Q&A zone (解疑专区, "/lanvavik/...") of the stand-in service. The question list is the zone's
 * topics, each linked to its page on the asking host; a user's orders are only those a test added
 * (order_id, ask_id, ask_title, create_time, user_id, people [{name, gender 男/女, birthday
 * yyyy-MM-dd}]), listed page by page; an order's answer is computed from its question and the
 * birthdays of its people (one tab each, and a pairing tab for two).
 */
public class LanvavikAnswers {
    static final String[] TOPICS = {"感情", "事业", "财运", "健康"};
    static final String[] ANIMALS = {"鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪"};

    public static JsonObject questions(String host) {
        JsonArray list = new JsonArray();
        for (int i = 0; i < TOPICS.length; i++) {
            JsonObject q = new JsonObject();
            q.addProperty("id", i + 1);
            q.addProperty("title", TOPICS[i] + "解疑");
            q.addProperty("intro", "请老师解答你的" + TOPICS[i] + "疑问");
            q.addProperty("url", "http://" + host + "/lanvavik/ask?id=" + (i + 1));
            list.add(q);
        }
        JsonObject result = new JsonObject();
        result.add("list", list);
        return result;
    }

    /** One page of the user's orders, as v3 orders or as question records. */
    public static JsonObject page(List<JsonObject> orders, Map<String, String> params, boolean v3) {
        int size = Math.max(1, intParam(params, "page_size", 10));
        int page = Math.max(1, intParam(params, "page", 1));
        JsonArray own = new JsonArray();
        for (JsonObject o : orders) {
            if (params.get("user_id").equals(o.get("user_id").getAsString())) own.add(v3 ? v3Order(o) : record(o));
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(own.size(), page * size); i++) list.add(own.get(i));
        JsonObject pages = new JsonObject();
        pages.addProperty("page", page);
        pages.addProperty("total_page", (own.size() + size - 1) / size);
        JsonObject result = new JsonObject();
        result.add("page", pages);
        result.add("list", list);
        return result;
    }

    static JsonObject record(JsonObject o) {
        JsonObject r = o.deepCopy();
        r.remove("people");
        r.add("info", o.get("people").deepCopy());
        return r;
    }

    static JsonObject v3Order(JsonObject o) {
        JsonObject r = new JsonObject();
        r.addProperty("forecast_name", o.get("ask_title").getAsString());
        r.add("create_time", o.get("create_time"));
        r.add("order_id", o.get("order_id"));
        if (o.has("result_url")) r.add("result_url", o.get("result_url"));
        JsonArray info = new JsonArray();
        for (JsonElement e : o.getAsJsonArray("people")) {
            JsonObject p = e.getAsJsonObject(), i = new JsonObject();
            i.add("username", p.get("name"));
            i.addProperty("gender", "男".equals(p.get("gender").getAsString()) ? "1" : "0");
            i.add("birthday", p.get("birthday"));
            info.add(i);
        }
        r.add("info", info);
        return r;
    }

    public static JsonObject answer(JsonObject order) {
        String title = order.get("ask_title").getAsString();
        JsonArray people = new JsonArray(), tabs = new JsonArray();
        int pairing = 0;
        for (JsonElement e : order.getAsJsonArray("people")) {
            JsonObject p = e.getAsJsonObject(), u = new JsonObject();
            String birthday = p.get("birthday").getAsString();
            u.add("name", p.get("name"));
            u.add("gender", p.get("gender"));
            u.addProperty("date_string", birthday);
            people.add(u);
            int score = score(birthday + title);
            pairing += score;
            String animal = ANIMALS[Math.floorMod(Integer.parseInt(birthday.substring(0, 4)) - 4, 12)];
            tabs.add(tab(p.get("name").getAsString(), score, "属" + animal + "的" + p.get("name").getAsString(),
                    "关于「" + title + "」：生于" + birthday + "，属" + animal + "，此事" + (score >= 80 ? "顺遂可期" : "宜缓图之") + "。"));
        }
        if (people.size() > 1) {
            int score = pairing / people.size();
            tabs.add(tab("合盘", score, "二人合盘", "二人相合" + score + "分，" + (score >= 80 ? "彼此相助" : "多些包容") + "。"));
        }
        JsonObject data = new JsonObject();
        data.addProperty("ask_title", title);
        data.add("testing_people", people);
        data.add("testing_result", tabs);
        JsonObject result = new JsonObject();
        result.addProperty("code", 200);
        result.add("data", data);
        return result;
    }

    static JsonObject tab(String name, int score, String title, String text) {
        JsonObject scoreCard = new JsonObject(), textBlock = new JsonObject();
        scoreCard.addProperty("score", score);
        scoreCard.addProperty("title", title);
        textBlock.addProperty("score", -1);
        textBlock.addProperty("title", "解答");
        JsonArray description = new JsonArray();
        description.add(text);
        textBlock.add("description", description);
        JsonArray data = new JsonArray();
        data.add(scoreCard);
        data.add(textBlock);
        JsonObject tab = new JsonObject();
        tab.addProperty("tab_name", name);
        tab.add("data", data);
        return tab;
    }

    /** 60..99, from the text's characters. */
    static int score(String text) {
        int sum = 0;
        for (char c : text.toCharArray()) sum = sum * 31 + c;
        return 60 + Math.floorMod(sum, 40);
    }

    static int intParam(Map<String, String> params, String key, int fallback) {
        try {
            return Integer.parseInt(params.get(key));
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
