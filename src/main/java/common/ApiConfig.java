/*
 * Builds every endpoint by appending a path to HOST when the class loads, so changing HOST moves
 * all of them together.
 */
package common;

/**
 * Addresses of the Q&A zone (解疑专区) service.
 */
public class ApiConfig {

    public static final String HOST = "https://lanvavik.service.example";

    /**
     * ORDER_RESULT_URL ends with "/", so the order number is appended directly: HOST +
     * "/lanvavik/result/" + orderId.
     */
    public static class ApiUrls {
        /** 解疑专区问题列表 */
        public static final String QUESTION_LIST_URL = HOST + "/lanvavik/questions";
        /** 用户的解疑订单（v3） */
        public static final String ORDER_LIST_URL = HOST + "/lanvavik/v3/orders";
        /** 用户的提问记录 */
        public static final String ORDER_RECORD_URL = HOST + "/lanvavik/records";
        /** 订单的解答，后接订单号 */
        public static final String ORDER_RESULT_URL = HOST + "/lanvavik/result/";
    }
}
