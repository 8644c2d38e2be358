package oms.mmc.factory.load;

/**
 * Class for accessing LoadView resources.
 */
public final class R {

    private R() {
    }


    /**
     * Ids for various resources.
     */
    public static final class ResourceId {
        private ResourceId() {
        }

        // id
        public static int base_list_error_tip = 0x7f0900b9;
        public static int base_list_error_refresh = 0x7f0900b8;

    }


    public static final class layout{
        private layout() {
        }
        
        
        public static int layout_load_view_empty = 0x7f0c006c;
        public static int layout_load_view_error = 0x7f0c006d;
        public static int layout_load_view_loading = 0x7f0c006e;

    }
  
    
    public final static class string {
        private string() {
        }
        
        public static int net_tip_net_load_error = 0x7f12022d;
        public static int net_tip_net_parse_data_error = 0x7f12022e;
        public static int net_tip_net_request_error = 0x7f12022f;
        public static int load_view_loading_tip_text =0x7f1201c0;
        public static int load_view_error_tip_text =0x7f1201bf;
        public static int load_view_error_refresh_text =0x7f1201be;
    }
}
